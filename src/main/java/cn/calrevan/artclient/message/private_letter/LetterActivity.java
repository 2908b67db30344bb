/*
 * Shows one of two message lists in a RecyclerView, station letters (mType 1) or private letters
 * (mType 2), chosen by two tab views, and loads them through VolleyUtil. Every request callback
 * passes the raw response to doResponse or doPrivateMsgResponse with an ACTION_ constant. That
 * constant decides whether the list is built anew, replaced or appended to, and what noData shows
 * when there is nothing. mPageNum and mSearchPageNum hold the paging state, and a non-blank
 * mSearchContent routes bottom-of-list paging to serarch. isLoadingData together with
 * loadMoreHandler allows only one load-more at a time.
 */
package cn.calrevan.artclient.message.private_letter;

import android.app.Activity;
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
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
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

/**
 * 站内信界面
 */
public class LetterActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View ll_nodata;
    private TextView tv_private_letter;
    private TextView tv_station_letter;
    private RecyclerView mRecyclerView;
    private View tv_totop;
    private View left_image;
    private ImageView right_button;
    /**
     * Next page for plain load-more. It starts at 2 because the initial and refresh requests send
     * no pageNum, and it advances only after a page parses with data. Refresh, tab switches and a
     * blank search reset it to 2.
     */
    private int mPageNum = 2;
    private LetterAdapter mLetterAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a load-more request is running or its status line is on screen; onBottom starts
     * no new load while it is set.
     */
    private boolean isLoadingData;
    private TextView tv_loadingMore;
    /**
     * Runs 2000 ms after a failed or empty load-more. It hides the status line, restores its
     * default text and clears isLoadingData, so paging stays blocked for those two seconds.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };
    /**
     * Kept alongside mLetterAdapter so each tab keeps its own adapter; the parse methods reattach
     * whichever one the current tab needs.
     */
    private PrivateLetterAdapter mPrivateLetterAdapter;
    /**
     * Tell the parse methods and noData how a result is applied: FILLDATA builds a new adapter,
     * REFRESH replaces the list contents, LOADMORE appends.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    /**
     * 1 selects station letters, parsed as LetterBean; 2 selects private letters, parsed as
     * PrivateLetterBean. It is sent as the type parameter on every list and search request.
     */
    private int mType = 1;
    private EditText et_search;
    private View tv_search_hint;
    /**
     * Last submitted search text; while it is non-blank, load-more pages the search results
     * instead of the plain list.
     */
    private String mSearchContent;
    /**
     * Next search page; the first search asks for page 1 directly, so paging continues from 2.
     */
    private int mSearchPageNum = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search_hint = findViewById(R.id.tv_search_hint);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        tv_private_letter = (TextView) findViewById(R.id.tv_private_letter);
        tv_station_letter = (TextView) findViewById(R.id.tv_station_letter);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        left_image = findViewById(R.id.left_image);
        right_button = (ImageView) findViewById(R.id.right_button);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_artist_swiprefreshlayout);
        // The views must be looked up before initView attaches listeners to them and before
        // fillData touches the refresh layout.
        initView();
        fillData();
    }

    /**
     * 填充数据
     */
    private void fillData() {
        fillDataFromNet();
    }

    private void initView() {
        right_button.setOnClickListener(this);
        tv_totop.setOnClickListener(this);
        left_image.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        tv_private_letter.setOnClickListener(this);
        tv_station_letter.setOnClickListener(this);
        // Station letters are the default tab, matching the initial mType of 1.
        tv_station_letter.setSelected(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in and travels from 100 px above the top to 100 px below it.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(5));
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                if (!isLoadingData) {
                    isLoadingData = true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }

            // The two scroll callbacks show and hide the back-to-top button.
            @Override
            public void onScrollTen() {
                tv_totop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNOScrollTen() {
                tv_totop.setVisibility(View.GONE);
            }
        });
        initSearchEditText();
    }

    /**
     * 初始化搜索框
     */
    private void initSearchEditText() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;

                // Only the keyboard search action is handled; any other action returns false and
                // is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the focused view's window token.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mSearchContent = et_search.getText().toString();
                    // A new search always restarts paging, so the next search load-more asks for
                    // page 2.
                    mSearchPageNum = 2;
                    if (StringUtils.isNotBlank(mSearchContent)) {
                        // The first search page is applied as a refresh, replacing whatever the
                        // list currently shows.
                        serarch(mSearchContent, 1, false);
                    } else {
                        // Blank input drops the search and reloads the full list from scratch as a
                        // FILLDATA.
                        mPageNum = 2;
                        fillDataFromNet();
                    }

                    flag = true;
                }
                return flag;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint overlay shows only while the box is empty.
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
     * 搜索
     *
     * @param content
     * @param pageNum
     * @param isLoadMore 是否是加载更多
     */
    private void serarch(String content, int pageNum, final boolean isLoadMore) {
        // Blank text only shows a toast and sends no request.
        if (StringUtils.isBlank(content)) {
            UIUtils.showToast(LetterActivity.this, "搜索内容为空");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", mType);
            params.put("pageNum", pageNum);
            params.put("search", content);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            VolleyUtil.requestGET("https://api.messages.example/user/center/findMessage", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    // Cleared before parsing so that noData, which sets it again for an empty
                    // load-more page, can hold paging off until loadMoreHandler runs.
                    isLoadingData = false;
                    int action;
                    if (isLoadMore) {
                        action = ACTION_LOADMORE;
                    } else {
                        action = ACTION_REFRESH;
                    }
                    boolean success;
                    // The response is parsed with the bean type of the tab that is current when it
                    // arrives.
                    if (mType == 1) {
                        success = doResponse(response, action);
                    } else {
                        success = doPrivateMsgResponse(response, action);
                    }

                    if (success) {
                        if (isLoadMore) {
                            // The search page advances only when the page had data, so an empty or
                            // failed page is asked for again on the next bottom event.
                            mSearchPageNum++;
                            tv_loadingMore.setVisibility(View.GONE);
                        }
                        ll_nodata.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoadingData = false;
                    tv_loadingMore.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // While a search is active, bottom paging goes to the search request with the search page
        // counter.
        if (StringUtils.isNotBlank(mSearchContent)) {
            serarch(mSearchContent, mSearchPageNum, true);
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("id", mPageNum);
            params.put("type", mType);
            params.put("openid", PreferenceUtils.getIntData("openid"));
            params.put("token", PreferenceUtils.getStringData("token"));
            params.put("pageNum", mPageNum);
            VolleyUtil.requestGET("https://api.messages.example/user/center/getMessage", params, new CallBack() {
                @Override
                public void onResponse(String response) {
                    // Same order as in serarch: the flag is cleared first so that an empty page
                    // can set it again through noData.
                    tv_loadingMore.setVisibility(View.GONE);
                    isLoadingData = false;
                    boolean success;
                    if (mType == 1) {
                        success = doResponse(response, ACTION_LOADMORE);
                    } else {
                        success = doPrivateMsgResponse(response, ACTION_LOADMORE);
                    }
                    if (success) {
                        // Example: after the first successful load-more mPageNum goes from 2 to 3,
                        // so the next bottom event requests page 3.
                        mPageNum++;
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    // On failure the flag stays set and the failure text stays visible for 2000
                    // ms; loadMoreHandler then clears both, and the same page is asked for on a
                    // later bottom event.
                    isLoadingData = true;
                    tv_loadingMore.setText("加载失败");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                    Logs.showToast(error.toString());
                }
            });
        }
    }


    /**
     * Parses a station-letter response and applies it by action. It returns true only when status
     * is 0, the message list is non-empty and the action is one of the three constants. A non-zero
     * status, a null or empty list, or a FormatJsonException goes through noData instead. LOADMORE
     * returns true even when no adapter exists yet, so the caller still advances its page counter.
     */
    private boolean doResponse(String response, int action) {
        try {
            LetterBean letterBean = VolleyUtil.formatJson(response, LetterBean.class);
            if (letterBean.getStatus() != 0) {
                noData(action);
                return false;
            }
            List<LetterBean.MsgBean> msgBean = letterBean.getMsg();
            if (msgBean == null || msgBean.size() <= 0) {
                noData(action);
                return false;
            }
            switch (action) {
                case ACTION_FILLDATA:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLetterAdapter = new LetterAdapter(this, msgBean);
                    mRecyclerView.setAdapter(mLetterAdapter);
                    break;
                case ACTION_REFRESH:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Reuses the adapter when one exists. The identity check reattaches it when
                    // the RecyclerView shows the other tab's adapter or none at all.
                    if (mLetterAdapter != null) {
                        mLetterAdapter.notifyDataRefresh(msgBean);
                    } else {
                        mLetterAdapter = new LetterAdapter(this, msgBean);
                    }
                    if (mRecyclerView.getAdapter() != mLetterAdapter) {
                        mRecyclerView.setAdapter(mLetterAdapter);
                    }
                    break;
                case ACTION_LOADMORE:
                    if (mLetterAdapter != null) {
                        mLetterAdapter.notifyDataSetChanged(msgBean);
                    }

                    break;
                default:
                    return false;
            }
            return true;
        } catch (FormatJsonException fje) {
            noData(action);
            Logs.showToast(fje.toString());
        }
        return false;
    }

    /**
     * 格式化第二个接口数据
     *
     * @param response
     * @param action
     * @return
     */
    private boolean doPrivateMsgResponse(String response, int action) {
        // Same flow as doResponse, but for the private-letter tab, using PrivateLetterBean and
        // mPrivateLetterAdapter.
        try {
            PrivateLetterBean letterBean = VolleyUtil.formatJson(response, PrivateLetterBean.class);
            if (letterBean.getStatus() != 0) {
                noData(action);
                return false;
            }
            List<PrivateLetterBean.MsgBean> msgBean = letterBean.getMsg();
            if (msgBean == null || msgBean.size() <= 0) {
                noData(action);
                return false;
            }
            switch (action) {
                case ACTION_FILLDATA:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mPrivateLetterAdapter = new PrivateLetterAdapter(this, msgBean);
                    mRecyclerView.setAdapter(mPrivateLetterAdapter);
                    break;
                case ACTION_REFRESH:
                    mRecyclerView.setVisibility(View.VISIBLE);
                    if (mPrivateLetterAdapter != null) {
                        mPrivateLetterAdapter.notifyDataRefresh(msgBean);
                    } else {
                        mPrivateLetterAdapter = new PrivateLetterAdapter(this, msgBean);
                    }
                    if (mRecyclerView.getAdapter() != mPrivateLetterAdapter) {
                        mRecyclerView.setAdapter(mPrivateLetterAdapter);
                    }
                    break;
                case ACTION_LOADMORE:
                    if (mPrivateLetterAdapter != null) {
                        mPrivateLetterAdapter.notifyDataSetChanged(msgBean);
                    }

                    break;
                default:
                    return false;
            }
            return true;
        } catch (FormatJsonException fje) {
            noData(action);
            Logs.showToast(fje.toString());
        }
        return false;
    }

    /**
     * For FILLDATA and REFRESH the list is hidden behind the empty view. For LOADMORE the list
     * stays and the no-more text is shown, with isLoadingData held true until loadMoreHandler
     * clears it 2000 ms later. Any other action value changes no views, and the toast shows in
     * every case.
     */
    private void noData(int action) {
        switch (action) {
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
        Logs.showToast("noData");
    }

    /**
     * 没有网络提示
     */
    private TextView tv_requestDataError;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_requestDataError:
                // Hides the error text and repeats the initial load.
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_station_letter:
                // Tapping the active tab does nothing. A real switch clears the search box and
                // both page counters before reloading, so no paging state carries over from the
                // other tab.
                if (!tv_station_letter.isSelected()) {
                    tv_station_letter.setSelected(true);
                    tv_private_letter.setSelected(false);
                    right_button.setVisibility(View.GONE);
                    et_search.setText("");
                    mSearchContent = "";
                    mSearchPageNum = 2;
                    mPageNum = 2;
                    mType = 1;
                    fillData();
                }
                break;
            case R.id.tv_private_letter:
                if (!tv_private_letter.isSelected()) {
                    tv_private_letter.setSelected(true);
                    tv_station_letter.setSelected(false);
                    mType = 2;
                    mPageNum = 2;
                    et_search.setText("");
                    mSearchContent = "";
                    mSearchPageNum = 2;
                    fillData();
                }
                break;
            case R.id.right_button:
                // Opens the screen for writing a new private message.
                Intent intent = new Intent(this, SendPrivateMsgActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops any search and restarts both page counters. It then requests the
        // list without pageNum and applies it as REFRESH, which keeps the adapter and swaps its
        // list.
        mSearchContent = "";
        mSearchPageNum = 2;
        mPageNum = 2;
        et_search.setText("");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", mType);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.messages.example/user/center/getMessage", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success;
                if (mType == 1) {
                    success = doResponse(response, ACTION_REFRESH);
                } else {
                    success = doPrivateMsgResponse(response, ACTION_REFRESH);
                }

                if (success) {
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

    private void fillDataFromNet() {
        // Shows the spinner itself because this path is not started by a pull; the result is
        // applied as FILLDATA, which always builds a new adapter.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", mType);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.messages.example/user/center/getMessage", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success;
                if (mType == 1) {
                    success = doResponse(response, ACTION_FILLDATA);
                } else {
                    success = doPrivateMsgResponse(response, ACTION_FILLDATA);
                }
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // A network error shows the empty view, just as an empty result does.
                noData(ACTION_FILLDATA);
            }
        });
    }


}
