/*
 * Shows one artist's profile page. It reads the target user id from the launching intent, loads a
 * random header picture, builds a three-tab pager of works, videos and articles, and puts a
 * detail-content fragment in a container. Profile data (name, signature, avatar, about text,
 * follow and friend state) arrives later from an async GET request. That reply fills the header
 * and the fields the click handlers read afterwards. Clicks start chat, follow or unfollow, the
 * about page, sharing and friend actions. Actions that need an account check stored preferences
 * and offer a login dialog; the login result, under request code 110, is handled in
 * onActivityResult.
 */
package cn.calrevan.artclient.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.EM.db.UserDao;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.detail.adapter.ArtistDetailFragmentAdapter;
import cn.calrevan.artclient.detail.bean.ArtistDetailBean;
import cn.calrevan.artclient.detail.fragment.ArtistArticleFragment;
import cn.calrevan.artclient.detail.fragment.ArtistDetailContentFragment;
import cn.calrevan.artclient.detail.fragment.ArtistVideoFragment;
import cn.calrevan.artclient.detail.fragment.ArtistWorksFragment;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.SharePopupWindow;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ArtistDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the id of the profile being shown; onCreate reads it with a default of
     * -1 when the extra is absent.
     */
    public static final String USERID = "userid";
    /**
     * Local friend states that mFriendState holds after fillUserInfo maps the server value;
     * actionFriend switches on these three values.
     */
    private static final int IS_NOT_FRIEND = 0;
    private static final int IS_FRIEND = 1;
    private static final int ADDING_FRIEND = 2;
    public static final String FROM_VIDEO = "fromview";
    /** The chat screen (message package), started by name. */
    private static final String CHAT_ACTIVITY = "cn.calrevan.artclient.message.ChatActivity";
    private String userName;
    private ImageView iv_space_bg;
    private TextView tv_send_msg;
    private TextView tv_follow_artist;
    private TextView tv_my_name;
    private TextView tv_sign;
    /**
     * Id of the viewed user. mUserName, mUserUrl and mAbout below stay null until the profile
     * reply sets them, so a click before that reply passes nulls to the chat and about screens.
     */
    private int mUserID;
    private String mUserName;
    private String mUserUrl;
    private ImageView iv_user_icon;
    private View left_image;
    private TabLayout tl_home_tabbar;
    private  ViewPager mContent_viewpager;
    private ArtistDetailFragmentAdapter tabViePagerAdapter;
    /**
     * Starts at 0, which equals IS_NOT_FRIEND, so actionFriend treats the user as a non-friend
     * until the profile reply says otherwise.
     */
    private int mFriendState;
    private String mAbout;
    public static final String USERNAME = "username";
    private boolean mFromVideo;
    private ImageView iv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        left_image = (ImageView) findViewById(R.id.left_image);
        tv_my_name = (TextView) findViewById(R.id.tv_my_name);
        iv_space_bg = (ImageView) findViewById(R.id.iv_space_bg);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_follow_artist = (TextView) findViewById(R.id.tv_follow_artist);
        tl_home_tabbar = (TabLayout) findViewById(R.id.tl_artist_tabbar);

        mContent_viewpager = (ViewPager) findViewById(R.id.vp_artist_content_viewpager);
        // A missing extra yields -1, which is still sent as the userId in every request below.
        mUserID = getIntent().getIntExtra(USERID, -1);
        userName = getIntent().getStringExtra(USERNAME);
        mFromVideo = getIntent().getBooleanExtra(FROM_VIDEO, false);
        initView();
        fillData();
    }

    private void initView() {
        iv_user_icon.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        tv_send_msg.setOnClickListener(this);
        // Hides the follow button when the profile is the signed-in user's own, by comparing
        // against the "userId" stored in preferences.
        if (mUserID == PreferenceUtils.getIntData("userId")) {
            tv_follow_artist.setVisibility(View.GONE);

        }
        // The listener is attached in both cases; a GONE view receives no clicks, so this is
        // harmless for one's own profile.
        tv_follow_artist.setOnClickListener(this);
        showRandomBg();
        initContentViewPager();
    }

    private void showRandomBg() {
        List<Integer> pics = new ArrayList<Integer>();
        pics.add(R.mipmap.home_recommend_featured_article_pic1);
        pics.add(R.mipmap.home_recommend_featured_article_pic2);
        pics.add(R.mipmap.home_recommend_featured_article_pic3);
        pics.add(R.mipmap.home_recommend_featured_article_pic4);
        pics.add(R.mipmap.home_recommend_featured_article_pic5);
        // Math.random() is in [0, 1), so times 5 and truncated gives an index of 0 to 4, one per
        // picture. For example 0.73 gives 3.65, so index 3, the fourth picture. Adding a picture
        // needs this multiplier raised to match.
        int randomNum = (int) (Math.random() * 5);
        Glide.with(this).load(pics.get(randomNum)).centerCrop().into(iv_space_bg);
    }

    private void initContentViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<String>();
        // Fragments and titles are added in matching order because the adapter pairs them by
        // index. Each fragment gets the same user id.
        fragments.add(ArtistWorksFragment.newInstance(mUserID));
        titles.add("作品");
        fragments.add(ArtistVideoFragment.newInstance(mUserID));
        titles.add("视频");
        fragments.add(ArtistArticleFragment.newInstance(mUserID));
        titles.add("文章");
        tabViePagerAdapter = new ArtistDetailFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        mContent_viewpager.setAdapter(tabViePagerAdapter);
        tl_home_tabbar.setTabsFromPagerAdapter(tabViePagerAdapter);
        // The pager-to-tab listener and the tab-to-pager listener below keep the two views in step
        // in both directions.
        mContent_viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tl_home_tabbar));
        tl_home_tabbar.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mContent_viewpager));
    }

    private void fillData() {
        fillUserInfo();
        ArtistDetailContentFragment artistDetailContentFragment = ArtistDetailContentFragment.newInstance(mUserID);
        // replace rather than add, so any fragment already in R.id.container is swapped out
        // instead of stacked.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, artistDetailContentFragment)
                .commit();
    }


    private void fillUserInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request carries the viewed user's id plus the viewer's stored openid and token,
        // which the reply uses for the follow and friend state.
        params.put("userId", mUserID);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artspace.example/user/space/getUserInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    ArtistDetailBean artistDetailBean = VolleyUtil.formatJson(response, ArtistDetailBean.class);
                    // Status 0 means success; any other status, like an empty message list, only
                    // shows the noData toast and leaves the header unchanged.
                    if (artistDetailBean.getStatus() == 0) {
                        // Maps the server code to local states: 1 gives IS_FRIEND and 2 gives
                        // ADDING_FRIEND. Anything else, such as 0 or an unexpected 5, collapses to
                        // IS_NOT_FRIEND.
                        mFriendState = artistDetailBean.getFriendState();
                        if (mFriendState == 1) {
                            mFriendState = IS_FRIEND;//是好友
                        } else if (mFriendState == 2) {
                            mFriendState = ADDING_FRIEND;//添加好友中
                        } else {
                            mFriendState = IS_NOT_FRIEND;//不是好友
                        }
                        //0为未关注,1为已关注
                        if (1 == artistDetailBean.getFollow()) {
                            // The selected flag is what onClick reads to choose between follow and
                            // unfollow, so the text and the flag must always be set together.
                            tv_follow_artist.setText("已关注");
                            tv_follow_artist.setSelected(true);
                        } else {
                            tv_follow_artist.setText("关注");
                            tv_follow_artist.setSelected(false);
                        }
                        List<ArtistDetailBean.MsgBean> msgBeans = artistDetailBean.getMsg();
                        if (msgBeans != null && msgBeans.size() > 0) {
                            // Only the first message entry is used for the header.
                            ArtistDetailBean.MsgBean msgBean = msgBeans.get(0);
                            // The assignment inside setText also stores the name that chat and the
                            // about page send later.
                            tv_my_name.setText(mUserName = msgBean.getUsername());
                            String sign = msgBean.getSign();
                            if (StringUtils.isNotBlank(sign)) {
                                tv_sign.setText(sign);
                            } else {
                                tv_sign.setText("没有签名");
                            }
                            mUserUrl = msgBean.getFace();
                            // A blank avatar URL leaves whatever image the layout already shows.
                            if (StringUtils.isNotBlank(mUserUrl)) {
                                Uri uri = Uri.parse(mUserUrl);
                                iv_user_icon.setImageURI(uri);
                            }
                            mAbout = msgBean.getAbout();
                        } else {
                            noData();
                        }

                    } else {
                        noData();
                    }

                } catch (FormatJsonException fje) {
                    // A parse failure is only toasted; fields keep their earlier values, and
                    // mFriendState keeps its default.
                    Logs.showToast(fje.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are left to CallBack's own handling; the header simply stays
                // unfilled.
                super.onErrorResponse(error);

            }
        });
    }

    private void noData() {
        Logs.showToast("noData");
    }

    private boolean isLogined() {
        // A stored userId of -1 is taken to mean nobody is signed in.
        return PreferenceUtils.getIntData("userId") != -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_msg:
                // The checks run in order: network, then sign-in, then a zero id. The first
                // failure stops the click.
                if (!NetUtils.hasNetwork(this)) {
                    showLoginDialog("没有网络");
                    return;
                }
                if (!isLogined()) {
                    showLoginDialog("你还没有登录");
                    return;
                }
                if (mUserID == 0) {
                    UIUtils.showToast(this, "用户信息获取失败");
                    return;
                }
                // The chat screen is started by class name, so this package needs no compile-time
                // reference to it.
                Intent intent = new Intent().setClassName(this, CHAT_ACTIVITY);
                intent.putExtra("TITLE", mUserName);
                // The chat screen receives the user id as a string, built by concatenation.
                intent.putExtra("userId", mUserID + "");
                intent.putExtra("TO_USER_NAME", mUserName);
                intent.putExtra("TO_USER_URL", mUserUrl);
                startActivity(intent);
                //保存到数据库
                EaseUser user = new EaseUser(mUserID + "");
                // The contact is saved after the chat starts, using whatever name and avatar have
                // loaded so far. actionFriend later reads them back by the same string id.
                user.setAvatar(mUserUrl);
                user.setNick(mUserName);
                UserDao userDao = new UserDao(this);
                userDao.saveContact(user);
                break;
            case R.id.tv_follow_artist:
                // The selected state set by the profile reply or by a follow result decides which
                // request runs.
                if (tv_follow_artist.isSelected()) {//取消关注
                    cancelFollwArtist();
                } else {//关注
                    follwArtist();
                }
                break;
            case R.id.iv_user_icon:
                Intent about = new Intent(this, ShowUserAboutActivity.class);
                about.putExtra(USERNAME, mUserName);
                about.putExtra("icon", mUserUrl);
                about.putExtra("about", mAbout);
                startActivity(about);
                // Plays the about screen's enter animation; 0 gives no exit animation for this
                // screen.
                overridePendingTransition(R.anim.user_about_activity_in, 0);
                break;
            case R.id.left_image:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.tv_share:
                // Runs the friend action that matches the state loaded by fillUserInfo.
                actionFriend();
                break;
        }

    }


    private void share() {
        // The share popup is given an empty map, anchored to the share icon.
        HashMap<String, String> shareData = new HashMap<>();
        new SharePopupWindow(this, iv_share).show(shareData);
    }

    private void actionFriend() {
        switch (mFriendState) {
            //0:不是好友   1:已经是好友   2:添加好友申请中
            case IS_NOT_FRIEND://添加好友
                addFriend();
                break;
            case IS_FRIEND:
                // For an existing friend, opens chat. Nickname and avatar come from the local
                // contact table if a row was saved earlier, for example by the send-message click.
                Intent intent = new Intent().setClassName(this, CHAT_ACTIVITY);
                intent.putExtra("userId", mUserID + "");
                UserDao userDao = new UserDao(this);
                EaseUser contact = userDao.getContact(String.valueOf(mUserID));
                if (null != contact) {
                    intent.putExtra("GROUP_ICON", contact.getAvatar());
                    intent.putExtra("TITLE", contact.getNick());
                }
                startActivity(intent);
                break;
            case ADDING_FRIEND:
                // A request is already pending, so only a waiting toast is shown.
                Logs.showToast("等待同意");
                break;
        }
    }

    private void addFriend() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        int openid = PreferenceUtils.getIntData("openid");
        // An openid of -1 means no one is signed in, so the request is skipped and the login
        // dialog is offered.
        if (openid == -1) {
            showLoginDialog("您还没有登录");
        } else {
            params.put("openid", openid);
            params.put("token", PreferenceUtils.getStringData("token"));
            params.put("friendId", mUserID);
            VolleyUtil.requestGET("https://api.artspace.example/user/center/addFriendApply", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 0 confirms the request was sent; any other status shows the
                        // server's own "msg" text.
                        if (jsonObject.getInt("status") == 0) {
                            UIUtils.showToast(ArtistDetailActivity.this, "好友请求已发送");
                        } else {
                            UIUtils.showToast(ArtistDetailActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Catches any failure, including bad JSON or a missing key, and shows it
                        // as a toast.
                        Logs.showToast(e.toString());
                    }
                }
            });
        }
    }

    private void follwArtist() {
        if (-1 == PreferenceUtils.getIntData("openid")) {
            showLoginDialog("您还没有登录");
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("userIdFollow", mUserID);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artspace.example/user/center/follow", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    Logs.d(ArtistDetailActivity.class.getSimpleName(), response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Status codes: 0 means followed. 1 means the session expired and login is
                        // offered. 4 shows the server message but still marks the artist as
                        // followed. Anything else is a failure that leaves the button unchanged.
                        if (status == 0) {
                            UIUtils.showToast(ArtistDetailActivity.this, "关注成功");
                            tv_follow_artist.setText("已关注");
                            tv_follow_artist.setSelected(true);
                        } else if (1 == status) {
                            UIUtils.showToast(ArtistDetailActivity.this, jsonObject.getString("msg"));
                            showLoginDialog("登录超时，请重新登录");
                        } else if (4 == status) {
                            UIUtils.showToast(ArtistDetailActivity.this, jsonObject.getString("msg"));
                            tv_follow_artist.setText("已关注");
                            tv_follow_artist.setSelected(true);
                        } else {
                            UIUtils.showToast(ArtistDetailActivity.this, "关注失败");
                        }
                    } catch (Exception e) {
                        // Unparseable replies are reported as a plain follow failure.
                        UIUtils.showToast(ArtistDetailActivity.this, "关注失败");
                    }
                }
            });
        }

    }

    private void cancelFollwArtist() {
        if (-1 == PreferenceUtils.getIntData("openid")) {
            showLoginDialog("你还没有登录");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("userIdFollow", mUserID);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.artspace.example/user/center/cancelFollow", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    Logs.d(ArtistDetailActivity.class.getSimpleName(), response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Only status 0 switches the button back to unfollowed; status 4 shows the
                        // server message and leaves the button as it was.
                        if (status == 0) {
                            UIUtils.showToast(ArtistDetailActivity.this, "取消关注成功");
                            tv_follow_artist.setText("关注");
                            tv_follow_artist.setSelected(false);
                        } else if (4 == status) {
                            UIUtils.showToast(ArtistDetailActivity.this, jsonObject.getString("msg"));
                        } else {
                            UIUtils.showToast(ArtistDetailActivity.this, "取消关注失败");
                        }
                    } catch (Exception e) {
                        UIUtils.showToast(ArtistDetailActivity.this, "取消关注失败");

                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code the login dialog navigates with. After login returns, the follow
        // button is hidden again if the viewer turns out to own this profile.
        if (requestCode == 110) {
            if (mUserID == PreferenceUtils.getIntData("userId")) {
                tv_follow_artist.setVisibility(View.GONE);
            }
        }
    }

    private void showLoginDialog(String msg) {
        // The confirm button dismisses the dialog and opens the login route with request code 110,
        // so the result comes back to onActivityResult.
        final SweetAlertDialog mSweetAlertDialog = new SweetAlertDialog(ArtistDetailActivity.this,
                SweetAlertDialog.WARNING_TYPE)
                .setTitleText(msg)
                .setConfirmText("登录")
                .setCancelText("取消")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        ARouter.getInstance().build("/moduleAccount/Login/activity")
                                .navigation(ArtistDetailActivity.this, 110);
                    }
                });
        // Tapping outside the dialog also closes it without opening login.
        mSweetAlertDialog.setCanceledOnTouchOutside(true);
        mSweetAlertDialog.show();
    }
}
