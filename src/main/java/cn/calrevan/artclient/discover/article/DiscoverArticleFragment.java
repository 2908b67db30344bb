/*
 * Shows a paged list of articles from the articleColumn endpoint in a SuperRecyclerView with
 * pull-to-refresh and load-more. fillData requests page 1 when the view is created and builds the
 * adapter. onRefresh replaces the rows, and loadMore appends the page held in mPageNum. All three
 * pass the raw response to doResponse, which parses it, acts by action code and returns success so
 * the caller can move mPageNum. Failures show either the retry text or the no-data view.
 */
package cn.calrevan.artclient.discover.article;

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

public class DiscoverArticleFragment extends BaseFragment implements View.OnClickListener,SuperRecyclerView.OnRefreshAndLoadMoreListener{
    /**
     * Action codes for doResponse and noData: create the adapter, replace the rows, or append a
     * page.
     */
    public static final  int ACTION_FILLDATA = 1;
    public static final  int ACTION_LOADMORE = 3;
    public static final  int ACTION_REFRESH = 2;

    private static final String ARG_PARAM1 = "param1";
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Next page loadMore will request; it starts at 2 because fillData already fetched page 1.
     */
    private int mPageNum=2;

    private DiscoverArticleAdapter mDiscoverArticleAdapter;
    private SuperRecyclerView mSuperRecyclerView;
    private TextView tv_requestDataError;
    private View ll_nodata;
    public static DiscoverArticleFragment newInstance() {
        DiscoverArticleFragment fragment = new DiscoverArticleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public DiscoverArticleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        // The view fields are looked up before initView and fillData, because both use them.
        this.mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        this.tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        this.ll_nodata=view.findViewById(R.id.ll_nodata);
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    /**
     * 从其他页面返回时刷新列表
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result triggers a refresh; neither requestCode nor resultCode is
        // checked.
        onRefresh();
    }

    /**
     * 初始化RecyclerView控件
     */
    private void initReclerView() {
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(mLinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);

    }

    /**
     * 加载更多,当滑动到最后一条展示的item时调用
     */
    private void loadMore(){
        HashMap<String,Object> params = new HashMap<>();
        // Example: after the first fill mPageNum is 2, so the first load-more asks for page 2 and
        // moves it to 3 on success.
        params.put("pageNum",mPageNum);
        VolleyUtil.requestGET("https://api.gallery.example/index/show/articleColumn", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean state= doResponse(response,ACTION_LOADMORE);
                if (state){
                    // Advances only on success, so a failed or empty page is requested again on
                    // the next load-more.
                    mPageNum++;
                }
                // Clears the load-more state on success and on failure alike.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing for ACTION_LOADMORE, so the toast is the only feedback and
                // the current rows stay.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);

            }
        });
    }
    /**
     * 填充数据
     */
    protected void fillData() {
        // The spinner stays on until one of the two callbacks below turns it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String,Object> params = new HashMap<>();
        int pageNum=1;
        params.put("pageNum",pageNum);
        VolleyUtil.requestGET("https://api.gallery.example/index/show/articleColumn", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // The retry text is hidden on any response, even one that doResponse rejects.
                tv_requestDataError.setVisibility(View.GONE);
                boolean state= doResponse(response,ACTION_FILLDATA);
                if (state){
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    // Resets paging so the next load-more follows page 1.
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // The retry text is clickable, and onClick refetches page 1 through fillData.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean doResponse(String response,int action){
        // Stays true only when status is 0, the list is non-empty and the action is one of the
        // three codes.
        boolean state=true;
        try {
            DiscoverArticleBean  discoverArticleBean = VolleyUtil.formatJson(response, DiscoverArticleBean.class);
            if (discoverArticleBean.getStatus() == 0) {
                List<DiscoverArticleBean.MsgBean> list=   discoverArticleBean.getMsg();
                if(list!=null&&list.size() > 0) {
                    switch (action){
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // A new adapter is built on each successful fill, so a retry drops any
                            // rows shown before.
                            mDiscoverArticleAdapter = new DiscoverArticleAdapter(getActivity(),list);
                            mSuperRecyclerView.setAdapter(mDiscoverArticleAdapter);
                            break;
                        case ACTION_REFRESH:
                            if (mSuperRecyclerView!=null) {
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // If no fill has succeeded yet there is no adapter, so the rows stay
                            // unchanged but state remains true.
                            if(mDiscoverArticleAdapter!=null){
                                mDiscoverArticleAdapter.notifyDataRefresh(list);
                            }
                            break;
                        case ACTION_LOADMORE:
                            mDiscoverArticleAdapter.notifyDataSetChanged(list);
                            break;
                        default:
                            state=false;
                            break;
                    }

                }else {
                    //返回数据为空
                    noData(action);
                    state=false;
                }
            } else {
                //请求数据失败
                noData(action);
                state=false;
            }
        } catch (FormatJsonException e) {
            // A response that cannot be mapped to the bean is handled like an empty result.
            noData(action);
            try {
                // This second parse only decides whether to toast: valid JSON of the wrong shape
                // fails silently, while text that is not JSON toasts the parse error.
                new JSONObject(response);
                state=false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                state=false;
            }
        }
        return state;
    }

    private void noData(int action){
        // Fill and refresh show the no-data view, refresh with a null guard; load-more leaves the
        // view untouched.
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                if (ll_nodata!=null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                break;
            case ACTION_LOADMORE:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Retry hides its own message, then refetches page 1.
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // No pageNum parameter is sent on refresh.
        HashMap<String,Object> params = new HashMap<>();
        VolleyUtil.requestGET("https://api.gallery.example/index/show/articleColumn", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // Null guards are used here because onRefresh is also reached through
                // onActivityResult, not only from the list's own gesture.
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setRefreshing(false);
                }
                boolean state = doResponse(response, ACTION_REFRESH);
                if (state) {
                    mPageNum = 2;
                }
                // The no-data view is hidden only after a successful refresh.
                if (state&&ll_nodata!=null){
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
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
