/*
 * Shows the user's circles screen: a horizontal strip of circles the user owns above a vertical
 * list of circles the user has joined. Each part is filled by its own GET request keyed by the
 * stored userId. onCreate binds the views, initView wires the title bar, pull-to-refresh and both
 * layout managers, and then fillData starts both requests. A swipe, or a return from any screen
 * started with request code 0, calls fillData(true), which lets each callback reuse its existing
 * adapter and swap in the new list. The swipe spinner is turned on in fillData and turned off only
 * by the joined-circles callbacks.
 */
package cn.calrevan.artclient.message.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevan.artclient.EKUapp;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;
import com.easemob.util.NetUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own refresh listener and click listener; onClick tells the back image from the
 * create button by view id.
 */
public class GroupActivity extends Activity implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener {

    /**
     * Turned on in fillData and turned off by the joined-circles request, on success or on error.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rv_mygroup;//我的圈子
    private MyGroupAdapter mMyGroupAdapter;
    /**
     * Network error view, hidden on any joined-circles response and shown only when that request
     * fails with no network.
     */
    private View tv_net_erre;
    private TextView tv_title;
    private ImageView left_image;
    private RecyclerView rv_group_join;
    private GroupAdapter mGroupAdapter;
    /**
     * Empty-state view, shown when the joined-circles response has no items.
     */
    private View ll_nodata;
    private Button right_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        tv_net_erre = findViewById(R.id.tv_net_erre);
        rv_group_join = (RecyclerView) findViewById(R.id.rv_group_join);//加入的
        rv_mygroup = (RecyclerView) findViewById(R.id.rv_mygroup);//我的
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = (ImageView) findViewById(R.id.left_image);
        ll_nodata = findViewById(R.id.ll_nodata);
        right_button = (Button) findViewById(R.id.right_button);

