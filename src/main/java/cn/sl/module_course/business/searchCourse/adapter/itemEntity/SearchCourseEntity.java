package cn.sl.module_course.business.searchCourse.adapter.itemEntity;

import cn.sl.lib_component.CommonCourseDetailBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of the search results: a page of courses (type 1) or the end-of-results footer (type 2,
 * no data).
 */
public class SearchCourseEntity implements MultiItemEntity {

    private final int itemType;
    private final List<CommonCourseDetailBean> data;

    public SearchCourseEntity(int itemType, List<CommonCourseDetailBean> data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public List<CommonCourseDetailBean> getData() {
        return data;
    }
}
