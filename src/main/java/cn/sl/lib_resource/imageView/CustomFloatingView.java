/*
 * A draggable ImageView that moves with the finger inside its parent and, when released after a
 * drag, slides horizontally to the nearer side edge. A press released without dragging counts as a
 * click and goes to the registered listener. On each press it records the parent's measured size
 * and window top, and the move and release steps use those numbers to bound the position and pick
 * the edge. Movement uses raw coordinates, with the previous touch point kept in fields so each
 * move applies only the step since the last accepted event.
 */
package cn.sl.lib_resource.imageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 悬浮球
 */
@SuppressLint("AppCompatCustomView")
public class CustomFloatingView extends ImageView {
    private final String TAG = CustomFloatingView.class.getSimpleName();

    /**
     * Updated on press and after each applied move, but not for rejected points.
     */
    private float mLastRawX, mLastRawY;//上次触摸的位置

    /**
     * Fixed origin for the drag threshold during one gesture.
     */
    private float mDownRawX, mDownRawY;//按下的位置

    private boolean isDrag = false;//否是拖拽

    /**
     * Captured from the parent at each ACTION_DOWN and not refreshed during a gesture, so they
     * stay 0 until the first press.
     */
    private int mRootMeasuredWidth = 0,//父布局宽
            mRootMeasuredHeight = 0,//父布局高
            mRootTopY = 0;//父布局顶部在窗口中的Y坐标

    /**
     * 点击监听
     */
    private OnFloatViewClickListener mClickListener = null;

    public CustomFloatingView(Context context) {
        super(context);
    }

    public CustomFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomFloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置点击监听
     */
    public void setOnFloatClickListener(OnFloatViewClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface OnFloatViewClickListener {
        void onClick(CustomFloatingView floatView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The result of super is ignored and true is always returned, so the parent keeps sending
        // this view the rest of the gesture.
        super.dispatchTouchEvent(ev);
        return true;

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float mRawX = event.getRawX();
        float mRawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as a tap and becomes a drag once the touch is 2 px from the press.
                isDrag = false;
                mLastRawX = mRawX;
                mLastRawY = mRawY;
                mDownRawX = mRawX;
                mDownRawY = mRawY;

                //RootView在ACTION_DOWN时就可以获取宽高
                ViewGroup mRootView = (ViewGroup) getParent();
                // mRootTopY is the parent's top in window coordinates, and the move step compares
                // raw Y against it.
                if (mRootView != null) {
                    int[] loc = new int[2];
                    mRootView.getLocationInWindow(loc);
                    mRootMeasuredHeight = mRootView.getMeasuredHeight();
                    mRootMeasuredWidth = mRootView.getMeasuredWidth();
                    mRootTopY = loc[1];
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap calls the listener, while a drag snaps to a side edge instead, so a drag
                // never counts as a click.
                if (isDrag) {
                    Log.e(TAG, "拖拽");
                    // The integer division truncates before the float conversion; for example,
                    // width 1081 gives 540.0, and a last X at or left of it goes to the left edge.
                    float mRootCenterX = mRootMeasuredWidth / 2;
                    if (mLastRawX <= mRootCenterX) {
                        animate().setDuration(200).x(0).start();
                    } else {
                        // The right edge is parent width minus own width, for example 1080 - 150 =
                        // 930. Only x is animated, so the vertical position stays where the drag
                        // left it.
                        animate().setDuration(200).x(mRootMeasuredWidth - getWidth()).start();
                    }
                } else {
                    Log.e(TAG, "单击");
                    if (mClickListener != null) {
                        mClickListener.onClick(CustomFloatingView.this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Points outside the parent's recorded box are consumed and ignored. Since
                // mLastRawX/Y are not updated, the next accepted point's delta covers the whole
                // skipped stretch.
                if (mRawX < 0 || mRawX > mRootMeasuredWidth //认定为异常点。
                        || mRawY < mRootTopY || mRawY > mRootMeasuredHeight + mRootTopY) {
                    return true;
                }

                float mDeltaX = mRawX - mLastRawX;//每次移动的距离
                float mDeltaY = mRawY - mLastRawY;

                // The 2 px test uses the distance from the press, so slow moves add up. Once set,
                // drag stays on until the next press.
                if (!isDrag) {
                    float mDownDeltaX = mRawX - mDownRawX;
                    float mDownDeltaY = mRawY - mDownRawY;
                    double mDisplace = Math.sqrt(mDownDeltaX * mDownDeltaX + mDownDeltaY * mDownDeltaY);//滑动距离
                    if (mDisplace < 2) {
                        isDrag = false;
                    } else {
                        isDrag = true;
                    }
                }

                // The new position is the current x/y plus the finger's step since the last event,
                // so the view keeps its offset from the finger instead of jumping to it. This also
                // happens before the drag threshold is passed.
                float mTranslationX = getX() + mDeltaX;//getX是相对于父控件的位置。
                float mTranslationY = getY() + mDeltaY;

                // These bounds keep the whole view inside the parent; for example, a parent 1080
                // wide and a view 150 wide allow x from 0 to 930.
                float mMaxTranslationX = mRootMeasuredWidth - getWidth();//减掉自己的宽高
                float mMaxTranslationY = mRootMeasuredHeight - getHeight();

                if (mTranslationX < 0) mTranslationX = 0;
                else if (mTranslationX > mMaxTranslationX) mTranslationX = mMaxTranslationX;

                if (mTranslationY < 0) mTranslationY = 0;
                else if (mTranslationY > mMaxTranslationY) mTranslationY = mMaxTranslationY;

                setX(mTranslationX);
                setY(mTranslationY);
                //注意：将上次触摸的值重置
                mLastRawX = mRawX;
                mLastRawY = mRawY;
                break;
        }
        return true;
    }

}