        // Listeners and layout managers are set before the first request, and false makes both
        // callbacks build their adapters fresh.
        initView();
        fillData(false);
    }

    private void initView() {
        right_button.setOnClickListener(this);
        right_button.setText("创建");
        right_button.setVisibility(View.VISIBLE);
        tv_title.setText("圈子");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Scales the spinner in and moves it from -100 to 100 pixels from the top while it shows.
        mSwipeRefreshLayout.setProgressViewOffset (true,-100,100);//下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown,
                R.color.whitesmoke,
                R.color.wheat,
                R.color.turquoise);

        // One horizontal row, so the owned circles scroll sideways; the joined list below uses one
        // vertical column.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.HORIZONTAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items to fill gaps between spans.
        mStaggeredGridLayoutManager.setGapStrategy (StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_mygroup.setLayoutManager (mStaggeredGridLayoutManager);
        rv_mygroup.addItemDecoration(new RecyclerViewItemDecoration(10));
        initJoinGroupRecyclerView();
    }
    /**
     * 加入的RecyclerView
     */
    private void initJoinGroupRecyclerView() {

        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager
                (1, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy (StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rv_group_join.setLayoutManager (mStaggeredGridLayoutManager);
        rv_group_join.addItemDecoration(new RecyclerViewItemDecoration(10));
    }

    /**
     * 请求网络数据
     */
    private void fillData(boolean isRefresh) {
        // Shown for both requests, but only fillJoinGrop's callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing (true);
        // Both the my-circles strip and the joined list are requested on each load or refresh.
        fillMyGroup(isRefresh);
        fillJoinGrop(isRefresh);
    }

    /**
     * 我的圈子
     */
    private void fillMyGroup(final boolean isRefresh) {

        HashMap<String,Object> params = new HashMap<String, Object>();
        // The stored userId is the only query parameter, and the joined-circles request sends the
        // same one.
        params.put("userId",PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.groupapp.example/user/space/getUserGroup", params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            GroupBean groupBean = VolleyUtil.formatJson(response, GroupBean.class);
                            // Status 0 marks success; any other status shows the login dialog with
                            // a failure message.
                            if(groupBean.getStatus()==0){
                                List<GroupBean.MsgBean> msgBeans = groupBean.getMsg();
                                // Any non-null list passes, so an empty one still builds an
                                // adapter, which then shows only its create cell.
                                if(msgBeans!=null&&msgBeans.size()>=0){
                                    // The adapter is reused only when an earlier call created it.
                                    if(mMyGroupAdapter!=null&&isRefresh){
                                        mMyGroupAdapter.notifyDataSetChanged(msgBeans);
                                    }else{
                                        mMyGroupAdapter = new MyGroupAdapter(GroupActivity.this,msgBeans);
                                        rv_mygroup.setAdapter(mMyGroupAdapter);
                                    }

                                }
                            }else{
                                UIUtils.showLoginDialog(GroupActivity.this, "获取圈子信息失败");
                            }

                        } catch (FormatJsonException fje) {
                            // A body that cannot be parsed only shows the exception as a toast and
                            // leaves the adapter unchanged.
                            Logs.showToast(fje.toString());
                        }

                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner is not stopped here; the joined-circles callbacks do that.
                        super.onErrorResponse(error);
                        UIUtils.showLoginDialog(GroupActivity.this, "获取圈子信息不成功");
                    }
                });
    }

    /**
     * 加入圈子
     */
    private void fillJoinGrop(final boolean isRefresh) {
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("userId",PreferenceUtils.getIntData("userId"));
        VolleyUtil.requestGET("https://api.groupapp.example/user/space/getJoinGroup", params,
                new CallBack() {
                    @Override
                    public void onResponse(String response) {
                        // Both steps run before parsing, so the spinner stops and the error view
                        // hides even when the body fails to parse.
                        tv_net_erre.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing (false);
                        try {
                            GroupBean groupBean = VolleyUtil.formatJson(response, GroupBean.class);
                            if(groupBean.getStatus()==0){
                                List<GroupBean.MsgBean> msgBeans = groupBean.getMsg();
                                // A null or empty list shows ll_nodata and clears the current
                                // adapter.
                                if(msgBeans!=null&&msgBeans.size()>0){
                                    ll_nodata.setVisibility(View.GONE);
                                    // Example: on the first load isRefresh is false, so a new
                                    // adapter is set; on a swipe with an adapter already present,
                                    // the list is swapped and the same adapter redraws.
                                    if(mGroupAdapter!=null&&isRefresh){
                                        mGroupAdapter.notifyDataSetChanged(msgBeans);
                                    }else{
                                        mGroupAdapter = new GroupAdapter(GroupActivity.this,msgBeans);
                                        rv_group_join.setAdapter(mGroupAdapter);
                                    }
                                }else{
                                    ll_nodata.setVisibility(View.VISIBLE);
                                    // Clearing the field makes the next non-empty refresh build a
                                    // new adapter, because the reuse branch needs it non-null.
                                    mGroupAdapter = null;
                                    rv_group_join.setAdapter(null);
                                }

                            }else{
                                // Unlike the owned-circles request, a non-zero status here shows a
                                // toast, not the login dialog.
                                UIUtils.showToast(GroupActivity.this,"获取圈子信息失败");
                            }

                        } catch (FormatJsonException fje) {
                            Logs.showToast(fje.toString());
                        }

                    }
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Tells a missing connection apart from a server failure: the first shows
                        // the error view, the second a toast.
                        if (!NetUtils.hasNetwork(EKUapp.getAppConext())) {
                            tv_net_erre.setVisibility(View.VISIBLE);
                        } else {
                            UIUtils.showToast(GroupActivity.this, "获取圈子信息不成功");
                        }
                    }
                });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//刷新页面
        // Request code 0 is used by the create button, by MyGroupAdapter's create cell and by
        // GroupAdapter's chat launch, so closing any of them reloads both lists; resultCode is not
        // checked.
        if(requestCode==0){
            fillData(true);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe reloads with isRefresh true, so existing adapters are reused.
        fillData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_button:
                // Code 0 makes onActivityResult reload both lists when the create screen closes.
                startActivityForResult(new Intent(this,CreateGroupActivity.class),0);
                break;
        }
    }
}
