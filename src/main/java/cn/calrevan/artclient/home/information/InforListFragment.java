/*
 * Shows one tab's paged list of information items fetched by GET, with pull-to-refresh, load-more
 * at the bottom and a back-to-top button. Three request paths exist: fillDataFromNet when the view
 * is created, onRefresh from a swipe or from a returned detail result, and loadMore when the list
 * reaches its bottom. All three pass the reply to doResponse with an ACTION code that decides
 * whether the adapter is built, replaced or appended to. mPageNum and isLoadingData are shared
 * across these paths: the first is the next page to ask for, the second blocks overlapping
 * load-more requests.
 */
package cn.calrevan.artclient.home.information;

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
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Use the {@link InforListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InforListFragment extends BaseFragment implements View.OnClickListener ,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Bundle key under which newInstance stores the list type.
     */
    private static final String ARG_PARAM1 = "param1";


    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private View tv_totop;
    /**
     * True while a load-more request is in flight, and also for the 2 s pause after an empty or
     * failed load; onBottom sends nothing while it is set.
     */
    private boolean isLoadingData;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InforListAdapter mInforListAdapter;
    /**
     * Next page sent as "id". Fill and refresh fetch page 1, so after either succeeds load-more
     * sends 2, and a successful load-more raises it to 3.
     */
    private int mPageNum;
    /**
     * Action codes passed to doResponse and noData to pick how a reply or an empty result is
     * shown.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;

    /**
     * Sent as the "type" parameter; it stays 0 when the fragment has no arguments.
     */
    private int type;
    private View ll_nodata;

    public InforListFragment() {
        // Starts at 2 because the first fetch always asks for page 1.
        mPageNum = 2;
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type List type sent with each request.
     * @return A new instance of fragment InforListFragment.
     */
    public static InforListFragment newInstance(int type) {
        // Arguments in a Bundle are restored when the framework recreates the fragment, which
        // constructor parameters are not.
        InforListFragment fragment = new InforListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info_recyclerview, container, false);
        mRecyclerView = view.findViewById(R.id.rv_content);
        tv_requestDataError = view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = view.findViewById(R.id.srl_artist_swiprefreshlayout);
        // Runs after every view field is found, since initView and fillDataFromNet both use them.
        initView();
        fillDataFromNet();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, reloads page 1; the adapter starts the
        // detail screen through the activity, which hands results on to fragments.
        onRefresh();
    }

    private void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in, moving from -100 px to 100 px from the top.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // Repeated bottom callbacks during one scroll send only one request.
                if (!isLoadingData) {
                    isLoadingData = true;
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

            @Override
            public void onTop() {
                // Pull-to-refresh is enabled only while the list is at its top, so the pull
                // gesture does not clash with scrolling up inside the list.
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onNoTop() {
                mSwipeRefreshLayout.setEnabled(false);

            }
        });
    }

    private void fillDataFromNet() {
        // The spinner is shown first and cleared in both callbacks.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id", 1);
        VolleyUtil.requestGET("https://api.galleryapp.example/user/show/informationAboutList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A retry comes through here, so any earlier error text is hidden.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    // Page 1 is now shown, so load-more continues from page 2; on failure
                    // doResponse has already shown the no-data view.
                    mPageNum = 2;
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // Shows the tap-to-retry text; onClick hides it and calls this method again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }


    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // The page number only rises after success, so a failed page is asked for again at the
        // next bottom.
        params.put("id", mPageNum);
        VolleyUtil.requestGET("https://api.galleryapp.example/user/show/informationAboutList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                // Cleared before doResponse because noData for an empty page sets it again for the
                // 2 s pause.
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setVisibility(View.GONE);
                // Shows the failure text and keeps the guard set for 2 s, so reaching the bottom again
                // does not resend at once.
                noData(ACTION_LOADMORE);
                // Set after noData so it replaces the "没有更多" text that noData writes.
                tv_loadingMore.setText("加载失败");
                Logs.showToast(error.toString());
            }
        });
    }


    /**
     * Parses the reply into InforListBean and returns true only when status is 0 and the msg list
     * is non-empty, after applying the items as the action says. A non-zero status, an empty or
     * null list, or a FormatJsonException all call noData and return false.
     */
    private boolean doResponse(String response, int action) {
        boolean success = true;
        try {
            InforListBean inforListBean = VolleyUtil.formatJson(response, InforListBean.class);
            if (inforListBean.getStatus() == 0) {
                List<InforListBean.MsgBean> msgBean = inforListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA://正常获取
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // A fill always builds a new adapter around the reply's list and drops
                            // any old one; getActivity() makes the detail screen report back to
                            // the activity.
                            mInforListAdapter = new InforListAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mInforListAdapter);
                            break;
                        case ACTION_REFRESH: //刷新
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter may still be null when a refresh finishes before a first
                            // fill has succeeded.
                            if (mInforListAdapter == null) {
                                mInforListAdapter = new InforListAdapter(getActivity(), msgBean);
                                mRecyclerView.setAdapter(mInforListAdapter);
                            } else {
                                mInforListAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:// 加载更多
                            // Appends the new page to the adapter's list and redraws.
                            mInforListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        // Any other action code counts as failure.
                        default:
                            success = false;
                            break;
                    }
                } else {
                    noData(action);
                    success = false;
                }
            } else {
                noData(action);
                success = false;
            }
        } catch (FormatJsonException e) {
            noData(action);
            try {
                // Parses the reply again as plain JSON to toast the server's "msg" text; if that
                // also fails, the exception text is toasted instead.
                JSONObject jsonObject = new JSONObject(response);
                UIUtils.showToast(this.getActivity(), jsonObject.getString("msg"));
                success = false;
            } catch (Exception e1) {
                success = false;
                Logs.showToast(e1.toString());
            }
        }
        return success;
    }

    /**
     * A failed fill shows the no-data view over the list, and a failed refresh also hides the
     * list. For load-more it sets the guard, shows "没有更多" and schedules a reset after 2000 ms.
     * Every case ends with a "noData" toast.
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
        Logs.showToast("noData");
    }

    /**
     * Handler() with no Looper uses the looper of the thread that builds the fragment;
     * handleMessage touches views, so that has to be the main thread.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Restores the load-more text and clears the guard, so the next bottom sends a request
            // again.
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Retry: hide the error text and load page 1 again with the spinner.
                tv_requestDataError.setVisibility(View.GONE);
                fillDataFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id", 1);
        VolleyUtil.requestGET("https://api.galleryapp.example/user/show/informationAboutList", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // Page 1 was reloaded, so load-more starts again from page 2.
                    mPageNum = 2;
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
