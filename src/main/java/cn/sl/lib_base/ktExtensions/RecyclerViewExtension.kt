/*
 * Sets a RecyclerView's layout manager for vertical or horizontal layout and returns the same view
 * so calls can chain. Each function first assigns a linear manager, then replaces it with a grid
 * when spanCount is nonzero, then with a staggered grid when isStaggered is true, so the last
 * matching choice wins.
 */
package cn.sl.lib_base.ktExtensions

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager

/**
 * 设置recyclerView为垂直方向布局
 * @param RecyclerView
 * @return RecyclerView
 */
fun RecyclerView.vertical(
    spanCount: Int = 0,
    isStaggered: Boolean = false
): RecyclerView {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    if (spanCount != 0) {
        // This GridLayoutManager constructor lays items out vertically.
        layoutManager = GridLayoutManager(context, spanCount)
    }
    if (isStaggered) {
        layoutManager = StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
    }
    return this
}

/**
 * 设置recyclerView为水平方向布局
 * @param RecyclerView
 * @return RecyclerView
 */
fun RecyclerView.horizontal(
    spanCount: Int = 0,
    isStaggered: Boolean = false
): RecyclerView {
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    if (spanCount != 0) {
        layoutManager = GridLayoutManager(context, spanCount, LinearLayoutManager.HORIZONTAL, false)
    }
    if (isStaggered) {
        layoutManager = StaggeredGridLayoutManager(spanCount, RecyclerView.HORIZONTAL)
    }
    return this
}
