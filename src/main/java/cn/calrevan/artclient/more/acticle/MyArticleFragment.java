/*
 * Shows a user's articles in a paged list loaded over HTTP, with pull-to-refresh and load-more on
 * scroll. The first load runs when the view is created, a swipe or an outside call to onRefresh
 * reloads the list, and reaching the bottom asks for page mPageNum. Every response goes through
 * doResponse with an action code, which decides how the adapter is built or updated, while noData
 * handles an empty or failed result for that action. isLoadingData keeps load-more requests from
 * overlapping, and loadMoreHandler clears it after a delay. The static field fragment lets another
 * screen trigger a refresh of the live instance.
 */
package cn.calrevan.artclient.more.acticle;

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
import cn.calrevan.artclient.detail.bean.ArtistArticleBean;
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

public class MyArticleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView tv_requestDataError;
    private View ll_content;
    private View ll_nodata, tv_totop;
    private MyArticleAdapter mMyArticleAdapter;
    private static final String ARG_PARAM1 = "param1";
    private int mUserId;
    private TextView tv_loadingMore;
    /**
     * The initial and refresh requests send no pageNum, so the first page asked for by load-more
     * is 2. A successful fill or refresh resets it to 2, and each successful load-more raises it
     * by one: fill gives 2, then page 2 succeeds and it becomes 3.
     */
    private int mPageNum = 2;
    /**
     * True while a load-more request is in flight or while the footer message is held for 2000 ms;
     * onBottom starts a request only when this is false.
     */
    private boolean isLoadingData;
    /**
     * Holds the most recently created instance. onDestroy clears it only if it still points to the
     * instance being destroyed, so destroying an older instance leaves a newer one reachable.
     */
    public static MyArticleFragment fragment;
    /**
     * Receives the delayed message sent by noData and by the load-more error path. It hides the
     * footer, puts back the loading text and allows load-more again; it is bound to the looper of
     * the thread that constructs the fragment.
     */
    private Handler loadMoreHandler = new Handler() {
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }


    };

    /**
     * Action codes passed to doResponse and noData to pick the UI update for the initial load, a
     * refresh or a load-more.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;


    /**
     * Stores the user id in the arguments Bundle so it is kept when the system recreates the
     * fragment; onCreate reads it back.
     */
    public static MyArticleFragment newInstance(int param1) {
        fragment = new MyArticleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public MyArticleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mUserId stays 0, and that is the id sent in every request.
            mUserId = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_article, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        ll_content = view.findViewById(R.id.ll_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);

        // Listeners and the layout manager must be in place before fillData, whose response sets
        // an adapter on the RecyclerView.
        initView();

        fillData();
        return view;
    }

    protected void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in while moving from -100 px to 100 px from the top.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);

        initReclerView();
    }


    private void initReclerView() {
        LinearLayoutFastManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);


        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // Scroll events at the bottom can arrive many times; the flag allows only one
                // request until the footer is reset.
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


    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        params.put("pageNum", mPageNum);

        // A stored value of -1 is treated as no openid, and the parameter is left out.
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.artshow.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // The flag is cleared here, but on an empty page noData sets it back to true and
                // schedules the 2000 ms reset.
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                // The page number only advances on success, so an empty or unparsable page is
                // asked for again on the next bottom reach.
                if (success) mPageNum++;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the footer with the failure text and blocks loading for 2000 ms, the same
                // as for an empty page.
                super.onErrorResponse(error);
                isLoadingData = true;
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.VISIBLE);
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                Logs.showToast(error.toString());
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData() {
        fillReclerViewFromNet();
    }


    /**
     * Shows the spinner and requests the list without a page number. On success it shows the
     * content and resets paging; on a network error it shows the error text, which onClick uses as
     * a retry button.
     */
    protected void fillReclerViewFromNet() {
        mSwipeRefreshLayout.setRefreshing(true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);

        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.artshow.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);

                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    ll_content.setVisibility(View.VISIBLE);
                    mPageNum = 2;
                }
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
     * Returns true only when the JSON parses, status is 0 and msg holds at least one item. In
     * every other case, including a FormatJsonException, it calls noData for the same action and
     * returns false, so callers change paging state only on true.
     */
    private boolean doResponse(String response, int action) {
        try {
            ArtistArticleBean artistArticleBean = VolleyUtil.formatJson(response, ArtistArticleBean.class);

            if (artistArticleBean.getStatus() == 0) {
                List<ArtistArticleBean.MsgBean> msgBean = artistArticleBean.getMsg();
                if (msgBean == null || msgBean.size() <= 0) {
                    noData(action);
                    return false;
                }
                switch (action) {
                    case ACTION_FILLDATA:
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The initial load always builds a new adapter, replacing any earlier one.
                        mMyArticleAdapter = new MyArticleAdapter(getActivity(), msgBean, mUserId);
                        mRecyclerView.setAdapter(mMyArticleAdapter);
                        break;
                    case ACTION_REFRESH:
                        // the first load may have returned no data, so no adapter exists yet
                        if (mMyArticleAdapter == null) {
                            mMyArticleAdapter = new MyArticleAdapter(getActivity(), msgBean, mUserId);
                            mRecyclerView.setAdapter(mMyArticleAdapter);
                        } else {
                            mMyArticleAdapter.notifyDataRefresh(msgBean);
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                        break;
                    case ACTION_LOADMORE:
                        // Hands the new page to the existing adapter; how the items are merged is
                        // up to MyArticleAdapter.
                        mMyArticleAdapter.notifyDataSetChanged(msgBean);
                        break;
                    default:
                        // An unknown action returns false without changing the UI.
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
     * For the initial load it only shows the empty view. A refresh also hides the list so stale
     * items are not left behind. For load-more it shows the no-more footer and keeps isLoadingData
     * true for 2000 ms, so staying at the bottom does not fire requests back to back.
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
            case R.id.tv_totop:
                mRecyclerView.scrollToPosition(0);
                break;
            case R.id.tv_requestDataError:
                // Retry reruns the full initial load, which shows the spinner again.
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
        }
    }

    /**
     * Called by the swipe gesture and by PublishArticleActivity after a successful publish. A
     * network error only stops the spinner, leaving the previous list on screen.
     */
    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mUserId);
        int openid = PreferenceUtils.getIntData("openid");
        if (openid != -1) {
            params.put("openid", openid);
        }
        VolleyUtil.requestGET("https://api.artshow.example/user/show/artistArticleShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                    ll_content.setVisibility(View.VISIBLE);
                    mPageNum = 2;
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
