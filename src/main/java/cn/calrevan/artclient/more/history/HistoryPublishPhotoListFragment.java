/*
 * Shows a user's published photos in a SuperRecyclerView, with a first load, pull-to-refresh and
 * paged load-more, all fetched by GET from the same endpoint. onCreateView binds the views, wires
 * up the list and starts the first fetch, and the later requests come back through the
 * OnRefreshAndLoadMoreListener callbacks. Every response goes through doResponse, which parses it
 * and, depending on an action code, builds the adapter, replaces its rows or appends a page. When
 * nothing usable arrives, doResponse calls noData instead. Load-more sends mPageNum and advances
 * it on success, and a successful refresh resets it to 2. A result with request code 333 from a
 * detail screen triggers a refresh.
 */
package cn.calrevan.artclient.more.history;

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
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户历史 的 发布的图片
 */
public class HistoryPublishPhotoListFragment extends BaseFragment implements View.OnClickListener,
        SuperRecyclerView.OnRefreshAndLoadMoreListener {


    /**
     * These action codes are passed to doResponse and noData to choose how a response is applied.
     * ACTION_REFRESH, declared below, is 2.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_LOADMORE = 3;
    private SuperRecyclerView mSuperRecyclerView;
    private HistoryPublishPhotoListAdapter mHistoryPublishPhotoListAdapter;
    public static final int ACTION_REFRESH = 2;
    private TextView tv_requestDataError;
    /**
     * Next page for load-more. It starts at 2 because the first fetch sends no pageNum. After a
     * fill, two successful load-mores request pages 2 and 3 and leave the value at 4.
     */
    private int mPageNum = 2;
    private View ll_nodata;
    /**
     * Id of the user whose photos are listed, read from the arguments. It stays 0 if no arguments
     * were set.
     */
    private int mUserId;

    public HistoryPublishPhotoListFragment() {
    }

    /**
     * The user id travels in the arguments bundle so that it is restored with the fragment.
     * onCreate reads it back under the same key.
     */
    public static HistoryPublishPhotoListFragment newInstance(int userid) {
        HistoryPublishPhotoListFragment fragment = new HistoryPublishPhotoListFragment();

        Bundle arg = new Bundle();
        arg.putInt("mUserId", userid);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mUserId = getArguments().getInt("mUserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history_publish_photo,
                container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);

        ll_nodata = view.findViewById(R.id.ll_nodata);
        initView();

        // Runs after initView so the list already has its layout manager and listener when the
        // response arrives.
        fillData();

        return view;
    }


    protected void initView() {
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {

        final LinearLayoutFastManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);

        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));

        // Sends pull-to-refresh to onRefresh and scroll-to-end to onLoadMore on this fragment.
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);

    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Same parameters as fillReclerViewFromNet, plus pageNum so the server returns the next
        // page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {

            params.put("openid", openid);
        }
        params.put("userId", openid);
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistPhotoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // doResponse returns true only when a non-empty page was appended. An empty page
                // or a parse failure leaves mPageNum unchanged, so the same page is requested next
                // time.
                boolean falg = doResponse(response, ACTION_LOADMORE);
                if (falg) {
                    mPageNum++;
                }
                // Cleared on both success and error so the load-more indicator always stops.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing for load-more, so a failed load-more leaves the list as
                // shown.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });

    }

    /**
     * 获取网络数据
     */
    private void fillData() {
        fillReclerViewFromNet();
    }

    protected void fillReclerViewFromNet() {
        // Turns on the refresh indicator for the first fetch. Both callbacks turn it off again.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {

            params.put("openid", openid);
        }
        params.put("userId", openid);

        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistPhotoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // Hides a retry text left over from an earlier failed attempt before the response
                // is applied.
                tv_requestDataError.setVisibility(View.GONE);
                doResponse(response, ACTION_FILLDATA);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // A network failure shows the retry text. Clicking it hides the text and repeats
                // this fetch, as onClick shows.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 解析返回数据，有数据时返回 true
     */
    private boolean doResponse(String response, int ACTION) {

        // Starts true and is cleared on every failure path: a non-zero status, a null or empty
        // msg, a parse error or an unknown action code. For example, status 0 with 5 items on
        // ACTION_LOADMORE appends the 5 rows and returns true.
        boolean falg = true;
        try {
            HistoryPublishPhotoListBean photoListBean = VolleyUtil.formatJson(response,
                    HistoryPublishPhotoListBean.class);
            // Only status 0 is treated as success. Any other status goes to noData.
            if (photoListBean.getStatus() == 0) {
                List<HistoryPublishPhotoListBean.MsgBean> msgBean = photoListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (ACTION) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The first fill always builds a new adapter, even when one already
                            // exists, and hands it the parsed list itself.
                            mHistoryPublishPhotoListAdapter = new HistoryPublishPhotoListAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mHistoryPublishPhotoListAdapter);

                            break;

                        case ACTION_REFRESH:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // Refresh reuses the adapter from the first fill. If there is none
                            // yet, a new adapter is built over the returned list.
                            if (mHistoryPublishPhotoListAdapter != null) {
                                mHistoryPublishPhotoListAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mHistoryPublishPhotoListAdapter = new HistoryPublishPhotoListAdapter(getActivity(), msgBean);
                                mSuperRecyclerView.setAdapter(mHistoryPublishPhotoListAdapter);
                            }

                            break;

                        case ACTION_LOADMORE:
                            // Needs an adapter from an earlier fill or refresh. The page is
                            // appended to that adapter's list.
                            mHistoryPublishPhotoListAdapter.notifyDataSetChanged(msgBean);

                            break;

                        default:
                            falg = false;
                            break;
                    }
                } else {
                    noData(ACTION);
                    falg = false;
                }

            } else {
                noData(ACTION);
                falg = false;
            }


        } catch (FormatJsonException e) {
            // Parsing failed, so noData runs for this action and then the raw text is tried as
            // plain JSON. The result is false either way, and a toast appears only when the text
            // is not JSON at all.
            noData(ACTION);

            try {
                JSONObject jsonObject = new JSONObject(response);
                falg = false;
            } catch (Exception e1) {
                falg = false;
                Logs.showToast(e1.toString());
            }

        }
        return falg;

    }


    /**
     * Only the fill and refresh codes change any view, and load-more or an unknown code does
     * nothing. On fill, the no-data view is shown and the list keeps its visibility. On refresh,
     * the list is hidden as well.
     */
    private void noData(int ACTION) {
        switch (ACTION) {
            case ACTION_FILLDATA:
                //首次加载失败
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                //刷新 无数据
                if (ll_nodata != null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code both adapters pass when they open a detail screen. Any exception
        // thrown by the refresh is swallowed here.
        if (requestCode == 333) {
            try {
                onRefresh();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Retry path: hides the error text and repeats the first-load request with the
                // refresh indicator.
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
        }

    }


    @Override
    public void onRefresh() {
        // Same parameters as the first fetch with no pageNum, so the response is the first page.
        // On success doResponse replaces the adapter's rows with it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        // As in fill and load-more, openid is sent only when it is not -1, while userId is
        // always sent.
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {

            params.put("openid", openid);
        }
        params.put("userId", openid);

        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistPhotoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setRefreshing(false);
                }
                boolean falg = doResponse(response, ACTION_REFRESH);
                if (falg) {
                    // 刷新后列表只有第一页，下次加载从第二页开始
                    mPageNum = 2;
                    // Hides a no-data view that an earlier empty response may have shown.
                    // doResponse has already made the list visible again.
                    if (ll_nodata != null) {
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Only stops the indicator, so the current rows and views stay as they were.
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        loadMore();
    }

}
