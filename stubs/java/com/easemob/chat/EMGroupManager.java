// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): the chat groups, kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A group's chat members are those who have sent to it and not left it since. */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, Set<String>> members = new HashMap<>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups are kept in memory only, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /** The logged-in user leaves the group's chat, and its conversation is deleted. */
    public void exitFromGroup(String groupId) throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        synchronized (this) {
            members(groupId).remove(user);
        }
        EMChatManager.getInstance().removeConversation(user, groupId);
    }

    /** Adds the user to the group's chat; its members. */
    synchronized Set<String> join(String groupId, String user) {
        members(groupId).add(user);
        return new LinkedHashSet<>(members(groupId));
    }

    private Set<String> members(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            members.put(groupId, set = new LinkedHashSet<>());
        }
        return set;
    }
}
