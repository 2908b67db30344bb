/*
 * Shows a list of hot news items fetched from a GET endpoint inside a pull-to-refresh container,
 * sending a fixed type of 3 plus the stored openid and token. onCreate finds the views, initView
 * wires the listeners and the one-column list, and fillData then makes the first request. A pull
 * gesture calls onRefresh, which repeats the same request. Both callbacks hand the body to
 * doResponse with a mode constant, and doResponse either installs or refreshes the HotInfoAdapter
 * or, through noData, shows the empty view. The adapter field is the shared state: the first
 * successful response creates it and later refreshes reuse it.
 */
package cn.calrevan.artclient.me.myorder;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的排行-热门资讯页面
 */
public class HotInfoActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    // SwiprefreshLayout部分
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Mode flags passed to doResponse and noData: fill always creates a new adapter, while refresh
     * reuses an existing one and also hides the list when nothing comes back.
     */
    public static final int ACTION_FILLDATA = 1;// 填充数据
    public static final int ACTION_REFRESH = 2;// 刷新数据
    private int mPageNum = 2;
    private boolean isLoadingData;


    private TextView tv_title, tv_loadingMore;
    private View left_image, tv_totop, ll_nodata;
    private RecyclerView mRecyclerView;
    /**
     * Null until a response carries a non-empty list, which is why the refresh path checks for
     * null before reusing it.
     */
    private HotInfoAdapter mHotInfoAdapter;
    /**
     * Shown only when the first load fails; tapping it retries that load through onClick.
     */
    private TextView tv_requestDataError;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_info);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_artist_swiprefreshlayout);

        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);// 左边按钮，返回页面

        // The views must be looked up before initView sets listeners on them, and the first
        // request is sent only after the list has its layout manager.
        initView();

        fillData();

    }


    private void initView() {
        tv_title.setText("热门资讯排行");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        // 设置下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 修改刷新进度条的开始位置
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);

        initReclerView();
    }

    private void fillData() {

        fillReclerViewFromNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Hide the error text before retrying; the error callback shows it again only if
                // the retry fails too.
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }


    private void initReclerView() {

        /**
         * StaggeredGridLayoutManager可以实现不等高的多列布局（瀑布式布局）
         */
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        // A single vertical span makes the staggered grid behave like a plain list, and
        // GAP_HANDLING_NONE stops the manager from moving items to close gaps between spans.
        mStaggeredGridLayoutManager
                .setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // 设置布局管理器
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

        // 设置分割线
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));

        mRecyclerView
                .addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {

                    @Override
                    public void onBottom() {
                    }

                    // These two callbacks show and hide the back-to-top view; the scroll condition
                    // that triggers them lives in the listener class.
                    @Override
                    public void onScrollTen() {
                        tv_totop.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNOScrollTen() {
                        tv_totop.setVisibility(View.GONE);
                    }

                });
    }


    /**
     * 这个是第一次请求服务器的数据使用的请求方法。使用的是ACTION_FILLDATA模式
     */
    protected void fillReclerViewFromNet() {
        // The spinner is switched on by hand because this request is not started by a pull
        // gesture; both callbacks switch it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 3);
        // openid is read from preferences as an int and token as a string; onRefresh sends the
        // same three parameters.
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.artapp.example/user/center/getUserSubscriptionInfo", params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A success hides any earlier error text, even if the body then turns out
                        // to hold no data.
                        tv_requestDataError.setVisibility(View.GONE);
                        doResponse(response, ACTION_FILLDATA);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mSwipeRefreshLayout.setRefreshing(false);
                        tv_requestDataError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 用户返回json结果进行具体的处理
     *
     * @param response json字符串
     * @param action   填充数据的方式
     * @return 是否成功填充数据
     */
    private boolean doResponse(String response, int action) {
        // Starts true and is cleared by every failing branch, so true is returned only when status
        // is 0, the list is non-empty and the action is one of the two constants.
        boolean isSuccesed = true;
        try {
            HotInfoBean hotInfoBean = VolleyUtil.formatJson(response, HotInfoBean.class);
            // A nonzero status leads to the same empty view as an empty list.
            if (hotInfoBean.getStatus() == 0) {
                List<HotInfoBean.MsgBean> msgBean = hotInfoBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mHotInfoAdapter = new HotInfoAdapter(this, msgBean);
                            mRecyclerView.setAdapter(mHotInfoAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // 首次加载未能创建适配器时，在此创建
                            if (mHotInfoAdapter == null) {
                                mHotInfoAdapter = new HotInfoAdapter(this, msgBean);
                                mRecyclerView.setAdapter(mHotInfoAdapter);
                            } else {
                                // The adapter swaps in the new list rather than appending to it,
                                // so after a refresh the list shows exactly what the server
                                // returned.
                                mHotInfoAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        // An unknown action reports failure but leaves the views untouched,
                        // because noData is not called on this path.
                        default:
                            isSuccesed = false;
                            break;
                    }
                } else {
                    isSuccesed = false;
                    noData(action);
                }
            } else {
                isSuccesed = false;
                noData(action);
            }
        } catch (FormatJsonException e) {
            // When the body does not fit HotInfoBean, its msg field is shown as a toast; if the
            // body is not JSON or has no msg, the error is only logged.
            try {
                JSONObject jsonObject = new JSONObject(response);
                String msg = jsonObject.getString("msg");
                UIUtils.showToast(HotInfoActivity.this, msg);
            } catch (Exception e2) {
                Logs.showToast(e2.toString());
            }
            isSuccesed = false;
        }
        return isSuccesed;
    }

    private void noData(int action) {
        switch (action) {
            // On a first load the list was never made visible, so only the empty view needs
            // showing; a refresh must also hide a list that may still hold older rows.
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 这里是刷新数据方法 ，使用ACTION_REFRESH填充数据的方法
     */
    @Override
    public void onRefresh() {
        // 刷新数据 访问服务器，获取最新的数据，然后更新 本地的数据。
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 3);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.artapp.example/user/center/getUserSubscriptionInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                // The empty view is hidden only when rows were shown; on failure doResponse has
                // already shown it through noData, or, for a parse error, left it as it was.
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            // Unlike the first load, a failed refresh only stops the spinner and shows no error
            // view.
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


    }
}
