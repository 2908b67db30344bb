// Stand-in for EaseUI's EaseContactListFragment (Easemob chat UI kit, not served by the registry): the contacts given to it in a plain list.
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

import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The contacts by initial letter, then nick; a tap hands the contact to the listener. */
public class EaseContactListFragment extends Fragment {

    public interface EaseContactListItemClickListener {
        void onListItemClicked(EaseUser user);
    }

    protected ListView listView;
    protected final List<EaseUser> contactList = new ArrayList<>();
    private EaseContactListItemClickListener listItemClickListener;

    public void setContactsMap(Map<String, EaseUser> contactsMap) {
        contactList.clear();
        contactList.addAll(contactsMap.values());
        // Here String.valueOf turns a null letter or nick into "null", and "#" sorts ahead of the
        // letters, while the kit's own list puts the "#" contacts last.
        Collections.sort(contactList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser a, EaseUser b) {
                int byLetter = String.valueOf(a.getInitialLetter()).compareTo(String.valueOf(b.getInitialLetter()));
                return byLetter != 0 ? byLetter : String.valueOf(a.getNick()).compareTo(String.valueOf(b.getNick()));
            }
        });
    }

    public void setContactListItemClickListener(EaseContactListItemClickListener listener) {
        this.listItemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<EaseUser>(getContext(), android.R.layout.simple_list_item_activated_1, contactList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // A row shows only the nick, with no avatar or letter header as in the kit's list.
                row.setText(getItem(position).getNick());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null) {
                    listItemClickListener.onListItemClicked(contactList.get(position));
                }
            }
        });
        return listView;
    }
}
