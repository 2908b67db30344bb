/*
 * Fetches an artist's works from a JSON endpoint and shows them in a two-column staggered grid,
 * with pull-to-refresh, scroll-to-bottom paging and a back-to-top button. Three request paths
 * share one response handler: the first fill and a refresh both ask for page 1, and load-more asks
 * for mPageNum. Each path passes doResponse an action code, and doResponse either builds or
 * updates the adapter or hands the empty or failed case to noData. isLoadingData allows only one
 * load-more at a time, and after a failure or an empty page loadMoreHandler clears it two seconds
 * later.
 */
package cn.calrevan.artclient.detail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.detail.adapter.ArtistWorksAdapter;
import cn.calrevan.artclient.detail.bean.ArtistWorksBean;
import cn.calrevan.artclient.listener.RecyclerViewBottomAndScrollTenListener;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 艺术家详情界面 的 作品界面
 * A simple {@link Fragment} subclass.
 * Use the {@link ArtistWorksFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ArtistWorksFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
  /**
   * Bundle key for the user id; newInstance writes it and onCreate reads it back.
   */
  private static final String ARG_PARAM1 = "param1";

  /**
   * Action codes (1 fill, 2 refresh, 3 load-more) tell doResponse and noData how a result should
   * change the views.
   */
  public static final int ACTION_FILLDATA = 1;
  public static final int ACTION_REFRESH = ACTION_FILLDATA + 1;
  public static final int ACTION_LOADMORE = ACTION_FILLDATA + 2;


  private int mUserId;

  private RecyclerView mRecyclerView;
  private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
  private TextView tv_requestDataError;//网络加载失败
  private View ll_nodata;//没有数据
  private TextView tv_loadingMore;//加载更多
  private View tv_totop;//到顶部
  private SwipeRefreshLayout mSwipeRefreshLayout;


  //适配器
  private ArtistWorksAdapter mArtworkRecyclerViewAdapter;
  /**
   * Next page for load-more. Page 1 comes from the fill or a refresh, so this starts at 2. For
   * example, after the fill the first load-more asks for page 2 and moves this to 3 if it
   * succeeds.
   */
  private int mPageNum = 2;//pageNum
  /**
   * Set before a load-more request starts; while it is true, further bottom events are ignored.
   */
  private boolean isLoadingData = false;

  public ArtistWorksFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param userId userId
   * @return A new instance of fragment ArtistWorksFragment.
   */
  public static ArtistWorksFragment newInstance(int userId) {
    ArtistWorksFragment fragment = new ArtistWorksFragment();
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
      // The value -1 is treated as a missing id and only raises a toast; the fragment still
      // requests with that id.
      if (mUserId == -1) {
        Logs.showToast("userId为空!");
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_artist_works, container, false);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_home_artwork_content);
    tv_requestDataError = (TextView) view.findViewById(R.id.tv_requestDataError);
    tv_loadingMore = (TextView) view.findViewById(R.id.tv_loadingMore);
    ll_nodata = view.findViewById(R.id.ll_nodata);
    tv_totop = view.findViewById(R.id.tv_totop);
    mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_artist_swiprefreshlayout);

    // Listeners must be attached before fillData starts the first request and shows the spinner.
    initView();
    fillData();
    return view;
  }

  protected void initView() {
    tv_totop.setOnClickListener(this);
    tv_requestDataError.setOnClickListener(this);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setProgressViewOffset(true, -100, 100);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.sandybrown, R.color.whitesmoke, R.color.wheat, R.color.turquoise);

    //reclerView
    initReclerView();
  }


  private void initReclerView() {
    // GAP_HANDLING_NONE keeps items in their columns instead of letting the layout manager shift
    // them to close gaps.
    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);

    mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(10));//设置间距
    mRecyclerView.addOnScrollListener(new RecyclerViewBottomAndScrollTenListener() {
      @Override
      public void onBottom() {
        // onBottom can fire again and again while the list is held at the end, so the flag keeps
        // at most one page request in flight.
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
   * 加载下一页
   */
  private void loadMore() {
    HashMap<String, Object> params = new HashMap<>();
    params.put("userId", mUserId);
    // A stored value of -1 means no openid, so the parameter is left out of the request.
    int openid = PreferenceUtils.getIntData("openid");
    if (openid != -1) {
      params.put("openid", openid);
    }
    params.put("pageNum", mPageNum);
    VolleyUtil.requestGET("https://api.artclient.example/user/show/artistPhotoShow", params, new CallBack() {
      @Override
      public void onResponse(String response) {
        tv_loadingMore.setVisibility(View.GONE);
        // The flag is cleared before doResponse runs, because noData in the load-more case sets it
        // again and schedules its own reset.
        isLoadingData = false;
        boolean success = doResponse(response, ACTION_LOADMORE);
        if (success) {
          // The page advances only when a non-empty page was shown, so a failed or empty page is
          // asked for again next time.
          mPageNum++;
        }
      }

      @Override
      public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The flag stays true while "加载失败" is shown, which blocks retries until loadMoreHandler
        // resets it after 2000 ms.
        isLoadingData = true;
        tv_loadingMore.setText("加载失败");
        tv_loadingMore.setVisibility(View.VISIBLE);
        loadMoreHandler.sendEmptyMessageDelayed(0, 2000);
        Logs.showToast(error.toString());
      }
    });
  }

  private void fillData() {
    fillReclerViewFromNet();
  }

  /**
   * 1.加载失败->刷新
   * 2.onCreateView
   */
  protected void fillReclerViewFromNet() {
    // The spinner is shown from code here, and setting it from code does not trigger onRefresh.
    mSwipeRefreshLayout.setRefreshing(true);
    HashMap<String, Object> params = new HashMap<>();
    params.put("userId", mUserId);
    params.put("pageNum", 1);
    int openid = PreferenceUtils.getIntData("openid");
    if (openid != -1) {
      params.put("openid", openid);
    }
    VolleyUtil.requestGET("https://api.artclient.example/user/show/artistPhotoShow", params, new CallBack() {
      @Override
      public void onResponse(String response) {
        mSwipeRefreshLayout.setRefreshing(false);
        tv_requestDataError.setVisibility(View.GONE);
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
   * Parses the response and returns true only when the status is 0, the msg list is non-empty and
   * the action is known. Every other outcome goes to noData or the default case and returns false,
   * which callers use to decide whether to change mPageNum.
   */
  private boolean doResponse(String response, int action) {
    boolean result = true;
    try {
      ArtistWorksBean artistWorksBean = VolleyUtil.formatJson(response, ArtistWorksBean.class);
      if (artistWorksBean.getStatus() == 0) {
        List<ArtistWorksBean.MsgBean> msgBean = artistWorksBean.getMsg();
        if (msgBean != null && msgBean.size() > 0) {
          switch (action) {
            case ACTION_REFRESH:
              mRecyclerView.setVisibility(View.VISIBLE);
              // 首次加载失败时还没有适配器
              if (mArtworkRecyclerViewAdapter == null) {
                mArtworkRecyclerViewAdapter = new ArtistWorksAdapter(getContext(), msgBean, mUserId);
                mRecyclerView.setAdapter(mArtworkRecyclerViewAdapter);
              } else {
                mArtworkRecyclerViewAdapter.notifyDataRefresh(msgBean);
              }
              break;
            case ACTION_LOADMORE:
              // Passes the new page to the adapter that the fill or a refresh already created.
              mArtworkRecyclerViewAdapter.notifyDataSetChanged(msgBean);
              break;
            case ACTION_FILLDATA:
              mRecyclerView.setVisibility(View.VISIBLE);
              // The first fill always replaces the adapter and starts from this page alone.
              mArtworkRecyclerViewAdapter = new ArtistWorksAdapter(getContext(), msgBean, mUserId);
              mRecyclerView.setAdapter(mArtworkRecyclerViewAdapter);
              break;
            default:
              // Any other action code counts as failure.
              result = false;
              break;
          }
        } else {
          noData(action);
          result = false;
        }
      } else {
        noData(action);
        result = false;
      }
    } catch (FormatJsonException e) {
      noData(action);
      // This parse only checks whether the text is JSON at all. A toast with the parse error
      // appears only when it is not; valid JSON of the wrong shape shows just the no-data state.
      try {
        new JSONObject(response);
      } catch (Exception e1) {
        Logs.showToast(e1.toString());
      }
      result = false;
    }
    return result;
  }

  /**
   * @see #noData(int)  没有数据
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
   * 没有数据   刷新  加载数据
   */
  private void noData(int action) {
    // On the first fill only the no-data view is shown. On a refresh the list is also hidden,
    // because it may still show old items. On a load-more, "没有更多" is shown for two seconds while
    // further paging stays blocked.
    switch (action) {
      case ACTION_FILLDATA:
        ll_nodata.setVisibility(View.VISIBLE);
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
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_requestDataError:
        tv_requestDataError.setVisibility(View.GONE);
        // Retrying the fill replaces any adapter with a fresh page 1.
        fillReclerViewFromNet();
        break;
      case R.id.tv_totop:
        mRecyclerView.smoothScrollToPosition(0);
        break;
    }
  }


  @Override
  public void onRefresh() {
    // Asks for page 1 like the fill, but ACTION_REFRESH reuses an existing adapter instead of
    // replacing it.
    HashMap<String, Object> params = new HashMap<>();
    params.put("userId", mUserId);
    params.put("pageNum", 1);
    int openid = PreferenceUtils.getIntData("openid");
    if (openid != -1) {
      params.put("openid", openid);
    }
    VolleyUtil.requestGET("https://api.artclient.example/user/show/artistPhotoShow", params, new CallBack() {
      @Override
      public void onResponse(String response) {
        mSwipeRefreshLayout.setRefreshing(false);
        boolean success = doResponse(response, ACTION_REFRESH);
        if (success) {
          // Page 1 was just reloaded, so the next load-more asks for page 2 again, and a no-data
          // view left from an earlier empty result is hidden.
          mPageNum = 2;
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
}
