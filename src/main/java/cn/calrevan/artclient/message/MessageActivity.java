/*
 * Shows the chat conversation list inside an embedded fragment, with header entries that open the
 * friend-apply, friend-list, group and private-letter screens, and a badge counting pending friend
 * applications. onCreate binds the views and click handlers, then init() calls refresh() and adds
 * the conversation fragment. Tapping a conversation opens ChatActivity with the peer id, chat
 * type, and any avatar and nickname found in UserDao; a long press offers deleting the
 * conversation through two dialogs. The badge is refetched over HTTP on every onResume and
 * onActivityResult. saveGroupInfo and saveFriendInfo write server-side group and friend records
 * into the same UserDao store that the click handlers read with getContact.
 */
package cn.calrevan.artclient.message;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.EKUapp;
import cn.calrevan.artclient.EM.db.UserDao;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.login.LoginActivity;
import cn.calrevan.artclient.message.contacts.FriendListActivity;
import cn.calrevan.artclient.message.contacts.FriendListBean;
import cn.calrevan.artclient.message.group.GroupActivity;
import cn.calrevan.artclient.message.group.GroupBean;
import cn.calrevan.artclient.message.new_friend.FriendApplyActivity;
import cn.calrevan.artclient.message.new_friend.FriendApplyBean;
import cn.calrevan.artclient.message.private_letter.LetterActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.util.NetUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Description :	消息Activity
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to this screen, assigned in onCreate, so it points at the most recently
     * created instance.
     */
    public static MessageActivity mMessageActivity;

    private TextView unreadLabel;
    private TextView unread_new_friend;
    private EaseConversationListFragment mEaseConversationListFragment;
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    private boolean isCurrentAccountRemoved = false;
    private boolean isConflict = false;
    private TextView errorText;
    private View errorItem;
    private BroadcastReceiver internalDebugReceiver;
    private AlertDialog.Builder conflictBuilder;
    private AlertDialog.Builder accountRemovedBuilder;

    /**
     * The sweet dialog is the delete confirmation; the support AlertDialog below is the long-press
     * menu, kept in a field so the menu's delete button can dismiss it.
     */
    private SweetAlertDialog mSweetAlertDialog;
    private android.support.v7.app.AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the static handle is available for the rest of
        // creation.
        mMessageActivity = this;
        setContentView(R.layout.activity_message);

        findViewById(R.id.rl_new_friend).setOnClickListener(this);
        findViewById(R.id.tv_friendlist).setOnClickListener(this);
        findViewById(R.id.tv_my_circle).setOnClickListener(this);
        findViewById(R.id.tv_notice).setOnClickListener(this);
        unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
        errorText = (TextView) findViewById(R.id.tv_connect_errormsg);
        unread_new_friend = (TextView) findViewById(R.id.unread_new_friend);

        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        // Runs only after every view lookup above, so work started from init can use the bound
        // views.
        init();
    }

    private void init() {
        try {
            refresh();
        } catch (Exception e) {
        }
        // Runs even if refresh() throws, because that exception is caught and dropped just above.
        initFragment();
    }

    private void initFragment() {
        mEaseConversationListFragment = new EaseConversationListFragment();

        // The listener is attached before the fragment is committed below.
        mEaseConversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                try {
                    Intent intent = new Intent(MessageActivity.this, ChatActivity.class);
                    intent.putExtra("userId", conversation.getUserName());

                    // Looks up the contact by the conversation's user name; when nothing is
                    // stored, only the id and the chat type go into the intent, with no avatar or
                    // title extras.
                    EaseUser easeUser = new UserDao(MessageActivity.this).getContact(conversation.getUserName());
                    if (easeUser != null) {
                        intent.putExtra("GROUP_ICON", easeUser.getAvatar());
                        intent.putExtra("TITLE", easeUser.getNick());
                    }
                    // The extra key is spelled "tyep" here, and the receiving side must read that
                    // exact key; group conversations get CHATTYPE_GROUP, all others
                    // CHATTYPE_SINGLE.
                    intent.putExtra("tyep", conversation.isGroup() ? ChatActivity.CHATTYPE_GROUP : ChatActivity.CHATTYPE_SINGLE);

                    startActivity(intent);
                } catch (Exception e) {
                    // Any exception while building or starting the chat intent is turned into this
                    // toast instead of a crash.
                    UIUtils.showToast(MessageActivity.this, "该用户没有连接聊天服务器");
                }
            }

            @Override
            public void onListItemLongClicked(final EMConversation conversation) {

                try {
                    View view = View
                            .inflate(MessageActivity.this, R.layout.dialog_delete_conversation, null);

                    // This listener reads the alertDialog field, which is assigned further down
                    // before the dialog is shown, so it is already set by the time the button can
                    // be tapped.
                    view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the menu first so only the confirmation dialog remains on
                            // screen.
                            alertDialog.dismiss();
                            //清除聊天记录
                            String name = "";
                            EaseUser easeUser = new UserDao(MessageActivity.this).getContact(conversation.getUserName());
                            if (easeUser != null) {
                                name = easeUser.getNick();
                            }
                            mSweetAlertDialog = new SweetAlertDialog(MessageActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("删除会话")
                                    .setContentText(name)
                                    .setConfirmText("确认")
                                    .setCancelText("取消")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Clears the conversation by user name, then refreshes
                                            // the fragment so the list redraws without it.
                                            EMChatManager.getInstance().clearConversation(conversation.getUserName());
                                            mEaseConversationListFragment.refresh();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                            mSweetAlertDialog.show();
                        }
                    });

                    alertDialog = new android.support.v7.app.AlertDialog
                            .Builder(MessageActivity.this)
                            .setView(view).create();
                    alertDialog.show();

                } catch (Exception e) {
                    // Failures while inflating or showing the menu are reported as a toast.
                    Logs.showToast(e.toString());
                }
            }
        });
        // Places the conversation list into the R.id.container view of activity_message.
        getSupportFragmentManager().beginTransaction().add(R.id.container, mEaseConversationListFragment).commit();
    }


    /**
     * 获取新的朋友个数
     */
    private void getNewFriendNumber() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The request identifies the user by the stored openid and token from preferences.
        hashMap.put("openid", PreferenceUtils.getIntData("openid"));
        hashMap.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artapp.example/user/center/getFriendApplyList", hashMap, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    FriendApplyBean friendApplyBean = VolleyUtil.formatJson(response, FriendApplyBean.class);
                    // Only status 0 updates the badge; any other status leaves it as it was. For
                    // example, a list of three applications makes the badge visible with the text
                    // "3", and an empty or null list hides it.
                    if (friendApplyBean.getStatus() == 0) {
                        List<FriendApplyBean.MsgBean> mList = friendApplyBean.getMsg();
                        if (mList != null && mList.size() > 0) {
                            unread_new_friend.setVisibility(View.VISIBLE);
                            unread_new_friend.setText(String.valueOf(mList.size()));
                        } else {
                            unread_new_friend.setVisibility(View.GONE);
                        }
                    }
                } catch (FormatJsonException e) {
                    // A response that cannot be parsed into FriendApplyBean shows the exception
                    // text instead of changing the badge.
                    Logs.showToast(e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Leaves error handling to the CallBack base class; the badge keeps its previous
                // state.
                super.onErrorResponse(error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read fresh on each click; the first three entries require this flag, and the notice
        // entry opens LetterActivity regardless.
        boolean isLogined = PreferenceUtils.getBoolean("EM_IS_LOGINED");
        switch (v.getId()) {
            case R.id.rl_new_friend:
                if (isLogined)
                    startActivity(new Intent(this, FriendApplyActivity.class));
                else {
                    UIUtils.showToast(this, "连接不到聊天服务器，请重新登录后重试");
                    // The 700 ms delay lets the toast appear before LoginActivity is started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(MessageActivity.this, LoginActivity.class));
                        }
                    }, 700);
                }
                break;
            case R.id.tv_friendlist:
                if (isLogined)
                    startActivity(new Intent(this, FriendListActivity.class));
                else {
                    UIUtils.showToast(this, "连接不到聊天服务器，请重新登录后重试");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(MessageActivity.this, LoginActivity.class));
                        }
                    }, 700);
                }
                break;
            case R.id.tv_my_circle:
                if (isLogined)
                    startActivity(new Intent(this, GroupActivity.class));
                else {
                    UIUtils.showToast(this, "连接不到聊天服务器，请重新登录后重试");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(MessageActivity.this, LoginActivity.class));
                        }
                    }, 700);
                }
                break;
            case R.id.tv_notice:
                startActivity(new Intent(this, LetterActivity.class));
                break;
        }
    }


    /**
     * 保存群组信息
     */
    private void saveGroupInfo() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // This request sends only the stored userId, unlike the friend requests, which send openid
        // and token.
        hashMap.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.artapp.example/user/space/getJoinGroup", hashMap, new CallBack() {
            @Override
            public void onResponse(String result) {

                try {
                    GroupBean groupBean = VolleyUtil.formatJson(result, GroupBean.class);
                    if (groupBean.getStatus() == 0) {
                        List<GroupBean.MsgBean> list = groupBean.getMsg();
                        if (list != null && list.size() > 0) {
                            // Each group is saved as an EaseUser keyed by its easemob id, with the
                            // group image as avatar and the title as nickname.
                            for (GroupBean.MsgBean msgBean : list) {
                                EaseUser easeUser = new EaseUser(msgBean.getEasemob_id());
                                easeUser.setAvatar(msgBean.getGroupimg());
                                easeUser.setNick(msgBean.getTitle());
                                // A new UserDao is created for each saved entry.
                                UserDao dao = new UserDao(MessageActivity.this);
                                dao.saveContact(easeUser);
                                Logs.i(MessageActivity.class.getSimpleName(), "保存圈子信息-" + msgBean.getTitle());
                            }
                        } else Logs.i(MessageActivity.class.getSimpleName(), "没有圈子信息");
                    } else Logs.i(MessageActivity.class.getSimpleName(), "获取圈子信息失败");
                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Delegates to the base callback; the network check that follows has an empty
                // body.
                super.onErrorResponse(error);
                if (!NetUtils.hasNetwork(EKUapp.getAppConext())) {
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refetches the badge for every returned result, whatever the request or result code.
        getNewFriendNumber();
    }

    /**
     * Called from init(); its body is empty, so init currently only creates the fragment.
     */
    public void refresh() {
    }

    /**
     * 保存好友信息
     */
    private void saveFriendInfo() {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("openid", PreferenceUtils.getIntData("openid"));
        hashMap.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artapp.example/user/center/userFriendList", hashMap, new CallBack() {

            @Override
            public void onResponse(String result) {
                try {
                    FriendListBean friendListBean = VolleyUtil.formatJson(result, FriendListBean.class);
                    if (friendListBean.getStatus() == 0) {
                        List<FriendListBean.MsgBean> list = friendListBean.getMsg();
                        if (list != null && list.size() > 0) {
                            for (FriendListBean.MsgBean msgBean : list) {
                                // The numeric user id is turned into a string to serve as the
                                // contact key, with face as avatar and username as nickname.
                                EaseUser easeUser = new EaseUser(msgBean.getUserid() + "");
                                easeUser.setAvatar(msgBean.getFace());
                                easeUser.setNick(msgBean.getUsername());
                                UserDao dao = new UserDao(MessageActivity.this);
                                dao.saveContact(easeUser);
                                Logs.i(MessageActivity.class.getSimpleName(), "保存好友信息-" + msgBean.getUsername());
                            }
                        }
                    }
                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }

            // Errors have no handling here, so the contact store keeps whatever it already held.
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Updates the unread count through MainActivity's static reference, so that reference must
        // already be set when this screen resumes.
        MainActivity.mainActivity.showUnreadMessageNum();
        // 显示新的朋友数字
        getNewFriendNumber();
    }

}
