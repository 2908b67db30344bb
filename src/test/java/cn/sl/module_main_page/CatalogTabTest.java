/*
 * Checks the catalog tab by reading course titles straight from the adapters of the category lists
 * currently shown. One test taps the catalog entry, switches sort options and tabs, and waits each
 * time for the visible titles to match an expected order. The other posts a bus event asking for a
 * category and checks that the page switched to it. waitForCourses wraps each wait so that a
 * timeout reports the titles actually on screen.
 */
package cn.sl.module_main_page;

import static cn.sl.module_main_page.Screens.openMainPage;
import static cn.calrevan.artclient.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.eventBus.BusMessageEvent;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.lib_component.CommonCourseDetailBean;
import cn.sl.lib_resource.verticaltablayout.VerticalTabLayout;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The catalog tab: the categories from the server, each one's courses in the chosen order. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTabTest {

    @Before
    public void setUp() throws Exception {
        Harness.boot();
    }

    /** The titles the category on screen lists, once they are the expected ones. */
    private static void waitForCourses(MainPageActivity page, String... titles) {
        List<String> expected = Arrays.asList(titles);
        // On timeout the AssertionError is replaced by one naming the titles shown, so a failure
        // says what was on screen rather than only that the wait ran out.
        try {
            Harness.waitUntil(() -> expected.equals(shown(page)));
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + shown(page));
        }
    }

    /**
     * The adapter is cast to BaseQuickAdapter over CommonCourseDetailBean, hence the unchecked
     * warning.
     */
    @SuppressWarnings("unchecked")
    private static List<String> shown(MainPageActivity page) {
        List<String> titles = new ArrayList<>();
        // A null container yields an empty list, so the wait simply keeps polling until the page
        // has built it.
        ViewGroup container = page.findViewById(R.id.containerLayout);
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            // Hidden children are skipped, so only the category on screen contributes titles, in
            // child order.
            if (container.getChildAt(i).isShown()) {
                RecyclerView list = container.getChildAt(i).findViewById(R.id.dataRecyclerView);
                for (CommonCourseDetailBean course : ((BaseQuickAdapter<CommonCourseDetailBean, ?>) list.getAdapter()).getData()) {
                    titles.add(course.getTitle());
                }
            }
        }
        return titles;
    }

    @Test
    public void coursesOfACategoryInTheChosenOrder() throws Exception {
        MainPageActivity page = openMainPage();
        tap(page.findViewById(R.id.fl_artist));
        // 素描, hottest first
        waitForCourses(page, "石膏头像", "素描基础");
        // The first tap on the price sort reverses this pair and the second brings back the first
        // order, so the sort toggles with each tap.
        tap(page.findViewById(R.id.priceSelectionLayout));
        waitForCourses(page, "素描基础", "石膏头像");
        tap(page.findViewById(R.id.priceSelectionLayout));
        waitForCourses(page, "石膏头像", "素描基础");
        // The new-class sort leaves this pair in the same order as the one just shown.
        tap(page.findViewById(R.id.newClassSelectionTV));
        waitForCourses(page, "石膏头像", "素描基础");
        VerticalTabLayout tabs = page.findViewById(R.id.verticalTabLayout);
        // Selects the second category by index; its list replaces the first one on screen.
        tabs.setTabSelected(1);
        // 色彩, newest first
        waitForCourses(page, "水彩风景", "色彩入门");
    }

    @Test
    public void aCategoryAskedForElsewhereIsOpened() throws Exception {
        MainPageActivity page = openMainPage();
        // Event code 12288 carrying 3 must end with the catalog button selected, the vertical tab
        // at position 2 and that category's single course listed.
        BusMessageEvent<Integer> event = new BusMessageEvent<>(12288);
        event.setMessageData(3);
        BusProvider.postEvent(event);
        Harness.waitUntil(() -> shown(page).equals(Arrays.asList("人物速写")));
        assertTrue(page.findViewById(R.id.btn_artist).isSelected());
        assertEquals(2, ((VerticalTabLayout) page.findViewById(R.id.verticalTabLayout)).getSelectedTabPosition());
    }
}
