package cn.sl.module_course.business.trainingDetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.sl.module_course.business.courseDetail.adapter.CourseDetailTabAdapter;

import java.util.List;

/**
 * The training page's tabs (introduction, catalog and, before joining, comments).
 */
public class TrainingTabAdapter extends CourseDetailTabAdapter {

    public TrainingTabAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
