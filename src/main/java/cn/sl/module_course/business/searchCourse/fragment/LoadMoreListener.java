/*
 * Answers the refresh layout's load-more gesture by asking the fragment for its next page after
 * 200 ms. The fragment's catalog id, word and sort mode are read when the delay ends, not when the
 * gesture starts.
 */
package cn.sl.module_course.business.searchCourse.fragment;

import android.os.Handler;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

class LoadMoreListener extends RefreshListenerAdapter {

    final SearchCategoryFragment fragment;

    LoadMoreListener(SearchCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        new Handler().postDelayed(() -> {
            fragment.requestLoadMore(fragment.mCatalogId, fragment.mSearchWord, fragment.getAsc(fragment.mCurrentRefreshType), fragment.getSortType(fragment.mCurrentRefreshType));
        }, 200);
    }
}
