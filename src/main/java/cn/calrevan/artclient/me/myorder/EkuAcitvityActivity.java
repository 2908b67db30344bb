/*
 * Shows a pull-to-refresh list of subject entries fetched from one fixed endpoint. onCreate binds
 * the views, initView wires the click, refresh and scroll listeners, and fillDataFromNet issues
 * the first GET. Both the first-load callback and onRefresh pass the raw response to doResponse.
 * doResponse parses it into a SpecialListBean and then either builds or updates the shared
 * mSpecialListAdapter, or calls noData to show the empty state for the given action code. A failed
 * first load shows tv_requestDataError, and tapping it retries the same request.
 */
package cn.calrevan.artclient.me.myorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
import cn.calrevan.artclient.home.sepecial.SpecialListBean;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EkuAcitvityActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private View ll_nodata;
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EkuActitityAdapter mSpecialListAdapter;
    private int mPageNum = 2;
    private boolean isLoadingData;
    /**
     * Action codes tell doResponse and noData how to apply a result: replace the list, refresh it,
     * or append to it.
     */
    public final static int ACTION_FILLDATA = 1;
    public final static int ACTION_REFRESH = 2;
    public final static int ACTION_LOADMORE = 3;
    private TextView tv_title;
    private View left_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eku_acitvity);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_artist_swiprefreshlayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);
        // The views must be looked up before initView uses them, and initView must run before
        // fillData so the refresh spinner is configured before the request sets it running.
        initView();
        fillData();
    }

    private void fillData() {
        fillDataFromNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Hide the retry text before retrying; fillDataFromNet shows it again if this
                // attempt fails too.
                tv_requestDataError.setVisibility(View.GONE);
                fillDataFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                finish();
                break;
        }

    }

    private void initView() {
        tv_title.setText("艺库·大韵堂活动");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Scale the spinner as it appears, starting 100 px above the top edge and settling 100 px
        // below it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(20));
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

            // The swipe-to-refresh gesture is enabled only while the listener reports the list at
            // its top, so pulling down mid-list scrolls instead of refreshing.
            @Override
            public void onTop() {
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onNoTop() {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    private void fillDataFromNet() {
        // The spinner is turned on before the request, and both callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getSubjectShow", new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // On failure doResponse has already called noData, which showed ll_nodata. Only
                // success hides it.
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // On a network error the existing list and adapter are left untouched; only the
                // retry text appears.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mPageNum);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getSubjectShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.GONE);
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
            }

        });
    }

    /**
     * Receives the message that noData posts 2000 ms after showing the no-more footer, then hides
     * the footer and restores its loading label.
     */
    private Handler loadMoreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };


    /**
     * Returns true only when the status is 0, the msg list is non-empty and ACTION is one of the
     * three known codes. For example, status 0 with an empty list calls noData(ACTION) and returns
     * false. An unknown code with data falls to the default branch and also returns false, without
     * calling noData.
     */
    private boolean doResponse(String response, int ACTION) {
        boolean result = false;
        try {
            SpecialListBean specialListBean = VolleyUtil.formatJson(response, SpecialListBean.class);
            if (specialListBean.getStatus() == 0) {
                List<SpecialListBean.MsgBean> msgBean = specialListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    result = true;
                    switch (ACTION) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The first load always makes a new adapter, which keeps the parsed
                            // list itself rather than a copy.
                            mSpecialListAdapter = new EkuActitityAdapter(this, msgBean);
                            mRecyclerView.setAdapter(mSpecialListAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if (mSpecialListAdapter == null) {
                                // the first load brought no data, so no adapter exists yet
                                mSpecialListAdapter = new EkuActitityAdapter(this, msgBean);
                                mRecyclerView.setAdapter(mSpecialListAdapter);
                            } else {
                                // The existing adapter switches to the new list, dropping the old
                                // rows.
                                mSpecialListAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends the new items onto the list the adapter already holds.
                            mSpecialListAdapter.notifyDataSetChanged(msgBean);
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
            noData(ACTION);
            try {
                UIUtils.showToast(this,new JSONObject(response).getString("msg"));
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return result;
    }

    /**
     * FILLDATA shows the empty view and leaves the list as it is. REFRESH also hides the list.
     * LOADMORE marks loading as busy and shows the no-more footer, which loadMoreHandler clears 2
     * s later.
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
            case ACTION_LOADMORE:
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
        // Runs for every action code, including ones no case matches.
        Logs.showToast("noData");
    }

    @Override
    public void onRefresh() {
        // No setRefreshing(true) is needed here because SwipeRefreshLayout shows its spinner
        // itself when the gesture triggers onRefresh. An error only stops the spinner, keeping the
        // current rows.
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getSubjectShow", new CallBack() {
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
