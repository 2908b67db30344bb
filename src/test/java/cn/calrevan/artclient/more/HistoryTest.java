/*
 * Drives the publishing-history screen against the local test server, logged in as user 1001. The
 * test first sets audit values in the server's store, then opens the history from the article
 * publish screen and goes through its three tabs. For each tab it fetches the fragment once the
 * list has loaded, finds rows by title and reads their audit label through audit(). It then checks
 * two things: closing a detail page that was opened for a result reloads the article list, and the
 * author icon opens the artist page.
 */
package cn.calrevan.artclient.more;

import static cn.calrevan.artclient.Harness.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.more.acticle.PublishArticleActivity;
import cn.calrevan.artclient.more.history.HistoryPublishActivity;
import cn.calrevan.artclient.more.history.HistoryPublishArticleListFragment;
import cn.calrevan.artclient.more.history.HistoryPublishPhotoListFragment;
import cn.calrevan.artclient.more.history.HistoryPublishVideoListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The user's publishing history: videos, pictures and articles, each with its audit state. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Started again for each test by setUp. Its store holds the tables the app reads, and the test
     * edits those tables directly to set up each case.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Boots the server, puts the chat side into its logged-out state and logs in as user 1001,
        // whose works the lists show.
        server = Harness.boot();
        OldScreens.chatLoggedOut();
        Harness.logIn(1001);
    }

    /**
     * Returns the label text, or an empty string when the label is not visible, so a hidden label
     * and an empty one compare the same. The test expects this empty result once article 22's
     * audit becomes 1.
     */
    private static String audit(View row) {
        TextView label = row.findViewById(R.id.tv_shenhe);
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    @Test
    public void theThreeTabsListMyWorksWithTheirAuditState() throws Exception {
        // Audit 2 on photo 13 is expected to show as "审核未通过" in the photo tab below. Audit 0 on
        // article 22 is expected to show as "审核中".
        server.store.find("art_photos", "id", 13).addProperty("audit", 2);
        server.store.find("art_articles", "id", 22).addProperty("audit", 0);
        PublishArticleActivity publish = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        // The history entry of the publish screen starts HistoryPublishActivity, and
        // Harness.follow builds the started screen.
        tap(publish, R.id.ll_history_publish);
        HistoryPublishActivity page = Harness.follow();
        TabLayout tabs = page.findViewById(R.id.tab_bar);
        assertEquals(3, tabs.getTabCount());

        HistoryPublishVideoListFragment videoTab = OldScreens.fragment(page, HistoryPublishVideoListFragment.class, null, 0);
        View videos = videoTab.getView();
        // The first load of the video tab is expected to be empty, shown by the no-data view,
        // because no video belongs to user 1001 yet.
        Harness.waitUntil(() -> videos.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        // a pull after an empty first page lists what was published since
        server.store.find("art_videos", "id", 31).addProperty("userid", 1001);
        // Calls the refresh handler directly instead of through a swipe. The list is then expected
        // to hold the video just given to user 1001.
        videoTab.onRefresh();
        OldScreens.rows(videos, R.id.rv_home_artwork_content, 1);

        // Selecting a tab pages to its fragment, whose list loads only then, so the fragment is
        // looked up after the select.
        tabs.getTabAt(1).select();
        View photos = OldScreens.fragment(page, HistoryPublishPhotoListFragment.class, null, 0).getView();
        RecyclerView photoList = OldScreens.rows(photos, R.id.rv_home_artwork_content, 1);
        assertEquals("审核未通过", audit(OldScreens.row(photoList, "静物")));

        tabs.getTabAt(2).select();
        View articles = OldScreens.fragment(page, HistoryPublishArticleListFragment.class, null, 0).getView();
        RecyclerView articleList = OldScreens.rows(articles, R.id.rv_home_artwork_content, 1);
        View article = OldScreens.row(articleList, "怎样削铅笔");
        assertEquals("审核中", audit(article));

        // the detail page opened from the history refreshes the lists when it closes
        tap(article);
        // The detail page is started for a result, which is what lets this screen react when the
        // detail closes.
        ShadowActivity.IntentForResult detail = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The article's id travels in the "bundle1" bundle extra, under the key "ID".
        assertEquals(22, detail.intent.getBundleExtra("bundle1").getInt("ID"));
        // The audit is changed on the server before the result is delivered. The label can then
        // only disappear through a reload, which happens even for RESULT_CANCELED with no data.
        // The reload finishes later, hence waitUntil.
        server.store.find("art_articles", "id", 22).addProperty("audit", 1);
        shadowOf(page).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        Harness.waitUntil(() -> audit(OldScreens.row(articleList, "怎样削铅笔")).isEmpty());

        // The row is looked up again after the reload instead of reusing the earlier view.
        tap(OldScreens.row(articleList, "怎样削铅笔").findViewById(R.id.iv_user_icon));
        Intent artist = OldScreens.started();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        // The author's page receives the author's id as the "userid" extra.
        assertEquals(1001, artist.getIntExtra("userid", -1));
    }
}
