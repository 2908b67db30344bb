// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): the chat groups of this device.
package com.easemob.chat;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups are kept in memory only, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
