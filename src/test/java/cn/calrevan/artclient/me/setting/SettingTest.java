/*
 * Exercises the older settings screen and each screen its rows lead to: profile editing, password
 * change, notifications, cache, update check, logout, and saving a picture from the feedback page.
 * Each test runs against a freshly booted StubServer, and setUp also logs the chat client out
 * before each test. Several tests check the outcome in three places: the prompts on screen, the
 * stub server's user rows, and the saved preferences. Screens started by a tap are read back from
 * the recorded intent; where a result matters, the test builds the started screen itself and
 * delivers the result through the shadow.
 */
package cn.calrevan.artclient.me.setting;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.dialogSays;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.choose;
import static cn.calrevan.artclient.detail.Pages.confirm;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.calrevan.artclient.EM.DemoHXSDKHelper;
import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.me.MeActivity;
import cn.calrevan.artclient.utils.PreferenceUtils;
import cn.sl.lib_base.utils.CacheUtil;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The older settings screen and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * User rows read from this store are the live objects the server updates, so an assertion made
     * after a save sees the saved values.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        // Resets the chat client's login state, so the logout test starts from a known state.
        OldScreens.chatLoggedOut();
    }

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theRowsOpenTheirScreensAndTheServicePhoneDials() {
        SettingActivity page = settings();
        // The rows and screens arrays are parallel: tapping the row at index i must start the
        // screen at index i.
        int[] rows = {R.id.rl_baseinfo, R.id.rl_change_pw, R.id.rl_message_notify, R.id.rl_feedback, R.id.rl_about};
        Class<?>[] screens = {BaseInfoActivity.class, ChangePasswordActivity.class, NotifyMessageActivity.class,
                FeedBackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(page, rows[i]);
            assertEquals(screens[i].getName(), target(started()));
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.tv_title));
        tap(page, R.id.rl_kefu);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial number is read from the screen's own label, so the test checks that the label
        // and the intent agree without fixing the number.
        assertEquals("tel:" + text(page, R.id.tv_kefu_num), dial.getDataString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        // A 64 KiB file (65536 bytes) in the app cache makes the size shown before clearing differ
        // from the size shown after.
        Files.write(cached.toPath(), new byte[64 * 1024]);
        // This flag is set up front to check that clearing the cache also resets it.
        PreferenceUtils.setBoolean("IS_USEED", true);
        SettingActivity page = settings();
        String before = text(page, R.id.tv_cache_num);
        tap(page, R.id.rl_clearcache);
        confirm();
        dialogSays("清除缓存成功");
        assertFalse(cached.exists());
        assertFalse(PreferenceUtils.getBoolean("IS_USEED"));
        // The label must show the size recomputed after clearing, not a stale value.
        assertEquals(CacheUtil.getTotalCacheSize(page), text(page, R.id.tv_cache_num));
        assertFalse(before.equals(text(page, R.id.tv_cache_num)));
    }

    @Test
    public void theUpdateCheckOffersANewerVersionWhoseAddressOpens() {
        SettingActivity page = settings();
        tap(page, R.id.rl_version);
        // With only the stored version 1 on the server, the check reports that the app is up to
        // date.
        Harness.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A copy of version 1 with a higher version number and its own name and download address
        // is offered as the newer release.
        JsonObject newer = server.store.find("versions", "id", 1).deepCopy();
        newer.addProperty("version", 2);
        newer.addProperty("version_name", "2.0.0");
        newer.addProperty("url", "http://download.artapp.example/artclient-2.0.0.apk");
        server.store.table("versions").add(newer);
        tap(page, R.id.rl_version);
        // The update dialog is detected by its confirm view appearing in the window, after the
        // network round trip.
        Harness.waitUntil(() -> page.findViewById(R.id.confirmTV) != null);
        // The dialog shows the version name prefixed with V, so version_name 2.0.0 appears as
        // V2.0.0.
        assertEquals("V2.0.0", text(page, R.id.versionTV));
        tap(page, R.id.confirmTV);
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://download.artapp.example/artclient-2.0.0.apk", download.getDataString());
    }

    @Test
    public void loggingOutClearsTheSavedLogInAndTheMeTabAndGoesHome() throws Exception {
        // Saved credentials are seeded so the test can check that logging out removes them.
        PreferenceUtils.setStringData("USERNAME", "13800000001");
        PreferenceUtils.setStringData("PASSWORD", "art123");
        Harness.logIn(1001);
        // Logs the chat client in with a callback that ignores every outcome, so that logging out
        // has a connection to close.
        EMChatManager.getInstance().login("1001", "art123", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rl_tab_me);
        // The me screen stays alive during the test, so its name label can be checked after
        // logging out.
        MeActivity me = Harness.follow();
        assertEquals("林晓", text(me, R.id.tv_name));

        SettingActivity page = settings();
        tap(page, R.id.tv_logout);
        dialogSays("确定要退出当前账号吗");
        confirm();
        dialogSays("已退出");
        // After logout, openid reads -1 and both saved credentials read null.
        assertEquals(-1, PreferenceUtils.getIntData("openid"));
        assertNull(PreferenceUtils.getStringData("USERNAME"));
        assertNull(PreferenceUtils.getStringData("PASSWORD"));
        assertFalse(EMChatManager.getInstance().isConnected());
        // The already-open me screen updates to the logged-out label without being rebuilt.
        assertEquals("未登录", text(me, R.id.tv_name));
        // A one-second idle lets the delayed steps after the success prompt run: finishing this
        // screen and starting the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), target(started()));
    }

    @Test
    public void theProfileIsShownEditedAndSaved() throws Exception {
        Harness.logIn(1001);
        BaseInfoActivity page = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        // The profile loads over the network, so the test waits for the name before reading the
        // other fields.
        Harness.waitUntil(() -> text(page, R.id.tv_name).equals("林晓"));
        assertEquals("男", text(page, R.id.tv_sex));
        assertEquals("1995-06-01", text(page, R.id.tv_birthday));
        tap(page, R.id.rl_sex);
        // The choices made here only change the screen; nothing is sent until the page is saved on
        // leaving.
        choose("女");
        tap(page, R.id.rl_strong_at);
        choose("油画");

        tap(page, R.id.rl_sign);
        Intent edit = started();
        assertEquals("changeSign", edit.getStringExtra("type"));
        // The editor is built from the exact intent the profile page started, so it receives the
        // same "type" extra.
        EditTextActivity signPage = Robolectric.buildActivity(EditTextActivity.class, edit).setup().get();
        type(signPage, R.id.et_short_content, "以墨为友");
        tap(signPage, R.id.right_button);
        assertTrue(signPage.isFinishing());
        // Android delivers the result the editor set before finish() (BaseActivity.finish() resets the
        // recorded one after it): RESULT_OK and the text under the type's name, which it also saved
        String sign = PreferenceUtils.getStringData("changeSign");
        assertEquals("以墨为友", sign);
        // The result is delivered by hand, because Robolectric does not pass one activity's result
        // to another.
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("changeSign", sign));
        assertEquals("以墨为友", text(page, R.id.tv_sign));

        // Leaving with unsaved changes asks first; confirming the prompt sends the edits to the
        // server.
        page.onBackPressed();
        dialogSays("你还没有保存");
        confirm();
        dialogSays("保存成功");
        JsonObject user = server.store.find("users", "id", 1001);
        // The picked sex and specialty arrive on the server as the numeric codes checked here,
        // while the name stays unchanged.
        assertEquals(2, user.get("sex").getAsInt());
        assertEquals("以墨为友", user.get("sign").getAsString());
        assertEquals(2, user.get("skill").getAsInt());
        assertEquals("林晓", user.get("username").getAsString());
    }

    @Test
    public void aPickedBirthdayAsksToBeSavedExitLeavesItAndADottedEmailIsSaved() {
        Harness.logIn(1001);
        BaseInfoActivity left = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        Harness.waitUntil(() -> text(left, R.id.tv_name).equals("林晓"));
        tap(left, R.id.rl_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1990, 0, 2) is 2 January 1990 and shows as
        // 1990-01-02.
        picker.updateDate(1990, 0, 2);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-01-02", text(left, R.id.tv_birthday));
        left.onBackPressed();
        dialogSays("你还没有保存");
        // Choosing cancel on the not-saved prompt closes the page without saving, so the server
        // keeps the old birthday.
        tap(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button));
        assertTrue(left.isFinishing());
        JsonObject user = server.store.find("users", "id", 1001);
        assertEquals("1995-06-01", user.get("birthday").getAsString());

        BaseInfoActivity page = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
        Harness.waitUntil(() -> text(page, R.id.tv_name).equals("林晓"));
        // The email field becomes editable only after its row is tapped.
        tap(page, R.id.rl_edit_email);
        type(page, R.id.et_email, "lin.xiao@163.com");
        // The done action commits the typed email to the page before leaving.
        page.<EditText>findViewById(R.id.et_email).onEditorAction(EditorInfo.IME_ACTION_DONE);
        page.onBackPressed();
        dialogSays("你还没有保存");
        confirm();
        dialogSays("保存成功");
        // The check reads the same user object found earlier, which the store has updated in place
        // since.
        assertEquals("lin.xiao@163.com", user.get("email").getAsString());
    }

    /**
     * Fills the old password, the new one and its repeat, then submits; the caller checks the
     * resulting prompt.
     */
    private static ChangePasswordActivity changePassword(String old, String password, String again) {
        ChangePasswordActivity page = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(page, R.id.et_oldpass, old);
        type(page, R.id.et_newpass, password);
        type(page, R.id.et_newpassre, again);
        tap(page, R.id.right_button);
        return page;
    }

    @Test
    public void thePasswordChangesOnlyWithTheRightOldOneAndTheSameNewOneTwice() {
        Harness.logIn(1001);
        // A wrong current password is rejected before the new passwords are compared.
        changePassword("art124", "paint99", "paint99");
        dialogSays("当前密码不正确");
        changePassword("art123", "paint99", "paint98");
        dialogSays("两次输入新密码不一致");
        JsonObject user = server.store.find("users", "id", 1001);
        // Neither failed attempt reaches the stored password.
        assertEquals("art123", user.get("password").getAsString());

        changePassword("art123", "paint99", "paint99");
        dialogSays("修改密码成功");
        assertEquals("paint99", user.get("password").getAsString());
        // the next start logs in with the new one
        assertEquals("paint99", PreferenceUtils.getStringData("PASSWORD"));
    }

    @Test
    public void notificationSwitchesAreKept() {
        NotifyMessageActivity page = Robolectric.buildActivity(NotifyMessageActivity.class).setup().get();
        // Sound is on by default when the screen opens.
        assertTrue(page.findViewById(R.id.tb_voice).isSelected());
        tap(page, R.id.rl_voice);
        tap(page, R.id.rl_tuijian);
        // The sound switch is written to the chat helper's settings model, not only to the toggle
        // on screen.
        assertFalse(DemoHXSDKHelper.getInstance().getModel().getSettingMsgSound());

        // A second instance reads the saved switches back: sound and recommendations are off, and
        // vibration, which was not touched, is still on.
        NotifyMessageActivity again = Robolectric.buildActivity(NotifyMessageActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.tb_voice).isSelected());
        assertTrue(again.findViewById(R.id.tb_vibrate).isSelected());
        assertFalse(again.findViewById(R.id.tb_tuijian).isSelected());
    }

    @Test
    public void theOfficialAccountPictureIsSavedToTheCameraFolder() {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs returns true only if it created the folder, so the test confirms the camera
        // folder starts out absent.
        assertTrue(camera.mkdirs());
        FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        tap(page, R.id.iv_photo);
        choose("保存图片");
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        File saved = new File(camera, "eku_public_number.jpg");
        // A non-zero length shows that the picture's bytes were written, not just an empty file
        // created.
        assertTrue(saved.length() > 0);
        // The media scanner broadcast is the first one the application sent; it asks the gallery
        // to pick up the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
