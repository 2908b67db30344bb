/*
 * Lists the user's collected articles, fetched page by page from the getCollect endpoint with type
 * 3, the stored openid and token, and a page number. The view is inflated, then page 1 loads into
 * a new adapter, and the SuperRecyclerView's pull-to-refresh and load-more callbacks drive
 * onRefresh and loadMore. Every response goes through doResponse, which checks status and content
 * and then fills, replaces or appends rows by action code. Empty or malformed results go to
 * noData, which swaps in the empty view. mPageNum is the shared cursor: it is reset to 2 after
 * page 1 succeeds and advanced only when a loaded page succeeds.
 */
package cn.calrevan.artclient.me.mycollection.article;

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

public class CollectedArticleFragment extends BaseFragment implements  View.OnClickListener,
        SuperRecyclerView.OnRefreshAndLoadMoreListener {

    /**
     * Action codes passed to doResponse and noData to choose how a response changes the list;
     * noData has no case for ACTION_LOADMORE, so an empty extra page leaves the shown rows alone.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;

    private SuperRecyclerView mRecyclerView;
    private View ll_nodata;
    private TextView tv_requestDataError;

    private CollectedArticleAdapter mCollectedArticleAdapter;

    // next page to request when loading more; page 1 comes from the initial load or a refresh
    private int mPageNum = 2 ;


    public static CollectedArticleFragment newInstance() {
        CollectedArticleFragment fragment = new CollectedArticleFragment();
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
     * Any returned result reloads page 1, whatever the request or result code, so changes made on
     * a detail screen appear on return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_colleted_article,container,false);
        mRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);

        initView();
        // The first page is requested only after initView has wired the layout manager and
        // listeners, so the response has a set-up list to fill.
        fillReclerViewFromNet();
        return view;
    }

    protected void initView() {
        ll_nodata.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);

        initReclerView();
    }

    private void initReclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));

        mRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }


    /**
     * Requests page mPageNum and advances it only on success: with mPageNum 2, a page with rows
     * makes it 3, while an empty, failed or bad page leaves it at 2, so the next load-more tries
     * page 2 again.
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.collection-service.example/user/center/getCollect",
                params, new CallBack() {
                    @Override
                    public void onResponse(String response) {

                        boolean success = doResponse(response, ACTION_LOADMORE);

                        if (success) {
                            mPageNum++;
                        }

                        // The load-more indicator is cleared after every response, whether the
                        // page held rows or not, so the list can ask again.
                        mRecyclerView.setLoadMore(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // With ACTION_LOADMORE, noData changes nothing, so on a network error the
                        // existing rows stay visible.
                        noData(ACTION_LOADMORE);
                        mRecyclerView.setLoadMore(false);
                    }
                });
    }

    /**
     * Initial load of page 1 with the refresh spinner shown; a network error reveals
     * tv_requestDataError, whose click retries this same method.
     */
    protected void fillReclerViewFromNet() {
        mRecyclerView.setRefreshing(true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.collection-service.example/user/center/getCollect",
                params, new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        mRecyclerView.setRefreshing(false);
                        tv_requestDataError.setVisibility(View.GONE);
                        if (doResponse(response, ACTION_FILLDATA)) {
                            // Page 1 is in, so the next load-more asks for page 2.
                            mPageNum = 2;
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mRecyclerView.setRefreshing(false);
                        tv_requestDataError.setVisibility(View.VISIBLE);
                    }
                });
    }


    /**
     * Returns true only when the JSON parses, status is 0, msg holds at least one item and the
     * action is a known code; a null or empty msg, a non-zero status or a FormatJsonException all
     * go to noData instead.
     */
    private boolean doResponse(String response , int action) {
        boolean isSuccess = false;
        try {

            ColletedArticleBean colletedArticleBean = VolleyUtil.formatJson(response, ColletedArticleBean.class);
            if (colletedArticleBean.getStatus() == 0) {

                List<ColletedArticleBean.MsgBean> msgBean = colletedArticleBean.getMsg();
                if (null != msgBean && msgBean.size() > 0) {
                    isSuccess = true;

                    switch (action){
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Each fill builds a fresh adapter around the response list, replacing
                            // whatever adapter was set before.
                            mCollectedArticleAdapter = new CollectedArticleAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mCollectedArticleAdapter);
                            break;

                        case ACTION_REFRESH:
                            // Refresh can be started from onActivityResult, so the views and
                            // adapter are checked before use; without an adapter one is created,
                            // as a fill would.
                            if (null != mRecyclerView) {
                                mRecyclerView.setVisibility(View.VISIBLE);

                                if (null != mCollectedArticleAdapter) {
                                    mCollectedArticleAdapter.notifyDataRefresh(msgBean);
                                } else {
                                    mCollectedArticleAdapter = new CollectedArticleAdapter(getActivity(), msgBean);
                                    mRecyclerView.setAdapter(mCollectedArticleAdapter);
                                }
                            }
                            break;

                        case ACTION_LOADMORE:
                            // Appends to the adapter built by an earlier fill or refresh.
                            mCollectedArticleAdapter.notifyDataSetChanged(msgBean);
                            break;

                        // Any other action code is treated as a failure, so the caller does not
                        // advance or reset the page number.
                        default:
                            isSuccess = false;
                            break;
                    }

                } else {
                    noData(action);

                }


            } else {
                noData(action);

            }

        } catch (FormatJsonException e) {
            // noData runs inside its own try so that any exception it throws becomes a toast
            // instead of leaving the callback.
            try {
                noData(action);
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }


        }
        return isSuccess;
    }


    /**
     * For a fill or a refresh, the empty view replaces the list; the refresh case checks for null
     * views since it can run before they exist; any other action is ignored.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;

            case ACTION_REFRESH:
                if (null != ll_nodata) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                if (null != mRecyclerView) {
                    mRecyclerView.setVisibility(View.GONE);
                }

                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nodata:
                // Starts a refresh only when none is running, so repeated taps on the empty view
                // don't send duplicate page-1 requests.
                if (null != mRecyclerView && !mRecyclerView.isRefreshing()) {
                    mRecyclerView.setRefreshing(true);
                    onRefresh();
                }
                break;

            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;


            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;

            default:
                break;

        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.collection-service.example/user/center/getCollect",
                params, new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        if (null != mRecyclerView) {
                            mRecyclerView.setRefreshing(false);
                        }
                        if (null != tv_requestDataError) {
                            tv_requestDataError.setVisibility(View.GONE);
                        }

                        boolean doResponseSuccess = doResponse(response, ACTION_REFRESH);
                        if (doResponseSuccess) {
                            // Only a page with rows resets the page cursor and hides the empty
                            // view; an empty result leaves noData's empty view showing.
                            mPageNum = 2;
                        }
                        if (doResponseSuccess && null != ll_nodata) {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A refresh error only stops the spinner, keeping the current rows or
                        // empty view and showing no error text.
                        super.onErrorResponse(error);
                        if (null != mRecyclerView) {
                            mRecyclerView.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Load-more from the SuperRecyclerView always asks for the page held in mPageNum.
        loadMore();
    }
}
