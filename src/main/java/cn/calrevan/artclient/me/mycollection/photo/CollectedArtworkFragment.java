/*
 * Shows the signed-in user's collected photos as a pull-to-refresh, load-more list, fetched page
 * by page from the getCollect endpoint with type 2, openid and token. Creating the view loads page
 * 1 and builds the adapter. A refresh fetches page 1 again and replaces the adapter's data, while
 * load-more fetches mPageNum and appends. All three responses go through doResponse, which parses
 * the page, updates the list or the empty view according to the action code, and reports whether
 * rows arrived; the caller then resets or advances mPageNum. Any result returned from a started
 * screen reloads page 1.
 */
package cn.calrevan.artclient.me.mycollection.photo;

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

public class CollectedArtworkFragment extends BaseFragment implements View.OnClickListener,
        SuperRecyclerView.OnRefreshAndLoadMoreListener {

    /**
     * This is the empty-state view. It is shown when a first load or a refresh yields no rows, and
     * tapping it retries with a refresh.
     */
    private View ll_nodata;
    private SuperRecyclerView mRecyclerView;//内容
    /**
     * The prompt is shown only when the first load fails at the network level, and tapping it
     * reruns the first load.
     */
    private TextView tv_requestDataError;//提示
    private CollectedArtworkAdapter mCollectedArtworkAdapter;
    /**
     * Holds the next page load-more asks for. It resets to 2 after every successful page-1 fetch
     * and goes up by one after each successful load-more: page 1 is loaded, then 2, then 3, and a
     * refresh sets it back to 2.
     */
    private int mPageNum = 2;//加载更多第一次的pagenum为2.

    /**
     * These action codes tell doResponse and noData which request a response belongs to. They must
     * stay distinct because they select switch branches.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;

    // 实例化工厂方法
    public static CollectedArtworkFragment newInstance() {
        CollectedArtworkFragment fragment = new CollectedArtworkFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me_collected_artwork, container, false);
        this.mRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_content);
        this.tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        this.ll_nodata = view.findViewById(R.id.ll_nodata);
        // The views must be looked up before initView attaches listeners to them, and before the
        // first request, whose callbacks use them.
        initView();
        fillReclerViewFromNet();
        return view;

    }


    protected void initView() {
        this.ll_nodata.setOnClickListener(this);
        this.tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        this.mRecyclerView.setOnRefreshAndLoadMoreListener(this);//刷新，加载更多
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.i("ggg", CollectedArtworkFragment.class.getSimpleName());
        // Any returning result, whatever its request or result code, fetches page 1 again so the
        // list matches the server's current collection.
        onRefresh();
    }


    /**
     * 加载更多
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.artcollection.example/user/center/getCollect",
                params, new CallBack() {
                    @Override
                    public void onResponse(String response) {

                        // On success, the next load-more asks for the following page. On failure,
                        // mPageNum is unchanged, so the same page is requested next time.
                        boolean success = doResponse(response, ACTION_LOADMORE);
                        if (success) mPageNum++;
                        // The load-more indicator is cleared whether or not rows came back.
                        mRecyclerView.setLoadMore(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // noData has no branch for ACTION_LOADMORE, so a failed load-more keeps
                        // the rows already shown and only toasts the error.
                        noData(ACTION_LOADMORE);
                        Logs.showToast(error.toString());
                        mRecyclerView.setLoadMore(false);
                    }
                });
    }

    //初始化第一次数据
    protected void fillReclerViewFromNet() {
        // The spinner is turned on before the request, and both callbacks turn it off.
        this.mRecyclerView.setRefreshing(true);
        /**
         * 传递Get参数
         */
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.artcollection.example/user/center/getCollect",
                params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        mRecyclerView.setRefreshing(false);//关闭刷新
                        // The error prompt is hidden on any HTTP response, even when doResponse
                        // then finds no rows or bad data; in those cases ll_nodata is shown
                        // instead.
                        tv_requestDataError.setVisibility(View.GONE);

                        if (doResponse(response, ACTION_FILLDATA)) mPageNum = 2;
                    }

                    // 数据加载失败
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mRecyclerView.setRefreshing(false);
                        // Only a network-level failure of the first load shows the tap-to-retry
                        // prompt.
                        tv_requestDataError.setVisibility(View.VISIBLE);
                    }
                });

    }

    //分析数据，在响应中使用
    private boolean doResponse(String response, int action) {
        // Starts true, and every path that doesn't put rows on screen sets it to false.
        boolean sucessfull = true;
        try {
            ColletedArtworksBean colletedArtworksBean = VolleyUtil.formatJson(response, ColletedArtworksBean.class);
            if (colletedArtworksBean.getStatus() == 0) {       // 数据加载成功
                List<ColletedArtworksBean.MsgBean> msgBean = colletedArtworksBean.getMsg();
                // A status-0 reply with a null or empty msg counts as no data, not as success.
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // A first load always builds a new adapter, so rerunning it from the
                            // error prompt discards any rows already shown.
                            mCollectedArtworkAdapter = new CollectedArtworkAdapter(
                                    getActivity(), msgBean);
                            mRecyclerView.setAdapter(mCollectedArtworkAdapter);
                            break;
                        case ACTION_LOADMORE:
                            mCollectedArtworkAdapter.notifyDataSetChanged(msgBean);
                            break;
                        case ACTION_REFRESH:       // 重新刷新
                            if (mRecyclerView != null) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // An existing adapter takes the new page as its whole data set,
                                // which drops all earlier pages.
                                if (mCollectedArtworkAdapter != null) {
                                    mCollectedArtworkAdapter.notifyDataRefresh(msgBean);
                                } else {
                                    // 首次加载没有数据时还没有适配器
                                    mCollectedArtworkAdapter = new CollectedArtworkAdapter(
                                            getActivity(), msgBean);
                                    mRecyclerView.setAdapter(mCollectedArtworkAdapter);
                                }
                            }
                            break;
                        default:
                            sucessfull = false;
                            break;
                    }
                } else {
                    // For an empty page, FILLDATA and REFRESH show the empty view, and LOADMORE
                    // changes nothing on screen.
                    noData(action);
                    sucessfull = false;
                }
            } else {
                noData(action);//显示没有数据
                sucessfull = false;
            }
        } catch (FormatJsonException e) {//数据加载失败
            // A parse failure is handled like an empty page. Any exception from noData is toasted
            // instead of escaping into the request callback.
            try {
                noData(action);//显示没有数据
                sucessfull = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                sucessfull = false;
            }

        }
        return sucessfull;
    }

    /**
     * 没有数据逻辑
     *
     * @param action
     */
    private void noData(int action) {
        // Load-more has no branch here, so a missing or failed next page leaves the current list
        // as it is.
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                // A refresh also hides the list, since rows from an earlier load may still be on
                // screen.
                if (ll_nodata != null) ll_nodata.setVisibility(View.VISIBLE);
                if (mRecyclerView != null) mRecyclerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nodata:
                // The check stops a tap during a running refresh from sending a second page-1
                // request. The spinner is turned on here because onRefresh does not turn it on
                // itself.
                if (mRecyclerView != null && !mRecyclerView.isRefreshing()) {//不在刷新状态的时候
                    mRecyclerView.setRefreshing(true);
                    onRefresh();
                }
                break;

            case R.id.tv_requestDataError:
                // Retrying the first load hides the prompt; fillReclerViewFromNet shows the
                // spinner and shows the prompt again if the request fails.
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

    /**
     * 下拉刷新的时候
     */
    @Override
    public void onRefresh() {
        // Sends the same page-1 request as the first load, but its response replaces the adapter's
        // data instead of building a new adapter. A network failure only stops the spinner and
        // does not show the error prompt.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.artcollection.example/user/center/getCollect",
                params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        // The spinner is cleared before parsing, so it stops even when the page
                        // turns out empty.
                        if (mRecyclerView != null) mRecyclerView.setRefreshing(false);
                        boolean success = doResponse(response, ACTION_REFRESH);
                        if (success) mPageNum = 2;
                        // The empty view is hidden only when rows arrived. On an empty page,
                        // doResponse has already shown it and hidden the list.
                        if (success && ll_nodata != null)
                            ll_nodata.setVisibility(View.GONE);
                    }

                    // 数据加载失败
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (mRecyclerView != null) mRecyclerView.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Delegates to loadMore, which requests page mPageNum.
        loadMore();
    }
}
