package cn.sl.module_account;


import android.app.Activity;
import android.widget.TextView;



import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the account tests do on a screen: type, tap, read the SMS the server stand-in keeps. */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }



    /** The code last sent to the phone (the stand-in's SMS is its store). */
    static String sentCode(StubServer server, String phone) {
        return server.store.find("codes", "phone", phone).get("code").getAsString();
    }

    static boolean codeSent(StubServer server, String phone) {
        return server.store.find("codes", "phone", phone) != null && server.store.find("codes", "phone", phone).has("code");
    }

    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

}
