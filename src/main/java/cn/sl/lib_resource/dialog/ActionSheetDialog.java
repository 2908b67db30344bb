/*
 * Builds a bottom-anchored dialog of tappable text rows, used in a fixed order: the constructor,
 * then builder() to inflate the layout and create the dialog, then addSheetItem and show(). The
 * items live in mSheetItemList, while mDialog and mSheetItemLayout are set only by builder().
 * setCancelable, setCanceledOnTouchOutside and show() all use those two fields, so calling any of
 * them before builder() throws NullPointerException. Each show() rebuilds the rows from the
 * current list, so items added after an earlier show() appear on the next one.
 */
package cn.sl.lib_resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sl.lib_resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of items with a cancel row. Items may be added before or after builder(); they are
 * laid out on show(), and a tap reports the item's 1-based position.
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        Blue, Red
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context mContext;
    private final List<SheetItem> mSheetItemList = new ArrayList<>();
    private Dialog mDialog;
    private LinearLayout mSheetItemLayout;

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_action_sheet_dialog, null);
        mSheetItemLayout = view.findViewById(R.id.sheetItemLayout);
        // The cancel row dismisses the dialog without calling any item listener.
        view.findViewById(R.id.sheetCancelTV).setOnClickListener(v -> mDialog.dismiss());

        mDialog = new Dialog(mContext, R.style.action_sheet_dialog_style);
        mDialog.setContentView(view);
        // If the window is null, its gravity and size are left unchanged.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full screen width, with the height fitted to the rows.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        mSheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Empties only the list; rows already laid out stay until the next show() rebuilds them.
     */
    public void clear() {
        mSheetItemList.clear();
    }

    public void show() {
        // Clearing first keeps a second show() from adding every row again.
        mSheetItemLayout.removeAllViews();
        // 48dp converted to pixels, e.g. 144 px on a screen of density 3.0; the cast drops any
        // fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < mSheetItemList.size(); i++) {
            SheetItem item = mSheetItemList.get(i);
            // Positions are 1-based, so the third item reports 3.
            final int which = i + 1;
            TextView textView = new TextView(mContext);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setGravity(Gravity.CENTER);
            // Red picks color_e8320d; Blue and a null color both fall through to the blue
            // resource.
            textView.setTextColor(ContextCompat.getColor(mContext,
                    item.color == SheetItemColor.Red ? R.color.color_e8320d : R.color.lib_resource_sheet_blue));
            textView.setOnClickListener(v -> {
                if (item.listener != null) {
                    // The listener runs before the dismiss, and a row with a null listener still
                    // dismisses the dialog.
                    item.listener.onClick(which);
                }
                mDialog.dismiss();
            });
            mSheetItemLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        mDialog.show();
    }
}
