// Stand-in for EaseUI's EaseConversationListFragment (Easemob chat UI kit, not served by the registry): the logged-in user's conversations in a plain list.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The conversations that hold messages, the latest first: each row names the other side by the
 * names its last message carries (circleTitle for a group, senderUserName or toUserName for a
 * user), and shows that message and the unread count.
 */
public class EaseConversationListFragment extends Fragment {

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);

        void onListItemLongClicked(EMConversation conversation);
    }

    protected ListView conversationListView;
    protected final List<EMConversation> conversationList = new ArrayList<>();
    private EaseConversationListItemClickListener listItemClickListener;
    private ArrayAdapter<EMConversation> adapter;

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationListView = new ListView(getContext());
        adapter = new ArrayAdapter<EMConversation>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, conversationList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                EMConversation conversation = getItem(position);
                EMMessage last = conversation.getLastMessage();
                // The kit's own list takes a row's name from the group's name or the contact's
                // nick; this stub reads it from the last message. If that message's sender is the
                // conversation's user, the other side wrote last, so senderUserName is read, else
                // toUserName; an empty name falls back to the user name.
                String name = conversation.isGroup() ? last.getStringAttribute("circleTitle", "")
                        : last.getStringAttribute(conversation.getUserName().equals(last.getFrom()) ? "senderUserName" : "toUserName", "");
                // The unread count is shown as a "(n) " prefix on the text, not as the kit's
                // badge, and no time or avatar is shown.
                int unread = conversation.getUnreadMsgCount();
                ((TextView) row.findViewById(android.R.id.text1)).setText(name.isEmpty() ? conversation.getUserName() : name);
                ((TextView) row.findViewById(android.R.id.text2)).setText((unread > 0 ? "(" + unread + ") " : "") + last.getBody().getMessage());
                return row;
            }
        };
        conversationListView.setAdapter(adapter);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(adapter.getItem(position));
                }
            }
        });
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemLongClicked(adapter.getItem(position));
                }
                return true;
            }
        });
        return conversationListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        conversationList.clear();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            if (conversation.getAllMessages().size() > 0) {
                conversationList.add(conversation);
            }
        }
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
