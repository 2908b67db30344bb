// Stand-in for the Paradigm BotKit robot-chat SDK (a vendor SDK no registry serves): the conversation screen, one line a message.
package com.paradigm.botkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.paradigm.botlib.BotLibClient;
import com.paradigm.botlib.MenuItem;
import com.paradigm.botlib.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conversation. It connects the client once it is shown (and again on initBotClient);
 * a host activity that implements BotLibClient's listeners is told the connection's state and the
 * messages, as this fragment is.
 */
public class ChatFragment extends Fragment implements BotLibClient.MessageListener {

    private TextView conversation;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        conversation = new TextView(getContext());
        conversation.setGravity(Gravity.TOP | Gravity.START);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        conversation.setPadding(padding, padding, padding, padding);
        return conversation;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the connection is made over the network: its answer comes after the host has started
        new Handler(Looper.getMainLooper()).post(this::initBotClient);
    }

    public void initBotClient() {
        List<BotLibClient.ConnectionListener> connection = new ArrayList<>();
        List<BotLibClient.MessageListener> message = new ArrayList<>();
        message.add(this);
        if (getActivity() instanceof BotLibClient.ConnectionListener) {
            connection.add((BotLibClient.ConnectionListener) getActivity());
        }
        if (getActivity() instanceof BotLibClient.MessageListener) {
            message.add((BotLibClient.MessageListener) getActivity());
        }
        conversation.setText("");
        BotKitClient.getInstance().connect(connection, message);
    }

    @Override
    public void onAppendMessage(Message message) {
        conversation.append(message.getContent() + "\n");
    }

    @Override
    public void onReceivedSuggestion(ArrayList<MenuItem> suggestions) {
    }
}
