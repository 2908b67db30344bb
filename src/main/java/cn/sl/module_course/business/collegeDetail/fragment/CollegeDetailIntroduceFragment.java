/*
 * Renders a college's introduction page: title, course count, viewer count, price block and an
 * HTML description in a WebView. The detail bean arrives through the fragment arguments and is
 * read in onCreate. initializeUI looks up every view first and only then calls initByData, which
 * depends on all of those fields being set. The price block has three states, chosen from the
 * current and original total prices.
 */
package cn.sl.module_course.business.collegeDetail.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;
import cn.sl.lib_component.collegeDetailInfo.CollegeDetailInfoBean;
import cn.sl.module_course.R;

public class CollegeDetailIntroduceFragment extends BaseLazyLoadViewPagerFragment {

    private CollegeDetailInfoBean.DetailBean mDetailBean;

    private TextView titleTV;
    private TextView totalCourseNumTV;
    private TextView totalWatchingNumTV;
    private TextView freePriceTV;
    private TextView nowPriceTV;
    private TextView originalPriceTV;
    private WebView detailInfoWebView;


    /**
     * The bean is stored under the "detail" key, which onCreate reads back, so it survives
     * fragment recreation.
     */
    public static CollegeDetailIntroduceFragment newInstance(CollegeDetailInfoBean.DetailBean detailBean){
        CollegeDetailIntroduceFragment viewPagerFragment = new CollegeDetailIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail",detailBean);
        viewPagerFragment.setArguments(bundle);
        return viewPagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailBean = (CollegeDetailInfoBean.DetailBean) getArguments().getSerializable("detail");
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_fragment_college_detail_introduce;
    }

    @Override
    protected void initializeUI(View rootView) {
        titleTV = (TextView)rootView.findViewById(R.id.titleTV);
        totalCourseNumTV = (TextView)rootView.findViewById(R.id.totalCourseNumTV);
        totalWatchingNumTV = (TextView)rootView.findViewById(R.id.totalWatchingNumTV);
        freePriceTV = (TextView)rootView.findViewById(R.id.freePriceTV);
        nowPriceTV = (TextView)rootView.findViewById(R.id.nowPriceTV);
        originalPriceTV = (TextView)rootView.findViewById(R.id.originalPriceTV);
        detailInfoWebView = (WebView) rootView.findViewById(R.id.detailInfoWebView);

        // Must run after every findViewById above, because initByData writes to all of these
        // views.
        initByData();
    }

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    private void initByData(){
        // An empty or null title becomes an empty string rather than leaving stale text.
        titleTV.setText(TextUtils.isEmpty(mDetailBean.getIntroduceTitle()) ? "":mDetailBean.getIntroduceTitle());
        // Wraps the count in the label, for example a count of 12 yields "共12门课程".
        totalCourseNumTV.setText("共" + mDetailBean.getTotalCourseNum() + "门课程");
        totalWatchingNumTV.setText(mDetailBean.getTotalWatchNum() + "人次");

        // A current price of 0 shows only the free label. Otherwise the current price is shown.
        // The original price is hidden when it equals the current price, and shown struck through
        // when it differs. For example, 99 against 199 shows "99" and a crossed-out "199".
        if (mDetailBean.getNowTotalPrice() == 0){
            freePriceTV.setVisibility(View.VISIBLE);
            nowPriceTV.setVisibility(View.GONE);
            originalPriceTV.setVisibility(View.GONE);
        } else {
            // Concatenating with an empty string turns the numeric price into text for setText.
            nowPriceTV.setText("" + mDetailBean.getNowTotalPrice());
            if (mDetailBean.getNowTotalPrice() == mDetailBean.getOriginTotalPrice()){
                originalPriceTV.setVisibility(View.GONE);
            }else {
                originalPriceTV.setText("" + mDetailBean.getOriginTotalPrice());
                // OR-ing the strike-through flag keeps the paint's existing flags, such as
                // anti-aliasing, instead of replacing them.
                originalPriceTV.getPaint().setFlags(originalPriceTV.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        WebSettings webSettings = detailInfoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置dom储存API是否开启
        webSettings.setDomStorageEnabled(true);
        //设置数据库是否开启
        webSettings.setDatabaseEnabled(true);

        // Together with overview mode, wide view port makes the page lay out at its own width and
        // then zoom out to fit the view.
        webSettings.setUseWideViewPort(true);

        //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        // The default font size applies only to text whose size the HTML does not set itself.
        webSettings.setDefaultFontSize(40);

        webSettings.setBuiltInZoomControls(true);

        // With empty content nothing is loaded, so the WebView stays blank.
        if (!TextUtils.isEmpty(mDetailBean.getIntroduceContent())){
            // The inline style caps every image at the page width, so wide images scale down
            // instead of causing horizontal scrolling.
            String htmlText = "<html><head><style>img{max-width:100%;}</style></head><body>" + mDetailBean.getIntroduceContent() + "</body></html>";
            // A transparent background lets the layout behind the WebView show through.
            detailInfoWebView.setBackgroundColor(Color.TRANSPARENT);
            // A null base URL loads the page as about:blank, so relative links or image paths in
            // the content will not resolve.
            detailInfoWebView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8",null);
        }

    }


    @Override
    public void loadRemoteData() {

    }

}
