/*
 * Shows the signed-in user's collected news with pull-to-refresh, paging when scrolled to the
 * bottom, and keyword search. Each request goes through VolleyUtil with type 5 plus the openid and
 * token from preferences. Every reply passes through doResponse, which uses an action code to
 * decide whether to build the adapter, replace its list or append to it, and calls noData when the
 * reply has nothing. The shared state is as follows: mPageNum and mSearchPageNum hold the next
 * page to ask for, isLoadingData blocks a second bottom load, and a non-blank mSearchContent makes
 * loadMore page through search results instead of the plain list.
 */
package cn.calrevan.artclient.me.mycollection.information;

import android.app.Activity;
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
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 收藏资讯列表
 */
public class ColletedInformationFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Back-to-top control; the scroll listener shows it through onScrollTen and hides it through
     * onNOScrollTen.
     */
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tv_loadingMore, tv_requestDataError;
    private View ll_nodata;

    private TextView tv_search_hint;
    private EditText et_search;
    private boolean mSearchEditting;
    /**
     * 下一次加载的页码
     */
    private int mPageNum = 2;
    /**
     * Next search page to request; it is reset to 2 on each new search because the search itself
     * fetches page 1.
     */
    private int mSearchPageNum = 2;
    /**
     * 是否正在加载数据
     */
    private boolean isLoadingData;
    /**
     * Passed to doResponse and noData to choose how the list and the empty-state views change:
     * build anew, replace, or append.
     */
    public static final int ACTION_FILLDATA = 1, ACTION_REFRESH = 2, ACTION_LOADMORE = 3;
    private String mSearchContent;

    private ColleteInformationAdapter mColleteInformationAdapter;

    private static final String ARG_PARAM1 = "param1";

    private int type;

    public ColletedInformationFragment() {
    }

    public static ColletedInformationFragment newInstance() {
        ColletedInformationFragment fragment = new ColletedInformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any returning result, with any request code, reloads page 1 through onRefresh, which also
     * leaves search mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        onRefresh();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be found before initView attaches listeners to them and before
        // fillDataFromNet touches mSwipeRefreshLayout.
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_content);

        tv_search_hint = (TextView) view.findViewById(R.id.tv_search_hint);
        et_search = (EditText) view.findViewById(R.id.et_search);

        tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
        ll_nodata = view.findViewById(R.id.ll_nodata);

        tv_totop = view.findViewById(R.id.tv_totop);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);
        initView();
        fillDataFromNet();
        return view;
    }

    private void initSearchEditText() {
        tv_search_hint.setText("输如标题、内容、关键字进行搜索");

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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before searching so the results are not covered.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    mSearchContent = et_search.getText().toString();
                    // The query just typed is fetched as page 1, so the first load-more for it
                    // must ask for page 2.
                    mSearchPageNum = 2;
                    // A blank query reloads the plain list instead of searching; because
                    // mSearchContent is blank, loadMore then pages the plain list too.
                    if (StringUtils.isNotBlank(mSearchContent)) {
                        serarch(mSearchContent, 1, false);
                    } else {
                        fillDataFromNet();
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
                // The hint acts as an overlay shown only while the box is empty; INVISIBLE keeps
                // its layout space, so nothing shifts as the user types.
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

    /**
     * With pageNum 1 and isLoadMore false, the reply replaces the list through ACTION_REFRESH;
     * later pages are appended through ACTION_LOADMORE. For example, a bottom scroll calls this
     * with mSearchPageNum 2, and a non-empty reply advances it to 3.
     */
    private void serarch(String content, final int pageNum, final boolean isLoadMore) {
        if (StringUtils.isBlank(content)) {
            UIUtils.showToast(getActivity(), "搜索内容为空");
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 5);
        params.put("pageNum", pageNum);
        params.put("search", content);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.collection.example/user/center/getCollectSearch", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                // Cleared before doResponse, because an empty load-more reply makes noData set the
                // flag back to true until loadMoreHandler releases it.
                isLoadingData = false;
                boolean success = doResponse(response, isLoadMore ? ACTION_LOADMORE : ACTION_REFRESH);//是否有数据
                if (success && isLoadMore) {
                    mSearchPageNum++;
                    tv_loadingMore.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.GONE);
                }

                // The no-results toast appears only for the first page; an empty later page shows
                // the "no more" text through noData instead.
                if (!success && pageNum == 1) {
                    UIUtils.showToast(getActivity(), "没有查询与\"" + mSearchContent + "\"相关数据");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Stops the spinner that fillDataFromNet or a swipe may have started before the
                // search.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoadingData = false;
                tv_loadingMore.setVisibility(View.GONE);
            }
        });
    }


    private void initView() {

        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);

        initSearchEditText();
        // LinearLayoutFastManager is assigned to a LinearLayoutManager variable so the orientation
        // can be set through that type.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(2));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // Guards against repeated onBottom calls while a page request is in flight or
                // while the "no more" text is showing.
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
        });
    }

    /**
     * 从网络获取收藏的资讯
     */
    private void fillDataFromNet() {
        // Shows the spinner by hand, because this load does not come from a swipe gesture.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 5);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);

        VolleyUtil.requestGET("https://api.collection.example/user/center/getCollect", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);//是否有数据
                if (success) {
                    // Page 1 has just loaded, so the next bottom scroll asks for page 2.
                    mPageNum = 2;
                    ll_nodata.setVisibility(View.GONE);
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
        // A non-blank query means the user is paging search results, so the search endpoint is
        // used with its own page counter.
        if (StringUtils.isNotBlank(mSearchContent)) {
            serarch(mSearchContent, mSearchPageNum, true);
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("type", 5);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            params.put("pageNum", mPageNum);

            VolleyUtil.requestGET("https://api.collection.example/user/center/getCollect", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    // The loading text is hidden first; if the page is empty, doResponse calls
                    // noData, which shows "no more" again.
                    tv_loadingMore.setVisibility(View.GONE);
                    isLoadingData = false;
                    boolean success = doResponse(response, ACTION_LOADMORE);//是否有数据
                    if (success) {
                        // The counter advances only on success, so an empty or failed page is
                        // requested again on the next bottom scroll.
                        mPageNum++;
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isLoadingData = false;
                    tv_loadingMore.setText("加载失败");
                    tv_loadingMore.setVisibility(View.GONE);
                    // Traced in order: the failure text is set and hidden, then noData locks
                    // loading, shows the view and swaps in the "no more" text, and the next line
                    // restores the failure text. The failure message therefore stays visible until
                    // the handler hides it 2000 ms later.
                    noData(ACTION_LOADMORE);
                    tv_loadingMore.setText("加载失败");
                    Logs.showToast(error.toString());
                }
            });
        }

    }

    /**
     * Returns true only when the JSON parses, the status is 0, msg is a non-empty list, and the
     * action is one of the three codes. For example, a status-0 reply with an empty msg returns
     * false and runs noData for that action.
     */
    private boolean doResponse(String response, int action) {
        boolean success = true;
        try {
            // A reply that cannot be parsed raises FormatJsonException, which is handled below as
            // a no-data reply.
            CollecteInformationBean collecteInformationBean = VolleyUtil.formatJson(response, CollecteInformationBean.class);
            if (collecteInformationBean.getStatus() == 0) {
                //返回的数据
                final List<CollecteInformationBean.MsgBean> msgBean = collecteInformationBean.getMsg();
                //有数据
                if (msgBean != null && msgBean.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Always builds a new adapter, replacing any earlier one, so a first
                            // load starts from this page alone.
                            mColleteInformationAdapter = new ColleteInformationAdapter(getActivity(), msgBean);
                            mRecyclerView.setAdapter(mColleteInformationAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // 首次加载无数据时还没有适配器
                            if (mColleteInformationAdapter == null) {
                                mColleteInformationAdapter = new ColleteInformationAdapter(getActivity(), msgBean);
                                mRecyclerView.setAdapter(mColleteInformationAdapter);
                            } else {
                                mColleteInformationAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends the page to the list the adapter currently holds.
                            mColleteInformationAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            success = false;
                            break;
                    }
                } else {
                    success = false;
                    noData(action);//无数据
                }
            } else {
                success = false;
                noData(action);//无数据
            }
        } catch (FormatJsonException e) {
            // The nested try turns any exception from noData into a toast instead of letting it
            // escape the response callback.
            try {
                success = false;
                noData(action);//无数据
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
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
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                // Keeps isLoadingData true so onBottom ignores scrolls while "no more" is
                // displayed; loadMoreHandler releases the lock 2000 ms later.
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. It hides the loading text, resets it to the loading-more message, and lets the
     * next bottom scroll load again.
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
                // Hides the error text before retrying; if this request fails too, its error
                // callback shows the text again.
                tv_requestDataError.setVisibility(View.GONE);
                fillDataFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {

        // A refresh leaves search mode: clearing the query and the box means later loadMore calls
        // page the plain list.
        if (mSearchContent != null) {
            mSearchContent = null;
            et_search.setText("");
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 5);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", 1);

        VolleyUtil.requestGET("https://api.collection.example/user/center/getCollect", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Paging is reset before parsing, since page 1 is being replaced whatever the
                // reply holds.
                mPageNum = 2;
                boolean success = doResponse(response, ACTION_REFRESH);//是否有数据
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On failure only the spinner stops; the rows already shown stay as they are.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
