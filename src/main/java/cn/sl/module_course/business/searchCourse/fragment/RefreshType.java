/*
 * Sort modes a result page can request. Invalid means none is chosen yet.
 */
package cn.sl.module_course.business.searchCourse.fragment;

public enum RefreshType {
    Invalid,
    Hot,
    Most_Sell,
    Price_Up,
    Price_Down,
}
