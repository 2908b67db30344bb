/*
 * Boots the app from a launcher intent, follows the splash to the next screen, then taps that
 * screen's four tab buttons in turn. After each step it waits for server traffic to stop, draws
 * the window's decor view into a bitmap saved as a numbered PNG, and prints every visible
 * non-empty text. The shot field numbers the files across the run. Harness.boot must come before
 * the launch so that the proxy settings and routes are in place.
 */
package cn.calrevan.artclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.business.splash.activity.AppStartupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start command (see README): launches the app as the home screen does, with the server
 * stand-in up, follows the start to the main page and through its four tabs, and saves a
 * screenshot of each screen under target/screens with what it shows printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * Counts screenshots; the first saved file is numbered 1.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = Harness.boot();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(AppStartupActivity.class, launch).setup();

        Activity splash = Harness.follow();
        show("splash", splash);
        // peek leaves the intent queued, so the follow() call below still finds it.
        Harness.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity main = Harness.follow();
        settle(server);
        show("main page", main);

        String[] tabs = {"fl_home", "fl_artist", "fl_study", "fl_my"};
        for (String tab : tabs) {
            // Tab ids are looked up by name at run time; for example, fl_study is resolved in the
            // app's own package.
            main.findViewById(main.getResources().getIdentifier(tab, "id", main.getPackageName())).performClick();
            settle(server);
            show("tab " + tab, main);
        }
    }

    /** Lets the screen load: runs the main looper until the server has had no request for a while. */
    private static void settle(StubServer server) throws InterruptedException {
        // -1 matches no request count, so the first pass always restarts the quiet timer; the loop
        // returns once 800 ms pass with the count unchanged.
        int seen = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 800) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (server.requests.size() != seen) {
                seen = server.requests.size();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // At w360dp-h640dp-xhdpi (density 2), a full-screen decor view is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Names run 1-splash.png, 2-main-page.png, 3-tab-fl_home.png and so on.
        File file = new File(dir, String.format("%d-%s.png", ++shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Keeps texts in tree order and prints a repeated text once.
        Set<String> texts = new LinkedHashSet<>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ", " + file + ")");
        System.out.println("   " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, Set<String> texts) {
        // A hidden view ends the walk of its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
