/*
 * Shows the list of the user's follows, fetched with GET requests that carry the openid and token
 * stored in preferences. A first load starts when the view is created, a refresh comes from the
 * refresh listener or a tap on the empty view, and load-more comes from scrolling. All three paths
 * send the reply to doResponse, which parses it into AttentionBean and then either sets up a new
 * adapter or appends to the existing one. Empty or failed replies go to noData instead. mPageNum
 * holds the next page to request: it is reset to 2 after a successful first load or refresh and
 * incremented after a successful load-more.
 */
package cn.calrevan.artclient.me.attention;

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

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GuanzhuArtistFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    private SuperRecyclerView mSuperRecyclerView;
    private AttentionListAdapter mAttentionListAdapter;
    /**
     * Empty-state view: noData shows it for the first-load and refresh actions, and tapping it
     * starts a refresh.
     */
    private View ll_nodata;

    /**
     * Shown only when the first-load request fails at the network level; tapping it hides it and
     * runs fillData again.
     */
    private TextView tv_requestDataError;
    /**
     * 加载更多page
     */
    private int mPageNum = 2;

    /**
     * 首次加载
     */
    public static final int ACTION_FILLDATA = 1;
    /**
     * 点击刷新
     */
    public static final int ACTION_REFRESH = 2;
    /**
     * 加载更多
     */
    public static final int ACTION_LOADMORE = 3;


    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay.
     */
    public GuanzhuArtistFragment() {
    }

    /**
     * @return A new instance of fragment GuanzhuArtistFragment.
     */
    public static GuanzhuArtistFragment newInstance() {
        // An empty Bundle is attached, so getArguments() returns non-null after creation through
        // this factory.
        GuanzhuArtistFragment fragment = new GuanzhuArtistFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_me_guanzhu_artist, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);

        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        // Both calls need the fields found above; fillData starts a request at once, so every view
        // creation asks for the first page again.
        initView();
        fillData();
        return view;
    }


    protected void initView() {
        ll_nodata.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    /**
     * 初始化RecyclerView
     */
    private void initReclerView() {

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        //默认是竖直方向
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2));
        // This fragment receives onRefresh and onLoadMore from the list.
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        // Only load-more sends pageNum; the first load and refresh leave it out. For example,
        // after a first load mPageNum is 2, so the first load-more asks for page 2 and, on
        // success, the next one asks for page 3.
        params.put("pageNum", mPageNum);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.artgallery.example/user/center/getFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    // Incremented only when a page was appended, so an empty or failed page is
                    // requested again on the next load-more.
                    mPageNum++;
                }
                // Load-more state is cleared on both the success and error paths so the list can
                // trigger loading again.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing for load-more, so the rows already shown stay in place.
                noData(ACTION_LOADMORE);
                Logs.showToast("" + error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }


    /**
     * 第一次加载
     */
    private void fillData() {
        // The spinner is shown before the request, and both callbacks hide it.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artgallery.example/user/center/getFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                if (doResponse(response, ACTION_FILLDATA)) {
                    // Sets up the next load-more to ask for the second page.
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // A network failure shows the tappable error view instead of the empty view.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * @param response 网络请求
     * @param action   处理方式
     * @return 是否成功处理数据
     */
    private boolean doResponse(String response, int action) {
        // result starts true, and each path that does not show or append data sets it to false.
        boolean result = true;
        try {
            AttentionBean attentionBean = VolleyUtil.formatJson(response, AttentionBean.class);
            // Only status 0 is treated as data; any other status goes to noData.
            if (attentionBean.getStatus() == 0) {
                List<AttentionBean.MsgBean> msgBean = attentionBean.getMsg();
                // A null list and an empty list are both handled as "no data", the same as a bad
                // status.
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            // 首次加载数据
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The first load and refresh both build a new adapter around the
                            // returned list, which drops any pages loaded earlier.
                            mAttentionListAdapter = new AttentionListAdapter(getContext(), msgBean);
                            mSuperRecyclerView.setAdapter(mAttentionListAdapter);
                            break;
                        case ACTION_REFRESH:
                            // 刷新数据
                            //初始化数据
                            if (mSuperRecyclerView != null) {
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                                mAttentionListAdapter = new AttentionListAdapter(getContext(), msgBean);
                                mSuperRecyclerView.setAdapter(mAttentionListAdapter);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // 更多数据
                            if (mAttentionListAdapter != null) {
                                // Appends through the adapter's list overload. If no adapter
                                // exists yet, the page is skipped but result stays true, so
                                // mPageNum still moves on.
                                mAttentionListAdapter.notifyDataSetChanged(msgBean);
                            }
                            break;
                        default:
                            // Unknown action codes report failure.
                            result = false;
                            break;
                    }
                } else {
                    // 没有数据
                    noData(action);
                    result = false;
                }
            } else {
                //服务器没有返回数据
                noData(action);
                result = false;
            }
        } catch (FormatJsonException e) {
            // On a parse failure it calls noData, then checks whether the reply is JSON at all. A
            // toast appears only when it is not, and both cases return false.
            noData(action);
            try {
                new JSONObject(response);
                result = false;
            } catch (Exception ex) {
                Logs.showToast(ex.toString());
                result = false;
            }
        }

        return result;

    }

    /**
     * Load-more changes nothing. Refresh shows the empty view and hides the list. First load shows
     * the empty view but leaves the list's visibility unchanged.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_LOADMORE:
                break;
            case ACTION_REFRESH:
                if (ll_nodata != null) {
                    ll_nodata.setVisibility(View.VISIBLE);
                }
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setVisibility(View.GONE);
                }
                break;
            case ACTION_FILLDATA:
                // There is no null check here because first load runs only after onCreateView has
                // assigned this view.
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // A refresh starts only if none is running, which prevents duplicate requests from
            // repeated taps.
            case R.id.ll_nodata:
                if (mSuperRecyclerView != null) {
                    if (!mSuperRecyclerView.isRefreshing()) {
                        mSuperRecyclerView.setRefreshing(true);
                        onRefresh();
                    }
                }
                break;
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;

            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }


    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artgallery.example/user/center/getFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null) {
                    mSuperRecyclerView.setRefreshing(false);
                }
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // On success the page counter and the empty view are reset; on failure,
                    // doResponse has already shown the empty view through noData.
                    mPageNum = 2;
                    if (ll_nodata != null) {
                        ll_nodata.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error only the spinner is cleared, and the list and empty view stay
                // as they were.
                mSuperRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
