/*
 * Course list for a teacher's space that reuses CommonCourseAdapter's rows. The constructor sets
 * the click listener, so each tapped course routes to its detail page by the bean's id.
 */
package cn.sl.module_common.business.userSpace.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.sl.lib_base.adapter.CommonCourseAdapter;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.CommonCourseDetailBean;

import java.util.List;

/**
 * 讲师课程列表: the common course rows; a tap opens the course's detail page.
 */
public class TeacherCourseAdapter extends CommonCourseAdapter {

    public TeacherCourseAdapter(Context context, @Nullable List<CommonCourseDetailBean> data) {
        super(context, data);
        setOnClickListener((bean, position) -> RouterUtil.Companion.toCourseDetailActivity(bean.getId()));
    }
}
