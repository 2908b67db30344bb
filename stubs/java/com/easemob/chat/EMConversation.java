// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): a user's conversation with another user or a group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String userName;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unreadMsgCount;

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    /** The other user's chat name, or the group's id. */
    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    void add(EMMessage message, boolean unread) {
        messages.add(message);
        if (unread) {
            unreadMsgCount++;
        }
    }

    void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }
}
