// Stand-in for the BasePopup library (not served by the registry): only the members this app calls.
package razerdp.basepopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup whose content comes from onCreateContentView. It shows below an anchor view, moved
 * sideways by the x offset, and closes on a touch outside it.
 */
public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private int mOffsetX;

    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public abstract View onCreateContentView();

    public View createPopupById(@LayoutRes int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(@IdRes int id) {
        return mContentView.findViewById(id);
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    /**
     * The width of the content, measured if it has not been laid out yet.
     */
    public int getWidth() {
        if (mContentView.getWidth() > 0) {
            return mContentView.getWidth();
        }
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return mContentView.getMeasuredWidth();
    }

    public void showPopupWindow(View anchorView) {
        mPopupWindow.showAsDropDown(anchorView, mOffsetX, 0);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
