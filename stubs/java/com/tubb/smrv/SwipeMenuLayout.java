// Stand-in for the swipemenu-recyclerview library (not served by the registry): only the members this app calls.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tubb.smrv.listener.SwipeSwitchListener;

/**
 * A row of two children: the content (first) and its menu (second). The menu is hidden until a
 * swipe to the left opens it; one to the right closes it, and a tap that is no swipe clicks the row.
 */
public abstract class SwipeMenuLayout extends FrameLayout {

    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    private SwipeSwitchListener mSwipeListener;
    private float mDownX;
    private float mDownY;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getMenuView().setVisibility(GONE);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
    }

    public void setSwipeListener(SwipeSwitchListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    private boolean isMenuOpen() {
        return getMenuView().getVisibility() == VISIBLE;
    }

    private void openMenu() {
        if (isMenuOpen()) {
            return;
        }
        if (mSwipeListener != null) {
            mSwipeListener.beginMenuOpened(this);
        }
        getMenuView().setVisibility(VISIBLE);
        if (mSwipeListener != null) {
            mSwipeListener.endMenuOpened(this);
        }
    }

    /**
     * The menu is shown or hidden at once here, with no animation; the library's smoothCloseMenu
     * scrolls the menu closed instead.
     */
    public void smoothCloseMenu() {
        if (!isMenuOpen()) {
            return;
        }
        if (mSwipeListener != null) {
            mSwipeListener.beginMenuClosed(this);
        }
        getMenuView().setVisibility(GONE);
        if (mSwipeListener != null) {
            mSwipeListener.endMenuClosed(this);
        }
    }

    private View getMenuView() {
        return getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - mDownX;
            return mSwipeEnable && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (!mSwipeEnable || Math.abs(dx) <= mTouchSlop) {
                performClick();
            } else if (dx < 0) {
                openMenu();
            } else {
                smoothCloseMenu();
            }
        }
        return true;
    }
}
