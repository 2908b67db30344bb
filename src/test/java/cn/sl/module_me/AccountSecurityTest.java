/*
 * Checks the account security screen, reached from settings, against the stub server's user rows.
 * It covers the masked phone and the WeChat and QQ states, binding WeChat from a platform sign-in,
 * refusing an account held by another user, and binding a phone through the account module's code
 * flow. Platform sign-ins are static state set with UMShareAPI.signIn, so they are reset after
 * every test.
 */
package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_me.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_account.activity.AccountLoginedBindPhoneActivity;
import cn.sl.module_me.activity.AccountSecurityActivity;
import cn.sl.module_me.activity.SettingActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Account security: the phone, WeChat and QQ bound to the account, and binding them. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server per test keeps each test's changes to users, codes and bindings out
        // of the others.
        server = Harness.boot();
    }

    @After
    public void signOutOfPlatforms() {
        // Passing null clears the platform accounts that a test signed in, so a later test starts
        // with nobody signed in.
        UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.signIn(SHARE_MEDIA.QQ, null);
    }

    /**
     * Reaches the screen the way a user does: open settings, tap the account row, then follow the
     * started activity.
     */
    private static AccountSecurityActivity open() throws Exception {
        ARouter.getInstance().build("/moduleMe/Setting/activity").navigation();
        SettingActivity setting = Harness.follow();
        tap(setting, R.id.accountLayout);
        return Harness.follow();
    }

    @Test
    public void showsTheBindingsAndBindsWeChat() throws Exception {
        Harness.logIn(1001);
        AccountSecurityActivity security = open();
        // The bindings load asynchronously, hence the wait. The phone shows with its middle four
        // digits masked, as in 138****0001.
        Harness.waitUntil(() -> text(security, R.id.phoneNumTV).equals("138****0001"));
        assertEquals("未绑定 >", text(security, R.id.wechatTV));
        assertEquals("未绑定 >", text(security, R.id.qqTV));

        // no WeChat on the device, nobody signed in
        tap(security, R.id.wechatLayout);
        // The toast shows at once on tap, so no wait is needed here.
        assertTrue(ShadowToast.showedToast("请安装微信客户端"));

        // Signing in as wx-linxiao gives the next tap an account to bind.
        UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, "wx-linxiao");
        Thread.sleep(1100); // a second tap within a second is dropped
        tap(security, R.id.wechatLayout);
        Harness.waitUntil(() -> text(security, R.id.wechatTV).equals("已绑定"));
        // The binding is checked on the stub's own user row: the account id is stored and the wxd
        // flag is set.
        JsonObject user = server.store.find("users", "id", 1001);
        assertEquals("wx-linxiao", user.get("weixin_account").getAsString());
        assertTrue(user.get("wxd").getAsBoolean());
    }

    @Test
    public void anAccountBoundToAnotherUserIsRefused() throws Exception {
        Harness.logIn(1001);
        AccountSecurityActivity security = open();
        // This is the first tap on a fresh screen, so no pause is needed before it. The test
        // expects this account to be refused as bound elsewhere.
        UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, "wx-chenmo");
        tap(security, R.id.wechatLayout);
        Harness.waitUntil(() -> ShadowToast.showedToast("该账号已绑定其他用户"));
        assertEquals("未绑定 >", text(security, R.id.wechatTV));
        // The refusal leaves the stub's wxd flag false, so nothing is bound on either side.
        assertFalse(server.store.find("users", "id", 1001).get("wxd").getAsBoolean());
    }

    @Test
    public void bindsAPhoneThroughTheAccountModule() throws Exception {
        // User 1003 is expected to have WeChat bound and no phone.
        Harness.logIn(1003);
        AccountSecurityActivity security = open();
        Harness.waitUntil(() -> text(security, R.id.wechatTV).equals("已绑定"));
        assertEquals("未绑定 >", text(security, R.id.phoneNumTV));

        tap(security, R.id.phoneNumLayout);
        AccountLoginedBindPhoneActivity bind = Harness.follow();
        // The -1 default tells a missing extra apart from the type 0 that the screen is expected
        // to send.
        assertEquals(0, bind.getIntent().getIntExtra("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", -1));
        ((TextView) bind.findViewById(R.id.phoneNumET)).setText("13900000007");
        tap(bind, R.id.getVerifyCodeTV);
        // Polls the stub until it has stored a code for the number, and the next line types that
        // stored code back in.
        Harness.waitUntil(() -> server.store.find("codes", "phone", "13900000007") != null);
        ((TextView) bind.findViewById(R.id.verifyCodeET)).setText(server.store.find("codes", "phone", "13900000007").get("code").getAsString());
        tap(bind, R.id.bindTV);
        // After binding, the security screen refreshes and shows the new number masked as
        // 139****0007.
        Harness.waitUntil(() -> text(security, R.id.phoneNumTV).equals("139****0007"));
        assertNotNull(server.store.find("users", "phone", "13900000007"));
    }
}
