/*
 * Shows a popup built from layout_tab_study_pop_window and forwards clicks on its collection,
 * cache and browse-history rows to one registered OnClickListener. initViews must run after the
 * content view exists, because it finds the rows with findViewById. The listener can be set before
 * or after that, since each click reads the field when it happens and does nothing while it is
 * null.
 */
package cn.sl.lib_resource.popWindow;

import android.content.Context;
import android.view.View;

import cn.sl.lib_resource.R;

import razerdp.basepopup.BasePopupWindow;

public class TabStudyPopWindow extends BasePopupWindow {
    private OnClickListener onClickListener;

    public TabStudyPopWindow(Context context) {
        super(context);
    }

    //region 接口
    public interface OnClickListener {
        void onClickCollection();

        void onClickCache();

        void onClickHistory();
    }
//endregion

    //region settings
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
    //endregion

    //region initViews
    public void initViews() {
        View myCollectionLayout = findViewById(R.id.myCollectionLayout);
        View myCacheLayout = findViewById(R.id.myCacheLayout);
        View myBrowseHistoryLayout = findViewById(R.id.myBrowseHistoryLayout);

        myCollectionLayout.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClickCollection();
        });

        myCacheLayout.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClickCache();
        });

        myBrowseHistoryLayout.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClickHistory();
        });
    }
//endregion

    //region 覆写Override
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.layout_tab_study_pop_window);
    }

    @Override
    public void showPopupWindow(View v) {
        // Shifts the popup left by the width getWidth reports, relative to where the base class
        // would place it for anchor v.
        setOffsetX(-getWidth());
        super.showPopupWindow(v);
    }
    //endregion
}
