package cn.sl.module_account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** What the account tests do on a screen: type, tap, read the SMS the server stand-in keeps. */
final class Screens {

    private Screens() {
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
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

    /**
     * A screen of a module outside this build (whose route table is not here) answers at its path
     * as a plain activity, so that a test sees the extras it was asked with.
     */
    @SuppressWarnings("unchecked")
    static void routeOutsideBuild(String path) throws Exception {
        String group = path.split("/")[1];
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Field groups = warehouse.getDeclaredField("groupsIndex");
        Field routes = warehouse.getDeclaredField("routes");
        groups.setAccessible(true);
        routes.setAccessible(true);
        if (!((Map<String, ?>) groups.get(null)).containsKey(group)) {
            ((Map<String, RouteMeta>) routes.get(null)).put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, group, null, -1, Integer.MIN_VALUE));
        }
    }
}
