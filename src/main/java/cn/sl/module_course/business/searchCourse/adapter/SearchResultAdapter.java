/*
 * Renders search results as rows of two kinds: type 1 rows hold a nested vertical list of course
 * cards, and type 2 rows are a "no more results" footer. Each type 1 row's root view is itself a
 * RecyclerView. Every bind gives it a fresh layout manager and a fresh CommonCourseAdapter, so the
 * nested list is rebuilt from the bound entity's data. Tapping a course card routes to that
 * course's detail page through RouterUtil.
 */
package cn.sl.module_course.business.searchCourse.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.sl.lib_base.adapter.CommonCourseAdapter;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.module_course.R;
import cn.sl.module_course.business.searchCourse.adapter.itemEntity.SearchCourseEntity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<SearchCourseEntity, BaseViewHolder> {

    private Context mContext;

    /**
     * Registers the two view types. The numbers 1 and 2 must match the type values callers pass
     * when they build a SearchCourseEntity.
     */
    public SearchResultAdapter(Context mContext, List<SearchCourseEntity> list) {
        super(list);
        this.mContext = mContext;

        addItemType(1, R.layout.layout_item_search_course_list);
        addItemType(2, R.layout.layout_item_common_no_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCourseEntity item) {
        // Only the first row gets a top margin of 30 pixels. Other rows are set back to 0 because
        // holders are recycled: a holder bound at position 0 and later rebound at position 3 would
        // otherwise keep the 30 pixel margin.
        RecyclerView.LayoutParams rowParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        rowParams.topMargin = helper.getLayoutPosition() == 0 ? 30 : 0;
        helper.itemView.setLayoutParams(rowParams);

        if (item.getItemType() == 1) {
            // For type 1, getData() is expected to hold the course list.
            convertCourse(helper, item.getData());

        } else if (item.getItemType() == 2) {
            // The cast requires the footer text's parent to be a LinearLayout. Its top margin is
            // cleared on every bind.
            View v = helper.getView(R.id.noMoreDataTV);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.topMargin = 0;
            v.setLayoutParams(params);

            helper.setText(R.id.noMoreDataTV, "没有更多的搜索结果");
        }

    }

    @SuppressLint("CheckResult")
    private void convertCourse(BaseViewHolder helper, List<CommonCourseDetailBean> list) {
        // The cast requires the type 1 item layout's root view to be a RecyclerView. Any other
        // root throws a ClassCastException here.
        RecyclerView descriptionRV = (RecyclerView) helper.itemView;

        // A new manager and adapter are made on each bind, so a recycled row never shows the
        // courses of the entity it held before.
        descriptionRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        CommonCourseAdapter recyclerViewAdapter = new CommonCourseAdapter(mContext, list);
        recyclerViewAdapter.setOnClickListener((bean, position) -> {
            // Opens the clicked course's detail page by its id.
            RouterUtil.Companion.toCourseDetailActivity(bean.getId());
        });
        descriptionRV.setAdapter(recyclerViewAdapter);
    }
}
