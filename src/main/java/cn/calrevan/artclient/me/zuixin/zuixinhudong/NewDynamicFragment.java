/*
 * Shows a feed of dynamic entries in a single-column RecyclerView, starting the first request as
 * soon as the view is built. fillReclerViewFromNet, onRefresh and loadMore each send a GET through
 * VolleyUtil and pass the raw response to doResponse with an action code. doResponse parses the
 * response and then builds, replaces or extends the NewDynamicAdapter. When the data is empty or
 * cannot be parsed, it calls noData to show the matching empty state. loadMoreHandler resets the
 * load-more footer two seconds after a failed or empty page, and mPageNum and isLoadingData are
 * shared by loadMore, noData and that handler.
 */
package cn.calrevan.artclient.me.zuixin.zuixinhudong;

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

/**
 * A simple {@link Fragment} subclass.
 * 用户动态
 */
public class NewDynamicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the user id that onCreate reads back into mUserId.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Action codes passed to doResponse and noData; they choose between building the adapter,
     * replacing its data, or appending a page.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private RecyclerView mRecyclerView;
    /**
     * Holds the instance most recently made by newInstance; each call overwrites it.
     */
    public static NewDynamicFragment fragment;
    private NewDynamicAdapter mNewDynamicAdapter;
    private View tv_totop;
    private TextView tv_requestDataError;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View ll_content;
    private View ll_nodata;
    /**
     * Cleared when a load-more request returns; noData sets it after a load-more that brought
     * nothing, and loadMoreHandler clears it again two seconds later.
     */
    private boolean isLoadingData;
    /**
     * Page number sent by loadMore. It starts at 2 and grows by one only when doResponse accepts a
     * page, so a failed or empty page is asked for again next time; after two good loads the next
     * request uses 4.
     */
    private int mPageNum = 2;
    private TextView tv_loadingMore;
    /**
     * Read from the arguments in onCreate and handed to the adapter; stays 0 when no arguments
     * were set.
     */
    private int mUserId;

    /**
     * The id goes in the arguments Bundle, not a constructor, so Android can restore it when it
     * re-creates the fragment.
     */
    public static NewDynamicFragment newInstance(int userId) {
        fragment = new NewDynamicFragment();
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
        View view = inflater.inflate(R.layout.fragment_new_dynamic, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        ll_content = view.findViewById(R.id.ll_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        // The views must be found before initView attaches listeners to them; fillData then starts
        // the first request while the layout is returned.
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        // 给view设置监听
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);

        // 给swipeRefreshLayout设置监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 设置进度条位置
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        // 设置进度条颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        // 设置禁用
        mSwipeRefreshLayout.setEnabled(false);
        // 初始化recylerview
        initReclerView();
    }

    private void initReclerView() {
        // A vertical staggered grid with one span behaves as a plain list; GAP_HANDLING_NONE stops
        // the manager from moving items to fill gaps.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        // 添加间距
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));
        // 添加滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {

            }

            @Override
            public void onScrollTen() {
                // Shows the back-to-top button once the listener reports the scroll threshold;
                // onNOScrollTen hides it again.
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore(){
        HashMap<String, Object> params = new HashMap<>();
        // Sends the current page number together with the userId stored in preferences, not
        // mUserId.
        params.put("pageNum", mPageNum);
        params.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.sample.example/user/space/getUserNewAct", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // The footer is hidden and the flag cleared before parsing, because noData may
                // show the footer again with the no-more text.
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
                tv_loadingMore.setVisibility(View.VISIBLE);
                // The failure text stays for two seconds, then loadMoreHandler restores the
                // footer.
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                Logs.showToast(error.toString());
            }
        });
    }

    private void fillData(){
        fillReclerViewFromNet();
    }

    protected void fillReclerViewFromNet() {
        // The spinner is turned on by hand here, and both callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        // The request sends the openid preference, read as an int.
        params.put("openid", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.sample.example/index/show/userCommentDynamic", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The error view is hidden before parsing. ll_content is shown only when
                // doResponse succeeds; an empty or unreadable body leaves the ll_nodata panel that
                // noData shows.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success)
                    ll_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // The error text doubles as a retry button through onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true only when the JSON parses, status is 0, msg has at least one item and action is
     * one of the three codes. Every other path except an unknown action calls noData first.
     * ACTION_REFRESH and ACTION_LOADMORE work on the adapter created by an earlier successful
     * ACTION_FILLDATA.
     */
    private boolean doResponse(String response, int action) {
        boolean result = true;
        try {
            NewDynamicBean newDynamicBean = VolleyUtil.formatJson(response, NewDynamicBean.class);
            if (newDynamicBean.getStatus() == 0) {
                List<NewDynamicBean.MsgBean> msgBean = newDynamicBean.getMsg();
                if (msgBean != null
                        && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mNewDynamicAdapter
                                    = new NewDynamicAdapter(getActivity(), msgBean, mUserId);
                            mRecyclerView.setAdapter(mNewDynamicAdapter);
                            break;
                        case ACTION_REFRESH:
                            mNewDynamicAdapter.notifyDataRefresh(msgBean);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            break;
                        case ACTION_LOADMORE:
                            mNewDynamicAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            result = false;
                            break;
                    }
                } else {
                    noData(action);
                    result = false;
                }
            } else {
                noData(action);
                result = false;
            }
        } catch (FormatJsonException e) {
            noData(action);
            result = false;
        }
        return result;
    }

    /**
     * For a first load it shows the no-data panel, and for a refresh it shows that panel in place
     * of the list. For load-more it shows a no-more footer and holds isLoadingData true until
     * loadMoreHandler clears it after two seconds. Any other action does nothing.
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
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
    }

    /**
     * Any message it receives restores the footer's default text, hides the footer and clears
     * isLoadingData; the delayed what=0 messages from loadMore and noData drive it.
     */
    private Handler loadMoreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_totop:
                // Jumps to the first item without animation.
                mRecyclerView.scrollToPosition(0);
                break;

            case R.id.tv_requestDataError:
                // Hides the error text and repeats the first-page request.
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.sample.example/index/show/userCommentDynamic", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success){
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
