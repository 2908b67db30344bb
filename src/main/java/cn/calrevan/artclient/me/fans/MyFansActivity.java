/*
 * Shows the signed-in user's fans, loading them from a paged GET endpoint. onCreate binds the
 * views, initView wires clicks and scroll and refresh listeners, and fillData requests the first
 * page. doResponse parses each reply into FansBean: a status of 0 with a non-empty list stores it
 * in mFansMsgBeans and feeds FansAdapter on rv_content, and fillData then also turns it into
 * sorted EaseUser rows for the EaseContactList. Reaching the bottom calls loadMore with mPageNum,
 * while isLoadingData and loadMoreHandler keep one page request at a time and clear the "没有更多"
 * footer after a pause.
 */
package cn.calrevan.artclient.me.fans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.listener.ListViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.SwipeView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.UIUtils;
import cn.calrevan.artclient.utils.VolleyUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.EaseContactList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyFansActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View ll_nodata;
    private TextView tv_loadingMore;

    private EaseContactList contactListLayout;
    private ListView listView;
    private SweetAlertDialog mSweetAlertDialog;
    private TextView tv_title;

    private View tv_totop;
    /**
     * Open SwipeView rows reported by the adapter; refetched on every scroll-state change so the
     * current set can be closed.
     */
    private ArrayList<SwipeView> unclosedSwipeViews;
    public static final int ACTION_FILLDATA = 1;/**装载数据*/
    public static final int ACTION_REFRESH = 2;/** 下拉刷新*/
    public static final int ACTION_LOADMORE = 3;/**上拉加载，分页*/
    private View left_image;
    private ListView rv_content;
    /**
     * Busy flag for paging: set by onBottom and noData, and cleared by the load-more callbacks or
     * by loadMoreHandler, so a bottom hit during a request does nothing.
     */
    private boolean isLoadingData;
    private TextView tv_requestDataError;
    private FansAdapter mFansAdapter;
    /**
     * Starts at 2 because fillData sends no pageNum; it rises only after a load-more page arrives
     * with data.
     */
    private int mPageNum = 2;
    /**
     * Latest non-empty page from doResponse; an empty or failed reply leaves the previous list in
     * place.
     */
    private List<FansBean.MsgBean> mFansMsgBeans;

    /**
     * Receives the delayed message from noData in ACTION_LOADMORE, 2000 ms later, hiding the
     * footer and unblocking paging.
     */
    private Handler loadMoreHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tv_loadingMore.setVisibility(View.GONE);
            tv_loadingMore.setText("加载更多...");
            isLoadingData = false;
        }
    };
    /**
     * Rows for contactListLayout; null until the first successful fillData, which assigns a fresh
     * list before getContactList uses it.
     */
    private ArrayList<EaseUser> contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        rv_content = (ListView) findViewById(R.id.rv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image =  findViewById(R.id.left_image);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_totop = findViewById(R.id.tv_totop);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefreshlayou);
        ll_nodata = findViewById(R.id.ll_nodata);
        contactListLayout = (EaseContactList) findViewById(R.id.contact_list);
        // initView must run before fillData, because fillData's reply touches the swipe layout and
        // list views that initView configures.
        initView();
        fillData();
    }

    private void initView() {
        tv_title.setText("我的粉丝");
        left_image.setOnClickListener(this);
        left_image.setVisibility(View.VISIBLE);
        tv_totop.setOnClickListener(this);

        // Row clicks come from the EaseContactList's own ListView, so the items are the EaseUser
        // objects built in getContactList.
        listView = contactListLayout.getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EaseUser easeUser = (EaseUser) listView.getItemAtPosition(position);
                Intent intent = new Intent(MyFansActivity.this, ArtistDetailActivity.class);
                // The username holds the fan id as text, set in getContactList, so it parses
                // straight back: id 42 becomes "42", then 42 again.
                intent.putExtra("userid", Integer.valueOf(easeUser.getUsername()));
                intent.putExtra("username", easeUser.getNick());
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner scales in and travels from 100 px above the top to 100 px below it.
        mSwipeRefreshLayout.setProgressViewOffset(true,-100,100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke,R.color.wheat,R.color.turquoise);
        // Pull-to-refresh starts off; onTop turns it on and onNoTop turns it off, so it only works
        // when the list is at its top.
        mSwipeRefreshLayout.setEnabled(false);
        rv_content.setOnScrollListener(new ListViewBottomAndScrollTenListener() {
            @Override
            public void onBottom() {
                // Stops a second page request while one is running or while the "没有更多" footer is
                // still showing.
                if (!isLoadingData) {
                    isLoadingData = true;
                    tv_loadingMore.setText("加载更多...");
                    tv_loadingMore.setVisibility(View.VISIBLE);
                    loadMore();
                }
            }

            @Override
            public void onTop() {
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onNoTop() {
                mSwipeRefreshLayout.setEnabled(false);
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // When the user starts dragging, any row still swiped open is closed, so open rows
                // don't scroll out of view.
                unclosedSwipeViews = mFansAdapter.getUnCloseViews();
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    for (int i = 0; i < unclosedSwipeViews.size(); i++) {
                        if (unclosedSwipeViews.get(i).getCurrentStatuse() != SwipeView.SwipeStatus.Close) {
                            unclosedSwipeViews.get(i).close();
                        }
                    }
                }
            }
        });

    }

    /**
     * Turns mFansMsgBeans into EaseUser rows, then sorts them for the contact list's letter
     * sections. contactList must be non-null beforehand.
     */
    protected void getContactList() {
        contactList.clear();

        synchronized (contactList) {

            for(FansBean.MsgBean msgBean : mFansMsgBeans) {
                EaseUser user = new EaseUser(String.valueOf(msgBean.getId()));
                user.setAvatar(msgBean.getFace());
                user.setNick(msgBean.getUsername());
                EaseCommonUtils.setUserInitialLetter(user);
                contactList.add(user);

            }
            //排序
            Collections.sort(contactList, new Comparator<EaseUser>() {

                @Override
                public int compare(EaseUser lhs, EaseUser rhs) {
                    // Same initial letter: order by nick. "#" always sorts after letters: ("#",
                    // "A") returns 1, so "A" comes first. Otherwise order by letter.
                    if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
                        return lhs.getNick().compareTo(rhs.getNick());
                    }else{
                        if("#".equals(lhs.getInitialLetter())){
                            return 1;
                        }else if("#".equals(rhs.getInitialLetter())){
                            return -1;
                        }
                        return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                    }

                }
            });

        }
    }

    /**
     * @注释 填充数据
     */
    private void fillData() {
        // The spinner is shown for the first load and for pull-to-refresh, and each callback turns
        // it off.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String,Object> params = new HashMap<>();
        // Credentials come from preferences; no pageNum is sent, so this always fetches the first
        // page.
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.artshop.example/user/center/getFan", params, new CallBack(){
            @Override
            public void onResponse(String response) {
                mSwipeRefreshLayout.setRefreshing(false);
                tv_requestDataError.setVisibility(View.GONE);
                // doResponse builds the adapter for rv_content; the contact list is rebuilt only
                // when a non-empty page came back.
                boolean success = doResponse(response, ACTION_FILLDATA);
                if (success){
                    contactList = new ArrayList<EaseUser>();
                    getContactList();
                    contactListLayout.init(contactList);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops; the views keep whatever they showed before.
                super.onErrorResponse(error);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void loadMore() {
        HashMap<String,Object> params = new HashMap<>();
        // The page sent is the next unfetched one: 2 after the first load, 3 after one successful
        // load-more.
        params.put("pageNum", mPageNum);
        params.put("openid",PreferenceUtils.getIntData("openid"));
        params.put("token",PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.artshop.example/user/center/getFan", params, new CallBack(){
            @Override
            public void onResponse(String response) {
                tv_loadingMore.setVisibility(View.GONE);
                isLoadingData = false;
                boolean success = doResponse(response, ACTION_LOADMORE);
                if (success){
                    // A failed or empty page keeps mPageNum, so the next bottom hit asks for the
                    // same page again.
                    mPageNum ++;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData then replaces the "加载失败" text with "没有更多" and keeps paging blocked for 2
                // s.
                isLoadingData = false;
                tv_loadingMore.setText("加载失败");
                tv_loadingMore.setVisibility(View.GONE);
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
            }
        });
    }
    /**
     * @注释 处理回复数据
     */
    private boolean doResponse(String response, int action){
        // Returns true only when the JSON parses, the status is 0, the list is non-empty and the
        // action is one of the three constants; every other path returns false.
        boolean result = true;
        try {
            // A body that won't map to FansBean throws FormatJsonException, which leads to the
            // raw-JSON fallback below.
            FansBean fansBean = VolleyUtil.formatJson(response, FansBean.class);

            //状态码等于0,说明请求成功
            if (fansBean.getStatus() == 0){
                List<FansBean.MsgBean> msgBean = fansBean.getMsg();
                // A null or empty list counts as no data, the same as a non-zero status.
                if (msgBean != null && msgBean.size() > 0){
                    /**当有数据的时候，才赋值*/
                    mFansMsgBeans = msgBean;
                    switch (action){
                        case ACTION_FILLDATA:
                            rv_content.setVisibility(View.VISIBLE);
                            // Each first load or refresh builds a new adapter from this page
                            // alone.
                            mFansAdapter = new FansAdapter(this, msgBean,false);
                            rv_content.setAdapter(mFansAdapter);
                            break;
                        case ACTION_REFRESH:
                            rv_content.setVisibility(View.VISIBLE);
                            mFansAdapter.notifyDataRefresh(msgBean);
                            break;
                        case ACTION_LOADMORE:
                            mFansAdapter.notifyDataSetChanged(msgBean);
                            break;
                        default:
                            result = false;
                            break;
                    }
                }else {
                    /**没有显示无数据布局*/
                    noData(action);
                    result = false;
                }
            }else{
                /**请求失败,或者没有数据*/
                noData(action);
                result = false;
            }
        } catch (FormatJsonException e) {
            // The body is read as plain JSON to get the server's message; a status of 1 toasts
            // "msg" except while paging, so a failed page load shows no message.
            try {
                JSONObject jsonObject = new JSONObject(response);
                // 状态码等于 1 时提示返回的信息
                if (1 == jsonObject.getInt("status")){
                    if (action != ACTION_LOADMORE){
                        UIUtils.showToast(this, jsonObject.getString("msg"));
                    }
                }
                result = false;

            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                result = false;
            }
        }
        return result;
    }

    /**
     * The first load and a refresh swap the list for the empty layout; paging keeps the list and
     * shows the "没有更多" footer instead.
     */
    private void noData(int action){
        switch (action){
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                rv_content.setVisibility(View.GONE);
                break;
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                rv_content.setVisibility(View.GONE);
                break;
            case ACTION_LOADMORE:
                // Blocking paging here stops the bottom listener from asking again at once;
                // loadMoreHandler clears this flag after 2000 ms.
                isLoadingData = true;
                tv_loadingMore.setVisibility(View.VISIBLE);
                tv_loadingMore.setText("没有更多");
                loadMoreHandler.sendEmptyMessageDelayed(0,2000);
                break;
        }
        // This toast is shown in every case.
        Logs.showToast("noData");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_totop:
                rv_content.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reruns the first-page load, so it takes the ACTION_FILLDATA path and
        // builds a new adapter.
        fillData();
    }
}
