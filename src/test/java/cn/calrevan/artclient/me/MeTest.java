/*
 * Drives the me tab through its real screens and a stub backend, then checks what each list shows
 * and which screen a tapped row opens. Every test starts from the StubServer that setUp boots.
 * Most tests log a fixture user in and reach MeActivity by tapping the tab on a freshly built
 * MainActivity. Some tests edit the server's tables before or during a test so that the list
 * reflects the change. Others read the intent that a tap recorded and hand a result back through
 * the Robolectric shadow.
 */
package cn.calrevan.artclient.me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.fragment;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.me.attention.GuanzhuArtistFragment;
import cn.calrevan.artclient.me.mycollection.MyCollectionFragment;
import cn.calrevan.artclient.me.mycollection.article.CollectedArticleFragment;
import cn.calrevan.artclient.me.mycollection.information.ColletedInformationFragment;
import cn.calrevan.artclient.me.mycollection.photo.CollectedArtworkFragment;
import cn.calrevan.artclient.me.mycollection.video.CollectedVideoFragment;
import cn.calrevan.artclient.me.space.MeContentFragment;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The hub's me tab (MeActivity) and its pages: the user's works, collections and followed artists. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * The store of this server is edited directly by the collection tests: rows added or removed
     * here are what the screens load next.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so table edits made by one test do not reach the next.
        server = Harness.boot();
    }

    /**
     * Opens the me tab the way a user does and returns the activity that the tab tap launched.
     */
    private static MeActivity me() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rl_tab_me);
        // The me tab must go straight to its screen; a popup window left open here would mean the
        // tap hit the publish entry instead.
        assertNull("the me tab opens no publish menu", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        return Harness.follow();
    }

    @Test
    public void theMeTabShowsTheUserAndTheArtistsTheyFollow() throws Exception {
        Harness.logIn(1003);
        MeActivity me = me();
        assertEquals("陈墨", text(me, R.id.tv_name));
        // The followed-artists page is looked up as a fragment inside the me screen, and its list
        // must settle at one row before the tap.
        RecyclerView followed = rows(fragment(me, GuanzhuArtistFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 1);
        tap(row(followed, "周岩"));
        Intent artist = started();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        // The artist screen is told which user to show through the "userid" extra; 0 is only the
        // fallback when the extra is absent.
        assertEquals(1002, artist.getIntExtra("userid", 0));
    }

    @Test
    public void myWorksListTheUsersOwnWorks() throws Exception {
        Harness.logIn(1001);
        MeActivity me = me();
        // User 1001 owns two works, so the list must show two rows before one is tapped.
        RecyclerView works = rows(fragment(me, MeContentFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2);
        tap(row(works, "静物"));
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Detail screens receive the item id inside a "bundle1" bundle extra rather than as a
        // top-level extra.
        assertEquals(13, detail.getBundleExtra("bundle1").getInt("ID"));
    }

    @Test
    public void collectionsListVideosPicturesAndArticlesAndFollowWhatTheDetailPageChanged() throws Exception {
        Harness.logIn(1003);
        MeActivity me = me();
        // This user has no collected videos, so the video page's no-data view appearing shows that
        // its first load finished before the tabs are switched.
        Harness.waitUntil(() -> fragment(me, CollectedVideoFragment.class, null, 0).getView().findViewById(R.id.ll_nodata).isShown());
        ViewPager tabs = me.findViewById(R.id.vp_content);
        // Index 2 is the articles page and index 1 is the photos page; false skips the scroll
        // animation so the page is current at once.
        tabs.setCurrentItem(2, false);
        shown(rows(fragment(me, CollectedArticleFragment.class, null, 0).getView(), R.id.rv_content, 1), "怎样削铅笔");
        tabs.setCurrentItem(1, false);
        View photoPage = fragment(me, CollectedArtworkFragment.class, null, 0).getView();
        RecyclerView photos = rows(photoPage, R.id.rv_content, 2);

        // Photos are opened for a result so that the collection can refresh when the detail page
        // returns.
        tap(shown(photos, "静物"));
        ShadowActivity.IntentForResult detail = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(MyCollectionFragment.REQUEST_ITEM, detail.requestCode);
        assertEquals(13, detail.intent.getBundleExtra("bundle1").getInt("ID"));
        // the detail page took the collection back before it closed
        JsonObject action = server.store.find("art_actions", "objectid", 13);
        // Removing the collect action from the store reproduces what the detail page would do on
        // un-collecting, before its result comes back.
        server.store.table("art_actions").remove(action);
        shadowOf(me).receiveResult(detail.intent, 111, null);
        // After the result, the photo list reloads from the server and drops from two rows to one.
        rows(photoPage, R.id.rv_content, 1);
    }

    @Test
    public void aLongPhotoCollectionListsEachPictureOnce() throws Exception {
        // The store is seeded before logging in, so the first load already sees the extra items.
        JsonObject action = server.store.find("art_actions", "objectid", 13);
        JsonObject collected = server.store.find("art_photos", "id", 13);
        // Ids 100 to 109 add ten photos, each with a matching collect action; with the user's two
        // existing photos, that makes 12 collected pictures.
        for (int id = 100; id < 110; id++) {
            // deepCopy keeps every field of the existing photo and only the id is replaced; the
            // action copy likewise keeps its collector and changes only objectid.
            JsonObject photo = collected.deepCopy();
            photo.addProperty("id", id);
            server.store.table("art_photos").add(photo);
            JsonObject collect = action.deepCopy();
            collect.addProperty("objectid", id);
            server.store.table("art_actions").add(collect);
        }
        Harness.logIn(1003);
        MeActivity me = me();
        ((ViewPager) me.findViewById(R.id.vp_content)).setCurrentItem(1, false);
        CollectedArtworkFragment photos = fragment(me, CollectedArtworkFragment.class, null, 0);
        // ten a page: the end of the list asks for the other two
        rows(photos.getView(), R.id.rv_content, 10);
        // The first page stops at 10 rows; calling onLoadMore directly fetches the next page,
        // which holds the remaining 2, bringing the total to 12.
        photos.onLoadMore();
        rows(photos.getView(), R.id.rv_content, 12);
    }

    /** The row showing text, once the list has laid out its rows (a frame later). */
    private static View shown(RecyclerView list, String text) {
        // A 100 ms idle on the main looper lets pending layout passes run, so the row can be found
        // among the list's children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return row(list, text);
    }

    /** The collected news page, which no screen holds, in a host of its own. */
    private static ColletedInformationFragment news() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ColletedInformationFragment news = ColletedInformationFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView() is non-null as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        return news;
    }

    /**
     * Enters words in the page's search box and submits them the way the keyboard's search key
     * does.
     */
    private static void search(View page, String words) {
        EditText field = page.findViewById(R.id.et_search);
        field.requestFocus();
        // Robolectric does not track focus by itself, so the activity is told explicitly that the
        // field is focused, for code that reads the current focus.
        shadowOf((Activity) page.getContext()).setCurrentFocus(field);
        field.setText(words);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action listener,
        // just as pressing search on the soft keyboard would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void collectedNewsAreSearchedByTitleAndAnEmptySearchListsThemAll() {
        Harness.logIn(1003);
        // Two collected news items (ids 41 and 43) are added for user 1003 as actions with kind
        // "information" and type 2; the page then lists exactly these two.
        for (int id : new int[]{41, 43}) {
            JsonObject collect = new JsonObject();
            collect.addProperty("kind", "information");
            collect.addProperty("objectid", id);
            collect.addProperty("userid", 1003);
            collect.addProperty("type", 2);
            server.store.table("art_actions").add(collect);
        }
        View page = news().getView();
        rows(page, R.id.rv_content, 2);
        search(page, "写生");
        row(rows(page, R.id.rv_content, 1), "写生季");
        search(page, "雕塑");
        // A title search with no match leaves the list alone and reports the search term in a
        // toast; the wait covers the request round trip.
        Harness.waitUntil(() -> "没有查询与\"雕塑\"相关数据".equals(ShadowToast.getTextOfLatestToast()));
        // A single space counts as an empty search and restores the full two-row list.
        search(page, " ");
        RecyclerView all = rows(page, R.id.rv_content, 2);
        tap(row(all, "秋季美术展开幕"));
        Intent detail = started();
        // The news detail is opened with TYPE 2, matching the type stored on the collect actions
        // above.
        assertEquals(2, detail.getIntExtra("TYPE", -1));
        assertEquals(41, detail.getBundleExtra("bundle1").getInt("ID"));
    }
}
