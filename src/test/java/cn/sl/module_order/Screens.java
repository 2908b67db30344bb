package cn.sl.module_order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.module_order.business.confirmOrderNew.activity.ConfirmOrderNewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** What the order tests do: open the confirm page as a course page does, read a screen's texts. */
final class Screens {

    private Screens() {
    }

    /** The confirm page for the courses, opened as the course pages open it, once it shows its prices. */
    static ConfirmOrderNewActivity confirm(Integer... courses) throws Exception {
        RouterUtil.toNewConfirmOrder(new ArrayList<>(Arrays.asList(courses)));
        ConfirmOrderNewActivity page = Harness.follow();
        Harness.waitUntil(() -> text(page, R.id.id_tv_total_price).length() > 0);
        return page;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity screen, int id) {
        View view = screen.findViewById(id);
        return view != null && view.isShown();
    }

    /** The view of the dialog fragment shown under the tag, once it is there. */
    static View dialog(FragmentActivity screen, String tag) {
        Harness.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Lets the screen settle: the main looper runs a little longer. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Hands the result of a screen started for a result back to the one that started it, as the system does. */
    static void giveResult(Activity to, Intent asked, Activity from) {
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
