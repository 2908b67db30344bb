/*
 * Checks the mine tab: the logged-in user's record and counts, the coupon notice and its red dots,
 * the newbie gift, and the entries that route to other screens. Each test opens the main page,
 * switches to the tab and reads TextViews by id through the text helper. Store records are added
 * or read before and after to tie what is shown to what the server holds.
 */
package cn.sl.module_main_page;

import static cn.sl.module_main_page.Screens.asked;
import static cn.sl.module_main_page.Screens.openMainPage;
import static cn.sl.module_main_page.Screens.touch;
import static cn.calrevan.artclient.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The mine tab: the user's record, the newbie gift, the coupon notice and the entries. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Casts the view to TextView, so the id must name one.
     */
    private static String text(MainPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theUserAndTheCouponNotice() throws Exception {
        Harness.logIn(1001);
        MainPageActivity page = openMainPage();
        tap(page.findViewById(R.id.fl_my));
        // Waits for the name, the coupon dot and the gift icon all together before reading the
        // counts.
        Harness.waitUntil(() -> text(page, R.id.id_tv_user_name).equals("林晓")
                && page.findViewById(R.id.id_coupon_red_dot).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.id_iv_mine_newbie_gift).getVisibility() == View.VISIBLE);
        // Fixture user 1001 shows 120 coins and one coupon.
        assertEquals("120", text(page, R.id.id_tv_coin_num));
        assertEquals("1", text(page, R.id.id_tv_coupon_num));

        // Opening the coupon list hides the tab dot (INVISIBLE, not GONE) and the server deletes
        // the user's coupon notice.
        tap(page.findViewById(R.id.id_layout_coupon));
        asked("/moduleDiscount/MoneyOffCouponList/Activity");
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tabMineRedDot).getVisibility());
        Harness.waitUntil(() -> server.store.find("coupon_notices", "user", 1001) == null);
    }

    @Test
    public void aClaimedGiftRaisesTheCouponCount() throws Exception {
        Harness.logIn(1001);
        MainPageActivity page = openMainPage();
        View icon = page.findViewById(R.id.floatView);
        Harness.waitUntil(() -> icon.getVisibility() == View.VISIBLE);
        touch(icon);
        Harness.waitUntil(() -> ShadowToast.showedToast("领取成功"));
        tap(page.findViewById(R.id.fl_my));
        Harness.waitUntil(() -> text(page, R.id.id_tv_user_name).equals("林晓"));
        // After the float icon's gift is claimed the coupon count reads 3, against the 1 shown
        // without a claim in the first test, and the course count reads 2.
        assertEquals("3", text(page, R.id.id_tv_coupon_num));
        assertEquals("2", text(page, R.id.id_tv_course_num));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogIn() throws Exception {
        MainPageActivity page = openMainPage();
        tap(page.findViewById(R.id.fl_my));
        // Logged out, the name field shows the login prompt, and both the order and settings
        // entries route elsewhere.
        assertEquals("登录/注册", text(page, R.id.id_tv_user_name));
        tap(page.findViewById(R.id.id_layout_order));
        asked("/moduleAccount/Login/activity");
        tap(page.findViewById(R.id.id_layout_setting));
        asked("/moduleMe/Setting/activity");
    }

    @Test
    public void aGiftClaimedBeforeLoggingInIsTold() throws Exception {
        // A sale attendance for user 1001 on sale 1 is put in the store before any login.
        JsonObject claim = new JsonObject();
        claim.addProperty("sale", 1);
        claim.addProperty("user", 1001);
        server.store.table("sale_attends").add(claim);
        MainPageActivity page = openMainPage();
        tap(page.findViewById(R.id.fl_my));
        View gift = page.findViewById(R.id.id_iv_mine_newbie_gift);
        Harness.waitUntil(() -> gift.getVisibility() == View.VISIBLE);
        tap(gift);
        asked("/moduleAccount/Login/activity");

        // After logging in, bus event 4096 makes the tab refresh; it then shows a dialog and hides
        // the gift icon, and cancelling removes the dialog.
        Harness.logIn(1001);
        BusProvider.postSimpleEvent(4096);
        Harness.waitUntil(() -> page.findViewById(R.id.dialogCancelTV) != null);
        assertEquals(View.GONE, gift.getVisibility());
        tap(page.findViewById(R.id.dialogCancelTV));
        assertNull(page.findViewById(R.id.dialogCancelTV));
    }
}
