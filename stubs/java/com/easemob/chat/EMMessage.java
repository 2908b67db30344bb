// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): one text message and its attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private final TextMessageBody body;
    private final String to;
    private final Map<String, Object> attributes = new HashMap<>();
    private ChatType chatType = ChatType.Chat;
    private String from;
    private long msgTime;

    private EMMessage(TextMessageBody body, String to) {
        this.body = body;
        this.to = to;
    }

    /** A text message to a user, or to a group once its chat type is GroupChat. */
    public static EMMessage createTxtSendMessage(String content, String toChatUsername) {
        return new EMMessage(new TextMessageBody(content), toChatUsername);
    }

    public TextMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** Sets who sent it and when, as the chat service does on sending. */
    void sent(String from, long time) {
        this.from = from;
        this.msgTime = time;
    }

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof String ? (String) value : defaultValue;
    }
}
