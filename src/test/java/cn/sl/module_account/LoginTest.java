/*
 * Drives every way into AccountLoginActivity against the StubServer and checks who MasterUser
 * reports as logged in. A fresh log-in screen is built before each test, and the WeChat and QQ
 * accounts set through UMShareAPI.signIn are reset with null afterwards. Every log-in taps
 * id_protocol_layout before the log-in button. Where a log-in leads on to another screen, the test
 * reads the intent from Harness.nextStarted and builds that screen with it, so each multi-screen
 * flow is chained by hand.
 */
package cn.sl.module_account;

import static cn.sl.module_account.Screens.codeSent;
import static cn.sl.module_account.Screens.sentCode;
import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_account.Screens.toasted;
import static cn.sl.module_account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.module_account.activity.AccountLoggingBindPhoneActivity;
import cn.sl.module_account.activity.AccountLoginActivity;
import cn.sl.module_account.activity.AccountLoginByArtree;

import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The log-in screen: phone and SMS code, account and password, WeChat/QQ, an Artree account, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;
    private AccountLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
    }

    /**
     * After every test, both platforms are passed a null account, the counterpart of the accounts
     * the WeChat and QQ tests hand to signIn.
     */
    @After
    public void signOutOfPlatforms() {
        UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.signIn(SHARE_MEDIA.QQ, null);
    }

    /**
     * Waits for the code-sent toast; the code itself is then taken from the store with sentCode.
     */
    private void requestCode(String phone) {
        type(login, R.id.phoneNumET, phone);
        tap(login, R.id.getVerifyCodeTV);
        Harness.waitUntil(() -> toasted("验证码发送成功"));
    }

    @Test
    public void phoneAndCodeLogInOfANewPhoneCreatesTheAccount() throws Exception {
        requestCode("13912345678");
        type(login, R.id.verifyCodeET, sentCode(server, "13912345678"));
        tap(login, R.id.id_protocol_layout);
        tap(login, R.id.loginTV);
        Harness.waitUntil(login::isFinishing);

        // The new user row is looked up by phone, and its id and token must be the ones MasterUser
        // now holds.
        JsonObject user = server.store.find("users", "phone", "13912345678");
        assertEquals(user.get("id").getAsInt(), MasterUser.userId());
        assertEquals(user.get("token").getAsString(), MasterUser.userToken());
        // opened as the first screen, the log-in goes on to the main page
        assertNotNull(Harness.nextStarted());
    }

    @Test
    public void aWrongCodeIsRefused() {
        requestCode("13800000001");
        // The wrong code always differs from the one sent: if 000000 was sent, 000001 is typed;
        // for any other code, such as 483920, 000000 is typed.
        String wrong = sentCode(server, "13800000001").equals("000000") ? "000001" : "000000";
        type(login, R.id.verifyCodeET, wrong);
        tap(login, R.id.id_protocol_layout);
        tap(login, R.id.loginTV);
        Harness.waitUntil(() -> toasted("验证码不正确"));
        assertFalse(login.isFinishing());
        assertFalse(MasterUser.isLogined());
    }

    @Test
    public void anEmptyOrMalformedPhoneGetsNoCode() {
        tap(login, R.id.getVerifyCodeTV);
        // There is no wait before the toast check, so the empty-phone check must run synchronously
        // on the tap; the seven-digit phone is refused in the same way at log-in, and no code is
        // stored for it.
        assertTrue(toasted("请输入手机号"));
        type(login, R.id.phoneNumET, "1380000");
        type(login, R.id.verifyCodeET, "123456");
        tap(login, R.id.loginTV);
        assertTrue(toasted("输入的手机号码不正确"));
        assertFalse(codeSent(server, "1380000"));
    }

    @Test
    public void accountAndPasswordLogInGoesBack() {
        // Marked as not the task root, the screen finishes after an account-and-password log-in
        // without starting another screen, so nextStarted is null; compare the first test, where
        // the log-in screen is the first one and the main page follows.
        shadowOf(login).setIsTaskRoot(false);
        View dialog = openAccountDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.userNameET)).setText("13800000001");
        ((android.widget.TextView) dialog.findViewById(R.id.passwordET)).setText("art123");
        tap(dialog.findViewById(R.id.id_protocol_layout));
        tap(dialog.findViewById(R.id.loginTV));
        Harness.waitUntil(login::isFinishing);
        assertEquals(1001, MasterUser.userId());
        assertEquals(5001, MasterUser.openId());
        assertNull(Harness.nextStarted());
    }

    @Test
    public void aWrongPasswordIsRefused() {
        View dialog = openAccountDialog();
        ((android.widget.TextView) dialog.findViewById(R.id.userNameET)).setText("林晓");
        ((android.widget.TextView) dialog.findViewById(R.id.passwordET)).setText("art124");
        tap(dialog.findViewById(R.id.id_protocol_layout));
        tap(dialog.findViewById(R.id.loginTV));
        Harness.waitUntil(() -> toasted("账号或密码错误"));
        assertFalse(MasterUser.isLogined());
    }

    /**
     * There is no wait here, so the dialog fragment must be registered under its tag by the time
     * the tap returns.
     */
    private View openAccountDialog() {
        tap(login, R.id.loginWithAccountTV);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("__loginWithAccountDialogFragment__");
        return dialog.getView();
    }

    @Test
    public void weChatLogInOfABoundAccount() {
        // This WeChat account belongs to user 1003, so the log-in finishes directly.
        UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, "wx-chenmo");
        tap(login, R.id.id_protocol_layout);
        tap(login, R.id.loginWithWechatIV);
        Harness.waitUntil(login::isFinishing);
        assertEquals(1003, MasterUser.userId());
    }

    @Test
    public void aFirstQqLogInBindsAPhoneAndThenLogsIn() throws Exception {
        UMShareAPI.signIn(SHARE_MEDIA.QQ, "qq-new");
        tap(login, R.id.id_protocol_layout);
        tap(login, R.id.loginWithQQIV);
        // A one-element array lets the lambda, which can only capture an effectively final local,
        // hand out the intent it got while polling.
        Intent[] next = new Intent[1];
        Harness.waitUntil(() -> (next[0] = Harness.nextStarted()) != null);
        assertEquals(AccountLoggingBindPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("qq-new", next[0].getStringExtra("platformAccount"));
        assertEquals("qq", next[0].getStringExtra("platformType"));

        AccountLoggingBindPhoneActivity bind = Robolectric.buildActivity(AccountLoggingBindPhoneActivity.class, next[0]).setup().get();
        // 13800000002 is the phone of user 1002, so binding it attaches the QQ account to 1002
        // instead of creating a new user.
        type(bind, R.id.phoneNumET, "13800000002");
        tap(bind, R.id.getVerifyCodeTV);
        Harness.waitUntil(() -> codeSent(server, "13800000002"));
        type(bind, R.id.verifyCodeET, sentCode(server, "13800000002"));
        tap(bind, R.id.bindTV);
        Harness.waitUntil(bind::isFinishing);
        assertEquals(1002, MasterUser.userId());
        assertEquals("qq-new", server.store.find("users", "id", 1002).get("qq_account").getAsString());

        // the next QQ log-in finds the account
        AccountLoginActivity again = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // The new screen is built first and the user is logged out next, so the second QQ tap
        // starts without a session and has to find 1002 through the stored qq_account.
        MasterUser.loginOff();
        tap(again, R.id.id_protocol_layout);
        tap(again, R.id.loginWithQQIV);
        Harness.waitUntil(again::isFinishing);
        assertEquals(1002, MasterUser.userId());
    }

    @Test
    public void artreeAccountLogIn() {
        tap(login, R.id.loginWithArtreeIV);
        Intent request = Harness.nextStarted();
        assertEquals(AccountLoginByArtree.class.getName(), request.getComponent().getClassName());

        AccountLoginByArtree artree = Robolectric.buildActivity(AccountLoginByArtree.class, request).setup().get();
        type(artree, R.id.id_phone_num_input, "13800000001");
        tap(artree, R.id.id_get_verify_code);
        Harness.waitUntil(() -> codeSent(server, "13800000001"));
        type(artree, R.id.id_verify_code_input, sentCode(server, "13800000001"));
        tap(artree, R.id.id_protocol_layout);
        tap(artree, R.id.id_login);
        Harness.waitUntil(artree::isFinishing);
        // The Artree screen finishes with result code 546, and that same value is then fed to the
        // log-in screen as both request code and result code, which makes it finish.
        assertEquals(546, shadowOf(artree).getResultCode());
        assertEquals(1001, MasterUser.userId());

        shadowOf(login).callOnActivityResult(546, 546, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theAgreementOpens() throws Exception {
        // The second agreement link opens a page whose extras carry the privacy-policy URL and its
        // title.
        tap(login, R.id.id_protocol_text2);
        Intent page = Harness.nextStarted();
        assertEquals("http://cdn.vendor.example/Agreement/privacy.html", page.getStringExtra("url"));
        assertEquals("隐私政策", page.getStringExtra("title"));
    }
}
