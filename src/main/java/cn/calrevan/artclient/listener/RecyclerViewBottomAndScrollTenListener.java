/*
 * Each time a RecyclerView comes to rest, works out the first and last visible positions and calls
 * hooks in a fixed order: onBottom when reached, then one of the ten hooks, then one of the top
 * hooks.
 */
package cn.calrevan.artclient.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import cn.calrevan.artclient.utils.Logs;

/**
 * RecyclerView滚动监听，判断是否到了最底部、是否滚动了十个
 * 需要知道意图的方法，在对应的空方法里重写业务逻辑
 * (the RecyclerView form of ListViewBottomAndScrollTenListener; checked when the list comes to rest)
 */
public class RecyclerViewBottomAndScrollTenListener extends RecyclerView.OnScrollListener implements OnBottomListener, OnScrollTenListener, OnTopListener {

    @Override
    public void onBottom() {
        Logs.showToast("is onBottom");
    }

    @Override
    public void onTop() {

    }

    @Override
    public void onNoTop() {

    }

    @Override
    public void onScrollTen() {
        Logs.showToast("onScrollTen");
    }

    @Override
    public void onNOScrollTen() {
        Logs.showToast("onNOScrollTen");
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Moving states, a missing manager or an empty view end here, so no hook sees positions
        // from a list in motion or with nothing laid out.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || manager == null || manager.getChildCount() == 0) {
            return;
        }
        int first;
        int last;
        // A staggered grid reports one position per span; the lowest first and highest last are
        // kept, e.g. firsts {12, 10} and lasts {20, 21} give 10 and 21.
        if (manager instanceof StaggeredGridLayoutManager) {
            int[] firstPositions = ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null);
            int[] lastPositions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            first = firstPositions[0];
            last = lastPositions[0];
            for (int i = 1; i < firstPositions.length; i++) {
                first = Math.min(first, firstPositions[i]);
                last = Math.max(last, lastPositions[i]);
            }
        } else {
            // Any other manager must be a LinearLayoutManager or a subclass of it, or this cast
            // throws.
            first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // With 30 items a last position of 29 counts as the bottom; this fires again on every stop
        // there.
        if (last >= manager.getItemCount() - 1) {
            onBottom();
        }
        // True once the first visible position is 11 or more.
        if (first > 10) {
            onScrollTen();
        } else {
            onNOScrollTen();
        }
        if (first <= 0) {
            onTop();
        } else {
            onNoTop();
        }
    }
}
