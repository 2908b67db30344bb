package cn.calrevan.artclient.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.detail.Pages;
import cn.calrevan.artclient.utils.PreferenceUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseChatFragment;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.Robolectric;

/** What the messages tests share: a device whose chat service is new, a log-in as the older log-in does it, the chat screen's input. */
final class Chats {

    private Chats() {
    }

    /** The chat service of a new process: no one logged in, no conversations (its groups' members are the server's). */
    static void newDevice() throws Exception {
        OldScreens.chatLoggedOut();
        clear(EMChatManager.getInstance(), "conversations");
        EMChatManager.getInstance().getChatOptions().setReceiveNotNoifyGroup(null);
    }

    private static void clear(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((Map<?, ?>) f.get(owner)).clear();
    }

    /** Logs the user in on the server and, with the user id as chat name, to the chat service (LoginActivity's steps). */
    static void logIn(int userId) {
        OldScreens.chatLoggedOut();
        Harness.logIn(userId);
        EMChatManager.getInstance().login(String.valueOf(userId), "pw", new EMCallBack() {
            public void onSuccess() {
                PreferenceUtils.setBoolean("EM_IS_LOGINED", true);
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** The older hub, on whose message tab the messages screen opens. */
    static MainActivity hub() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MessageActivity messages() throws Exception {
        Harness.tap(hub(), cn.calrevan.artclient.R.id.rl_tab_message);
        return Harness.follow();
    }

    /** Types the text in the chat's input and taps send. */
    static void send(ChatActivity chat, String text) {
        View root = OldScreens.fragment(chat, EaseChatFragment.class, null, 0).getView();
        ((EditText) ((ViewGroup) ((ViewGroup) root).getChildAt(1)).getChildAt(0)).setText(text);
        Harness.tap(Pages.find(root, "发送"));
    }

    /** The chat's message list. */
    static ListView shown(ChatActivity chat) {
        return (ListView) ((ViewGroup) OldScreens.fragment(chat, EaseChatFragment.class, null, 0).getView()).getChildAt(0);
    }

    /** The text of row position of a list of two-line rows. */
    static String row(ListView list, int position, int line) {
        View row = list.getAdapter().getView(position, null, list);
        return String.valueOf(((android.widget.TextView) row.findViewById(line)).getText());
    }
}
