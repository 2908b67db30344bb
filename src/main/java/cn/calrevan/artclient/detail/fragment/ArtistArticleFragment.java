/*
 * Shows an artist's articles in a single-column list with pull-to-refresh, paged loading at the
 * bottom and a back-to-top button. The first load sends no page number and builds the adapter.
 * Pull-to-refresh asks for page 1 and swaps the adapter's list, and reaching the bottom asks for
 * page mPageNum and appends it. Every answer goes through doResponse, which parses it, routes the
 * rows by action and, on failure, lets noData change the views for that action. isLoadingData and
 * a delayed Handler message stop bottom loads from overlapping and keep "没有更多" on screen for two
 * seconds.
 */
package cn.calrevan.artclient.detail.fragment;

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
import cn.calrevan.artclient.detail.adapter.ArtistArticleAdapter;
import cn.calrevan.artclient.detail.bean.ArtistArticleBean;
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

/**
 * 艺术家详情_文章Fragment
 */
public class ArtistArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View ll_nodata;
    /**
     * Action codes passed to doResponse and noData to decide how a result or a failure changes the
     * views.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private RecyclerView mRecyclerView;
    private ArtistArticleAdapter mArtistArticleAdapter;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private View ll_content;
    private View tv_totop;
    /**
     * Page asked for by loadMore: starts at 2, goes up by one after each successful append and is
     * set back to 2 after a successful refresh, which itself asks for page 1.
     */
    private int mPageNum = 2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isLoadingData; // 是否正在加载数据

    // 上拉加载更多，延时任务
    private Handler loadMoreHandler = new Handler() {
        // Runs two seconds after noData(ACTION_LOADMORE) posts message 0: it hides the footer,
        // resets its text and clears isLoadingData so the next bottom event can load again.
        public void handleMessage(Message msg) {
            // 上拉加载更多布局隐藏
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");

            isLoadingData = false;
        }

        ;
    };

    //---------用户ID
    private static final String ARG_PARAM1 = "param1";
    private int mUserId;

    /**
     * The user id travels in the arguments bundle so it is kept with the fragment; onCreate reads
     * it back, and mUserId stays 0 when no arguments were set.
     */
    public static ArtistArticleFragment newInstance(int userId) {
        ArtistArticleFragment fragment = new ArtistArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, userId);
        fragment.setArguments(args);
        return fragment;
    }

    public ArtistArticleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserId = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_artist_article, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        ll_content = view.findViewById(R.id.ll_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);

        // initView needs the views found above, and fillData starts the first request at once, so
        // each newly created view triggers a new first load.
        initView();
        fillData();

        return view;
    }

    protected void initView() {

        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);

        //从下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //Implement this method to set distance between the loading indicator and the top of its parent when trigger distance is changed.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        //swiprefresh颜色自定义
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        ///初始化RecyclerView
        initReclerView();

    }

    private void initReclerView() {
        // One vertical span makes this a plain list.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        //设置此模式StatggeredGridLayoutManager改变item含有图片的宽高时,重新布局item时的跳动bug
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {

            @Override
            public void onBottom() {

                // The flag drops bottom events while a load is pending or while "没有更多" is held on
                // screen.
                if (!isLoadingData) {
                    isLoadingData = true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }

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
     * 加载更多数据
     */
    private void loadMore() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        //文章
        params.put("type", 0);
        params.put("pageNum", mPageNum);
        // An openid of -1 means logged out, so the parameter is left out rather than sent.
        int openid = PreferenceUtils.getIntData("openid");
        if(openid != -1){
            params.put("openid", openid);
        }

        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                //隐藏
                tv_loadingMore.setVisibility(View.GONE);
                // Cleared before doResponse so that an empty page can set it again through
                // noData(ACTION_LOADMORE).
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    // The page only advances when rows were appended, so an empty or failed page
                    // is asked for again on the next bottom event.
                    mPageNum++;
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setVisibility(View.GONE);
                //加载失败
                noData(ACTION_LOADMORE);
                tv_loadingMore.setText("加载失败");
                Logs.showToast(error.toString());
            }
        });


    }

    /**
     * 填充数据
     */
    private void fillData() {

        //网络获取数据
        fillReclerViewFromNet();

    }

    /**
     * 从网络获取数据
     */
    protected void fillReclerViewFromNet() {
        // The spinner stays up until the request answers or fails.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        //文章
        params.put("type", 0);
        int openid = PreferenceUtils.getIntData("openid");
        if(openid != -1){
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {

                //刷新隐藏
                mSwipeRefreshLayout.setRefreshing(false);
                //重新加载数据隐藏
                tv_requestDataError.setVisibility(View.GONE);
                // The content container appears only when rows arrived; otherwise noData shows the
                // empty view.
                boolean success = doResponse(response, ACTION_FILLDATA);

                if (success) {

                    ll_content.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network failure only the spinner stops; no empty view is shown.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Returns true only when the JSON parses, the status is 0, the list has rows and the action is
     * one of the three codes; a bad status, an empty list or a parse error calls noData first, and
     * an unknown action just returns false.
     */
    private boolean doResponse(String response, int action) {
        try {
            ArtistArticleBean artistArticleBean = VolleyUtil.formatJson(response, ArtistArticleBean.class);
            if (artistArticleBean.getStatus() == 0) {
                List<ArtistArticleBean.MsgBean> msgBean = artistArticleBean.getMsg();

                if (msgBean != null && msgBean.size() > 0) {

                    switch (action) {
                        case ACTION_FILLDATA:

                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Each first load creates a new adapter, replacing any earlier one
                            // along with its state.
                            mArtistArticleAdapter = new ArtistArticleAdapter(getContext(), msgBean, mUserId);
                            mRecyclerView.setAdapter(mArtistArticleAdapter);

                            break;

                        case ACTION_REFRESH:

                            mRecyclerView.setVisibility(View.VISIBLE);
                            // 首次加载未取得数据时还没有适配器
                            if (mArtistArticleAdapter == null) {
                                mArtistArticleAdapter = new ArtistArticleAdapter(getContext(), msgBean, mUserId);
                                mRecyclerView.setAdapter(mArtistArticleAdapter);
                            } else {
                                mArtistArticleAdapter.notifyDataRefresh(msgBean);
                            }

                            break;

                        case ACTION_LOADMORE:

                            // Appends to the adapter that an earlier fill or refresh created.
                            mArtistArticleAdapter.notifyDataSetChanged(msgBean);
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

            noData(action);
            return false;
        }

        return true;

    }

    /**
     * 数据获取失败
     *
     * @param action
     */
    private void noData(int action) {

        switch (action) {
            case ACTION_FILLDATA:

                // Only the empty view is shown; the list stays as it was.
                ll_nodata.setVisibility(View.VISIBLE);

                break;

            case ACTION_REFRESH:

                //没有数据
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;

            case ACTION_LOADMORE:
                // Set so bottom loads pause until the handler message two seconds later.
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_totop:

                // Jumps straight to the first row without animating.
                mRecyclerView.scrollToPosition(0);

                break;

            case R.id.tv_requestDataError:

                //隐藏重新加载数据
                tv_requestDataError.setVisibility(View.GONE);
                // Retry runs the same first load, which creates a new adapter on success.
                fillReclerViewFromNet();

                break;
        }

    }

    //下拉刷新
    @Override
    public void onRefresh() {

        // Same parameters as the other requests, plus an explicit first page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        //文章
        params.put("type", 0);
        //结合分页一起使用
        params.put("pageNum", 1);
        int openid = PreferenceUtils.getIntData("openid");
        if(openid != -1){
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.gallery.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // 刷新后从第二页继续加载
                    mPageNum = 2;
                    // Hides an empty view left by an earlier failed load.
                    ll_nodata.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failed refresh only stops the spinner and keeps the current rows and page
                // number.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

    }
}
