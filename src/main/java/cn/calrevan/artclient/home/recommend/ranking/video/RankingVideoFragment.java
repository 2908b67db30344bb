/*
 * Shows one video ranking list (day, week or month, chosen by the argument given to newInstance)
 * in a SuperRecyclerView with pull-to-refresh and load-more. onCreate picks the endpoint URL, and
 * onCreateView wires the views and fetches page 1 at once. onRefresh fetches page 1 again, and
 * onLoadMore fetches the page held in mPageNum. Each response goes through doResponse, which
 * parses the JSON, then builds, replaces or extends the adapter according to the action code and
 * reports whether rows arrived. The callers use that result to reset or advance mPageNum, and
 * empty or unparsable results go to noData.
 */
package cn.calrevan.artclient.home.recommend.ranking.video;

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

public class RankingVideoFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Next page that load-more asks for. It starts at 2 because the first fill fetches page 1, and
     * it is reset to 2 after every successful fill or refresh.
     */
    private int mPageNum = 2;
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;

    private int mRankingType = RankingActivity.RANKING_DAY;//传递进来的类型
    private SuperRecyclerView mSuperRecyclerView;
    private RankingVideoAdapter mRankingVideoAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView tv_requestDataError;
    private View ll_nodata;
    private String mUrl;


    public static RankingVideoFragment newInstance(int rankingType) {
        RankingVideoFragment fragment = new RankingVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, rankingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mRankingType keeps RANKING_DAY and mUrl stays null.
        if (getArguments() != null) {
            mRankingType = getArguments().getInt(ARG_PARAM1);
            // Set first so any other type falls back to the day list.
            mUrl = "https://api.artsite.example/index/show/dayList";
            if (mRankingType == RankingActivity.RANKING_DAY) {
                mUrl = "https://api.artsite.example/index/show/dayList";
            } else if (mRankingType == RankingActivity.RANKING_WEEK) {
                mUrl = "https://api.artsite.example/index/show/weekList";
            } else if (mRankingType == RankingActivity.RANKING_MONTH) {
                mUrl = "https://api.artsite.example/index/show/monthList";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        // The layout manager and listeners are set before fillData, so the adapter built from the
        // first response lands in a list that is already configured.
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
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        // Sends a fixed type of 1 with the page number; mPageNum is read when the map is built, so
        // the value current at call time is sent.
        params.put("type", 1);
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGETLongTime(mUrl, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                // Advances only after rows arrived. An empty page, a nonzero status or a parse
                // failure leaves mPageNum unchanged, so the next load-more asks for the same page
                // again. For example, after a fill mPageNum is 2; a good page 2 makes it 3, and a
                // failed one keeps it at 2.
                if (success) {
                    mPageNum++;
                }
                // The load-more state is cleared on both the success path and the error path.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing for load-more, so rows already shown stay visible and only a
                // toast with the error text appears.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }

    protected void fillData() {
        // Shows the refresh indicator for the first load; both callbacks turn it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("pageNum", 1);
        VolleyUtil.requestGETLongTime(mUrl, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // Any response hides the retry text, even one that holds no rows.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // A network failure on the first load shows the retry text. Tapping it calls
                // onClick, which hides the text and runs fillData again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Returns true only when the JSON parses, status is 0 and msg has at least one entry. Every
     * other case calls noData with the same action and returns false.
     */
    private boolean doResponse(String response, int action) {
        boolean flag = false;
        try {
            RankingVideoBean rankingVideoBean = VolleyUtil.formatJson(response, RankingVideoBean.class);
            if (rankingVideoBean.getStatus() == 0) {
                List<RankingVideoBean.MsgBean> msgBean = rankingVideoBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The first fill builds a new adapter around this response's list;
                            // later load-more pages are appended into that same list.
                            mRankingVideoAdapter = new RankingVideoAdapter(getContext(), msgBean);
                            mSuperRecyclerView.setAdapter(mRankingVideoAdapter);
                            flag = true;
                            break;
                        case ACTION_LOADMORE:
                            flag = true;
                            // Load-more appends to the adapter built by an earlier fill or
                            // refresh.
                            mRankingVideoAdapter.notifyDataSetChanged(msgBean);
                            break;
                        case ACTION_REFRESH:
                            flag = true;
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // Refresh reuses the adapter when one exists and replaces its list
                            // with page 1. It builds a new adapter when no earlier fill produced
                            // one, for example after an empty first load.
                            if (mRankingVideoAdapter != null) {
                                mRankingVideoAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mRankingVideoAdapter = new RankingVideoAdapter(getContext(), msgBean);
                                mSuperRecyclerView.setAdapter(mRankingVideoAdapter);
                            }
                            break;
                    }
                } else {
                    noData(action);
                }

            } else {
                noData(action);
            }
        } catch (FormatJsonException e) {
            noData(action);
            // After a parse failure the flag stays false. If the text is not even valid JSON, the
            // JSONObject constructor throws and its message is shown as a toast.
            try {
                JSONObject jsonObject = new JSONObject(response);
                flag = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return flag;
    }

    /**
     * Fill and refresh show the empty view. Load-more leaves the screen unchanged because rows
     * from earlier pages are already on it.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_LOADMORE:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;
            case R.id.tv_totop:
                // Scrolls smoothly back to the first row.
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("pageNum", 1);
        VolleyUtil.requestGET(mUrl, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // the list now holds page 1 again, so paging restarts at page 2
                    mPageNum = 2;
                    // A successful refresh hides any empty view left by an earlier empty result.
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
            }
        });
    }


    @Override
    public void onLoadMore() {
        loadMore();
    }
}
