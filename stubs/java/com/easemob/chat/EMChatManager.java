// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): the chat service as this device sees it, kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat service holds an account for each user of the app's server, so a log-in with a user
 * name and password succeeds (an empty one fails) and stays until log-out. Connected means logged in.
 * Each user has their conversations: a message sent lands, read, in the sender's conversation and,
 * unread, in the receiver's (each member's of the group's chat but the sender's, for a group),
 * whoever is logged in on this device later.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;
    private long lastTime;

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

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** The logged-in user's conversations by user name or group id (none when logged out). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return currentUser == null ? new LinkedHashMap<String, EMConversation>() : of(currentUser);
    }

    /** The logged-in user's conversation with the user or group, new and empty if there was none. */
    public synchronized EMConversation getConversation(String username, boolean isGroup) {
        return conversation(currentUser, username, isGroup);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Deletes the messages of the logged-in user's conversation with the user or group. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = getAllConversations().get(username);
        if (conversation != null) {
            conversation.clear();
        }
        return conversation != null;
    }

    /** Sends as the logged-in user; a group's message reaches the members of its chat. */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        synchronized (this) {
            if (currentUser == null) {
                callBack.onError(-1, "not logged in");
                return;
            }
            message.sent(currentUser, lastTime = Math.max(System.currentTimeMillis(), lastTime + 1));
            boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
            conversation(currentUser, message.getTo(), group).add(message, false);
            Iterable<String> receivers = group
                    ? EMGroupManager.getInstance().getMembers(message.getTo())
                    : java.util.Collections.singleton(message.getTo());
            for (String receiver : receivers) {
                if (!receiver.equals(currentUser)) {
                    conversation(receiver, group ? message.getTo() : currentUser, group).add(message, true);
                }
            }
        }
        callBack.onSuccess();
    }

    /** Drops the user's conversation with the group. */
    synchronized void removeConversation(String owner, String groupId) {
        of(owner).remove(groupId);
    }

    private Map<String, EMConversation> of(String owner) {
        Map<String, EMConversation> own = conversations.get(owner);
        if (own == null) {
            conversations.put(owner, own = new LinkedHashMap<>());
        }
        return own;
    }

    private EMConversation conversation(String owner, String with, boolean group) {
        EMConversation conversation = of(owner).get(with);
        if (conversation == null) {
            of(owner).put(with, conversation = new EMConversation(with, group));
        }
        return conversation;
    }
}
