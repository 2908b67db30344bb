// Stand-in for the Android-PickerView library (not served by the registry): only the date format this app reads.
package com.bigkoo.pickerview.view;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class WheelTime {
    /** Format of the date-times the picker reads and writes, e.g. "2019-05-01 18:30:00". */
    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
