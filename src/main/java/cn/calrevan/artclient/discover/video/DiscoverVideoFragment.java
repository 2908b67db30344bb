/*
 * Shows a paged feed of artist videos. fillData loads page 1 when the view is created,
 * pull-to-refresh reloads page 1 through onRefresh, and reaching the end calls loadMore for the
 * page held in mPageNum. Every success callback hands the raw body to doResponse. That method
 * parses it, checks for status 0 and a non-empty list, then creates, replaces or extends the
 * adapter according to an action code. mPageNum is reset to 2 after each successful first-page
 * load and goes up by one after each successful further page, so a failed or empty page is
 * requested again next time.
 */
package cn.calrevan.artclient.discover.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频列表
 */
public class DiscoverVideoFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {

    /**
     * Action codes passed to doResponse and noData; they choose how a parsed page is applied and
     * which empty state is shown.
     */
    public final static int ACTION_FILLDATA = 1;
    public final static int ACTION_REFRESH = 2;//下拉刷新
    public final static int ACTION_LOADMORE = 3;//加载更多
    private static final String ARG_PARAM1 = "param1";
    private SuperRecyclerView mSuperRecyclerView;
    private DiscoverVideoAdapter mDiscoverVideoAdapter;
    /**
     * Next page to request. Page 1 is always fetched by fillData or onRefresh, so this starts at
     * 2. Example: after the first load, two successful scrolls fetch pages 2 and 3 and leave 4
     * here.
     */
    private int mPageNum = 2;

    private TextView tv_requestDataError;
    private View ll_nodata;
    private LinearLayoutManager mLinearLayoutManager;

    public static DiscoverVideoFragment newInstance() {
        DiscoverVideoFragment fragment = new DiscoverVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    /**
     * Any returning activity result, whatever its codes, triggers a fresh page-1 reload, so
     * changes made on a detail screen show up in the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        // The view lookups above must come first, since initView and fillData both use these
        // fields.
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // Registers this fragment so that the pull gesture calls onRefresh and reaching the end of
        // the list calls onLoadMore.
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", mPageNum);
        // Requests page mPageNum from the same endpoint that fillData and onRefresh query for page
        // 1.
        VolleyUtil.requestGETLongTime("https://api.video-service.example/user/show/showArtistVideo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    // Advanced only when doResponse accepted a non-empty page.
                    mPageNum++;
                }
                // Clears the load-more state on both success and failure, so another load can
                // start.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing for ACTION_LOADMORE, so a failed extra page leaves the
                // current rows as they are; only the toast reports the error.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }

    protected void fillData() {
        // Shows the refresh indicator during the first load; both callbacks turn it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        VolleyUtil.requestGETLongTime("https://api.video-service.example/user/show/showArtistVideo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // Any server answer, even one with no items, hides the retry text; that text
                // appears only after a network error.
                tv_requestDataError.setVisibility(View.GONE);

                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mPageNum = 2;
                }
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // The retry text is clickable: onClick hides it and calls fillData again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Applies one response according to action. Returns true only when the body parsed, the status
     * was 0 and the list held at least one item. Example: a status-0 body with an empty list calls
     * noData(action) and returns false, so callers leave mPageNum unchanged.
     */
    private boolean doResponse(String response, final int action) {
        boolean success = true;
        try {
            DiscoverVideoBean discoverVideoBean = VolleyUtil.formatJson(response, DiscoverVideoBean.class);
            if (discoverVideoBean.getStatus() == 0) {
                List<DiscoverVideoBean.MsgBean> msgBean = discoverVideoBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The first load builds a new adapter around the received list instead
                            // of updating an existing one.
                            mDiscoverVideoAdapter = new DiscoverVideoAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mDiscoverVideoAdapter);
                            break;
                        case ACTION_REFRESH:
                            if (mSuperRecyclerView != null)
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // With no adapter yet (the first load showed nothing), the refreshed
                            // page creates the adapter.
                            if (mDiscoverVideoAdapter != null)
                                mDiscoverVideoAdapter.notifyDataRefresh(msgBean);
                            else if (mSuperRecyclerView != null) {
                                mDiscoverVideoAdapter = new DiscoverVideoAdapter(getActivity(), msgBean);
                                mSuperRecyclerView.setAdapter(mDiscoverVideoAdapter);
                            }
                            break;

                        case ACTION_LOADMORE:
                            // Appends to the adapter's list and redraws; this expects
                            // mDiscoverVideoAdapter to have been created by an earlier first load
                            // or refresh.
                            mDiscoverVideoAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            // An unknown action code counts as failure even when items arrived,
                            // and nothing is displayed.
                            success = false;
                            break;
                    }
                } else {
                    noData(action);
                    success = false;
                }
            } else {
                noData(action);
                success = false;
            }
        } catch (FormatJsonException e) {
            // A parse failure is handled like an empty result; the nested check below only decides
            // whether a toast is shown.
            noData(action);
            try {
                // Only a body that is not JSON at all produces a toast with the error; a JSON body
                // that does not fit DiscoverVideoBean fails without a message.
                new JSONObject(response);//判断是否是json
                success = false;
            } catch (Exception e1) {// 不是json
                Logs.showToast(e1.toString());
                success = false;
            }
        }
        return success;
    }

    /**
     * Shows the empty-state view for first loads and refreshes; for load-more or any other code
     * the screen is left unchanged.
     */
    private void noData(final int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                if (ll_nodata != null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;

            // Scrolls smoothly back to the first row.
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        // Uses requestGET, where fillData and loadMore use requestGETLongTime.
        VolleyUtil.requestGET("https://api.video-service.example/user/show/showArtistVideo", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);

                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // A successful refresh restarts paging and hides any empty-state view left by
                    // an earlier failure.
                    mPageNum = 2;
                    if (ll_nodata != null)
                        ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error the rows stay as they were; only the indicator stops.
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
