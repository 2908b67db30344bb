/*
 * Shows a list of hot-information items fetched from one GET endpoint, with pull-to-refresh,
 * paging when the list reaches its bottom, a back-to-top button and a search box. Three paths feed
 * the list: fillDataFromNet when the view is created, onRefresh on a swipe or after an activity
 * result, and loadMore at the bottom. Each passes the raw response to doResponse with an action
 * code, which builds, replaces or appends to the adapter, or calls noData on an empty or failed
 * result. The paths share mPageNum, the next page to request, and isLoadingData, which keeps
 * load-more requests from overlapping.
 */
package cn.calrevan.artclient.home.hotinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
 * 热点页面
 * Use the {@link HotInfoListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HotInfoListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_PARAM1 = "param1";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError,tv_loadingMore;
    private View ll_nodata,tv_totop;
    /**
     * Next page to request. It starts at 2 because the fill and refresh requests send no pageNum,
     * and it is reset to 2 after either succeeds. Example: after a fill, loading more asks for
     * page 2 and moves to 3 on success; an empty or failed page leaves it at 2, so the same page
     * is asked for next time.
     */
    private int mPageNum = 2;
    private HotInfoListAdapter mHotInfoListAdapter;
    private EditText et_search;
    private View tv_search_hint;
    /**
     * Ends the load-more pause that noData starts: its message, sent 2 s later, hides the footer,
     * restores its text and clears isLoadingData so reaching the bottom can page again. It binds
     * to the looper of the thread that creates the fragment.
     */
    private Handler loadMoreHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };
    /**
     * True while a load-more request is in flight or during noData's 2 s pause; onBottom checks it
     * so only one page request runs at a time.
     */
    private boolean isLoadingData;
    /**
     * Action codes passed to doResponse and noData; they choose how a result changes the list and
     * which empty state is shown.
     */
    public static final int ACTION_FILLDATA =1;
    public static final int ACTION_REFRESH =2;
    public static final int ACTION_LOADMORE =3;

    public HotInfoListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HotInfoListFragment.
     */
    public static HotInfoListFragment newInstance() {
        HotInfoListFragment fragment = new HotInfoListFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_hotinfo, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_search_hint = view.findViewById(R.id.tv_search_hint);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);


        initView();
        initSearchEditText();
        // A first load runs every time the view is created, and on success it replaces any earlier
        // adapter.
        fillDataFromNet();
        return view;
    }


    private void initView() {
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Scales the spinner in and sets its start and end offsets to -100 and 100 pixels.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(3));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // Bottom events are ignored while a page is loading or during the 2 s no-more
                // pause, so resting at the bottom fires one request, not many.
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
                // Pull-to-refresh is enabled only while the list is at its top, so a downward drag
                // mid-list scrolls the list instead of starting a refresh.
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onNoTop() {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
    }

    private void initSearchEditText() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only the keyboard's search action is handled: it hides the keyboard and returns
                // true to consume the event; other actions return false and get default handling.
                // The activity must have a focused view here for the window token lookup.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);

                    bool = true;
                }
                return bool;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint overlays the box only while it is empty; INVISIBLE keeps its layout
                // space, so nothing shifts as typing starts.
                if (s.length() > 0) {
                    tv_search_hint.setVisibility(View.INVISIBLE);
                } else {
                    tv_search_hint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void fillDataFromNet() {
        // The spinner is shown here because this path is not started by a swipe; both callbacks
        // turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        VolleyUtil.requestGET("https://api.hotinfo.example/user/show/getAppHotInformation", new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // A failed parse or an empty list leaves the no-data view shown by noData; only
                // success hides it and resets paging.
                boolean success = doResponse(response,ACTION_FILLDATA);
                if(success){
                    mPageNum = 2;
                    ll_nodata.setVisibility(View.GONE);
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // The error text, when tapped, hides itself and retries this fill through onClick.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // pageNum is the only parameter; mPageNum advances only after doResponse reports success.
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.hotinfo.example/user/show/getAppHotInformation",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response,ACTION_LOADMORE);
                if(success)
                    mPageNum++;
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setVisibility(View.GONE);
                // noData shows the text and keeps the guard set for 2 s; the failure text then
                // replaces its "没有更多".
                noData(ACTION_LOADMORE);
                tv_loadingMore.setText("加载失败");
                Logs.showToast(error.toString());
            }
        });
    }


    /**
     * 处理服务器返回数据
     * @param response 服务器返回Json串
     * @param action 数据操作
     * @return 是否成功处理数据
     */
    private boolean doResponse(String response,int action) {
        boolean success = false;
        try {
            HotInfosBean hotInfosBean = VolleyUtil.formatJson(response, HotInfosBean.class);
                // Status 0 with a non-empty msg list counts as success; any other status, or an
                // empty list, goes to noData for the same action.
                if(hotInfosBean.getStatus() == 0){
                    List<HotInfosBean.MsgBean> msgBean = hotInfosBean.getMsg();
                    if(msgBean != null && msgBean.size() > 0){
                        // FILLDATA always builds a new adapter, LOADMORE appends to the existing
                        // one, and REFRESH replaces its list or builds one if the first fill never
                        // produced it.
                        switch (action){
                            case ACTION_FILLDATA:
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mHotInfoListAdapter = new HotInfoListAdapter(getActivity(), msgBean);
                                mRecyclerView.setAdapter(mHotInfoListAdapter);
                                break;
                            case ACTION_LOADMORE:
                                mHotInfoListAdapter.notifyDataSetChanged(msgBean);
                                break;
                            case ACTION_REFRESH:
                                mRecyclerView.setVisibility(View.VISIBLE);
                                // 首次加载失败时还没有适配器
                                if (mHotInfoListAdapter == null) {
                                    mHotInfoListAdapter = new HotInfoListAdapter(getActivity(), msgBean);
                                    mRecyclerView.setAdapter(mHotInfoListAdapter);
                                } else {
                                    mHotInfoListAdapter.notifyDataRefresh(msgBean);
                                }
                                break;
                            default:
                                // An unknown action returns false without calling noData, leaving
                                // every view as it was.
                                return false;
                        }
                        success = true;
                    }else{
                        noData(action);
                    }
                }else{
                    noData(action);
                }
        } catch (FormatJsonException e) {
            // When the response cannot be parsed into the bean, the raw text is tried as a JSON
            // object for a "msg" field to toast; if that also fails, the parsing error goes to the
            // log toast instead.
            noData(action);
            try {
                JSONObject jsonObject = new JSONObject(response);
                UIUtils.showToast(getActivity(), jsonObject.getString("msg"));
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return success;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever its request or result code, reloads the first page through
        // onRefresh; the swipe spinner is not turned on along this path.
        onRefresh();
    }

    /**
     * Shows the empty state for each action: fill shows the no-data view, refresh also hides the
     * list, and load-more shows a "没有更多" footer and holds isLoadingData true until loadMoreHandler
     * clears it 2 s later. A debug toast follows in every case.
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
                isLoadingData =true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0,2000);
                break;
        }
        Logs.showToast("noData");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Tapping the error text hides it and retries the initial fill.
                tv_requestDataError.setVisibility(View.GONE);
                fillDataFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * SwipeRefreshLayout 刷新数据
     */
    @Override
    public void onRefresh() {
        // Unlike fillDataFromNet, a failure here shows no error text and keeps the current list;
        // the spinner is stopped in both callbacks.
        VolleyUtil.requestGET("https://api.hotinfo.example/user/show/getAppHotInformation", new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response,ACTION_REFRESH);
                if(success){
                    // Success resets paging to 2 because the refreshed list again holds only the
                    // first page.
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
