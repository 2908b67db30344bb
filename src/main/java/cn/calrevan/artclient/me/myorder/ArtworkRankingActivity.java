/*
 * Loads the current user's weekly artwork ranking and shows it in a two-column staggered grid with
 * pull-to-refresh, a retry text and a back-to-top button. onCreate binds the views, then initView
 * configures listeners and the grid, and fillData issues the first request. The initial load, a
 * retry and a swipe all call the same endpoint with type 2. Their responses go through doResponse,
 * whose action code picks between building a fresh adapter and updating the existing one, and
 * between showing the grid or the empty placeholder through noData.
 */
package cn.calrevan.artclient.me.myorder;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseActivity;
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

public class ArtworkRankingActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout
        .OnRefreshListener {

    private RecyclerView mRecyclerView;
    private TextView tv_requestDataError;
    private TextView tv_loadingMore;
    private View ll_nodata;
    private View tv_totop;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isLoadingData;
    private TextView tv_title;
    private View left_image;
    /**
     * Created by the first response that carries rows; a refresh feeds it new data when it exists,
     * or creates it otherwise.
     */
    private ArtworkRankingAdapter mArtworkRankingAdapter;
    /**
     * Passed to doResponse and noData: 1 marks the initial load and retry, 2 marks a swipe
     * refresh; they decide which views change.
     */
    public static final int ACTION_FILLDATA = 1;
    public static final int ACTION_REFRESH = 2;
    private int mPageNum = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_ranking);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        tv_requestDataError = (TextView) findViewById(R.id.tv_requestDataError);
        tv_loadingMore = (TextView) findViewById(R.id.tv_loadingMore);
        ll_nodata = findViewById(R.id.ll_nodata);
        tv_totop = findViewById(R.id.tv_totop);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_artist_swiprefreshlayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        left_image = findViewById(R.id.left_image);


        // Must follow the findViewById calls above, since both methods and their callbacks use
        // those fields.
        initView();
        fillData();


    }

    private void initView() {

        tv_title.setText("艺术品周排行");
        left_image.setVisibility(View.VISIBLE);
        left_image.setOnClickListener(this);

        tv_totop.setOnClickListener(this);
        tv_requestDataError.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Scaling is enabled and the spinner travels from -100 px, off screen above, to rest at
        // 100 px from the top.
        mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
        //此属性用于控制下拉刷新时的颜色，这里有四个颜色，就说明在手指向下拽的时候会循环出现这四种颜色;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R
                .color.wheat, R.color.turquoise);
        initReclerView();
    }

    private void fillData() {
        fillReclerViewFromNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the error text hides it and resends the initial request; the spinner is
            // restarted inside that method.
            case R.id.tv_requestDataError:
                tv_requestDataError.setVisibility(View.GONE);
                fillReclerViewFromNet();
                break;
            case R.id.tv_totop:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            case R.id.left_image:
                this.finish();
                break;
        }
    }

    //初始化RecyeclerView
    private void initReclerView() {
        //StaggeredGridLayoutManager的第一个参数是显示的列数，第二个参数是滚动的方向
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //防止出现上边突然空白一条
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));
        // Only the two scroll callbacks act, showing or hiding the back-to-top button; the bottom
        // callback is empty, so no further data is requested.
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
        });
    }


    /**
     * 从网络中获取数据并显示
     */
    protected void fillReclerViewFromNet() {
        // Set by hand here, since the spinner starts by itself only on a user swipe.
        mSwipeRefreshLayout.setRefreshing(true);
        // type：1-艺术家，2-艺术品
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", 2);
        // openid and token are fetched from preferences on each request, not cached in the
        // activity.
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));

        VolleyUtil.requestGET("https://api.service.example/user/center/getUserSubscriptionInfo", params,
                new CallBack() {

                    @Override
                    public void onResponse(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        tv_requestDataError.setVisibility(View.GONE);
                        // The result of doResponse is not used, so a successful first load does
                        // not hide the placeholder.
                        doResponse(response, ArtworkRankingActivity.ACTION_FILLDATA);

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On failure the grid and adapter are left as they were and only the retry
                        // text appears.
                        tv_requestDataError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 解析json，并处理是否有数据
     *
     * @return 是否成功显示了数据
     */
    private boolean doResponse(String response, int action) {
        try {
            // formatJson throws FormatJsonException if the text does not match ArtworkRankingBean;
            // the catch below handles that.
            ArtworkRankingBean artworkRankingBean = VolleyUtil.formatJson(response, ArtworkRankingBean.class);
            // Only status 0 proceeds; any non-zero status goes to noData exactly like an empty
            // list.
            if (artworkRankingBean.getStatus() == 0) {
                List<ArtworkRankingBean.MsgBean> msgBean = artworkRankingBean.getMsg();
                // Null and empty msg lists both count as no data and return false.
                if (msgBean == null || msgBean.size() <= 0) {
                    noData(action);
                    return false;
                } else {
                    switch (action) {
                        case ACTION_FILLDATA:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Every initial load or retry builds a new adapter, so results replace
                            // the old rows and are never added to them.
                            mArtworkRankingAdapter = new ArtworkRankingAdapter(ArtworkRankingActivity.this, msgBean);
                            mRecyclerView.setAdapter(mArtworkRankingAdapter);
                            break;
                        case ACTION_REFRESH:
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Null when no earlier response has produced rows, for example when
                            // the first request failed and the user then swiped.
                            if (mArtworkRankingAdapter == null) {
                                mArtworkRankingAdapter = new ArtworkRankingAdapter(ArtworkRankingActivity.this, msgBean);
                                mRecyclerView.setAdapter(mArtworkRankingAdapter);
                            } else {
                                mArtworkRankingAdapter.notifyDataRefresh(msgBean);
                            }
                            break;
                        default:
                            // Unknown action codes return false and leave every view unchanged.
                            return false;
                    }
                    return true;
                }
            } else {
                noData(action);
                return false;
            }

        } catch (FormatJsonException e) {
            //json格式不对，并不是服务器最终返回的json数据
            try {
                // Fallback: the raw text is parsed as generic JSON to toast its msg field; if even
                // that throws, the exception string is passed to Logs.showToast. The placeholder
                // stays as it was.
                JSONObject object = new JSONObject(response);
                UIUtils.showToast(this, object.getString("msg"));
            } catch (Exception e1) {
                Logs.showToast(e1.toString());
            }
            return false;
        }
    }

    /**
     * For the initial load only the placeholder appears; for a refresh the grid is hidden too, so
     * stale cells don't show beside the placeholder. Other codes do nothing.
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
        }
    }


    /**
     * 下拉刷新
     * 调用的时候自动回掉这个方法
     */
    @Override
    public void onRefresh() {
        // Parameters are the same as the initial load; the swipe itself has already made the
        // spinner visible.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("type", 2);
        params.put("openid", PreferenceUtils.getIntData("openid"));
        params.put("token", PreferenceUtils.getStringData("token"));
        VolleyUtil.requestGET("https://api.service.example/user/center/getUserSubscriptionInfo", params,
                new CallBack() {

                    @Override
                    public void onResponse(String response) {
                        mSwipeRefreshLayout.setRefreshing(false);

                        // true only when rows were actually bound, and only then is a placeholder
                        // left by an earlier empty response hidden.
                        boolean success = doResponse(response, ACTION_REFRESH);
                        if (success) {
                            ll_nodata.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // A failed refresh just stops the spinner and keeps the current grid,
                        // without showing the retry text.
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });
    }
}
