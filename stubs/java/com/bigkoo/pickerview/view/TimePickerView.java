// Stand-in for the Android-PickerView library (not served by the registry): a date picker in a dialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/** The platform's DatePicker within the range; the submit button hands the chosen day to the listener. */
public class TimePickerView {

    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        DatePicker picker = new DatePicker(options.context);
        if (options.startDate != null) {
            picker.setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            picker.setMaxDate(options.endDate.getTimeInMillis());
        }
        picker.updateDate(options.date.get(Calendar.YEAR), options.date.get(Calendar.MONTH), options.date.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(options.context)
                .setView(picker)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, (dialog, which) -> {
                    Calendar chosen = Calendar.getInstance();
                    chosen.clear();
                    chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    options.listener.onTimeSelect(chosen.getTime(), picker);
                })
                .show();
    }
}
