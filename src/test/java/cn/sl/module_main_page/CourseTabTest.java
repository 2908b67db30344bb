/*
 * Covers the home page's three course feeds and its popups, against a stub server booted again
 * before each test. Feeds are compared as the ordered list of item types in each adapter, and
 * paging is checked by scrolling to the last row and waiting for exactly one more. Failure is
 * produced by pointing the https proxy port at port 1 so requests get no answer. Popup tests edit
 * the store's popup records before opening the page and find the dialogs by the tag prefix
 * "_event_dialog_".
 */
package cn.sl.module_main_page;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_main_page.Screens.answered;
import static cn.sl.module_main_page.Screens.openMainPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import cn.calrevan.artclient.Harness;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The course tab: its three feeds from the server, paging, and the money-off pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabTest {

    /**
     * Set in setUp for each test; popup tests edit its store before opening the page and wait on
     * its request log.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /** The row types of a feed, once it has loaded. */
    private static List<Integer> rows(MainPageActivity page, int list) {
        RecyclerView view = page.findViewById(list);
        // More than one row is required, so a feed with a single row is not yet taken as loaded.
        Harness.waitUntil(() -> view.getAdapter() != null && view.getAdapter().getItemCount() > 1);
        List<Integer> types = new ArrayList<>();
        for (Object row : ((BaseMultiItemQuickAdapter<?, ?>) view.getAdapter()).getData()) {
            types.add(((MultiItemEntity) row).getItemType());
        }
        return types;
    }

    /**
     * Switches the pager without animation, so the feed at that index is current as soon as this
     * returns.
     */
    private static MainPageActivity onPage(int index) throws Exception {
        MainPageActivity page = openMainPage();
        ((ViewPager) page.findViewById(R.id.fragmentViewPager)).setCurrentItem(index, false);
        return page;
    }

    /**
     * Returns the first fragment whose tag carries the popup prefix, or null if none is attached.
     */
    private static Fragment popup(MainPageActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("_event_dialog_")) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void hotFeed() throws Exception {
        MainPageActivity page = openMainPage();
        // banner, newbie gift, menu, trainings, the six course sections with the discount, guess-you-like
        assertEquals(Arrays.asList(1, 20, 2, 14, 4, 5, 6, 7, 8, 9, 10, 11, 12), rows(page, R.id.hotCourseRecyclerView));
    }

    @Test
    public void selectionFeed() throws Exception {
        MainPageActivity page = onPage(1);
        // banner, 课程推荐, 热门新课, one list per category, footer
        assertEquals(Arrays.asList(1, 2, 3, 4, 4, 4, 5), rows(page, R.id.selectionCourseRecyclerView));
    }

    @Test
    public void collegeFeed() throws Exception {
        MainPageActivity page = onPage(2);
        // banner, the recommended college, big courses, the discounted college, all colleges, footer
        assertEquals(Arrays.asList(1, 2, 3, 5, 4, 4, 6), rows(page, R.id.collegeCourseRecyclerView));
    }

    @Test
    public void guessYouLikeLoadsTheNextPageAtTheEnd() throws Exception {
        MainPageActivity page = openMainPage();
        // The first page's row count; reaching its last row loads the next page, which adds one
        // row, so the wait expects rows + 1.
        int rows = rows(page, R.id.hotCourseRecyclerView).size();
        RecyclerView list = page.findViewById(R.id.hotCourseRecyclerView);
        list.scrollToPosition(rows - 1);
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == rows + 1);
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        MainPageActivity page = openMainPage();
        int rows = rows(page, R.id.hotCourseRecyclerView).size();
        RecyclerView list = page.findViewById(R.id.hotCourseRecyclerView);
        // Saved so it can be put back once the failing request has gone out.
        String port = System.getProperty("https.proxyPort");
        // nothing answers at the proxy's address
        System.setProperty("https.proxyPort", "1");
        list.scrollToPosition(rows - 1);
        // A one-second wall-clock wait gives the request made while the port points nowhere time
        // to fail.
        long end = System.currentTimeMillis() + 1000;
        Harness.waitUntil(() -> System.currentTimeMillis() > end);
        System.setProperty("https.proxyPort", port);
        // With the port restored, scrolling to the top and idling the main looper before scrolling
        // back to the end makes reaching the end ask for the failed page again.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(rows - 1);
        // page 2 holds the fifth course
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == rows + 1);
    }

    @Test
    public void withoutTheServerTheFeedSaysSo() throws Exception {
        // Set before the page opens, so the very first feed request fails and the disconnection
        // toast is expected.
        System.setProperty("https.proxyPort", "1");
        openMainPage();
        Harness.waitUntil(() -> ShadowToast.showedToast("网络连接断开,请检查网络"));
    }

    @Test
    public void aShowOncePopupShowsOnce() throws Exception {
        MainPageActivity first = openMainPage();
        Harness.waitUntil(() -> popup(first) != null);
        // A second opening of the page, after the sales-popup answer has been handled, must show
        // no popup.
        MainPageActivity second = openMainPage();
        answered(server, "GET /sales-popup");
        assertNull(popup(second));
    }

    @Test
    public void aFrequencyPopupShowsOnceADay() throws Exception {
        // Sets show_rule to 2 on popup 1 and then expects the same outcome over two openings as
        // the previous test.
        server.store.find("popups", "id", 1).addProperty("show_rule", 2);
        MainPageActivity first = openMainPage();
        Harness.waitUntil(() -> popup(first) != null);
        MainPageActivity second = openMainPage();
        answered(server, "GET /sales-popup");
        assertNull(popup(second));
    }

    @Test
    public void claimingAPopupsGiftShowsTheNextPopupAlone() throws Exception {
        Harness.logIn(1001);
        JsonObject gift = server.store.find("popups", "id", 1);
        // Adds copies of popup 1 with ids 2 and 3, each with url_type 0 and its own url.
        for (int id = 2; id <= 3; id++) {
            JsonObject next = gift.deepCopy();
            next.addProperty("id", id);
            next.addProperty("url_type", 0);
            next.addProperty("url", "http://www.artapp.example/act/" + id);
            server.store.table("popups").add(next);
        }
        // Popup 1 gets url_type 8, so tapping its image posts a sale attendance.
        gift.addProperty("url_type", 8);
        MainPageActivity page = openMainPage();
        Harness.waitUntil(() -> popup(page) != null);
        tap(popup(page).getView().findViewById(R.id.id_iv_show_image));
        answered(server, "POST /sale/attend");
        // Counted with the same tag prefix as popup(), since popup() returns only the first match;
        // after the claim exactly one remains.
        long popups = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getTag() != null && f.getTag().startsWith("_event_dialog_")).count();
        assertEquals(1, popups);
    }

    @Test
    public void aLoggedInUserSeesAPopupAndItIsCounted() throws Exception {
        Harness.logIn(1001);
        MainPageActivity page = openMainPage();
        Harness.waitUntil(() -> popup(page) != null);
        // The shown popup must also be counted: the app asks for popup 1 and the store gains a
        // popup_shows record for user 1001.
        Harness.waitUntil(() -> server.requests.contains("GET /popup/1"));
        assertNotNull(server.store.find("popup_shows", "user", 1001));
    }
}
