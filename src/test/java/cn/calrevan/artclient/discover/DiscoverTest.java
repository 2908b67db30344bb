/*
 * Drives DiscoverActivity's four tabs and SearchActvity against the stub server's data. The first
 * test opens a video row and checks that VideoDetailActivity gets "id" 31, then checks the rows on
 * the artwork, article and artist tabs. It searches the artists for a name with no match and then
 * for 周, checks the started ArtistDetailActivity's "userid", and taps right_image to reach the
 * search screen. The second test searches by name, for a missing name and with a blank query.
 */
package cn.calrevan.artclient.discover;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.fragment;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.calrevan.artclient.discover.article.DiscoverArticleFragment;
import cn.calrevan.artclient.discover.artist.DiscoverArtistFragment;
import cn.calrevan.artclient.discover.photo.DiscoverPhotoFragment;
import cn.calrevan.artclient.discover.video.DiscoverVideoFragment;
import cn.calrevan.artclient.search.SearchActvity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Discover: videos, artworks, articles and artists, the artist search, and the search screen. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    @Before
    public void setUp() throws Exception {
        Harness.boot();
    }

    /**
     * Types the text into the field, which gives it focus, then fires the keyboard's search action
     * on that field.
     */
    private static void search(android.app.Activity page, android.view.View field, String text) {
        type(page, field.getId(), text);
        ((EditText) field).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void theFourTabsListWorksAndArtistsAndTheArtistSearchFilters() {
        DiscoverActivity page = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        tap(row(rows(fragment(page, DiscoverVideoFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 1), "写意花鸟示范"));
        Intent video = started();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(31, video.getIntExtra("id", 0));
        rows(fragment(page, DiscoverPhotoFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 3);
        ViewPager pages = page.findViewById(R.id.vp_content);
        // A ViewPager keeps only its current page and the pages beside it by default. So the pager
        // is moved before the article and artist fragments are looked up. The photo tab sits next
        // to the first tab and needs no move.
        pages.setCurrentItem(2);
        rows(fragment(page, DiscoverArticleFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2);
        pages.setCurrentItem(3);
        DiscoverArtistFragment artists = fragment(page, DiscoverArtistFragment.class, null, 0);
        rows(artists.getView(), R.id.rv_home_artwork_content, 2);

        View nodata = artists.getView().findViewById(R.id.ll_nodata);
        // No artist is named 无名氏, so the empty view has to show; the later search for 周 must hide
        // it again.
        search(page, artists.getView().findViewById(R.id.et_search), "无名氏");
        Harness.waitUntil(nodata::isShown);
        search(page, artists.getView().findViewById(R.id.et_search), "周");
        // The filtered list must hold just one row, 周岩, whose tap starts that artist's page with
        // "userid" 1002.
        tap(row(rows(artists.getView(), R.id.rv_home_artwork_content, 1), "周岩"));
        Intent artist = started();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(1002, artist.getIntExtra("userid", 0));
        assertFalse(nodata.isShown());

        tap(page, R.id.right_image);
        assertEquals(SearchActvity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theSearchScreenFindsArtistsByName() {
        SearchActvity page = Robolectric.buildActivity(SearchActvity.class).setup().get();
        search(page, page.findViewById(R.id.et_search), "林");
        row(rows(page.getWindow().getDecorView(), R.id.rv_content, 1), "林晓");
        search(page, page.findViewById(R.id.et_search), "无名氏");
        Harness.waitUntil(() -> ShadowToast.showedToast("没有找到相关内容"));
        rows(page.getWindow().getDecorView(), R.id.rv_content, 0);
        // The blank query is checked right after the search action, with no wait, so the refusal
        // comes during the action itself.
        search(page, page.findViewById(R.id.et_search), " ");
        assertTrue(ShadowToast.showedToast("请输入搜索内容"));
    }
}
