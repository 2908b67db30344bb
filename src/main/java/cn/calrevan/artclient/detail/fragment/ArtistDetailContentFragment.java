/*
 * Shows a paged list of one artist's works, fetched from the personalSpace endpoint by the user id
 * given to newInstance. onCreateView inflates the layout, wires the views and at once requests
 * page 1 with a spinner. Pull-to-refresh also requests page 1, and load-more requests page
 * mPageNum. All three paths send the response through doResponse with an ACTION_ code. doResponse
 * decides whether to build the adapter, replace its data or give it a new page, and calls noData
 * when nothing usable arrived.
 */
package cn.calrevan.artclient.detail.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.detail.adapter.ArtistDetailContentAdapter;
import cn.calrevan.artclient.detail.bean.ArtistDetailContentBean;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.sl.lib_base.view.LinearLayoutFastManager;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 艺人详情的作品
 *
 */
public class ArtistDetailContentFragment extends BaseFragment implements View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {
    /**
     * Action codes passed to doResponse and noData; each picks how a response is applied or how
     * missing data is shown.
     */
    public static final int ACTION_FILLDATA=1;
    public static final int ACTION_REFRESH=2;
    public static final int ACTION_LOADMORE=3;
    private ArtistDetailContentAdapter mArtistDetailContentAdapter;
    private SuperRecyclerView mSuperRecyclerView;                                   //recyclerView
    private TextView tv_requestDataError;
    private LinearLayoutManager mLinearLayoutManager;

    private static final String ARG_PARAM1 = "param1";
    private int mUserId;                                       //艺人id
    private View ll_nodata;
    /**
     * Next page for load-more. Page 1 comes from the first fill or a refresh, so this starts at 2.
     * Only a load-more that delivered items increments it, and a successful refresh resets it to
     * 2.
     */
    private int mPageNum=2;


    public ArtistDetailContentFragment() {
    }


    /**
     * The user id goes into the arguments Bundle, where Android keeps it when it recreates the
     * fragment, so onCreate reads it back from there.
     */
    public static ArtistDetailContentFragment newInstance(int userId) {
        ArtistDetailContentFragment fragment = new ArtistDetailContentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUserId = getArguments().getInt(ARG_PARAM1);
            // A caller passing -1 only gets a toast, and the id is still sent in requests. If the
            // key is absent, getInt returns 0, which is not checked here.
            if(mUserId==-1){
                Logs.showToast("userId为空!");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_artist_content, container, false);
        mSuperRecyclerView =(SuperRecyclerView)view.findViewById(R.id.rv_home_artwork_content);
        tv_requestDataError =(TextView)view.findViewById(R.id.tv_requestDataError);
        ll_nodata=view.findViewById(R.id.ll_nodata);
        // initView must run before fillData, because fillData drives the SuperRecyclerView spinner
        // and its callbacks use the views found above.
        initView();
        fillData();
        return view;
    }



