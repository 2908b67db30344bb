/*
 * Drives the settings screen end to end under Robolectric against a stub server booted fresh
 * before each test. It reads the labels the screen shows and taps its rows and switches. It then
 * checks what lands in the user's stored preferences, the cache directory, the video-cache
 * database, the download records or the next started intent. Most tests log user 1001 in first,
 * because the preferences and the video cache are read per user id. The log-out test keeps the
 * main page open beneath settings, so it can check that page's header as well.
 */
package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_me.Screens.confirm;
import static cn.sl.module_me.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.module_account.activity.AccountLoginActivity;
import cn.sl.module_me.activity.AboutActivity;
import cn.sl.module_me.activity.SettingActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Settings: caches, switches, notifications, version, log out and in, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Opens settings by its router path instead of through the mine tab, for tests that need no
     * main page behind it.
     */
    private static SettingActivity openSettings() throws Exception {
        ARouter.getInstance().build("/moduleMe/Setting/activity").navigation();
        return Harness.follow();
    }

    @Test
    public void showsTheSwitchesTheNotificationsAndTheVersion() throws Exception {
        Harness.logIn(1001);
        SettingActivity setting = Screens.fromMineTab(R.id.id_layout_setting);
        assertEquals("版本1.0.0 >", text(setting, R.id.versionTV));
        assertEquals("0K", text(setting, R.id.videoCacheTotalSizeTV));
        assertEquals("已开启 >", text(setting, R.id.id_tv_notification_state));

        tap(setting, R.id.wifiSwitchView);
        assertTrue(MasterUser.getWatchTriggerInWifi(1001));

        // downloads off Wi-Fi ask first: cancelled, the switch goes back off
        Switch download = setting.findViewById(R.id.wifiDownloadSwitchView);
        tap(download);
        // Cancelling the dialog found under its fragment tag must also undo the toggle the switch
        // made on its own when tapped.
        tap(setting.getSupportFragmentManager().findFragmentByTag("allowWifiDownloadDialog").getView().findViewById(R.id.dialogCancelTV));
        assertFalse(download.isChecked());
        assertFalse(MasterUser.getAllowInNotWifiDownload(1001));
        // The second tap reopens the dialog, and the preference stays off until that dialog is
        // confirmed.
        tap(download);
        assertFalse(MasterUser.getAllowInNotWifiDownload(1001));
        confirm(setting, "allowWifiDownloadDialog");
        assertTrue(MasterUser.getAllowInNotWifiDownload(1001));

        tap(setting, R.id.notificationLayout);
        Intent notifications = Harness.nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals("cn.calrevan.artclient", notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void clearsTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        // 4096 zero bytes is 4096 / 1024 = 4.00 KB, the figure the cache label must show.
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity setting = openSettings();
        assertEquals("4.00KB", text(setting, R.id.cacheSizeTV));

        tap(setting, R.id.cleanCacheLayout);
        // The clean-cache confirmation is a platform AlertDialog, not a tagged fragment, so it is
        // reached through Robolectric's latest dialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Polls until the label reads zero, and only then checks the file, since the clearing is
        // not assumed to finish within the tap.
        Harness.waitUntil(() -> text(setting, R.id.cacheSizeTV).equals("0KB"));
        assertFalse(cached.exists());
    }

    @Test
    public void clearingTheVideoCacheRemovesItsRowsAndFiles() throws Exception {
        Harness.logIn(1001);
        String url = "http://video.artapp.example/v3011.mp4";
        // A cache row for user 1001 and course 301 ties this URL to a downloaded file, so clearing
        // has both a row and a file to remove.
        CacheVideoDBManager.Companion.addCacheVideoEntity(new VideoCacheCourseVideo(null, 1001, 301, url, "第1节 握笔与排线", 3011));
        FileDownloadManager.Companion.startDownload(url, 1001);
        // The download info must exist before its completion can be asked, hence the null check
        // ahead of isDownloadComplete.
        Harness.waitUntil(() -> FileDownloadManager.Companion.downloadFileInfo(url) != null
                && FileDownloadManager.Companion.isDownloadComplete(FileDownloadManager.Companion.downloadFileInfo(url)));
        File video = new File(FileDownloadManager.Companion.downloadFileInfo(url).getFilePath());

        SettingActivity setting = openSettings();
        assertEquals("256.00K", text(setting, R.id.videoCacheTotalSizeTV));
        tap(setting, R.id.cleanVideoCacheLayout);
        confirm(setting, "clearVideoCacheDialog");

        // Checked right after the confirm with no wait, so the label, the rows, the file and the
        // download record must all be cleared by then.
        assertEquals("0K", text(setting, R.id.videoCacheTotalSizeTV));
        assertTrue(CacheVideoDBManager.Companion.cacheVideoList(1001).isEmpty());
        assertFalse(video.exists());
        assertNull(FileDownloadManager.Companion.downloadFileInfo(url));
    }

    @Test
    public void logsOutAndInAgain() throws Exception {
        Harness.logIn(1001);
        Activity page = Screens.mainPage();
        // Reaches settings as a user does, tab then row, so the main page stays alive underneath
        // for the header check below.
        tap(page, R.id.fl_my);
        tap(page, R.id.id_layout_setting);
        SettingActivity setting = Harness.follow();
        assertEquals("退出登录", text(setting, R.id.exitLoginTV));
        tap(setting, R.id.exitLoginTV);
        tap(setting, R.id.dialogConfirmTV);
        assertFalse(MasterUser.isLogined());
        assertEquals("立即登录", text(setting, R.id.exitLoginTV));
        // The main page, still open below settings, must switch its header to the logged-out label
        // too.
        assertEquals("登录/注册", text(page, R.id.id_tv_user_name));

        tap(setting, R.id.exitLoginTV);
        AccountLoginActivity login = Harness.follow();
        ((TextView) login.findViewById(R.id.phoneNumET)).setText("13800000001");
        tap(login, R.id.getVerifyCodeTV);
        // The code is read back from the server's codes table, so the test waits for that row to
        // exist before typing it in.
        Harness.waitUntil(() -> server.store.find("codes", "phone", "13800000001") != null);
        ((TextView) login.findViewById(R.id.verifyCodeET)).setText(server.store.find("codes", "phone", "13800000001").get("code").getAsString());
        tap(login, R.id.id_protocol_layout);
        tap(login, R.id.loginTV);
        Harness.waitUntil(() -> text(setting, R.id.exitLoginTV).equals("退出登录"));
        // Logging in with this phone number leads back to the same account, id 1001.
        assertEquals(1001, MasterUser.userId());
    }

    @Test
    public void aboutShowsTheVersionAndTheRules() throws Exception {
        SettingActivity setting = openSettings();
        tap(setting, R.id.aboutLayout);
        AboutActivity about = Harness.follow();
        assertEquals("1.0.0版本", text(about, R.id.id_tv_version_name));
        tap(about, R.id.id_tv_rule);
        Intent rule = Harness.nextStarted();
        assertEquals("社区规则", rule.getStringExtra("title"));
        assertTrue(rule.getStringExtra("url").endsWith("/Agreement/rule.html"));
    }
}
