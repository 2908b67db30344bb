/*
 * Robolectric tests of the course page, each opened through course() against a freshly booted stub
 * server, often after logging in a seeded user. Tests drive the page by taps, tab switches and bus
 * events. They then check its views, the dialog raised under a tag, the next screen it asks for,
 * or rows written to the server's store. The helpers here only wait for state to settle, so each
 * assertion after a tap depends on the matching wait before it.
 */
package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.CourseListsTest.tapRow;
import static cn.sl.module_course.Screens.answered;
import static cn.sl.module_course.Screens.asked;
import static cn.sl.module_course.Screens.confirm;
import static cn.sl.module_course.Screens.dialog;
import static cn.sl.module_course.Screens.open;
import static cn.sl.module_course.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.module_account.activity.AccountLoginActivity;
import cn.sl.module_account.activity.AccountLoginedBindPhoneActivity;
import cn.sl.module_course.business.courseDetail.activity.CourseDetailInfoActivity;
import cn.sl.module_course.business.playCourseVideo.activity.PlayCourseVideoActivity;
import cn.sl.module_order.business.confirmOrderNew.activity.ConfirmOrderNewActivity;
import cn.sl.module_order.business.orderList.OrderListActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtatra.sdk.activity.LGConversationActivity;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The course page: catalog, preview, resume, collect, join or buy, ratings, intro, share, consult, cache. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Opens a course page as the app routes it, looking up the author id extra from the store's
     * courses row. An id with no row makes find() return null and get("userid") throw. Returns
     * only once the GET /index/show/courseJfDetails answer has been handled.
     */
    static CourseDetailInfoActivity course(StubServer server, int id) throws Exception {
        CourseDetailInfoActivity page = open(ARouter.getInstance().build("/moduleCourse/courseDetailInfo/Activity")
                .withInt("INTENT_COURSE_ID", id).withInt("INTENT_USER_ID", server.store.find("courses", "id", id).get("userid").getAsInt()));
        answered(server, "GET /index/show/courseJfDetails");
        return page;
    }

    /**
     * Switches the pager to tab 1, where the catalog lives, and waits until courseDirectoryRV
     * holds exactly the given number of rows with its first row bound.
     */
    private static RecyclerView catalog(CourseDetailInfoActivity page, int rows) {
        Screens.showTab(page, R.id.contentInfoViewPager, 1);
        return CourseListsTest.rows(page, R.id.courseDirectoryRV, rows);
    }

    /**
     * Reads a child view of a bound row. The position must already be laid out, since an unbound
     * position gives a null holder and this then throws.
     */
    private static View row(RecyclerView list, int position, int view) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(view);
    }

    @Test
    public void theCatalogShowsEachLessonsState() throws Exception {
        Harness.logIn(1002);
        // Course 301 seen by user 1002 gives six catalog rows: row 1 is a trial lesson, row 2 is
        // locked and row 5 is awaiting update.
        RecyclerView list = catalog(course(server, 301), 6);
        assertEquals("可试学", text(row(list, 1, R.id.contentPlayTV)));
        assertEquals(View.VISIBLE, row(list, 2, R.id.contentPlayLockIV).getVisibility());
        assertEquals("待更新", text(row(list, 5, R.id.contentPlayTV)));
        // Tapping the trial row starts the player on its video 3011.
        tapRow(list, 1);
        Intent player = asked(PlayCourseVideoActivity.class);
        assertEquals(3011, player.getIntExtra("videoId", 0));
    }

    @Test
    public void aLockedLessonAsksToJoin() throws Exception {
        Harness.logIn(1002);
        CourseDetailInfoActivity page = course(server, 301);
        // A logged-in user tapping a locked row gets the join dialog, not the player.
        tapRow(catalog(page, 6), 2);
        assertEquals("加入学习", text(dialog(page, "cacheVideoBuyCourseDialog").getView().findViewById(R.id.dialogConfirmTV)));
    }

    @Test
    public void aLockedLessonAsksALoggedOutUserToLogIn() throws Exception {
        // The same locked row with nobody logged in raises the login prompt instead of the join
        // dialog. Confirming that prompt starts the login screen.
        CourseDetailInfoActivity page = course(server, 301);
        tapRow(catalog(page, 6), 2);
        confirm(page, "notLoginDialog");
        asked(AccountLoginActivity.class);
    }

    @Test
    public void thePreviewPlaysAfterTheMobileDataPrompt() throws Exception {
        CourseDetailInfoActivity page = course(server, 301);
        // The preview first raises networkStateDialog, and only confirming it makes
        // previewVideoPlayer visible.
        tap(page, R.id.notBuyCoursePreviewVideoPlayIV);
        confirm(page, "networkStateDialog");
        assertEquals(View.VISIBLE, page.findViewById(R.id.previewVideoPlayer).getVisibility());
    }

    @Test
    public void anOwnedCourseResumesTheLastLesson() throws Exception {
        Harness.logIn(1001);
        CourseDetailInfoActivity page = course(server, 302);
        // User 1001 owns course 302, so the page shows resume progress and hides the join or buy
        // bar. The play button resumes lesson 3022 rather than the first lesson.
        assertEquals("已学到:第2节 色彩关系", text(page.findViewById(R.id.buyCourseLearnProgressTV)));
        assertEquals(View.GONE, page.findViewById(R.id.bottomControlLayout).getVisibility());
        tap(page, R.id.buyCoursePreviewVideoPlayIV);
        Intent player = asked(PlayCourseVideoActivity.class);
        assertEquals(3022, player.getIntExtra("videoId", 0));
        assertEquals(302, player.getIntExtra("courseId", 0));
    }

    @Test
    public void collectsAndUncollects() throws Exception {
        Harness.logIn(1002);
        CourseDetailInfoActivity page = course(server, 301);
        tap(page, R.id.bottomControlCollectBT);
        // Collecting is checked in the store: a course_collects row for user 1002 appears after
        // the first tap and is gone after the second.
        Harness.waitUntil(() -> server.store.find("course_collects", "user", 1002) != null);
        Thread.sleep(1100);
        tap(page, R.id.bottomControlCollectBT);
        Harness.waitUntil(() -> server.store.find("course_collects", "user", 1002) == null);
    }

    @Test
    public void collectingLoggedOutAsksToLogIn() throws Exception {
        // Counts the collect rows first, so the test can prove the logged-out tap wrote nothing.
        int collections = server.store.table("course_collects").size();
        CourseDetailInfoActivity page = course(server, 301);
        tap(page, R.id.bottomControlCollectBT);
        confirm(page, "notLoginDialog");
        asked(AccountLoginActivity.class);
        assertEquals(collections, server.store.table("course_collects").size());
    }

    @Test
    public void aPaidCourseIsBoughtOnTheOrderPage() throws Exception {
        Harness.logIn(1001);
        CourseDetailInfoActivity page = course(server, 301);
        tap(page, R.id.bottomControlStartStudyBT);
        // Buying first fetches the user's info. Only after that answer does the page move to the
        // order screen, which follow() then returns.
        answered(server, "GET /user/space/getUserInfo");
        ConfirmOrderNewActivity order = Harness.follow();
        assertEquals(Arrays.asList(301), order.getIntent().getIntegerArrayListExtra("courseIdList"));
        Harness.waitUntil(() -> order.findViewById(R.id.id_tv_coin_enough_charge).isShown());
        tap(order, R.id.id_tv_coin_enough_charge);
        // The order page finishing marks the payment as done; only then are ownership and the
        // booking status read from the store.
        Harness.waitUntil(order::isFinishing);
        assertTrue(server.store.owns(server.store.find("users", "id", 1001), 301));
        assertEquals(1, server.store.find("bookings", "user", 1001).get("stat").getAsInt());
        // the mine tab's 我的订单 lists it as done
        ARouter.getInstance().build("/moduleOrder/UserCourseOrderList/Activity").navigation();
        OrderListActivity orders = Harness.follow();
        RecyclerView rows = orders.findViewById(R.id.userOrderListRecyclerView);
        // The order list must hold just this one order. Waiting on the child count lets the list's
        // own request finish first.
        Harness.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("素描基础", text(rows.getChildAt(0).findViewById(R.id.titleTV)));
        assertEquals("已完成", text(rows.getChildAt(0).findViewById(R.id.id_tv_order_state)));
    }

    @Test
    public void aPaidCourseWithoutAPhoneBindsOneFirst() throws Exception {
        Harness.logIn(1003);
        CourseDetailInfoActivity page = course(server, 301);
        tap(page, R.id.bottomControlStartStudyBT);
        answered(server, "GET /user/space/getUserInfo");
        // User 1003 has no phone bound, so the same buy tap leads to the bind-phone screen. That
        // screen gets type 2 and the id of the course to buy after binding.
        Intent bind = asked(AccountLoginedBindPhoneActivity.class);
        assertEquals(2, bind.getIntExtra("LOGGINED_ACCOUNT_BIND_PHONE_TYPE", 0));
        assertEquals(301, bind.getIntExtra("LOGGINED_ACCOUNT_BIND_PHONE_BUY_COURSE_ID", 0));
    }

    @Test
    public void aFreeCourseJoinsAndThenShowsAsOwned() throws Exception {
        Harness.logIn(1003);
        CourseDetailInfoActivity page = course(server, 304);
        tap(page, R.id.bottomControlStartStudyBT);
        // Course 304 is free, so the same button joins directly, confirmed by a toast, with no
        // order screen.
        Harness.waitUntil(() -> ShadowToast.showedToast("加入学习成功"));
        assertTrue(server.store.owns(server.store.find("users", "id", 1003), 304));
        // After joining, the page hides the bottom bar as it does for an owned course.
        Harness.waitUntil(() -> page.findViewById(R.id.bottomControlLayout).getVisibility() == View.GONE);
    }

    @Test
    public void ratesThenEditsTheRating() throws Exception {
        Harness.logIn(1001);
        CourseDetailInfoActivity page = course(server, 302);
        // Tab 2 holds the ratings, and the comment icon raises courseCommentDialog.
        Screens.showTab(page, R.id.contentInfoViewPager, 2);
        tap(page, R.id.titleBarCommentIV);
        View rating = dialog(page, "courseCommentDialog").getView();
        tap(rating.findViewById(R.id.ratingStar4));
        tap(rating.findViewById(R.id.yesBtn));
        Harness.waitUntil(() -> page.findViewById(R.id.buyCourseAndCommentedLayout).getVisibility() == View.VISIBLE);
        // Only a star is tapped and no text is typed, so the stored content is what the dialog
        // supplies with four stars. The new rating is expected at id 4.
        JsonObject mine = server.store.find("course_ratings", "id", 4);
        assertEquals("良好，课程还可以", mine.get("content").getAsString());
        tap(page, R.id.myCommentEditLayout);
        // Editing shows a new dialog under the same tag. Waiting for a different view avoids
        // reading the first, already used one.
        Harness.waitUntil(() -> dialog(page, "courseCommentDialog").getView() != rating);
        View edit = dialog(page, "courseCommentDialog").getView();
        assertEquals("良好，课程还可以", text(edit.findViewById(R.id.commentContentAreaET)));
        tap(edit.findViewById(R.id.ratingStar2));
        tap(edit.findViewById(R.id.yesBtn));
        // mine is the store's own row object, so this waits for the edit to update that row in
        // place to two stars.
        Harness.waitUntil(() -> mine.get("star").getAsInt() == 2);
    }

    @Test
    public void afterALessonTheRatingPromptShowsOnceAWeek() throws Exception {
        Harness.logIn(1001);
        CourseDetailInfoActivity page = course(server, 302);
        // Posting bus event 12326 and idling 200 ms of looper time is expected to raise the rating
        // dialog.
        BusProvider.postSimpleEvent(12326);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        dialog(page, "courseCommentDialog").dismiss();
        // Runs the dismissal through before the same event is posted a second time.
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.postSimpleEvent(12326);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The second post must raise no dialog, so the prompt does not come back on every such
        // event.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("courseCommentDialog"));
    }

    @Test
    public void listsTheRatingsWithReplies() throws Exception {
        CourseDetailInfoActivity page = course(server, 302);
        Screens.showTab(page, R.id.contentInfoViewPager, 2);
        // Course 302 has one rating, shown with the lecturer-reply label.
        RecyclerView list = CourseListsTest.rows(page, R.id.commentRV, 1);
        assertEquals("色彩关系讲得清楚", text(row(list, 0, R.id.commentContentTV)));
        assertEquals("[讲师回复]", text(row(list, 0, R.id.replayLabelTV)));
    }

    @Test
    public void theIntroductionOpensTheAuthorsSpace() throws Exception {
        CourseDetailInfoActivity page = course(server, 301);
        // The introduction fills in after its load. Waiting on the author's name makes sure the
        // price is read after that load.
        Harness.waitUntil(() -> text(page.findViewById(R.id.courseDetailAuthorNameTV)).equals("林晓"));
        assertEquals("30", text(page.findViewById(R.id.courseDetailPriceTV)));
        tap(page, R.id.courseDetailAuthorInfoLayout);
        // Tapping the author block starts a screen carrying the author id 1001 as check_user_id.
        assertEquals(1001, Harness.nextStarted().getIntExtra("check_user_id", 0));
    }

    @Test
    public void sharesConsultsAndCachesAnOwnedCourse() throws Exception {
        Harness.logIn(1001);
        CourseDetailInfoActivity page = course(server, 302);
        tap(page, R.id.titleBarShareIV);
        // Sharing shows a panel inside the window's decor view, found by its ll_share_wx view.
        assertNotNull(page.getWindow().getDecorView().findViewById(R.id.ll_share_wx));
        tap(page, R.id.titleBarConsultIV);
        // Consulting opens the chat screen with a prefilled message naming the user and the
        // course.
        assertEquals("学苑用户林晓正在色彩入门咨询", asked(LGConversationActivity.class).getStringExtra(LGConversationActivity.EXTRA_PRE_SEND_TEXT));
        tap(page, R.id.titleBarDownloadIV);
        // the cache popup is the common module's: a stand-in screen without it, its fragment with it
        Intent stand = Harness.nextStarted();
        // Whichever form the cache popup takes, it must carry course 302 and its name.
        Bundle cache = stand != null ? stand.getExtras() : dialog(page, "CacheVideoDialogFragment").getArguments();
        assertEquals(302, cache.getInt("courseId"));
        assertEquals("色彩入门", cache.getString("courseName"));
    }
}
