/*
 * Lists the user's subscribed exhibitions in a single-column staggered grid with pull-to-refresh.
 * Each request is a GET to the subscription-info endpoint with type 4 and the openid and token
 * read from PreferenceUtils. The first load (from onCreate or the retry text) and onRefresh both
 * hand the response to doResponse. doResponse parses it into an ExhibitionMyOrderBean and creates
 * or refreshes the shared mExhibitionMyorderAdapter, or calls noData to show the empty state.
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

public class ExhibitionActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private View ll_nodata;
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExhibitionMyorderAdapter mExhibitionMyorderAdapter;
    private int mPageNum = 2;
    private boolean isLoadingData;
    /**
     * Action codes select in doResponse and noData whether a result replaces the adapter or
     * refreshes it.
     */
    public final static int ACTION_FILLDATA = 1;
    public final static int ACTION_REFRESH = 2;
    private TextView tv_title;
    private View left_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_artist_swiprefreshlayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        // The views must be found before initView configures them, and initView runs before
        // fillData so the spinner and listeners exist when the first request starts.
        initView();
        fillData();
    }

    private void initView() {
        tv_title.setText("艺库·大韵堂艺术展");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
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
                // Hide the retry text before retrying; it reappears if this attempt fails again.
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
        // A vertical staggered grid with one span lays items out as a single column.
        // GAP_HANDLING_NONE stops the layout manager from moving items to close gaps.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // Only the back-to-top button is toggled here. No top callbacks are overridden, so this
        // class never changes the swipe layout's enabled state on scroll.
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
            }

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

    protected void fillReclerViewFromNet() {
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 4);
        // openid and token are read on every call, so each request uses the values currently
        // stored.
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/center/getUserSubscriptionInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // The result is not checked here. On empty or non-zero-status data, doResponse has
                // already shown the empty view through noData.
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
     * Returns true only for status 0 with a non-empty msg list and a known action code. For
     * example, status 0 with a null list calls noData(ACTION) and returns false.
     */
    private boolean doResponse(String response, int ACTION) {
        boolean result = false;
        try {
            ExhibitionMyOrderBean exhibitionMyOrderBean = VolleyUtil.formatJson(response, ExhibitionMyOrderBean.class);
            if (exhibitionMyOrderBean.getStatus() == 0) {
                List<ExhibitionMyOrderBean.MsgBean> msgBean = exhibitionMyOrderBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    result = true;
                    switch (ACTION) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The first load builds a fresh adapter that keeps the parsed list
                            // itself.
                            mExhibitionMyorderAdapter = new ExhibitionMyorderAdapter(this, msgBean);
                            mRecyclerView.setAdapter(mExhibitionMyorderAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if (mExhibitionMyorderAdapter == null) {
                                // the first load brought no data, so no adapter exists yet
                                mExhibitionMyorderAdapter = new ExhibitionMyorderAdapter(this, msgBean);
                                mRecyclerView.setAdapter(mExhibitionMyorderAdapter);
                            } else {
                                // The existing adapter takes the new list in place of the old one
                                // and redraws.
                                mExhibitionMyorderAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        default:
                            result = false;
                            break;
                    }
                } else {
                    noData(ACTION);
                }
            } else {
                noData(ACTION);
            }
        } catch (FormatJsonException e) {
            try {
                UIUtils.showToast(this,new JSONObject(response).getString("msg"));
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return result;
    }

    /**
     * FILLDATA shows the empty view over the list. REFRESH also hides the list. Any other code
     * changes nothing.
     */
    private void noData(int ACTION) {
        switch (ACTION) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The same parameters as the first load are rebuilt here. The spinner is already showing
        // because the gesture started it, and an error only stops it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 4);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/center/getUserSubscriptionInfo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
