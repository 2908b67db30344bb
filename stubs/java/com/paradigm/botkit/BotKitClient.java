// Stand-in for the Paradigm BotKit robot-chat SDK (a vendor SDK no registry serves): the conversation's client; no robot answers.
package com.paradigm.botkit;

import com.paradigm.botlib.BotLibClient;
import com.paradigm.botlib.Message;

import java.util.ArrayList;
import java.util.List;

public class BotKitClient {

    private static final BotKitClient INSTANCE = new BotKitClient();

    private final List<BotLibClient.MessageListener> messageListeners = new ArrayList<>();

    public static BotKitClient getInstance() {
        return INSTANCE;
    }

    /** Adds the question to the conversation. */
    public void askQuestion(String question) {
        Message message = new Message(question);
        for (BotLibClient.MessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onAppendMessage(message);
        }
    }

    /** Starts a conversation: the listeners are told the client is connecting, then connected. */
    void connect(List<BotLibClient.ConnectionListener> connection, List<BotLibClient.MessageListener> message) {
        messageListeners.clear();
        messageListeners.addAll(message);
        for (int state = 1; state <= 2; state++) {
            for (BotLibClient.ConnectionListener listener : connection) {
                listener.onConnectionStateChanged(state);
            }
        }
    }
}
