/*
 * Shows one news item inside the detail screen and lets the user read, refresh and manage its
 * comments. onCreateView binds the views, picks a CSS font size and WebView zoom from the screen
 * width, then requests the article and its comment list. The article response passes praise and
 * collect counts, flags and share data to the host listener, fills the previous/next links and
 * loads the HTML body into the WebView, whose page-finished callback swaps the loading text for
 * the content. Comments become one inflated row each; the user's own rows open a delete sheet,
 * then a confirm dialog, then a delete request and a reload.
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

public class DetailInformationFragment extends BaseDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";
    private WebView wv_content;
    /**
     * Item id read from the arguments in onCreate and sent as "id" in the article, comment-list,
     * comment-post and delete requests; it stays 0 when no arguments were set.
     */
    private int mId;
    private TextView tv_loading;
    private View ll_content;
    private TextView tv_title_title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_fllow;
    private TextView tv_front;
    private TextView tv_addtime;
    /**
     * Number of rows added during the latest comment-list rebuild; reset to 0 before each rebuild
     * and then written to tv_comment.
     */
    private int commentNum;
    private ViewGroup ll_comment;
    private TextView tv_comment;
    private int pId;
    private int isBack;
    /**
     * Created anew each time the delete sheet item is tapped; deleteComment and its callbacks use
     * it, so they depend on OnItemListener.onClick having run first.
     */
    private SweetAlertDialog mSweetAlertDialog;
    private int mUserId;
    /**
     * CSS size that replaces each "45px" in the article HTML; set in initView, which runs before
     * the article request is issued.
     */
    private String mFontSize;
    private String fllowTiltle;
    private String frontTitle;
    private View scrollview;
    /**
     * Percent passed to WebView.setInitialScale; every screen width falls into one of initView's
     * branches, so this default is always overwritten before initWebView reads it.
     */
    private int mInitialScale = 100;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param id Id of the news item to show.
     * @return A new instance of fragment DetailInformationFragment.
     */
    public static DetailInformationFragment newInstance(int id) {
        DetailInformationFragment fragment = new DetailInformationFragment();
        Bundle args = new Bundle();
        // The id is stored under ARG_PARAM1 in the fragment arguments, which onCreate reads back
        // into mId.
        args.putInt(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mId keeps its default of 0 and every request asks for id 0.
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // initView must come before fillData: it sets mFontSize and the WebView client used when
        // the article arrives, and hides the content until the page finishes loading.
        initView();
        fillData();
        return view;
    }

    /**
     * Two independent requests; both write tv_comment (the article's comment field versus the
     * number of rendered rows), so whichever response arrives last decides the label.
     */
    private void fillData() {
        fillInfoData(mId);
        fillCommentData();
    }

    @Override
    public void sendComment(String content) {
        HashMap<String, Object> params = new HashMap<>();
        // An openid of -1 is treated as logged out: a login dialog is shown and no request is
        // sent.
        int openid = PreferenceUtils.getIntData("openid");
        if (openid == -1) {
            UIUtils.showLoginDialog(getActivity(), "请先登录后进行评论");
            return;
        }
        params.put("openid", openid);
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("id", mId);
        params.put("content", content);
        // Sends openid, token, item id and text as GET parameters; status 0 updates the host's
        // count and refetches the list, status 1 shows a login-timeout dialog, and any other
        // status or parse error only reaches Logs.showToast.
        VolleyUtil.requestGET("https://api.artsite.example/user/action/userInformationComment", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("status")==0){
                        UIUtils.showToast(getActivity(), "评论成功");
                        mListener.onCommentSuccess();//修改界面评论数量
                        fillCommentData();
                    }else if(1==jsonObject.getInt("status")){
                        UIUtils.showLoginDialog(getActivity(), "登录超时");
                        return;
                    }
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }

            }
        });

    }

    @Override
    public void onKeybordOpen() {
        Logs.showToast("onKeybordOpen");
    }

    @Override
    public void onKeybordClose() {
        Logs.showToast("onKeybordClose");
        DetailActivity.et_comment.setHint("写评论...");
        DetailActivity.et_comment.requestFocus();
        isBack = 0;
        pId = 0;
    }

    private void initView() {
        // Content stays hidden and the loading text visible until the WebView's onPageFinished
        // swaps them.
        ll_content.setVisibility(View.GONE);
        tv_loading.setVisibility(View.VISIBLE);
        tv_fllow.setOnClickListener(this);
        tv_front.setOnClickListener(this);
        initSwipeRefreshLayout();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Logs.i("info", "width:" + width + " height:" + height);
        Logs.showToast("width:" + width + " height:" + height);
        // Buckets by pixel width, for example 720 gives "55px" at scale 50, 1080 gives "70px" at
        // scale 70, and 1440 gives "50px" at scale 100; each int width matches exactly one branch.
        if (width < 540) {
            mFontSize = "50px";
            mInitialScale = 50;
        } else if ((width >= 540) && (width < 960)) {
            mFontSize = "55px";
            mInitialScale = 50;
        } else if ((width >= 960) && (width < 1080)) {
            mFontSize = "60px";
            mInitialScale = 60;
        } else if ((width >= 1080) && (width < 1280)) {
            mFontSize = "70px";
            mInitialScale = 70;
        } else if ((width >= 1280)) {
            mFontSize = "50px";
            mInitialScale = 100;
        }

        // initWebView reads mInitialScale, so it has to run after the width branches.
        initWebView();

    }




    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in while travelling from -100 to 100 pixels.
        mSwipeRefreshLayout.setProgressViewOffset(true,-100,100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);

    }

    private void initWebView() {
        WebSettings webSettings = wv_content.getSettings();
        // SINGLE_COLUMN fits the content to the view width; with zoom turned off the initial scale
        // set below stays in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_content.setInitialScale(mInitialScale);//刚开始显示时候页面比例
        webSettings.setSupportZoom(false);//设置webview不支持缩放
        webSettings.setDefaultTextEncodingName("utf-8");//设置webview编码为utf8
        wv_content.setWebViewClient(new  WebViewClient() {
            //开始加载页面
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logs.d(WebView.class.getSimpleName(), "onPageStarted");
            }

            //完成加载页面
            @Override
            public void onPageFinished(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onPageFinished");
                super.onPageFinished(view, url);
                // Once a page has finished loading the swipe gesture is disabled, so onRefresh can
                // no longer fire from a pull after the article is shown.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                tv_loading.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }

            //加载错误的
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // On a load error the content stays hidden, the loading text reports the failure,
                // and the swipe gesture is disabled as well.
                tv_loading.setText("加载失败");
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }

            //url跳转监听
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "shouldOverrideUrlLoading");
                // Returning true keeps the WebView from navigating when a link in the article is
                // tapped; the tap is only logged.
                return true;
            }
            //加载资源
            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onLoadResource:"+url);
                super.onLoadResource(view, url);
            }
        });
    }
    /**
     * 获取评论数据
     */
    private void fillCommentData() {
        HashMap<String, Object> params = new HashMap<>();
        // The list is fetched by item id alone, with no login parameters.
        params.put("id", mId);
        VolleyUtil.requestGET("https://api.artsite.example/user/show/getInformationCommentList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                doResponseCommentList(response);
            }
        });
    }
    /**
     * 解析评论列表数据
     *
     * @param response
     */
    private void doResponseCommentList(String response) {
        try {
            // Every failure path, meaning a parse error, a non-zero status or an empty or null
            // list, clears the container and shows 0.
            InfoCommentListBean infoCommentListBean = VolleyUtil.formatJson(response, InfoCommentListBean.class);
            if (infoCommentListBean.getStatus() == 0) {
                List<InfoCommentListBean.MsgBean> msgBeans = infoCommentListBean.getMsg();
                if (msgBeans != null && msgBeans.size() > 0) {
                    // The container is cleared and the counter reset before rebuilding, so a
                    // reload after posting or deleting does not duplicate rows.
                    ll_comment.removeAllViews();
                    commentNum = 0;
                    try {
                        // An exception stops adding rows and is ignored; the label then shows
                        // commentNum as it stood when the exception was thrown.
                        addCommentViews(msgBeans, ll_comment);
                    } catch (Exception e) {}
                    tv_comment.setText(String.valueOf(commentNum));
                }else{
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

    /**
     * 添加评论布局
     *
     * @param msgBeans
     * @param viewGroup
     */
    private void addCommentViews(List<InfoCommentListBean.MsgBean> msgBeans, ViewGroup viewGroup) {

        for (final InfoCommentListBean.MsgBean msgBean : msgBeans) {
            // One row per entry, in list order, each counted before its data is filled and it is
            // attached.
            View view = View.inflate(getActivity(), R.layout.item_detail_comment_list, null);
            commentNum += 1;
            fillViewData(msgBean,view);
            viewGroup.addView(view);
        }
    }

    void fillViewData(final InfoCommentListBean.MsgBean msgBean, View view) {
        final ImageView iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
        TextView tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        // The view with id tv_good holds the add time; this local shadows the field of the same
        // name.
        TextView tv_addtime = (TextView) view.findViewById(R.id.tv_good);
        TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
        //移除回复
        TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        // The reply action is hidden on every row.
        tv_reply.setVisibility(View.GONE);
        tv_addtime.setText(msgBean.getAddtime());
        tv_my_name.setText(msgBean.getUsername());
        tv_comment_content.setText(msgBean.getContent());
        String face = msgBean.getFace();
        // A null, empty or whitespace-only face loads the bundled default icon; otherwise the face
        // string is loaded as an image source, and both paths crop to the center and draw a
        // circular drawable.
        if(StringUtils.isBlank(face)) {
            Glide.with(this)
                    .load(R.mipmap.me_default_icon)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(iv_user_icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_user_icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }else {
            Glide.with(this)
                    .load(face)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(iv_user_icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_user_icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        int myUserid = PreferenceUtils.getIntData("userId");
        // Only rows whose from_userid equals the stored "userId" get a click listener; other
        // users' rows are not clickable.
        if (msgBean.getFrom_userid() == myUserid) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheetDialog builder = new ActionSheetDialog(getActivity())
                            .builder();
                    // Carries this row's bean to the single sheet item so the confirm dialog knows
                    // which comment to delete.
                    OnItemListener listen = new OnItemListener();
                    List<String> strings = new ArrayList<>();
                    strings.add("删除");
                    listen.setData(msgBean);
                    builder.clear();
                    builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, listen);
                    // Back does not dismiss the sheet, but a touch outside it does.
                    builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                }
            });
        }

    }

    private void deleteComment(int id) {
        // The confirm dialog is reused: it turns into a progress spinner now and into a success or
        // error state when the response arrives.
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        HashMap<String, Object> params = new HashMap<>();
        // Both the item id and the comment id are sent, together with the login pair.
        params.put("informationid", mId);
        params.put("id", id);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artsite.example/user/action/deleteInformationComment", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // Starting at -1 sends a parse failure down the failure branch.
                int status = -1;
                try {
                    status = new JSONObject(response).getInt("status");
                } catch (Exception e) {
                    Logs.showToast(e.toString());
                }
                if (status != 0) {
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mSweetAlertDialog.setTitleText("删除失败");
                    return;
                }
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mSweetAlertDialog.setTitleText("删除成功");
                // Waits 700 ms so the success state is visible before dismissing and reloading;
                // the isAdded check skips both if the fragment was detached during the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unless the page has been left by then.
                        if (!isAdded()) {
                            return;
                        }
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
     * Inner class, so it can reach mSweetAlertDialog and deleteComment; setData must be called
     * before onClick because onClick reads msgBean.
     */
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener{
        private InfoCommentListBean.MsgBean msgBean;

        public void setData(InfoCommentListBean.MsgBean msgBean) {
            this.msgBean = msgBean;

        }

        @Override
        public void onClick(int which) {
            // The item index is ignored since the sheet holds a single delete item.
            mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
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

    private void fillInfoData(final int id) {
        // The spinner starts here; the success, parse-failure and network-error paths all turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        // The stored userId is sent with the item id; the response's isPraise and isCollect values
        // are read as booleans below.
        params.put("userid", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.artsite.example/user/show/getOneInformationPhone", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);

                try {
                    InformationBean informationBean = VolleyUtil.formatJson(response, InformationBean.class);
                    if (informationBean.getStatus() == 0) {
                        InformationBean.MsgBean msgBean = informationBean.getMsg();
                        if (msgBean != null) {
                            //是否点赞
                            int isPraiseInt = msgBean.getIsPraise();
                            boolean isPraise;
                            // Any non-zero value counts as true, so 2 gives true and 0 gives
                            // false.
                            if (isPraiseInt == 0) {
                                isPraise = false;
                            } else {
                                isPraise = true;
                            }
                            //是否收藏
                            int isCollectInt = msgBean.getIsCollect();
                            boolean isCollect;
                            if (isCollectInt == 0) {
                                isCollect = false;
                            } else {
                                isCollect = true;
                            }
                            // Share data: a fixed title label, the article title as text, a web
                            // page address built from the id, and photo3 as the image.
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "艺库网资讯");
                            bundle.putString("text", msgBean.getTitle());
                            bundle.putString("url", "http://www.artsite.example/information/details?id="+id);
                            bundle.putString("imageurl", msgBean.getPhoto3());
                            if (mListener!=null){
                                mListener.onFillDataSuccess(msgBean.getPraise(), msgBean.getCollectnum(), isPraise, isCollect, bundle);
                            }

                            doFrontAndFollw(msgBean);
                            tv_title_title.setText(msgBean.getTitle());
                            //评论数量
                            tv_comment.setText(String.valueOf(msgBean.getComment()));
                            tv_addtime.setText(msgBean.getAddtime());
                            // Wraps the body with a style that stretches images to full width and
                            // replaces every "45px", so "font-size:45px" becomes "font-size:70px"
                            // on a 1080-pixel-wide screen.
                            String content = "<body><style>img{width:100%};iframe{width:10%}</style><br>" + msgBean.getContent().replace("45px", mFontSize) + "</body>";
                            // An empty base URL and no history URL; onPageFinished then reveals
                            // the content.
                            wv_content.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
                        }
                    } else {
                        // A non-zero status leaves the loading text showing and the content
                        // hidden.
                        Logs.showToast("noData");
                    }
                } catch (FormatJsonException fje) {
                    Logs.showToast(fje.toString());
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves the content hidden with the loading text reporting the
                // failure.
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                tv_loading.setText("加载失败");
            }
        });
    }



    /**
     * 处理上一篇和下一篇显示的逻辑
     * @param msgBean
     */
    private void doFrontAndFollw(InformationBean.MsgBean msgBean) {
        // front and fllow are each turned into a JSON object with "id" and "title" and handled the
        // same way; a null value leaves that link as it was.
        Object front = msgBean.getFront();
        if(front!=null){
            try {
                //上一篇
                JSONObject jsonObject = new JSONObject(front.toString());
                int frontId = jsonObject.getInt("id");
                Logs.d("bbb", "frontId" + String.valueOf(frontId));
                frontTitle = jsonObject.getString("title");
                // A positive id shows the link and stores the id in its tag for onClick; zero or
                // negative hides it and stores -1.
                if (frontId > 0) {
                    tv_front.setVisibility(View.VISIBLE);
                    tv_front.setTag(frontId);
                    if (frontTitle != null) {
                        tv_front.setText("上一篇：" + frontTitle);
                    } else {
                        tv_front.setText("上一篇");
                    }
                } else {
                    tv_front.setVisibility(View.GONE);
                    frontTitle = null;
                    tv_front.setTag(-1);
                }
            } catch (Exception e) {
                frontTitle = null;
                tv_front.setTag(-1);
                tv_front.setVisibility(View.GONE);
            }
        }
        Object fllow = msgBean.getFllow();
        if (fllow != null) {
            try {
                //下一篇
                JSONObject jsonObject = new JSONObject(fllow.toString());
                int fllowId = jsonObject.getInt("id");
                Logs.d("bbb", "fllowId" + String.valueOf(fllowId));
                fllowTiltle = jsonObject.getString("title");
                if (fllowId > 0) {
                    tv_fllow.setVisibility(View.VISIBLE);
                    tv_fllow.setTag(fllowId);
                    if (fllowTiltle != null) {
                        tv_fllow.setText("下一篇：" + fllowTiltle);
                    } else {
                        tv_fllow.setText("下一篇");
                    }
                } else {
                    tv_fllow.setVisibility(View.GONE);
                    fllowTiltle = null;
                    tv_fllow.setTag(-1);
                }
            } catch (Exception e) {
                fllowTiltle = null;
                tv_fllow.setTag(-1);
                tv_fllow.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the WebView cache, including disk files, then destroys it; any exception is only
        // printed.
        if(wv_content!=null){
            try {
                wv_content.clearCache(true);
                wv_content.destroy();
            } catch (Exception e) {
                System.out.println("后台no kills");
            }
        }
        Logs.d(DetailInformationFragment.class.getSimpleName(), "onDetach");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_front:
                // A hidden link cannot be tapped, so a tag read here is normally the positive id
                // set in doFrontAndFollw; the host DetailActivity is asked via initFragment to
                // show that id.
                Object o = tv_front.getTag();
                if (o != null) {
                    // The tag holds an Integer, which is unboxed here.
                    int frontId = (int) o;
                    DetailActivity detailActivity = (DetailActivity) getActivity();
                    detailActivity.initFragment(frontId, -1);
                }
                break;
            case R.id.tv_fllow:
                Object o1 = tv_fllow.getTag();
                if (o1 != null) {
                    int followId = (int) o1;
                    DetailActivity detailActivity = (DetailActivity) getActivity();
                    detailActivity.initFragment(followId, -1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        fillInfoData(mId);
    }


}
