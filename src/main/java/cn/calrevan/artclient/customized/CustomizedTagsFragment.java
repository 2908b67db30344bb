/*
 * Shows one tag category's list in a SuperRecyclerView, with the category id taken from the
 * fragment arguments, and fetches it from a tag-list endpoint through VolleyUtil. The first fill
 * starts from onCreateView, pull-to-refresh reloads the first page, and load-more requests pages
 * by number starting at 2. All three paths pass the raw response to doResponseTags, which either
 * installs a new adapter (fill, refresh) or appends to the existing one (load-more), and returns
 * success so callers can update mPageNum. On failure it calls noData. The parser, noData and the
 * scroll-bottom listener all share the mShowNoMore flag.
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

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link CustomizedTagsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomizedTagsFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {


    /**
     * newInstance stores the category type under this key, and onCreate reads it back into mType.
     */
    private static final String ARG_PARAM1 = "param1";
    private TextView tv_requestDataError;
    private View ll_nodata;


    //分别对应三种请求类型的回调
    public static final int ACTION_FILLDATA = 1;
    /**
     * doResponseTags and noData switch on these codes, and doResponseTags treats any other value
     * as a failure.
     */
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;


    private SuperRecyclerView mSuperRecyclerView;
    private CustomizedTagsAdapter mCustomizedTagsAdapter;
    /**
     * The first-page requests send no pageNum, so the first load-more asks for page 2. The value
     * grows only after a load-more succeeds and goes back to 2 after a successful refresh.
     */
    private int mPageNum = 2;
    /**
     * Sent as the "id" query parameter by all three requests, and left at 0 if the fragment has no
     * arguments.
     */
    private int mType;
    /**
     * Set true in doResponseTags; a refresh clears it before parsing and keeps the old value if the
     * refresh fails.
     */
    private boolean mShowNoMore;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type ARG_PARAM1.
     * @return A new instance of fragment CustomizedTagsFragment.
     */
    public static CustomizedTagsFragment newInstance(int type) {
        // Putting the type in the arguments bundle, rather than a field, lets it be read again
        // after the system recreates the fragment.
        CustomizedTagsFragment fragment = new CustomizedTagsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomizedTagsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_customized, container, false);
        // The views must be looked up before initView and fillDataTags, because their callbacks
        // use mSuperRecyclerView, tv_requestDataError and ll_nodata.
        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        initView();

        fillDataTags();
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

        //分割线
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        //刷新监听
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);

        //滑动监听
        mSuperRecyclerView.setOnScrollChangeListener(new RecyclerViewBottomAndScrollTenListener() {
            // Reaching the bottom shows the no-more toast only after some response has set
            // mShowNoMore.
            @Override
            public void onBottom() {
                //到达底部时提示没有更多
                if (mShowNoMore) {
                    UIUtils.showToast(getActivity(), "没有更多");
                }

            }
        });
    }

    private void loadMore() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mType);
        params.put("pageNum", mPageNum);
        // Uses the same endpoint as fill and refresh but adds pageNum.
        VolleyUtil.requestGETLongTime("https://api.tags.example/index/show/tagList", params, new CallBack() {
            //请求成功
            @Override
            public void onResponse(String response) {

                boolean isSuccess = doResponseTags(response, ACTION_LOADMORE);
                if (isSuccess) {
                    // The page advances only on success. For example, a successful request for
                    // page 2 makes the next one ask for 3, while a failed one asks for 2 again.
                    mPageNum += 1;
                }
                // The load-more indicator is turned off in both callbacks, whatever the outcome.
                mSuperRecyclerView.setLoadMore(false);
            }

            //请求失败(不包括格式错误)
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

                // A network failure while loading more does not touch the list; noData only shows
                // the no-more toast if mShowNoMore is already true.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);

            }
        });
    }

    //初始化填充
    protected void fillDataTags() {

        // The refresh spinner is turned on here and turned off in both callbacks.
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        // No pageNum is sent, so the first page is returned.
        params.put("id", mType);

        VolleyUtil.requestGET("https://api.tags.example/index/show/tagList", params, new CallBack() {
            //请求成功
            @Override
            public void onResponse(String response) {

                mSuperRecyclerView.setRefreshing(false);
                // The retry text is hidden on any response, even one that then fails to parse; in
                // that case noData shows ll_nodata instead.
                tv_requestDataError.setVisibility(View.GONE);
                boolean isSuccess = doResponseTags(response, ACTION_FILLDATA);
                if (isSuccess) {
                    ll_nodata.setVisibility(View.GONE);
                    // After a successful first page, the next load-more asks for page 2.
                    mPageNum = 2;
                }
            }

            //请求失败(不包括格式错误)
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // A network failure shows the retry text, and clicking it calls fillDataTags again
                // through onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 处理Tags返回的响应
     *
     * @param response 服务器返回的内容
     * @param action   请求类型
     * @return 是否成功取得数据
     */
    private boolean doResponseTags(String response, int action) {

        boolean isSuccess = true;
        try {
            CustomizedTagsBean customizedTagsBean = VolleyUtil.formatJson(response, CustomizedTagsBean.class);
            // Only status 0 counts as success; any other status goes to noData.
            if (customizedTagsBean.getStatus() == 0) {

                List<CustomizedTagsBean.MsgBean> msgBean = customizedTagsBean.getMsg();
                // An exact count of 2 sets the flag, while a page of 10 leaves it unchanged. This
                // method never clears the flag; only onRefresh resets it.
                if (msgBean != null && msgBean.size() == 2) {//2代表没有更多了
                    mShowNoMore = true;
                }
                //有数据
                if (msgBean != null && msgBean.size() > 0) {
                    // Fill and refresh build a fresh adapter around the parsed list and discard
                    // earlier rows. Load-more appends to the existing adapter, so it needs an
                    // earlier successful fill or refresh.
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            mCustomizedTagsAdapter = new CustomizedTagsAdapter(getContext(), msgBean);
                            mSuperRecyclerView.setAdapter(mCustomizedTagsAdapter);
                            break;
                        case ACTION_REFRESH:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            mCustomizedTagsAdapter = new CustomizedTagsAdapter(getContext(), msgBean);
                            mSuperRecyclerView.setAdapter(mCustomizedTagsAdapter);
                            break;
                        case ACTION_LOADMORE:
                            mCustomizedTagsAdapter.notifyDataSetChanged(msgBean);
                            break;
                        // An unknown action reports failure without calling noData.
                        default:
                            isSuccess = false;
                            break;
                    }

                } else {//没有数据
                    // A null or empty message list is handled the same way as a non-zero status.
                    noData(action);
                    isSuccess = false;
                }
            } else {
                //Tags没有返回数据
                noData(action);
                isSuccess = false;
            }
        } catch (
                FormatJsonException e
                )

        {//格式错误
            // Bad formatting is treated as no data for the current action.
            noData(action);
            try
            {
                // The response is parsed again with org.json only to get a readable error, which
                // is shown through Logs.showToast. If the text is valid JSON, nothing is shown.
                new JSONObject(response);
            } catch (
                    Exception e1
                    )

            {
                Logs.showToast(e1.toString());
            }

            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * Fill and refresh show the empty view, load-more only shows a toast when mShowNoMore is set,
     * and any other code does nothing.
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
        // initView registers this listener on tv_requestDataError.
        switch (v.getId()) {
            case R.id.tv_requestDataError://点击重试
                // The error text is hidden before the retry, so it only comes back if the new
                // request fails too.
                tv_requestDataError.setVisibility(View.GONE);
                fillDataTags();
                break;
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;

        }
    }


    @Override
    public void onRefresh() {

        // Like the first fill, this sends no pageNum and so fetches the first page again.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", mType);

        VolleyUtil.requestGET("https://api.tags.example/index/show/tagList", params, new CallBack() {
            @Override
            public void onResponse(String response) {

                mSuperRecyclerView.setRefreshing(false);
                // The flag is cleared so a successful refresh recomputes it from the new first
                // page. For example, a flag left true by load-more becomes false if the refresh
                // returns 10 items.
                boolean showNoMore = mShowNoMore;
                mShowNoMore = false;
                boolean isSuccess = doResponseTags(response, ACTION_REFRESH);
                if (isSuccess) {
                    ll_nodata.setVisibility(View.GONE);
                    mPageNum = 2;
                } else {
                    mShowNoMore = showNoMore;
                }
            }

            //请求失败(不包括格式错误)
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network failure on refresh only stops the spinner; the list, page number and
                // flag stay as they were, and no error view is shown.
                mSuperRecyclerView.setRefreshing(false);
            }
        });

    }

    @Override
    public void onLoadMore() {
        // Delegates to loadMore, which uses and advances mPageNum.
        loadMore();
    }
}
