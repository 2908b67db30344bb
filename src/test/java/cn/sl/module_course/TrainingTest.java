/*
 * Drives a training camp's detail screen and the training-event list under Robolectric, against a
 * stub server booted again before every test, and checks both the screens and the server's store.
 * Each detail test logs in as a fixture user, opens the page through its ARouter route with a
 * course id, and waits for the catalog request before touching anything. Assertions mix what the
 * UI shows (tab counts, visibility, pager position, list sizes, started activities) with what the
 * server recorded (ownership in the store, the request log). The reward test clears the request
 * log between its two taps, so the second, already-claimed tap can be shown to send nothing.
 */
package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.CourseListsTest.rows;
import static cn.sl.module_course.Screens.answered;
import static cn.sl.module_course.Screens.dialog;
import static cn.sl.module_course.Screens.open;
import static cn.sl.module_course.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.calrevan.artclient.Harness;
import cn.sl.module_course.business.trainingDetail.activity.CompleteIntroActivity;
import cn.sl.module_course.business.trainingDetail.activity.TrainingDetailActivity;
import cn.sl.module_course.business.trainingDetail.activity.TrainingRecommendCourseActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A training camp's page (join, continue, share, intro, comments) and the training events. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Set in setUp for each test; tests read its store to check ownership and its requests list to
     * see which calls the app made.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Opens the detail screen for the given course id through its route and returns only after the
     * catalog request has been seen, so callers can rely on the page having asked for its content.
     */
    private TrainingDetailActivity training(int id) throws Exception {
        TrainingDetailActivity page = open(ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity").withInt("INTENT_COURSE_ID", id));
        answered(server, "GET /index/show/courseCatalog");
        return page;
    }

    /**
     * Takes the SlidingTabLayout's first child as the strip holding one view per tab, so a page
     * with three tab titles gives 3.
     */
    private static int tabs(Activity page) {
        return ((LinearLayout) ((SlidingTabLayout) page.findViewById(R.id.slidingTabLayout)).getChildAt(0)).getChildCount();
    }

    @Test
    public void joinsAFreeTrainingAndContinuesIt() throws Exception {
        Harness.logIn(1003);
        TrainingDetailActivity page = training(402);
        // Before joining, user 1003 sees three tabs on training 402.
        assertEquals(3, tabs(page));
        tap(page, R.id.id_bt_bottom_start_training_now);
        Harness.waitUntil(() -> ShadowToast.showedToast("开始训练成功"));
        // The toast alone is not enough: the store must now record user 1003 as owning course 402.
        assertTrue(server.store.owns(server.store.find("users", "id", 1003), 402));
        Harness.waitUntil(() -> page.findViewById(R.id.id_bt_bottom_continue_training_now).getVisibility() == View.VISIBLE);
        // Joining swaps the start button for the continue button and drops one tab, so the count
        // falls from 3 to 2.
        assertEquals(2, tabs(page));
        tap(page, R.id.id_bt_bottom_continue_training_now);
        // Continuing moves the content pager to its second page, index 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.contentInfoViewPager)).getCurrentItem());
    }

    @Test
    public void theIntroOfAJoinedTrainingTakesComments() throws Exception {
        Harness.logIn(1001);
        TrainingDetailActivity page = training(401);
        // Kept so the wait at the end can watch the comment count rise from the 1 loaded here to
        // 2.
        RecyclerView comments = rows(page, R.id.id_rv_comment, 1);
        rows(page, R.id.id_rv_recommend, 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lookMoreTV).getVisibility());
        tap(page, R.id.id_add_comment_layout);
        // The comment box is searched from the decor view of the page's window rather than from
        // the activity's own content.
        View decor = page.getWindow().getDecorView();
        ((EditText) decor.findViewById(R.id.commentContentAreaET)).setText("第二天打卡");
        tap(decor.findViewById(R.id.yesBtn));
        answered(server, "POST /comments");
        Harness.waitUntil(() -> comments.getAdapter().getItemCount() == 2);
    }

    @Test
    public void opensMoreRecommendationsAndTheFullIntro() throws Exception {
        Harness.logIn(1001);
        TrainingDetailActivity page = training(401);
        rows(page, R.id.id_rv_recommend, 2);
        tap(page, R.id.lookMoreTV);
        Activity more = Harness.follow();
        assertTrue(more instanceof TrainingRecommendCourseActivity);
        rows(more, R.id.id_rv, 5);
        // Taps the original page again after the recommendation screen was opened, to reach the
        // full intro.
        tap(page, R.id.id_check_complete_intro);
        Activity intro = Harness.follow();
        assertTrue(intro instanceof CompleteIntroActivity);
        assertEquals("21天素描训练营", text(intro.findViewById(R.id.tv_title)));
    }

    @Test
    public void aTrainingNotJoinedListsItsComments() throws Exception {
        Harness.logIn(1003);
        TrainingDetailActivity page = training(401);
        // User 1003 has not joined 401, so its comments are read on the pager's third page, index
        // 2.
        Screens.showTab(page, R.id.contentInfoViewPager, 2);
        rows(page, R.id.commentRV, 1);
    }

    @Test
    public void sharesTheTrainingAsAnImage() throws Exception {
        Harness.logIn(1001);
        TrainingDetailActivity page = training(401);
        tap(page, R.id.titleBarShareIV);
        // Passes once the share tap has led to a sharing request for this course id, 401.
        answered(server, "GET /sharing/401");
    }

    @Test
    public void aRewardIsClaimedOnce() throws Exception {
        Harness.logIn(1001);
        Activity events = open(ARouter.getInstance().build("/moduleCourse/TrainingEvent/Activity"));
        RecyclerView list = rows(events, R.id.id_data_rv, 2);
        // The control of the first row is the reward under test; its label changes once claimed.
        View claim = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_tv_control);
        assertEquals("点击领取", text(claim));
        tap(claim);
        answered(server, "POST /act-reward");
        // The claim must leave user 1001 owning item 305 in the store.
        assertTrue(server.store.owns(server.store.find("users", "id", 1001), 305));
        dialog((android.support.v4.app.FragmentActivity) events, "dialog");
        Harness.waitUntil(() -> text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_tv_control)).equals("已领取"));
        // Clearing the log just before the second tap makes the emptiness check mean that tapping
        // a claimed reward sends no request at all.
        server.requests.clear();
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_tv_control));
        assertTrue(server.requests.isEmpty());
    }
}
