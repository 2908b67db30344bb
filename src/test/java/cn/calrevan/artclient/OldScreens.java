package cn.calrevan.artclient;

import static cn.calrevan.artclient.detail.Pages.find;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.robolectric.shadows.ShadowDialog;

/** What the older screens' tests read: lists (plain or in a SuperRecyclerView), dialogs, started screens. */
public final class OldScreens {

    private OldScreens() {
    }

    /** The chat log-in of the last test's process ends, as a new process starts without one. */
    public static void chatLoggedOut() {
        EMChatManager.getInstance().logout(new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The RecyclerView of the id under root, itself or inside its SuperRecyclerView. */
    public static RecyclerView list(View root, int id) {
        View view = root.findViewById(id);
        while (!(view instanceof RecyclerView)) {
            view = ((ViewGroup) view).getChildAt(0) instanceof RecyclerView || ((ViewGroup) view).getChildCount() == 1
                    ? ((ViewGroup) view).getChildAt(0) : ((ViewGroup) view).getChildAt(1);
        }
        return (RecyclerView) view;
    }

    /** Waits until the list shows rows rows, and returns it. */
    public static RecyclerView rows(View root, int id, int rows) {
        RecyclerView list = list(root, id);
        Harness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** The row of the list that shows text. */
    public static View row(RecyclerView list, String text) {
        Harness.waitUntil(() -> find(list, text) != null);
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void dialogSays(String text) {
        Harness.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** The first fragment of the type in the activity (whose arguments hold key = value, when key is given). */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, String key, int value) {
        Object[] found = new Object[1];
        Harness.waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null
                        && (key == null || fragment.getArguments().getInt(key) == value)) {
                    found[0] = fragment;
                    return true;
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Waits for the next screen the app starts. */
    public static Intent started() {
        Intent[] next = new Intent[1];
        Harness.waitUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }
}
