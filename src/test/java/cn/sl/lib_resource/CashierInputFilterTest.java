/*
 * Checks CashierInputFilter by passing one typed string against the text already in the amount
 * field and reading back what the filter lets through. An empty result means the keystroke is
 * refused. The type helper always inserts at the end of the existing text, while the selection
 * test replaces a whole range, so both paths of the filter are exercised.
 */
package cn.sl.lib_resource;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import cn.sl.lib_resource.editText.CashierInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount field of the top-up screen: whole coins up to 100000. */
@RunWith(RobolectricTestRunner.class)
public class CashierInputFilterTest {

    private final CashierInputFilter filter = new CashierInputFilter();

    private String type(String typed, String before) {
        SpannableString dest = new SpannableString(before);
        return filter.filter(typed, 0, typed.length(), dest, before.length(), before.length()).toString();
    }

    @Test
    public void acceptsDigitsUpToTheMaximum() {
        // 1200 followed by 5 makes 12005, which is within the maximum, so the 5 is kept; each
        // later line is refused for a letter, a dot, a digit after a leading 0, going past 100000,
        // or a digit after a dot.
        assertEquals("5", type("5", "1200"));
        assertEquals("", type("a", "12"));
        assertEquals("", type(".", ""));
        assertEquals("", type(new SpannableString(".").toString(), ""));
        assertEquals("", type("5", "0"));
        assertEquals("", type("1", "100000"));
        assertEquals("", type("9", "1."));
    }

    @Test
    public void typingOverASelectionReplacesIt() {
        // Replacing all of 99999 with 5 leaves just 5, so it is accepted; had the 5 been appended,
        // the text would be 999995, which is above the maximum.
        assertEquals("5", filter.filter("5", 0, 1, new SpannableString("99999"), 0, 5).toString());
    }
}
