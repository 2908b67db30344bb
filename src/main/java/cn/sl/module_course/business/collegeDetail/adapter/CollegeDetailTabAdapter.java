package cn.sl.module_course.business.collegeDetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.sl.module_course.business.courseDetail.adapter.CourseDetailTabAdapter;

import java.util.List;

/**
 * The college page's tabs (introduction, courses), rebuilt on each load like the course page's.
 */
public class CollegeDetailTabAdapter extends CourseDetailTabAdapter {

    public CollegeDetailTabAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
