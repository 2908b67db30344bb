/*
 * Fragment that lists hot-recommended artworks from one endpoint in a SuperRecyclerView, reached
 * by three paths: the first fill on view creation, pull-to-refresh and load-more. Each path sends
 * its request and hands the raw response with an action code to doResponseRecommend, which parses
 * it and either creates the adapter, replaces its list or appends to it; on failure noData shows
 * the empty view or a no-more toast. Only load-more sends a page number, tracked in mPageNum, and
 * the error text doubles as a retry button for the first fill.
 */
package cn.calrevan.artclient.customized;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CustomizedRecommendFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    private static final java.lang.String ARG_PARAM1 = "param1";
    private CustomizedRecommendAdapter mCustomizedRecommendAdapter;
    /**
     * Action codes passed to doResponseRecommend and noData to choose how a response or an empty
     * result is applied.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    /**
     * The first load and refresh send no page number. Load more starts at 2, moves on only after a
     * page is added, and is reset to 2 by a refresh that returns items.
     */
    private int mPageNum = 2;

    private SuperRecyclerView mSuperRecyclerView;

    private TextView tv_requestDataError;
    private View ll_nodata;

    /**
     * The argument bundle is empty; the fragment takes no parameters.
     */
    public static CustomizedRecommendFragment newInstance() {
        CustomizedRecommendFragment fragment = new CustomizedRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CustomizedRecommendFragment() {
        // Required empty public constructor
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
        View view = inflater.inflate(R.layout.fragment_customized, container, false);
        this.mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        this.tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        this.ll_nodata = view.findViewById(R.id.ll_nodata);
        // The views must be looked up and the recycler view set up before the request starts,
        // because its callbacks touch all of them.
        initView();
        fillDataRecommend();
        return view;
    }

    protected void initView() {
        this.tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private LinearLayoutManager mLinearLayoutManager;

    private void initReclerView() {

        mLinearLayoutManager = new LinearLayoutFastManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);

        // On reaching the bottom a no-more toast appears only after mShowNoMore has been set by a
        // response.
        this.mSuperRecyclerView.setOnScrollChangeListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (mShowNoMore) {
                    UIUtils.showToast(getActivity(), "没有更多");
                }
            }
        });
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        // E.g. the first load-more after a fill sends pageNum 2; success moves it to 3, while a
        // failure or empty page keeps 2 so the next attempt asks for the same page.
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGETLongTime("https://api.artshop.example/index/show/hotRecommend", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponseRecommend(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
                // Ends the load-more indicator on both outcomes so a further load-more can start.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }


    protected void fillDataRecommend() {
        // The spinner is shown up front; both callbacks turn it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        VolleyUtil.requestGET("https://api.artshop.example/index/show/hotRecommend", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponseRecommend(response, ACTION_FILLDATA);
                if (success) {
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // The error text is shown instead; tapping it runs this fill again through
                // onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Set when any response holds exactly two items and never cleared afterwards, so from then on
     * reaching the bottom or an empty load-more shows the no-more toast.
     */
    private boolean mShowNoMore;

    /**
     * Returns true only when the response parses, has status 0, holds at least one item and the
     * action is one of the three known codes; every other case returns false, and all of them
     * except an unknown action call noData first.
     */
    private boolean doResponseRecommend(String response, int action) {
        boolean result = true;
        try {
            CustomizedRecommendBean customizedRecommendBean = VolleyUtil.formatJson(response, CustomizedRecommendBean.class);
            if (customizedRecommendBean.getStatus() == 0) {
                List<CustomizedRecommendBean.MsgBean> msgBean = customizedRecommendBean.getMsg();
                if (msgBean != null && msgBean.size() == 2) {
                    mShowNoMore = true;
                }
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            mCustomizedRecommendAdapter = new CustomizedRecommendAdapter(getContext(), msgBean);
                            mSuperRecyclerView.setAdapter(mCustomizedRecommendAdapter);
                            break;
                        case ACTION_REFRESH:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            if (mCustomizedRecommendAdapter != null) {
                                mCustomizedRecommendAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mCustomizedRecommendAdapter = new CustomizedRecommendAdapter(getContext(), msgBean);
                                mSuperRecyclerView.setAdapter(mCustomizedRecommendAdapter);
                            }
                            break;
                        // Appends through the adapter built by an earlier fill or refresh; that
                        // adapter grows the list it was given.
                        case ACTION_LOADMORE:
                            mCustomizedRecommendAdapter.notifyDataSetChanged(msgBean);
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
            // After a parse failure the response is tried as a plain JSON object; the result is
            // false either way, and a toast appears only when the text is not valid JSON.
            noData(action);
            try {
                JSONObject jsonObject = new JSONObject(response);
                result = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                result = false;
            }
        }
        return result;
    }

    /**
     * Fill and refresh show the empty view; load-more only toasts, and only once mShowNoMore is
     * set, so the list already shown stays in place.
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
                if (mShowNoMore) {
                    UIUtils.showToast(getActivity(), "没有更多");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                // Retries the first fill, which shows the spinner again.
                fillDataRecommend();
                break;
            case R.id.tv_totop:
                this.mSuperRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }


    /**
     * Unlike the first fill, a failed refresh only stops the spinner and shows no error text.
     */
    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        VolleyUtil.requestGET("https://api.artshop.example/index/show/hotRecommend", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                boolean success = doResponseRecommend(response, ACTION_REFRESH);
                if (success) {
                    // Only a successful refresh hides the empty view left by an earlier empty
                    // result.
                    ll_nodata.setVisibility(View.GONE);
                    mPageNum = 2;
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
