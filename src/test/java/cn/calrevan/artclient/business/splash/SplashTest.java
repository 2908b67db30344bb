package cn.calrevan.artclient.business.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.business.splash.activity.SplashActivity;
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

    private static final String MAIN_PAGE = "cn.sl.module_main_page.activity.MainPageActivity";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    private Intent waitForNextScreen() {
        Intent[] next = new Intent[1];
        Harness.waitUntil(() -> (next[0] = Harness.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void firstStartRemembersThePictureAndOpensTheMainPage() {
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
        splash.findViewById(R.id.splashCountDownTV).performClick();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void withoutAnAnswerTheSplashStillGoesOn() {
        // nothing answers at the proxy's address
        System.setProperty("http.proxyPort", "1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MAIN_PAGE, waitForNextScreen().getComponent().getClassName());
        assertEquals("", MasterUser.getCacheSplashPicUrl());
    }
}
