package cn.calrevan.artclient.message.group;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.easemob.easeui.ui.EaseContactListFragment;

/**
 * The friend list of SelectContactsActivity: a tap marks or unmarks the contact.
 */
public class SelectContactListFragment extends EaseContactListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }
}
