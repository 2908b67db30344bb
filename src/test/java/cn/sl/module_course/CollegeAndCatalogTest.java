/*
 * Robolectric tests that open the college page and the full course catalog through their ARouter
 * routes against a stub server booted afresh for each test. Each test then checks what the screen
 * shows, which dialog it raises and what it starts or hands back. Opening, waiting, dialogs and
 * row taps come from Screens and CourseListsTest.
 */
package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.CourseListsTest.rows;
import static cn.sl.module_course.CourseListsTest.tapRow;
import static cn.sl.module_course.Screens.answered;
import static cn.sl.module_course.Screens.dialog;
import static cn.sl.module_course.Screens.open;
import static cn.sl.module_course.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_component.CourseDetailDirectoryInfoBean;
import cn.sl.module_course.business.collegeDetail.activity.CollegeDetailActivity;
import cn.sl.module_course.business.courseCatalog.activity.CourseCatalogActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A college's page and the full catalog the player opens. */
@RunWith(RobolectricTestRunner.class)
public class CollegeAndCatalogTest {

    /**
     * Booted afresh before each test; its request log is what answered() waits on.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    @Test
    public void picksTheCollegesCoursesForAnOrder() throws Exception {
        Harness.logIn(1001);
        // College 2 comes in through the college_id extra, and the title and discount checks wait
        // on its GET /xy/2 answer.
        CollegeDetailActivity page = open(ARouter.getInstance().build("/moduleCourse/CollegeDetailInfo/Activity").withInt("college_id", 2));
        answered(server, "GET /xy/2");
        assertEquals("色彩学院", text(page.findViewById(R.id.titleTitleTV)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.discountLayout).getVisibility());
        tap(page, R.id.bottomControlStartStudyBT);
        // Starting study on a college raises the course picker instead of an order page. Select
        // all, then add to order, starts the next screen with the picked ids.
        View picker = dialog(page, "CollegeSelectDialogFragment").getView();
        tap(picker.findViewById(R.id.selectAllLayout));
        tap(picker.findViewById(R.id.addToOrderBtn));
        // 1001 owns 302 already, so only 304 can be picked
        assertEquals(Arrays.asList(304), Harness.nextStarted().getIntegerArrayListExtra("courseIdList"));
    }

    @Test
    public void theFullCatalogHandsBackAFreeLessonAndAsksToJoinForAPaidOne() throws Exception {
        // No user is logged in here. With both flags false, row 2 raises the join dialog while row
        // 1 is handed back as playable.
        CourseCatalogActivity catalog = open(ARouter.getInstance().build("/moduleCourse/CourseCatalogActivity/Activity")
                .withInt("courseId", 301).withBoolean("isFreeCourse", false).withBoolean("isBuyCourse", false));
        tapRow(rows(catalog, R.id.dataRecyclerView, 6), 2);
        dialog(catalog, "cacheVideoBuyCourseDialog");
        tapRow(rows(catalog, R.id.dataRecyclerView, 6), 1);
        // Tapping the playable row finishes the catalog with result code 273 and the chosen lesson
        // under selectCourse, whose video id 3011 ties it to row 1.
        assertEquals(273, shadowOf(catalog).getResultCode());
        CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean lesson =
                (CourseDetailDirectoryInfoBean.DataBean.InfoBean.ChapterCourseBean) shadowOf(catalog).getResultIntent().getSerializableExtra("selectCourse");
        assertEquals(3011, lesson.getVideoId());
    }
}
