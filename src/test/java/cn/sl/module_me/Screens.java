package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;

import com.alibaba.android.arouter.launcher.ARouter;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the me tests do: open a screen from the main page's tabs as the user does, read, tap. */
final class Screens {

    private Screens() {
    }

    static Activity mainPage() throws Exception {
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        return Harness.follow();
    }

    /** The screen that a row of the mine tab opens. */
    static <T extends Activity> T fromMineTab(int row) throws Exception {
        Activity page = mainPage();
        tap(page, R.id.fl_my);
        tap(page, row);
        return Harness.follow();
    }

    /** The screen that an entry of the study tab's menu opens. */
    static <T extends Activity> T fromStudyMenu(int entry) throws Exception {
        Activity page = mainPage();
        tap(page, R.id.fl_study);
        tap(page, R.id.menuView);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
        return Harness.follow();
    }

    /** The view of the list's row at position, once the list has it and is laid out. */
    static View row(RecyclerView list, int position) {
        Harness.waitUntil(() -> list.getAdapter().getItemCount() > position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    /** The view under root (root included) showing exactly text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root (root included) of the type, or null. */
    static View first(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the item of the dialog on top that shows text. */
    static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), text));
    }

    /** Taps the confirm button of the dialog fragment shown under the tag. */
    static void confirm(AppCompatActivity screen, String tag) {
        tap(screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.dialogConfirmTV));
    }
}
