package cn.sl.module_course.business.searchCourse.adapter;

import android.support.v4.app.FragmentManager;

import cn.sl.module_course.business.courseDetail.adapter.CourseDetailTabAdapter;
import cn.sl.module_course.business.searchCourse.fragment.BaseSearchFragment;

import java.util.List;

/**
 * The search results' tabs (all categories, then one per category), rebuilt on each search.
 */
public class SearchResultTabAdapter extends CourseDetailTabAdapter {

    public SearchResultTabAdapter(FragmentManager fm, List<BaseSearchFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
