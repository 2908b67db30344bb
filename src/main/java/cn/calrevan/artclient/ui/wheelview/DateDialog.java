/*
 * Opens the platform date picker, preset from the target view's text, and writes the chosen date
 * back into that view. The constructor reads the starting date and builds the dialog once; the
 * setters return this for chaining before show.
 */
package cn.calrevan.artclient.ui.wheelview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date for a text view: the platform's date picker, opened at the view's date (yyyy-MM-dd)
 * or today, writes the chosen one back as yyyy-MM-dd.
 */
public class DateDialog {

    private final DatePickerDialog mDialog;

    public DateDialog(Context context, final TextView textView) {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);
        String shown = textView.getText().toString();
        // Only an exact yyyy-MM-dd text is read: "2019-03-07" opens at year 2019, month index 2,
        // day 7, and anything else starts at today.
        if (shown.matches("\\d{4}-\\d{2}-\\d{2}")) {
            year = Integer.parseInt(shown.substring(0, 4));
            month = Integer.parseInt(shown.substring(5, 7)) - 1;
            day = Integer.parseInt(shown.substring(8, 10));
        }
        // The picker counts months from 0, so m + 1 is written: March comes back as m = 2 and is
        // shown as 03.
        mDialog = new DatePickerDialog(context, (view, y, m, d) ->
                textView.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)), year, month, day);
    }

    public DateDialog getDataPick() {
        return this;
    }

    public DateDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public DateDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
