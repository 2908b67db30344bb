// Stand-in for the Paradigm BotLib robot-chat SDK (a vendor SDK no registry serves): its listener types.
package com.paradigm.botlib;

import java.util.ArrayList;

public class BotLibClient {

    /** Told the connection's state: 1 connecting, 2 connected. */
    public interface ConnectionListener {
        void onConnectionStateChanged(int state);
    }

    /** Told each message added to the conversation and the suggestions the robot offers. */
    public interface MessageListener {
        void onAppendMessage(Message message);

        void onReceivedSuggestion(ArrayList<MenuItem> suggestions);
    }
}
