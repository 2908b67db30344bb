/*
 * Exercises the artist page: the profile header, following and unfollowing, the combined feed, the
 * three tabbed lists, collecting a work and opening the avatar card. Each page is built with the
 * artist id as an int "userid" extra and is returned only after the name shows, so the header
 * request has finished. Fragment lists load separately, so tests poll their item counts through
 * list and count, which return null or zero while a fragment or adapter is not ready.
 */
package cn.calrevan.artclient.detail;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.fragment.ArtistArticleFragment;
import cn.calrevan.artclient.detail.fragment.ArtistDetailContentFragment;
import cn.calrevan.artclient.detail.fragment.ArtistVideoFragment;
import cn.calrevan.artclient.detail.fragment.ArtistWorksFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The artist page: who they are, following them, their works in a feed and in tabs. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTest {

    /**
     * Read after taps to confirm follow and collect rows in the store.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    private static ArtistDetailActivity open(int userId) {
        ArtistDetailActivity page = Robolectric.buildActivity(ArtistDetailActivity.class,
                new Intent().putExtra("userid", userId)).setup().get();
        Harness.waitUntil(() -> !text(page, R.id.tv_my_name).isEmpty());
        return page;
    }

    /** The list of a fragment of the page (a SuperRecyclerView holds its list inside). */
    private static RecyclerView list(ArtistDetailActivity page, Class<? extends Fragment> type) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                View view = fragment.getView().findViewById(R.id.rv_home_artwork_content);
                if (view instanceof RecyclerView) {
                    return (RecyclerView) view;
                }
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (((ViewGroup) view).getChildAt(i) instanceof RecyclerView) {
                        return (RecyclerView) ((ViewGroup) view).getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Treats a missing list or adapter as zero items, so waitUntil keeps retrying instead of
     * failing on null.
     */
    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theArtistIsShownAndFollowed() {
        Harness.logIn(1001);
        ArtistDetailActivity page = open(1002);
        assertEquals("周岩", text(page, R.id.tv_my_name));
        assertEquals("没有签名", text(page, R.id.tv_sign));
        View follow = page.findViewById(R.id.tv_follow_artist);
        assertEquals("关注", text(page, R.id.tv_follow_artist));

        tap(follow);
        Harness.waitUntil(() -> text(page, R.id.tv_follow_artist).equals("已关注"));
        assertTrue(follow.isSelected());
        // The follow row is found by follower id 1001.
        assertNotNull(server.store.find("art_follows", "userid", 1001));

        tap(follow);
        Harness.waitUntil(() -> text(page, R.id.tv_follow_artist).equals("关注"));
        // Unfollowing removes the row; a flag left on it would still let this lookup find it.
        assertNull(server.store.find("art_follows", "userid", 1001));
    }

    @Test
    public void aFollowedArtistShowsSo() {
        // Follower 1003 already follows this artist in the store, so the label arrives as followed
        // without any tap.
        Harness.logIn(1003);
        ArtistDetailActivity page = open(1002);
        Harness.waitUntil(() -> text(page, R.id.tv_follow_artist).equals("已关注"));
    }

    @Test
    public void oneCannotFollowOneself() {
        Harness.logIn(1002);
        ArtistDetailActivity page = open(1002);
        // On one's own page the follow button is hidden entirely (GONE), not just disabled.
        assertEquals(View.GONE, page.findViewById(R.id.tv_follow_artist).getVisibility());
    }

    @Test
    public void withoutLogInFollowingAsksToLogIn() {
        ArtistDetailActivity page = open(1002);
        tap(page, R.id.tv_follow_artist);
        assertNotNull(Pages.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还没有登录"));
        // The follows table still holds exactly one row, so the logged-out tap added nothing.
        assertEquals(1, server.store.table("art_follows").size());
    }

    @Test
    public void theFeedListsAllTheArtistsWorksAndOpensThem() {
        ArtistDetailActivity page = open(1002);
        Harness.waitUntil(() -> count(list(page, ArtistDetailContentFragment.class)) == 4);
        RecyclerView feed = list(page, ArtistDetailContentFragment.class);
        // Measuring and laying out in a fixed 480x2000 box makes the RecyclerView bind its item
        // views; without this, find could not locate the title text.
        feed.measure(0, 0);
        feed.layout(0, 0, 480, 2000);
        View photo = Pages.find(feed, "山居");
        // Climbs from the matched text to the list's direct child, the item view that carries the
        // click listener.
        while (photo.getParent() != feed) {
            photo = (View) photo.getParent();
        }
        tap(photo);
        Intent started = Harness.nextStarted();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getBundleExtra("bundle1").getInt("ID"));
        assertEquals(1002, started.getBundleExtra("bundle1").getInt("userId"));
    }

    @Test
    public void theTabsListTheWorksVideosAndArticles() {
        ArtistDetailActivity page = open(1002);
        TabLayout tabs = page.findViewById(R.id.tl_artist_tabbar);
        assertEquals(3, tabs.getTabCount());
        // getText returns a CharSequence, so String.valueOf turns it into a String for the
        // comparison.
        assertEquals("视频", String.valueOf(tabs.getTabAt(1).getText()));
        Harness.waitUntil(() -> count(list(page, ArtistWorksFragment.class)) == 2);
        Harness.waitUntil(() -> count(list(page, ArtistVideoFragment.class)) == 1);

        ((ViewPager) page.findViewById(R.id.vp_artist_content_viewpager)).setCurrentItem(2);
        Harness.waitUntil(() -> count(list(page, ArtistArticleFragment.class)) == 1);
    }

    @Test
    public void aWorkIsCollectedFromTheWorksTab() {
        Harness.logIn(1001);
        ArtistDetailActivity page = open(1002);
        Harness.waitUntil(() -> count(list(page, ArtistWorksFragment.class)) == 2);
        RecyclerView works = list(page, ArtistWorksFragment.class);
        works.measure(0, 0);
        works.layout(0, 0, 480, 2000);
        // findViewHolderForAdapterPosition depends on the layout above; position 0 is the first
        // work.
        View collect = works.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_collect);
        assertFalse(collect.isSelected());
        tap(collect);
        Harness.waitUntil(collect::isSelected);
        // A stored action for user 1001 shows that the collect reached the server, not only the
        // icon.
        assertNotNull(server.store.find("art_actions", "userid", 1001));
    }

    @Test
    public void theAvatarOpensTheArtistsCard() throws Exception {
        ArtistDetailActivity page = open(1002);
        tap(page, R.id.iv_user_icon);
        ShowUserAboutActivity about = Harness.follow();
        assertEquals("周岩", text(about, R.id.tv_username));
        // The card opened from the avatar repeats the artist's name, and its close button finishes
        // it.
        tap(about, R.id.iv_close);
        assertTrue(about.isFinishing());
    }
}
