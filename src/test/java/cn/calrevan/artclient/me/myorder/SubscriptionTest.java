/*
 * Checks the subscriptions hub and the four list screens behind it against the stub backend,
 * logged in as user 1001. The hub test taps each entry and reads which screen the tap started.
 * Each list test goes through first(), which waits for a fixed row count, checks that the top row
 * shows the expected item and taps it. Because only the top row is checked, each list test
 * verifies the sort order, together with the extras passed to the detail screen.
 */
package cn.calrevan.artclient.me.myorder;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.home.exhibition.ExhibitionDetailActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My subscriptions: the weekly rankings, the exhibitions and the activities. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() throws Exception {
        // Boots the stub server and logs in before each test, so every list loads for the same
        // user.
        Harness.boot();
        Harness.logIn(1001);
    }

    private static String target(Intent intent) {
        // Class name of the component an intent targets, used to compare which screen was opened.
        return intent.getComponent().getClassName();
    }

    @Test
    public void theHubOpensTheRankingsAndExhibitionsAreStillToCome() {
        MyOrderActivity page = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // The entries and screens arrays are parallel: the entry at index i must open the screen
        // at index i.
        int[] entries = {R.id.tv_artist_ranking, R.id.tv_artwork_ranking, R.id.tv_hotinfo_ranking};
        Class<?>[] screens = {ArtistRankingActivity.class, ArtworkRankingActivity.class, HotInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(page, entries[i]);
            assertEquals(screens[i].getName(), target(started()));
        }
        tap(page, R.id.tv_exhibition);
        // The exhibition entry opens nothing yet and only shows a coming-soon toast.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the list screen, waits for its rows and taps the first, which must show text; returns what it opened. */
    private static Intent first(Class<? extends Activity> screen, int rows, String text) {
        Activity page = Robolectric.buildActivity(screen).setup().get();
        // The list is searched from the decor view, since the activity has no single content view
        // to pass, and must reach the given row count first.
        RecyclerView list = rows(page.getWindow().getDecorView(), R.id.rv_content, rows);
        // An extra main-looper idle lets the list lay out its children, so getChildAt(0) is the
        // top row on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View first = list.getChildAt(0);
        // Checking the top row, not just any row, is what makes each caller an ordering test.
        assertNotNull(find(first, text));
        tap(first);
        return started();
    }

    @Test
    public void theArtistRankingPutsTheMostFollowedFirst() {
        Intent artist = first(ArtistRankingActivity.class, 2, "周岩");
        assertEquals(ArtistDetailActivity.class.getName(), target(artist));
        // The most-followed artist is user 1002, handed to the artist screen as "userid".
        assertEquals(1002, artist.getIntExtra("userid", 0));
    }

    @Test
    public void theArtworkRankingPutsTheWeeksMostViewedFirst() {
        Intent detail = first(ArtworkRankingActivity.class, 2, "山居");
        assertEquals(DetailActivity.class.getName(), target(detail));
        assertEquals(12, detail.getBundleExtra("bundle1").getInt("ID"));
    }

    @Test
    public void theHotNewsRankingPutsTheMostReadFirst() {
        // The hot-news ranking loads five items, and its top row opens news detail with TYPE 2 for
        // item 39.
        Intent detail = first(HotInfoActivity.class, 5, "秋拍成交回顾");
        assertEquals(2, detail.getIntExtra("TYPE", -1));
        assertEquals(39, detail.getBundleExtra("bundle1").getInt("ID"));
    }

    @Test
    public void exhibitionsAreListedSoonestFirst() {
        Intent exhibition = first(ExhibitionActivity.class, 2, "山水新境");
        assertEquals(ExhibitionDetailActivity.class.getName(), target(exhibition));
        // Exhibition detail takes its id as a plain int extra named "id", not inside "bundle1".
        assertEquals(71, exhibition.getIntExtra("id", 0));
    }

    @Test
    public void activitiesAreTheSpecials() {
        Intent detail = first(EkuAcitvityActivity.class, 1, "宋画专题");
        // Activities open the shared detail screen with TYPE 3, so they are shown as specials.
        assertEquals(3, detail.getIntExtra("TYPE", -1));
        assertEquals(51, detail.getBundleExtra("bundle1").getInt("ID"));
    }
}
