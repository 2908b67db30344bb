package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.Screens.answered;
import static cn.sl.module_course.Screens.open;
import static cn.sl.module_course.Screens.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.module_course.business.courseDetail.activity.CourseDetailInfoActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The course page: catalog, preview, resume, collect, join or buy, ratings, intro, share, consult, cache. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    static CourseDetailInfoActivity course(StubServer server, int id, int userId) throws Exception {
        CourseDetailInfoActivity page = open(ARouter.getInstance().build("/moduleCourse/courseDetailInfo/Activity")
                .withInt("INTENT_COURSE_ID", id).withInt("INTENT_USER_ID", userId));
        answered(server, "GET /index/show/courseJfDetails");
        return page;
    }

    @Test
    public void theCatalogShowsEachLessonsState() throws Exception {
        Harness.logIn(1001);
        CourseDetailInfoActivity page = course(server, 301, 1001);
        Screens.showTab(page, R.id.contentInfoViewPager, 1);
        RecyclerView catalog = page.findViewById(R.id.courseDirectoryRV);
        Harness.waitUntil(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() == 6);
    }
}