    protected void initView() {
        tv_requestDataError.setOnClickListener(this);
        initReclerView();
    }
    private void initReclerView(){
        mLinearLayoutManager = new LinearLayoutFastManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
        // This fragment becomes the target of the list's pull-to-refresh and load-more gestures,
        // which arrive as onRefresh and onLoadMore.
        mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);
    }
    private void loadMore() {
        Map<String,Object> params=new HashMap<>();
        params.put("userid",mUserId);
        params.put("pageNum",mPageNum);
        // Uses the long-time GET helper, the same one as the first fill; onRefresh uses plain
        // requestGET.
        VolleyUtil.requestGETLongTime("https://api.artapp.example/index/show/personalSpace",params,new CallBack(){

            @Override
            public void onResponse(String response) {
                // The page advances only when doResponse returns true, so an empty page or a parse
                // failure leaves mPageNum unchanged and the next load-more asks for the same page.
                // Example: pages 1 and 2 are shown and mPageNum is 3; an empty page 3 keeps it at
                // 3.
                boolean success=doResponse(response,ACTION_LOADMORE);
                if(success){
                    mPageNum++;
                }
                // Load-more is ended on both success and error so the list can trigger another
                // one.
                mSuperRecyclerView.setLoadMore(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // noData does nothing for ACTION_LOADMORE in this class, so a failed load-more
                // only shows the error toast.
                noData(ACTION_LOADMORE);
                Logs.showToast(error.toString());
                mSuperRecyclerView.setLoadMore(false);
            }
        });
    }
    private void fillData() {
        fillReclerViewFromNet();
    }
    /**
     * 从网络填充数据，添加到RecylerView
     */
    protected void fillReclerViewFromNet(){
        // The spinner stays until one of the two callbacks below clears it.
        mSuperRecyclerView.setRefreshing(true);
        Map<String,Object> params=new HashMap<>();
        params.put("userid",mUserId);
        params.put("pageNum",1);
        VolleyUtil.requestGETLongTime("https://api.artapp.example/index/show/personalSpace",params,new CallBack(){

            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);

                // The retry label is hidden on any response, even one that doResponse then
                // rejects.
                tv_requestDataError.setVisibility(View.GONE);
                boolean success=doResponse(response,ACTION_FILLDATA);
                if(success){
                    mSuperRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
                // Shows the retry label; tapping it calls onClick, which hides it and runs this
                // method again.
                tv_requestDataError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 处理响应数据
     * @param response
     * @param action 标识ACTION_REFRESH  ACTION_LOADMORE  ACTION_FILLDATA
     * @return 设置了数据为true，否则为false
     */
    private boolean doResponse(String response,int action){
        // Starts true, and every branch that installs no data clears it. Data is used only when
        // status is 0 and msg is a non-empty list; anything else goes to noData.
        boolean success=true;
        try {
            ArtistDetailContentBean mArtistDetailContentBean= VolleyUtil.formatJson(response,ArtistDetailContentBean.class);
            if(mArtistDetailContentBean.getStatus()==0){
                List<ArtistDetailContentBean.MsgBean>mDetailContentBeanList= mArtistDetailContentBean.getMsg();
                if(mDetailContentBeanList!=null&&mDetailContentBeanList.size()>0){
                    switch (action) {
                        case ACTION_REFRESH:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            if(mArtistDetailContentAdapter==null){
                                // A refresh builds the adapter only if none exists yet, for
                                // example after a failed first fill. Otherwise it passes the new
                                // first page to the existing adapter.
                                mArtistDetailContentAdapter=new ArtistDetailContentAdapter(getContext(),mDetailContentBeanList,mUserId);
                                mSuperRecyclerView.setAdapter(mArtistDetailContentAdapter);
                            }else{
                                mArtistDetailContentAdapter.notifyDataRefresh(mDetailContentBeanList);
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Load-more hands the new page to the adapter created earlier by fill
                            // or refresh.
                            mArtistDetailContentAdapter.notifyDataSetChanged(mDetailContentBeanList);
                            break;
                        case ACTION_FILLDATA:
                            mSuperRecyclerView.setVisibility(View.VISIBLE);
                            // The first fill always builds a new adapter and replaces any earlier
                            // one on the list.
                            mArtistDetailContentAdapter=new ArtistDetailContentAdapter(getContext(),mDetailContentBeanList,mUserId);
                            mSuperRecyclerView.setAdapter(mArtistDetailContentAdapter);
                            break;
                        default:
                            success = false;
                            break;
                    }
                }else{
                    success = false;
                    noData(action);
                }
            }else{
                success=false;
                noData(action);
            }
        } catch (FormatJsonException e) {
            // When formatJson fails, the no-data state is shown first. The raw response is then
            // tried as a JSONObject, and a toast appears only if that also throws. The method
            // returns false in both cases.
            noData(action);
            //解析失败时检查响应是否为合法JSON
            try {
                JSONObject mJSONObject=new JSONObject(response);
                success=false;

            } catch (Exception e1) {
                Logs.showToast(e1.toString());
                success=false;
            }
            success=false;
        }

        return success;
    }

    /**
     * Refresh and first fill show the no-data view; load-more leaves the list as it is. Any other
     * code is ignored.
     */
    private void noData(int action){
        switch (action) {
            case ACTION_REFRESH:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
            case ACTION_LOADMORE:
                break;
            case ACTION_FILLDATA:
                ll_nodata.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mSuperRecyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRefresh() {
        Map<String,Object> params=new HashMap<>();
        params.put("userid",mUserId);
        params.put("pageNum",1);
        // Asks for page 1 again. mPageNum is reset only after the response yields data.
        VolleyUtil.requestGET("https://api.artapp.example/index/show/personalSpace",params,new CallBack(){

            @Override
            public void onResponse(String response) {
                mSuperRecyclerView.setRefreshing(false);

                boolean success=doResponse(response,ACTION_REFRESH);
                if(success){
                    // A successful refresh restarts paging after page 1 and hides the no-data
                    // view. An empty or failed refresh keeps the old mPageNum.
                    mPageNum=2;
                    ll_nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mSuperRecyclerView.setRefreshing(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}
