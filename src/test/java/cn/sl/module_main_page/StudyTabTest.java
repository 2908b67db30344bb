/*
 * Drives the main page's study tab under Robolectric against a fresh stub server, once for a
 * logged-in user with data and once for a logged-out user. For the logged-in case the test first
 * joins a training camp from the course detail screen, then opens the main page and reads the
 * courses list, the camp page and its clock-in figures. Each wait polls because the tab's data
 * arrives through asynchronous requests to the stub.
 */
package cn.sl.module_main_page;

import static cn.sl.module_main_page.Screens.answered;
import static cn.sl.module_main_page.Screens.asked;
import static cn.sl.module_main_page.Screens.openMainPage;
import static cn.calrevan.artclient.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_component.MyStudyBean;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The study tab: my courses, my training camp and its clock-ins, or the way to log in. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test boots its own stub server, so rows that arrived adds never leak into the other
        // test.
        server = Harness.boot();
    }

    /**
     * Adds one clock-in row for user 1001 to the stub's arrivals table, with the day written in
     * ISO year-month-day form.
     */
    private void arrived(LocalDate day) {
        JsonObject arrival = new JsonObject();
        arrival.addProperty("user", 1001);
        arrival.addProperty("date", day.toString());
        server.store.table("arrivals").add(arrival);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the page
     * lacks it.
     */
    private static String text(MainPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * The suppression covers the cast to the quick adapter's generic type, needed to read the row
     * beans.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void myCoursesAndMyTrainingCamp() throws Exception {
        // Yesterday and today make two consecutive days, matching the streak of 2 asserted on the
        // camp page.
        arrived(LocalDate.now().minusDays(1));
        arrived(LocalDate.now());
        Harness.logIn(1001);
        // a free training camp joined after the one bought is the one under way
        ARouter.getInstance().build("/moduleCourse/TrainingDetail/Activity").withInt("INTENT_COURSE_ID", 402).navigation();
        // Harness.follow hands back the activity that the route navigation just started.
        Activity training = Harness.follow();
        answered(server, "GET /index/show/courseCatalog");
        tap(training.findViewById(R.id.id_bt_bottom_start_training_now));
        // Waiting for the success toast ensures the camp is joined on the stub before the main
        // page loads it.
        Harness.waitUntil(() -> ShadowToast.showedToast("开始训练成功"));
        MainPageActivity page = openMainPage();
        tap(page.findViewById(R.id.fl_study));

        RecyclerView courses = page.findViewById(R.id.id_data_rv);
        // Both conditions are awaited together because the course list and the total clock-in days
        // fill in separately.
        Harness.waitUntil(() -> courses.getAdapter().getItemCount() == 1 && text(page, R.id.it_tv_total_clock_in_days).equals("4"));
        MyStudyBean.DataBean course = ((BaseQuickAdapter<MyStudyBean.DataBean, ?>) courses.getAdapter()).getData().get(0);
        assertEquals("色彩入门", course.getCourseName());
        assertTrue(course.isCourseUpdated());
        // The learning header joins the category and the camp title with " · ".
        assertEquals("色彩 · 7天水彩训练营", text(page, R.id.id_tv_learning_course_name));

        ((ViewPager) page.findViewById(R.id.id_view_pager)).setCurrentItem(1, false);
        // The pager was switched to its second page without animation. Today's arrival row should
        // mark today's clock-in as done.
        Harness.waitUntil(() -> text(page, R.id.id_tv_today_clock_in_state).equals("已完成"));
        TextView now = page.findViewById(R.id.id_now_training_course_layout).findViewById(R.id.id_tv_title);
        RecyclerView earlier = page.findViewById(R.id.id_rv_all_training);
        // The running camp sits in its own layout, and the earlier camp is the single row of the
        // all-training list.
        Harness.waitUntil(() -> now.getText().toString().equals("7天水彩训练营") && earlier.getAdapter().getItemCount() == 1);
        assertTrue(page.findViewById(R.id.id_iv_more_training).isShown() && page.findViewById(R.id.id_iv_training_event).isShown());
        assertEquals("4", text(page, R.id.id_tv_total_clock_in_days));
        assertEquals("2", text(page, R.id.id_tv_seq_clock_in_days));
        RecyclerView month = page.findViewById(R.id.id_rv_week);
        // The month grid holds one item per day of the current month, for example 31 for a 31-day
        // month, so the check holds in any month.
        Harness.waitUntil(() -> month.getAdapter().getItemCount() == YearMonth.now().lengthOfMonth());
    }

    @Test
    public void aLoggedOutUserIsAskedToLogIn() throws Exception {
        // No log-in happens here, so the study tab should show its log-in prompt instead of data.
        MainPageActivity page = openMainPage();
        tap(page.findViewById(R.id.fl_study));
        assertEquals(View.VISIBLE, page.findViewById(R.id.noLoginLayout).getVisibility());
        tap(page.findViewById(R.id.loginBtn));
        // Tapping the log-in button is expected to route to the account module's log-in screen.
        asked("/moduleAccount/Login/activity");
    }
}
