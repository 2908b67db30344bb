/*
 * Lays out items in left-to-right rows. A new row starts when the next item, margins included,
 * would push the running row width past the RecyclerView's width. Each new row's top is the
 * previous top plus the tallest item of the previous row.
 */
package cn.sl.lib_resource.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //初始化变量
        int t, r, b, count, width, height, left, top;
        count = getItemCount();
        t = width = 0;
        height = 0;
        // Scraps current children so each pass starts with none attached and adds every position
        // once.
        detachAndScrapAttachedViews(recycler);

        for (int i = 0; i < count; i++) {
            final View view = recycler.getViewForPosition(i);//从缓存中获取
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            addView(view);//先添加view
            measureChildWithMargins(view, 0, 0);//再获取尺寸（重点）
            //比较控件宽度，重新定位该控件的位置
            //加边距
            int realWidth = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int realHeight = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            width += realWidth;//加宽度

            // Example with a 300 px wide view and 120 px items: running widths 120 and 240 fit,
            // placing items at left 0 and 120; the third gives 360, so it wraps.
            if (width <= getWidth()) {
                left = width - realWidth;
                top = t;
                r = width;
                b = t + realHeight;
                //对边距进行处理
                left += lp.leftMargin;
                top += lp.topMargin;
                r -= lp.rightMargin;
                b -= lp.bottomMargin;
                layoutDecorated(view, left, top, r, b);
                height = Math.max(height, realHeight);//取最大的控件高度为行高
            } else {//需要换行啦
                //为空
                if (height == 0) {
                    // Reached when the first item alone is wider than the view; the empty first
                    // row then takes that item's height, so the item is placed one item-height
                    // down.
                    height = realHeight;
                }
                //添加行高
                t += height;
                height = realHeight;
                r = realWidth;
                b = t + realHeight;

                left = 0;
                //对边距进行处理
                left += lp.leftMargin;
                top = t + lp.topMargin;
                r -= lp.rightMargin;
                b -= lp.bottomMargin;
                layoutDecorated(view, left, top, r, b);

                //其他循环的时候，需要把此次数据置为初始数据，因为已经换行
                width = realWidth;
            }
        }
    }
}
