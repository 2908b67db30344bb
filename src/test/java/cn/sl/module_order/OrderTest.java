/*
 * Exercises the order list and the order detail page for user 1001 against the stub server's
 * bookings table. Orders come from two sources. leftWaiting opens and closes the real confirm
 * page, so the server creates a waiting booking itself. order writes a booking straight into the
 * table in whatever state a test needs. Tests then open the list or a detail page by router, tap
 * its actions, and check both the labels shown and the booking row. That row is read from the same
 * object the test added or found in the store.
 */
package cn.sl.module_order;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_order.Screens.confirm;
import static cn.sl.module_order.Screens.dialog;
import static cn.sl.module_order.Screens.settle;
import static cn.sl.module_order.Screens.shown;
import static cn.sl.module_order.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.utils.RouterUtil;
import cn.sl.module_order.business.orderDetail.activity.OrderDetailNewActivity;
import cn.sl.module_order.business.orderList.OrderListActivity;
import cn.sl.module_order.business.orderSuccess.OrderSuccessActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The orders: the list, an order's page in each state, paying, cancelling and deleting. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Harness.logIn(1001);
    }

    /** An order left waiting: the confirm page opened and left, as a buyer who changes his mind. */
    private JsonObject leftWaiting(int course) throws Exception {
        // Opening the confirm page is what creates the booking, and finishing it leaves that
        // booking unpaid.
        confirm(course).finish();
        // Finds the booking just made, since a lookup by user 1001 finds none before it; call this
        // once per test.
        return server.store.find("bookings", "user", 1001);
    }

    /** An order paid earlier (or in another state), as the server keeps it. */
    private JsonObject order(int stat, int course) {
        JsonObject order = new JsonObject();
        // The id is 50 plus the state, so state 1 gives 51 and state 2 gives 52; two orders with
        // the same state in one test would share an id.
        order.addProperty("id", 50 + stat);
        order.addProperty("user", 1001);
        order.add("courses", new JsonArray());
        order.getAsJsonArray("courses").add(course);
        // A ¥50 price, uc_price 500 shown as a ¥5 coupon, and 45 coins paid: the figures the list
        // and detail assertions expect.
        order.addProperty("price", 50);
        order.addProperty("book_no", "20261001000" + stat);
        order.addProperty("stat", stat);
        order.addProperty("ctime", "2026-10-01 10:00:00");
        order.addProperty("expires", 0L);
        order.addProperty("stime", "2026-10-01 10:05:00");
        order.addProperty("coins", 45);
        order.addProperty("uc_price", 500);
        server.store.table("bookings").add(order);
        return order;
    }

    private OrderDetailNewActivity detail(JsonObject order) throws Exception {
        RouterUtil.toNewOrderDetail(order.get("id").getAsInt());
        OrderDetailNewActivity page = Harness.follow();
        Harness.waitUntil(() -> text(page, R.id.id_tv_order_num).length() > 0);
        return page;
    }

    private static OrderListActivity list() throws Exception {
        ARouter.getInstance().build("/moduleOrder/UserCourseOrderList/Activity").navigation();
        return Harness.follow();
    }

    @Test
    public void theListShowsTheOrdersOpensOneAndDeletesAClosedOne() throws Exception {
        JsonObject waiting = leftWaiting(303);
        order(1, 305);
        OrderListActivity page = list();
        RecyclerView rows = page.findViewById(R.id.userOrderListRecyclerView);
        Harness.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("等待付款", text(rows.getChildAt(0), R.id.id_tv_order_state));
        assertEquals("石膏头像", text(rows.getChildAt(0), R.id.titleTV));
        assertFalse(rows.getChildAt(0).findViewById(R.id.id_tv_delete_order).isShown());
        assertEquals("已完成", text(rows.getChildAt(1), R.id.id_tv_order_state));
        // The paid order shows its coins field, 45, rather than its ¥50 price.
        assertEquals("45艺币", text(rows.getChildAt(1), R.id.id_tv_order_price));

        tap(rows.getChildAt(1).findViewById(R.id.id_tv_delete_order));
        tap(dialog(page, "dialog").findViewById(R.id.dialogConfirmTV));
        // Waits on the server marking booking 51 (50 + state 1) as deleted, not on the list
        // itself.
        Harness.waitUntil(() -> server.store.find("bookings", "id", 51).has("deleted"));
        // The list then needs main-looper time to drop the row before the rows are counted.
        settle();
        assertEquals(1, rows.getChildCount());

        tap(rows.getChildAt(0));
        // The remaining row is the waiting order, so tapping it starts the detail page with that
        // booking's id; -1 would mean the extra is absent.
        assertEquals(waiting.get("id").getAsInt(), Harness.nextStarted().getIntExtra("bookingId", -1));
    }

    @Test
    public void aWaitingOrderCountsDownAndIsPaidFromItsPage() throws Exception {
        OrderDetailNewActivity page = detail(leftWaiting(303));
        assertEquals("等待付款", text(page, R.id.id_tv_title));
        // The pattern fixes zero hours and 29 minutes but leaves the seconds free, since they keep
        // ticking between creating the order and reading the label.
        assertTrue(text(page, R.id.id_tv_count_down_time).matches("订单将在0+小时29分钟\\d+秒后过期"));
        assertEquals("¥50", text(page, R.id.id_tv_total_price));
        assertEquals("50", text(page, R.id.id_tv_coin_enough_pay_num));

        tap(page, R.id.id_tv_coin_enough_charge);
        Harness.waitUntil(() -> "已完成".equals(text(page, R.id.id_tv_title)));
        // Paying from the detail page starts the success page marked as coming from type 1.
        assertEquals(1, Harness.nextStarted().getIntExtra("ORDER_SUCCESS_FROM_PAGE_TYPE", 0));
        assertEquals("50", text(page, R.id.id_tv_actually_payed_coin));
        // 120 − 50 = 70 coins left.
        assertEquals(70, server.store.find("users", "id", 1001).get("coins").getAsInt());
        assertTrue(server.store.owns(server.store.find("users", "id", 1001), 303));
    }

    @Test
    public void thePaymentDonePageSaysWhereItCameFrom() throws Exception {
        // Type 1 gives the payment-done wording, unlike the study button shown after paying on the
        // confirm page.
        ARouter.getInstance().build("/moduleOrder/OrderSuccess/Activity").withInt("ORDER_SUCCESS_FROM_PAGE_TYPE", 1).navigation();
        OrderSuccessActivity page = Harness.follow();
        assertEquals("支付完成", text(page, R.id.tv_title));
        assertEquals("完成", text(page, R.id.startStudyTV));
        tap(page, R.id.startStudyTV);
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancellingWithAReasonTakesTheOrderOutOfWaiting() throws Exception {
        JsonObject waiting = leftWaiting(303);
        OrderDetailNewActivity page = detail(waiting);
        tap(page, R.id.id_title_tv_cancel_order);
        View reasons = dialog(page, "_cancel_dialog_");
        tap(reasons.findViewById(R.id.id_reason_layout3));
        tap(reasons.findViewById(R.id.id_tv_cancel));
        Harness.waitUntil(() -> page.isFinishing());
        // State 2 is the one shown as expired, both in the list below and on the detail page in
        // the next test.
        assertEquals(2, waiting.get("stat").getAsInt());
        assertEquals("课程降价了", waiting.get("remark").getAsString());

        OrderListActivity list = list();
        RecyclerView rows = list.findViewById(R.id.userOrderListRecyclerView);
        Harness.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("已失效", text(rows.getChildAt(0), R.id.id_tv_order_state));
    }

    @Test
    public void aClosedOrderShowsItsStateAndCanBeDeleted() throws Exception {
        OrderDetailNewActivity paid = detail(order(1, 305));
        assertEquals("已完成", text(paid, R.id.id_tv_title));
        assertEquals("支付时间：2026-10-01 10:05:00", text(paid, R.id.id_tv_pay_time));
        assertEquals("-¥5", text(paid, R.id.id_tv_coupons_price));
        assertFalse(shown(paid, R.id.id_title_tv_cancel_order));

        OrderDetailNewActivity cancelled = detail(order(2, 305));
        assertEquals("已失效", text(cancelled, R.id.id_tv_title));
        assertTrue(shown(cancelled, R.id.id_tv_expired_tip));

        JsonObject refunded = order(4, 305);
        JsonObject refund = new JsonObject();
        refund.addProperty("stime", "2026-10-02 09:00:00");
        refund.addProperty("remarks", "课程下架");
        // The refund details hang off the booking under refunding, and their remarks text becomes
        // the refund note.
        refunded.add("refunding", refund);
        OrderDetailNewActivity page = detail(refunded);
        assertEquals("已退款", text(page, R.id.id_tv_title));
        assertEquals("退款说明：课程下架", text(page, R.id.id_tv_refund_content));

        tap(page, R.id.id_tv_delete_order);
        tap(dialog(page, "delete_dialog").findViewById(R.id.dialogConfirmTV));
        Harness.waitUntil(() -> page.isFinishing());
        assertTrue(refunded.has("deleted"));
    }

    @Test
    public void aWaitingOrderLeftPastItsTimeExpires() throws Exception {
        JsonObject waiting = leftWaiting(303);
        // One second in the past, in epoch milliseconds, so the booking is already overdue when
        // the page loads.
        waiting.addProperty("expires", System.currentTimeMillis() - 1000);
        OrderDetailNewActivity page = detail(waiting);
        assertEquals("已失效", text(page, R.id.id_tv_title));
        assertFalse(shown(page, R.id.id_coin_enough_buy_layout));
    }
}
