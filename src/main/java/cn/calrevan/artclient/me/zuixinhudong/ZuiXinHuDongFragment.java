/*
 * Shows the current user's latest activity as a one-column list loaded from the server, with
 * pull-to-refresh and a back-to-top button. onCreateView finds the views, initView wires the
 * listeners and the list, and fillData starts the first request. onRefresh and loadMore send the
 * same request with a different action code. Each response goes through doResponse, which parses
 * it and, by action, creates the adapter, replaces its data or appends to it. noData shows the
 * empty view or a short-lived footer. The request uses the user id stored in preferences, while
 * the id from the arguments is only handed to the adapter.
 */
package cn.calrevan.artclient.me.zuixinhudong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class ZuiXinHuDongFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private int mUserId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private View tv_totop;
    private View ll_nodata;
    private TextView tv_loadingMore;

    /**
     * Holds the last instance made by newInstance; onDestroy clears it only while it still points
     * to that same instance, so a newer fragment's reference is kept.
     */
    public static ZuiXinHuDongFragment fragment;

    /**
     * Set while the "no more" footer is showing and cleared by loadMoreHandler or by loadMore's
     * callbacks.
     */
    private boolean isLoadingData;
    /**
     * Next page for loadMore. The first load sends no pageNum, so paging starts at 2 and goes up
     * by one only after a response that appended items, e.g. 2, then 3 after one success.
     */
    private int mPageNum = 2;
    private ZuiXinHuDongAdapter mZuiXinHuDongAdapter;
    /**
     * Action codes passed to doResponse and noData to choose how a result, an empty list or a
     * failure is shown.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private View ll_content;

    /**
     * Bound to the looper of the thread that constructs the fragment; noData uses it to hide the
     * footer two seconds later and restore its default "Load more..." text.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            ZuiXinHuDongFragment.this.isLoadingData = false;
        }
    };

    /**
     * Stores the user id in the arguments so it survives re-creation by the system; onCreate reads
     * it back into mUserId.
     */
    public static ZuiXinHuDongFragment newInstance(int userId) {
        fragment = new ZuiXinHuDongFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, userId);
        fragment.setArguments(args);
        return fragment;
    }

    public ZuiXinHuDongFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example after the empty constructor alone, mUserId stays 0.
        if (getArguments() != null) {
            mUserId = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_artist_article, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        ll_content = view.findViewById(R.id.ll_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        // initView must run before fillData, because fillData turns on the refresh spinner and the
        // response handlers touch the views found above.
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner travels from 100px above the top to 100px below it and scales while it
        // moves.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        initReclerView();
    }

    private void initReclerView() {
        // A vertical staggered grid with one span behaves as a plain list; GAP_HANDLING_NONE stops
        // items from being moved to close gaps.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));
        // Shows the back-to-top button when the listener calls onScrollTen and hides it again on
        // onNOScrollTen.
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }

            @Override
            public void onScrollTen() {
                tv_totop.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests page mPageNum and appends the result through doResponse with ACTION_LOADMORE.
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum",mPageNum);
        params.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.artapp.example/user/space/getUserNewAct", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                ZuiXinHuDongFragment.this.isLoadingData = false;
                // mPageNum advances only when items were appended, so an empty page or a parse
                // failure requests the same page again next time.
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success){
                    mPageNum++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ZuiXinHuDongFragment.this.isLoadingData = false;
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.GONE);
                // On a network error noData shows the footer with its own text for two seconds.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
            }
        });
    }

    private void fillData() {
        fillReclerViewFromNet();
    }

    /**
     * First load: shows the spinner and requests the first page without pageNum, and doResponse
     * builds the adapter with ACTION_FILLDATA. ll_content becomes visible only on success. A
     * network error shows the error text, and tapping it retries through onClick.
     */
    protected void fillReclerViewFromNet() {
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.artapp.example/user/space/getUserNewAct", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    ll_content.setVisibility(View.VISIBLE);
                }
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
     * Parses the JSON into ZuixinHuDongBean and returns true only when status is 0 and msg holds
     * at least one item. A non-zero status, a null or empty list, or a FormatJsonException all go
     * to noData with the same action.
     */
    private boolean doResponse(String response, int action) {
        boolean success;
        try{
            ZuixinHuDongBean zuixinHuDongBean = VolleyUtil.formatJson(response, ZuixinHuDongBean.class);
            if (zuixinHuDongBean.getStatus() == 0){
                List<ZuixinHuDongBean.MsgBean> msgBean = zuixinHuDongBean.getMsg();
                if (msgBean != null && msgBean.size() >0){
                    success = true;
                    switch (action){
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Creates a fresh adapter each time and drops any earlier one; later
                            // refresh and load-more calls update this adapter.
                            mZuiXinHuDongAdapter = new ZuiXinHuDongAdapter(getActivity(),msgBean,mUserId);
                            mRecyclerView.setAdapter(mZuiXinHuDongAdapter);
                            break;
                        case ACTION_REFRESH:
                            // The first load may have found no data, so no adapter exists yet
                            if (mZuiXinHuDongAdapter == null) {
                                mZuiXinHuDongAdapter = new ZuiXinHuDongAdapter(getActivity(),msgBean,mUserId);
                                mRecyclerView.setAdapter(mZuiXinHuDongAdapter);
                            } else {
                                mZuiXinHuDongAdapter.notifyDataRefresh(msgBean);
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);
                            break;
                        case ACTION_LOADMORE:
                            // Needs an adapter created by an earlier fill or refresh.
                            mZuiXinHuDongAdapter.notifyDataSetChanged(msgBean);
                            break;
                        // An unknown action code counts as failure and does not call noData.
                        default:
                            success = false;
                            break;
                    }
                }else{
                    success = false;
                    noData(action);
                }
            }else{
                success = false;
                noData(action);
            }
        }catch (FormatJsonException e){
            success = false;
            noData(action);
        }
        return success;
    }

    /**
     * For fill, only the empty view is shown. For refresh, the list is also hidden so old items
     * disappear. For load more, the footer shows "no more", isLoadingData is set, and
     * loadMoreHandler is scheduled to hide the footer after 2000 ms.
     */
    private void noData(int action){
        switch (action){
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
    }

    @Override
    public void onClick(View v) {
        // Tapping the error text hides it and repeats the first load; the back-to-top button jumps
        // straight to item 0 without animation.
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }


    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Requests the first page again with ACTION_REFRESH. The swipe gesture has already shown
        // the spinner, so the callbacks only turn it off.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.artapp.example/user/space/getUserNewAct", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success){
                    // Hides any empty view left by an earlier empty result.
                    ll_nodata.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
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
