/*
 * Loads one user's published articles into a pull-to-refresh list in pages. There are three
 * requests to the same endpoint. fillReclerViewFromNet runs the first load, with a spinner and a
 * retry view on failure. onRefresh reloads from the start, and loadMore fetches the page held in
 * mPageNum. Each reply goes through doResponse, whose action code decides whether the adapter is
 * created, replaced or appended to; noData shows the empty view. A detail result with request code
 * 333 triggers a refresh.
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

public class HistoryPublishArticleListFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {

    private SuperRecyclerView mSuperRecyclerView;
    /**
     * These codes tell doResponse and noData which kind of request a reply belongs to.
     */
    public static final int ACTION_FILLDATA = 1;//填充数据----第一次进来进行加载数据
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private HistoryPublishArticleListAdapter mHistoryPublishArticleListAdapter;
    private TextView tv_requestDataError;
    /**
     * The next page that loadMore will request. The first load and refresh send no pageNum, so it
     * starts at 2. A successful load-more raises it by one, and a successful refresh resets it to
     * 2.
     */
    private int mPageNum = 2;
    private View tv_totop;
    private View ll_nodata;
    private int mUserId;

    /**
     * The id is kept in the fragment arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static HistoryPublishArticleListFragment newInstance(int userid) {
        HistoryPublishArticleListFragment mUserCenterHistoryPublishArticleListFragment = new HistoryPublishArticleListFragment();
        Bundle args = new Bundle();
        args.putInt("mUserId", userid);
        mUserCenterHistoryPublishArticleListFragment.setArguments(args);
        return mUserCenterHistoryPublishArticleListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, mUserId stays 0.
            mUserId = getArguments().getInt("mUserId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_publish_article, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        // initView must run before fillData, because fillData uses the list view and the retry
        // view found above.
        initView();
        fillData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 333 is the request code the adapter uses to open an article detail, and
        // HistoryPublishActivity forwards that result here. Reloading shows any changes made
        // there; an exception from starting the refresh is swallowed.
        if (requestCode == 333) {
            try {
                onRefresh();
            } catch (Exception e) {

            }
        }
    }

    protected void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    /**
     * 初始化recyclerview
     */
    private void initReclerView() {
        LinearLayoutFastManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        //提供下拉刷新的监听
        //提供上拉加载更多功能的监听
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    /**
     * Sends the same parameters as the other two requests, plus pageNum.
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", mUserId);
        // openid is read from preferences. It is added as "openid" only when it is not -1, but
        // "userId" is always set to it, even when it is -1.
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        params.put("userId", openid);
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // success is true only when a non-empty page was appended. An empty page leaves
                // the counter unchanged: if page 3 comes back empty, the next load-more asks for
                // page 3 again.
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
                // The load-more state is cleared after both success and failure.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing visible for load-more, so only the toast reports the
                // failure.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }

    private void fillData() {
        fillReclerViewFromNet();
    }

    protected void fillReclerViewFromNet() {
        // Shows the spinner at once; this first request sends no pageNum.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", mUserId);
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        params.put("userId", openid);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // The retry view is hidden for any reply, even an empty or unparsable one, because
                // doResponse handles those with the empty view.
                tv_requestDataError.setVisibility(View.GONE);
                doResponse(response, ACTION_FILLDATA);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // The retry view is the tap target that onClick uses to run this load again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true only when a non-empty list was applied for a known action. A non-zero status, a
     * null or empty list, or an unparsable reply returns false after calling noData. The adapter
     * is created on ACTION_FILLDATA, or on refresh when no adapter exists yet.
     */
    private boolean doResponse(String response, int Action) {
        try {
            // Parse failures throw FormatJsonException and are handled in the catch below.
            HistoryPublishArticleListBean articleListBean = VolleyUtil.formatJson(response, HistoryPublishArticleListBean.class);
            if (articleListBean.getStatus() == 0) {//返回数据
                List<HistoryPublishArticleListBean.MsgBean> msgBean = articleListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (Action) {
                        case ACTION_FILLDATA://第一次加载
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            mHistoryPublishArticleListAdapter = new HistoryPublishArticleListAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mHistoryPublishArticleListAdapter);
                            break;
                        case ACTION_REFRESH://下拉刷新
                            if (mSuperRecyclerView != null) {
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            }
                            if (mHistoryPublishArticleListAdapter != null) {
                                mHistoryPublishArticleListAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mHistoryPublishArticleListAdapter = new HistoryPublishArticleListAdapter(getActivity(), msgBean);
                                mSuperRecyclerView.setAdapter(mHistoryPublishArticleListAdapter);
                            }
                            break;
                        case ACTION_LOADMORE://加载更多
                            // Appends to the adapter built by an earlier first load or refresh.
                            mHistoryPublishArticleListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            // An unknown action returns false without calling noData.
                            return false;
                    }
                    return true;
                } else {
                    noData(Action);
                }
            } else {
                noData(Action);
            }
            return false;
        } catch (FormatJsonException e) {
            noData(Action);
            // After noData, the reply is parsed as plain JSON. Valid JSON of another shape returns
            // false quietly; text that is not JSON shows the parse error as a toast.
            try {
                new JSONObject(response);
                return false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                return false;
            }
        }
    }

    private void noData(int Action) {
        // On the first load, only the empty view is shown. On refresh, the list is also hidden,
        // and doResponse's refresh branch makes it visible again when data returns.
        switch (Action) {
            case ACTION_FILLDATA://第一次加载
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH://下拉刷新
                if (ll_nodata != null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setVisibility(View.GONE);
                }
                break;
            case ACTION_LOADMORE://加载更多
                // 出现网络问题不给予任何提示
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The retry view hides itself and reruns the first load. tv_totop scrolls the list back to
        // the first item.
        switch (v.getId()) {
            case R.id.tv_requestDataError:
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
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", mUserId);
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        params.put("userId", openid);
        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setRefreshing(false);
                }
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // Resetting the counter makes the next load-more ask for page 2 again; for
                    // example, a counter that had reached 5 goes back to 2.
                    mPageNum = 2;
                    if (ll_nodata != null) {
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the spinner stops; the shown list and the page counter stay as
                // they were.
                super.onErrorResponse(error);
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setRefreshing(false);
                }

            }
        });

    }

    @Override
    public void onLoadMore() {
        // The list's load-more event is handed straight to loadMore.
        loadMore();
    }
}
