/*
 * Shows a NumberPicker of years in an alert dialog and writes the confirmed year into the target
 * view, followed by 年. getDataPick builds the dialog and must run before setCancelable,
 * setCanceledOnTouchOutside or show, which all use the dialog field.
 */
package cn.calrevan.artclient.ui.wheelview;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Picks a year on a wheel and writes it into the target view as "2019年".
 */
public class YearDialog {

    private final Context context;
    private final TextView target;
    /**
     * Null until getDataPick runs.
     */
    private AlertDialog dialog;

    public YearDialog(Context context, TextView target) {
        this.context = context;
        this.target = target;
    }

    /** Builds the dialog: the years up to this one, this year first. */
    public YearDialog getDataPick() {
        final NumberPicker wheel = new NumberPicker(context);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The range runs from 1900 to the current year and starts on the current year, so no
        // future year can be picked.
        wheel.setMinValue(1900);
        wheel.setMaxValue(thisYear);
        wheel.setValue(thisYear);
        dialog = new AlertDialog.Builder(context)
                .setView(wheel)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the confirm button writes; cancelling or dismissing leaves the view
                        // as it was.
                        target.setText(wheel.getValue() + "年");
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        return this;
    }

    public YearDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public YearDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
