/*
 * Shows one user's photos as a paged list. The first page loads when the view is created,
 * pull-to-refresh reloads page 1, and reaching the bottom requests page mPageNum. All three
 * requests hit the same endpoint with userId, pageNum and an optional openid. Every response goes
 * through doResponse with an action code that decides whether to create the adapter, replace its
 * data or append to it; noData handles empty or unparsable results for each action. isLoadingData
 * blocks duplicate load-more requests and is cleared either by a response or by loadMoreHandler
 * two seconds after a failure or "no more" message.
 */
package cn.calrevan.artclient.more.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Use the {@link MyPhotoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyPhotoFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * 首次加载处理
     */
    public static final int ACTION_FILLDATA = 1;
    /**
     * 下拉刷新
     */
    public static final int ACTION_REFRESH = 2;
    /**
     * 加载更多
     */
    public static final int ACTION_LOADMORE = 3;
    /**
     * Set by newInstance to the newest instance. onDestroy clears it only if it still points at
     * the instance being destroyed, so an older instance cannot clear a newer one.
     */
    public static MyPhotoFragment fragment;
    private static final String ARG_PARAM1 = "param1";
    private int mUserId;
    private TextView tv_requestDataError;
    private RecyclerView mRecyclerView;
    private TextView tv_loadingMore;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View tv_totop;
    private View ll_nodata;
    /**
     * The next page for loadMore. It starts at 2 because page 1 comes from the first fill or a
     * refresh.
     */
    private int mPageNum = 2;
    /**
     * True while a load-more request or its temporary status message is active; onBottom ignores
     * scroll events while it is set.
     */
    private boolean isLoadingData = false;
    /**
     * 处理加载更多的重复请求
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };
    private MyPhotoAdapter mMyPhotoAdapter;


    /**
     * The single argument is the user id whose photos are listed, stored in the arguments so it
     * survives re-creation.
     */
    public static MyPhotoFragment newInstance(int param1) {
        fragment = new MyPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MyPhotoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    /**
     * Any returning activity triggers a refresh from page 1, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //重新从网络抓取数据
        onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            mUserId = getArguments().getInt(ARG_PARAM1);
            // -1 is treated as a missing user id, but only a toast is shown; loading still goes
            // ahead with -1.
            if (mUserId == -1) {
                //弹出错误提示
                Logs.showToast("userId为空!");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me_photo, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        initView();
        // Must run after initView because the first load turns on the swipe spinner and relies on
        // views already being looked up.
        fillData();
        return view;
    }


    protected void initView() {
        //设置点击事件
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        //设置刷新监听事件
        mSwipeRefreshLayout.setOnRefreshListener(this);
        //设置刷新视图起始位置和终点位置
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        //设置刷新控件的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        //recyclerview初始化
        initReclerView();
    }

    private void initReclerView() {
        //设置LayoutManager
        LinearLayoutFastManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());

        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));
        //设置滚动监听到底部
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                //加载更多
                if (!isLoadingData) {
                    isLoadingData = true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }

            @Override
            public void onScrollTen() {
                //展现到达顶部视图
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                //隐藏到达顶部视图
                tv_totop.setVisibility(View.GONE);
            }
        });
    }


    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUserId);
        // An openid of -1 is treated as absent, and the parameter is then left out.
        final int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.photoclient.example/user/show/artistPhotoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                // mPageNum advances only when doResponse returns true, meaning a non-empty page
                // was appended. After an empty page it stays the same, so the next bottom event
                // asks for that page again.
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The flag stays set during the two-second "load failed" message, so scrolling
                // cannot start another request until loadMoreHandler clears it.
                isLoadingData = true;
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.VISIBLE);

                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                Logs.showToast(error.toString());
            }
        });

    }

    private void fillData() {
        //从网络抓取
        fillReclerViewFromNet();
    }


    /**
     * 填充数据
     */
    protected void fillReclerViewFromNet() {
        //显示刷新作品
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("pageNum", 1);
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.photoclient.example/user/show/artistPhotoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Any successful response hides the error view, even when the list turns out to be
                // empty.
                tv_requestDataError.setVisibility(View.GONE);
                //解析,填充recyclerview
                doResponse(response, ACTION_FILLDATA);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // The error view is clickable; onClick hides it and runs this same load again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true only when parsing succeeds, status is 0, the list is non-empty and the action
     * is known. Example: a load-more that returns an empty msg list calls noData(ACTION_LOADMORE)
     * and returns false, so mPageNum is not advanced.
     */
    private boolean doResponse(String response, int action) {
        try {
            MyPhotoBean artworkBean = VolleyUtil.formatJson(response, MyPhotoBean.class);
            if (artworkBean.getStatus() == 0) {
                List<MyPhotoBean.MsgBean> msgBean = artworkBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mMyPhotoAdapter = new MyPhotoAdapter(getActivity(), msgBean, mUserId);
                            mRecyclerView.setAdapter(mMyPhotoAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            //首次加载无数据时适配器尚未创建
                            if (mMyPhotoAdapter == null) {
                                mMyPhotoAdapter = new MyPhotoAdapter(getActivity(), msgBean, mUserId);
                                mRecyclerView.setAdapter(mMyPhotoAdapter);
                            } else {
                                mMyPhotoAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends through the adapter created by an earlier fill or refresh.
                            mMyPhotoAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    //显示nodata视图
                    noData(action);
                }
            } else {
                //显示nodata视图
                noData(action);
            }
        } catch (FormatJsonException e) {
            //显示nodata视图
            noData(action);
            // After a format error the body is parsed again only to tell apart invalid JSON, which
            // is shown in a toast, from valid JSON of the wrong shape, which shows nothing.
            try {
                new JSONObject(response);
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }

        return false;
    }

    /**
     * The empty state differs by action. A first fill shows the no-data view. A refresh also hides
     * the list. Load-more shows "no more" in the footer and keeps load-more blocked for two
     * seconds.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Retry path: hides the error view and repeats the first-page load with the
                // spinner on.
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                //定位到顶部
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }


    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("pageNum", 1);
        final int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.photoclient.example/user/show/artistPhotoShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);

                boolean success = doResponse(response, ACTION_REFRESH);
                // Only a non-empty result hides the no-data view and resets paging to 2; an empty
                // result is handled by noData(ACTION_REFRESH).
                if (success) {
                    //隐藏nodata
                    ll_nodata.setVisibility(View.GONE);
                    //刷新后从第二页重新加载更多
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A failed refresh only stops the spinner and leaves the current list and mPageNum
                // unchanged.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
