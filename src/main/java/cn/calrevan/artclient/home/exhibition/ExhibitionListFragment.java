/*
 * Shows a paged, pull-to-refresh list of exhibitions, loading page 1 with the refresh spinner on
 * when the view is created. Reaching the bottom requests the page held in mPageNum, and a swipe
 * refresh requests the index again. doResponse handles every reply: it parses it and, by action
 * code, builds a new adapter, replaces the adapter's list or appends to it. mPageNum is reset to 2
 * after a successful fill or refresh and incremented after each successful load-more, so it holds
 * the next page to fetch. isLoadingData blocks a second load-more while one is pending. noData
 * takes each empty or unparsable reply and shows either the empty view or a temporary "no more"
 * footer.
 */
package cn.calrevan.artclient.home.exhibition;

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
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ExhibitionListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Action codes passed through doResponse and noData to choose the UI update that fits the kind
     * of request.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private View ll_nodata;
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ExhibitionAdapter mExhibitionAdapter;
    /**
     * The next page for load-more. It starts at 2 because the initial fill fetches page 1.
     */
    private int mPageNum = 2;
    /**
     * True while a load-more is pending, and also for two seconds after a "no more" reply, so
     * onBottom cannot start another request in the meantime.
     */
    private boolean isLoadingData = false;

    /**
     * Receives the delayed message from noData. Two seconds after a "no more" reply it hides the
     * footer, restores its "load more..." text and clears isLoadingData.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };

    public ExhibitionListFragment() {
    }

    public static ExhibitionListFragment newInstance() {
        ExhibitionListFragment fragment = new ExhibitionListFragment();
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
        View view = inflater.inflate(R.layout.fragment_home_exhibition, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        // Listeners and the layout manager are set up before the first request is sent, so its
        // reply lands in a RecyclerView that is already configured.
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Scales the spinner and sets its start and end offsets to -100 and 100 pixels.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        initReclerView();
    }

    private void initReclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // The flag is set before the request so that bottom events arriving during it are
                // ignored. Both callbacks in loadMore clear it again.
                if (!isLoadingData) {
                    isLoadingData = true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }

            @Override
            public void onScrollTen() {
                // Shows the back-to-top button; onNOScrollTen hides it again.
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }
        });
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", mPageNum);
        VolleyUtil.requestGET("https://api.exhibits.example/user/show/exhibitIndexShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // The footer and flag are reset before parsing. If the page turns out empty, the
                // noData call inside doResponse sets both again to show "no more".
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                // The page only advances on success, so a failed or empty page is requested again
                // the next time the bottom is reached. For example, after pages 1 and 2 have
                // loaded, mPageNum is 3.
                if (success) {
                    mPageNum++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setVisibility(View.GONE);
                // noData makes the footer visible with "no more" and the next line overwrites that
                // text with the load-failed message. The delayed handler message later hides the
                // footer and clears the isLoadingData flag that noData set.
                noData(ACTION_LOADMORE);
                tv_loadingMore.setText("加载失败");
                Logs.showToast(error.toString());
            }
        });
    }

    private void fillData() {
        fillReclerViewFromNet();
    }

    protected void fillReclerViewFromNet() {
        // The spinner is turned on here, and both callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", 1);
        VolleyUtil.requestGET("https://api.exhibits.example/user/show/exhibitIndexShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // Page 1 has just replaced the list, so the next load-more fetches page 2.
                if (doResponse(response, ACTION_FILLDATA))
                    mPageNum = 2;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error the list is hidden and the error text is shown. Tapping that
                // text (see onClick) hides it and retries this request.
                tv_requestDataError.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns true only when the reply parses, its status is 0, msg has at least one item and the
     * action is known. Every false path except the unknown action also calls noData(action).
     */
    private boolean doResponse(String response, int action) {
        try {
            ExhibitionListBean exhibitionListBean = VolleyUtil.formatJson(response, ExhibitionListBean.class);
            if (exhibitionListBean.getStatus() == 0) {
                List<ExhibitionListBean.MsgBean> msgBean = exhibitionListBean.getMsg();
                if (msgBean == null || msgBean.size() <= 0) {
                    noData(action);
                    return false;
                }
                switch (action) {
                    case ACTION_FILLDATA:
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        tv_requestDataError.setVisibility(View.GONE);
                        // The new adapter wraps the reply's list, so later load-more appends go
                        // into that list.
                        mExhibitionAdapter = new ExhibitionAdapter(getContext(), msgBean);
                        mRecyclerView.setAdapter(mExhibitionAdapter);
                        break;
                    case ACTION_REFRESH:
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // With no adapter yet, a new one is built from the received items.
                        if (mExhibitionAdapter != null)
                            mExhibitionAdapter.notifyDataRefresh(msgBean);
                        else {
                            mExhibitionAdapter = new ExhibitionAdapter(getContext(), msgBean);
                            mRecyclerView.setAdapter(mExhibitionAdapter);
                        }
                        break;
                    case ACTION_LOADMORE:
                        // Appends the page. This case relies on an adapter already created by a
                        // fill or a refresh.
                        mExhibitionAdapter.notifyDataSetChanged(msgBean);
                        break;
                    default:
                        return false;
                }
            } else {
                noData(action);
                return false;
            }
        } catch (FormatJsonException e) {
            // A parse failure is handled the same way as an empty reply for the same action.
            noData(action);
            try {
                JSONObject json = new JSONObject(response);
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
            return false;
        }

        return true;
    }

    /**
     * For fill and refresh, the empty view takes the place of the list. For load-more, the list
     * stays and the footer shows "no more" for two seconds, with isLoadingData held true until
     * loadMoreHandler clears it.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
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
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                // Scrolls back to the first row with animation. The button is only visible after
                // onScrollTen has fired.
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends an empty parameter map, and the reply is handled as ACTION_REFRESH, replacing the
        // adapter's list.
        VolleyUtil.requestGET("https://api.exhibits.example/user/show/exhibitIndexShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                    // A refresh restarts paging, so the next load-more asks for page 2.
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error only the spinner stops, and the current list stays as it was.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
