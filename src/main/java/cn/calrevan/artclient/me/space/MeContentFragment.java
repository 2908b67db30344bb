/*
 * Shows a paged list for the user id stored in preferences, fetched from the personalSpace
 * endpoint. onCreateView wires the views and the recycler, then starts the first fill for page 1.
 * Pull-to-refresh asks for page 1 again, and load-more asks for page mPageNum. Every response goes
 * through doResponse, which parses it and, according to the ACTION code, builds, replaces or
 * extends the adapter, or calls noData when the result is empty or bad. mPageNum is shared state:
 * it is reset to 2 after a successful page-1 load and rises by one after each successful
 * load-more.
 */
package cn.calrevan.artclient.me.space;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MeContentFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener{


    /**
     * These codes tell doResponse and noData which request the response belongs to: 1 for the
     * first fill, 2 for a pull-to-refresh, 3 for load-more.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private static final String ARG_PARAM1 = "param1";

    private LinearLayoutManager mLinearLayoutManager;

    private SuperRecyclerView mSuperRecyclerView;
    private MeContentAdapter mMeContentAdapter;
    private TextView tv_requestDataError;
    private View ll_nodata;
    /**
     * The next page that load-more will request. It starts at 2 because the first fill already
     * loaded page 1. For example, it is 2 after the fill, then 3 after one successful load-more.
     */
    private int mPageNum = 2;

    /**
     * The Bundle stays empty, and onCreate reads nothing from it.
     */
    public static MeContentFragment newInstance() {
        MeContentFragment fragment = new MeContentFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public MeContentFragment() {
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
        View view = inflater.inflate(R.layout.fragment_artist_content, container, false);


        // The views must be looked up before initView and fillData run, because both use them at
        // once and fillData sends its request straight away.
        mSuperRecyclerView = (SuperRecyclerView)view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        initView();
        fillData();

        return view;
    }

    protected void initView() {
        tv_requestDataError.setOnClickListener(this);

        initReclerView();
    }




    /**
     * Registers this fragment as the refresh and load-more listener, so SuperRecyclerView calls
     * onRefresh and onLoadMore.
     */
    private void initReclerView() {

        mLinearLayoutManager =new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {

        // Always asks for page 1. This request uses requestGET, while fill and load-more use
        // requestGETLongTime.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PreferenceUtils.getIntData("userId"));
        params.put("pageNum", 1);
        VolleyUtil.requestGET( "https://api.artspace.example/index/show/personalSpace", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);

                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // the list now holds page 1 again, so the next load continues with page 2
                    mPageNum = 2;
                    if (ll_nodata != null) {
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
            }

            // On failure only the spinner stops. The shown list and mPageNum are left as they
            // were.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMore() {
        loadMore();


    }

    /**
     * Requests page mPageNum. The counter advances only on success, so a page that failed is asked
     * for again on the next load-more.
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PreferenceUtils.getIntData("userId"));
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGETLongTime( "https://api.artspace.example/index/show/personalSpace", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) mPageNum++;
                // setLoadMore(false) runs on both paths to end the loading state, whatever the
                // result.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // For load-more, noData changes no view, so the toast is the only sign of the
                // error.
                noData(ACTION_LOADMORE);
                Logs.showToast(volleyError.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });


    }

    private void fillData() {

        fillReclerViewFromNet();


    }


    /**
     * Runs on creation and again when the error text is tapped. It shows the spinner until a
     * response or error arrives.
     */
    protected void fillReclerViewFromNet() {

        mSuperRecyclerView.setRefreshing(true);


        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", PreferenceUtils.getIntData("userId"));
        params.put("pageNum", 1);
        VolleyUtil.requestGETLongTime("https://api.artspace.example/index/show/personalSpace", params, new CallBack() {

            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // Any response hides the error text, even one that doResponse then rejects; in
                // that case noData shows the empty view instead.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                    mPageNum = 2;
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                super.onErrorResponse(volleyError);
                mSuperRecyclerView.setRefreshing(false);
                // A network error shows the tappable error text, which calls this method again
                // through onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);

            }
        });
    }




    /**
     *
     * @param response   返回的json
     * @param ACTION  动作：fillData,refresh,loadMore,三种方式
     * @return true 表示ok，false表示不ok
     */
    private boolean doResponse(String response, int ACTION) {
        // Starts as true and each failing branch clears it. The result is true only when status is
        // 0, msg holds at least one item and ACTION is one of the three codes.
        boolean success = true;
        try {
            MeContentBean meContentBean = VolleyUtil.formatJson(response, MeContentBean.class);
            // A status of 0 means success. Any other status is handled like an empty result
            // through noData.
            if (meContentBean.getStatus() == 0) {
                List<MeContentBean.MsgBean> msgBean = meContentBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (ACTION) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            int userid = PreferenceUtils.getIntData("userId");
                            // The first fill builds the adapter, or a refresh does when no fill
                            // returned items. Load-more reuses it.
                            mMeContentAdapter = new MeContentAdapter(getContext(), msgBean, userid);
                            mSuperRecyclerView.setAdapter(mMeContentAdapter);
                            break;
                        // Refresh replaces the adapter's list with page 1 when an adapter exists.
                        // Otherwise it builds one, as the first fill would.
                        case ACTION_REFRESH:
                            if (mSuperRecyclerView != null)
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            if (mMeContentAdapter != null) {
                                mMeContentAdapter.notifyDataRefresh(msgBean);
                            } else if (mSuperRecyclerView != null) {
                                mMeContentAdapter = new MeContentAdapter(getContext(), msgBean, PreferenceUtils.getIntData("userId"));
                                mSuperRecyclerView.setAdapter(mMeContentAdapter);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Hands the new page to the adapter that an earlier fill or refresh
                            // built.
                            mMeContentAdapter.notifyDataSetChanged(msgBean);
                            break;

                        default:
                            success = false;

                    }
                } else {
                    // An empty first page clears the shown list; an empty next page leaves it.
                    if (mMeContentAdapter != null && ACTION != ACTION_LOADMORE) {
                        mMeContentAdapter.notifyDataRefresh(new ArrayList<MeContentBean.MsgBean>());
                    }
                    noData(ACTION);
                    success = false;
                }
            } else {
                noData(ACTION);
                success = false;
            }
        } catch (FormatJsonException e) {
            noData(ACTION);
            try {
                JSONObject json = new JSONObject(response);
                success = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                success = false;
            }
        }

        return success;
    }

    /**
     * Fill and refresh show the empty view. Load-more leaves the screen unchanged, so rows that
     * are already shown stay visible.
     */
    private void noData(int ACTION) {
        switch (ACTION) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                if (ll_nodata != null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                break;
            case ACTION_LOADMORE:
                break;

        }
    }


    @Override
    public void onClick(View view) {
        // Only tv_requestDataError gets this listener in this fragment, through initView. Tapping
        // it hides the text and retries the first fill.
        switch (view.getId()){
            //没数据
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            //动画回到顶部
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;

        }


    }
}
