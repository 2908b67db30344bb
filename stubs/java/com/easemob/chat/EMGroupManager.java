// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): the chat groups, kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A group's chat members are those the app's server puts in it (as that server commands the chat
 * service through its own API), less those who have left its chat since.
 */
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

    /** The app's server sets the group's members (chat names); none when it is dissolved. */
    public synchronized void setMembers(String groupId, Collection<String> users) {
        members(groupId).clear();
        members(groupId).addAll(users);
    }

    /** The group's chat members. */
    synchronized Set<String> getMembers(String groupId) {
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
