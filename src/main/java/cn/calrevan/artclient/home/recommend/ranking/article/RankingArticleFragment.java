/*
 * Article tab of the ranking screen. It picks a day, week or month endpoint from the ranking code
 * in its arguments, loads page 1 when its view is created, and supports pull-to-refresh and
 * load-more through SuperRecyclerView. All three request paths pass the response body to
 * doResponse. That method parses it, requires status 0 and a non-empty list, and then creates,
 * replaces or appends to the adapter depending on the action. noData shows the empty-state view
 * only for a first load or a refresh.
 */
package cn.calrevan.artclient.home.recommend.ranking.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.R;
import cn.calrevan.artclient.base.BaseFragment;
import cn.calrevan.artclient.home.recommend.ranking.RankingActivity;
import cn.calrevan.artclient.net.CallBack;
import cn.calrevan.artclient.net.FormatJsonException;
import cn.calrevan.artclient.ui.RecyclerViewItemDecoration;
import cn.calrevan.artclient.ui.super_recyclerview.SuperRecyclerView;
import cn.calrevan.artclient.utils.Logs;
import cn.calrevan.artclient.utils.VolleyUtil;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RankingArticleFragment extends BaseFragment implements
		View.OnClickListener, SuperRecyclerView.OnRefreshAndLoadMoreListener {

	private static final String ARG_PARAM1 = "param1";

	/**
	 * Set in onCreate only when arguments exist; newInstance supplies them.
	 */
	private String mUrl;

	private View ll_nodata;// 背景

	private SuperRecyclerView mSuperRecyclerView;
	private RankingArticleAdapter mRankingArticleAdapter;
	private LinearLayoutManager mLinearLayoutManager;

	private TextView tv_requestDataError;

	/**
	 * Next page number for loadMore, since page 1 comes from fillData or onRefresh. For example,
	 * after a successful first load it is 2, and after one successful load-more it becomes 3.
	 */
	private int mPageNum = 2;

	/**
	 * 加载
	 */
	public final static int ACTION_FILLDATA = 1;

	/**
	 * 刷新
	 */
	public final static int ACTION_REFRESH = 2;

	/**
	 * 加载更多
	 **/
	public final static int ACTION_LOADMORE = 3;

	// 榜单类型 11日 22周 33月
	private int mRankingType = RankingActivity.RANKING_DAY;

	/**
	 * The ranking code travels in the arguments bundle, so it survives the system recreating the
	 * fragment.
	 */
	public static RankingArticleFragment newInstance(int rankingType) {
		RankingArticleFragment fragment = new RankingArticleFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, rankingType);
		fragment.setArguments(args);
		return fragment;
	}

	public RankingArticleFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mRankingType = getArguments().getInt(ARG_PARAM1);
			// The day endpoint is assigned first, so a code other than the three known ones still
			// loads the day list.
			mUrl = "https://api.ranking-service.example/index/show/dayList";
			if (mRankingType == RankingActivity.RANKING_DAY) {
				mUrl = "https://api.ranking-service.example/index/show/dayList";
			} else if (mRankingType == RankingActivity.RANKING_WEEK) {
				mUrl = "https://api.ranking-service.example/index/show/weekList";
			} else if (mRankingType == RankingActivity.RANKING_MONTH) {
				mUrl = "https://api.ranking-service.example/index/show/monthList";
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranking, container,
				false);
		mSuperRecyclerView = (SuperRecyclerView) view
				.findViewById(R.id.rv_home_artwork_content);
		tv_requestDataError = (TextView) view
				.findViewById(R.id.tv_requestDataError);
		ll_nodata = view.findViewById(R.id.ll_nodata);

		// initView has to run before fillData, because fillData immediately toggles the refresh
		// indicator on the recycler view that initView configures.
		initView();
		fillData();

		return view;
	}

	protected void initView() {
		tv_requestDataError.setOnClickListener(this);

		initReclerView();
	}

	private void initReclerView() {

		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mSuperRecyclerView.setLayoutManager(mLinearLayoutManager);
		mSuperRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(0));
		// This registration routes pull-to-refresh to onRefresh and scrolling to the end to
		// onLoadMore.
		mSuperRecyclerView.setOnRefreshAndLoadMoreListener(this);

	}

	/**
	 * 加载更多
	 */
	private void loadMore() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		// Uses the same constant "type" value as the first load and refresh; only pageNum differs.
		params.put("type", 3);
		params.put("pageNum", mPageNum);
		VolleyUtil.requestGETLongTime(mUrl, params, new CallBack() {
			@Override
			public void onResponse(String response) {
				boolean success = doResponse(response, ACTION_LOADMORE);
				if (success) {
					// The page number only advances on success, so a failed or empty page is
					// requested again with the same number next time.
					mPageNum++;
				}
				mSuperRecyclerView.setLoadMore(false);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// noData ignores ACTION_LOADMORE, so a failed load-more keeps the current list and
				// only shows the error toast.
				noData(ACTION_LOADMORE);
				Logs.showToast(error.toString());
				mSuperRecyclerView.setLoadMore(false);
			}

		});
	}

	/**
	 * 填充数据
	 */
	protected void fillData() {
		// If this fails, tv_requestDataError appears, and tapping it calls fillData again through
		// onClick.
		mSuperRecyclerView.setRefreshing(true);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 3);
		params.put("pageNum", 1);
		VolleyUtil.requestGETLongTime(mUrl, params, new CallBack() {
			@Override
			public void onResponse(String response) {
				mSuperRecyclerView.setRefreshing(false);
				tv_requestDataError.setVisibility(View.GONE);

				boolean success = doResponse(response, ACTION_FILLDATA);

				if (success) {
					mSuperRecyclerView.setVisibility(View.VISIBLE);
					mPageNum = 2;
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				mSuperRecyclerView.setRefreshing(false);
				tv_requestDataError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Returns true only when the status is 0, the list is non-empty and the action is one of the
	 * three known ones; callers use that to decide whether to reset or advance mPageNum.
	 */
	private boolean doResponse(String response, int action) {

		boolean success = true;
		try {
			RankingArticleBean rankingArticleBean = VolleyUtil.formatJson(
					response, RankingArticleBean.class);

			if (rankingArticleBean.getStatus() == 0) {
				List<RankingArticleBean.MsgBean> msgBean = rankingArticleBean
						.getMsg();
				if (msgBean == null || msgBean.size() <= 0) {
					noData(action);
					success = false;
				} else {
					switch (action) {
					// 加载数据
					case ACTION_FILLDATA:
						mSuperRecyclerView.setVisibility(View.VISIBLE);
						mRankingArticleAdapter = new RankingArticleAdapter(
								getContext(), msgBean);
						mSuperRecyclerView.setAdapter(mRankingArticleAdapter);
						break;

					// 刷新数据
					case ACTION_REFRESH:
						mSuperRecyclerView.setVisibility(View.VISIBLE);
						if (mRankingArticleAdapter != null) {
							mRankingArticleAdapter.notifyDataRefresh(msgBean);
						} else {
							mRankingArticleAdapter = new RankingArticleAdapter(
									getContext(), msgBean);
							mSuperRecyclerView
									.setAdapter(mRankingArticleAdapter);
						}
						break;

					// 加载更多
					case ACTION_LOADMORE:
						mRankingArticleAdapter.notifyDataSetChanged(msgBean);
						break;

					default:
						success = false;
						break;
					}
				}

			} else {
				noData(action);
				success = false;
			}
		} catch (FormatJsonException e) {
			noData(action);
			try {
				new JSONObject(response);
				success = false;
			} catch (Exception e1) {
				Logs.showToast(e1.toString());
				success = false;
			}
		}

		return success;

	}

	/**
	 * Only a first load and a refresh show ll_nodata; a load-more falls to the default case, so
	 * the list already shown stays visible.
	 */
	private void noData(int action) {
		switch (action) {
		// 加载数据
		case ACTION_FILLDATA:
			ll_nodata.setVisibility(View.VISIBLE);
			break;

		// 刷新数据
		case ACTION_REFRESH:
			ll_nodata.setVisibility(View.VISIBLE);
			break;

		// 加载更多

		default:
			break;
		}
	}

	/**
	 * 各种事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Retry: hides the error text and repeats the first-page load.
		case R.id.tv_requestDataError:
			tv_requestDataError.setVisibility(View.GONE);
			fillData();
			break;

		case R.id.tv_totop:
			mSuperRecyclerView.smoothScrollToPosition(0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 3);
		params.put("pageNum", 1);
		VolleyUtil.requestGET(mUrl, params, new CallBack() {
			@Override
			public void onResponse(String response) {
				mSuperRecyclerView.setRefreshing(false);
				boolean success = doResponse(response, ACTION_REFRESH);
				if (success) {
					// A successful refresh hides any empty-state view left by an earlier empty or
					// failed load and makes page 2 the next one for load-more.
					ll_nodata.setVisibility(View.GONE);
					mPageNum = 2;
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// On a network error the refresh only stops the spinner; the existing rows and
				// mPageNum are left untouched.
				mSuperRecyclerView.setRefreshing(false);
			}
		});
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}
}
