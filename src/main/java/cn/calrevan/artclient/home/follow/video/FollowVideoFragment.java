/*
 * Shows the signed-in user's followed videos as a paged list loaded from the homeFollow endpoint.
 * onCreateView binds the views, shows the placeholder, wires the list, then calls fillData for
 * page 1. Every response goes through doResponse, which builds, replaces or appends to the adapter
 * according to the ACTION_ constant, or hands the same action to noData. onRefresh reloads page 1
 * and onLoadMore requests mPageNum, which both page-1 loads reset to 2 and each successful append
 * increments. Request codes 1000 (login) and 222 (video detail) come back through onActivityResult
 * and trigger a reload.
 */
package cn.calrevan.artclient.home.follow.video;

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
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FollowVideoFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {

    /**
     * Action codes passed to doResponse and noData: fill builds a new adapter, refresh replaces
     * the list and load-more appends to it.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_LOADMORE = 3;
    public static final int ACTION_REFRESH = 2;
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SuperRecyclerView mSuperRecyclerView;
    private TextView tv_requestDataError;
    private View mRootView;
    private TextView tv_nodata;
    private View tv_totop;//回到顶部
    private LinearLayoutManager mLinearLayoutManager;

    public FollowVideoFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments are set to an empty Bundle, so getArguments() is non-null but holds no values.
     */
    public static FollowVideoFragment newInstance() {
        FollowVideoFragment fragment = new FollowVideoFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_follow_video, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        mRootView = view.findViewById(R.id.srl_artist_swiprefreshlayout);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);

        // Must come after the findViewById calls, because initView registers listeners on those
        // views; fillData then starts the first request.
        initView();
        fillData();
        return view;
    }

    protected void initView() {


        // The placeholder is shown before any data arrives and is hidden only when a page-1 load
        // or append succeeds.
        showNodata();

        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private FollowVideoListAdapter mFollowVideoListAdapter;

    private void initReclerView() {
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // Pull-to-refresh and reaching the list end call back into onRefresh and onLoadMore on
        // this fragment.
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }
    /**
     * Read from preferences by fillData and onRefresh only; onLoadMore reuses the value stored by
     * the last of those calls.
     */
    private int openid;

    protected void fillData() {
        // Every callback below turns the spinner off again, on success or on error.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        openid = PreferenceUtils.getIntData("openid");
        params.put("pageNum", 1);
        params.put("openid", openid);
        params.put("type", 1);
        VolleyUtil.requestGET("https://api.artapp.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // The error text is hidden before parsing, so an empty or unparsable reply shows
                // the no-data placeholder (through noData) instead of the retry text.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                //填充数据了,无数据
                if (success) {
                    tv_nodata.setVisibility(View.GONE);
                    // Page 1 is now on screen, so the next load-more asks for page 2.
                    mPageNum = 2;
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                tv_requestDataError.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code showNodata uses to open LoginActivity; the list is reloaded
        // whatever resultCode comes back.
        if (requestCode == 1000) {
            fillData();
        }
        // 222 is the request code the adapter uses when it opens VideoDetailActivity.
        if (requestCode == 222) {
            Logs.showToast("onActivityResult 222");
            onRefresh();
        }
    }

    /**
     * Sets the placeholder text and tap action from the login state when called: logged in, the
     * tap does nothing; logged out, the tap reloads if a login has happened since, or else opens
     * LoginActivity for result 1000.
     */
    private void showNodata() {
        if (CommonUtils.isLogined()) {
            tv_nodata.setText("没有视频");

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
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1000);
                    }
                }
            });
        }
        tv_nodata.setVisibility(View.VISIBLE);
        tv_requestDataError.setVisibility(View.GONE);
    }

    /**
     * 解析填充数据
     * @param response
     * @param action
     * @return 数据是否填充成功
     */
    private boolean doResponse(String response, int action) {
        // Returns true only when the reply parses, has status 0, has a non-null non-empty msg list
        // and action is one of the three constants. Any other outcome calls noData(action) and
        // returns false. Example: a load-more reply with status 0 and an empty msg list shows the
        // "没有更多啦" toast and returns false, so onLoadMore leaves mPageNum unchanged.
        boolean isShow = false;
        FollowVideoListBean videoListBean;
        try {
            videoListBean = VolleyUtil.formatJson(response, FollowVideoListBean.class);
            if (videoListBean.getStatus() == 0) {
                List<FollowVideoListBean.MsgBean> msgBean = videoListBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // A fill always creates a new adapter with the parsed list, dropping
                            // any rows shown before.
                            mFollowVideoListAdapter = new FollowVideoListAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mFollowVideoListAdapter);
                            isShow = true;

                            break;
                        case ACTION_REFRESH:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The adapter is created here if no fill has created one yet.
                            if (mFollowVideoListAdapter != null) {
                                mFollowVideoListAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mFollowVideoListAdapter = new FollowVideoListAdapter(getActivity(), msgBean);
                                mSuperRecyclerView.setAdapter(mFollowVideoListAdapter);
                            }
                            isShow = true;
                            break;
                        case ACTION_LOADMORE:
                            // Appends to the list the adapter already holds and rebinds every row.
                            mFollowVideoListAdapter.notifyDataSetChanged(msgBean);
                            isShow = true;
                            break;
                        default:
                    }
                } else {
                    noData(action);
                }
            } else {
                noData(action);
            }
        } catch (FormatJsonException e) {
            noData(action);
            // Parses the reply again only to surface the JSON syntax error as a toast; if the
            // reply is valid JSON but does not fit the bean, no toast is shown.
            try {
                new JSONObject(response);
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return isShow;
    }

    /**
     * A failed refresh also hides the list, so only the placeholder stays visible; a failed fill
     * leaves the list visibility as it was.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                showNodata();
                break;
            case ACTION_REFRESH:
                showNodata();
                mSuperRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                UIUtils.showToast(getActivity(), "没有更多啦");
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
                fillData();
                break;
            case R.id.tv_totop:
                // Scrolls smoothly back to the first row.
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        Logs.showToast("onRefresh");
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        openid = PreferenceUtils.getIntData("openid");
        params.put("openid", openid);
        params.put("type", 1);
        VolleyUtil.requestGET("https://api.artapp.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                boolean isShow = doResponse(response, ACTION_REFRESH);
                //填充数据了,无数据
                if (isShow) {
                    tv_nodata.setVisibility(View.GONE);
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

    /**
     * Next page that onLoadMore will request. It starts at 2 because page 1 comes from fillData or
     * onRefresh. Example: after a fill, load-more asks for 2 and on success moves to 3; an empty
     * reply keeps it at 2.
     */
    private int mPageNum = 2;

    @Override
    public void onLoadMore() {
        Logs.showToast("onLoadMore");
        HashMap<String, Object> params = new HashMap<>();
        // Uses the openid stored by the last fill or refresh, without reading preferences again.
        params.put("openid", openid);
        params.put("type", 1);
        params.put("pageNum", mPageNum);//下个{mPageNum}
        VolleyUtil.requestGET("https://api.artapp.example/index/show/homeFollow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean isShow = doResponse(response, ACTION_LOADMORE);
                //填充数据了,无数据
                if (isShow) {
                    tv_nodata.setVisibility(View.GONE);
                    mPageNum++;
                }
                // Runs after parsing, whether or not rows were added, so the load-more indicator
                // always stops.
                mSuperRecyclerView.setLoadMore(false);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error shows the same "no more" toast as an empty page plus the error
                // text, and mPageNum is not advanced.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }
}
