/*
 * Starts the older SplashActivity with saved credentials and checks where it leads. With the right
 * password, the user and the chat log in and the guide shows once before MainActivity. With a
 * wrong password, the app starts logged out, and a guide already seen is skipped.
 */
package cn.calrevan.artclient;

import static cn.calrevan.artclient.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import cn.calrevan.artclient.login.guide.GuideActivity;
import cn.calrevan.artclient.utils.PreferenceUtils;

import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older start: automatic log-in, the guide once, then the older hub with the home page. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

    @Before
    public void setUp() throws Exception {
        Harness.boot();
        // Without this, the chat session of the previous test would still count as logged in.
        OldScreens.chatLoggedOut();
    }

    @Test
    public void theSavedAccountLogsInAndTheGuideLeadsToTheHome() throws Exception {
        PreferenceUtils.setStringData("USERNAME", "13800000001");
        PreferenceUtils.setStringData("PASSWORD", "art123");
        PreferenceUtils.setIntData("THIRD_LOGIN_TYPE", -1);
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent guide = OldScreens.started();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The chat log-in completes asynchronously, so the test waits for its flag before checking
        // the stored user.
        Harness.waitUntil(() -> PreferenceUtils.getBoolean("EM_IS_LOGINED"));
        assertEquals(1001, PreferenceUtils.getIntData("userId"));
        assertEquals("1001", EMChatManager.getInstance().getCurrentUser());

        GuideActivity guidePage = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The enter button stores IS_USEED and starts MainActivity, which follow() then builds.
        tap(guidePage, R.id.bt_enter);
        assertTrue(PreferenceUtils.getBoolean("IS_USEED"));
        MainActivity main = Harness.follow();
        assertTrue(main.findViewById(R.id.rl_tab_home).isSelected());
        ViewPager home = main.findViewById(R.id.vp_home);
        // The home pager has five pages; the video list is then waited on until one row arrives
        // from the server.
        assertEquals(5, home.getAdapter().getCount());
        RecyclerView videos = main.findViewById(R.id.rv_video);
        Harness.waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aWrongSavedPasswordStartsLoggedOutAndASeenGuideIsSkipped() throws Exception {
        PreferenceUtils.setStringData("USERNAME", "13800000001");
        PreferenceUtils.setStringData("PASSWORD", "wrong1");
        PreferenceUtils.setIntData("THIRD_LOGIN_TYPE", -1);
        // A guide already seen makes the splash go straight to MainActivity.
        PreferenceUtils.setBoolean("IS_USEED", true);
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(MainActivity.class.getName(), OldScreens.started().getComponent().getClassName());
        // An openid of -1 and no chat connection show that the failed log-in left the user logged
        // out.
        assertEquals(-1, PreferenceUtils.getIntData("openid"));
        assertFalse(EMChatManager.getInstance().isConnected());
    }
}
