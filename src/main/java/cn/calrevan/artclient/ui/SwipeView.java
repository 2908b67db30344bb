/*
 * Makes a row slide sideways under the finger: the top (last) child moves by translation while the
 * children below stay put, and letting go snaps it open or shut. onInterceptTouchEvent takes over
 * the gesture once the finger moves sideways beyond the touch slop. onTouchEvent then drags the
 * content within the range, and open, close or fastClose settle it and set mStatus, which the
 * listener hears about.
 */
package cn.calrevan.artclient.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose last child (its content) slides left to show the children under it (a delete button
 * at the right edge). Let go past half the way it opens, else it closes; the listener hears each.
 */
public class SwipeView extends FrameLayout {

    public enum SwipeStatus {
        Open, Close, Swiping
    }

    public interface OnSwipeStatusChangeListener {
        void onOpen(SwipeView swipeView);

        void onClose(SwipeView swipeView);

        void onSwiping(SwipeView swipeView);
    }

    private final int mTouchSlop;
    private SwipeStatus mStatus = SwipeStatus.Close;
    private OnSwipeStatusChangeListener mListener;
    private float mDownX;
    private float mStartX;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        mListener = listener;
    }

    public SwipeStatus getCurrentStatuse() {
        return mStatus;
    }

    private View content() {
        // The content is the child drawn on top, so it must be added last in the layout.
        return getChildAt(getChildCount() - 1);
    }

    /** How far the content slides: the width of the first child under it. */
    private int range() {
        // With a single child there is nothing to uncover, so the range is 0 and the row cannot
        // slide; a 200 px wide button gives a range of 200.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            // The drag starts from where the content already is, so an open row at -range can be
            // dragged back from there.
            mStartX = content().getTranslationX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped between -range and 0: with range 200, start 0 and a 250 px drag left,
                // the content stops at -200, and a drag right stays at 0.
                content().setTranslationX(Math.max(-range(), Math.min(0, mStartX + ev.getX() - mDownX)));
                if (mStatus != SwipeStatus.Swiping) {
                    mStatus = SwipeStatus.Swiping;
                    if (mListener != null) {
                        mListener.onSwiping(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With range 200, letting go at -101 opens and at -100 closes.
                if (content().getTranslationX() < -range() / 2f) {
                    open();
                } else {
                    close();
                }
                break;
        }
        return true;
    }

    public void open() {
        content().animate().translationX(-range());
        mStatus = SwipeStatus.Open;
        if (mListener != null) {
            mListener.onOpen(this);
        }
    }

    public void close() {
        content().animate().translationX(0);
        closed();
    }

    /** Closes at once, as a row shown again for another item must. */
    public void fastClose() {
        // Cancels any running open or close animation first, which would otherwise keep moving the
        // content after the reset.
        content().animate().cancel();
        content().setTranslationX(0);
        if (mStatus != SwipeStatus.Close) {
            closed();
        }
    }

    private void closed() {
        mStatus = SwipeStatus.Close;
        if (mListener != null) {
            mListener.onClose(this);
        }
    }
}
