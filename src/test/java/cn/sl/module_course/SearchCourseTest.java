/*
 * Robolectric tests of the course search screen, opened fresh before each test against a newly
 * booted stub server. Words go in by typing and sending Enter or by tapping a hot word. Each
 * search is checked through its GET /s request, the result tabs and list, and the recent-word list
 * the screen keeps.
 */
package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.CourseListsTest.rows;
import static cn.sl.module_course.CourseListsTest.tapRow;
import static cn.sl.module_course.Screens.answered;
import static cn.sl.module_course.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.adapter.CommonCourseAdapter;
import cn.sl.module_course.business.searchCourse.activity.SearchCourseActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Searching courses: hot and recent words, results per category, sorting, the end of the results. */
@RunWith(RobolectricTestRunner.class)
public class SearchCourseTest {

    private StubServer server;
    /**
     * Opened once per test in setUp, so every test starts from a fresh search screen.
     */
    private SearchCourseActivity page;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        page = open(ARouter.getInstance().build("/moduleCourse/SearchCourse/Activity"));
    }

    private void enter(String words) {
        EditText search = page.findViewById(R.id.searchET);
        search.setText(words);
        // Sends the Enter key as a down then an up event, as a real key press would.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The first course of the results page on show. */
    private int firstResult() {
        // The first fragment of the screen's fragment manager is taken as the results page on
        // show. Each of its rows is itself a course list, and that list's first adapter item gives
        // the id.
        RecyclerView results = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.dataRV);
        Harness.waitUntil(() -> results.findViewHolderForAdapterPosition(0) != null);
        RecyclerView courses = (RecyclerView) results.findViewHolderForAdapterPosition(0).itemView;
        return ((CommonCourseAdapter) courses.getAdapter()).getData().get(0).getId();
    }

    @Test
    public void searchesAHotWordAndSortsTheResults() throws Exception {
        // Hot word 0 starts a search whose results come in two tabs, led by course 303.
        tapRow(rows(page, R.id.hotSearchWordRV, 3), 0);
        answered(server, "GET /s");
        LinearLayout tabs = (LinearLayout) ((SlidingTabLayout) page.findViewById(R.id.slidingTabLayout)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(303, firstResult());
        tap(page, R.id.priceSelectionLayout);
        // Sorting by price puts course 301 first, and the wait lets the re-sorted results replace
        // the old ones.
        Harness.waitUntil(() -> firstResult() == 301);
        // The searched hot word is kept once among the recent words.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.localSearchWordRV)).getAdapter().getItemCount());
    }

    @Test
    public void theEndOfTheResultsIsShown() throws Exception {
        enter("素描");
        answered(server, "GET /s");
        TwinklingRefreshLayout results = (TwinklingRefreshLayout) page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tkRefreshLayout);
        Harness.waitUntil(() -> results.getVisibility() == View.VISIBLE);
        // Starts a load more by hand and idles the looper. The list then holds just its two
        // results, the end having been reached.
        results.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = results.findViewById(R.id.dataRV);
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void clearsTheRecentWords() throws Exception {
        enter("水彩");
        answered(server, "GET /s");
        RecyclerView recent = page.findViewById(R.id.localSearchWordRV);
        assertEquals(1, recent.getAdapter().getItemCount());
        tap(page, R.id.clearHistoryLayout);
        // Clearing empties the recent words at once, with no wait.
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    @Test
    public void anEmptySearchWordIsRefused() throws Exception {
        // Both an empty word and a whitespace-only word are entered.
        enter("");
        enter("  ");
        // Half a second of wall time then passes, so a request, if one were sent, would have
        // reached the server.
        long end = System.currentTimeMillis() + 500;
        Harness.waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(server.requests.contains("GET /s"));
    }
}
