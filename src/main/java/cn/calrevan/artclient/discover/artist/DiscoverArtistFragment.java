/*
 * Shows a paged list of recommended artists with a search box above it. Pages are fetched as JSON
 * through VolleyUtil and shown in a SuperRecyclerView through DiscoverArtistAdapter. onCreateView
 * binds the views, wires the listeners and then requests the first page; pull-to-refresh and
 * load-more callbacks lead to refreshDataFromNet and loadMore. Each response goes to doResponse
 * with an action code that decides whether the adapter is created, refreshed or appended to.
 * mPageNum holds the next page for load-more, and mSearchContent decides whether load-more
 * continues a search or the recommended list. Successful recommended-list bodies are cached in
 * preferences under "artistlist" and replayed when a request fails.
 */
package cn.calrevan.artclient.discover.artist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DiscoverArtistFragment extends Fragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    /**
     * True while the search box has focus; the focus listener in initSearchEditText keeps it in
     * step.
     */
    protected boolean mSearchEditting = false;
    private LinearLayoutManager mLinearLayoutManager;
    private SuperRecyclerView mSuperRecyclerView;
    private TextView tv_filter;
    private EditText et_search;
    private View tv_search_hint;
    /**
     * Last submitted search text. When it is not blank, loadMore pages through search results
     * instead of the recommended list; refreshDataFromNet clears it.
     */
    private String mSearchContent;
    private View ll_nodata;
    private TextView tv_requestDataError;
    private DiscoverArtistAdapter mArtistRecyclerViewAdapter;
    /**
     * Filter query map. When it is non-null, refreshDataFromNet resets the filter label and drops
     * it; onActivityResult uses its size to choose between a filter search and a plain refresh.
     */
    private HashMap mFilterParams;

    public DiscoverArtistFragment() {
    }

    public static DiscoverArtistFragment newInstance() {
        DiscoverArtistFragment fragment = new DiscoverArtistFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Action codes for doResponse and noData: FILLDATA builds a new adapter, REFRESH replaces the
     * adapter's data, and LOADMORE appends to it.
     */
    public final static int ACTION_FILLDATA = 0x1;
    public final static int ACTION_REFRESH = 0x2;
    public final static int ACTION_LOADMORE = 0x3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_artist, null);

        mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.rv_home_artwork_content);
        et_search = (EditText) view.findViewById(R.id.et_search);
        tv_search_hint = view.findViewById(R.id.tv_search_hint);
        tv_filter = (TextView) view.findViewById(R.id.tv_filter);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        // The fields must be bound before initView and fillData, because both use them at once.
        // The layout manager and the refresh listener are set before the first request starts.
        initView();
        fillData();
        return view;
    }


    protected void initView() {
        tv_filter.setOnClickListener(this);
        initSearchEditText();
        initReclerView();
    }

    private void fillData() {
        fillReclerView();
    }


    private void initSearchEditText() {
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
                boolean ret = false;
                // Only the search key is consumed; other actions return false, so the editor's
                // default handling goes on. Non-blank text starts a page-1 search that replaces
                // the list. Blank text goes to refreshDataFromNet, which also clears the stored
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchContent = et_search.getText().toString();
                    if (StringUtils.isNotBlank(mSearchContent)) {
                        serarch(mSearchContent, 1, false);
                    } else {
                        refreshDataFromNet();
                    }
                    ret = true;

                }
                return ret;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint overlay stays hidden while the box holds any text at all, whitespace
                // included.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新
        onRefresh();
        try {
            if (mFilterParams.size() > 0) {//有筛选
                filterArtist(mFilterParams, 1, true);
            } else {//没有筛选
                refreshDataFromNet();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Global search with type 0. A page-1 call replaces the list through ACTION_REFRESH, and a
     * load-more call appends through ACTION_LOADMORE. The load-more spinner is stopped after every
     * response, whether or not parsing succeeded.
     */
    private void serarch(String content, int pageNum, final boolean isLoadMore) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 0);
        params.put("pageNum", pageNum);
        params.put("content", content);
        VolleyUtil.requestGET("https://api.artclient.example/index/show/globalSearchOne", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                int action;
                if (isLoadMore) {
                    action = ACTION_LOADMORE;
                } else {
                    action = ACTION_REFRESH;
                }
                boolean success = doResponse(response, action);

                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                    // For example, a first search page sets 2, and the next two load-mores move it
                    // 2→3→4. A failed page leaves it unchanged, so that page is asked for again.
                    mPageNum = isLoadMore ? mPageNum + 1 : 2;
                }
                if (isLoadMore) mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error both spinners are stopped, so the list is not left stuck in a loading
                // state.
                mSuperRecyclerView.setRefreshing(false);
                if (isLoadMore) mSuperRecyclerView.setLoadMore(false);
            }
        });
    }

    private void initReclerView() {
        // Vertical list with a zero-size item decoration; the fragment itself receives the refresh
        // and load-more callbacks.
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }

    /**
     * Next page for load-more. It starts at 2 because page 1 comes from fillReclerView or a
     * refresh.
     */
    private int mPageNum = 2;

    //加载更多
    private void loadMore() {
        if (StringUtils.isNotBlank(mSearchContent)) {
            serarch(mSearchContent, mPageNum, true);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.artclient.example/index/show/recommendedArtist", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                boolean success = doResponse(response, ACTION_LOADMORE);
                // The page number only moves on when doResponse reports appended rows, so an empty
                // or unreadable page is requested again next time.
                if (success) mPageNum++;
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }

    private void filterArtist(HashMap params, int pageNum, final boolean isLoadMore) {
        // Writes pageNum and the stored "openid" int straight into the caller's map, so the map
        // keeps these keys afterwards. Unlike serarch, neither the response nor the error path
        // touches mPageNum or the spinners.
        params.put("pageNum", pageNum);
        int openId = PreferenceUtils.getIntData("openid");
        params.put("openid", openId);
        VolleyUtil.requestGET("https://api.artclient.example/index/show/artistSearch", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                int action;
                if (isLoadMore) {
                    action = ACTION_LOADMORE;
                } else {
                    action = ACTION_REFRESH;
                }
                boolean success = doResponse(response, action);

                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
    }


    /**
     * First-page load shown by the refresh spinner. On success the raw body is cached; on failure
     * the cached body is replayed with ACTION_FILLDATA, and the error view appears only when
     * nothing is cached.
     */
    protected void fillReclerView() {
        mSuperRecyclerView.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNum", 1);
        VolleyUtil.requestGET("https://api.artclient.example/index/show/recommendedArtist", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);
                // The error view is hidden before parsing, so an earlier failure message does not
                // stay over fresh data.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {

                    PreferenceUtils.setStringData("artistlist", response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // fall back to the cached list, or show the error view when there is none
                String response = PreferenceUtils.getStringData("artistlist");
                if (StringUtils.isBlank(response)) {
                    tv_requestDataError.setVisibility(View.VISIBLE);
                } else {
                    doResponse(response, ACTION_FILLDATA);
                }
            }
        });
    }

    /**
     * Parses the body into DiscoverArtistBean. It returns true only for status 0 with a non-empty
     * msg list and one of the three action codes. A non-zero status or an empty list goes to
     * noData. A body that fails to format has its "msg" field shown as a toast, and if even that
     * cannot be read, the exception text is shown.
     */
    private boolean doResponse(String response, int action) {
        boolean success = false;
        try {
            DiscoverArtistBean discoverArtistBean = VolleyUtil.formatJson(response, DiscoverArtistBean.class);
            if (discoverArtistBean.getStatus() == 0) {
                List<DiscoverArtistBean.MsgBean> msgBean = discoverArtistBean.getMsg();
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            mArtistRecyclerViewAdapter = new DiscoverArtistAdapter(getActivity(), msgBean);
                            mSuperRecyclerView.setAdapter(mArtistRecyclerViewAdapter);
                            success = true;
                            break;
                        case ACTION_REFRESH:
                            // The null checks matter because this path also runs from
                            // refreshDataFromNet's callbacks.
                            if (mSuperRecyclerView != null)
                                mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The existing adapter is reused when there is one; otherwise one is
                            // created, for example when the first load returned no rows and so
                            // never built an adapter.
                            if (mArtistRecyclerViewAdapter != null) {
                                mArtistRecyclerViewAdapter.notifyDataRefresh(msgBean);
                            } else if (mSuperRecyclerView != null) {
                                mArtistRecyclerViewAdapter = new DiscoverArtistAdapter(getActivity(), msgBean);
                                mSuperRecyclerView.setAdapter(mArtistRecyclerViewAdapter);
                            }
                            success = true;
                            break;
                        case ACTION_LOADMORE:
                            // Relies on an adapter already made by an earlier fill or refresh.
                            mArtistRecyclerViewAdapter.notifyDataSetChanged(msgBean);
                            success = true;
                            break;
                        default:
                            break;
                    }
                } else {
                    noData(action);
                }
            } else {
                noData(action);
            }
        } catch (FormatJsonException e) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                UIUtils.showToast(getActivity(), jsonObject.getString("msg"));
            } catch (Exception ee) {
                Logs.showToast(ee.toString());
            }
        }
        return success;
    }

    /**
     * FILLDATA shows the empty view. REFRESH also hides the list, so stale rows are not shown
     * under the empty view. LOADMORE keeps the rows already loaded. Every case shows a "noData"
     * toast.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_REFRESH:
                if (ll_nodata != null)
                    ll_nodata.setVisibility(View.VISIBLE);
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                break;
            default:
                break;
        }
        Logs.showToast("noData");
    }

    /**
     * Clears filter and search state first, so the request returns the plain recommended list: the
     * label goes back to "筛选" in black, and the box is emptied, which brings the hint back through
     * the text watcher. On success it hides the empty view, resets mPageNum to 2 and updates the
     * cache. On failure it replays the cache as a refresh.
     */
    public void refreshDataFromNet() {
        if (mFilterParams != null) {
            tv_filter.setText("筛选");
            tv_filter.setTextColor(getResources().getColor(R.color.black));
            mFilterParams = null;
        }

        if (mSearchContent != null) {
            mSearchContent = null;
            et_search.setText("");
        }


        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", 1);
        params.put("userId", PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.artclient.example/index/show/recommendedArtist", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);
                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    if (ll_nodata != null)
                        ll_nodata.setVisibility(View.GONE);
                    mPageNum = 2;
                    PreferenceUtils.setStringData("artistlist", response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (mSuperRecyclerView != null)
                    mSuperRecyclerView.setRefreshing(false);

                String response = PreferenceUtils.getStringData("artistlist");
                if (StringUtils.isBlank(response)) {
                    if (tv_requestDataError != null)
                        tv_requestDataError.setVisibility(View.VISIBLE);
                } else if (doResponse(response, ACTION_REFRESH)) {
                    mPageNum = 2;
                }
            }
        });
    }


    public void OnTabLayoutToTop() {
    }

    @Override
    public void onClick(View v) {
        // Clicks are sorted by view id; tv_totop smooth-scrolls the list back to row 0.
        switch (v.getId()) {
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }


    @Override
    public void onRefresh() {
        refreshDataFromNet();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
