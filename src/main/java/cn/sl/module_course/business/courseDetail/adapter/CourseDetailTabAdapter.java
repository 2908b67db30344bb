package cn.sl.module_course.business.courseDetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a detail screen, one per fragment of the list. The screens clear and refill the list
 * on each load and then notify, so every page is made anew from the list (no page is kept).
 */
public class CourseDetailTabAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> mFragmentList;

    public CourseDetailTabAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
