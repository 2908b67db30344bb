// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): who is logged in to the chat service on this device.
package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * The chat service holds an account for each user of the app's server, so a log-in with a user
 * name and password succeeds (an empty one fails) and stays until log-out. Connected means logged in.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void login(String userName, String password, EMCallBack callBack) {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callBack.onError(-1, "user name or password is empty");
            return;
        }
        currentUser = userName;
        callBack.onSuccess();
    }

    public synchronized void logout(EMCallBack callBack) {
        currentUser = null;
        callBack.onSuccess();
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations are kept in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }
}
