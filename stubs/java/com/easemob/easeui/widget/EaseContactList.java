// Stand-in for EaseUI's EaseContactList (Easemob chat UI kit, not served by the registry): a list of contacts.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;

import java.util.List;

/** Rows of the contacts given to init, each showing its index letter and nick; an item is its EaseUser. */
public class EaseContactList extends FrameLayout {

    private final ListView mListView;

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView);
    }

    public void init(List<EaseUser> contacts) {
        mListView.setAdapter(new ArrayAdapter<EaseUser>(getContext(), android.R.layout.simple_list_item_1, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                EaseUser user = getItem(position);
                row.setText(user.getInitialLetter() + "  " + user.getNick());
                return row;
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }
}
