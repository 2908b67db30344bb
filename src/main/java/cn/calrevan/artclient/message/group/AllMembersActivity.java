/*
 * Shows every member of one group in a RecyclerView with pull-to-refresh, paged appending, a
 * scroll-to-top button and a retry view. The group id arrives as the "id" intent extra. fillData,
 * onRefresh and loadMore each send it, along with the stored openid and token, to the same member
 * endpoint. Every response goes through doResponse, whose action code decides whether to build a
 * new adapter, replace the adapter's list or append to it; empty or failed results go to noData.
 * mAllMembersAdapter is shared state: appending relies on it already existing, and the adapter
 * itself calls onRefresh after deleting a member.
 */
package cn.calrevan.artclient.message.group;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import org.json.JSONObject;

/**
 * 全部群成员
 */
public class AllMembersActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Action codes passed to doResponse and noData to select the initial load, a pull refresh, or
     * an append of the next page.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;

    /**
     * The page counter starts at 2, as if the first page came from the initial load, and grows by
     * one after each successful append.
     */
    private int mPageNum = 2;
    private View left_image;
    private TextView tv_title,tv_requestDataError,tv_loadingMore;
    private View tv_totop,ll_nodata;
    private RecyclerView mRecyclerView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mGroupId;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the new-friend layout, which provides the list, error, loading-more, no-data and
        // to-top views looked up below.
        setContentView(R.layout.activity_new_friend);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swiprefreshlayout);
        // The group id must be in the "id" extra; every request and the adapter use it.
        mGroupId = getIntent().getStringExtra("id");

        left_image = findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        initView();
        // The initial load runs only once views and listeners are ready, because fillData drives
        // the swipe spinner.
        fillData();
    }

    private void initView() {
        tv_title.setText("全部群成员");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown,
                R.color.whitesmoke,
                R.color.wheat,
                R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(3));
        // Ties the swipe gesture to the list position: refresh is enabled only while the list is
        // at its top, so pulling down mid-list scrolls instead of refreshing. The to-top button
        // appears and hides with the onScrollTen and onNOScrollTen callbacks.
        mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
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
                mSwipeRefreshLayout.setEnabled(true);

            }

            @Override
            public void onNoTop() {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });

    }

    /**
     * Set true while a "no more" notice is shown; cleared by loadMoreHandler after 2 s, or when a
     * load-more reply arrives.
     */
    private boolean isLoadingData;
    /**
     * Requests the next batch of members and appends it through doResponse with ACTION_LOADMORE;
     * the page counter advances only when that returns true.
     */
    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId",mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/group/getGroupUser",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response,ACTION_LOADMORE);
                if (success)
                    mPageNum+=1;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                // The failure text is set but the view is hidden at once, and noData then replaces
                // the text with "没有更多" for two seconds.
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.GONE);
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
            }
        });
    }

    /**
     * Returns true only when the JSON parses, the status is 0, the member list is non-empty and
     * the action is one of the three known codes. Every other path returns false, and all of them
     * except an unknown action also call noData.
     */
    private boolean doResponse(String response,int action) {
        try {
            MembersBean membersBean = VolleyUtil.formatJson(response, MembersBean.class);
            if (membersBean.getStatus()==0) {
                List<MembersBean.MsgBean> msgBeans = membersBean.getMsg();
                if (msgBeans !=null&&msgBeans.size()>0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // The initial load always builds a fresh adapter over the response
                            // list and drops any previous one.
                            mAllMembersAdapter = new AllMembersAdapter(this,msgBeans,mGroupId);
                            mRecyclerView.setAdapter(mAllMembersAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // A refresh may arrive before any adapter exists, for example when the
                            // first load came back empty, so it builds one in that case; otherwise
                            // the adapter's list is replaced.
                            if (mAllMembersAdapter == null) {
                                mAllMembersAdapter = new AllMembersAdapter(this,msgBeans,mGroupId);
                                mRecyclerView.setAdapter(mAllMembersAdapter);
                            } else
                                mAllMembersAdapter.notifyDataRefresh(msgBeans);
                            break;
                        case ACTION_LOADMORE:
                            // Appends to the adapter's existing list; this path expects fillData
                            // or a refresh to have created the adapter already.
                            mAllMembersAdapter.notifyDataSetChanged(msgBeans);
                            break;
                        default:
                            return false;
                    }
                    return true;
                } else {
                    noData(action);
                }
            } else {
                noData(action);
            }
            return false;
        } catch (FormatJsonException e) {
            noData(action);
            try {
                UIUtils.showToast(this,new JSONObject(response).getString("msg"));
                return false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                return false;
            }
        }
    }
    /**
     * Runs on the main thread two seconds after a "no more" notice: it hides the footer, restores
     * its "加载更多..." label and allows loading again.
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
     * Shows the empty state that fits the action: the no-data view for an initial load, the
     * no-data view with the list hidden for a refresh, or a two-second "没有更多" footer for an
     * append. A "noData" toast follows in every case.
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
                // Blocks loading while the notice is visible; loadMoreHandler clears the flag.
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
        Logs.showToast("noData");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry hides the error view and repeats the initial load.
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillData();
                break;
            case R.id.tv_totop:
                // Smooth-scrolls back to the first item.
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    /**
     * Reloads the member list and replaces the current contents; the adapter also calls this after
     * a member is deleted.
     */
    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId",mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/group/getGroupUser",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                boolean success = doResponse(response,ACTION_REFRESH);
                // The no-data view is hidden only when members came back; an empty result leaves
                // it as noData showed it.
                if (success)
                    ll_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On error the spinner stops and the previous list stays as it was.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    private AllMembersAdapter mAllMembersAdapter;
    private void fillData() {
        // The spinner stays visible until a callback stops it.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId",mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.gallery.example/user/group/getGroupUser",params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Any reply, even one without members, clears the retry view; only a network error
                // shows it again.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success)
                    ll_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // A network failure shows the tappable retry view that onClick handles.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
