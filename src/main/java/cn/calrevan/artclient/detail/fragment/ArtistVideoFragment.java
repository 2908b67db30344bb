/*
 * Shows an artist's videos in a two-column staggered grid, loaded by user id from the
 * userVideoList endpoint. A first fill runs in onCreateView, SwipeRefreshLayout drives refresh,
 * and a scroll listener starts load-more when the grid reaches the bottom and toggles a
 * back-to-top button. Every response goes through doResponse with an ACTION_ code; noData shows
 * missing data for that action. The isLoadingData flag gates load-more. It is set when a load
 * starts and cleared by its callback. An empty or failed page sets it again for two seconds, until
 * loadMoreHandler clears it and hides the label.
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
import cn.calrevan.artclient.detail.adapter.ArtistVideoAdapter;
import cn.calrevan.artclient.detail.bean.ArtistVideoBean;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 艺人详情的视频
 *
 */
public class ArtistVideoFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final int ACTION_FILLDATA=1;
    public static final int ACTION_REFRESH=2;
    public static final int ACTION_LOADMORE=3;
    private ArtistVideoAdapter mVideoRecyclerViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;

    private static final String ARG_PARAM1 = "param1";
    private int mUserId;                                       //艺人id
    private View ll_nodata;
    /**
     * Next page for load-more: it starts at 2 because page 1 comes from fill or refresh. Each
     * successful load-more increments it, and a successful refresh resets it.
     */
    private int mPageNum=2;
    private TextView tv_loadingMore;
    private View tv_totop;
    /**
     * While true, onBottom starts no request. This covers a request in flight and the two-second
     * pause after an empty or failed page.
     */
    private boolean isLoadingData=false;

    public ArtistVideoFragment() {
    }


    public static ArtistVideoFragment newInstance(int userId) {
        ArtistVideoFragment fragment = new ArtistVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, userId);
        fragment.setArguments(args);
        return fragment;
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
        View view=inflater.inflate(R.layout.fragment_artist_video, container, false);
        mRecyclerView =(RecyclerView)view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError =(TextView)view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore=(TextView)view.findViewById(R.id.tv_loadingMore);
        ll_nodata=view.findViewById(R.id.ll_nodata);
        tv_totop=view.findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.srl_artist_swiprefreshlayout);                //下拉刷新布局
        initView();
        fillData();
        return view;
    }



    protected void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The scaled refresh spinner starts 100 px above the top and comes to rest 100 px below
        // it.
        mSwipeRefreshLayout.setProgressViewOffset(true,-100,100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown,R.color.whitesmoke,R.color.wheat,R.color.turquoise);
        initReclerView();
    }

    private void initReclerView(){

        //通过StaggeredGridLayoutManager控制布局
        StaggeredGridLayoutManager mStaggeredGridLayoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //StaggeredGridLayoutManager.GAP_HANDLING_NONE为不允许错位
        //StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS 为充许错位

        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        //添加条目间距
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));

        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // Reaching the bottom again while a page is pending or the "no more" label is
                // showing does nothing, so requests for the same page are not stacked.
                if(!isLoadingData){
                    isLoadingData=true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }

            @Override
            public void onScrollTen() {
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }
        });
    }
    private void loadMore() {
        Map<String,Object> params=new HashMap<>();
        params.put("id",mUserId);
        params.put("pageNum",mPageNum);
        VolleyUtil.requestGET("https://api.artapp.example/user/show/userVideoList",params,new CallBack(){

            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                // The flag is cleared before doResponse because noData sets it again for an empty
                // page. Clearing it afterwards would cancel the two-second pause.
                isLoadingData=false;
                boolean success=doResponse(response,ACTION_LOADMORE);
                if(success){
                    // Only a page that delivered items advances paging. Example: mPageNum 4 with
                    // an empty reply stays 4, and the next bottom scroll after the pause asks for
                    // page 4 again.
                    mPageNum++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData=false;
                tv_loadingMore.setVisibility(View.GONE);
                // noData shows the label again and keeps isLoadingData true until loadMoreHandler
                // runs; the failure text then replaces its "没有更多".
                noData(ACTION_LOADMORE);
                tv_loadingMore.setText("加载失败");
                Logs.showToast(error.toString());
            }
        });
    }
    private void fillData() {
        fillReclerViewFromNet();
    }
    /**
     * 从网络填充数据，添加到RecylerView
     */
    protected void fillReclerViewFromNet(){
        mSwipeRefreshLayout.setRefreshing(true);
        Map<String,Object> params=new HashMap<>();
        params.put("id",mUserId);
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.artapp.example/user/show/userVideoList",params,new CallBack(){

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // The result is not needed here: doResponse already makes the grid visible on
                // success and shows the no-data view otherwise.
                doResponse(response,ACTION_FILLDATA);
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
     * 处理响应数据
     * @param response
     * @param action 标识ACTION_REFRESH  ACTION_LOADMORE  ACTION_FILLDATA
     * @return 设置了数据为true，否则为false
     */
    private boolean doResponse(String response,int action){
        // Same flow as in the works list: status 0 with a non-empty msg list installs data by
        // action, and anything else, including a parse failure, goes to noData and returns false.
        boolean success=true;
        try {
            ArtistVideoBean mArtistVideoBean= VolleyUtil.formatJson(response,ArtistVideoBean.class);
            if(mArtistVideoBean.getStatus()==0){
                List<ArtistVideoBean.MsgBean>msgBeanList= mArtistVideoBean.getMsg();
                if(msgBeanList!=null&&msgBeanList.size()>0){
                    switch (action) {
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // If the first fill produced no adapter, a refresh creates one;
                            // otherwise it passes the new first page to the existing adapter.
                            if(mVideoRecyclerViewAdapter==null){
                                mVideoRecyclerViewAdapter=new ArtistVideoAdapter(getContext(),msgBeanList);
                                mRecyclerView.setAdapter(mVideoRecyclerViewAdapter);
                            }else{
                                mVideoRecyclerViewAdapter.notifyDataRefresh(msgBeanList);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Load-more gives the new page to the adapter made by fill or refresh.
                            mVideoRecyclerViewAdapter.notifyDataSetChanged(msgBeanList);
                            break;
                        case ACTION_FILLDATA:
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // The first fill always installs a new adapter, replacing any
                                // earlier one.
                                mVideoRecyclerViewAdapter=new ArtistVideoAdapter(getContext(),msgBeanList);
                                mRecyclerView.setAdapter(mVideoRecyclerViewAdapter);
                                break;
                        default:
                            success = false;
                            break;
                    }
                }else{
                    success = false;
                    noData(action);
                }
            }else{
                success=false;
                noData(action);
            }
        } catch (FormatJsonException e) {
            // After a parse failure, the response is tried as plain JSON only to decide whether to
            // show a toast; the result is false either way.
            noData(action);
            //解析失败时检查响应是否为合法JSON
            try {
                JSONObject mJSONObject=new JSONObject(response);
                success=false;

            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                success=false;
            }
            success=false;
        }

        return success;
    }

    private void noData(int action){
        switch (action) {
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                // An empty refresh hides the grid as well as showing the no-data view; an empty
                // first fill only shows the view.
                mRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                // The flag is raised, the label shown and a reset queued for 2000 ms later, so
                // bottom scrolls are ignored during that time.
                isLoadingData=true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0,2000);
                break;
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Built without a Looper, so it uses the looper of the thread that constructs the fragment.
     * Any message resets the label and reopens load-more, whatever its content.
     */
    private Handler loadMoreHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData=false;
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                // The back-to-top button is shown only after onScrollTen fires and hidden again by
                // onNOScrollTen.
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }



    @Override
    public void onRefresh() {
        Map<String,Object> params=new HashMap<>();
        params.put("id",mUserId);
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.artapp.example/user/show/userVideoList",params,new CallBack(){

            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);

                boolean success=doResponse(response,ACTION_REFRESH);
                if(success){
                    // A successful refresh restarts paging after page 1 and hides the no-data
                    // view. On failure the spinner is cleared and paging is unchanged.
                    mPageNum=2;
                    ll_nodata.setVisibility(View.GONE);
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
