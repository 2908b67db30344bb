package cn.calrevan.artclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the host does for the app under Robolectric: a fresh process per test (ARouter's tables
 * registered as its build plugin registers them, since there is no dex to scan), the server
 * stand-in reached through the JVM's HTTP proxy setting, and activities started as the system
 * starts them.
 */
public final class Harness {

    private static StubServer server;

    private Harness() {
    }

    /** Call first in each test: resets the server's data and the app's routes. */
    public static StubServer boot() throws Exception {
        if (server == null) {
            server = new StubServer();
        }
        server.store.reset();
        server.requests.clear();
        // a new process has no subscribers or sticky events from the last one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // nor receivers of its local broadcasts
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // nor picture loads whose answer was posted to the last one's main looper, which never ends them
        Method pictures = Glide.class.getDeclaredMethod("tearDown");
        pictures.setAccessible(true);
        pictures.invoke(null);
        // nor screens listening to the downloads
        Field updaters = FileDownloadManager.class.getDeclaredField("mUpdaterList");
        updaters.setAccessible(true);
        ((List<?>) updaters.get(FileDownloadManager.Companion.getImpl())).clear();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        System.setProperty("javax.net.ssl.trustStore", StubServer.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "stubserver");
        registerRoutes(RuntimeEnvironment.getApplication());
        createProviders(RuntimeEnvironment.getApplication());
        return server;
    }

    /** What Android does as the process starts: it creates each content provider of the manifest. */
    @SuppressWarnings("unchecked")
    private static void createProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    private static void registerRoutes(Application app) throws Exception {
        // ARouter keeps static state; each test is a new process for the app, so start it anew.
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        if (hasInit.getBoolean(null)) {
            Class<?> inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
            Field innerInit = inner.getDeclaredField("hasInit");
            innerInit.setAccessible(true);
            innerInit.setBoolean(null, false);
            hasInit.setBoolean(null, false);
            Method suspend = LogisticsCenter.class.getDeclaredMethod("suspend");
            suspend.invoke(null);
            ARouter.init(app);
        }
        Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
        register.setAccessible(true);
        URL tables = Harness.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
        for (String name : new File(tables.toURI()).list()) {
            if (name.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$[^$]+\\.class")) {
                register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
            }
        }
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
    }

    /** Logs the seed user in on this device as the log-in screens do (MasterUser) and on the server. */
    public static void logIn(int userId) {
        JsonObject user = server.store.find("users", "id", userId);
        MasterUser.setUserToken(server.store.logIn(user));
        MasterUser.setUserId(userId);
        MasterUser.setOpenId(user.get("openid").getAsInt());
        MasterUser.setUserName(user.get("username").getAsString());
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the app asked the system to start, or null. */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() throws ClassNotFoundException {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
