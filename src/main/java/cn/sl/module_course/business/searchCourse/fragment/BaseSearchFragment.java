/*
 * Base class for search result pages that can be refreshed by sort mode. It also turns each mode
 * into the sort and asc codes sent as search filter values.
 */
package cn.sl.module_course.business.searchCourse.fragment;

import cn.sl.lib_base.base.BaseLazyLoadViewPagerFragment;

public abstract class BaseSearchFragment extends BaseLazyLoadViewPagerFragment {
    public abstract void refresh(RefreshType refreshType);

    /**
     * Hot gives 0, Most_Sell gives 1, and both price modes give 2. Invalid falls back to 0, the
     * same as Hot.
     */
    public int getSortType(RefreshType refreshType) {
        if (refreshType == RefreshType.Hot) {
            return 0;

        } else if (refreshType == RefreshType.Most_Sell) {
            return 1;

        } else if (refreshType == RefreshType.Price_Up) {
            return 2;

        } else if (refreshType == RefreshType.Price_Down) {
            return 2;

        } else {
            return 0;
        }

    }

    /**
     * Price_Up gives 0 and every other mode gives 1. The two price modes therefore share sort 2
     * and differ only here: Price_Up sends (2, 0) and Price_Down sends (2, 1).
     */
    public int getAsc(RefreshType refreshType) {
        if (refreshType == RefreshType.Hot) {
            return 1;

        } else if (refreshType == RefreshType.Most_Sell) {
            return 1;

        } else if (refreshType == RefreshType.Price_Up) {
            return 0;

        } else if (refreshType == RefreshType.Price_Down) {
            return 1;

        } else {
            return 1;
        }
    }

}
