/*
 * Hosts the chat library's chat fragment for a single or group conversation chosen by intent
 * extras. The title bar's right button opens group details or the other user's profile text.
 * onCreate reads the extras, initView sets up the bar and, for chats that are not groups, fetches
 * the profile text, and then the fragment is added with the chat type and id. As the fragment's
 * helper, the activity adds sender, recipient and group attributes to each outgoing message and
 * saves those users in the local contact store. A static field gives access to the live instance
 * while it exists.
 */
package cn.calrevan.artclient.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.EM.db.UserDao;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.detail.bean.ArtistDetailBean;
import cn.calrevan.artclient.detail.fragment.AboutDialogFragment;
import cn.calrevan.artclient.message.group.GroupDeailActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EaseChatFragment.EaseChatFragmentHelper {
    /**
     * Chat type codes carried in the CHATTYPE extra and forwarded to the fragment; any value other
     * than CHATTYPE_GROUP is treated here as a single chat.
     */
    public final static int CHATTYPE_SINGLE = 1;
    public final static int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;
    /**
     * Intent extra keys; callers must use exactly these strings, including the CHATTYPE value.
     */
    public static final String CHATTYPE = "tyep";
    public static final String TO_USER_NAME = "TO_USER_NAME";
    public static final String TO_USER_URL = "TO_USER_URL";
    public static final String GROUP_ICON = "GROUP_ICON";
    public static final String GROUPID = "GROUPID";
    public static final String TITLE = "TITLE";
    /**
     * Conversation id from the "userId" extra: the other person's chat id, or the group's chat id
     * for group chats.
     */
    private String userId;
    /**
     * Never changed, so every outgoing message gets the robot attribute.
     */
    private boolean isRobot = true;
    private EaseChatFragment chatFragment;

    private View left_image;
    private TextView tv_title;
    private ImageView right_image;
    private String title;
    private int type;
    /**
     * Set in onCreate and cleared in onDestroy, giving static access to the open chat screen.
     */
    public static ChatActivity activityInstance;
    private String mToUserName;
    private String mToUserUrl;
    private String mGroupIcon;
    /**
     * Profile text from getUserAbout; stays null until that request succeeds with at least one
     * entry.
     */
    private String mAbout;
    /**
     * Group id from the GROUPID extra; when it is blank, skipGroupDetailActivity asks the server
     * for it.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_chat);

        left_image = findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        right_image = (ImageView) findViewById(R.id.right_image);

        activityInstance = this;
        //聊天人或群id
        try {
            userId = getIntent().getStringExtra("userId");
            title = getIntent().getStringExtra(TITLE);
            mToUserName = getIntent().getStringExtra(TO_USER_NAME);
            mToUserUrl = getIntent().getStringExtra(TO_USER_URL);
            mGroupIcon = getIntent().getStringExtra(GROUP_ICON);
            groupId = getIntent().getStringExtra(GROUPID);
            type = getIntent().getIntExtra(CHATTYPE, CHATTYPE_SINGLE);
        } catch (Exception e) {
        }

        // Must come after the extras are read, because initView branches on type and uses userId
        // and title.
        initView();

        //可以直接new EaseChatFragment使用
        chatFragment = new EaseChatFragment();
        //传入参数
        Bundle args = new Bundle();
        args.putInt("chatType", type);
        args.putString("userId", userId);
        chatFragment.setArguments(args);
        // Registers this activity as the helper, so the fragment calls the message-attribute and
        // click callbacks below.
        chatFragment.setChatFragmentHelper(this);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GroupDeailActivity, started with request code 0, may return a new title. A non-blank one
        // replaces the bar title and the nickname of the stored contact for userId, if that
        // contact exists.
        if (data != null) {
            String title = data.getStringExtra("title");
            if (StringUtils.isNotBlank(title)) {
                this.title = title;
                tv_title.setText(title);
                UserDao userDao = new UserDao(this);
                EaseUser easeUser = null;
                // Lookup errors are ignored, so the nickname is simply not saved.
                try {
                    easeUser = userDao.getContact(userId);
                } catch (Exception e) {

                }
                if (easeUser != null) {
                    easeUser.setNick(title);
                    userDao.saveContact(easeUser);
                }
            }
        }
    }

    private void initView() {
        right_image.setOnClickListener(this);
        if (type == ChatActivity.CHATTYPE_GROUP) {
            right_image.setImageResource(R.mipmap.discover_meet);
        } else {
            right_image.setImageResource(R.mipmap.message_chat_about);
            getUserAbout();
        }
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        // Falls back to the conversation id when no title was passed, e.g. a null title with
        // userId "123" shows "123".
        if (StringUtils.isBlank(title)) {
            title = userId;
        }
        tv_title.setText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The same conversation id keeps this screen; a different one finishes it and starts a new
        // one with the incoming intent. userId must be non-null here.
        String username = intent.getStringExtra("userId");
        if (userId.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back presses go to the chat fragment instead of the default activity handling.
        chatFragment.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_image:
                // Group chats open group details. Other chats show the profile text in a dialog,
                // or a "no introduction" toast when it is null or blank, for example before
                // getUserAbout has returned.
                if (type == CHATTYPE_GROUP) {
                    skipGroupDetailActivity();
                } else {
                    if (mAbout == null) {
                        UIUtils.showToast(this, "该用户没有简介");
                        return;
                    }
                    String about = mAbout;
                    if (StringUtils.isBlank(about)) {
                        UIUtils.showToast(this, "该用户没有简介");
                        return;
                    }
                    AboutDialogFragment.newInstance(about).show(getSupportFragmentManager(), "aboutDialog");
                }
        }
    }

    private void skipGroupDetailActivity() {
        // groupId counts only when it is non-blank. Otherwise the server maps the chat id to the
        // group id, which comes back as the integer in "msg" when status is 0.
        if (groupId == null || StringUtils.isBlank(groupId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("easemob_id", userId);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artapp.example/user/group/getGroupId", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            int groupid = jsonObject.getInt("msg");
                            Intent intent = new Intent(ChatActivity.this, GroupDeailActivity.class);
                            // Both ids are sent as strings; the result comes back to
                            // onActivityResult.
                            intent.putExtra("id", String.valueOf(groupid));
                            intent.putExtra("emId", String.valueOf(userId));
                            startActivityForResult(intent, 0);
                        } else {
                            UIUtils.showToast(ChatActivity.this, "获取圈子信息失败");
                        }
                    } catch (Exception e) {
                        // JSON errors, such as a missing status or msg, only produce a logged
                        // toast.
                        Logs.showToast(e.toString());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    UIUtils.showToast(ChatActivity.this, "获取圈子信息失败,请检查网络后重试");
                }
            });
        } else {
            Intent intent = new Intent(this, GroupDeailActivity.class);
            intent.putExtra("id", groupId);
            intent.putExtra("emId", String.valueOf(userId));
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Fetches the other user's info and keeps the "about" text of the first entry; a failure
     * leaves mAbout null, which onClick treats as no profile.
     */
    private void getUserAbout() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        VolleyUtil.requestGET("https://api.artapp.example/user/space/getUserInfo", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    ArtistDetailBean artistDetailBean = VolleyUtil.formatJson(response, ArtistDetailBean.class);
                    if (artistDetailBean.getStatus() == 0) {
                        List<ArtistDetailBean.MsgBean> msgBeans = artistDetailBean.getMsg();
                        if (msgBeans != null && msgBeans.size() > 0) {
                            ArtistDetailBean.MsgBean msgBean = msgBeans.get(0);
                            mAbout = msgBean.getAbout();
                        }
                    }
                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
    }

    /*
     *设置属性
     */
//    设置发送的属性操作
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Called for each outgoing message. It marks the message as a robot message and, for
        // groups, stores the group as a contact and attaches the group icon, title and id. It then
        // attaches the sender's avatar and name from preferences and the recipient's URL and name.
        if (isRobot) {
            message.setAttribute("em_robot_message", isRobot);
        }
        if (type == CHATTYPE_GROUP) {
            // Saves the group under its chat id with the group icon and title as avatar and
            // nickname.
            if (StringUtils.isNotBlank(userId)) {
                EaseUser easeUser = new EaseUser(userId);
                easeUser.setAvatar(mGroupIcon);
                easeUser.setNick(title);
                UserDao dao = new UserDao(ChatActivity.this);
                dao.saveContact(easeUser);
            }
            if (!TextUtils.isEmpty(mGroupIcon)) {
                message.setAttribute("circleIcon", mGroupIcon);
                Logs.i("DemoHXSDKHelper", "setAttribute-groupPic:" + mGroupIcon);

            }
            if (!TextUtils.isEmpty(title)) {
                message.setAttribute("circleTitle", title);
                Logs.i("DemoHXSDKHelper", "setAttribute-groupName:" + title);
            }
            // The group id attribute is set even when userId is blank, unlike the icon and title.
            message.setAttribute("circleID", userId);
            Logs.i("DemoHXSDKHelper", "setAttribute-groupId:" + userId);
        }

        String userPic = PreferenceUtils.getStringData("logoUrl");
        if (!TextUtils.isEmpty(userPic)) {
            message.setAttribute("senderUserUrl", userPic);
            Logs.i("DemoHXSDKHelper", "senderUserUrl：" + userPic);
        }
        String userName = PreferenceUtils.getStringData("name");
        if (!TextUtils.isEmpty(userName)) {
            message.setAttribute("senderUserName", userName);
            Logs.i("DemoHXSDKHelper", "senderUserUrl：" + userName);
        }
        // Stores the current user as a contact keyed by the numeric "userId" preference, e.g. 42
        // becomes "42", with avatar and name.
        String username = PreferenceUtils.getStringData("name");
        if (StringUtils.isNotBlank(username)) {
            String userid_me = String.valueOf(PreferenceUtils.getIntData("userId"));
            EaseUser easeUser = new EaseUser(userid_me);
            easeUser.setAvatar(PreferenceUtils.getStringData("logoUrl"));
            easeUser.setNick(username);
            UserDao dao = new UserDao(ChatActivity.this);
            dao.saveContact(easeUser);
        }

        // Empty strings replace null, so both recipient attributes are set on every message.
        if (mToUserUrl == null) {
            mToUserUrl = "";
        }
        if (mToUserName == null) {
            mToUserName = "";
        }
        message.setAttribute("toUserUrl", mToUserUrl);
        message.setAttribute("toUserName", mToUserName);
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onAvatarClick(String username) {
        //头像点击事件
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
//        消息框点击事件，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
//        消息框长按点击事件
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
//        扩展栏按钮点击事件
        return false;
    }

    //设置自定义的消息聊天列表视图变现
    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    @Override
    public void finish() {
        // Every close through finish() reports result code 1 without data.
        setResult(1, null);
        super.finish();
    }

}
