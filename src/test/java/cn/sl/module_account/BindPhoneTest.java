/*
 * Drives the phone-binding screens as user 1003 against the StubServer and checks the store
 * afterwards. The bind helper holds the common sequence: type the phone, request a code, read the
 * code back from the store's codes table, enter it, and wait for the screen to close. Intent
 * extras pick a plain bind or a bind that is followed by buying a course. Separate tests cover the
 * shop's bind screen, the newbie-gift bind screen, and a phone that already belongs to another
 * account.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_account.activity.AccountLoginedBindPhoneActivity;
import cn.sl.module_account.activity.AccountNewbieGiftBindPhoneActivity;
import cn.sl.module_account.activity.AccountYouzanBindPhoneActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Binding a phone to the account logged in (1003 signed up with WeChat and has none). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        // Every test in this class acts as user 1003.
        Harness.logIn(1003);
    }

    /**
     * The wait for codeSent must come before sentCode: sentCode reads the code field of the store
     * row directly, and that row is null until the server has sent a code.
     */
    private void bind(Activity screen, String phone) {
        type(screen, R.id.phoneNumET, phone);
        tap(screen, R.id.getVerifyCodeTV);
        Harness.waitUntil(() -> codeSent(server, phone));
        type(screen, R.id.verifyCodeET, sentCode(server, phone));
        tap(screen, R.id.bindTV);
        Harness.waitUntil(screen::isFinishing);
    }

    /**
     * A type of 0 with course 0 is a plain bind; a type of 1 with a course id binds the phone and
     * then buys that course with coins.
     */
    private Intent bindScreen(int type, int course) {
        return new Intent().putExtra("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", type).putExtra("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", course);
    }

    @Test
    public void bindsThePhone() {
        bind(Robolectric.buildActivity(AccountLoginedBindPhoneActivity.class, bindScreen(0, 0)).setup().get(), "13900000007");
        assertEquals("13900000007", server.store.find("users", "id", 1003).get("phone").getAsString());
    }

    @Test
    public void bindsThenBuysTheCourseWithCoins() {
        bind(Robolectric.buildActivity(AccountLoginedBindPhoneActivity.class, bindScreen(1, 301)).setup().get(), "13900000007");
        JsonObject user = server.store.find("users", "id", 1003);
        // The lambda re-reads the same JsonObject, so the wait only ends if the store updates that
        // object in place; after that, a purchase row and a consume row naming course 301's title
        // are expected.
        Harness.waitUntil(() -> user.get("coins").getAsInt() == 0);
        assertNotNull(server.store.find("purchases", "user", 1003));
        assertEquals("素描基础", server.store.find("consumes", "user", 1003).get("usage").getAsString());
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        AccountLoginedBindPhoneActivity screen = Robolectric.buildActivity(AccountLoginedBindPhoneActivity.class, bindScreen(0, 0)).setup().get();
        // 13800000001 belongs to another account, so the screen shows the already-registered toast
        // and no code is stored for that phone.
        type(screen, R.id.phoneNumET, "13800000001");
        tap(screen, R.id.getVerifyCodeTV);
        Harness.waitUntil(() -> toasted("手机号已经注册"));
        assertFalse(codeSent(server, "13800000001"));
    }

    @Test
    public void bindsBeforeTheShop() {
        AccountYouzanBindPhoneActivity screen = Robolectric.buildActivity(AccountYouzanBindPhoneActivity.class).setup().get();
        bind(screen, "13900000007");
        // The shop's bind screen finishes with result code 13107.
        assertEquals(13107, shadowOf(screen).getResultCode());
    }

    @Test
    public void bindsAndClaimsTheNewbieGift() {
        AccountNewbieGiftBindPhoneActivity screen = Robolectric.buildActivity(AccountNewbieGiftBindPhoneActivity.class, new Intent().putExtra("id", 1)).setup().get();
        type(screen, R.id.phoneNumET, "13900000007");
        tap(screen, R.id.getVerifyCodeTV);
        TextView resend = screen.findViewById(R.id.getVerifyCodeTV);
        // This flow waits for the button text to switch to its countdown, which ends in s后重发,
        // rather than for codeSent. The code is then read from the store and entered.
        Harness.waitUntil(() -> resend.getText().toString().endsWith("s后重发"));
        type(screen, R.id.verifyCodeET, sentCode(server, "13900000007"));
        tap(screen, R.id.bindTV);
        Harness.waitUntil(screen::isFinishing);
        // A successful bind returns RESULT_OK and stores a sale_attends row for 1003.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNotNull(server.store.find("sale_attends", "user", 1003));
    }
}
