/*
 * Hosts one of four detail fragments (artwork, article, information, special), picked by an int
 * intent extra, and gives it a shared title bar, collect and share buttons and a comment box. The
 * fragment reports back through the listener methods: onFillDataSuccess seeds the collect state
 * and share data, and onCommentSuccess clears the input. Collect clicks go to a per-type request
 * method that builds GET params from MasterUser and mID, and every response ends in
 * doActionResponse, which sets the icon state. A root-layout listener compares bottom edges to
 * tell the fragment when the soft keyboard opens or closes.
 */
package cn.calrevan.artclient.detail;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.fragment.BaseDetailFragment;
import cn.calrevan.artclient.detail.fragment.DetailArticleFragment;
import cn.calrevan.artclient.detail.fragment.DetailArtworkFragment;
import cn.calrevan.artclient.detail.fragment.DetailInformationFragment;
import cn.calrevan.artclient.detail.fragment.DetailSpecialFragment;
import cn.sl.lib_base.base.BaseActivity;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_base.http.HttpRequestHelper;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.UIUtil;
import cn.sl.lib_base.view.ShareThirdPartyDialog;
import cn.sl.lib_resource.dialog.CommonDialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cn.sl.lib_constant.URLConstants;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Reached through this ARouter path; callers must put an int under KEY_INTENT_TYPE and a nested
 * Bundle under KEY_BUNDLE holding ID and USER_ID, because initView reads them without checks.
 */
