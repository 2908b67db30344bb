/*
 * Shows the detail page of one customized artwork. It loads the work's title, photo, HTML body and
 * buyable goods from the server, renders the body in a WebView sized to the screen, and lists its
 * comments. onCreate reads the artwork and owner ids from the arguments. onCreateView binds the
 * views, then initView picks the font size and scale before fillData fires the detail and
 * comment-list requests, so showContent always sees those values set. Results reach the host
 * activity through OnFragmentInteractionListener, and comments are posted by sendComment or
 * deleted through an action sheet and a dialog kept in mSweetAlertDialog.
 */
package cn.calrevan.artclient.customized.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.WebDetailActivity;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_resource.dialog.ActionSheetDialog;
import cn.sl.lib_base.utils.CacheUtil;
import cn.calrevan.artclient.utils.CommonUtils;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.easemob.easeui.ui.EaseShowBigImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class CustomizedDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_photo;
    private WebView wv_content;
    private LinearLayout ll_pay;
    private TextView tv_photo_name;
    private int mGoodsId;
    private int mUserId;
    private ViewGroup ll_comment;
    private TextView tv_comment;
    /**
     * Reply markers sent with every comment by sendComment; onKeybordClose resets both to 0.
     */
    private int isBack, pId;
    /**
     * CSS size string chosen by initView from the screen height and substituted for every px size
     * in the content HTML.
     */
    private String mFontSize;
    /**
     * Photo URL from the detail response; while it is blank, tapping the photo does nothing.
     */
    private String mPhotourl;
    private View currentCommentViewGrop;
    /**
     * Shared by OnItemListener, which creates it, and deleteComment, which switches its type, so
     * deleteComment must run only after the dialog exists.
     */
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Percentage passed to WebView.setInitialScale; showContent also derives font size attributes
     * from it by adding 30.
     */
    private int mInitialScale;

    /**
     * Stores both ids in the arguments Bundle so they survive fragment recreation; onCreate reads
     * them back under the same keys.
     */
    public static CustomizedDetailFragment newInstance(int artworkId, int userId) {
        CustomizedDetailFragment fragment = new CustomizedDetailFragment();
        Bundle args = new Bundle();
        args.putInt("artworkId", artworkId);
        args.putInt("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomizedDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because the arguments are read without
        // a null check.
        Bundle args = getArguments();
        mGoodsId = args.getInt("artworkId");
        mUserId = args.getInt("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be bound before initView and fillData, because both write to them.
        View view = inflater.inflate(R.layout.fragment_customized_detail, container, false);
        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        ll_comment = (ViewGroup) view.findViewById(R.id.ll_comment);
        wv_content = (WebView) view.findViewById(R.id.wv_content);
        tv_photo_name = (TextView) view.findViewById(R.id.tv_photo_name);
        ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
        initView();
        fillData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails unless the host implements the listener, so mListener is set for as long
        // as the fragment is attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; fillDataFromNet checks for null before calling the listener.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        /**
         * fillDataFromNet always passes 0, 0 and false for the first three values; only isCollect
         * and the share bundle carry fetched data.
         */
        void onFillDataSuccess(int come, int fabulous, boolean isAttention, boolean isCollect, Bundle shareBundle);

        void onCommentSuccess();
    }

    protected OnFragmentInteractionListener mListener;


    /**
     * An openid of -1 means the user is not logged in, so a login prompt is shown and no request
     * is sent. Otherwise the token, owner id, artwork id, content and reply markers go out as GET
     * parameters. Status 0 reloads the comment list and notifies the host.
     */
    public void sendComment(String content) {
        HashMap<String, Object> params = new HashMap<>();
        int openid = PreferenceUtils.getIntData("openid");
        if (openid == -1) {
            UIUtils.showLoginDialog(getActivity(), "请先登录后进行评论");
        } else {
            params.put("openid", openid);
            params.put("token", PreferenceUtils.getStringData("token"));
            params.put("toUserId", mUserId);
            params.put("id", mGoodsId);
            params.put("content", content);
            params.put("pid", pId);
            params.put("isBack", isBack);
            // The callback runs later, when Volley delivers the response; any parse error is only
            // logged.
            VolleyUtil.requestGET("https://api.artshop.example/user/action/userCustomizedComment", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject dataObject = new JSONObject(response);
                        int status = dataObject.getInt("status");
                        if (status == 0) {
                            UIUtils.showToast(getActivity(), "评论成功");
                            fillCommentData();
                            mListener.onCommentSuccess();
                        } else {
                            UIUtils.showToast(getActivity(), "评论失败");
                        }
                    } catch (Exception e) {
                        Logs.showToast(e.toString());
                    }
                }
            });
        }
    }

    public void onKeybordOpen() {
        Logs.showToast("onKeybordOpen");
    }

    /**
     * Restores the default hint and zeroes isBack and pId, so the next comment is sent as a
     * top-level comment. It writes through a static field of CustomizedDetailActivity.
     */
    public void onKeybordClose() {
        Logs.showToast("onKeybordClose");
        CustomizedDetailActivity.et_comment.setHint("写评论...");
        CustomizedDetailActivity.et_comment.requestFocus();
        isBack = 0;
        pId = 0;
    }

    /**
     * Requests the artwork details, fills the title, photo, WebView body and pay rows, then builds
     * the share bundle for the host. Nothing happens unless the status is 0 and msg is present.
     */
    private void fillDataFromNet() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mGoodsId);
        int openid = PreferenceUtils.getIntData("openid");
        params.put("openid", openid);
        VolleyUtil.requestGET("https://api.artshop.example/index/show/customizedDetails", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    CustomizedDetailBean customizedDetailBean = VolleyUtil.formatJson(response, CustomizedDetailBean.class);
                    int status = customizedDetailBean.getStatus();
                    if (status == 0) {
                        CustomizedDetailBean.MsgBean msgBean = customizedDetailBean.getMsg();
                        if (msgBean == null) return;
                        boolean isCollect = false;
                        int isCollectInt = msgBean.getIsCollect();
                        // Any nonzero value counts as collected; for example, 2 gives true.
                        if (isCollectInt == 0) {
                            isCollect = false;
                        } else {
                            isCollect = true;
                        }
                        tv_photo_name.setText(msgBean.getTitle());
                        mPhotourl = msgBean.getImg();
                        Glide.with(CustomizedDetailFragment.this).
                                load(mPhotourl).into(iv_photo);
                        // The share image is the first good's photo with "thump_" removed. A null
                        // or empty goods list, or a blank first photo, falls back to the fixed
                        // logo URL.
                        List<CustomizedDetailBean.MsgBean.GoodsBean> goods = msgBean.getGoods();
                        String sharePhoto;
                        if (goods != null && goods.size() > 0) {
                            String photo = goods.get(0).getPhoto();
                            if (StringUtils.isNotBlank(photo)) {
                                sharePhoto = getBigPhotoUrl(goods.get(0).getPhoto());
                            } else {
                                sharePhoto = "http://www.artshop.example/images/logo.png";
                            }
                        } else {
                            sharePhoto = "http://www.artshop.example/images/logo.png";
                        }
                        showContent(msgBean.getContent());
                        showPay(msgBean);
                        Bundle bundle = new Bundle();
                        // The share bundle uses the keys url, title, text and imageurl; text falls
                        // back to a fixed label when the title is blank.
                        bundle.putString("url", "http://www.artshop.example/share/#/detailArticle?id=" + mGoodsId + "&userid=" + mUserId);
                        bundle.putString("title", msgBean.getTitle());
                        String shareContent = msgBean.getTitle();
                        if (StringUtils.isBlank(shareContent)) {
                            shareContent = "画廊定制";
                        }
                        bundle.putString("text", shareContent);
                        bundle.putString("imageurl", sharePhoto);
                        if (mListener != null)
                            mListener.onFillDataSuccess(0, 0, false, isCollect, bundle);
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

    /**
     * Appends one pay row per good to ll_pay, and returns without adding rows when the goods list
     * is null.
     */
    private void showPay(CustomizedDetailBean.MsgBean msgBean) {
        List<CustomizedDetailBean.MsgBean.GoodsBean> goodsBeens = msgBean.getGoods();
        if (goodsBeens == null) return;
        for (final CustomizedDetailBean.MsgBean.GoodsBean goodsBean : goodsBeens) {
            addPayView(goodsBean);
        }
    }

    /**
     * Inflates one pay row; a blank name, photo or price leaves that part of the layout at its
     * default.
     */
    private void addPayView(final CustomizedDetailBean.MsgBean.GoodsBean goodsBean) {
        View view = View.inflate(getActivity(), R.layout.item_customized_url, null);
        TextView tv_art_name = (TextView) view.findViewById(R.id.tv_art_name);
        TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        View tv_pay = view.findViewById(R.id.tv_pay);
        String name = goodsBean.getName();
        if (StringUtils.isNotBlank(name)) {
            tv_art_name.setText(name);
        }
        String photo = goodsBean.getPhoto();
        if (StringUtils.isNotBlank(photo)) {
            iv_photo.setImageURI(Uri.parse(photo));
        }
        String price = goodsBean.getPrice();
        if (StringUtils.isNotBlank(price)) {
            // Adds two decimals to whole prices: "25" shows as "25.00元", while "25.5" stays
            // "25.5元".
            if (!price.contains(".")) {
                price += ".00";
            }
            tv_price.setText(price + "元");
        }
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay button opens the good's own URL in WebDetailActivity.
                Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                intent.putExtra("url", goodsBean.getUrl());
                startActivity(intent);
            }
        });
        ll_pay.addView(view);
    }

    /**
     * Rewrites sizes in the server HTML before loading it, so content must not be null. Decimal px
     * values are replaced before integer ones, so "1.5px" is swapped whole instead of leaving "1."
     * in front of a new size. For example, with mFontSize "50px", "font-size:14px" becomes
     * "font-size:50px".
     */
    private void showContent(String content) {
        String replace = content.replace("12px", mFontSize);
        replace = replace.replaceAll("[0-9]*\\.[0-9]+px", mFontSize);
        replace = replace.replaceAll("[0-9]+px", mFontSize);
        // Font size attributes of one or two digits become the scale plus 30; for example,
        // size="3" becomes size="110" when mInitialScale is 80.
        replace = replace.replaceAll("size=\"[0-9]{1,2}\"", "size=\"" + (mInitialScale + 30) + "\"");
        // The inline style forces images and iframes to the full WebView width.
        String content_new = "<body>" +
                "<style>img{width:100%};iframe{width:100%}</style><br>" + replace + "</body>";
        // Wraps every paragraph's content in a font tag with the chosen size, so paragraphs
        // without their own px size are also scaled.
        content_new = content_new.replace("<p>", "<p><font style=\"font-size: " + mFontSize + "\">").replace("</p>", "</font></p>");

        Logs.i("adf", content_new);
        // Loads the HTML as a string with an empty base URL and UTF-8 text.
        wv_content.loadDataWithBaseURL("", content_new, "text/html", "utf-8", null);
    }

    /**
     * Maps the display height in pixels, with width as a tiebreak, to a font size and initial
     * scale. For example, 1080x1920 gives "55px" and 90, 720x1280 gives "50px" and 80, and any
     * height from 960 to 1079 gives "12px" and 60. It must run before initWebView, which reads
     * mInitialScale.
     */
    private void initView() {
        iv_photo.setOnClickListener(this);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Logs.i("info", "width:" + width + " height:" + height);
        Logs.showToast("width:" + width + " height:" + height);
        if (height < 540) {
            mFontSize = "10px";
            mInitialScale = 50;
        } else if (height >= 540 && height < 960) {
            mFontSize = "12px";
            mInitialScale = 50;
        } else if (height >= 960 && height < 1080) {
            if (width >= 540) {
                mFontSize = "12px";
            } else {
                mFontSize = "12px";
            }
            mInitialScale = 60;
        } else if (height >= 1080 && height < 1280) {
            mFontSize = "40px";
            mInitialScale = 70;
        } else if (height >= 1280 && height < 1920) {
            if (width >= 720) {
                mFontSize = "50px";
            } else {
                mFontSize = "46px";
            }
            mInitialScale = 80;
        } else if (height >= 1920) {
            if (width >= 1080) {
                mFontSize = "55px";
            } else {
                mFontSize = "50px";
            }
            mInitialScale = 90;
        }
        initWebView();
    }

    /**
     * Sets single-column layout, the initial scale computed in initView, zoom support and UTF-8 as
     * the default encoding.
     */
    private void initWebView() {
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv_content.setInitialScale(mInitialScale);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onPageFinished");
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logs.d(WebView.class.getSimpleName(), "onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Returning true stops the WebView from navigating when a link inside the content is
            // tapped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "shouldOverrideUrlLoading");
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onLoadResource:" + url);
                super.onLoadResource(view, url);
            }
        });
    }

    /**
     * Removes every "thump_" in the URL; for example, ".../thump_a.jpg" becomes ".../a.jpg". A
     * null URL throws inside the try, and the exception is swallowed, so null is returned.
     */
    private String getBigPhotoUrl(String url) {
        try {
            url = url.replace("thump_", "");
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * Tapping the photo opens the large-image viewer. The file name is the last path segment of
     * the full-size URL; if that file exists in the cache directory, a local Uri is passed,
     * otherwise the remote path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                if (StringUtils.isBlank(mPhotourl)) break;
                Intent intent = new Intent(getActivity(), EaseShowBigImageActivity.class);
                String[] strs = getBigPhotoUrl(mPhotourl).split("/");
                // For example, ".../img/thump_a.jpg" is looked up in the cache as "a.jpg".
                File file = new File(CacheUtil.getCachePath(), strs[strs.length - 1]);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra("uri", uri);
                } else {
                    intent.putExtra("remotepath", getBigPhotoUrl(mPhotourl));
                }
                getActivity().startActivity(intent);
                break;
            case R.id.tv_content:
                Intent intent1 = new Intent(getActivity(), ArtistDetailActivity.class);
                intent1.putExtra("userid", mUserId);
                getActivity().startActivity(intent1);
                break;

            default:
                break;
        }
    }

    /**
     * Starts two independent requests whose responses can arrive in either order.
     */
    private void fillData() {
        fillDataFromNet();
        fillCommentData();
    }

    /**
     * Fetches the comment list for this artwork. It is called on first load, after posting a
     * comment and after deleting one.
     */
    private void fillCommentData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mGoodsId);
        VolleyUtil.requestGET("https://api.artshop.example/index/show/getCustomizedCommentList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                doResponseCommentList(response);
            }
        });
    }

    /**
     * Every failure path, whether a bad status, an empty list or unparsable JSON, clears the list
     * and shows "(0)".
     */
    private void doResponseCommentList(String response) {
        try {
            CustomizedDetailCommentListBean customizedDetailCommentListBean = VolleyUtil.formatJson(response, CustomizedDetailCommentListBean.class);
            int status = customizedDetailCommentListBean.getStatus();
            if (status == 0) {
                List<CustomizedDetailCommentListBean.MsgBean> msgBeans = customizedDetailCommentListBean.getMsg();
                if (msgBeans != null && msgBeans.size() > 0) {
                    ll_comment.removeAllViews();
                    // Reset before rebuilding, because addCommentViews increments it once per row;
                    // three comments show "(3)".
                    commentNum = 0;
                    addCommentViews(msgBeans, ll_comment, false, null);
                    tv_comment.setText("(" + commentNum + ")");
                } else {
                    ll_comment.removeAllViews();
                    tv_comment.setText("(0)");
                }
            } else {
                ll_comment.removeAllViews();
                tv_comment.setText("(0)");
            }
        } catch (FormatJsonException e) {
            ll_comment.removeAllViews();
            tv_comment.setText("(0)");
        }
    }

    private int commentNum;

    /**
     * Inflates one row per comment into the given group and counts it in commentNum. isChild and
     * pMsgBean are only passed on to fillViewData; the shown call passes false and null.
     */
    private void addCommentViews(List<CustomizedDetailCommentListBean.MsgBean> msgBeans, ViewGroup viewGroup,
                                 boolean isChild, CustomizedDetailCommentListBean.MsgBean pMsgBean) {
        for (CustomizedDetailCommentListBean.MsgBean msgBean : msgBeans) {
            View view = View.inflate(getActivity(), R.layout.item_detail_comment_list, null);
            commentNum++;
            fillViewData(msgBean, view, isChild, pMsgBean);
            viewGroup.addView(view);
        }
    }

    /**
     * Binds one comment row and hides its reply button. The avatar is loaded with Glide as a
     * bitmap and shown as a circle, using the default icon when the face URL is blank.
     */
    void fillViewData(final CustomizedDetailCommentListBean.MsgBean msgBean, View view, boolean isChild,
                      CustomizedDetailCommentListBean.MsgBean pMsgBean) {
        final ImageView iv_user_icon = (ImageView) view.findViewById(R.id.iv_user_icon);
        final TextView tv_back = (TextView) view.findViewById(R.id.tv_back);
        TextView tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        TextView tv_addtime = (TextView) view.findViewById(R.id.tv_good);
        View tv_reply = view.findViewById(R.id.tv_reply);
        TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);

        tv_reply.setVisibility(View.GONE);
        tv_addtime.setText(CommonUtils.getDtime(msgBean.getAddtime()));
        tv_my_name.setText(msgBean.getUsername());
        tv_comment_content.setText(msgBean.getContent());
        String face = msgBean.getFace();
        if (StringUtils.isBlank(face)) {
            Glide
                    .with(this)
                    .load(R.mipmap.me_default_icon)
                    .asBitmap()
                    .centerCrop()
                    .into(new BitmapImageViewTarget(iv_user_icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The bitmap is wrapped in a circular drawable, so the avatar is drawn
                            // round instead of square.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_user_icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        } else {
            Glide.with(this).load(face).
                    asBitmap()
                    .placeholder(R.mipmap.me_default_icon)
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
        // Tapping the avatar opens the commenter's artist page.
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ArtistDetailActivity.class);
                intent.putExtra("userid", msgBean.getFrom_userid());
                intent.putExtra("username", msgBean.getUsername());
                startActivity(intent);

            }
        });
        // 评论者本人或作品作者点击评论可删除
        final int myUserid = PreferenceUtils.getIntData("userId");
        // The current user comes from the "userId" preference; rows that match neither the
        // commenter nor the artwork owner get no click listener, so tapping them does nothing.
        if (msgBean.getFrom_userid() == myUserid || myUserid == mUserId) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds an action sheet with a single red delete item; the listener carries
                    // the tapped comment's bean.
                    final ActionSheetDialog builder = new ActionSheetDialog(getActivity()).builder();
                    final OnItemListener listen = new OnItemListener();
                    ArrayList<String> sItems = new ArrayList<String>();
                    sItems.add("删除");
                    listen.setData(msgBean);
                    builder.clear();
                    builder.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, listen);
                    builder.setCancelable(false).setCanceledOnTouchOutside(true).show();
                }
            });
        }
    }

    /**
     * Holds the bean set through setData before the sheet is shown, and ignores which because the
     * sheet has only one item. Confirming calls deleteComment and then reloads the list right
     * away.
     */
    class OnItemListener implements ActionSheetDialog.OnSheetItemClickListener {
        private CustomizedDetailCommentListBean.MsgBean msgBean;

        public void setData(CustomizedDetailCommentListBean.MsgBean bean) {
            msgBean = bean;
        }

        @Override
        public void onClick(int which) {
            // Stored in the field, so deleteComment and its callbacks can switch this same dialog
            // to the progress, error or success state.
            mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("删除评论:")
                    .setContentText(msgBean.getContent())
                    .setConfirmText("确认")
                    .setCancelText("取消")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(final SweetAlertDialog sweetAlertDialog) {
                            deleteComment(msgBean.getId());
                            fillCommentData();
                        }
                    });
            mSweetAlertDialog.show();
        }
    }

    /**
     * Puts the shared dialog into the progress state and sends the delete request. A missing or
     * unparsable status becomes -1 and is treated as a failure, leaving the dialog open with an
     * error title.
     */
    private void deleteComment(int commentId) {
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        HashMap<String, Object> params = new HashMap<>();
        params.put("articleId", mGoodsId);
        params.put("id", commentId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artshop.example/user/action/deleteCustomizedComment", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                int status;
                try {
                    status = new JSONObject(response).getInt("status");
                } catch (Exception e) {
                    status = -1;
                }
                if (status != 0) {
                    mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mSweetAlertDialog.setTitleText("删除失败");
                    return;
                }
                mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mSweetAlertDialog.setTitleText("删除成功");
                fillCommentData();
                // Volley delivers callbacks on the main thread, so this Handler posts there; after
                // 700 ms the success state is dismissed and the list is fetched once more.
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

}
