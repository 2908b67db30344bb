/*
 * Shows a list fetched from one endpoint in a RecyclerView inside a pull-to-refresh layout, with
 * views for errors, empty results and load-more status. onCreateView binds the views, initView
 * wires the listeners, and fillDataFromNet issues the first request. Every response goes through
 * doResponse with an action code: build a new adapter, refresh the existing one, or append to it.
 * Failures go to noData, which changes the empty-state views for that action. The callbacks share
 * mSpecialListAdapter, mPageNum and isLoadingData, and all of them assume the view fields are
 * already bound.
 */
package cn.calrevan.artclient.home.sepecial;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.R;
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

public class SpecialListFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Action codes passed to doResponse and noData. They decide whether the adapter is created,
     * replaced or appended to, and which empty-state views change.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private static final String ARG_PARAM1 = "param1";
    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    /**
     * Set by noData for ACTION_LOADMORE. Cleared when a load-more response arrives or when
     * loadMoreHandler runs.
     */
    private boolean isLoadingData;
    private TextView tv_loadingMore;
    private SpecialListAdapter mSpecialListAdapter;
    /**
     * Sent by loadMore as the "id" parameter. It goes up by one only after a successful append, so
     * an empty or failed page is asked for again: 2, then 3 after a success.
     */
    private int mPageNum = 2;
    private View ll_nodata;
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText et_search;
    private View tv_search_hint;

    public SpecialListFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty Bundle, so getArguments() returns non-null in onCreate.
     */
    public static SpecialListFragment newInstance() {
        SpecialListFragment fragment = new SpecialListFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_special, container, false);
        // Every view field is bound before initView and fillDataFromNet run, because both
        // dereference these fields straight away.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_search_hint = view.findViewById(R.id.tv_search_hint);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);

        initView();
        fillDataFromNet();
        return view;
    }

    private void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in while moving from 100 px above the top of the layout to 100 px
        // below it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(20));

        // The scroll callbacks toggle the back-to-top button. They also enable pull-to-refresh
        // only at the top of the list, so a downward drag in the middle of the list scrolls it
        // instead of refreshing.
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
        // The spinner is started by hand because this load does not come from a swipe gesture.
        // Both callbacks stop it.
        mSwipeRefreshLayout.setRefreshing(true);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getSubjectShow", new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // The empty view is hidden only on success. On failure doResponse has already
                // called noData, which shows it.
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success)
                    ll_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // The error text stays visible until it is tapped; onClick then hides it and calls
                // this method again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", mPageNum);

        // Same endpoint as the first load, plus the page id. On success mPageNum advances, so the
        // next call asks for the following page.
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getSubjectShow", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success)
                    mPageNum++;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setText("加载失败");
                // The text set just above is hidden here. noData then shows the status text again
                // with its own message and posts the two-second reset.
                tv_loadingMore.setVisibility(View.GONE);
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
            }
        });
    }

    /**
     * Returns true only when the JSON parses, status is 0, msg is a non-empty list and the action
     * is one of the three codes. On the failure paths noData runs, except for an unknown action,
     * which returns false without it.
     */
    private boolean doResponse(String response, int action) {
        try {
            SpecialListBean specialListBean = VolleyUtil.formatJson(response, SpecialListBean.class);
            if (specialListBean.getStatus() == 0) {
                List<SpecialListBean.MsgBean> msgBean = specialListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {

                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Each fill builds a fresh adapter, so a retry after an error replaces
                            // whatever list was shown before.
                            mSpecialListAdapter = new SpecialListAdapter(getContext(), msgBean);
                            mRecyclerView.setAdapter(mSpecialListAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // the first load may have failed and left no adapter
                            if (mSpecialListAdapter == null) {
                                mSpecialListAdapter = new SpecialListAdapter(getContext(), msgBean);
                                mRecyclerView.setAdapter(mSpecialListAdapter);
                            } else {
                                mSpecialListAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appending needs an adapter created earlier by ACTION_FILLDATA or
                            // ACTION_REFRESH.
                            mSpecialListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            return false;
                    }
                } else {
                    noData(action);
                    return false;
                }
            } else {
                noData(action);
                return false;
            }
        } catch (FormatJsonException e) {
            // noData runs first, so the empty state updates even if the server message below
            // cannot be read.
            noData(action);
            try {
                // The raw response is parsed again to show the server's "msg" text. A non-JSON
                // body or a missing key throws and is caught below.
                JSONObject jsonObject = new JSONObject(response);
                UIUtils.showToast(getActivity(), jsonObject.getString("msg"));
                return false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * restores the load-more text and clears isLoadingData.
     */
    private Handler loadMoreHandler = new Handler() {
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };


    /**
     * Every call ends with a "noData" toast. ACTION_REFRESH also hides the list, because a refresh
     * can run while an older list is still on screen.
     */
    private void noData(int action) {
        switch (action) {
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
                // After 2000 ms, loadMoreHandler hides this text and clears isLoadingData again.
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
        Logs.showToast("noData");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                // A successful retry goes through ACTION_FILLDATA and so builds a new adapter.
                fillDataFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;

        }
    }

    @Override
    public void onRefresh() {
        VolleyUtil.requestGET("https://api.gallery.example/user/show/getSubjectShow", new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success)
                    ll_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }
}
