/*
 * Loads a paged list of photo entries from the photo column endpoint and shows it in a
 * pull-to-refresh, load-more list. fillData on view creation and onRefresh both request page 1
 * and, on success, set mPageNum to 2, while loadMore requests mPageNum and advances it only when a
 * page succeeds. Every response goes through doResponse, which parses it, builds, replaces or
 * extends the adapter according to the action code, and reports whether rows were applied.
 * Failures and empty pages go to noData, which shows the no-data view for the first load and a
 * refresh only.
 */
package cn.calrevan.artclient.discover.photo;

import android.content.Intent;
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

/**
 * 发现页下的摄影栏目
 **/
public class DiscoverPhotoFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    /**
     * Action codes passed to doResponse and noData to choose how a parsed page is applied.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private TextView tv_requestDataError;
    private SuperRecyclerView mSuperRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private View ll_nodata;
    private static final String ARG_PARAM1 = "param1";
    /**
     * Next page to request on load more. Page 1 always comes from fillData or onRefresh, so this
     * starts at 2.
     */
    private int mPageNum = 2;
    private DiscoverPhotoAdapter mDiscoverPhotoAdapter;

    public static DiscoverPhotoFragment newInstance() {
        DiscoverPhotoFragment fragment = new DiscoverPhotoFragment();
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
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        // Listeners and the layout manager are set up before fillData, which turns on the list's
        // refresh indicator.
        initView();
        fillData();
        return view;
    }

    protected void initView() {
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }

    private void initReclerView() {
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    /**
     * Refreshes on every result, whatever the request or result code, so returning from the
     * artwork detail screen reloads page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onRefresh();

    }

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        // Example: after a successful first load mPageNum is 2. A successful load more asks for
        // page 2 and leaves 3, while a failed or empty one keeps 2, so the next attempt asks for
        // page 2 again.
        params.put("id", mPageNum);
        params.put("userId", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGETLongTime("https://api.gallery.example/user/show/photoColumnShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum++;
                }
                // Clears the load-more state after any response, so another load more can start.
                mSuperRecyclerView.setLoadMore(false);

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // For ACTION_LOADMORE noData changes nothing, so a network error here only shows a
                // toast.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);

            }
        });

    }

    protected void fillData() {
        // Turns on the refresh indicator for the first load, and both callbacks turn it off.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", 1);
        params.put("userId", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.gallery.example/user/show/photoColumnShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // The error label is hidden on any response, even one doResponse rejects. Only a
                // network error shows it, and tapping it retries fillData.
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
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Returns true only when formatJson succeeds, status is 0, the msg list is non-empty and the
     * action is one of the three known codes. The other handled outcomes return false, and all of
     * them except an unknown action also call noData.
     */
    private boolean doResponse(String response, int action) {
        boolean success = true;
        try {
            DiscoverPhotoBean discoverPhotoBean = VolleyUtil.formatJson(response, DiscoverPhotoBean.class);
            if (discoverPhotoBean.getStatus() == 0) {
                List<DiscoverPhotoBean.MsgBean> msgBean = discoverPhotoBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The first load always creates a new adapter around the returned
                            // list, replacing any earlier one.
                            mDiscoverPhotoAdapter = new DiscoverPhotoAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mDiscoverPhotoAdapter);


                            break;
                        case ACTION_REFRESH:
                            // Null checks let this run even when the first load never built the
                            // adapter. In that case the adapter is built here.
                            if (mSuperRecyclerView != null) {
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            }
                            if (mDiscoverPhotoAdapter != null) {
                                mDiscoverPhotoAdapter.notifyDataRefresh(msgBean);
                            } else {
                                mDiscoverPhotoAdapter = new DiscoverPhotoAdapter(getActivity(), msgBean);
                                if (mSuperRecyclerView != null) {
                                    mSuperRecyclerView.setAdapter(mDiscoverPhotoAdapter);
                                }
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends to the existing adapter, so this depends on a first load or
                            // refresh having already set one.
                            mDiscoverPhotoAdapter.notifyDataSetChanged(msgBean);

                            break;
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
            // After a parse failure the raw response is tried as a JSON object. A toast appears
            // only when it is not a valid JSON object, and the result is false either way.
            try {
                new JSONObject(response);
                success = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                success = false;
            }
        }

        return success;
    }

    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:

                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                if (ll_nodata != null)
                    ll_nodata.setVisibility(View.VISIBLE);
                break;
            // Load-more failures leave both the list and the no-data view unchanged.
            case ACTION_LOADMORE:

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;

        }
    }

    /**
     * Pull-to-refresh always reloads page 1 and replaces the adapter's list. A successful refresh
     * resets mPageNum to 2.
     */
    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", 1);
        params.put("userId", PreferenceUtils.getIntData("openid"));
        VolleyUtil.requestGET("https://api.gallery.example/user/show/photoColumnShow", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null) {

                    mSuperRecyclerView.setRefreshing(false);
                }
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // Only a successful refresh hides the no-data view. The first load does not
                    // hide it.
                    mPageNum = 2;
                    if (ll_nodata != null)
                        ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // Each load-more request from the list goes straight to loadMore, which uses the current
        // mPageNum.
        loadMore();

    }
}
