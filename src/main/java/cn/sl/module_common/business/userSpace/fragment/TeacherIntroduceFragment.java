/*
 * Shows a teacher's introduction as HTML in a WebView, or a no-data label when there is none. The
 * teacher id flows from newInstance through the arguments to onCreate, and initializeUI finds the
 * views and configures the WebView once. loadRemoteData requests the user info and takes the first
 * entry of its message list. If that entry's introduction text is non-empty, it wraps the text in
 * a minimal HTML page and loads it into the WebView.
 */
package cn.sl.module_common.business.userSpace.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.lib_component.UserInfoBean;
import cn.sl.module_common.R;

import com.rxjava.rxlife.RxLife;

/**
 * 讲师介绍页面
 */
public class TeacherIntroduceFragment extends BaseLazyLoadViewPagerFragment {

    private TextView noDataTV;
    private WebView infoWebView;

    private int mCheckUserId;//被查看的用户id

    /**
     * The id is stored under "userId", the key onCreate reads.
     */
    public static TeacherIntroduceFragment newInstance(int checkUserId) {
        TeacherIntroduceFragment fragment = new TeacherIntroduceFragment();
        Bundle args = new Bundle();
        args.putInt("userId", checkUserId);
        fragment.setArguments(args);
        return fragment;
    }

    private Context mContext;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    //于6.0之前使用
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //判断版本是否在6.0以下，若是则在此保存context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckUserId = getArguments().getInt("userId");
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_user_space_introduce;
    }

    @Override
    protected void initializeUI(View rootView) {
        noDataTV = rootView.findViewById(R.id.noDataTV);
        infoWebView = rootView.findViewById(R.id.infoWebView);
        // The settings must be in place before content loads, because loadRemoteData does not
        // apply them again.
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() { // 初始化
        WebSettings settings = infoWebView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持JavaScript
        settings.setPluginState(WebSettings.PluginState.ON);// 设置显示插件
        settings.setDomStorageEnabled(true);// 设置DOM存储
        settings.setDatabaseEnabled(true);// 开启数据库存储
        settings.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        settings.setDisplayZoomControls(false);// 隐藏原生的缩放控件
        settings.setSupportZoom(false); // 不支持缩放
        settings.setDefaultFontSize(40);// 设置默认字体大小
        settings.setBuiltInZoomControls(true);// 设置支持缩放
    }

    @Override
    public void loadRemoteData() {
        HttpRequest.createApiService()
                .requestUserInfo(mCheckUserId)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(userInfoBean -> {
                            // Any non-zero status, missing message list or empty list shows the
                            // no-data label. Only the first message entry is ever read.
                            if (userInfoBean.getStatus() != 0
                                    || userInfoBean.getMsg() == null
                                    || userInfoBean.getMsg().size() == 0) {
                                noDataTV.setVisibility(View.VISIBLE);
                                infoWebView.setVisibility(View.GONE);
                            } else {
                                UserInfoBean.MsgBean msgBean = userInfoBean.getMsg().get(0);
                                // TextUtils.isEmpty treats both null and zero-length introductions
                                // as empty.
                                if (!TextUtils.isEmpty(msgBean.getIntroduction())) {
                                    noDataTV.setVisibility(View.GONE);
                                    infoWebView.setVisibility(View.VISIBLE);

                                    // The img rule caps every image at the page width, so a
                                    // picture wider than the screen scales down instead of forcing
                                    // sideways scrolling.
                                    String webContent = "<html><head><style>img{max-width:100%;}</style></head><body>" + msgBean.getIntroduction() + "</body></html>";
                                    infoWebView.setBackgroundColor(Color.TRANSPARENT);//背景透明
                                    // With a null base URL the page loads as about:blank, so
                                    // relative resource paths in the introduction have no real
                                    // page to resolve against. The string is read as UTF-8 HTML.
                                    infoWebView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
                                } else {
                                    noDataTV.setVisibility(View.VISIBLE);
                                    infoWebView.setVisibility(View.GONE);
                                }
                            }
                        }, throwable -> {
                            noDataTV.setVisibility(View.VISIBLE);
                            infoWebView.setVisibility(View.GONE);
                        }
                );
    }


    @Override
    protected boolean isUseButterKnife() {
        return false;
    }
}
