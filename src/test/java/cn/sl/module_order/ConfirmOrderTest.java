/*
 * Drives the order-confirmation page for user 1001 against a stub server whose store each test
 * edits before or during the flow, then checks both the page's labels and the stored rows. Pages
 * open through Screens.confirm, which waits until a total price is shown. The coupon chooser is
 * built by hand from the intent the page started. Its result goes back through Screens.giveResult,
 * since nothing else delivers it. In the seeded data course 301 costs ¥30, coupon row 1 takes ¥5
 * off it, and the user has 120 coins.
 */
package cn.sl.module_order;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_order.Screens.confirm;
import static cn.sl.module_order.Screens.giveResult;
import static cn.sl.module_order.Screens.shown;
import static cn.sl.module_order.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.module_order.business.confirmOrderNew.activity.ConfirmOrderNewActivity;
import cn.sl.module_order.business.orderSuccess.OrderSuccessActivity;

import com.cn.solveto.business.chooseCoupon.activity.ChooseCouponActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Confirming an order: its price and coupon, paying with coins, topping up, the coupon chooser. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Harness.logIn(1001);
    }

    /**
     * Looks the user row up on each call; the tests change the stored user by adding properties to
     * the object it returns.
     */
    private JsonObject user() {
        return server.store.find("users", "id", 1001);
    }

    @Test
    public void aCourseIsPaidWithCoinsLessTheCouponTheOrderPicked() throws Exception {
        ConfirmOrderNewActivity page = confirm(301);
        assertEquals("¥30", text(page, R.id.id_tv_course_price));
        assertEquals("-¥5", text(page, R.id.id_tv_coupons_price));
        assertEquals("¥25", text(page, R.id.id_tv_total_price));
        assertEquals("120", text(page, R.id.id_tv_now_coin_num));
        assertEquals("林晓", text(page, R.id.id_tv_teacher_name));

        tap(page, R.id.id_tv_coin_enough_charge);
        Harness.waitUntil(() -> page.isFinishing());
        OrderSuccessActivity done = Harness.follow();
        assertEquals("开始学习", text(done, R.id.startStudyTV));
        // 120 coins less the ¥25 total leaves 95.
        assertEquals(95, user().get("coins").getAsInt());
        assertTrue(server.store.owns(user(), 301));
        // The coupon the page picked on its own is marked used by the same payment.
        assertTrue(server.store.find("user_coupons", "id", 1).get("used").getAsBoolean());
        tap(done, R.id.startStudyTV);
        assertTrue(done.isFinishing());
    }

    @Test
    public void theCouponChosenComesBackToTheOrderAndAnUnfitOneCannotBeChosen() throws Exception {
        // A copy of coupon row 1 keeps its owner and expiry but points at coupon 3, which
        // CouponTest shows opens course 302's page, so it cannot apply to 301.
        JsonObject unfit = server.store.find("user_coupons", "id", 1).deepCopy();
        unfit.addProperty("id", 9);
        unfit.addProperty("coupon", 3);
        server.store.table("user_coupons").add(unfit);
        ConfirmOrderNewActivity page = confirm(301);
        tap(page, R.id.id_coupon_layout);
        Intent asked = Harness.nextStarted();
        // Built by hand from the recorded intent, so the chooser gets exactly the extras the
        // confirm page sent.
        ChooseCouponActivity chooser = Robolectric.buildActivity(ChooseCouponActivity.class, asked).setup().get();
        RecyclerView list = chooser.findViewById(R.id.id_rv_can_use_list);
        Harness.waitUntil(() -> list.getChildCount() == 2);
        View fit = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("素描学院满30减5", text(fit, R.id.id_tv_coupons_name));
        assertTrue(fit.findViewById(R.id.id_iv_selected).isShown());
        assertEquals("所选课程不适用该优惠券", text(other, R.id.id_unreach_price_text));
        tap(other);
        assertFalse(other.findViewById(R.id.id_iv_selected).isShown());

        // Tapping the ticked row toggles it off, leaving no coupon chosen.
        tap(list.getChildAt(0));
        assertFalse(list.getChildAt(0).findViewById(R.id.id_iv_selected).isShown());
        tap(chooser, R.id.id_tv_confirm);
        // The chooser was not started by the system, so without this the confirm page never
        // receives its answer.
        giveResult(page, asked, chooser);
        assertEquals("-¥0", text(page, R.id.id_tv_coupons_price));
        assertEquals("¥30", text(page, R.id.id_tv_total_price));
        // The summary counts only the one coupon that fits this course, not the unfit copy.
        assertEquals("1张可用", text(page, R.id.id_tv_coupon_cost_price));
    }

    @Test
    public void tooFewCoinsOpenTheTopUpAndTheUnpaidTopUpPaysNothing() throws Exception {
        // All three coin fields are lowered together, so whichever one the page reads, the user
        // holds 10 coins.
        for (String coins : new String[]{"coins", "coin_common", "coin_ios"}) {
            user().addProperty(coins, 10);
        }
        ConfirmOrderNewActivity page = confirm(303);
        assertTrue(shown(page, R.id.id_need_charge_layout));
        // The needed top-up is the order total less the 10 coins held.
        assertEquals("35艺币", text(page, R.id.id_tv_need_charge_coin_num));

        tap(page, R.id.id_tv_coin_not_enough_charge);
        assertEquals("确认支付：35元", text(page, R.id.chargeTV));
        tap(page, R.id.aliPayLayout);
        // the server answers once the pay-method dialog has gone, as a real top-up takes longer than
        // its closing animation (a dialog still closing keeps the next one from showing)
        synchronized (server.store) {
            tap(page, R.id.chargeTV);
            // One second of main-looper time lets the pay-method dialog finish closing while the
            // lock is still held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Waits for both the cancel toast and the follow-up dialog, whose confirm button exists
        // only once that dialog shows.
        Harness.waitUntil(() -> ShadowToast.showedToast("用户取消支付") && page.findViewById(R.id.dialogConfirmTV) != null);
        assertEquals("查看订单", text(page, R.id.dialogConfirmTV));
        assertEquals(10, user().get("coins").getAsInt());
        assertFalse(server.store.owns(user(), 303));
        assertFalse(server.store.find("charges", "coins", 35).get("paid").getAsBoolean());
        assertEquals(0, server.store.find("bookings", "user", 1001).get("stat").getAsInt());
    }

    @Test
    public void aCouponTakenOffIsNotTakenOffTheTopUp() throws Exception {
        for (String coins : new String[]{"coins", "coin_common", "coin_ios"}) {
            user().addProperty(coins, 10);
        }
        ConfirmOrderNewActivity page = confirm(301);
        // With the coupon: 30 − 5 = 25, less the 10 coins held, leaves 15 to top up.
        assertEquals("15艺币", text(page, R.id.id_tv_need_charge_coin_num));
        tap(page, R.id.id_coupon_layout);
        Intent asked = Harness.nextStarted();
        ChooseCouponActivity chooser = Robolectric.buildActivity(ChooseCouponActivity.class, asked).setup().get();
        RecyclerView list = chooser.findViewById(R.id.id_rv_can_use_list);
        Harness.waitUntil(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        tap(chooser, R.id.id_tv_confirm);
        giveResult(page, asked, chooser);
        // Without the coupon: 30 − 10 = 20.
        assertEquals("20艺币", text(page, R.id.id_tv_need_charge_coin_num));
        tap(page, R.id.id_tv_coin_not_enough_charge);
        // The top-up asks 20 yuan for 20 coins, so dropping the coupon raised it by the coupon's
        // full 5.
        assertEquals("确认支付：20元", text(page, R.id.chargeTV));
    }

    @Test
    public void aCouponThatExpiredBeforePayingIsTold() throws Exception {
        ConfirmOrderNewActivity page = confirm(301);
        // The coupon expires only after the page has priced the order, so the failure appears at
        // payment, not at load.
        server.store.find("user_coupons", "id", 1).addProperty("extime", "2020-01-01 00:00:00");
        tap(page, R.id.id_tv_coin_enough_charge);
        Harness.waitUntil(() -> page.findViewById(R.id.dialogConfirmTV) != null);
        assertEquals("重新选择", text(page, R.id.dialogConfirmTV));
        assertEquals(120, user().get("coins").getAsInt());
        assertFalse(server.store.owns(user(), 301));

        tap(page, R.id.dialogConfirmTV);
        assertEquals(ChooseCouponActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCourseAlreadyOwnedIsNotOrderedAgain() throws Exception {
        JsonObject bought = new JsonObject();
        bought.addProperty("user", 1001);
        bought.addProperty("course", 301);
        server.store.table("purchases").add(bought);
        // Routed by hand rather than through Screens.confirm, which waits for a total price this
        // page is not expected to show before it finishes.
        RouterUtil.toNewConfirmOrder(new ArrayList<>(List.of(301)));
        ConfirmOrderNewActivity page = Harness.follow();
        Harness.waitUntil(() -> page.isFinishing());
        assertTrue(ShadowToast.showedToast("已购买此课程"));
        assertNull(server.store.find("bookings", "user", 1001));
    }
}
