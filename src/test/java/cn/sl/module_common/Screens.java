package cn.sl.module_common;

import static cn.calrevan.artclient.Harness.tap;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;

/** What the common module's tests do on a screen: read, find by text, tap rows and dialogs. */
final class Screens {

    private Screens() {
    }

    static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }

    /** The view under root (root included) showing exactly text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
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

    /** The row of the list at position, once the list shows it. */
    static View row(RecyclerView list, int position) {
        Harness.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog shown with the tag, once it shows. */
    static DialogFragment dialog(FragmentActivity screen, String tag) {
        Harness.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the button of the dialog shown with the tag that says text. */
    static void answer(FragmentActivity screen, String tag, String text) {
        tap(find(dialog(screen, tag).getDialog().getWindow().getDecorView(), text));
    }
}
