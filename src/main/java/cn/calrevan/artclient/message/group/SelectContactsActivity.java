/*
 * Lets the user pick friends from a list and adds each picked friend to the group whose id arrives
 * in the "id" intent extra. onCreate wires the title bar and refresh spinner, then fetches the
 * friend list; a successful, non-empty reply is turned into EaseUser entries keyed by username and
 * handed to a SelectContactListFragment. Item clicks toggle membership in mSelectedEaseUsers and
 * enable the confirm button only while that set is non-empty. Confirm sends one addFriendToGroup
 * request per selected user, and onContactAdded counts the replies down, so the progress dialog,
 * result toast and finish happen once, after the last reply.
 */
package cn.calrevan.artclient.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.message.contacts.FriendListBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PinYinUtil;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectContactsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SelectContactListFragment contactListFragment;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays null until a non-empty friend list has created the fragment, which is why onClick
     * checks for null before using it.
     */
    private HashSet<EaseUser> mSelectedEaseUsers;
    private View left_image;
    private TextView tv_title;
    private Button right_button;
    private SweetAlertDialog mSweetAlertDialog;
    private String mGroupId;
    /**
     * Set by any single add reply with status 0 or 1 and never reset, so one success among several
     * requests is enough for the success toast.
     */
    private boolean mAddContactSuccess;
    /**
     * Number of add requests still waiting for an answer; set in onClick and decremented once per
     * reply, successful or not.
     */
    private int mPendingContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contacts);

        left_image = findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        right_button = (Button) findViewById(R.id.right_button);
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("id");
        initView();

        getFriendListFromNet();
    }

    private void initView() {
        tv_title.setText("选择联系人");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);

        right_button.setOnClickListener(this);
        right_button.setVisibility(View.VISIBLE);
        right_button.setText("确定");

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayou);
        mSwipeRefreshLayout.setOnRefreshListener(SelectContactsActivity.this);
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
    }

    private void initFragment(Map<String, EaseUser> contacts) {
        contactListFragment = new SelectContactListFragment();
        contactListFragment.setContactsMap(contacts);
        mSelectedEaseUsers = new HashSet<>();
        contactListFragment.setContactListItemClickListener(new SelectContactListFragment.EaseContactListItemClickListener() {
            @Override
            public void onListItemClicked(EaseUser user) {
                // HashSet.add returns false when the user is already present, so a second click on
                // the same item removes it again, making each click a toggle.
                boolean isNotSelected = mSelectedEaseUsers.add(user);
                if (!isNotSelected) {
                    mSelectedEaseUsers.remove(user);
                }
                // The confirm button follows the set size: for example two clicks on different
                // users give size 2 and an enabled white button, and a further click on one of
                // them leaves size 1, still enabled.
                if (mSelectedEaseUsers.size() > 0) {
                    right_button.setEnabled(true);
                    right_button.setTextColor(getResources().getColor(R.color.white));
                } else {
                    right_button.setEnabled(false);
                    right_button.setTextColor(getResources().getColor(R.color.gray));
                }
                Logs.i(SelectContactsActivity.class.getSimpleName(), "size:" + mSelectedEaseUsers.size());
            }
        });


        getSupportFragmentManager().beginTransaction().add(R.id.container, contactListFragment).commit();
    }

    /**
     * Builds the contact map passed to the fragment; entries are keyed by username, so two friends
     * with the same username keep only the later one.
     */
    private void getContacts(List<FriendListBean.MsgBean> msgBeans) {
        Map<String, EaseUser> contacts = new HashMap<>();
        EaseUser easeUser;
        for (FriendListBean.MsgBean msgBean : msgBeans) {
            easeUser = new EaseUser(msgBean.getUsername());
            easeUser.setAvatar(msgBean.getFace());
            // The numeric user id is stored as a string here and parsed back with Integer.valueOf
            // when the add request is built.
            easeUser.setEid("" + msgBean.getUserid());
            easeUser.setNick(msgBean.getUsername());
            easeUser.setInitialLetter(PinYinUtil.getPinYinInitialLetter(msgBean.getUsername()));
            contacts.put("" + msgBean.getUsername(), easeUser);
        }
        initFragment(contacts);
    }

    private void getFriendListFromNet() {
        mSwipeRefreshLayout.setRefreshing(true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.example/user/center/userFriendList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Pull-to-refresh is switched off after the first answer, success or error, so the
                // list is loaded once per activity start.
                mSwipeRefreshLayout.setEnabled(false);
                try {
                    FriendListBean friendListBean = VolleyUtil.formatJson(response, FriendListBean.class);
                    if (friendListBean.getStatus() == 0) {
                        List<FriendListBean.MsgBean> msgBean = friendListBean.getMsg();
                        // With a non-zero status or an empty list no fragment is created and the
                        // selection set stays null, so confirm does nothing.
                        if (msgBean != null && msgBean.size() > 0) {
                            getContacts(msgBean);
                        }
                    }
                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button:
                if (mSelectedEaseUsers == null || mSelectedEaseUsers.isEmpty()) {
                    break;
                }
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE)
                        .setTitleText("添加联系人");
                mSweetAlertDialog.show();
                // The counter must be set before any request goes out so that every reply finds
                // the full count; with three users it goes 3, 2, 1, 0 and only the reply bringing
                // it to 0 passes onContactAdded's early return.
                mPendingContacts = mSelectedEaseUsers.size();
                for (EaseUser easeUser : mSelectedEaseUsers) {
                    addContact(Integer.valueOf(easeUser.getEid()));
                }
                break;
        }
    }

    /** Once every selected contact has its answer: the result, and back to the circle. */
    private void onContactAdded() {
        // Pre-decrement means the last reply sees 0 and continues, while earlier replies see a
        // positive count and return.
        if (--mPendingContacts > 0) {
            return;
        }
        mSweetAlertDialog.dismiss();

        if (mAddContactSuccess) {
            UIUtils.showToast(this, "添加联系人到群组成功");
        } else {
            UIUtils.showToast(this, "添加联系人到群组失败");
        }
        // Result code 100 goes back to the starting activity whether the adds succeeded or not.
        setResult(100, null);

        finish();
    }

    private void addContact(int friendId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("groupId", mGroupId);
        params.put("friendId", friendId);
        VolleyUtil.requestGET("https://api.example/user/center/addFriendToGroup", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Both status 0 and status 1 count as success; any other status, or a reply
                    // that is not JSON with an integer "status", leaves the flag as it was.
                    if (jsonObject.getInt("status") == 0) {
                        mAddContactSuccess = true;
                    } else if (1 == jsonObject.getInt("status")) {
                        mAddContactSuccess = true;
                    }
                } catch (Exception e) {
                }
                // Called after the try block so that a parse failure still counts this reply
                // toward the pending total.
                onContactAdded();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Failed requests are counted too, otherwise the dialog would stay open waiting
                // for a reply that never arrives.
                onContactAdded();
            }
        });
    }
}
