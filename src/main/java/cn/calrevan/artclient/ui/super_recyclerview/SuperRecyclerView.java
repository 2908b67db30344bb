/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and turns two gestures into calls on one listener.
 * The refresh gesture goes straight to onRefresh. A scroll that stops where the list cannot move
 * further down calls onLoadMore and sets mLoadingMore, which blocks further calls until the caller
 * clears it with setLoadMore(false). The pass-through methods give the inner list its layout
 * manager, decorations and adapter.
 */
package cn.calrevan.artclient.ui.super_recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A list with pull-to-refresh and load-more: pulling calls onRefresh, coming to rest at the end of
 * the list calls onLoadMore once, until setLoadMore(false) says that page has arrived.
 */
public class SuperRecyclerView extends SwipeRefreshLayout {

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView mRecyclerView;
    private OnRefreshAndLoadMoreListener mListener;
    private boolean mLoadingMore;

    public SuperRecyclerView(Context context) {
        this(context, null);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner list is created in code and fills the whole layout; adapter and layout manager
        // reach it only through the methods below.
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(() -> {
            if (mListener != null) {
                mListener.onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Each condition guards a case: a load already running, a refresh in progress, and
                // a list that can still scroll down, since canScrollVertically(1) is false only at
                // the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mListener != null && !mLoadingMore
                        && !isRefreshing() && !recyclerView.canScrollVertically(1)) {
                    mLoadingMore = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setOnRefreshAndLoadMoreListener(OnRefreshAndLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * Passing true also blocks load-more, as if a load were running.
     */
    public void setLoadMore(boolean loadMore) {
        mLoadingMore = loadMore;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Adds rather than replaces, so the load-more listener stays in place.
     */
    public void setOnScrollChangeListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }
}
