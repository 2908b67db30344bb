/*
 * Covers the customer-service robot and the shop, two screens that are built directly from an
 * intent under Robolectric. The robot test waits for the question passed in initContent to appear
 * in its chat fragment. The shop tests check what the WebView loads, the log-in prompt shown to a
 * guest, and, for a logged-in user without a phone, the bind-phone round trip. That round trip
 * leads to a shop session row in the store, which is removed again when the screen is destroyed.
 * Dialog answers go through Screens.answer, which waits for the dialog by tag and taps the view
 * showing the given text.
 */
package cn.sl.module_common;

import static cn.sl.module_common.Screens.answer;
import static cn.sl.module_common.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_account.activity.AccountLoginActivity;
import cn.sl.module_account.activity.AccountYouzanBindPhoneActivity;
import cn.sl.module_common.business.customService.CustomServiceActivity;
import cn.sl.module_common.business.youZanShop.YouZanShopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The two screens only the system starts: the customer-service robot and the shop. */
@RunWith(RobolectricTestRunner.class)
public class RobotAndShopTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    @Test
    public void theRobotIsAskedTheFirstQuestionOnceConnected() {
        CustomServiceActivity robot = Robolectric.buildActivity(CustomServiceActivity.class,
                new Intent().putExtra("initContent", "怎么缓存视频")).setup().get();
        assertEquals("艺术课程助手", text(robot.findViewById(R.id.tv_title)));
        // Screens.text casts the chat fragment's root view to TextView, and the wait ends once
        // that text contains the question.
        Harness.waitUntil(() -> text(robot.getSupportFragmentManager().findFragmentById(R.id.pd_char_fragment).getView()).contains("怎么缓存视频"));
    }

    @Test
    public void aGuestIsAskedToLogInToTheShop() throws Exception {
        YouZanShopActivity shop = Robolectric.buildActivity(YouZanShopActivity.class).setup().get();
        WebView browser = shop.findViewById(R.id.id_youzan_browser);
        // A guest first gets the shop homepage URL; answering the not-logged-in dialog with 登录注册
        // starts the log-in screen.
        assertEquals("https://shop.example/v2/showcase/homepage?kdt_id=YOUR_KDT_ID", shadowOf(browser).getLastLoadedUrl());
        answer(shop, "cacheVideoNotLoginDialog", "登录注册");
        assertEquals(AccountLoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aUserBindsAPhoneThenShopsInASessionThatEndsOnLeaving() throws Exception {
        Harness.logIn(1003);
        ActivityController<YouZanShopActivity> controller = Robolectric.buildActivity(YouZanShopActivity.class).setup();
        YouZanShopActivity shop = controller.get();
        // User 1003 has no phone, so the shop starts the bind screen for a result with request
        // code 0x3333, and no shop session exists yet.
        Harness.waitUntil(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult bindPhone = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(AccountYouzanBindPhoneActivity.class.getName(), bindPhone.intent.getComponent().getClassName());
        assertEquals(0x3333, bindPhone.requestCode);
        assertTrue(server.store.table("yshop_sessions").size() == 0);

        // the phone is bound there, and the shop goes on
        server.store.find("users", "id", 1003).addProperty("phone", "13800000003");
        shadowOf(shop).receiveResult(bindPhone.intent, 0x3333, null);
        Harness.waitUntil(() -> server.store.findAll("yshop_sessions", "user", 1003).size() == 1);

        // Pausing, stopping and destroying the screen must remove every session row.
        controller.pause().stop().destroy();
        Harness.waitUntil(() -> server.store.table("yshop_sessions").size() == 0);
    }
}
