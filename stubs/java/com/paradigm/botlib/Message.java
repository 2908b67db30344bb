// Stand-in for the Paradigm BotLib robot-chat SDK (a vendor SDK no registry serves): a message of the conversation.
package com.paradigm.botlib;

public class Message {

    private final String content;

    public Message(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
