/*
 * Shows the signed-in user's collected videos in a pull-to-refresh list fetched from one collect
 * endpoint, sending type 1, openid, token and a page number. The initial fill, refresh and
 * load-more each pass their response to doResponse with an action code. That code decides whether
 * the adapter is created, replaced or appended to, or which empty state noData shows. mPageNum is
 * shared across these paths: a successful fill or refresh resets it to 2, and load-more requests
 * it and then advances it. Any result delivered to onActivityResult starts a refresh.
 */
package cn.calrevan.artclient.me.mycollection.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.me.mycollection.photo.CollectedArtworkFragment;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

public class CollectedVideoFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {

    private CollectedVideoAdapter mCollectedVideoAdapter;
    private SuperRecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    /**
     * Empty-state view; tapping it starts a refresh.
     */
    private View ll_nodata;
    /**
     * Starts at 2 because the first page comes from the initial fetch, which asks for page 1. It
     * advances only after a load-more that returned items.
     */
    private int mPageNum = 2;
    /**
     * Action codes select the branch in doResponse and noData; values other than these three make
     * doResponse return false.
     */
    public static final int ACTION_FILLDATA = 0x0001;
    public static final int ACTION_REFRESH = 0x0002;
    public static final int ACTION_LOADMORE = 0x0003;

    public static CollectedVideoFragment newInstance() {
        CollectedVideoFragment fragment = new CollectedVideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CollectedVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me_colleted_video, container, false);
        // These fields must be found before initView and the fetch, because the listeners and the
        // response callbacks use them.
        mRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        initView();
        fillReclerViewFromNet();
        return view;
    }

    protected void initView() {
        ll_nodata.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // Routes pull-to-refresh to onRefresh and scroll-to-end to onLoadMore on this fragment.
        mRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }


    /**
     * Requests page mPageNum and advances it only when items arrive. For example, after a fill it
     * asks for page 2; if items come back it moves to 3. An empty page leaves it at 2, so the next
     * load-more asks for page 2 again.
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.collection.example/user/center/getCollect", params,
                new CallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        final boolean success = doResponse(response, ACTION_LOADMORE);
                        if (success) {
                            mPageNum++;
                        }
                        if (mRecyclerView != null) {
                            // The load-more indicator is cleared on both success and error, so
                            // another load-more can start.
                            mRecyclerView.setLoadMore(false);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // noData has no load-more branch, so a failed load-more changes nothing on
                        // screen beyond stopping the indicator.
                        noData(ACTION_LOADMORE);
                        if (mRecyclerView != null) {
                            mRecyclerView.setLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Shows the spinner itself, then asks for page 1. Any response hides the error text. Only a
     * network error shows it, and tapping it re-runs this method.
     */
    protected void fillReclerViewFromNet() {
        mRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.collection.example/user/center/getCollect", params,
                new CallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        mRecyclerView.setRefreshing(false);
                        tv_requestDataError.setVisibility(View.GONE);
                        if (doResponse(response, ACTION_FILLDATA)) mPageNum = 2;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mRecyclerView.setRefreshing(false);
                        tv_requestDataError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 返回值是为了确定刷新或加载更多的时候判断是否成功了
     *
     * @param response
     * @param action
     * @return
     */
    private boolean doResponse(String response, int action) {
        try {
            CollectedVideoBean collectedVideoBean = VolleyUtil.formatJson(response, CollectedVideoBean.class);
            if (collectedVideoBean.getStatus() == 0) {
                List<CollectedVideoBean.MsgBean> msgBean = collectedVideoBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Fill creates the adapter, and refresh creates it if absent.
                            // Load-more updates nothing while it is null, yet still returns true.
                            mCollectedVideoAdapter = new CollectedVideoAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mCollectedVideoAdapter);
                            break;
                        case ACTION_REFRESH:
                            if (mRecyclerView != null) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                if (mCollectedVideoAdapter != null) {
                                    mCollectedVideoAdapter.notifyDataRefresh(msgBean);
                                } else {
                                    mCollectedVideoAdapter = new CollectedVideoAdapter(getActivity(), msgBean);
                                    mRecyclerView.setAdapter(mCollectedVideoAdapter);
                                }
                            }
                            break;
                        case ACTION_LOADMORE:
                            if (mCollectedVideoAdapter != null) {
                                mCollectedVideoAdapter.notifyDataSetChanged(msgBean);
                            }
                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    noData(action);
                }
            } else {
                noData(action);
            }
        } catch (FormatJsonException e) {
            try {
                // A failure inside noData is reported as a toast, so a parse error does not escape
                // the response callback.
                noData(action);
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.i("ggg", CollectedArtworkFragment.class.getSimpleName());
        onRefresh();
    }

    /**
     * Fill shows the empty view and leaves the list's visibility as it was. Refresh also hides the
     * list so only the empty view shows. Any other action does nothing.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                if (ll_nodata != null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nodata:
                // Starts a refresh only if none is running. It turns the spinner on itself because
                // onRefresh does not.
                if (mRecyclerView != null && !mRecyclerView.isRefreshing()) {
                    mRecyclerView.setRefreshing(true);
                    onRefresh();
                }
                break;
            case R.id.tv_requestDataError:
                // Hides the error text and repeats the full initial fill, spinner included.
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 1);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.collection.example/user/center/getCollect", params,
                new CallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (mRecyclerView != null) {
                            mRecyclerView.setRefreshing(false);
                        }
                        final boolean success = doResponse(response, ACTION_REFRESH);
                        if (success) {
                            mPageNum = 2;
                            if (ll_nodata != null) {
                                ll_nodata.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        if (mRecyclerView != null) {
                            mRecyclerView.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
