package cn.sl.module_main_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.StubServer;

/** What the main page tests do: open the page, tap, and see which screen the app asked for. */
final class Screens {

    private Screens() {
    }

    static MainPageActivity openMainPage() throws Exception {
        Lost.register();
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        return Harness.follow();
    }


    /** Waits for the request and a little longer, so that its answer has been handled. */
    static void answered(StubServer server, String request) {
        Harness.waitUntil(() -> server.requests.contains(request));
        long end = System.currentTimeMillis() + 500;
        Harness.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** A finger's tap: down and up on the spot (views that read touches rather than clicks). */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The extras of the screen the app asked for last, which must be the one at path: started, or,
     * in a build without that screen's module, lost by ARouter.
     */
    static Bundle asked(String path) {
        Intent started = Harness.nextStarted();
        if (started != null) {
            Postcard postcard = ARouter.getInstance().build(path);
            LogisticsCenter.completion(postcard);
            assertEquals(postcard.getDestination().getName(), started.getComponent().getClassName());
            return started.getExtras() == null ? new Bundle() : started.getExtras();
        }
        assertNotNull("no screen was asked for", Lost.last);
        assertEquals(path, Lost.last.getPath());
        return Lost.last.getExtras();
    }

    /** ARouter's fallback for a path it has no route for: remembers the postcard. */
    public static class Lost implements DegradeService {
        static Postcard last;

        @Override
        public void onLost(Context context, Postcard postcard) {
            last = postcard;
        }

        @Override
        public void init(Context context) {
        }

        @SuppressWarnings("unchecked")
        static void register() throws Exception {
            last = null;
            RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, Lost.class, "/mainPageTest/lost", "mainPageTest", null, -1, Integer.MIN_VALUE);
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            for (String name : new String[]{"providersIndex", "routes"}) {
                Field field = warehouse.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<String, RouteMeta>) field.get(null)).put(name.equals("routes") ? meta.getPath() : DegradeService.class.getName(), meta);
            }
        }
    }
}
