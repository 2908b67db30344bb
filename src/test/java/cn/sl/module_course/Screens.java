package cn.sl.module_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;

import com.alibaba.android.arouter.facade.Postcard;

import stubserver.StubServer;

/** What the course tests do: open a screen by its route, find its dialogs, see what it asked for. */
final class Screens {

    private Screens() {
    }

    /** Asks for the screen as the program does and starts it as the system would. */
    static <T extends Activity> T open(Postcard postcard) throws Exception {
        postcard.navigation();
        return Harness.follow();
    }

    /** Waits for the request and a little longer, so that its answer has been handled. */
    static void answered(StubServer server, String request) {
        Harness.waitUntil(() -> server.requests.contains(request));
        long end = System.currentTimeMillis() + 300;
        Harness.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The dialog fragment shown under the tag, once it is there. */
    static DialogFragment dialog(FragmentActivity screen, String tag) {
        Harness.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the confirm button of the CommonDialogFragment shown under the tag. */
    static void confirm(FragmentActivity screen, String tag) {
        Harness.tap(dialog(screen, tag).getView().findViewById(R.id.dialogConfirmTV));
    }

    /** The next screen asked for; a screen of this module must be the given class. */
    static Intent asked(Class<?> screen) {
        Intent started = Harness.nextStarted();
        assertNotNull("no screen was asked for", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static void showTab(Activity screen, int pager, int tab) {
        ((ViewPager) screen.findViewById(pager)).setCurrentItem(tab, false);
        Harness.waitUntil(() -> true);
    }
}
