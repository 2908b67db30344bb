/*
 * Tracks an AbsListView's visible range and, whenever scrolling settles to idle, reports whether
 * the list sits at its bottom, at its top, and past its tenth item. onScroll caches the positions,
 * because onScrollStateChanged does not receive them and reads the cached values. Subclasses
 * override the hook methods, whose defaults are empty or only show a toast.
 */
package cn.calrevan.artclient.listener;

import android.widget.AbsListView;

import cn.calrevan.artclient.utils.Logs;

/**
 * ListView滚动监听，判断是否到了最底部、是否滚动了十个
 * 需要知道意图的方法，在对应的空方法里重写业务逻辑
 * ListViewOnBottomListener
 * ListViewOnTopListener
 * ListViewOnScrollTenListener
 */
public class ListViewBottomAndScrollTenListener implements ListViewOnBottomListener, ListViewOnScrollTenListener, ListViewOnTopListener, AbsListView.OnScrollListener {

    private int currentScrollState = SCROLL_STATE_IDLE;
    private int firstVisibleItemPosition;
    private int lastVisibleItemPosition;
    private int visibleItemCount;
    private int[] firstPositions;
    private int[] lastPositions;
    private String TAG = getClass().getSimpleName();

    /**
     * The default only shows a toast; subclasses override it to load content.
     */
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

    /**
     * Each check needs the idle state and at least one visible item. So on each idle, exactly one
     * of onScrollTen and onNOScrollTen fires and one of onTop and onNoTop. Example: first visible
     * item 12 fires onScrollTen and onNoTop, while item 0 fires onNOScrollTen and onTop.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        int totalItemCount = view.getCount();

        // has reached the bottom,
        // now we can fetch new content to show, and refresh your adapter
        if ((visibleItemCount > 0)
                && (currentScrollState == SCROLL_STATE_IDLE)
                && (lastVisibleItemPosition >= totalItemCount - 1)) {
            // With 30 items, this fires once the last visible position reaches 29.
            onBottom();
        }
        if ((visibleItemCount > 0)
                && (currentScrollState == SCROLL_STATE_IDLE)
                && (firstVisibleItemPosition > 10)) {
            // The test is strictly greater than 10, so the threshold is first position 11;
            // position 10 still counts as not scrolled.
            onScrollTen();
        }
        if ((visibleItemCount > 0)
                && (currentScrollState == SCROLL_STATE_IDLE)
                && (firstVisibleItemPosition <= 10)) {
            onNOScrollTen();
        }
        if ((visibleItemCount > 0)
                && (currentScrollState == SCROLL_STATE_IDLE)
                && (firstVisibleItemPosition <= 0)) {
            onTop();
        }
        if ((visibleItemCount > 0)
                && (currentScrollState == SCROLL_STATE_IDLE)
                && (firstVisibleItemPosition > 0)) {
            onNoTop();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // These cached values are what the next idle state change uses.
        this.firstVisibleItemPosition = firstVisibleItem;
        this.lastVisibleItemPosition = view.getLastVisiblePosition() ;
        this.visibleItemCount = visibleItemCount;
    }
}
