/*
 * Collects and uncollects each kind of work from its detail page and covers the logged-out and
 * ended-session cases, checking each step against action rows in the stub store. Detail pages are
 * built with Pages.detail from a type, an id and an author id. Each test waits for the page's
 * title to render before tapping collect.
 */
package cn.calrevan.artclient.detail;

import static cn.calrevan.artclient.detail.Pages.detail;
import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Collecting a work from its detail page, and taking it back. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Counts stored actions on object id whose kind matches and whose type is 2, the value these
     * tests read as a collection. For example, one collect of photo 12 gives 1, and after the
     * uncollect the count is back to 0.
     */
    private int collects(String kind, int id) {
        int count = 0;
        for (JsonElement row : server.store.findAll("art_actions", "objectid", id)) {
            JsonObject action = row.getAsJsonObject();
            if (action.get("kind").getAsString().equals(kind) && action.get("type").getAsInt() == 2) {
                count++;
            }
        }
        return count;
    }

    /**
     * Taps collect, waits until the icon is selected, then runs the stored check; it then taps
     * again, waits until the icon is deselected, and runs the removed check. Each wait must come
     * before its check, because the icon only changes once the request is answered.
     */
    private static void collectAndUncollect(Activity page, Runnable stored, Runnable removed) {
        View collect = page.findViewById(R.id.iv_collect);
        tap(collect);
        Harness.waitUntil(collect::isSelected);
        stored.run();
        tap(collect);
        Harness.waitUntil(() -> !collect.isSelected());
        removed.run();
    }

    @Test
    public void anArtworkIsCollectedAndUncollected() {
        Harness.logIn(1001);
        DetailActivity page = detail(0, 12, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_photo_name).equals("山居"));
        collectAndUncollect(page, () -> assertEquals(1, collects("photo", 12)), () -> assertEquals(0, collects("photo", 12)));
        // After the round trip, the latest toast is the uncollect message.
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCollectedArtworkShowsSo() {
        Harness.logIn(1003);
        DetailActivity page = detail(0, 11, 1002);
        // User 1003 already has artwork 11 collected, so the icon turns selected from loading
        // alone.
        Harness.waitUntil(() -> page.findViewById(R.id.iv_collect).isSelected());
    }

    @Test
    public void anArticleIsCollectedAndUncollected() {
        Harness.logIn(1001);
        DetailActivity page = detail(1, 21, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_title_title).equals("水墨的留白"));
        collectAndUncollect(page, () -> assertEquals(1, collects("article", 21)), () -> assertEquals(0, collects("article", 21)));
    }

    @Test
    public void newsIsCollectedAndUncollected() {
        Harness.logIn(1001);
        // News has no author, so -1 is passed as the author id.
        DetailActivity page = detail(2, 42, -1);
        Harness.waitUntil(() -> text(page, R.id.tv_title_title).equals("青年画家扶持计划"));
        collectAndUncollect(page, () -> assertEquals(1, collects("information", 42)), () -> assertEquals(0, collects("information", 42)));
    }

    @Test
    public void aVideoIsCollectedAndUncollected() {
        Harness.logIn(1001);
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("id", 31)).setup().get();
        Harness.waitUntil(() -> text(page, R.id.tv_video_title).equals("写意花鸟示范"));
        collectAndUncollect(page, () -> assertEquals(1, collects("video", 31)), () -> assertEquals(0, collects("video", 31)));
    }

    @Test
    public void withoutLogInCollectingAsksToLogIn() {
        DetailActivity page = detail(0, 12, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_photo_name).equals("山居"));
        tap(page, R.id.iv_collect);
        // Logged out, the tap shows the login dialog fragment under this tag instead of sending a
        // collect request.
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("cacheVideoNotLoginDialog"));
        assertFalse(page.findViewById(R.id.iv_collect).isSelected());
        assertEquals(0, collects("photo", 12));
    }

    @Test
    public void anEndedSessionAsksToLogInAgain() {
        Harness.logIn(1001);
        DetailActivity page = detail(0, 12, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_photo_name).equals("山居"));
        // the account logged in on another device
        server.store.logIn(server.store.find("users", "id", 1001));
        tap(page, R.id.iv_collect);
        // With the page's session no longer current, the tap ends in the same login dialog used
        // when logged out, and no action is stored.
        Harness.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("cacheVideoNotLoginDialog") != null);
        assertEquals(0, collects("photo", 12));
    }
}
