/*
 * Shows the pending join requests for the group whose id arrives in the "id" intent extra, loading
 * them from the getJoinGroupUser endpoint. fillData runs on start and on tapping the error text,
 * onRefresh on a pull-down, and loadMore fetches further pages; all three hand the reply to
 * doResponse with an action code that decides whether the adapter is created, refreshed or
 * appended to. noData applies the empty state for each action, and loadMoreHandler clears the "no
 * more" hint after a delay. A static field exposes the live instance, and every finish reports
 * result code 101.
 */
package cn.calrevan.artclient.message.group.new_member;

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
import cn.calrevan.artclient.message.group.NewMemberNumBean;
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

public class MemberApplyActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Points at the most recently created instance; onDestroy clears it only if it still points at
     * the one being destroyed, so an older instance closing after a newer one starts cannot wipe
     * the newer reference.
     */
    public static MemberApplyActivity mMemberApplyActivity;

    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Written by the load-more callbacks and by noData and loadMoreHandler; in the shown code it
     * is written but not read.
     */
    private boolean isLoadingData;
    /**
     * Page sent by loadMore; fillData and onRefresh send no pageNum, and this value grows by one
     * only after a load-more reply that doResponse accepts.
     */
    private int mPageNum = 2;

    /**
     * Action codes telling doResponse and noData which request the reply belongs to.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    public static final int ACTION_LOADMORE = 3;
    private View ll_nodata;
    private View tv_totop;
    private MemberApplyAdapter mMemberApplyAdapter;
    private String mGroupId;
    private View left_image;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        mMemberApplyActivity = this;
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_swiprefreshlayout);

        mGroupId = getIntent().getStringExtra("id");
        left_image = findViewById(R.id.left_image);
        tv_title = (TextView) findViewById(R.id.tv_title);
        initView();
        fillData();
    }

    private void initView() {
        tv_title.setText("新成员申请");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);

        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(3));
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

            // The refresh gesture is allowed only while the list is at its top, so a pull-down in
            // mid-list scrolls instead of refreshing.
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

    private void loadMore() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        params.put("pageNum", mPageNum);
        VolleyUtil.requestGET("https://api.example/user/group/getJoinGroupUser", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;

                // The page number moves on only when doResponse reports rows were appended; an
                // empty or failed page is requested again next time.
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success) {
                    mPageNum += 1;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                isLoadingData = false;
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.GONE);
                noData(ACTION_LOADMORE);

                Logs.showToast(error.toString());
            }
        });
    }

    /**
     * Returns true only when status is 0, the list is non-empty and the action is one of the three
     * known codes; every other path calls noData, except an unknown action, which only returns
     * false.
     */
    private boolean doResponse(String response, int action) {
        boolean success = true;
        try {
            NewMemberNumBean newMemberNumBean = VolleyUtil.formatJson(response, NewMemberNumBean.class);
            if (newMemberNumBean.getStatus() == 0) {
                List<NewMemberNumBean.MsgBean> msgBeens = newMemberNumBean.getMsg();
                if (msgBeens != null && msgBeens.size() > 0) {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mMemberApplyAdapter = new MemberApplyAdapter(this, msgBeens);
                            mRecyclerView.setAdapter(mMemberApplyAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // the first load may have found nothing, so no adapter exists yet
                            if (mMemberApplyAdapter == null) {
                                mMemberApplyAdapter = new MemberApplyAdapter(this, msgBeens);
                                mRecyclerView.setAdapter(mMemberApplyAdapter);
                            } else {
                                mMemberApplyAdapter.notifyDataRefresh(msgBeens);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Appends to the existing adapter, so this branch relies on a previous
                            // fill or refresh having created one.
                            mMemberApplyAdapter.notifyDataSetChanged(msgBeens);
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
            // When the reply cannot be mapped to the bean, the raw JSON is read again just for its
            // "msg" text to show the server's message; if that also fails, the exception text is
            // shown instead.
            noData(action);
            try {
                JSONObject jsonObject = new JSONObject(response);
                UIUtils.showToast(this, jsonObject.getString("msg"));
                success = false;
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                success = false;
            }
        }

        return success;
    }

    /**
     * Applies the empty state for the given action: fill only shows the no-data view, refresh also
     * hides the list, and load-more shows a temporary "no more" hint.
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
                // Marked as loading while the "no more" hint is up, and cleared after the delay by
                // loadMoreHandler.
                isLoadingData = true;

                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");

                // hide the "no more" hint again after two seconds
                loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
                break;
        }
        Logs.showToast("noData");
    }


    /**
     * Created as a field, so it is bound to the thread that constructs the activity, which lets
     * handleMessage touch the views directly.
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
                tv_requestDataError.setVisibility(View.GONE);
                // Retries the first-page load after an error.
                fillData();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // finish is overridden so that every exit path calling it, the back arrow and the default
        // back press alike, reports result code 101.
        setResult(101, null);
        super.finish();
    }

    @Override
    public void onRefresh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        // Same request as fillData without the spinner being started here, because the swipe
        // gesture has already shown it.
        VolleyUtil.requestGET("https://api.example/user/group/getJoinGroupUser", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);

                boolean success = doResponse(response, ACTION_REFRESH);
                if (success) {
                    // The no-data view is hidden only on success; on failure noData has already
                    // shown it and hidden the list.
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

    private void fillData() {
        mSwipeRefreshLayout.setRefreshing(true);

        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.example/user/group/getJoinGroupUser", params, new CallBack() {
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The error text is hidden on any answer, even one with no rows, because the
                // request itself succeeded.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success) {
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
                // Shows the error text, whose click listener calls fillData again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMemberApplyActivity == this) {
            mMemberApplyActivity = null;
        }
    }
}
