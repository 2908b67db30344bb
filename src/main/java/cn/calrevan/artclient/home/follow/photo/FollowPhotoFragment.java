/*
 * Shows a paged list of photo items fetched from the homeFollow endpoint, with a placeholder text
 * view for the empty or logged-out state and a separate view for network errors. fillData and
 * onRefresh request page 1 and loadMore requests page mPageNum, all with type 2 and the stored
 * openid. Every successful response goes through doResponse, which creates, replaces or extends
 * the adapter's list, and failed responses fall back to the placeholder through noData. mPageNum,
 * openid and the adapter are shared by all three request paths.
 */
package cn.calrevan.artclient.home.follow.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.login.LoginActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.CommonUtils;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FollowPhotoFragment extends BaseFragment implements View.OnClickListener,
        SuperRecyclerView.OnRefreshAndLoadMoreListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from preferences by fillData and onRefresh only; loadMore reuses whatever value the
     * last first-page request stored.
     */
    private int openid;
    private TextView tv_requestDataError;
    private TextView tv_nodata;
    private SuperRecyclerView mRecyclerView;
    private View mRootView;
    private View tv_totop;
    private LinearLayoutManager mLinearLayoutManager;
    private FollowPhotoListAdapter mFollowPhotoListAdapter;
    /**
     * 视图数据填充类型.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    /**
     * Next page for loadMore. Page 1 always comes from fillData or onRefresh, so a successful
     * first-page load resets this to 2. Example: after fillData succeeds it is 2, a successful
     * loadMore fetches page 2 and moves it to 3, while a failed one leaves it at 2 so the next
     * scroll asks for page 2 again.
     */
    private int mPageNum = 2;

    public FollowPhotoFragment() {
        // Required empty public constructor
    }

    public static FollowPhotoFragment newInstance() {
        FollowPhotoFragment fragment = new FollowPhotoFragment();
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
        // Every view is looked up before initView and fillData run, because both dereference these
        // fields straight away.
        View view = inflater.inflate(R.layout.fragment_follow_photo, container, false);
        mRecyclerView =  (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        mRootView = view.findViewById(R.id.srl_artist_swiprefreshlayout);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        // The placeholder is shown first, and the first-page request hides it only if data
        // arrives.
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        // The placeholder starts visible and the error view hidden until the first response
        // decides otherwise.
        showNodata();
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // Routes the list's pull-to-refresh and scroll-to-end events to onRefresh and onLoadMore.
        mRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code triggers a first-page reload; 222 is the code the adapter uses when
        // it opens an item's detail screen for a result.
        if (requestCode == 1000 ) {
            fillData();
        }
        if (requestCode == 222) {
            Logs.showToast("FollowPhotoFragment 222");
            onRefresh();
        }

    }

    private void showNodata() {
        // The login state is checked when the placeholder is built and checked again on each tap,
        // so a user who signed in elsewhere reloads the list instead of being sent to login again.
        if (CommonUtils.isLogined()) {
            tv_nodata.setText("没有画作");
            // An empty listener replaces any login listener set earlier, so the placeholder does
            // nothing when tapped while logged in.
            tv_nodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            tv_nodata.setText("请登录");
            tv_nodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isLogined()) {
                        fillData();
                    } else {
                        startActivity(new Intent(getActivity(),LoginActivity.class));
                    }
                }
            });
        }
        tv_nodata.setVisibility(View.VISIBLE);
        tv_requestDataError.setVisibility(View.GONE);
    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", mPageNum);
        params.put("openid", openid);
        params.put("type", 2);
        VolleyUtil.requestGET("https://api.service.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                // The page counter advances only when doResponse accepted a non-empty page.
                if(success) {
                    mPageNum ++;
                }
                // The load-more indicator is cleared on every outcome, whether doResponse
                // succeeded or not.
                mRecyclerView.setLoadMore(false);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData ignores ACTION_LOADMORE, so a failed page leaves the rows already loaded
                // on screen.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mRecyclerView.setLoadMore(false);
            }
        });
    }

    protected void fillData() {
        // The spinner is turned on here; each callback turns it off before anything else.
        mRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        openid = PreferenceUtils.getIntData("openid");
        params.put("pageNum", 1);
        params.put("openid", openid);
        params.put("type", 2);
        VolleyUtil.requestGET("https://api.service.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mRecyclerView.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if(success) {
                    mPageNum = 2;
                    // On failure doResponse has already shown the placeholder through noData, so
                    // only the success path needs to hide it.
                    tv_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mRecyclerView.setRefreshing(false);
                // The error view is shown instead of the placeholder; tapping it calls fillData
                // again through onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Returns true only when the body maps to the bean, status is 0 and msg has at least one item.
     * Every false path except an unknown action first calls noData. ACTION_REFRESH swaps the list
     * of an existing adapter, or builds one if none exists yet. ACTION_LOADMORE
     * dereferences the adapter directly.
     */
    private boolean doResponse(String response, int action) {
        try {
            FollowPhotoListBean followPhotoListBean = VolleyUtil.formatJson(response, FollowPhotoListBean.class);
            if (followPhotoListBean.getStatus() == 0) {
                List<FollowPhotoListBean.MsgBean> msgBean = followPhotoListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mFollowPhotoListAdapter =
                                    new FollowPhotoListAdapter(getActivity() , msgBean);
                            mRecyclerView.setAdapter(mFollowPhotoListAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if(mFollowPhotoListAdapter != null) {
                                mFollowPhotoListAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mFollowPhotoListAdapter =
                                        new FollowPhotoListAdapter(getActivity() , msgBean);
                                mRecyclerView.setAdapter(mFollowPhotoListAdapter);
                            }
                            break;
                        case ACTION_LOADMORE:
                            mFollowPhotoListAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            return false;
                    }
                } else {
                    noData(action);
                    return false;
                }
            } else {
                noData(action);
                return false;
            }
        } catch (FormatJsonException e) {
            // The placeholder is updated before the body is checked, so it shows whether or not
            // the body parses.
            noData(action);
            try {
                // The parse only decides whether to toast: a body that is valid JSON but does not
                // fit the bean fails silently, while anything else shows the parse error. Both
                // paths return false.
                JSONObject jsonObject = new JSONObject(response);
                return false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                return false;
            }
        }
        return true;
    }

    private void noData(int action) {
        // Only the first-page actions change the screen. REFRESH also hides the list so stale rows
        // do not sit under the placeholder, and LOADMORE falls through to the default and does
        // nothing.
        switch (action) {
            case ACTION_FILLDATA:
                showNodata();
                break;
            case ACTION_REFRESH:
                showNodata();
                mRecyclerView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // The error view hides itself before retrying, and fillData's callbacks show it
                // again if the retry fails too.
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        // The openid is read again on each refresh, so a login or logout since the last load is
        // picked up.
        openid = PreferenceUtils.getIntData("openid");
        params.put("pageNum", 1);
        params.put("openid", openid);
        params.put("type", 2);
        VolleyUtil.requestGET("https://api.service.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mRecyclerView.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if(success) {
                    mPageNum = 2;
                    tv_nodata.setVisibility(View.GONE);
                } else {
                    // doResponse has already run noData for this action, which hid the list; this
                    // builds the placeholder once more with the current login text.
                    showNodata();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network failure only stops the spinner and leaves the current rows and
                // placeholder as they were.
                mRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
