/*
 * Fills the course introduction page from the CourseDetailInfoBean stored in the arguments: title,
 * score, view count, tags, category, price block, author avatar and stats, and the HTML
 * introduction shown in a WebView. All of the data is read when the view is set up, and
 * loadRemoteData does nothing. initializeUI binds the views through initViews, attaches the
 * author-area click handler in bindListeners, then fills each widget. If the arguments or their
 * "data" entry are missing, it returns before binding anything. Tapping the author area opens that
 * author's space through RouterUtil.
 */
package cn.sl.module_course.business.courseDetail.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_base.utils.StringUtil;
import cn.sl.lib_component.CourseDetailInfoBean;
import cn.sl.module_course.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 课程简介
 */

public class CourseDetailIntroduceFragment extends BaseLazyLoadViewPagerFragment {

    /**
     * Host context, set in onAttach; it backs the tag list's layout manager, Glide, and the
     * resources for the round avatar.
     */
    Context mContext;

    TextView courseDetailIntroduceTitleTV;
    TextView courseDetailTypeTV;
    TextView courseDetailAuthorCourseInfoTV;
    RecyclerView courseDetailTypeRV;
    TextView courseDetailScoreTV;
    TextView courseDetailWatchedTimesTV;
    TextView courseDetailPriceTV;
    TextView courseDetailOriginalPriceTV;
    View nowPriceLayout;
    View originalPriceLayout;
    TextView courseDetailFreePriceTV;
    WebView courseDetailInfoWebView;
    ImageView courseDetailAuthorPicIV;
    TextView courseDetailAuthorNameTV;
    View courseDetailAuthorInfoLayout;

