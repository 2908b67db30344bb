/*
 * Shows the user's followed articles in a SuperRecyclerView with pull-to-refresh and load-more,
 * all fetched from one homeFollow endpoint with type 3. fillReclerViewFromNet and onRefresh
 * request page 1 with an openid read from preferences. loadMore requests mPageNum with the stored
 * openid. Every reply goes through doResponse, which parses it and creates, replaces or appends
 * adapter data by action code, or calls noData when the result is empty or failed. The no-data
 * label also serves as a login prompt, and network errors show a tap-to-retry label instead.
 */
package cn.calrevan.artclient.home.follow.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.login.LoginActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.CommonUtils;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FollowArticleFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SuperRecyclerView mSuperRecyclerView;
    /**
     * These action codes tell doResponse and noData which request produced a reply: the first
     * fill, a pull-to-refresh, or a page append.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    /**
     * Next page for load-more. Page 1 always comes from fill or refresh, which reset this to 2. It
     * only advances after a successful append, so a failed page is requested again next time.
     */
    private int mPageNum = 2;
    private FollowArticleListAdapter mFollowArticleListAdapter;
    public static final int ACTION_LOADMORE = 3;
    private TextView tv_requestDataError;
    private TextView tv_nodata;
    private View tv_totop;
    /**
     * Each page-1 request sets this from preferences, and loadMore reuses it, so load-more depends
     * on an earlier fill or refresh.
     */
    private int openid;

    public static FollowArticleFragment newInstance() {
        FollowArticleFragment fragment = new FollowArticleFragment();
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
        View view = inflater.inflate(R.layout.fragment_follow_article, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        // The no-data label is shown before any request and stays until a successful fill hides
        // it.
        showNodata();
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 is the login started from the no-data label, and on return the list is fetched
        // again. Code 222 matches the code the adapter uses to open an article detail, and it
        // triggers a refresh.
        if (requestCode == 1000) {
            fillData();
        }
        if(requestCode == 222){
            Logs.showToast("FollowArticleFragment 222");
            onRefresh();
        }
    }

    private void showNodata() {
        // Login state is read when the label is set up. The click listener checks it again, so if
        // a login happened in between it refetches instead of opening the login screen.
        if (CommonUtils.isLogined()) {
            tv_nodata.setText("没有文章");
            tv_nodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            tv_nodata.setText("请登录");
            tv_nodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isLogined()) {
                        fillData();
                    } else {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1000);
                    }
                }
            });
        }
        tv_nodata.setVisibility(View.VISIBLE);
        // The error label is hidden, so the two status labels are not shown together.
        tv_requestDataError.setVisibility(View.GONE);
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", mPageNum);
        params.put("openid", openid);
        params.put("type", 3);
        // Sends the current mPageNum. For example, after a fill it requests page 2 and moves to 3
        // only if rows came back.
        VolleyUtil.requestGET("https://api.gallery.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = FollowArticleFragment.this.doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
                // Runs whatever doResponse returned, so the list leaves its loading state even for
                // an empty or unparsable page.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // With ACTION_LOADMORE, noData does nothing, so rows already shown stay after a
                // failed page.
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
        // Shows the spinner for the first load, and both callbacks turn it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        this.openid = PreferenceUtils.getIntData("openid");
        params.put("pageNum", 1);
        params.put("openid", this.openid);
        params.put("type", 3);
        VolleyUtil.requestGET("https://api.gallery.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // Any reply clears an earlier error label, even an empty one. In that case
                // doResponse has already shown the no-data label through noData.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    tv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                tv_requestDataError.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
            }
        });
    }

    private boolean doResponse(String response, int action) {
        // Starts true and is set to false on every path that adds no rows. This lets callers tell
        // a usable page from an empty, non-zero-status or unparsable one.
        boolean rs = true;
        try {
            FollowArticleListBean followArticleListBean = VolleyUtil.formatJson(response, FollowArticleListBean.class);
            // Status 0 means success. Any other status is handled like an empty list.
            if (followArticleListBean.getStatus() == 0) {
                List<FollowArticleListBean.MsgBean> msgBean = followArticleListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            // A fill always builds a new adapter, so pages appended earlier are
                            // dropped and paging restarts at 2.
                            mPageNum = 2;
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            mFollowArticleListAdapter = new FollowArticleListAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mFollowArticleListAdapter);
                            break;
                        case ACTION_REFRESH:
                            mPageNum = 2;
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // A refresh swaps the list into the existing adapter. It creates an
                            // adapter only if no fill has succeeded before.
                            if (mFollowArticleListAdapter != null) {
                                mFollowArticleListAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mFollowArticleListAdapter = new FollowArticleListAdapter(getActivity(), msgBean);
                                mSuperRecyclerView.setAdapter(mFollowArticleListAdapter);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends to the adapter's current list, so this relies on a fill or
                            // refresh having created the adapter.
                            mFollowArticleListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            rs = false;
                            break;
                    }
                } else {
                    noData(action);
                    rs = false;
                }
            } else {
                noData(action);
                rs = false;
            }
        } catch (FormatJsonException e) {
            noData(action);
            // The reply is parsed again as plain JSON only to decide whether to show a toast. Text
            // that is not a JSON object shows the parse error, while valid JSON of another shape
            // fails silently. Both paths return false.
            try {
                new JSONObject(response);
                rs = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                rs = false;
            }
        }

        return rs;
    }


    /**
     * Fill and refresh fall back to the no-data label, and refresh also hides the list so old rows
     * do not show under it. Load-more leaves the current list as it is.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                showNodata();
                break;
            case ACTION_REFRESH:
                showNodata();
                mSuperRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Retry hides the error label and repeats the page-1 request, which turns the
                // spinner on again.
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
        // This is the same page-1 request as the fill, but it does not turn the spinner on itself.
        // It goes through ACTION_REFRESH, which keeps the adapter and hides the list when nothing
        // comes back.
        HashMap<String, Object> params = new HashMap<String, Object>();
        this.openid = PreferenceUtils.getIntData("openid");
        params.put("pageNum", 1);
        params.put("openid", this.openid);
        params.put("type", 3);
        VolleyUtil.requestGET("https://api.gallery.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    tv_nodata.setVisibility(View.GONE);
                } else {
                    showNodata();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                tv_nodata.setVisibility(View.GONE);
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

}
