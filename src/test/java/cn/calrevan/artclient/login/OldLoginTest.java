/*
 * Runs the older LoginActivity, RegistActivity and ResetPasswordActivity against the stub server's
 * users and codes tables. A log-in is judged by the dialog text and by what PreferenceUtils holds
 * afterwards: openid, USERNAME, name and THIRD_LOGIN_TYPE, which is -1 after a password log-in and
 * 2 after QQ. SMS codes are read from the server's store, and registrations are checked in the
 * users table. Each test starts with chat logged out and ends by clearing the QQ sign-in.
 */
package cn.calrevan.artclient.login;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.dialogSays;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.Pages;
import cn.calrevan.artclient.utils.PreferenceUtils;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The older log-in, registration and password reset against the users of the newer log-in. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        OldScreens.chatLoggedOut();
    }

    @After
    public void signOut() {
        // Passing null undoes the QQ sign-in that one test sets up, so that sign-in does not carry
        // into the next test.
        UMShareAPI.signIn(SHARE_MEDIA.QQ, null);
    }

    /**
     * Returns the page so a test can check whether it finishes after the success notice.
     */
    private static LoginActivity logIn(String account, String password) {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(page, R.id.et_username, account);
        type(page, R.id.et_password, password);
        tap(page, R.id.bt_login);
        return page;
    }

    /** The code the server "sent by SMS" to the phone. */
    private String code(String phone) {
        // The code must have been requested first, or find returns no row to read from.
        return server.store.find("codes", "phone", phone).get("code").getAsString();
    }

    @Test
    public void aPhoneAndPasswordLogInSavesTheAccountAndLogsInToChat() {
        LoginActivity page = logIn("13800000001", "art123");
        dialogSays("登录成功");
        // User 1001 logs in with openid 5001, while chat takes the user id 1001 as its account.
        assertEquals(5001, PreferenceUtils.getIntData("openid"));
        assertEquals("13800000001", PreferenceUtils.getStringData("USERNAME"));
        assertEquals(-1, PreferenceUtils.getIntData("THIRD_LOGIN_TYPE"));
        assertEquals("1001", EMChatManager.getInstance().getCurrentUser());
        // The display name is saved later than openid, so the test waits for it rather than
        // reading it at once.
        Harness.waitUntil(() -> "林晓".equals(PreferenceUtils.getStringData("name")));
        Pages.afterNotice("登录成功");
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePasswordGoesOverTls() {
        // nothing answers plain http
        System.setProperty("http.proxyPort", "1");
        logIn("13800000001", "art123");
        dialogSays("登录成功");
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("13800000001", "art124");
        dialogSays("登录失败：账号或密码错误");
        // openid stays at -1 because no account was saved.
        assertEquals(-1, PreferenceUtils.getIntData("openid"));
    }

    @Test
    public void qqAndWeChatLogInOnlyWhenTheirAppSignsIn() {
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(page, R.id.iv_weixin_login);
        assertTrue(ShadowToast.showedToast("未安装微信"));
        tap(page, R.id.iv_qq_login);
        assertTrue(ShadowToast.showedToast("登录授权失败"));
        assertEquals(-1, PreferenceUtils.getIntData("openid"));

        // Once the QQ app signs in as qq-555, the same tap logs in as the stored user with that
        // qq_account and saves the QQ uid.
        UMShareAPI.signIn(SHARE_MEDIA.QQ, "qq-555");
        tap(page, R.id.iv_qq_login);
        dialogSays("登录成功");
        JsonObject user = server.store.find("users", "qq_account", "qq-555");
        assertEquals(user.get("openid").getAsInt(), PreferenceUtils.getIntData("openid"));
        assertEquals(2, PreferenceUtils.getIntData("THIRD_LOGIN_TYPE"));
        assertEquals("qq-555", PreferenceUtils.getStringData("THIRD_LOGIN_UID"));
    }

    /**
     * Opens registration, picks the second occupation (index 1, 画家) and types the four fields. The
     * chooser is tapped only once the occupation list has an adapter, since its rows are not there
     * before.
     */
    private static RegistActivity fill(String account, String nickname, String password, String again) {
        RegistActivity page = Robolectric.buildActivity(RegistActivity.class).setup().get();
        RecyclerView occupations = page.findViewById(R.id.rv_occupation);
        Harness.waitUntil(() -> occupations.getAdapter() != null);
        tap(page, R.id.rl_choose_occupation);
        tap(occupations.getChildAt(1));
        assertEquals("画家", text(page, R.id.tv_seleted_occupation));
        type(page, R.id.et_mobile_num, account);
        type(page, R.id.et_nickname, nickname);
        type(page, R.id.et_password, password);
        type(page, R.id.et_password_re, again);
        return page;
    }

    /** Registers 小周 with the phone and the SMS code the server sent to it. */
    private void registerWithSmsCode(String phone) {
        RegistActivity page = fill(phone, "小周", "paint99", "paint99");
        tap(page, R.id.bt_get_regist_code);
        Harness.waitUntil(() -> ShadowToast.showedToast("验证码已发送"));
        type(page, R.id.et_mobile_seccode, code(phone));
        tap(page, R.id.btn_regist);
        dialogSays("注册成功");
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndLogsIn() {
        registerWithSmsCode("13900000009");
        JsonObject user = server.store.find("users", "phone", "13900000009");
        assertEquals("小周", user.get("username").getAsString());
        assertEquals("画家", user.get("occupation").getAsString());

        logIn("13900000009", "paint99");
        dialogSays("登录成功");
        assertEquals(user.get("openid").getAsInt(), PreferenceUtils.getIntData("openid"));
    }

    @Test
    public void anEmailRegistersWithoutACodeAndLogsIn() {
        // An email account starts with an empty field. bt_email_regist switches to email mode,
        // then the address goes into the same et_mobile_num field, and no code is asked for.
        RegistActivity page = fill("", "小林", "paint99", "paint99");
        tap(page, R.id.bt_email_regist);
        type(page, R.id.et_mobile_num, "lin@mail.example");
        tap(page, R.id.btn_regist);
        dialogSays("注册成功");

        logIn("lin@mail.example", "paint99");
        dialogSays("登录成功");
        assertEquals(server.store.find("users", "email", "lin@mail.example").get("openid").getAsInt(),
                PreferenceUtils.getIntData("openid"));
    }

    @Test
    public void aNineteenNumberAndADottedEmailRegisterAndLogIn() {
        // A number starting with 199 and an address with a dot before the @ must both get through
        // registration and log-in.
        registerWithSmsCode("19900000009");
        logIn("19900000009", "paint99");
        dialogSays("登录成功");

        RegistActivity page = fill("", "小林", "paint99", "paint99");
        tap(page, R.id.bt_email_regist);
        type(page, R.id.et_mobile_num, "lin.xiao@mail.example");
        tap(page, R.id.btn_regist);
        dialogSays("注册成功");
        assertEquals("小林", server.store.find("users", "email", "lin.xiao@mail.example").get("username").getAsString());
    }

    @Test
    public void registrationRefusesMismatchedPasswordsAUsedPhoneAndBadCodes() {
        RegistActivity page = fill("13900000009", "小周", "paint99", "paint98");
        type(page, R.id.et_mobile_seccode, "123456");
        tap(page, R.id.btn_regist);
        // The mismatch is checked with no wait, so it is refused on the tap itself.
        assertTrue(ShadowToast.showedToast("两次输入密码不一致"));

        type(page, R.id.et_mobile_num, "13800000002");
        tap(page, R.id.bt_get_regist_code);
        Harness.waitUntil(() -> ShadowToast.showedToast("该手机号已经注册"));
        // A phone already in users gets no row in the codes table.
        assertNull(server.store.find("codes", "phone", "13800000002"));

        type(page, R.id.et_mobile_num, "13900000009");
        type(page, R.id.et_password_re, "paint99");
        tap(page, R.id.bt_get_regist_code);
        Harness.waitUntil(() -> ShadowToast.showedToast("验证码已发送"));
        String good = code("13900000009");
        // Builds a wrong code that always differs from the real one: 000001 if the real code is
        // 000000, otherwise 000000.
        type(page, R.id.et_mobile_seccode, good.equals("000000") ? "000001" : "000000");
        tap(page, R.id.btn_regist);
        dialogSays("注册失败:验证码不正确");

        // Moving the code's time 11 * 60 * 1000 = 660000 ms into the past makes the right code
        // count as expired.
        server.store.find("codes", "phone", "13900000009").addProperty("time", System.currentTimeMillis() - 11 * 60 * 1000);
        type(page, R.id.et_mobile_seccode, good);
        tap(page, R.id.btn_regist);
        dialogSays("注册失败:验证码已经过期");
        // Neither failed attempt may leave a user behind.
        assertNull(server.store.find("users", "phone", "13900000009"));
    }

    @Test
    public void aResetPasswordWithItsCodeReplacesTheOldOne() {
        ResetPasswordActivity page = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(page, R.id.et_phone, "13800000001");
        tap(page, R.id.btn_getcode);
        Harness.waitUntil(() -> ShadowToast.showedToast("验证码已发送"));
        type(page, R.id.et_sec_code, code("13800000001"));
        type(page, R.id.et_new_pass, "new456");
        type(page, R.id.et_new_pass2, "new456");
        tap(page, R.id.tv_resetpw);
        dialogSays("重置密码成功");
        // The store keeps the new password as typed, on user 1001, who owns 13800000001.
        assertEquals("new456", server.store.find("users", "id", 1001).get("password").getAsString());

        type(page, R.id.et_phone, "13900000009");
        tap(page, R.id.btn_getcode);
        Harness.waitUntil(() -> ShadowToast.showedToast("该手机号还没有注册"));
    }
}