    /**
     * An empty public constructor lets the framework recreate the fragment from its arguments.
     */
    public CourseDetailIntroduceFragment() {

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigns mContext only below API 23; onAttach(Context) assigns it on newer levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.mContext = activity;
        }
    }

    /**
     * Stores the bean under "data"; both initializeUI and the author click handler read it from
     * there.
     */
    public static CourseDetailIntroduceFragment newInstance(CourseDetailInfoBean courseDetailInfoBean) {
        CourseDetailIntroduceFragment fragment = new CourseDetailIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", courseDetailInfoBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_course_detail_introduce;
    }


    @Override
    protected boolean isUseButterKnife() {
        return false;
    }

    /**
     * Looks up every view field by id; this must run before any of them is used, and initializeUI
     * calls it first.
     */
    private void initViews(View parentView) {
        courseDetailTypeTV = (TextView) parentView.findViewById(R.id.courseDetailTypeTV);
        courseDetailAuthorCourseInfoTV = (TextView) parentView.findViewById(R.id.courseDetailAuthorCourseInfoTV);
        courseDetailTypeRV = (RecyclerView) parentView.findViewById(R.id.courseDetailTypeRV);
        courseDetailScoreTV = (TextView) parentView.findViewById(R.id.courseDetailScoreTV);
        courseDetailWatchedTimesTV = (TextView) parentView.findViewById(R.id.courseDetailWatchedTimesTV);
        courseDetailPriceTV = (TextView) parentView.findViewById(R.id.courseDetailPriceTV);
        courseDetailOriginalPriceTV = (TextView) parentView.findViewById(R.id.courseDetailOriginalPriceTV);
        nowPriceLayout = parentView.findViewById(R.id.id_now_price_layout);
        originalPriceLayout = parentView.findViewById(R.id.id_original_price_layout);
        courseDetailFreePriceTV = (TextView) parentView.findViewById(R.id.courseDetailFreePriceTV);
        courseDetailInfoWebView = (WebView) parentView.findViewById(R.id.courseDetailInfoWebView);
        courseDetailAuthorPicIV = (ImageView) parentView.findViewById(R.id.courseDetailAuthorPicIV);
        courseDetailAuthorNameTV = (TextView) parentView.findViewById(R.id.courseDetailAuthorNameTV);
        courseDetailAuthorInfoLayout = parentView.findViewById(R.id.courseDetailAuthorInfoLayout);
        courseDetailIntroduceTitleTV = (TextView) parentView.findViewById(R.id.courseDetailIntroduceTitleTV);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    protected void initializeUI(View parentView) {
        // Missing data exits before initViews, so the view fields stay null and no listener is
        // attached.
        if (getArguments() == null || getArguments().getSerializable("data") == null) {
            return;
        }

        initViews(parentView);
        // bindListeners needs courseDetailAuthorInfoLayout, so it has to follow initViews.
        bindListeners();

        final CourseDetailInfoBean data = (CourseDetailInfoBean) getArguments().getSerializable("data");

        // Null or empty strings become "", so the text "null" never shows.
        courseDetailIntroduceTitleTV.setText(TextUtils.isEmpty(data.getTitle())?"":data.getTitle());
        courseDetailScoreTV.setText(TextUtils.isEmpty(data.getAvg())?"":data.getAvg());
        if (StringUtil.isNotBlank(data.getSumView())) {
            // Swaps the "w" unit for 万 and appends 人次, so "3.2w" becomes "3.2万人次".
            String watchedT = data.getSumView().replace("w","万");
            courseDetailWatchedTimesTV.setText(watchedT + "人次");
        } else {
            courseDetailWatchedTimesTV.setText("");
        }
        // Tags show as a horizontal list only when the bean has a tag list; otherwise the
        // RecyclerView gets no adapter.
        if(data.getCourseTags()!=null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_item_fragment_course_detail_type, data.getCourseTags()) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    // An empty tag leaves the recycled item's text as it was.
                    if(TextUtils.isEmpty(item)){
                        return;
                    }
                    helper.setText(R.id.courseIntroTypeTV, item);
                }
            };
            courseDetailTypeRV.setLayoutManager(linearLayoutManager);
            courseDetailTypeRV.setAdapter(adapter);
        }
        courseDetailTypeTV.setText(TextUtils.isEmpty(data.getTypeName())?"":data.getTypeName());

        //检查是否支付
        if (data.getIspay() == 1) {
            // For a bought course the whole price block is hidden.
            nowPriceLayout.setVisibility(View.GONE);
            originalPriceLayout.setVisibility(View.GONE);
            courseDetailFreePriceTV.setVisibility(View.GONE);
        } else {
            //检查是否免费
            if (data.getIsfree() == 1 || data.getNowPrice() == 0) {
                // A free flag or a current price of zero shows only the free label.
                courseDetailFreePriceTV.setVisibility(View.VISIBLE);
                nowPriceLayout.setVisibility(View.GONE);
                originalPriceLayout.setVisibility(View.GONE);
            } else {
                // Equal prices show only the current price; otherwise both prices show, with the
                // original struck through.
                if (data.getNowPrice() == data.getOriginPrice()) {
                    courseDetailPriceTV.setText(data.getNowPrice() + "");
                    nowPriceLayout.setVisibility(View.VISIBLE);
                    originalPriceLayout.setVisibility(View.GONE);
                } else {
                    nowPriceLayout.setVisibility(View.VISIBLE);
                    originalPriceLayout.setVisibility(View.VISIBLE);
                    courseDetailPriceTV.setText(data.getNowPrice() + "");
                    courseDetailOriginalPriceTV.setText(data.getOriginPrice() + "");
                    // ORs the strike flag into the existing paint flags so that the other flags
                    // stay set.
                    courseDetailOriginalPriceTV.getPaint().setFlags(courseDetailOriginalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }

        // The avatar loads only when a face URL exists; otherwise the image view keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(data.getFace())) {
            // Glide decodes the image as a bitmap, center-crops it, and shows the default icon
            // while loading and on error.
            Glide.with(mContext)
                    .load(data.getFace())
                    .asBitmap()
                    .centerCrop()
                    .error(R.mipmap.me_default_icon)
                    .placeholder(R.mipmap.me_default_icon)
                    .into(new BitmapImageViewTarget(courseDetailAuthorPicIV) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            if (resource == null) {
                                return;
                            }
                            // Wraps the bitmap in a circular drawable so the avatar appears round.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            if (circularBitmapDrawable != null && courseDetailAuthorPicIV != null) {
                                courseDetailAuthorPicIV.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });

        }
        courseDetailAuthorNameTV.setText(TextUtils.isEmpty(data.getUsername())?"":data.getUsername());
        try {
            // parseInt throws on a null or non-numeric count, and the catch then shows only the
            // course count.
            int students = Integer.parseInt(data.getTotalStudents());
            String studentCount = "";
            // Counts below 10000 show as they are; larger counts are cut, not rounded, to two
            // decimals of 万: 123456 gives k 1234 and w 12.34, shown as "12.34万", while 150000
            // shows "15.0万".
            if (students < 10000) {
                studentCount = students+""+"";
            } else {
                int k = students/100;
                float w = (float)k/100;
                studentCount = w + "万";
            }
            // Produces text such as "12门课 - 12.34万人次".
            courseDetailAuthorCourseInfoTV.setText(data.getTotalCourses() +"门课" + " - " + studentCount +"人次");
        } catch (Exception e) {
            courseDetailAuthorCourseInfoTV.setText(data.getTotalCourses() +"门课");
        }

        //课程简介
        WebSettings webSettings = courseDetailInfoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // A wide viewport with overview mode scales the page to fit the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Fetches resources fresh instead of reading them from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultFontSize(40);
        webSettings.setBuiltInZoomControls(true);
        // Nothing is loaded when the introduction is empty, so the WebView stays blank.
        if (!TextUtils.isEmpty(data.getIntroduction())) {

            String content = data.getIntroduction();
            String htmlData = "<html><head><style>img{max-width:100%;}</style></head><body>" + data.getIntroduction() + "</body></html>";
            courseDetailInfoWebView.setBackgroundColor(Color.TRANSPARENT);
            // Wraps the introduction HTML in a page whose CSS keeps images within the view width
            // and removes the body margin; the transparent background lets the layout behind show
            // through.
            courseDetailInfoWebView.loadDataWithBaseURL(null, "<html><head><style>html,body{padding:0.1;margin:0;}body{width:100%;}img{max-width:100%;}</style></head><body>" + content + "</body>", "text/html", "utf-8", null);

        }
    }

    /**
     * Empty because every value on this page comes from the arguments.
     */
    @Override
    public void loadRemoteData() {

    }

    @SuppressLint("CheckResult")
    private void bindListeners() {

        // throttleFirst drops further taps within one second of the first, so a double tap opens
        // the author's space only once.
        RxView.clicks(courseDetailAuthorInfoLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( v -> {
                    // Reads the bean again at tap time; if it is null, the tap does nothing.
                    CourseDetailInfoBean data = (CourseDetailInfoBean) getArguments().getSerializable("data");
                    if (data == null) {
                        return;
                    }

                    RouterUtil.Companion.toUserSpace(data.getUserid());
                });

    }

    /**
     * Rounds a numeric string to the nearest whole number, so "19.5" gives "20"; a non-numeric
     * string throws NumberFormatException.
     */
    private String convertPrice(String price) {
        return "" + Math.round(Double.parseDouble(price));
    }

}
