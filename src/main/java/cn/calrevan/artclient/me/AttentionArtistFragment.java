/*
 * Shows a paged list of information items fetched for one type value, with pull-to-refresh,
 * load-more at the bottom and a jump-to-top control. The type comes from newInstance through the
 * fragment arguments and is sent with every request, together with a page number in the id
 * parameter. The first load and each refresh request page 1, while loadMore requests mPageNum and
 * advances it only on success. Every response goes through doResponse, which builds or updates the
 * adapter for its action or calls noData for empty and failed cases. isLoadingData stops load-more
 * requests from overlapping, and loadMoreHandler clears it two seconds after a "no more" notice.
 */
package cn.calrevan.artclient.me;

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
import cn.calrevan.artclient.home.information.InforListAdapter;
import cn.calrevan.artclient.home.information.InforListBean;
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

public class AttentionArtistFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Sent as the type parameter on every request; it stays 0 if the fragment was created without
     * arguments.
     */
    private int type;
    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    /**
     * Next page for loadMore. It starts at 2 because the first load fetches page 1, and it is
     * reset to 2 after each successful first load or refresh.
     */
    private int mPageNum = 2;
    /**
     * Blocks another load-more while one is pending or while the "no more" notice is showing.
     */
    private boolean isLoadingData;
    private View ll_nodata;
    private InforListAdapter mInforListAdapter;
    /**
     * Action codes that tell doResponse and noData which kind of request a response belongs to.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public AttentionArtistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AttentionArtistFragment.
     */
    public static AttentionArtistFragment newInstance(int type) {
        // Store the type in the arguments bundle rather than a field; onCreate reads it back from
        // there.
        AttentionArtistFragment fragment = new AttentionArtistFragment();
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
        View view = inflater.inflate(R.layout.fragment_attention_artist, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        initView();
        // The first load starts as soon as the views are looked up, since initView and
        // fillDataFromNet use those fields directly.
        fillDataFromNet();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result triggers a refresh of page 1, whatever the request or
        // result code.
        onRefresh();
    }

    private void initView() {
        //回到顶部
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Scaled spinner that travels from 100 pixels above the top to 100 pixels below it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke,
                R.color.wheat, R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2));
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
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }

            // Pull-to-refresh is enabled only while the list sits at its top, so a downward drag
            // further down scrolls the list instead of starting a refresh.
            @Override
            public void onTop() {
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onNoTop() {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    /**
     * First load of page 1 with the spinner shown. On a network error the retry text appears, and
     * tapping it calls this method again.
     */
    private void fillDataFromNet() {
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("id", 1);
        String url = "https://api.artgallery.example/user/show/informationAboutList";
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);

                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                    // Page 1 is now shown, so the next load-more asks for page 2.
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

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("id", mPageNum);
        String url = "https://api.artgallery.example/user/show/informationAboutList";
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                // Cleared before doResponse so that noData can set it again when the page comes
                // back empty.
                isLoadingData = false;

                boolean success = doResponse(response, ACTION_LOADMORE);

                // For example, page 2 is fetched and mPageNum becomes 3; an empty or failed page
                // leaves it at 2, so the same page is requested next time.
                if (success)
                    mPageNum++;
            }


            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setVisibility(View.GONE);
                // noData sets the flag again and starts the two-second reset; the text set on the
                // next line replaces its "no more" wording with a failure message.
                noData(ACTION_LOADMORE);
                tv_loadingMore.setText("加载失败");
                Logs.showToast(error.toString());
            }

        });
    }

    /**
     * Returns true only when status is 0, the list has at least one item and the action is one of
     * the three codes. A non-zero status, an empty list or a JSON format error all go through
     * noData and return false. On a format error it also tries to show the server's msg field and
     * only logs if that fails too.
     */
    private boolean doResponse(String response, int action) {
        boolean success = true;
        try {
            InforListBean inforListBean = VolleyUtil.formatJson(response, InforListBean.class);
            int status = inforListBean.getStatus();
            if (status == 0) {
                List<InforListBean.MsgBean> msgBean = inforListBean.getMsg();
                if (msgBean == null || msgBean.size() <= 0) {
                    noData(action);
                    success = false;
                } else {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // A first load always builds a new adapter on this page, replacing any
                            // earlier one.
                            mInforListAdapter = new InforListAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mInforListAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Creates the adapter if no earlier first load has succeeded.
                            if (mInforListAdapter == null) {
                                mInforListAdapter = new InforListAdapter(getActivity(), msgBean);
                                mRecyclerView.setAdapter(mInforListAdapter);
                            } else {
                                // When an adapter already exists, the refreshed page is handed to
                                // it rather than swapping in a new adapter.
                                mInforListAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Passes this page to the adapter created by an earlier first load or
                            // refresh.
                            mInforListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            success = false;
                            break;
                    }

                }
            } else {
                noData(action);
                success = false;
            }
        } catch (FormatJsonException e) {
            noData(action);
            success = false;
            try {
                JSONObject jsonObject = new JSONObject(response);
                UIUtils.showToast(getActivity(), jsonObject.getString("msg"));
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return success;
    }

    /**
     * Shows the empty state that fits the action: the empty view for a first load, the empty view
     * with the list hidden for a refresh, and a two-second "no more" text for load-more, during
     * which isLoadingData stays true.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_LOADMORE:
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
        }
        Logs.showToast("noData");
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Its single message, sent 2000
     * ms after a "no more" notice, hides the text, restores its default wording and allows
     * load-more again.
     */
    private Handler loadMoreHandler = new Handler() {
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
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                // Retrying from the error text repeats the whole first load, spinner included.
                fillDataFromNet();
                break;

            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }


    //adpater的数据刷新
    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // Refresh always requests page 1; mPageNum is reset after a successful refresh.
        params.put("id", 1);
        String url = "https://api.artgallery.example/user/show/informationAboutList";
        VolleyUtil.requestGET(url, params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // Guarded because onRefresh is reached from onActivityResult as well as from the
                // swipe gesture.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                boolean success = doResponse(response, ACTION_REFRESH);

                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                    // Same reset as after a first load, so load-more continues from page 2 of the
                    // refreshed list.
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Unlike a failed first load, a failed refresh keeps the current list and shows no
                // retry text.
                mSwipeRefreshLayout.setRefreshing(false);
            }

        });
    }
}
