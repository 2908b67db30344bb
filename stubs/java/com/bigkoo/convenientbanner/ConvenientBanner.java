// Stand-in for the ConvenientBanner library (not served by the registry): only the members this app calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.Collections;
import java.util.List;

/**
 * Banner that pages through a data list one full-width page at a time, optionally in a loop and
 * turning by itself. The list is kept by reference: after changing it call notifyDataSetChanged.
 */
public class ConvenientBanner<T> extends FrameLayout {

    /** A looping banner repeats its list this many times, starting in the middle. */
    private static final int LOOP_REPEAT = 300;

    private final RecyclerView mPager;
    private final LinearLayoutManager mLayoutManager;
    private final PageAdapter mAdapter = new PageAdapter();
    private CBViewHolderCreator mCreator;
    private List<T> mData = Collections.emptyList();
    private boolean mCanLoop = true;
    private boolean mTurning;
    private long mTurningTime;
    private int mSelectedIndex = -1;
    private OnItemClickListener mOnItemClickListener;
    private OnPageChangeListener mOnPageChangeListener;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getItemCount();
            if (!mTurning || count < 2) {
                return;
            }
            int next = mLayoutManager.findFirstVisibleItemPosition() + 1;
            mPager.smoothScrollToPosition(next < count ? next : 0);
            postDelayed(this, mTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mPager.setLayoutManager(mLayoutManager);
        mPager.setAdapter(mAdapter);
        new PagerSnapHelper().attachToRecyclerView(mPager);
        mPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dispatchSelected();
                }
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> data) {
        mCreator = holderCreator;
        mData = data;
        resetPosition();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        resetPosition();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
        return this;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (mLayoutManager.findFirstVisibleItemPosition() >= mAdapter.getItemCount()) {
            resetPosition();
        }
    }

    /**
     * Touching the banner does not pause turning in this stub, unlike ConvenientBanner, which
     * stops turning while a finger is down and starts it again when the finger lifts.
     */
    public ConvenientBanner<T> startTurning(long turningTime) {
        stopTurning();
        mTurning = true;
        mTurningTime = turningTime;
        postDelayed(mTurnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }

    public boolean isTurning() {
        return mTurning;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, mTurningTime);
        }
    }

    private boolean isLooping() {
        return mCanLoop && mData.size() > 1;
    }

    private void resetPosition() {
        mAdapter.notifyDataSetChanged();
        mSelectedIndex = -1;
        mLayoutManager.scrollToPosition(isLooping() ? mData.size() * (LOOP_REPEAT / 2) : 0);
        if (!mData.isEmpty()) {
            post(this::dispatchSelected);
        }
    }

    private void dispatchSelected() {
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || mData.isEmpty()) {
            return;
        }
        int index = position % mData.size();
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(index);
            }
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder<T>> {

        @Override
        public int getItemCount() {
            return isLooping() ? mData.size() * LOOP_REPEAT : mData.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Holder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mCreator.getLayoutId(), parent, false);
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            return mCreator.createHolder(view);
        }

        @Override
        public void onBindViewHolder(Holder<T> holder, int position) {
            final int index = position % mData.size();
            holder.updateUI(mData.get(index));
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(index);
                }
            });
        }
    }
}
