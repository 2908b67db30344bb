/*
 * Shows the course results of one catalog for one search word. The data is loaded by
 * refresh(type), not by loadRemoteData. Refresh fetches the first page whenever the sort mode
 * changes and replaces the list with a single course entity. A load-more gesture, through
 * LoadMoreListener, calls requestLoadMore. That method asks for the next page and appends either
 * another course entity or a type 2 footer, and the footer turns off further loading. mEntityList
 * is the adapter's backing list: each response changes it and then notifies the adapter.
 */
package cn.sl.module_course.business.searchCourse.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.sl.lib_base.http.HttpRequest;
import cn.sl.lib_base.utils.LogUtils;
import cn.sl.lib_base.utils.RxUtil;
import cn.sl.module_course.R;
import cn.sl.module_course.business.searchCourse.adapter.SearchResultAdapter;
import cn.sl.module_course.business.searchCourse.adapter.itemEntity.SearchCourseEntity;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.orhanobut.logger.Logger;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCategoryFragment extends BaseSearchFragment {

    private static final String TAG = "SearchCategoryFragment";

    private Context mContext;


    /**
     * These fields are package-private so LoadMoreListener can read them when its delay ends.
     */
    int mCatalogId;
    String mSearchWord;

    /**
     * The mode starts as Invalid so the first refresh with any real mode passes the same-mode
     * check in refresh. A first call with Invalid would be ignored.
     */
    RefreshType mCurrentRefreshType = RefreshType.Invalid;

    /**
     * 无数据
     */
    private TextView noDataTV;

    private RecyclerView dataRV;
    private SearchResultAdapter mSearchResultAdapter;
    private List<SearchCourseEntity> mEntityList = new ArrayList<>();

    private TwinklingRefreshLayout tkRefreshLayout;
    /**
     * Refresh sets the page back to 1 and sends no page field. Load-more increments before
     * sending, so the first load-more asks for page 2.
     */
    private int mPageNum = 1;


    /**
     * The id and word are stored as arguments, and onCreate reads them back.
     */
    public static SearchCategoryFragment newInstance(int id, String searchWord) {
        SearchCategoryFragment fragment = new SearchCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("searchWord", searchWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * On M and later, mContext is set by the Context overload, so this version assigns it only on
     * older releases.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mContext = activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is non-null only when the fragment was created with arguments, as
        // newInstance does.
        mCatalogId = getArguments().getInt("id");
        mSearchWord = getArguments().getString("searchWord");
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_item_search_course_result;
    }

    @Override
    public void loadRemoteData() {
    }

    @Override
    protected void initializeUI(View view) {
        /**
         * 初始化UI布局
         */
        noDataTV = view.findViewById(R.id.noDataTV);
        /**
         * 初始化UI布局
         */
        dataRV = view.findViewById(R.id.dataRV);
        /**
         * 刷新控件
         */
        tkRefreshLayout = view.findViewById(R.id.tkRefreshLayout);

        // Pull-to-refresh and overscroll are turned off, leaving bottom load-more as the layout's
        // only gesture.
        LoadingView loadingView = new LoadingView(mContext);
        tkRefreshLayout.setOverScrollRefreshShow(false);
        tkRefreshLayout.setEnableOverScroll(false);
        tkRefreshLayout.setEnableRefresh(false);
        tkRefreshLayout.setEnableLoadmore(true);
        tkRefreshLayout.setBottomView(loadingView);

        tkRefreshLayout.setOnRefreshListener(new LoadMoreListener(this));

        /**
         * 设置适配器
         */
        mSearchResultAdapter = new SearchResultAdapter(mContext, mEntityList);
        dataRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        dataRV.setAdapter(mSearchResultAdapter);
    }

    @Override
    public void refresh(RefreshType refreshType) {
        LogUtils.log("Fragment 刷新");

        // Selecting the mode that is already current sends no request and keeps the shown results.
        if (mCurrentRefreshType == refreshType) {
            return;
        }

        mCurrentRefreshType = refreshType;

        if (mCurrentRefreshType == RefreshType.Hot) {
            Logger.t(TAG).e("分类详情刷新数据 -> 热门");

        } else if (mCurrentRefreshType == RefreshType.Most_Sell) {
            Logger.t(TAG).e("分类详情刷新数据 -> 热销");

        } else if (mCurrentRefreshType == RefreshType.Price_Up) {
            Logger.t(TAG).e("分类详情刷新数据 -> 价格升序");

        } else if (mCurrentRefreshType == RefreshType.Price_Down) {
            Logger.t(TAG).e("分类详情刷新数据 -> 价格降序");

        }

        {
            // The page count is reset so that later load-mores continue from page 2 for the new
            // sort.
            mPageNum = 1;
            requestSearchData(mCatalogId, mSearchWord, getAsc(mCurrentRefreshType), getSortType(mCurrentRefreshType));
        }
    }

    /**
     * Fetches the first page for the given catalog, word and sort codes. A non-empty successful
     * result replaces the whole list. An empty, failed or thrown result shows the no-data text and
     * hides the list, leaving the old entities in place.
     */
    private void requestSearchData(int id, String word, int asc, int sort) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("type", id);
        filter.put("key", word);
        filter.put("asc", asc);
        filter.put("sort", sort);

        HttpRequest.createApiService()
                .searchCourseResult(filter)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(c -> {
                    // The loading footer is stopped on every outcome, including the empty case
                    // below.
                    tkRefreshLayout.finishLoadmore();

                    if (!c.isSuccess()
                            || c.getResponseData() == null
                            || c.getResponseData().getSearchCourseList() == null
                            || c.getResponseData().getSearchCourseList().size() == 0) {
                        noDataTV.setVisibility(View.VISIBLE);
                        tkRefreshLayout.setVisibility(View.GONE);
                        return;
                    }

                    {
                        noDataTV.setVisibility(View.GONE);
                        tkRefreshLayout.setVisibility(View.VISIBLE);
                        // Load-more is turned back on because an earlier end-of-data response may
                        // have turned it off.
                        tkRefreshLayout.setEnableLoadmore(true);
                    }

                    {
                        // The list is cleared first, so a new sort replaces the results rather
                        // than appending to them.
                        mEntityList.clear();
                        SearchCourseEntity entity = new SearchCourseEntity(1, c.getResponseData().getSearchCourseList());
                        mEntityList.add(entity);
                        mSearchResultAdapter.notifyDataSetChanged();
                    }

                }, t -> {
                    noDataTV.setVisibility(View.VISIBLE);
                    tkRefreshLayout.setVisibility(View.GONE);

                    tkRefreshLayout.finishLoadmore();
                });
    }

    /**
     * Appends the next page as its own nested entity. For example, after a refresh and two
     * successful load-mores, mEntityList holds three type 1 entities: the refresh results, page 2
     * and page 3.
     */
    final void requestLoadMore(int id, String word, int asc, int sort) {
        // The page is incremented before the request and is not rolled back if the request fails
        // or comes back empty.
        mPageNum = mPageNum + 1;
        Map<String, Object> filter = new HashMap<>();
        filter.put("type", id);
        filter.put("key", word);
        filter.put("asc", asc);
        filter.put("sort", sort);
        filter.put("page", mPageNum);

        HttpRequest.createApiService()
                .searchCourseResult(filter)
                .compose(RxUtil.applyDefaultSchedulers())
                .as(RxLife.asOnMain(this))
                .subscribe(c -> {
                    tkRefreshLayout.finishLoadmore();

                    if (!c.isSuccess()
                            || c.getResponseData() == null
                            || c.getResponseData().getSearchCourseList() == null
                            || c.getResponseData().getSearchCourseList().size() == 0) {
                        // An empty or failed page appends a type 2 footer and turns off load-more,
                        // so no further requests are made until a refresh turns it back on.
                        SearchCourseEntity entity = new SearchCourseEntity(2, null);
                        mEntityList.add(entity);
                        mSearchResultAdapter.notifyDataSetChanged();
                        tkRefreshLayout.setEnableLoadmore(false);

                        return;
                    }

                    {
                        SearchCourseEntity entity = new SearchCourseEntity(1, c.getResponseData().getSearchCourseList());
                        mEntityList.add(entity);
                        mSearchResultAdapter.notifyDataSetChanged();
                    }

                }, t -> {
                    tkRefreshLayout.finishLoadmore();

                    // A thrown error is handled like end of data: a footer is appended and loading
                    // stops.
                    SearchCourseEntity entity = new SearchCourseEntity(2, null);
                    mEntityList.add(entity);
                    mSearchResultAdapter.notifyDataSetChanged();
                    tkRefreshLayout.setEnableLoadmore(false);
                });
    }
}
