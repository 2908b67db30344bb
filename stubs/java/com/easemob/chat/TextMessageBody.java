// Stand-in for the Easemob chat SDK 2.x (outside chat service, not served by the registry): the text of a message.
package com.easemob.chat;

public class TextMessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
