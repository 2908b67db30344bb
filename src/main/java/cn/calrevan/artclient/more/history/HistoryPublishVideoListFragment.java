/*
 * Shows one user's published videos in a SuperRecyclerView, with a first load, pull-to-refresh and
 * paged load-more that all query the same list endpoint. The first load runs as soon as the view
 * is built, and refresh also runs when a result arrives with request code 333. Every reply goes
 * through doResponse, which parses it and uses the action code to decide how the adapter changes.
 * Empty, failed or unparsable replies go to noData instead. The adapter field and the page counter
 * are shared by all three paths. The adapter is created by the first load or by a refresh and is
 * then fed by load-more.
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

public class HistoryPublishVideoListFragment extends BaseFragment
        implements
        View.OnClickListener,
        SuperRecyclerView.OnRefreshAndLoadMoreListener {
    /**
     * Action codes handed to doResponse and noData to pick how a reply changes the screen; they
     * are only compared locally and never sent.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_LOADMORE = 3;
    public static final int ACTION_REFRESH = 2;
    private View ll_nodata;
    private HistoryPublishVideoListAdapter mHistoryPublishVideoListAdapter;
    private SuperRecyclerView mSuperRecyclerView;
    /**
     * User whose videos are listed, sent as "id"; it stays 0 when the fragment has no arguments.
     */
    private int mUserId;
    private TextView tv_requestDataError;
    private View tv_totop;
    /**
     * Next page for load-more. It starts at 2 because the first load and refresh send no pageNum.
     * It grows by one after each load-more that returns rows and goes back to 2 after a refresh
     * that returns rows. For example, two load-mores that both return rows ask for pages 2 and 3
     * and leave the counter at 4.
     */
    private int mPageNum = 2;

    public HistoryPublishVideoListFragment() {
    }

    public static HistoryPublishVideoListFragment newInstance(int id) {
        HistoryPublishVideoListFragment fragment = new HistoryPublishVideoListFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putInt("mUserId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserId = getArguments().getInt("mUserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views must be looked up before initView and fillData, because both use these fields
        // right away.
        View view = inflater.inflate(R.layout.fragment_history_publish_video, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        initView();
        fillData();
        return view;
    }


    protected void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();

    }

    private void initReclerView() {
        LinearLayoutFastManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Registering this fragment as the listener sends the pull gesture to onRefresh and the
        // scroll-to-end to loadMore.
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap();
        params.put("id", Integer.valueOf(this.mUserId));
        // An openid of -1 means none is stored. In that case only "openid" is left out, and
        // "userId" still gets the value read, -1 included.
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", Integer.valueOf(openid));
        }
        params.put("userId", Integer.valueOf(openid));
        params.put("pageNum", Integer.valueOf(this.mPageNum));
        VolleyUtil.requestGET("https://api.gallery.example/user/show/userVideoList", params, new CallBack() {
            public void onResponse(String response) {
                // doResponse is true only when a non-empty page reached the adapter, so an empty
                // or failed page leaves mPageNum as it is and the next load-more asks for the same
                // page again. setLoadMore(false) ends the loading state on every outcome.
                boolean b = HistoryPublishVideoListFragment.this.doResponse(response, ACTION_LOADMORE);
                if (b) {
                    HistoryPublishVideoListFragment.this.mPageNum += 1;
                }
                HistoryPublishVideoListFragment.this.mSuperRecyclerView.setLoadMore(false);
            }

            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData(ACTION_LOADMORE) falls to the default branch, so a load-more error leaves
                // the list and the empty view as they are.
                HistoryPublishVideoListFragment.this.noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                HistoryPublishVideoListFragment.this.mSuperRecyclerView.setLoadMore(false);
            }
        });
    }
    private void fillData() {
        fillReclerViewFromNet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with this request code triggers a refresh, whatever the result code is.
        if (requestCode == 333) {
            onRefresh();
        }
    }

    protected void fillReclerViewFromNet() {
        // The spinner is shown here and cleared in both callbacks, before the reply is handled.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap();
        params.put("id", Integer.valueOf(this.mUserId));
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", Integer.valueOf(openid));
        }
        params.put("userId", Integer.valueOf(openid));
        VolleyUtil.requestGET("https://api.gallery.example/user/show/userVideoList", params, new CallBack() {
            public void onResponse(String response) {
                HistoryPublishVideoListFragment.this.mSuperRecyclerView.setRefreshing(false);
                // A successful reply hides the retry text that an earlier error showed.
                HistoryPublishVideoListFragment.this.tv_requestDataError.setVisibility(View.GONE);
                HistoryPublishVideoListFragment.this.doResponse(response, ACTION_FILLDATA);
            }

            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                HistoryPublishVideoListFragment.this.mSuperRecyclerView.setRefreshing(false);
                // Tapping the text retries through onClick.
                HistoryPublishVideoListFragment.this.tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true only when the status is 0, msg is non-empty and the action is known. A non-zero
     * status, a null or empty msg, or a FormatJsonException all call noData(action) and return
     * false. For example, status 0 with an empty msg on load-more returns false and changes
     * nothing on screen.
     */
    private boolean doResponse(String response, int action) {
        boolean isSuccess = true;
        try {
            HistoryPublishVideoListBean videoListBean = VolleyUtil.formatJson(response, HistoryPublishVideoListBean.class);
            if (videoListBean.getStatus() == 0) {
                List<HistoryPublishVideoListBean.MsgBean> msgBean = videoListBean.getMsg();
                if (msgBean == null || msgBean.size() <= 0) {
                    noData(action);
                    isSuccess = false;
                } else {
                    switch (action) {
                        case ACTION_FILLDATA:
                            this.mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // This branch creates the adapter. Refresh creates it only when none
                            // exists yet. Load-more reuses it.
                            this.mHistoryPublishVideoListAdapter = new HistoryPublishVideoListAdapter(getActivity(), msgBean);
                            this.mSuperRecyclerView.setAdapter(this.mHistoryPublishVideoListAdapter);
                            break;
                        case ACTION_REFRESH:
                            this.mSuperRecyclerView.setVisibility(View.VISIBLE);
                            if (this.mHistoryPublishVideoListAdapter == null) {
                                this.mHistoryPublishVideoListAdapter = new HistoryPublishVideoListAdapter(getActivity(), msgBean);
                                this.mSuperRecyclerView.setAdapter(this.mHistoryPublishVideoListAdapter);
                            } else {
                                // Gives the fresh page to the existing adapter instead of
                                // replacing it.
                                this.mHistoryPublishVideoListAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Passes the new page to the adapter that an earlier first load or
                            // refresh created.
                            this.mHistoryPublishVideoListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            isSuccess = false ;
                    }
                }
            } else {
                noData(action);
                isSuccess = false;
            }
        } catch (FormatJsonException e) {
            noData(action);
            // The inner parse only decides whether a toast with the error is shown; the result is
            // false either way.
            try {
                JSONObject jsonObject = new JSONObject(response);
                isSuccess = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * The first load only shows the empty view. Refresh also hides the list. Load-more changes
     * nothing, so rows already shown stay visible.
     */
    private void noData(int action) {
        // The refresh case null-checks both views before touching them. After the list check it
        // falls into the default case, which does nothing.
        switch (action) {
            case ACTION_FILLDATA:
                this.ll_nodata.setVisibility(View.VISIBLE);
                return;
            case ACTION_REFRESH:
                if (this.ll_nodata != null) {
                    this.ll_nodata.setVisibility(View.VISIBLE);
                }
                if (this.mSuperRecyclerView != null) {
                    this.mSuperRecyclerView.setVisibility(View.GONE);
                    return;
                }
            default:
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_totop:
                // Scrolls the list smoothly back to the first row.
                this.mSuperRecyclerView.smoothScrollToPosition(0);
                return;
            case R.id.tv_requestDataError:
                // Hides the retry text and runs the first-load request again, which shows the text
                // again if it fails.
                this.tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                return;
            default:
                return;
        }
    }

    /**
     * Sends the same parameters as the first load, with no pageNum. It does not set the refreshing
     * state itself and only clears it in its callbacks. Unlike a first-load error, a refresh error
     * leaves the list, the empty view and the retry text as they were.
     */
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap();
        params.put("id", Integer.valueOf(this.mUserId));
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", Integer.valueOf(openid));
        }
        params.put("userId", Integer.valueOf(openid));
        VolleyUtil.requestGET("https://api.gallery.example/user/show/userVideoList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (HistoryPublishVideoListFragment.this.mSuperRecyclerView != null) {
                    HistoryPublishVideoListFragment.this.mSuperRecyclerView.setRefreshing(false);
                }
                boolean b = HistoryPublishVideoListFragment.this.doResponse(response, ACTION_REFRESH);
                if (b) {
                    // A refresh that returns rows restarts paging, so the next load-more asks for
                    // page 2.
                    HistoryPublishVideoListFragment.this.mPageNum = 2;
                }
                // The empty view is hidden only when the refresh delivered rows. Otherwise
                // noData(ACTION_REFRESH) has just shown it.
                if (b && HistoryPublishVideoListFragment.this.ll_nodata != null) {
                    HistoryPublishVideoListFragment.this.ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (HistoryPublishVideoListFragment.this.mSuperRecyclerView != null) {
                    HistoryPublishVideoListFragment.this.mSuperRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more goes straight to the paged request.
        loadMore();
    }
}
