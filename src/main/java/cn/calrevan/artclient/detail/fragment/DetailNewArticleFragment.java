/*
 * Shows one article with its comments and lets the user post comments or delete their own.
 * `onCreateView` binds the views, and `initView` picks a font size and WebView zoom from the
 * screen width. `fillData` then requests the article and its comment list through `VolleyUtil`.
 * The article response fills the title, time, comment count, previous/next links and WebView HTML,
 * and passes praise/collect state to `mListener`. The previous/next links keep the target id in
 * their view tag, and `onClick` hands that id to `DetailActivity`. Deleting a comment runs through
 * the shared `mSweetAlertDialog`: `OnItemListener` creates it and `deleteComment` turns it into
 * progress, success or error.
 */
package cn.calrevan.artclient.detail.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.bean.InfoCommentListBean;
import cn.calrevan.artclient.detail.bean.InformationBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Use the {@link DetailNewArticleFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class DetailNewArticleFragment extends BaseDetailFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";

    /**
     * Article id read from the fragment arguments. It is sent as "id" by every article,
     * comment-list and send request, and as "informationid" when deleting; it stays 0 when no
     * arguments were set.
     */
    private int mId;

    private WebView wv_content; // 详情内容
    private TextView tv_loading;  // 正在加载数据
    private TextView tv_addtime;
    private TextView tv_front;   // 上一篇
    private TextView tv_fllow;   // 下一篇
    private TextView tv_comment;
    private ViewGroup ll_comment;
    private TextView tv_title_title;
    private View ll_content;
    private View scrollview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String fllowTiltle;
    private String frontTitle;
    /**
     * Replaces every "45px" in the article HTML; `initView` sets it from the screen width before
     * any request is made.
     */
    private  String mFontSize;  // 字体大小
    /**
     * The default of 100 is always overwritten by `initView`, because its width branches cover
     * every int value.
     */
    private int mInitialScale = 100;
    /**
     * In the shown code `pId` and `isBack` are only reset to 0 in `onKeybordClose`.
     */
    private int pId; /// 评论的评论id

    /**
     * Counts the comment rows added during one rebuild of `ll_comment`; `doResponseCommentList`
     * resets it to 0 first and then shows it.
     */
    private int commentNum; //评论数
    private int isBack;
    private int mUserId;  // 评论的用户id
    /**
     * Created by `OnItemListener.onClick` when the delete sheet item is chosen; `deleteComment`
     * expects it to exist and already be showing.
     */
    private SweetAlertDialog mSweetAlertDialog;

    public DetailNewArticleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id Id of the item to show.
     * @return A new instance of fragment DetailNewArticleFragment.
     */
    public static DetailNewArticleFragment newInstance(int id) {
        DetailNewArticleFragment fragment = new DetailNewArticleFragment();
        Bundle args = new Bundle();
        // The id is stored under `ARG_PARAM1` so `onCreate` can read it back, including after the
        // system recreates the fragment from its arguments.
        args.putInt(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_detail_information, container, false);
        wv_content = (WebView) view.findViewById(R.id.wv_content);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        ll_content = view.findViewById(R.id.ll_content);
        scrollview = view.findViewById(R.id.scrollview);
        tv_title_title = (TextView) view.findViewById(R.id.tv_title_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayou);

        tv_front = (TextView) view.findViewById(R.id.tv_front);
        tv_fllow = (TextView) view.findViewById(R.id.tv_fllow);

        tv_addtime = (TextView) view.findViewById(R.id.tv_addtime);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        ll_comment = (ViewGroup) view.findViewById(R.id.ll_comment);
        // `initView` must run before `fillData`. It sets the refresh listener, the WebView client
        // and `mFontSize`, and the article response uses all three.
        initView();  /// 初始化UI控件（基本上是控件的样式）
        fillData();
        return view;
    }

    private void fillData() {
        fillInfoData(mId);
        fillCommentData();
    }

    @Override
    public void sendComment(String content) { // 发送评论

        HashMap<String, Object> params = new HashMap<String, Object>();
        int openid = PreferenceUtils.getIntData("openid");
        // An openid of -1 is taken to mean nobody is logged in, so only a login prompt is shown
        // and no request is sent.
        if(openid == -1 ){
            UIUtils.showLoginDialog(getActivity(),"请先登录后进行评论");
        }else{
            params.put("openid", openid);
            params.put("token", PreferenceUtils.getStringData("token"));
            params.put("id", mId);
            params.put("content", content);
            VolleyUtil.requestGET("https://api.gallery.example/user/action/userInformationComment", params,
                    new CallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Status 0 notifies the host and reloads the list, so the new
                                // comment appears. Status 1 asks the user to log in again. Any
                                // other status is ignored, and parse errors only go to
                                // `Logs.showToast`.
                                if (jsonObject.getInt("status") == 0) {
                                    UIUtils.showToast(getActivity(), "评论成功");
                                    mListener.onCommentSuccess();
                                    fillCommentData();
                                } else if (1 == jsonObject.getInt("status")) {
                                    UIUtils.showLoginDialog(getActivity(),"登录超时");
                                }
                            } catch (Exception e) {
                                Logs.showToast(e.toString());
                            }
                        }
                    });
        }
    }

    @Override
    public void onKeybordOpen() {
        Logs.showToast("onKeybordOpen");

    }

    @Override
    public void onKeybordClose() {
        Logs.showToast("onKeybordClose");
        // `et_comment` is a static field on `DetailActivity`. Resetting its hint and clearing
        // `pId`/`isBack` drops any reply target once the keyboard closes.
        DetailActivity.et_comment.setHint("写评论...");
        DetailActivity.et_comment.requestFocus();
        isBack = 0;
        pId = 0;

    }

    /**
     * 初始化显示样式
     */
    private void initView() {
        // The content stays hidden behind the loading text until the WebView's `onPageFinished`
        // swaps the two.
        ll_content.setVisibility(View.GONE);
        tv_loading.setVisibility(View.VISIBLE);

        tv_fllow.setOnClickListener(this);
        tv_front.setOnClickListener(this);

        initSwipeRefreshLayout();
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 屏幕宽度（像素）
        int width = display.getWidth();
        // 屏幕高度（像素）
        int height = display.getHeight();
        Logs.i("info","width:" + width  + " height:" + height );
        Logs.showToast("width:" + width  + " height:" + height );
        // 根据屏幕宽度选择字体大小和初始缩放比例
        if(width < 540 ){
            mFontSize = "50px";
            mInitialScale =  50;
        }else if(width >=540 && width <960 ){
            mFontSize = "55px";
            mInitialScale =  50;
        }else if(width >=960 && width <1080 ){
            mFontSize = "60px";
            mInitialScale =  60;
        }else if(width >= 1080 && width < 1280){
            mFontSize = "70px";
            mInitialScale = 70;
        }else if(width >=1280){
            mFontSize = "50px";
            mInitialScale =  100;
        }
        // Called after the branches above because `initWebView` passes `mInitialScale` to
        // `setInitialScale`.
        initWebView();
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新圈的位置(从顶部开始偏移,高度)
        mSwipeRefreshLayout.setProgressViewOffset(true,-100,100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke,R.color.wheat, R.color.turquoise);
    }

    private void initWebView() {
        WebSettings webSettings = wv_content.getSettings();
        // `SINGLE_COLUMN` with zoom disabled makes the WebView lay the body out to the view width,
        // so the width-based font size decides the text size.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);///适配屏幕
        wv_content.setInitialScale(mInitialScale);
        webSettings.setSupportZoom(false);// 禁止缩放
        webSettings.setDefaultTextEncodingName("utf-8");// 字符集编码
        wv_content.setWebViewClient(new WebViewClient() { // 设置不跳转系统游览器

            @Override
            public void onPageFinished(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onPageFinished");
                super.onPageFinished(view, url);
                // After the first page finishes, pull-to-refresh is turned off, so `onRefresh` can
                // only run while the content is still loading.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);

                tv_loading.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logs.d(WebView.class.getSimpleName(), "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view,
                                        WebResourceRequest request, WebResourceError error) {
                // This overload reports errors for the page and its subresources alike; either way
                // the loading text changes to a failure message and refreshing is disabled.
                super.onReceivedError(view, request, error);
                tv_loading.setText("加载失败");
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "shouldOverrideUrlLoading");
                // Returning `true` swallows every link tap: the WebView doesn't navigate and no
                // other app is opened.
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(),
                        "onLoadResource:" + url);
                super.onLoadResource(view, url);
            }

        });
    }

    /**
     * 填充评论列表数据
     */
    private void fillCommentData() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the article id is sent; listing comments needs no login fields.
        params.put("id", mId);

        VolleyUtil.requestGET("https://api.gallery.example/user/show/getInformationCommentList", params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        doResponseCommentList(response);
                    }
                });
    }

    /**
     * Every branch clears `ll_comment` before filling it or showing 0, so reloads after sending or
     * deleting never stack old rows.
     */
    private void doResponseCommentList(String response) {
        try {
            InfoCommentListBean infoCommentListBean = VolleyUtil.formatJson(response,
                    InfoCommentListBean.class);
            if (infoCommentListBean.getStatus() == 0) {
                List<InfoCommentListBean.MsgBean> msgBeans = infoCommentListBean.getMsg();
                if (msgBeans != null && msgBeans.size() > 0) {
                    ll_comment.removeAllViews();
                    commentNum = 0;
                    try {
                        // If a row fails partway, the exception is swallowed and the rows already
                        // added, with their count, are kept and shown.
                        addCommentViews(msgBeans, ll_comment);
                    } catch (Exception e) {

                    }
                    tv_comment.setText(String.valueOf(commentNum));

                } else {
                    ll_comment.removeAllViews();
                    tv_comment.setText(String.valueOf(0));
                }
            } else {
                ll_comment.removeAllViews();
                tv_comment.setText(String.valueOf(0));
            }
        } catch (FormatJsonException e) {
            ll_comment.removeAllViews();
            tv_comment.setText(String.valueOf(0));
        }
    }

    // 动态添加评论
    private void addCommentViews(final List<InfoCommentListBean.MsgBean> msgBeans, ViewGroup viewGroup) {
        for (InfoCommentListBean.MsgBean msgBean : msgBeans) {
            // Rows are inflated without a parent; `addView` then gives them the layout params of
            // `viewGroup`. Three beans give three rows and a `commentNum` of 3.
            View view = View.inflate(getActivity(), R.layout.item_detail_comment_list, null);
            commentNum ++;
            fillViewData(msgBean, view);
            viewGroup.addView(view);
        }
    }

    // 每次添加一个
    void fillViewData(final InfoCommentListBean.MsgBean msgBean, View view) {

        ImageView iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
        TextView tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        // This local `tv_addtime` shadows the field and is bound to the row's `tv_good` view,
        // which receives the comment time.
        TextView tv_addtime = (TextView) view.findViewById(R.id.tv_good);
        TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
        TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);

        tv_addtime.setText(msgBean.getAddtime());

        /**
         * 隐藏评论的回复按钮
         */
        tv_reply.setVisibility(View.GONE);

        // 姓名
        tv_my_name.setText(msgBean.getUsername());
        // 评论内容
        tv_comment_content.setText(msgBean.getContent());
        // 评论图片处理
        String face = msgBean.getFace();
        // A face that is null, empty or only whitespace loads the bundled default icon. Otherwise
        // the face string is loaded as an image URL, and both branches centre-crop the image and
        // draw it as a circular drawable.
        if (StringUtils.isBlank(face)) {
            Glide.with(this).load(R.mipmap.me_default_icon).asBitmap()
                    .centerCrop().into(new BitmapImageViewTarget(iv_user_icon) {
                @Override
                protected void setResource(Bitmap resource) {// 显示圆形的bitmap图片
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                            .create(getActivity().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    iv_user_icon.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {// 获取到图片
            Glide.with(this).load(face).asBitmap().centerCrop()
                    .into(new BitmapImageViewTarget(iv_user_icon) {
                        @Override
                        protected void setResource(Bitmap resource) {// 显示圆形的bitmap图片
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                    .create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_user_icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
           }

        // The logged-in user's id is compared with each comment's `from_userid`. Only matching
        // rows get a click handler, so other users' comments can't be deleted from here.
        int myUserid = PreferenceUtils.getIntData("userId"); // 登录后的用户id（sp文件中获取）
        //我的评论点击删除
        if(msgBean.getFrom_userid() == myUserid) {   // 判断是不是是我登录后的评论
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheetDialog builder =  new ActionSheetDialog(getActivity())
                            .builder();
                    // The listener is given this row's bean so the confirmation dialog can show
                    // the comment text and delete the right id.
                    OnItemListener listen = new OnItemListener();
                    List<String> list= new ArrayList<String>();
                    list.add("删除");
                    listen.setData(msgBean);
                    // The sheet is cleared before the one delete item is added. Back presses don't
                    // close it, but touching outside does.
                    builder.clear();
                    builder.addSheetItem("删除",ActionSheetDialog.SheetItemColor.Red,listen);
                    builder.setCancelable(false).setCanceledOnTouchOutside(true).show();

                }
            });
        }

    }

    /**
     * 异步删除评论
     *
     * @param id
     */
    private void deleteComment(int id) {
        // Turns the already-showing warning dialog into a spinner while the request runs.
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("informationid", mId);
        params.put("id", id);
        params.put("openid",PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.gallery.example/user/action/deleteInformationComment", params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        boolean deleted;
                        try {
                            // Only status 0 counts as deleted; any other status or an unparsable
                            // body leaves the dialog in its error state.
                            deleted = new JSONObject(response).getInt("status") == 0;
                        } catch (Exception e) {
                            deleted = false;
                        }
                        if (!deleted) {
                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            mSweetAlertDialog.setTitleText("删除失败");
                            return;
                        }
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mSweetAlertDialog.setTitleText("删除成功");
                        // The success state stays visible for 700 ms before the dialog closes and
                        // the list is reloaded, which drops the deleted row. The `Handler` posts
                        // to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSweetAlertDialog.dismiss();
                                fillCommentData();
                            }
                        }, 700);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mSweetAlertDialog.setTitleText("删除失败");
                    }
                });
    }

    /**
     * fill info data
     */
    private void fillInfoData(int id) {
        // The spinner starts here, and `onResponse` stops it before parsing; `onErrorResponse`
        // stops it too.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // The stored user id is sent so the server can report whether this user has praised or
        // collected the article.
        params.put("userid", PreferenceUtils.getIntData("userId")); // 登陆的userid
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getOneInformationPhone", params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        try {
                            InformationBean informationBean = VolleyUtil.formatJson(response,
                                    InformationBean.class);
                            if (informationBean.getStatus() == 0) {
                                InformationBean.MsgBean msgBean = informationBean.getMsg();
                                if (msgBean != null) {// info不为空
                                    int isPraiseInt = msgBean.getIsPraise();
                                    // Any non-zero value counts as true, for example 2 → praised.
                                    boolean isPraise = isPraiseInt == 0 ? false : true; // 是否点赞了
                                    int isCollectInt = msgBean.getIsCollect();
                                    boolean isCollect = isCollectInt == 0 ? false : true; // 是否收藏了
                                    // The bundle holds the share text, link and image; the link is
                                    // built from the article id.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "画廊资讯");
                                    bundle.putString("text", msgBean.getTitle());
                                    bundle.putString("url", "http://www.gallery.example/information/details?id=" +  id);
                                    bundle.putString("imageurl", msgBean.getPhoto3());

                                    // The counts and states are passed on only when a listener is
                                    // attached.
                                    if(mListener!=null)
                                    mListener.onFillDataSuccess(
                                            msgBean.getPraise(),
                                            msgBean.getCollectnum(), isPraise,
                                            isCollect, bundle);
                                    doFrontAndFollw(msgBean);
                                    tv_title_title.setText(msgBean.getTitle());
                                    tv_comment.setText(String.valueOf(msgBean.getComment()));
                                    tv_addtime.setText(msgBean.getAddtime());
                                    // The server HTML is wrapped in a body whose style makes
                                    // images full width. Every "45px" in the content is then
                                    // swapped for the width-based size; on a 1080-wide screen,
                                    // "font-size:45px" becomes "font-size:70px".
                                    String content = "<body><style>img{width:100%};iframe{width:10%}</style><br>"
                                            + msgBean.getContent().replace("45px",mFontSize)
                                            + "</body>";
                                    // The finished HTML is rendered as data; `onPageFinished` then
                                    // reveals the content and hides the loading text.
                                    wv_content.loadDataWithBaseURL("", content, "text/html", "utf-8", null);

                                }
                            } else {
                                // A non-zero status only raises a toast; the loading text stays up
                                // and the content stays hidden.
                                Logs.showToast("noData");
                            }
                        } catch (FormatJsonException fje) {
                            Logs.showToast(fje.toString());   // service 返回的不是json 数据
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        super.onErrorResponse(error);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A network failure leaves the content hidden and changes the loading text
                        // to a failure message.
                        tv_loading.setText("加载失败");
                    }
                });
    }

    private void doFrontAndFollw(InformationBean.MsgBean msgBean) {
        /**
         *  undefined 的情况判断
         */
        Object front = msgBean.getFront();
        if(front != null){
            try{
                JSONObject jsonObject = new JSONObject(front.toString());
                int frontId = jsonObject.getInt("id");
                Logs.d("bbb","frontId" +String.valueOf(frontId));
                this.frontTitle = jsonObject.getString("title");
                // An id above 0 shows the link and stores the id in its tag for `onClick`. For
                // example, {"id":12,"title":"A"} gives a visible link with tag 12 reading "上一篇：A";
                // an id of 0 or less hides it.
                if(frontId > 0){
                    tv_front.setVisibility(View.VISIBLE);
                    tv_front.setTag(frontId);
                    if(frontTitle != null ){
                        tv_front.setText("上一篇："+frontTitle);
                    }else tv_front.setText("上一篇");

                }else{
                    tv_front.setVisibility(View.GONE);
                    this.frontTitle = null;
                    tv_front.setTag(-1);
                }

            }catch (Exception e){
                // A bad JSON string or a missing key ends up here: the link is hidden, its title
                // cleared and its tag set to -1.
                this.frontTitle = null;
                tv_front.setTag(-1);
                tv_front.setVisibility(View.GONE);
            }
        }

        Object fllow = msgBean.getFllow();
        if(fllow != null){
            try{
                JSONObject jsonObject = new JSONObject(fllow.toString());
                int fllowId = jsonObject.getInt("id");
                Logs.d("bbb","fllowId" +String.valueOf(fllowId));
                this.fllowTiltle = jsonObject.getString("title");
                // Same rules as the previous-article link above, applied to the next-article link
                // and its tag.
                if(fllowId > 0){
                    tv_fllow.setVisibility(View.VISIBLE);
                    tv_fllow.setTag(fllowId);
                    if(fllowTiltle != null ){
                        tv_fllow.setText("下一篇："+fllowTiltle);
                    }else tv_fllow.setText("下一篇");

                }else{
                    tv_fllow.setVisibility(View.GONE);
                    this.fllowTiltle = null;
                    tv_fllow.setTag(-1);
                }
            }catch (Exception e){
                this.fllowTiltle = null;
                tv_fllow.setTag(-1);
                tv_fllow.setVisibility(View.GONE);
            }
        }



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wv_content != null) {
            try {
                // `clearCache(true)` also removes the disk cache before the WebView is destroyed;
                // any exception is only printed.
                wv_content.clearCache(true);
                wv_content.destroy();
            }catch (Exception e){
                System.out.println("后台no kills");
            }
        }
        Logs.d(DetailNewArticleFragment.class.getSimpleName(),"onDetach");

    }

    /**
     * 监听所有的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_front: /// 上一篇

                Object frontTag= tv_front.getTag();
                if(frontTag != null){
                    // The tag holds a boxed `Integer` set by `doFrontAndFollw`, and the cast
                    // unboxes it. The host is assumed to be `DetailActivity`, which is asked to
                    // show that article id.
                    int frontId = (int) frontTag;
                    DetailActivity detailActivity = (DetailActivity) getActivity();
                    detailActivity.initFragment(frontId,-1);
                }

                break;
            case R.id.tv_fllow: /// 下一篇
                Object fllowTag= tv_fllow.getTag();
                if(fllowTag != null){
                    // Same as the previous-article case, using the id stored on the next-article
                    // link.
                    int followId = (int) fllowTag;
                    DetailActivity detailActivity = (DetailActivity) getActivity();
                    detailActivity.initFragment(followId,-1);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh reloads only the article, not the comment list.
        fillInfoData(mId);

    }


    /**
     * Sheet item listener for one comment; `setData` must be called before the sheet is shown,
     * because `onClick` reads the stored bean.
     */
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener{

        private InfoCommentListBean.MsgBean msgBean;

        public void setData(InfoCommentListBean.MsgBean bean){
            this.msgBean = bean;

        }

        @Override
        public void onClick(int which) {
            // `which` is ignored because the sheet has only the delete item. The confirm dialog
            // shows the comment text and is stored in the field so `deleteComment` can change its
            // state. Confirming deletes the comment by its id.
            mSweetAlertDialog =   new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("删除评论:")
                            .setContentText(msgBean.getContent())
                            .setConfirmText("确认")
                            .setCancelText("取消")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    deleteComment(msgBean.getId());
                                }
                            });
            mSweetAlertDialog.show();

        }
    }


}
