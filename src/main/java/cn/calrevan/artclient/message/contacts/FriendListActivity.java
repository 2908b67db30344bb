/*
 * Loads the signed-in user's friends from the server and shows them in a contact-list fragment,
 * where tapping an entry opens a chat. onCreate binds the header views, and initView wires the
 * back button and the swipe layout. getFriendListFromNet then sends one GET with the stored openid
 * and token. On success, getContacts turns each friend into an EaseUser keyed by username and
 * passes the map to initFragment, which attaches the fragment. The swipe layout serves only as a
 * loading indicator and is disabled as soon as any answer, good or bad, arrives.
 */
package cn.calrevan.artclient.message.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.message.ChatActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PinYinUtil;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseContactListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表
 */
public class FriendListActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    private View left_image;
    private TextView tv_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

        left_image = findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // initView must run before the request, because getFriendListFromNet calls setRefreshing
        // on mSwipeRefreshLayout, which initView looks up.
        initView();
        getFriendListFromNet();
    }

    private void initView() {
        tv_title.setText("好友列表");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayou);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The progress circle starts at -100 px and settles at 100 px, with scaling enabled by the
        // first argument.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown,
                R.color.whitesmoke,
                R.color.wheat,
                R.color.turquoise);
    }


    private void initFragment(Map<String,EaseUser> contacts) {
        EaseContactListFragment contactListFragment = new EaseContactListFragment();
        contactListFragment.setContactsMap(contacts);

        // Tapping a contact opens ChatActivity with the username as "TITLE" and the id string
        // stored in Eid as "userId".
        contactListFragment.setContactListItemClickListener(new EaseContactListFragment.EaseContactListItemClickListener() {

            @Override
            public void onListItemClicked(EaseUser user) {
                Intent intent = new Intent(FriendListActivity.this, ChatActivity.class);
                intent.putExtra("TITLE", user.getUsername());
                intent.putExtra("userId", user.getEid());

                startActivity(intent);
            }
        });
        // The fragment is added, not replaced, into R.id.container, so each call places another
        // list in the container.
        getSupportFragmentManager().beginTransaction().add(R.id.container, contactListFragment).commit();
    }

    private void getContacts(List<FriendListBean.MsgBean> msgBeans) {
         // Entries are keyed by username, so if two friends share a username only the later one
         // stays in the map.
         Map<String,EaseUser> contacts = new HashMap<>();
        for (FriendListBean.MsgBean msgBean:msgBeans) {
            EaseUser easeUser = new EaseUser(msgBean.getUsername());
            easeUser.setAvatar(msgBean.getFace());
            // Concatenating with "" turns the numeric user id into a string, e.g. 42 becomes "42",
            // which the chat screen later receives as userId.
            easeUser.setEid(""+msgBean.getUserid());
            easeUser.setNick(msgBean.getUsername());
            // The initial letter is whatever PinYinUtil returns for the username.
            easeUser.setInitialLetter(PinYinUtil.getPinYinInitialLetter(msgBean.getUsername()));
            contacts.put(""+msgBean.getUsername(),easeUser);
        }
        initFragment(contacts);
    }


    private void getFriendListFromNet() {
        // The spinner stays visible until one of the two callbacks stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String,Object> params =new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/center/userFriendList",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // After the first reply the layout is disabled, so pulling down later starts no
                // further refresh.
                mSwipeRefreshLayout.setEnabled(false);
                try {
                    FriendListBean friendListBean = VolleyUtil.formatJson(response, FriendListBean.class);
                    // Only status 0 counts as success; any other status leaves the screen
                    // unchanged and shows no message.
                    if (friendListBean.getStatus()==0) {
                        List<FriendListBean.MsgBean> msgBean = friendListBean.getMsg();
                        // A null or empty list keeps the plain title and attaches no fragment;
                        // otherwise the title shows the count, e.g. "好友列表(5)" for five friends.
                        if (msgBean !=null&&msgBean.size()>0) {
                            tv_title.setText("好友列表("+msgBean.size()+")");
                            getContacts(msgBean);
                        }

                    }
                }catch (FormatJsonException fje) {
                    // Parse failures and any other exception are shown as a toast of the exception
                    // text.
                    Logs.showToast(fje.toString());
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only stop and disable the spinner, leaving the screen empty with
                // no notice.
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
        // Only the back arrow is handled; it closes the activity.
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }
    }
}
