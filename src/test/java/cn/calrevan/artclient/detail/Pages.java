package cn.calrevan.artclient.detail;

import static cn.calrevan.artclient.Harness.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;


import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the detail tests do on a page: open it as its callers do, read, type, tap, answer dialogs. */
public final class Pages {

    private Pages() {
    }

    /** DetailActivity as the lists open it: TYPE, and the work's ID and author in "bundle1". */
    public static DetailActivity detail(int type, int id, int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        bundle.putInt("userId", userId);
        Intent intent = new Intent().putExtra("TYPE", type).putExtra("bundle1", bundle);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    public static String text(Activity page, int id) {
        return String.valueOf(((TextView) page.findViewById(id)).getText());
    }



    /** Types into the field, which has the focus then. */
    public static void type(Activity page, int id, String text) {
        View field = page.findViewById(id);
        field.requestFocus();
        shadowOf(page).setCurrentFocus(field);
        ((TextView) field).setText(text);
    }

    /** The view under root (root included) showing exactly text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the item of the dialog on top that shows text. */
    public static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), text));
    }

    /** Waits for the dialog on top to say text, and for the moment it shows it. */
    public static void afterNotice(String text) {
        Harness.waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void confirm() {
        tap(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

}
