/*
 * Drives the coin screens under Robolectric against the StubServer that Harness.boot returns, then
 * checks both the views and the rows in the server's store. Screens load their data
 * asynchronously, so every read of server-filled text or lists goes through Harness.waitUntil
 * first. Each test logs in as a fixed user from the store first: 1001 has coins and history, and
 * 1002 has no spending. Menu taps are verified by the class name of the activity that
 * Harness.nextStarted reports afterwards.
 */
package cn.sl.module_account;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_account.Screens.toasted;
import static cn.sl.module_account.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_account.activity.AccountChargeActivity;
import cn.sl.module_account.activity.AccountConsumeLogActivity;
import cn.sl.module_account.activity.AccountExchangeCodeActivity;
import cn.sl.module_account.balance.activity.BalanceActivity;
import cn.sl.module_account.balanceUseTip.BalanceUseTipActivity;
import cn.sl.module_account.chargeLog.activity.ChargeLogActivity;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Coins: the balance and its menu, topping up, the top-up and spending lists, gift codes. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works against the server that this call returns.
        server = Harness.boot();
    }

    /**
     * Class name of the component in the intent that Harness.nextStarted returns; it is read right
     * after each tap in the menu test.
     */
    private String next() {
        return Harness.nextStarted().getComponent().getClassName();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waiting for a non-zero item count alone is not enough: the main looper is then idled for 100
     * ms so that pending layout work can run and getChildAt(0) has a row view to return.
     */
    private static View firstRow(RecyclerView list) {
        Harness.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(0);
    }

    @Test
    public void showsTheBalanceAndItsMenu() {
        Harness.logIn(1001);
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The balance arrives from the server, so the test waits until balanceTV reads 120,
        // matching the coins of user 1001 in the store, before it checks the usable amount.
        Harness.waitUntil(() -> text(balance.getWindow().getDecorView(), R.id.balanceTV).equals("120"));
        assertEquals("120", text(balance.getWindow().getDecorView(), R.id.balanceUsableTV));

        tap(balance, R.id.chargeTV);
        assertEquals(AccountChargeActivity.class.getName(), next());
        tap(balance, R.id.chargeRecordLayout);
        assertEquals(ChargeLogActivity.class.getName(), next());
        tap(balance, R.id.buyRecordLayout);
        assertEquals(AccountConsumeLogActivity.class.getName(), next());
        tap(balance, R.id.gifCodeLayout);
        assertEquals(AccountExchangeCodeActivity.class.getName(), next());
        tap(balance, R.id.id_desc_layout);
        assertEquals(BalanceUseTipActivity.class.getName(), next());
    }

    @Test
    public void aTopUpStaysUnpaidUntilThePaymentIsMade() {
        Harness.logIn(1001);
        AccountChargeActivity charge = Robolectric.buildActivity(AccountChargeActivity.class).setup().get();
        // Picks a preset, confirms, chooses Alipay, and pays; the payment ends with the
        // user-cancelled toast rather than a success.
        tap(charge, R.id.coinLayout2);
        tap(charge, R.id.chargeTextView);
        tap(charge, R.id.aliPayLayout);
        tap(charge, R.id.chargeTV);
        Harness.waitUntil(() -> toasted("用户取消支付"));

        // The top-up row, found by id 3, exists with 50 coins and method ali but is still unpaid,
        // the user's coins stay at 120, and the screen stays open.
        JsonObject row = server.store.find("charges", "id", 3);
        assertEquals(50, row.get("coins").getAsInt());
        assertEquals("ali", row.get("method").getAsString());
        assertFalse(row.get("paid").getAsBoolean());
        assertEquals(120, server.store.find("users", "id", 1001).get("coins").getAsInt());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void aPresetClearsTheCustomAmount() {
        Harness.logIn(1001);
        AccountChargeActivity charge = Robolectric.buildActivity(AccountChargeActivity.class).setup().get();
        // 30 typed into the custom field shows up in the pay button as 30元. Idling the main looper
        // lets any posted update to the button text run before it is read.
        type(charge, R.id.customChargeInputET, "30");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认支付：30元", text(charge.getWindow().getDecorView(), R.id.chargeTextView));
        // Tapping the first preset empties the custom field and switches the button to 10元.
        tap(charge, R.id.coinLayout1);
        assertEquals("", text(charge.getWindow().getDecorView(), R.id.customChargeInputET));
        assertEquals("确认支付：10元", text(charge.getWindow().getDecorView(), R.id.chargeTextView));
    }

    @Test
    public void listsThePaidTopUps() {
        Harness.logIn(1001);
        ChargeLogActivity log = Robolectric.buildActivity(ChargeLogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.dataRecyclerView);
        View row = firstRow(list);
        // Exactly one row is listed, a WeChat top-up of +100.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("微信充值", text(row, R.id.chargeMethodTV));
        assertEquals("+100", text(row, R.id.chargeCoinTV));
    }

    @Test
    public void listsTheSpending() {
        Harness.logIn(1001);
        AccountConsumeLogActivity log = Robolectric.buildActivity(AccountConsumeLogActivity.class).setup().get();
        View row = firstRow(log.findViewById(R.id.dataRecyclerView));
        assertEquals("色彩入门", text(row, R.id.courseNameTV));
        assertEquals("80", text(row, R.id.coinTV));
    }

    @Test
    public void withoutSpendingTheListSaysSo() {
        Harness.logIn(1002);
        AccountConsumeLogActivity log = Robolectric.buildActivity(AccountConsumeLogActivity.class).setup().get();
        View empty = log.findViewById(R.id.noDataLayout);
        // User 1002 has no spending, so the empty-state layout must become visible with its
        // no-records message.
        Harness.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无消费记录", text(empty, R.id.noDataContentTV));
    }

    @Test
    public void aGiftCodeAddsCoinsOnce() {
        Harness.logIn(1002);
        AccountExchangeCodeActivity exchange = Robolectric.buildActivity(AccountExchangeCodeActivity.class).setup().get();
        type(exchange, R.id.codeET, "GIFT50");
        tap(exchange, R.id.exchangeTV);
        // The success dialog is found by its fragment tag. Once the fragment exists, the looper is
        // idled so that its view is ready before the text inside it is read.
        Harness.waitUntil(() -> exchange.getSupportFragmentManager().findFragmentByTag("exchangeCodeSuccessFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = exchange.getSupportFragmentManager().findFragmentByTag("exchangeCodeSuccessFragment").getView();
        assertEquals("成功兑换获得了艺币50", text(dialog, R.id.dialogContentTV));
        // Redeeming GIFT50 credits 50 to coin_common and records a charge row with method
        // vouchers.
        assertEquals(50, server.store.find("users", "id", 1002).get("coin_common").getAsInt());
        assertEquals("vouchers", server.store.find("charges", "user", 1002).get("method").getAsString());

        // A second screen tries the same code again: it gets the wrong-code toast, and the user's
        // coins field reads 50.
        AccountExchangeCodeActivity again = Robolectric.buildActivity(AccountExchangeCodeActivity.class).setup().get();
        type(again, R.id.codeET, "GIFT50");
        tap(again, R.id.exchangeTV);
        Harness.waitUntil(() -> toasted("兑换码错误，无法兑换"));
        assertEquals(50, server.store.find("users", "id", 1002).get("coins").getAsInt());
    }

    @Test
    public void aCourseCodeGivesTheCourse() {
        Harness.logIn(1002);
        AccountExchangeCodeActivity exchange = Robolectric.buildActivity(AccountExchangeCodeActivity.class).setup().get();
        type(exchange, R.id.codeET, "SKETCH301");
        tap(exchange, R.id.exchangeTV);
        // A course code creates a purchase instead of coins: the test waits for a purchase row for
        // 1002, expects course 301, and expects the voucher to be marked used.
        Harness.waitUntil(() -> server.store.find("purchases", "user", 1002) != null);
        assertEquals(301, server.store.find("purchases", "user", 1002).get("course").getAsInt());
        assertTrue(server.store.find("vouchers", "code", "SKETCH301").get("used").getAsBoolean());
    }
}
