/*
 * Drives the coupon screens for user 1001 against a stub server. It covers the coupon list with
 * its three state tabs, where each usable coupon's use button leads, the rules page, the list of
 * courses a coupon applies to, and the newbie gift. Tests add rows to user_coupons with hold
 * before opening a page, or edit a row between two openings of the list. Lists inside a ViewPager
 * are read only after the main looper has run briefly, or by walking the visible fragment's views.
 * The seeded user holds three coupons: one usable, one used and one expired.
 */
package com.cn.solveto;

import static cn.calrevan.artclient.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_course.business.collegeDetail.activity.CollegeDetailActivity;
import cn.sl.module_course.business.courseDetail.activity.CourseDetailInfoActivity;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cn.solveto.business.couponCanUseCourse.activity.CouponCanUseCourseActivity;
import com.cn.solveto.business.couponList.activity.CouponListActivity;
import com.cn.solveto.business.couponUseDescription.activity.CouponUseDescriptionActivity;
import com.cn.solveto.business.newbieGift.activity.NewbieUserGiftDetailInfoActivity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My coupons by state, each coupon's use, the rules, a coupon's courses, and the newbie gift. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Harness.logIn(1001);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static CouponListActivity myCoupons() throws Exception {
        ARouter.getInstance().build("/moduleDiscount/MoneyOffCouponList/Activity").navigation();
        return Harness.follow();
    }

    /** The rows of the list in the page of the pager shown now. */
    private static RecyclerView shownList(CouponListActivity page, int id) {
        ViewPager pager = page.findViewById(R.id.id_view_pager);
        // Gives the pager time to switch and lay out the chosen page before its list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Searched from the pager, which may also hold neighbouring pages; each tab's list has its
        // own id, so the right one is found.
        return pager.findViewById(id);
    }

    /** The user holds the coupon, got now and good for a month. */
    private void hold(int id, int coupon) {
        JsonObject held = new JsonObject();
        held.addProperty("id", id);
        held.addProperty("user", 1001);
        held.addProperty("coupon", coupon);
        held.addProperty("getime", "2026-12-01 10:00:00");
        // An expiry far in the future keeps the row in the usable tab.
        held.addProperty("extime", "2099-12-31 23:59:59");
        held.addProperty("used", false);
        server.store.table("user_coupons").add(held);
    }

    @Test
    public void myCouponsAreListedByState() throws Exception {
        CouponListActivity page = myCoupons();
        SlidingTabLayout tabs = page.findViewById(R.id.id_sliding_tab_layout);
        // The tab title carries the count of usable coupons, one in the seeded data, and reaches
        // it only once the list has loaded.
        Harness.waitUntil(() -> tabs.getTitleView(0).getText().toString().equals("可使用(1)"));
        RecyclerView usable = shownList(page, R.id.id_rv_can_use_list);
        assertEquals("素描学院满30减5", text(usable.getChildAt(0), R.id.id_tv_coupons_name));
        assertEquals("满30可用", text(usable.getChildAt(0), R.id.id_tv_condition_num));
        assertTrue(usable.getChildAt(0).findViewById(R.id.id_tv_use).isShown());

        tap(tabs.getTitleView(1));
        RecyclerView used = shownList(page, R.id.id_rv_used_list);
        Harness.waitUntil(() -> used.getChildCount() == 1);
        assertEquals("新人全场券", text(used.getChildAt(0), R.id.id_tv_coupons_name));
        assertTrue(used.getChildAt(0).findViewById(R.id.id_iv_tag_used).isShown());

        tap(tabs.getTitleView(2));
        RecyclerView expired = shownList(page, R.id.id_rv_expired_list);
        Harness.waitUntil(() -> expired.getChildCount() == 1);
        assertEquals("素描满50减15", text(expired.getChildAt(0), R.id.id_tv_coupons_name));
        assertEquals("有效期:2026.01.01~2026.01.31", text(expired.getChildAt(0), R.id.id_tv_coupons_date));
        assertTrue(expired.getChildAt(0).findViewById(R.id.id_iv_tag_expired).isShown());
    }

    @Test
    public void eachCouponIsUsedWhereItCounts() throws Exception {
        hold(11, 4);
        hold(12, 3);
        CouponListActivity page = myCoupons();
        RecyclerView usable = shownList(page, R.id.id_rv_can_use_list);
        // The seeded usable coupon plus the two just held makes three rows.
        Harness.waitUntil(() -> usable.getChildCount() == 3);
        List<String> asked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tap(usable.getChildAt(i).findViewById(R.id.id_tv_use));
            Intent next = Harness.nextStarted();
            // Records name, class and id, taking couponId first, then college_id, then
            // INTENT_COURSE_ID, then 0, since each target page gets a different extra; the row for
            // coupon 3 gives its course page 302 under INTENT_COURSE_ID.
            asked.add(text(usable.getChildAt(i), R.id.id_tv_coupons_name) + " " + next.getComponent().getShortClassName()
                    + " " + next.getIntExtra("couponId", next.getIntExtra("college_id", next.getIntExtra("INTENT_COURSE_ID", 0))));
        }
        // Row order is not assumed: a course-set coupon opens its course list with its coupon id,
        // a single-course coupon opens that course, and a college coupon opens that college.
        assertTrue(asked.toString(), asked.contains("精品课满100减30 " + CouponCanUseCourseActivity.class.getName() + " 4"));
        assertTrue(asked.toString(), asked.contains("色彩入门立减20 " + CourseDetailInfoActivity.class.getName() + " 302"));
        assertTrue(asked.toString(), asked.contains("素描学院满30减5 " + CollegeDetailActivity.class.getName() + " 1"));
    }

    @Test
    public void aCategoryOrAnAllCoursesCouponLeadsBackToTheMainPage() throws Exception {
        // Removing the first seeded row leaves the held coupon as the only usable one, as the
        // count of one below requires.
        server.store.table("user_coupons").remove(0);
        hold(11, 2);
        // The main page is opened first, so the use button has a main page to return to and select
        // a tab on.
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        MainPageActivity main = Harness.follow();
        CouponListActivity page = myCoupons();
        RecyclerView usable = shownList(page, R.id.id_rv_can_use_list);
        Harness.waitUntil(() -> usable.getChildCount() == 1);
        tap(usable.getChildAt(0).findViewById(R.id.id_tv_use));
        assertTrue(page.isFinishing());
        assertTrue(main.findViewById(R.id.btn_artist).isSelected());

        // The same row now points at coupon 1, which leads to the home tab instead of the artist
        // tab.
        server.store.find("user_coupons", "id", 11).addProperty("coupon", 1);
        page = myCoupons();
        RecyclerView all = shownList(page, R.id.id_rv_can_use_list);
        Harness.waitUntil(() -> all.getChildCount() == 1);
        tap(all.getChildAt(0).findViewById(R.id.id_tv_use));
        assertTrue(page.isFinishing());
        assertTrue(main.findViewById(R.id.btn_home).isSelected());
    }

    @Test
    public void theUsageRulesOpenFromMyCoupons() throws Exception {
        CouponListActivity page = myCoupons();
        tap(page, R.id.id_desc_layout);
        CouponUseDescriptionActivity rules = Harness.follow();
        tap(rules, R.id.left_image);
        assertTrue(rules.isFinishing());
    }

    /** The titles of the courses listed, in order. */
    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        collect(root, titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // Only shown titles count, so hidden pages and views are left out; the walk goes depth
        // first, so titles come in view-tree order.
        if (view.getId() == R.id.titleTV && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** The titles the page of the pager shows now. */
    private static List<String> shownTitles(CouponCanUseCourseActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            // The fragment that has a view and the user-visible hint set is the pager page now
            // shown, and the first such fragment wins.
            if (fragment.getView() != null && fragment.getUserVisibleHint()) {
                return titles(fragment.getView());
            }
        }
        // Empty while no page has its view yet, so the waits below keep polling.
        return List.of();
    }

    @Test
    public void theCoursesOfACouponBySortAndCategory() throws Exception {
        ARouter.getInstance().build("/moduleDiscount/CanUseMoneyOffCouponCourse/Activity")
                .withInt("couponId", 4).withInt("showPrice", 30).withInt("canUsePrice", 100).navigation();
        CouponCanUseCourseActivity page = Harness.follow();
        // The helper takes a view, so the window's decor view stands in for the page; the header
        // states the 100 minimum and 30 off passed in as extras.
        assertEquals("以下课程可使用满100元减30元优惠券", text(page.getWindow().getDecorView(), R.id.id_tv_coupons_num));
        // Three courses qualify for coupon 4 before any sort or category is picked.
        Harness.waitUntil(() -> shownTitles(page).size() == 3);
        assertEquals(List.of("石膏头像", "素描基础", "人物速写"), shownTitles(page));
        SlidingTabLayout tabs = page.findViewById(R.id.slidingTabLayout);
        assertEquals("素描", tabs.getTitleView(1).getText().toString());
        assertEquals("速写", tabs.getTitleView(2).getText().toString());

        tap(page, R.id.priceSelectionLayout);
        Harness.waitUntil(() -> shownTitles(page).equals(List.of("素描基础", "人物速写", "石膏头像")));
        tap(tabs.getTitleView(1));
        // The category in tab 1 keeps two of the three titles, still in the price order just
        // chosen.
        Harness.waitUntil(() -> shownTitles(page).equals(List.of("素描基础", "石膏头像")));
    }

    private NewbieUserGiftDetailInfoActivity gift() throws Exception {
        ARouter.getInstance().build("/moduleDiscount/NewbieUserGift/Activity").withInt("id", 1).navigation();
        NewbieUserGiftDetailInfoActivity page = Harness.follow();
        Harness.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.tv_title).equals("新人礼包"));
        return page;
    }

    @Test
    public void theGiftIsClaimedOnceAndItsCouponsGranted() throws Exception {
        NewbieUserGiftDetailInfoActivity page = gift();
        TextView claim = page.findViewById(R.id.id_tv_get);
        assertEquals("立即领取", claim.getText().toString());
        tap(claim);
        Harness.waitUntil(() -> ShadowToast.showedToast("领取成功") && claim.getText().toString().equals("已领取"));
        // Three seeded coupons plus two granted by the gift.
        assertEquals(3 + 2, server.store.findAll("user_coupons", "user", 1001).size());
        // A dialog follows a successful claim, and its confirm button later opens the coupon list.
        assertNotNull(page.findViewById(R.id.dialogConfirmTV));

        // A second tap only reports the gift as already claimed, and the count stays at five.
        tap(claim);
        Harness.waitUntil(() -> ShadowToast.showedToast("已领取"));
        assertEquals(3 + 2, server.store.findAll("user_coupons", "user", 1001).size());
        tap(page, R.id.dialogConfirmTV);
        assertEquals(CouponListActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutAPhoneTheGiftAsksToBindOneFirst() throws Exception {
        // Switching to user 1003 makes the claim lead to the bind-phone screen instead of granting
        // coupons.
        Harness.logIn(1003);
        NewbieUserGiftDetailInfoActivity page = gift();
        tap(page, R.id.id_tv_get);
        Intent[] asked = new Intent[1];
        // A one-slot array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Harness.waitUntil(() -> (asked[0] = Harness.nextStarted()) != null);
        assertEquals("cn.sl.module_account.activity.AccountNewbieGiftBindPhoneActivity", asked[0].getComponent().getClassName());
        assertEquals(1, asked[0].getIntExtra("id", 0));
    }
}