@Route(path = "/moduleApp/detailInfo/activity")
public class DetailActivity extends BaseActivity implements View.OnClickListener
        , BaseDetailFragment.OnFragmentInteractionListener, View.OnLayoutChangeListener {

    /**
     * Extra keys read in initView; ID and USER_ID are looked up inside the nested bundle, not on
     * the intent itself.
     */
    public static final String KEY_BUNDLE = "bundle1";
    public static final String ID = "ID";
    public static final String USER_ID = "userId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_INTENT_TYPE = "TYPE";
    public static final int INTENT_TYPE_ARTWORK = 0;
    public static final int INTENT_TYPE_ARTICLE = 1;
    public static final int INTENT_TYPE_INFORMATION = 2;
    public static final int INTENT_TYPE_SPECIAL = 3;
    private static final String NOT_EMOJI =
            "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]";


    /**
     * Filled only by onFillDataSuccess; until then it is null and doShare does nothing.
     */
    private HashMap mShareData;
    private int mIntentType;//根据这个来判断点击赞的具体行为
    /**
     * Content id set in initFragment and sent as the "id" param of every collect request.
     */
    private int mID;


    private TextView tv_title;
    private ImageView iv_write_comment;
    private View iv_collect;
    private View tv_send_comment;
    private ImageView iv_share;
    /**
     * Static so other classes can reach this screen's comment box; onResume reassigns it and
     * onDestroy clears it only if it still points at this activity's view.
     */
    public static View sv_write_comment;
    private View ll_buttons;
    public static EditText et_comment;
    private ImageView left_image;

    /**
     * Stays null when the type extra matches no case, and is called directly for comments and
     * keyboard events.
     */
    private BaseDetailFragment fragment;

    private View activityRootView;
    private int screenHeight = 0;
    /**
     * One third of screenHeight; a bottom-edge jump larger than this counts as a keyboard show or
     * hide.
     */
    private int keyHeight = 0;
    private String conent;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initView because initFragment writes tv_title and ll_buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Registers for handleEvent; paired with unRegister in onDestroy.
        BusProvider.register(this);

        tv_title = findViewById(R.id.tv_title);
        iv_share = findViewById(R.id.iv_share);
        left_image = findViewById(R.id.left_image);
        activityRootView = findViewById(R.id.activity_root_view);
        iv_collect = findViewById(R.id.iv_collect);
        iv_write_comment = findViewById(R.id.iv_write_comment);
        sv_write_comment = findViewById(R.id.sv_write_comment);
        ll_buttons = findViewById(R.id.ll_buttons);
        et_comment = findViewById(R.id.et_comment);
        tv_send_comment = findViewById(R.id.tv_send_comment);

        initView();
        fillData();


        // 友盟需返回权限
        UmengRequestPermissions();
    }

    // 友盟需返回权限
    private void UmengRequestPermissions() {
        int requestCode = 100;
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.GET_ACCOUNTS};

        // All eight permissions are asked for in one request with code 100 on every creation.
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }



    /**
     * 获取键盘的高度的,监听rootview的布局改变
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Points the static fields back at this instance's views, in case another DetailActivity
        // took them over while this one was paused.
        sv_write_comment = findViewById(R.id.sv_write_comment);
        et_comment = findViewById(R.id.et_comment);
        // onLayoutChange runs from here on.
        activityRootView.addOnLayoutChangeListener(this);
    }

    private void initView() {

        //传过来的数据,
        Intent intent = getIntent();
        // getExtras() and the nested bundle are used without null checks, so launching without the
        // KEY_BUNDLE bundle fails here.
        Bundle bundle = intent.getExtras().getBundle(KEY_BUNDLE);
        int id = bundle.getInt(ID);
        int user_id = bundle.getInt(USER_ID);
        // Must be set before initFragment, whose switch reads it; a missing extra gives -1.
        mIntentType = intent.getIntExtra(KEY_INTENT_TYPE, -1);
        initFragment(id, user_id);

        //左边图标
        left_image.setVisibility(View.VISIBLE);

        //获取屏幕高度
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        //阀值,设置为屏幕高度的3分之一
        keyHeight = screenHeight / 3;

        left_image.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_write_comment.setOnClickListener(this);
        tv_send_comment.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_share.setVisibility(View.VISIBLE);
        // Repeats the listener set above; the same listener is set again.
        iv_collect.setOnClickListener(this);
        iv_collect.setVisibility(View.VISIBLE);


        //禁止输入emoji表情符号
        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only runs when the cursor is at index 2 or later; a first two-char surrogate
                // pair puts it at 2, so 2 - 1 = 1 passes, but a single BMP symbol typed first
                // leaves it at 1 and is not checked yet.
                if (et_comment.getSelectionStart() - 1 > 0) {
                    Matcher matcher = Pattern.compile(NOT_EMOJI).matcher(s);
                    if (matcher.find()) {
                        // Only the first match is removed per call.
                        s.delete(matcher.start(), matcher.end());
                        UIUtil.showToast(DetailActivity.this, "不支持输入表情符号");
                    }
                }
            }
        });


    }



    private void setTitle(String title) {
        tv_title.setText(title);
    }


    public void initFragment(int id, int user_id) {
        // Kept for the collect requests, which all send it as "id".
        mID = id;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Any other value, including the default -1, commits an empty transaction and leaves
        // fragment unset.
        switch (mIntentType) {
            case INTENT_TYPE_ARTWORK:
                ll_buttons.setVisibility(View.VISIBLE);
                tv_title.setText("作品详情");
                fragment = DetailArtworkFragment.newInstance(mID, user_id);
                // replace() puts the fragment in fl_controller, so only one detail fragment is
                // hosted at a time.
                transaction.replace(R.id.fl_controller, fragment);
                break;
            case INTENT_TYPE_ARTICLE:
                tv_title.setText("文章详情");
                ll_buttons.setVisibility(View.VISIBLE);
                fragment = DetailArticleFragment.newInstance(mID, user_id);
                transaction.replace(R.id.fl_controller, fragment);
                break;
            case INTENT_TYPE_INFORMATION:
                tv_title.setText("资讯详情");
                ll_buttons.setVisibility(View.VISIBLE);
                fragment = DetailInformationFragment.newInstance(mID);
                transaction.replace(R.id.fl_controller, fragment);
                break;
            // The special type leaves ll_buttons at its layout default, unlike the other three.
            case INTENT_TYPE_SPECIAL:
                tv_title.setText("专题详情");
                fragment = DetailSpecialFragment.newInstance(mID);
                transaction.replace(R.id.fl_controller, fragment);
                break;
        }
        // Allowing state loss lets the commit go through even if state was already saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // Every close through finish(), the back arrow included, returns result code 123 with no
        // data intent.
        setResult(123, null);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_collect) {
            // The selected state mirrors the server: set by onFillDataSuccess and after a
            // successful request in doActionResponse.
            if (iv_collect.isSelected()) {
                cancelCollet();
            } else {
                collet();
            }
        } else if (id == R.id.iv_share) {
            doShare();

        } else if (id == R.id.iv_write_comment) {
            sv_write_comment.setVisibility(View.VISIBLE);
            et_comment.requestFocus();
            UIUtil.showKeyboard(et_comment);

        } else if (id == R.id.left_image) {
            finish();

        } else if (id == R.id.tv_send_comment) {
            conent = et_comment.getText().toString();
            // isBlank treats whitespace-only text as empty, so "   " shows the toast and is not
            // sent.
            if (StringUtils.isBlank(conent)) {
                UIUtil.showToast(DetailActivity.this, "评论内容不能为空");
            } else {
                UIUtil.hideKeybord(et_comment);
                // The fragment posts the comment and calls onCommentSuccess on success, which
                // clears the box.
                fragment.sendComment(conent);
            }
        }
    }



    private void doShare() {
        // 分享内容尚未加载
        if (mShareData == null) {
            return;
        }
        // Values are read back by the same four keys onFillDataSuccess stored.
        new ShareThirdPartyDialog.Builder(this)
                .addShareParams("imageurl", (String) mShareData.get("imageurl"))
                .addShareParams("title", (String) mShareData.get("title"))
                .addShareParams("text", (String) mShareData.get("text"))
                .addShareParams("url", (String) mShareData.get("url"))
                .build()
                .show();
    }

    /**
     * 检查用户是否登录，登录了则取消收藏，否则弹出登录提示
     */
    private void cancelCollet() {
        // Only 2 (collect) is passed; the special type has no case, so clicks there send nothing.
        switch (mIntentType) {
            case INTENT_TYPE_ARTWORK:
                actionArtworkCancel(2);
                break;
            case INTENT_TYPE_ARTICLE:
                actionArticleCancel(2);
                break;
            case INTENT_TYPE_INFORMATION:
                actionInformationCancel(2);
                break;
        }
    }

    /**
     * 检查用户是否登录，登录了则收藏，否则弹出登录提示
     */
    private void collet() {
        switch (mIntentType) {
            case INTENT_TYPE_ARTWORK:
                actionArtwork(2);
                break;
            case INTENT_TYPE_ARTICLE:
                actionArticle(2);
                break;
            case INTENT_TYPE_INFORMATION:
                actionInformation(2);
                break;
        }
    }


    // actionType: 1 点赞, 2 收藏, 3 转发
    private void actionArticleCancel(final int actionType) {
        // Unlike the other action methods, this one checks login through isLogined rather than
        // openId == -1.
        if (!MasterUser.isLogined()) {
            switch (actionType) {
                case 1:
                    showLoginDialog("无法点赞", "请先登录后进行点赞");
                    break;
                case 2:
                    showLoginDialog("无法收藏", "请先登录后进行收藏");
                    break;
                case 3:
                    showLoginDialog("无法转发", "请先登录后进行转发");
                    break;
            }
            return;
        }
        // Params are openid, token, id (mID) and type (actionType), the same set the other five
        // action methods send.
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", MasterUser.openId());
        params.put("token", MasterUser.userToken());
        params.put("id", mID);
        params.put("type", actionType);

        // Request errors show a failure toast, and the icon keeps its previous selected state.
        HttpRequestHelper.commonGetRequest(URLConstants.CANCEL_ACTION_ARTICLE, params)
                .as(RxLife.<String>asOnMain(this))
                .subscribe(s -> doActionResponse(s, actionType, true)
                        , e -> {
                            UIUtil.showToast(DetailActivity.this, "操作失败");
                        });
    }


    private void actionArticle(final int actionType) {

        HashMap<String, Object> params = new HashMap<>();
        int openId = MasterUser.openId();
        // An openId of -1 is treated as logged out: the matching login dialog is shown and no
        // request is made.
        if (openId == -1) {
            switch (actionType) {
                case 1:
                    showLoginDialog("无法点赞", "请先登录后进行点赞");
                    break;
                case 2:
                    showLoginDialog("无法收藏", "请先登录后进行收藏");
                    break;
                case 3:
                    showLoginDialog("无法转发", "请先登录后进行转发");
                    break;
            }
            return;
        }
        params.put("openid", openId);
        params.put("token", MasterUser.userToken());
        params.put("id", mID);
        params.put("type", actionType);

        HttpRequestHelper.commonGetRequest(URLConstants.ACTION_ARTICLE, params)
                .as(RxLife.<String>asOnMain(this))
                .subscribe(s -> doActionResponse(s, actionType, false)
                        , e -> {
                            UIUtil.showToast(DetailActivity.this, "操作失败");
                        });


    }


    private void actionArtwork(final int actionType) {
        HashMap<String, Object> params = new HashMap<>();
        int openId = MasterUser.openId();
        if (openId==-1) {
            switch (actionType) {
                case 1:
                    showLoginDialog("无法点赞", "请先登录后进行点赞");
                    break;
                case 2:
                    showLoginDialog("无法收藏", "请先登录后进行收藏");
                    break;
                case 3:
                    showLoginDialog("无法转发", "请先登录后进行转发");
                    break;
            }
            return;
        }
        params.put("openid", openId);
        params.put("token", MasterUser.userToken());
        params.put("id", mID);
        params.put("type", actionType);

        HttpRequestHelper.commonGetRequest(URLConstants.ACTION_ARTWORK, params)
                .as(RxLife.<String>asOnMain(this))
                .subscribe(s -> doActionResponse(s, actionType, false)
                        , e -> {
                            UIUtil.showToast(DetailActivity.this, "操作失败");
                        });

    }


    private void actionArtworkCancel(final int actionType) {
        HashMap<String, Object> params = new HashMap<>();
        int openId = MasterUser.openId();
        if (openId==-1) {
            switch (actionType) {
                case 1:
                    showLoginDialog("无法点赞", "请先登录后进行点赞");
                    break;
                case 2:
                    showLoginDialog("无法收藏", "请先登录后进行收藏");
                    break;
                case 3:
                    showLoginDialog("无法转发", "请先登录后进行转发");
                    break;
            }
            return;
        }
        params.put("openid", openId);
        params.put("token", MasterUser.userToken());
        params.put("id", mID);
        params.put("type", actionType);

        HttpRequestHelper.commonGetRequest(URLConstants.CANCEL_ACTION_ARTWORK, params)
                .as(RxLife.<String>asOnMain(this))
                .subscribe(s -> doActionResponse(s, actionType, true)
                        , e -> {
                            UIUtil.showToast(DetailActivity.this, "操作失败");
                        });

    }

    private void actionInformationCancel(int actionType) {


        HashMap<String, Object> params = new HashMap<>();
        // id is put before the login check and put again below; both writes hold the same mID.
        params.put("id", mID);

        int openId = MasterUser.openId();
        if (openId==-1) {
            switch (actionType) {
                case 1:
                    showLoginDialog("无法点赞", "请先登录后进行点赞");
                    break;
                case 2:
                    showLoginDialog("无法收藏", "请先登录后进行收藏");
                    break;
                case 3:
                    showLoginDialog("无法转发", "请先登录后进行转发");
                    break;
            }
            return;
        }
        params.put("id", mID);
        params.put("openid", openId);
        params.put("token", MasterUser.userToken());
        params.put("type", actionType);

        HttpRequestHelper.commonGetRequest(URLConstants.CANCEL_ACTION_INFROMATION, params)
                .as(RxLife.<String>asOnMain(this))
                .subscribe(s -> doActionResponse(s, actionType, true)
                        , e -> {
                            UIUtil.showToast(DetailActivity.this, "操作失败");
                        });

    }

    private void actionInformation(int actionType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mID);

        int openId =MasterUser.openId();
        if (openId==-1) {
            switch (actionType) {
                case 1:
                    showLoginDialog("无法点赞", "请先登录后进行点赞");
                    break;
                case 2:
                    showLoginDialog("无法收藏", "请先登录后进行收藏");
                    break;
                case 3:
                    showLoginDialog("无法转发", "请先登录后进行转发");
                    break;
            }
            return;
        }
        params.put("openid", openId);
        params.put("token", MasterUser.userToken());
        params.put("type", actionType);

        HttpRequestHelper.commonGetRequest(URLConstants.ACTION_INFROMATION, params)
                .as(RxLife.<String>asOnMain(this))
                .subscribe(s -> doActionResponse(s, actionType, false),
                        e -> UIUtil.showToast(DetailActivity.this, "操作失败"));


    }

    /**
     * Parses s as JSON and branches on "status": 0 success, 3 or 4 already done, 1 expired login,
     * anything else failure. Example: {"status":0} with actionType 2 and isActionCancel false
     * toasts a collect success, selects iv_collect and posts a bus event.
     */
    private void doActionResponse(String s, final int actionType, boolean isActionCancel) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            int status = jsonObject.getInt("status");
            if (status == 0) {//服务器处理成功
                switch (actionType) {
                    case 1://点赞成功
                        if (isActionCancel) {
                            UIUtil.showToast(this, "取消点赞成功");
                        } else {
                            UIUtil.showToast(this, "点赞成功");
                        }
                        break;
                    case 2://收藏成功
                        if (isActionCancel) {
                            UIUtil.showToast(this, "取消收藏成功");
                            iv_collect.setSelected(false);
                        } else {
                            UIUtil.showToast(this, "收藏成功");
                            iv_collect.setSelected(true);
                        }
                        // Posted after both collect and un-collect, but not for types 1 or 3.
                        BusProvider.postSimpleEvent(12324);
                        break;
                    case 3://转发成功
                        UIUtil.showToast(this, "转发成功");
                        break;
                }
            } else if (4 == status) {//已经点赞了
                switch (actionType) {
                    case 1:
                        UIUtil.showToast(this, "你已经点赞过");
                        break;
                    case 2:
                        UIUtil.showToast(this, "你已经收藏过");
                        break;
                }
            } else if (3 == status) {
                switch (actionType) {
                    case 1:
                        UIUtil.showToast(this, "你已经点赞过");
                        break;
                    case 2:
                        UIUtil.showToast(this, "你已经收藏过");
                        break;
                }
            } else if (1 == status) {//用户凭证过期或无效
                showLoginDialog("登录超时", "请登录");
            } else {
                UIUtil.showToast(DetailActivity.this, "操作失败");
            }
        } catch (Exception e) {
            // A reply without an int "status", or one that is not JSON, ends here and shows the
            // exception text.
            UIUtil.showToast(this, e.toString());
        }
    }


    @Override
    public void onCommentSuccess() {
        // Setting "" runs the TextWatcher, whose selection check then fails, so nothing is
        // deleted.
        et_comment.setText("");
        UIUtil.hideKeybord(et_comment);
    }






    @Override
    public void onFillDataSuccess(int praiseValue, int collectValue, boolean isPraise, boolean isCollect, Bundle bundle) {

        // Sets the starting state that onClick reads to choose between collect and cancel.
        iv_collect.setSelected(isCollect);

        try {
            // The map is created before the reads, so if bundle is null the exception leaves an
            // empty map and doShare later passes null values.
            mShareData = new HashMap();
            mShareData.put("imageurl", bundle.getString("imageurl"));
            mShareData.put("title", bundle.getString("title"));
            mShareData.put("text", bundle.getString("text"));
            mShareData.put("url", bundle.getString("url"));
        } catch (Exception e) {
            LogUtils.log(DetailActivity.class.getSimpleName(), "分享内容获取失败");
        }
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms are skipped so the first layout pass, where oldBottom is 0, is not mistaken
        // for a keyboard change. Example: keyHeight 640 and bottom going from 1920 to 1100 shrinks
        // by 820, so it is reported as open; the reverse jump reports close.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            fragment.onKeybordOpen();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            fragment.onKeybordClose();
        }
    }

    /**
     * 判断是否是Emoji
     *
     * @param content 需要判断的内容
     * @return 是Emoji表情返回true, 否则返回false
     */
    public static boolean isEmote(String content) {
        // Unlike the TextWatcher, this checks the whole string with no cursor condition.
        Pattern pattern = Pattern.compile(NOT_EMOJI);
        Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }


    /**
     * 未登录，弹出Dialog
     */
    private void showLoginDialog(String title, String content) {
        final CommonDialogFragment commonDialogFragment = CommonDialogFragment.newInstance(title, content, "关闭", "登录注册");

        // Only the confirm button is handled here: it dismisses the dialog, then routes to the
        // login screen.
        commonDialogFragment.setOnDialogClickConfirmListener(() -> {
            commonDialogFragment.dismiss();
            ARouter.getInstance().build("/moduleAccount/Login/activity").navigation();
        });

        commonDialogFragment.show(getSupportFragmentManager(), "cacheVideoNotLoginDialog");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BusMessageEvent event) {
        switch (event.getMessageCode()) {
            case 4097:
              // Reloads on this one bus code; other codes are ignored.
              fillData();
                break;
        }
    }

    private void fillData(){

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unRegister(this);
        // Cleared only if the static still holds this instance's view, so a newer DetailActivity
        // that reassigned it in onResume keeps its references.
        if (sv_write_comment == findViewById(R.id.sv_write_comment)) {
            sv_write_comment = null;
        }
        if (et_comment == findViewById(R.id.et_comment)) {
            et_comment = null;
        }
    }

}
