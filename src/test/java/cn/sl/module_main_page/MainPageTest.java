/*
 * Checks the main page's own behaviour: the starting tab, the Back dialog, the version check and
 * package download, the red dots, the float icon and its gift, and a session logged off by a newer
 * one. Tests edit the stub server's store (versions, buoy, users) before opening the page and then
 * look at views, toasts, logs, the request log and which screen was asked for. setUp clears the
 * update manager's notified flag by reflection so every test sees the version check. The float
 * icon is driven with touch rather than tap.
 */
package cn.sl.module_main_page;

import static cn.sl.module_main_page.Screens.answered;
import static cn.sl.module_main_page.Screens.asked;
import static cn.sl.module_main_page.Screens.openMainPage;
import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_main_page.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.checkUpdate.AppVersionUpdateManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The main page: its tabs, Back, the update check, the red dots, the float icon and its gift. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        // the update is checked once per process; each test is a new start of the app
        Field notified = AppVersionUpdateManager.class.getDeclaredField("isNotifyed");
        notified.setAccessible(true);
        notified.setBoolean(AppVersionUpdateManager.Companion.getImpl(), false);
    }

    @Test
    public void opensFromItsRouteOnTheCourseTab() throws Exception {
        MainPageActivity page = openMainPage();
        // Both the home button and its label start selected.
        assertTrue(page.findViewById(R.id.btn_home).isSelected());
        assertTrue(page.findViewById(R.id.tv_home).isSelected());
        assertNotNull(page.findViewById(R.id.fragmentViewPager));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainPageActivity page = openMainPage();
        // Back does not finish the page; it shows a confirmation dialog whose text is checked.
        page.onBackPressed();
        assertEquals("退出应用?", ((TextView) page.findViewById(R.id.dialogContentTV)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOffered() throws Exception {
        // A copy of version 1 is added as version 2 named 1.1.0, and the dialog shows the name
        // with a V in front, so "1.1.0" becomes "V1.1.0", plus the non-forced cancel label.
        JsonObject newer = server.store.find("versions", "id", 1).deepCopy();
        newer.addProperty("version", 2);
        newer.addProperty("version_name", "1.1.0");
        server.store.table("versions").add(newer);
        MainPageActivity page = openMainPage();
        Harness.waitUntil(() -> page.findViewById(R.id.versionTV) != null);
        assertEquals("V1.1.0", ((TextView) page.findViewById(R.id.versionTV)).getText().toString());
        assertEquals("下次再说", ((TextView) page.findViewById(R.id.cancelTV)).getText().toString());
    }

    @Test
    public void updatingDownloadsThePackageAndChecksItsSignatureBeforeInstalling() throws Exception {
        // Edits version 1 in place rather than adding a copy, giving it a higher number and a
        // package url on the stub server.
        JsonObject newer = server.store.find("versions", "id", 1);
        newer.addProperty("version", 2);
        newer.addProperty("url", "http://download.artapp.example/artclient-1.1.0.apk");
        MainPageActivity page = openMainPage();
        Harness.waitUntil(() -> page.findViewById(R.id.confirmTV) != null);
        tap(page.findViewById(R.id.confirmTV));
        // The log line about a signature mismatch marks the end of the download and check; only
        // then is the package request asserted.
        Harness.waitUntil(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("App更新包签名不一致")));
        assertTrue(server.requests.contains("GET /artclient-1.1.0.apk"));
        // the package was saved as <external>/EkuVideo (no such folder yet) and, not signed as this app, deleted
        assertFalse(new File(Environment.getExternalStorageDirectory(), "EkuVideo").exists());
        // No activity is started afterwards, so no installer is launched for the rejected package.
        assertNull(Harness.nextStarted());
    }

    @Test
    public void aForcedUpdateOffersOnlyToLeave() throws Exception {
        JsonObject version = server.store.find("versions", "id", 1);
        version.addProperty("version", 2);
        // With inneed set to 1 the cancel button offers only leaving the app.
        version.addProperty("inneed", 1);
        MainPageActivity page = openMainPage();
        Harness.waitUntil(() -> page.findViewById(R.id.cancelTV) != null);
        assertEquals("退出应用", ((TextView) page.findViewById(R.id.cancelTV)).getText().toString());
    }

    @Test
    public void theInstalledVersionIsNotOffered() throws Exception {
        MainPageActivity page = openMainPage();
        // With the fixture version unchanged, once its answer has been handled no version dialog
        // exists.
        answered(server, "GET /version-ek");
        assertNull(page.findViewById(R.id.versionTV));
    }

    @Test
    public void redDotsTellOfUpdatedCoursesAndNewCoupons() throws Exception {
        Harness.logIn(1001);
        MainPageActivity page = openMainPage();
        // User 1001 must end with both tab dots visible; user 1002 below has none.
        Harness.waitUntil(() -> page.findViewById(R.id.tabStudyRedDot).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.tabMineRedDot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noRedDotsWithoutNews() throws Exception {
        Harness.logIn(1002);
        MainPageActivity page = openMainPage();
        // Both answers are waited for, so GONE reflects handled replies rather than a page still
        // loading.
        answered(server, "GET /coupon-notice");
        answered(server, "GET /courses-updated");
        assertEquals(View.GONE, page.findViewById(R.id.tabStudyRedDot).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tabMineRedDot).getVisibility());
    }

    @Test
    public void theFloatIconShowsUntilItsEndTime() throws Exception {
        MainPageActivity page = openMainPage();
        Harness.waitUntil(() -> page.findViewById(R.id.floatView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFloatIconIsHiddenAfterItsEndTime() throws Exception {
        // An end time in the past hides the icon once the buoy answer has been handled.
        server.store.object("buoy").addProperty("etime", "2020-01-01 00:00:00");
        MainPageActivity page = openMainPage();
        answered(server, "GET /buoy");
        assertEquals(View.GONE, page.findViewById(R.id.floatView).getVisibility());
    }

    @Test
    public void theFloatIconGiftIsClaimedOnce() throws Exception {
        Harness.logIn(1001);
        MainPageActivity page = openMainPage();
        View icon = page.findViewById(R.id.floatView);
        Harness.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        touch(icon);
        Harness.waitUntil(() -> ShadowToast.showedToast("领取成功"));
        // The first touch claims the gift and shows a "_dialog_" fragment; the second only gets a
        // toast, and the store keeps exactly one attendance for user 1001.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("_dialog_"));
        touch(icon);
        Harness.waitUntil(() -> ShadowToast.showedToast("已领取"));
        assertEquals(1, server.store.findAll("sale_attends", "user", 1001).size());
    }

    @Test
    public void theFloatIconGiftAsksToLogInFirst() throws Exception {
        MainPageActivity page = openMainPage();
        View icon = page.findViewById(R.id.floatView);
        Harness.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        touch(icon);
        // Without a login the touch asks for the login route and no attendance is posted.
        asked("/moduleAccount/Login/activity");
        assertFalse(server.requests.contains("POST /sale/attend"));
    }

    @Test
    public void theFloatIconGiftAsksForAPhoneFirst() throws Exception {
        // Blanking user 1002's phone makes the posted claim lead to the bind-phone route with
        // extra id 1.
        server.store.find("users", "id", 1002).addProperty("phone", "");
        Harness.logIn(1002);
        MainPageActivity page = openMainPage();
        View icon = page.findViewById(R.id.floatView);
        Harness.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        touch(icon);
        answered(server, "POST /sale/attend");
        assertEquals(1, asked("/moduleAccount/AccountNewbieGiftBindPhoneActivity/Activity").getInt("id"));
    }

    @Test
    public void anOlderSessionIsLoggedOff() throws Exception {
        Harness.logIn(1001);
        MainPageActivity page = openMainPage();
        // Logging the same user in again on the server creates a newer session, so the next
        // request, from the study tab, brings the forced-offline dialog, a logged-out user and the
        // no-login layout.
        server.store.logIn(server.store.find("users", "id", 1001));
        tap(page.findViewById(R.id.fl_study));
        Harness.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("forceOfflineDialogFragment") != null);
        assertFalse(MasterUser.isLogined());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noLoginLayout).getVisibility());
    }
}
