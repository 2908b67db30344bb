/*
 * Each test builds a splash, lets the main looper run until the app asks for its next screen, and
 * checks that this screen is the main page. The cached picture URL in MasterUser decides the path.
 * With no URL cached, the splash goes on at once and caches the server's picture. With one cached,
 * it shows the picture with a skippable countdown and a tappable link. Tests edit the server's
 * splash object to give a link or a broken picture, and boot resets it before each test.
 */
package cn.calrevan.artclient.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.business.splash.activity.AppStartupActivity;
import cn.calrevan.artclient.business.splash.activity.SplashActivity;
import cn.calrevan.artclient.business.splash.activity.SplashAdActivity;
import cn.sl.lib_base.user.MasterUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The splash: the start-up picture from the server, shown from the second start on, then the main page. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Compared as a class name, the form in which the started intent's component carries it.
     */
    private static final String MAIN_PAGE = "cn.sl.module_main_page.activity.MainPageActivity";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    private Intent waitForNextScreen() {
        Intent[] next = new Intent[1];
        // nextStarted consumes the intent it returns, so each call sees a new screen or null.
        Harness.waitUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void theLauncherOpensTheSplashAndThenTheMainPage() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(AppStartupActivity.class, launch).setup();
        assertTrue(Harness.follow() instanceof SplashActivity);
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void firstStartRemembersThePictureAndOpensTheMainPage() {
        // No picture is cached here, so the splash goes on at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
        assertEquals("http://img.artapp.example/splash.png", MasterUser.getCacheSplashPicUrl());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nextStartShowsThePictureAndSkipGoesOn() {
        MasterUser.setCacheSplashPicUrl("http://img.artapp.example/splash.png");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View picture = splash.findViewById(R.id.splashImageLayout);
        Harness.waitUntil(() -> picture.getVisibility() == View.VISIBLE);
        // The countdown text doubles as the skip button.
        splash.findViewById(R.id.splashCountDownTV).performClick();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void tappingThePictureOpensItsPageAndLeavingItOpensTheMainPage() throws Exception {
        // Giving the splash a url makes its picture open that page.
        server.store.object("splash").addProperty("url", "http://www.artapp.example/act/1.html");
        MasterUser.setCacheSplashPicUrl("http://img.artapp.example/splash.png");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View picture = splash.findViewById(R.id.splashADTV);
        // The listener comes with the server's answer, so the tap waits for it.
        Harness.waitUntil(() -> picture.hasOnClickListeners());
        picture.performClick();
        SplashAdActivity page = Harness.follow();
        assertEquals("http://www.artapp.example/act/1.html", shadowOf((WebView) page.findViewById(R.id.splashAdWebView)).getLastLoadedUrl());
        // Leaving the ad page continues to the main page rather than back to the splash.
        page.onBackPressed();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void aPictureThatFailsToLoadStillGoesOn() {
        // Both the server and the cache point at a picture that cannot be loaded.
        server.store.object("splash").addProperty("phone_image", "http://img.artapp.example/gone");
        MasterUser.setCacheSplashPicUrl("http://img.artapp.example/gone");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void withoutAnAnswerTheSplashStillGoesOn() {
        // nothing answers at the proxy's address
        System.setProperty("https.proxyPort", "1");
        // Port 1 makes the HTTPS call fail; boot sets the port again for the next test.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
        // With no answer, the cached URL ends up empty.
        assertEquals("", MasterUser.getCacheSplashPicUrl());
    }
}
