// Stand-in for EaseUI's EaseChatFragment (Easemob chat UI kit, not served by the registry): a plain chat screen, its messages in a list, an input and a send button.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * Arguments: "chatType" (1 single, 2 group) and "userId" (the other user's chat name or the group's
 * id). Opening it marks the conversation read; a text that is not blank is sent, with the
 * attributes the helper sets, and listed under its sender's "senderUserName".
 */
public class EaseChatFragment extends Fragment {

    /**
     * Of these callbacks this stub calls only onSetMessageAttributes, when a text is sent; the
     * kit's own fragment also calls the others on its title bar, avatar, bubble and extend-menu
     * events, and takes its custom rows from onSetCustomChatRowProvider.
     */
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    protected int chatType;
    protected String toChatUsername;
    protected EMConversation conversation;
    protected ListView listView;
    protected EditText inputView;
    private EaseChatFragmentHelper chatFragmentHelper;
    private ArrayAdapter<EMMessage> adapter;

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chatType = getArguments().getInt("chatType", 1);
        toChatUsername = getArguments().getString("userId");
        conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == 2);
        conversation.markAllMessagesAsRead();

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getContext());
        adapter = new ArrayAdapter<EMMessage>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, conversation.getAllMessages()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(message.getStringAttribute("senderUserName", message.getFrom()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(message.getBody().getMessage());
                return row;
            }
        };
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputMenu = new LinearLayout(getContext());
        inputView = new EditText(getContext());
        inputMenu.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextMessage(inputView.getText().toString());
            }
        });
        inputMenu.addView(send);
        root.addView(inputMenu);
        return root;
    }

    protected void sendTextMessage(String content) {
        if (content.trim().isEmpty()) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        // A send failure goes nowhere here: the callback is empty and the list is refreshed at
        // once, while the kit's own rows show each message's sending status.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        inputView.setText("");
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    public void onBackPressed() {
        getActivity().finish();
    }
}
