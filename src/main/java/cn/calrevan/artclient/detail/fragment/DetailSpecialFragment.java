/*
 * Shows one special-topic detail: the id given to newInstance is read back in onCreate, then
 * onCreateView binds the views, hides the content behind a loading label and calls fillData.
 * fillData fetches the item by that id with Volley, and on a status-0 reply fills the title and
 * add-time views and loads the HTML body into the WebView. The WebViewClient's onPageFinished then
 * swaps the loading label for the content and stops pull-to-refresh. Network or page errors put a
 * failure message in the loading label, and pulling to refresh before the page finishes calls
 * fillData again with the same id.
 */
package cn.calrevan.artclient.detail.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.bean.SpecialBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;

public class DetailSpecialFragment extends BaseDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    // 数据id
    private static final String ARG_PARAM1 = "param1";
    /**
     * Item id sent as the specialId request parameter; stays 0 if the fragment has no arguments
     * bundle.
     */
    private int id;
    private WebView wv_content;
    private View scrollview;
    private View ll_content;
    private TextView tv_loading;
    private TextView tv_title_title;
    private TextView tv_addtime;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The id goes into the arguments bundle rather than a field so it is still there when the
     * system re-creates the fragment through the empty constructor.
     */
    public static DetailSpecialFragment newInstance(int id) {
        DetailSpecialFragment fragment = new DetailSpecialFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }

    public DetailSpecialFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreate runs before onCreateView, so the fillData call there already sees this id.
            id = getArguments().getInt(ARG_PARAM1);
        }
    }

    /**
     * This screen takes no comments and ignores keyboard changes, so the base class hooks below
     * stay empty.
     */
    @Override
    public void sendComment(String Content) {
    }

    @Override
    public void onKeybordOpen() {
    }

    @Override
    public void onKeybordClose() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_special, container, false);
        wv_content = (WebView) view.findViewById(R.id.wv_content);
        tv_loading = (TextView) view.findViewById(R.id.tv_loading);
        ll_content = view.findViewById(R.id.ll_content);
        scrollview = view.findViewById(R.id.scrollview);
        tv_title_title = (TextView) view.findViewById(R.id.tv_title_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayou);
        tv_addtime = (TextView) view.findViewById(R.id.tv_addtime);
        // initView installs the WebViewClient before fillData starts the request, so the client is
        // in place when the reply loads the page and onPageFinished can reveal the content.
        initView();

        fillData(id);
        return view;
    }

    private void initView() {
        // Only the loading label shows until onPageFinished makes the content visible; if loading
        // fails the content stays hidden.
        ll_content.setVisibility(View.GONE);
        tv_loading.setVisibility(View.VISIBLE);
        initWebView();
        initSwipeRefreshLayout();
    }

    // 初始化下拉刷新
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in and travels from 100 pixels above the top to rest 100 pixels below
        // it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        // 设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke,
                R.color.wheat, R.color.turquoise);
    }


    /**
     * 初始化WEBView
     */
    private void initWebView() {
        WebSettings webSettings = wv_content.getSettings();

        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, overview mode zooms a wide page out so its full width
        // fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 初始化时，是显示的大小
        wv_content.setInitialScale(100);
        // 显示详情，需要支持JS
        webSettings.setJavaScriptEnabled(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        wv_content.setWebViewClient(new WebViewClient() {
            /**
             * @return false 继续加载；true停止加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "shouldOverrideUrlLoading");
                // Returning true keeps the WebView from following any link in the content, so it
                // always stays on the loaded detail.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logs.d(WebView.class.getSimpleName(), "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onPageFinished");
                super.onPageFinished(view, url);

                // After the page has shown, the refresh layout is disabled, so a later pull no
                // longer reaches onRefresh for this view.
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
                tv_loading.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the label text changes; the label stays visible and the content area
                // remains hidden.
                tv_loading.setText("加载失败");
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logs.d(WebView.class.getSimpleName(), "onLoadResource:" + url);
                super.onLoadResource(view, url);
            }
        });
    }

    private void fillData(int id) {
        Logs.d(DetailSpecialFragment.class.getSimpleName(), "fillData-id:" + id);
        // 显示下拉刷新
        mSwipeRefreshLayout.setRefreshing(true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("specialId", id);
        VolleyUtil.requestGET("https://api.artapp.example/user/show/getOneSubjectInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so the spinner stops even when the reply carries no
                // data.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    SpecialBean specialBean = VolleyUtil.formatJson(response, SpecialBean.class);
                    // Status 0 is the only case that fills the page; any other status only shows a
                    // toast. If msg is null, nothing is filled and the loading label stays on
                    // screen.
                    if(specialBean.getStatus() == 0){
                        SpecialBean.MsgBean msgBean = specialBean.getMsg();
                        if(msgBean != null){
                            tv_title_title.setText(msgBean.getTitle());
                            tv_addtime.setText(msgBean.getAddtime());
                            // The content is wrapped in a body with a style block that sizes
                            // images to the view width. The empty base URL and null history URL
                            // mean the page has no address to go back to. Finishing this load
                            // fires onPageFinished.
                            wv_content.loadDataWithBaseURL("", "<body><style>img{width:100%};iframe{width:10%}</style><br>" + msgBean.getContent() + "</body>", "text/html", "utf-8", null);
                        }
                    }else{
                        Logs.showToast("noData");
                    }
                } catch (FormatJsonException fje) {
                    // A reply that cannot be parsed shows the exception text as a toast instead of
                    // a page.
                    Logs.showToast(fje.toString());
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the content hidden and reuses the loading label to show
                // the failure text.
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                tv_loading.setText("加载失败");
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logs.d(DetailSpecialFragment.class.getSimpleName(), "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logs.d(DetailSpecialFragment.class.getSimpleName(), "onDetach");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reloads with the same id read in onCreate; the layout is disabled once a page finishes,
        // so this can only run before that.
        fillData(id);
    }
}
