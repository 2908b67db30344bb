/*
 * Robolectric tests of the list screens the course tab opens, each opened by route against a
 * freshly booted stub server. Each test waits for the list to fill, then checks the title, the
 * rows and the screen a tapped row starts. rows and tapRow are shared with the other course tests
 * in this package, so their waiting rules apply to every list those tests read.
 */
package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.Screens.asked;
import static cn.sl.module_course.Screens.open;
import static cn.sl.module_course.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_course.business.courseDetail.activity.CourseDetailInfoActivity;
import cn.sl.module_course.business.trainingDetail.activity.TrainingDetailActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The course lists the course tab opens: see more, trainings, discounts, events, free courses, the rules page. */
@RunWith(RobolectricTestRunner.class)
public class CourseListsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /** The list once it holds rows. */
    static RecyclerView rows(Activity screen, int list, int count) {
        // Returns only when the adapter holds exactly count items and row 0 has a bound holder, so
        // layout has run and callers can read rows. For example, the catalog of course 301 waits
        // for 6.
        RecyclerView view = screen.findViewById(list);
        Harness.waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == count
                && view.findViewHolderForAdapterPosition(0) != null);
        return view;
    }

    static void tapRow(RecyclerView list, int position) {
        // RecyclerView binds holders only for rows near the screen, so a far row is scrolled to
        // and its holder awaited before the tap. Without this, findViewHolderForAdapterPosition
        // would return null.
        list.scrollToPosition(position);
        Harness.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void seeMoreListsTheCoursesOfTheType() throws Exception {
        // The kctj type gives three recommended courses, and row 1 is course 303.
        Activity screen = open(ARouter.getInstance().build("/moduleCourse/CheckMoreCourse/Activity").withString("checkCourseType", "kctj"));
        RecyclerView list = rows(screen, R.id.dataRecyclerView, 3);
        assertEquals("课程推荐", text(screen.findViewById(R.id.titleTV)));
        tapRow(list, 1);
        assertEquals(303, asked(CourseDetailInfoActivity.class).getIntExtra("INTENT_COURSE_ID", 0));
    }

    @Test
    public void allTrainingsOpenTheirPage() throws Exception {
        Activity screen = open(ARouter.getInstance().build("/moduleCourse/checkMoreTraining/Activity"));
        RecyclerView list = rows(screen, R.id.id_rv_data, 2);
        assertEquals("训练课程", text(screen.findViewById(R.id.titleTV)));
        tapRow(list, 1);
        assertEquals(402, asked(TrainingDetailActivity.class).getIntExtra("INTENT_COURSE_ID", 0));
    }

    @Test
    public void discountCoursesCountDownAndAnUnratedOneIsListed() throws Exception {
        // Course 305 loses its stars before the screen loads, so the list must still hold all
        // three discount courses with one unrated.
        server.store.find("courses", "id", 305).remove("stars");
        Activity screen = open(ARouter.getInstance().build("/moduleCourse/DiscountCourseList/Activity"));
        rows(screen, R.id.dataRecyclerView, 3);
        // Only the day suffix of the countdown is checked, not the number.
        assertTrue(text(screen.findViewById(R.id.discountDayTV)).endsWith("天"));
    }

    @Test
    public void theEventCentreOpensEachKindOfLink() throws Exception {
        Activity screen = open(ARouter.getInstance().build("/moduleCourse/eventCenter/Activity"));
        RecyclerView list = rows(screen, R.id.eventContentRV, 3);
        tapRow(list, 0);
        Intent page = Harness.nextStarted();
        // Row 0 is a web link opened in a page with url and title extras. Row 1 is an outside link
        // opened by ACTION_VIEW. Row 2 starts a screen given an id.
        assertEquals("http://www.artapp.example/act/1", page.getStringExtra("url"));
        assertEquals("活动详情", page.getStringExtra("title"));
        tapRow(list, 1);
        page = Harness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://shop.artapp.example/", page.getDataString());
        tapRow(list, 2);
        assertEquals(1, Harness.nextStarted().getIntExtra("id", 0));
    }

    @Test
    public void freeCoursesOpenTheirPage() throws Exception {
        Activity screen = open(ARouter.getInstance().build("/moduleCourse/freeCourse/Activity"));
        RecyclerView list = rows(screen, R.id.freeCourseRV, 1);
        tapRow(list, 0);
        Intent page = asked(CourseDetailInfoActivity.class);
        assertEquals(304, page.getIntExtra("INTENT_COURSE_ID", 0));
        // The free course row carries both the course id and its author's user id.
        assertEquals(1002, page.getIntExtra("INTENT_USER_ID", 0));
    }

    @Test
    public void theTrainingRulesPage() throws Exception {
        Activity screen = open(ARouter.getInstance().build("/moduleCourse/TrainingIntroduce/Activity"));
        assertEquals("训练规则说明", text(screen.findViewById(R.id.tv_title)));
    }
}
