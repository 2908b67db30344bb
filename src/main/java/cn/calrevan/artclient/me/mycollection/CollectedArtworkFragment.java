/*
 * Shows the user's collected artworks (type 2) as a paged vertical list with pull-to-refresh, a
 * search box, load-more at the bottom and a back-to-top button. The first fill, a refresh, a
 * search and a load-more each send a GET with openid and token and pass the response string to
 * doResponse. doResponse either rebuilds the adapter or hands it the next page, and otherwise
 * calls noData to show the empty or "no more" state. isLoadingData stops overlapping
 * bottom-triggered requests, mPageNum and mSearchPageNum hold the next page to ask for, and a
 * non-blank mSearchContent sends load-more to the search endpoint until onRefresh clears it.
 */
package cn.calrevan.artclient.me.mycollection;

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
import cn.calrevan.artclient.me.mycollection.photo.CollectedArtworkAdapter;
import cn.calrevan.artclient.me.mycollection.photo.ColletedArtworksBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CollectedArtworkFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private EditText et_search;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private CollectedArtworkAdapter mCollectedArtworkAdapter;
    private View tv_totop;
    private View ll_nodata;
    // 正在加载更多数据
    private boolean isLoadingData;
    // 列表数据分页加载
    private int mPageNum = 2;
    /**
     * Action codes passed to doResponse and noData: FILLDATA and REFRESH replace the adapter with
     * a new page, LOADMORE hands the page to the current adapter, and each shows a different empty
     * state.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private TextView tv_search_hint;
    /**
     * Set to true while the search box has focus and to false when it loses it.
     */
    private boolean mSearchEditting;
    /**
     * Next search page for load-more; each new search resets it to 2, and it is incremented only
     * after a successful load-more page.
     */
    private int mSearchPageNum = 2;
    /**
     * Last text submitted from the keyboard; while non-blank, load-more pages through search
     * results instead of the plain list.
     */
    private String mSearchContent;

    public CollectedArtworkFragment() {
    }

    /**
     * Uses an empty argument Bundle, so onCreate finds arguments but reads nothing from them.
     */
    public static CollectedArtworkFragment newInstance() {
        CollectedArtworkFragment fragment = new CollectedArtworkFragment();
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
        View view = inflater.inflate(R.layout.fragment_me_collected_artwork, container, false);
        tv_search_hint = (TextView) view.findViewById(R.id.tv_search_hint);
        et_search = (EditText) view.findViewById(R.id.et_search);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_totop = view.findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        // initView registers listeners on the views found above, so it must run after every
        // findViewById.
        initView();
        // The view can be recreated while this fragment object survives, so both page counters go
        // back to 2 before the first list is loaded again.
        mPageNum = 2;
        mSearchPageNum = 2;
        fillReclerViewFromNet();
        return view;
    }


    protected void initView() {
        ll_nodata.setOnClickListener(this);
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The true flag scales the spinner, and it travels from 100 px above the top to 100 px
        // below it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);//设置中央的加载动画
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        initReclerView();
        initSearchEditText();
    }

    private void initSearchEditText() {
        tv_search_hint.setText("输入作品标题、作品作者进行搜索");
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchEditting = true;
                } else {
                    mSearchEditting = false;
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    /** 隐藏软键盘 */
                    final InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchContent = et_search.getText().toString();
                    // A blank query reloads the plain list, and the blank mSearchContent also
                    // sends later load-mores to plain paging.
                    if (StringUtils.isNotBlank(mSearchContent)) {
                        //进行搜索
                        serarch(mSearchContent, 1, false);
                    } else {
                        fillReclerViewFromNet();
                    }
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint acts as a placeholder: it is visible only while the box is empty,
                // including after onRefresh clears it with setText("").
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

    private void initReclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Adds a RecyclerViewItemDecoration built with the argument 10.
        RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration(10);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // The flag is set before the request and cleared by the response callbacks or by
                // loadMoreHandler, so repeated bottom events send only one page request.
                if (!isLoadingData) {
                    isLoadingData = true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }

            @Override
            public void onScrollTen() {
                // The back-to-top button is shown on onScrollTen and hidden again on
                // onNOScrollTen.
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.i("ggg", CollectedArtworkFragment.class.getSimpleName());
        // Any returned activity result reloads the whole list, whatever its request or result
        // code.
        onRefresh();
    }

    /**
     * Searches the collection; a new search passes page 1 with isLoadMore false, and load-more
     * passes mSearchPageNum with true. For example, submitting "ink" loads page 1 and sets the
     * counter to 2; reaching the bottom then loads page 2 and raises it to 3.
     */
    private void serarch(final String content, final int pageNum, final boolean isLoadMore) {
        // A blank query only shows a toast and sends no request.
        if (StringUtils.isBlank(content)) {
            UIUtils.showToast(getActivity(), "搜索内容为空");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 2);
            params.put("pageNum", pageNum);
            params.put("search", content);
            if (!isLoadMore) {
                // Reset before the request, so the counter already points at page 2 while page 1
                // of a new search is loading.
                mSearchPageNum = 2;
            }
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.gallery.example/user/center/getCollectSearch", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    //加载完成
                    isLoadingData = false;
                    // A first search page replaces the adapter through the REFRESH path; later
                    // pages go through the LOADMORE path.
                    int action = isLoadMore ? ACTION_LOADMORE : ACTION_REFRESH;
                    boolean success = doResponse(response, action);
                    if (success) {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    if (success && isLoadMore) {
                        mSearchPageNum++;
                        tv_loadingMore.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.GONE);
                    }
                    // Only a failed first page shows the "no related data" toast. A failed
                    // load-more page already got the "no more" footer from noData inside
                    // doResponse.
                    if (!success && pageNum == 1) {
                        UIUtils.showToast(getActivity(), "没有查询与\"" + mSearchContent + "\"相关数据");
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // Stops the refresh spinner. The load-more flag and footer are reset only when
                    // this was a load-more request.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (isLoadMore) {
                        isLoadingData = false;
                        tv_loadingMore.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Runs 2000 ms after noData shows "no more" for a load-more. It hides the footer, restores its
     * text and clears isLoadingData, so bottom events are ignored until then.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };

    //加载更多
    private void loadMore() {
        // A non-blank search text means the list on screen holds search results, so the next page
        // must come from the search endpoint.
        if (StringUtils.isNotBlank(mSearchContent)) {
            serarch(mSearchContent, mSearchPageNum, true);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", 2);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            params.put("pageNum", mPageNum);
            VolleyUtil.requestGET("https://api.gallery.example/user/center/getCollect", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    tv_loadingMore.setVisibility(View.GONE);
                    isLoadingData = false;
                    boolean success = doResponse(response, ACTION_LOADMORE);
                    if (success) {
                        // The page number moves on only when a non-empty page was received, so an
                        // empty or failed page is asked for again on the next bottom event.
                        mPageNum++;
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isLoadingData = false;
                    tv_loadingMore.setVisibility(View.GONE);
                    // noData makes the footer visible again with "no more", sets isLoadingData
                    // back to true and schedules loadMoreHandler. The next line replaces that text
                    // with the failure message, which stays for 2000 ms.
                    noData(ACTION_LOADMORE);
                    tv_loadingMore.setText("加载失败");
                    Logs.showToast(error.toString());
                }
            });
        }
    }

    //首次启动获取数据
    protected void fillReclerViewFromNet() {
        // Loads the first page of the plain list without a pageNum parameter; on error only the
        // spinner is stopped.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/center/getCollect", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // The success result is not needed here; an empty or unparsable response shows the
                // no-data view through noData.
                doResponse(response, ACTION_FILLDATA);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Parses the response and returns true only when the status is 0, the msg list is non-empty
     * and the action is one of the three codes. A non-zero status, an empty or null list, or a
     * FormatJsonException goes to noData(action) and returns false.
     */
    private boolean doResponse(String response, int action) {
        boolean success = false;
        try {
            ColletedArtworksBean colletedArtworksBean = VolleyUtil.formatJson(response, ColletedArtworksBean.class);
            if (colletedArtworksBean.getStatus() == 0) {
                List<ColletedArtworksBean.MsgBean> msgBean = colletedArtworksBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    success = true;
                    switch (action) {
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mCollectedArtworkAdapter = new CollectedArtworkAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mCollectedArtworkAdapter);
                            break;
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mCollectedArtworkAdapter = new CollectedArtworkAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mCollectedArtworkAdapter);
                            break;
                        case ACTION_LOADMORE:
                            // Hands the new page to the existing adapter; this needs an adapter
                            // built by an earlier FILLDATA or REFRESH response.
                            mCollectedArtworkAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            success = false;
                            break;
                    }
                } else {
                    noData(action);
                }
            } else {
                noData(action);
            }
        } catch (FormatJsonException e) {
            // A parse failure shows the empty state for the action, and anything thrown while
            // updating the views is shown as a toast and not rethrown.
            try {
                noData(action);
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
        }
        return success;
    }

    //无数据时按不同操作更新界面
    private void noData(int action) {
        // Empty-result UI for each action. FILLDATA only shows the no-data view, REFRESH also
        // hides the list, and LOADMORE shows "no more" for 2000 ms.
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                // Setting the flag blocks further bottom triggers until loadMoreHandler clears it.
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nodata:
                // Ignores taps while a refresh is already running. Calling onRefresh directly does
                // not start the spinner, so it is turned on here first.
                if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                // Retries the first load after hiding the error text.
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refreshing always returns to the plain list: the stored query is dropped and the box is
        // emptied, which shows the hint again.
        if (mSearchContent != null) {
            mSearchContent = null;
            et_search.setText("");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/center/getCollect", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSwipeRefreshLayout != null) {
                    //刷新完成
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                    // The plain page counter is reset only after a successful refresh.
                    mPageNum = 2;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
