/*
 * A LinearLayoutManager whose smooth scroll to a position ends sooner over long distances. It caps
 * the distance used to time the scroll, while finding the scroll direction is still left to the
 * manager's own computeScrollVectorForPosition.
 */
package cn.sl.lib_base.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class LinearLayoutFastManager extends LinearLayoutManager {
    /**
     * Reference to this manager, so the anonymous scroller below can call the manager's
     * computeScrollVectorForPosition.
     */
    private LinearLayoutFastManager mLinearLayoutFastManager = this;
    public LinearLayoutFastManager(Context context) {
        super(context);
    }

    public LinearLayoutFastManager(FragmentActivity activity, int orientation, boolean reverseLayout) {
        super(activity, orientation, reverseLayout);
    }

    public LinearLayoutFastManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    // Any dx above 100 px is timed as if it were 100, so a 2000 px move gets the
                    // same duration as a 100 px one.
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // 按最多100的距离计算滑动时间，使长距离滑动更快
                        return super.calculateTimeForScrolling(dx > 100 ? 100 : dx);
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return mLinearLayoutFastManager.computeScrollVectorForPosition(targetPosition);
                    }

                };
        // The target must be set before startSmoothScroll, which then begins scrolling toward it.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
