/*
 * Shows one artwork ranking, day, week or month as chosen by the int argument, in a vertical list
 * with pull-to-refresh and load-more. The first page is requested when the view is created.
 * Pull-to-refresh requests page 1 again, and load-more requests mPageNum, the next page not yet
 * fetched. All three request callbacks pass the response to doResponse with an action code. That
 * code decides whether to build the adapter, replace its data or append to it, and whether an
 * empty result shows the no-data view.
 */
package cn.calrevan.artclient.home.recommend.ranking.photo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.home.recommend.ranking.RankingActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RankingPhotoFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    /**
     * These action codes tell doResponse and noData what to do with a parsed page: a first fill, a
     * pull-to-refresh or an append.
     */
    public final static int ACTION_FILLDATA = 1;
    public final static int ACTION_REFRESH = 2;
    public final static int ACTION_LOADMORE = 3;

    private static final String ARG_PARAM1 = "param1";
    private RankingPhotoAdapter mRankingPhotoAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private String mUrl;
    /**
     * Starts at 2 because the first fill fetches page 1. It is reset to 2 after each successful
     * fill or refresh and moves forward only after a load-more succeeds.
     */
    private int mPageNum = 2;
    private SuperRecyclerView mSuperRecyclerView;
    private View ll_nodata;
    private TextView tv_requestDataError;
    private int mRankingType = RankingActivity.RANKING_DAY;

    public RankingPhotoFragment() {
    }
    /**
     * Stores the ranking type in the arguments bundle so onCreate can read it back, including when
     * the system recreates the fragment from those arguments.
     */
    public static RankingPhotoFragment newInstance(int rankingType) {
        RankingPhotoFragment fragment = new RankingPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, rankingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mRankingType = getArguments().getInt(ARG_PARAM1);
            // The day list is set first as the default, so a type matching none of the three
            // constants still gets the day endpoint. Without arguments, mUrl stays null and the
            // type stays RANKING_DAY.
            mUrl = "https://api.gallery.example/index/show/dayList";
            if (mRankingType == RankingActivity.RANKING_DAY) {
                mUrl = "https://api.gallery.example/index/show/dayList";
            } else if (mRankingType == RankingActivity.RANKING_WEEK) {
                mUrl = "https://api.gallery.example/index/show/weekList";
            } else if (mRankingType == RankingActivity.RANKING_MONTH) {
                mUrl = "https://api.gallery.example/index/show/monthList";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_ranking, container, false);
        mSuperRecyclerView= (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        // initView has to run before fillData, because fillData drives the recycler's refresh
        // indicator and the retry text needs its click listener before a failure can show it.
        initView();
        fillData();
        return view;
    }
    protected void initView() {
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }
    private void initReclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(5));
        // The fragment itself receives the refresh and load-more callbacks through onRefresh and
        // onLoadMore.
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        // Requests the page after the last one loaded. Right after the first fill this is page 2,
        // and on success the counter moves to 3.
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGETLongTime(mUrl, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response,ACTION_LOADMORE);
                if (success) {
                    // The counter advances only on success, so an empty or failed page is
                    // requested again on the next load-more instead of being skipped.
                    mPageNum ++;
                }
                // The load-more state is cleared in both callbacks so the list can start the next
                // load.
                mSuperRecyclerView.setLoadMore(false);
            }
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                // noData has no case for ACTION_LOADMORE, so a failed load-more keeps the existing
                // rows and only shows a toast.
                noData(ACTION_LOADMORE);
                Logs.showToast(e.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }
    protected void fillData() {
        // The refresh indicator shows while page 1 loads, and both callbacks turn it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("pageNum", 1);
        VolleyUtil.requestGETLongTime(mUrl, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // The retry text is hidden on any response, even one with no data. That case is
                // handled by the no-data view through doResponse.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response,ACTION_FILLDATA);
                if (success) {
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mPageNum = 2;
                }
            }
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                mSuperRecyclerView.setRefreshing(false);
                // A network failure shows the retry text, and tapping it runs fillData again
                // through onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Parses the response into RankingPhotoBean. It returns true only when the status is 0, the
     * msg list is non-null and non-empty, and the action is one of the three codes. A nonzero
     * status, an empty list or a parse failure calls noData(action) and returns false.
     */
    private boolean doResponse(String response, int action) {
        boolean success = true;
        try {
            RankingPhotoBean rankingPhotoBean = VolleyUtil.formatJson(response, RankingPhotoBean.class);
            if (rankingPhotoBean.getStatus() == 0) {
                List<RankingPhotoBean.MsgBean> msgBean = rankingPhotoBean.getMsg();
                if(msgBean!= null && msgBean.size()>0 ){
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // A first fill always builds a new adapter around the received list
                            // and attaches it, replacing any earlier adapter.
                            mRankingPhotoAdapter = new RankingPhotoAdapter(getContext(), msgBean);
                            mSuperRecyclerView.setAdapter(mRankingPhotoAdapter);
                            break;
                        case ACTION_REFRESH:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // A refresh reuses the existing adapter and swaps its list. If no
                            // adapter exists yet, it builds one just as a first fill does.
                            if(mRankingPhotoAdapter != null){
                                //已经有值 设置为刷新
                                mRankingPhotoAdapter.notifyDataRefresh(msgBean);
                            }else {
                                mRankingPhotoAdapter= new RankingPhotoAdapter(getContext(), msgBean);
                                mSuperRecyclerView.setAdapter(mRankingPhotoAdapter);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends to the current adapter's list, so it expects an adapter set
                            // by an earlier fill or refresh.
                            mRankingPhotoAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            success = false;
                            break;
                    }
                }else {
                    noData(action);
                    success = false;
                }
            } else {
                noData(action);
                success = false;
            }
        } catch (FormatJsonException e) {
            noData(action);
            // The raw response is also parsed as plain JSON. Both outcomes leave success false,
            // and a toast appears only when the text is not valid JSON.
            try {
                JSONObject jo = new JSONObject(response);
                success = false;
            } catch (Exception ex) {
                Logs.showToast(ex.toString());
                success = false;
            }
        }
        return success;
    }

    /**
     * The no-data layout is shown only for a first fill and a refresh. Load-more falls through
     * with no change.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:  //请重新获取数据
                tv_requestDataError.setVisibility(View.GONE);
                // Retrying starts the first-page request again, which shows the refresh indicator
                // once more.
                fillData();
                break;
            case R.id.tv_totop:  //点击回到顶部
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("pageNum", 1);
        // Pull-to-refresh asks for page 1 with the same parameters as the first fill.
        VolleyUtil.requestGET(mUrl, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // Hides a no-data view left from an earlier empty result, now that rows are
                    // shown.
                    ll_nodata.setVisibility(View.GONE);
                    // page 1 is shown again, so the next load continues with page 2
                    mPageNum = 2;
                }
            }
            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                // On failure only the indicator stops, and the current rows and views stay as they
                // were.
                mSuperRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Delegates to loadMore, which requests page mPageNum.
        loadMore();
    }
}
