/*
 * Drives the user space screens under Robolectric against the stub server that Harness.boot
 * returns, editing its store and logging in before a screen opens so the data is in place when the
 * screen fetches it. A space is reached as a user reaches it, by tapping the author's avatar on an
 * artwork's detail page. The tests then read the header, move the ViewPager from tab to tab and
 * read each tab's list once it has rows. The product list screen is checked both from a works
 * row's more link and built directly, where its load-more requests are counted in the server's
 * request log.
 */
package cn.sl.module_common;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_common.Screens.row;
import static cn.sl.module_common.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.sl.module_common.business.userSpace.activity.UserSpaceNewActivity;
import cn.sl.module_common.business.userSpace.activity.UserSpaceProductListActivity;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A user's space: a teacher's courses, introduction, works and articles; anyone's works, paged. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceTest {

    /**
     * A fresh server from Harness.boot for each test; tests add rows to its store and count
     * entries in its request log.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /** The space of the artwork's author, opened from the artwork's page. */
    private static UserSpaceNewActivity spaceOfTheAuthorOf(int artwork, int author) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putInt("ID", artwork);
        bundle.putInt("userId", author);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("TYPE", 0).putExtra("bundle1", bundle)).setup().get();
        View avatar = detail.findViewById(cn.calrevan.artclient.R.id.iv_user_icon);
        // Tapping before the avatar has a click listener would start nothing, leaving follow no
        // new screen to return.
        Harness.waitUntil(avatar::hasOnClickListeners);
        tap(avatar);
        return Harness.follow();
    }

    private static String tab(UserSpaceNewActivity space, int index) {
        return text(((SlidingTabLayout) space.findViewById(R.id.slidingTabLayout)).getTitleView(index));
    }

    /** The list of the page of the space's tab, once it has loaded. */
    private static RecyclerView page(UserSpaceNewActivity space, int index) {
        ViewPager pages = space.findViewById(R.id.viewPager);
        // Without smooth scrolling the pager's scroll offset moves at once, which shownPage relies
        // on.
        pages.setCurrentItem(index, false);
        // Polls for the shown page, its dataRV and at least one row, so this helper only suits
        // list tabs that have data; the introduction tab holds a WebView and is waited for
        // separately.
        Harness.waitUntil(() -> shownPage(pages) != null && shownPage(pages).findViewById(R.id.dataRV) != null
                && ((RecyclerView) shownPage(pages).findViewById(R.id.dataRV)).getAdapter().getItemCount() > 0);
        return shownPage(pages).findViewById(R.id.dataRV);
    }

    private static View shownPage(ViewPager pages) {
        // Pages sit side by side, so the page on screen is the child whose left edge equals the
        // pager's scroll offset: with page width W, tab 2 is the child at 2W once scrollX is 2W.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return pages.getChildAt(i);
            }
        }
        // Null until the pager has laid out the wanted page; callers keep polling.
        return null;
    }

    @Test
    public void aTeachersSpaceHasCoursesIntroductionWorksAndArticles() throws Exception {
        server.store.find("users", "id", 1001).addProperty("about", "<p>十年素描教学</p>");
        Harness.logIn(1001);
        UserSpaceNewActivity space = spaceOfTheAuthorOf(13, 1001);
        Harness.waitUntil(() -> "林晓".equals(text(space.findViewById(R.id.topTitleTV))));
        assertEquals("画画的人", text(space.findViewById(R.id.useIntroTV)));
        assertEquals(View.VISIBLE, space.findViewById(R.id.teacherInfoLayout).getVisibility());
        assertEquals("2", text(space.findViewById(R.id.courseNumTV)));
        assertEquals("1.16万", text(space.findViewById(R.id.watchNumTV)));
        assertEquals("课程 介绍 作品 文章", tab(space, 0) + " " + tab(space, 1) + " " + tab(space, 2) + " " + tab(space, 3));

        RecyclerView courses = page(space, 0);
        assertEquals(4, courses.getAdapter().getItemCount());
        // Row 1 of the course list opens course 302, carried in the started intent under
        // INTENT_COURSE_ID.
        tap(row(courses, 1));
        assertEquals(302, Harness.nextStarted().getIntExtra("INTENT_COURSE_ID", 0));

        ViewPager pages = space.findViewById(R.id.viewPager);
        // This tab has no dataRV, so page cannot be used; the wait watches the WebView's shadow
        // for data loaded with a base URL, which must hold the about markup set at the start.
        pages.setCurrentItem(1, false);
        Harness.waitUntil(() -> {
            WebView introduction = shownPage(pages).findViewById(R.id.infoWebView);
            return introduction != null && shadowOf(introduction).getLastLoadDataWithBaseURL() != null;
        });
        WebView introduction = shownPage(pages).findViewById(R.id.infoWebView);
        assertTrue(shadowOf(introduction).getLastLoadDataWithBaseURL().data.contains("<p>十年素描教学</p>"));

        RecyclerView works = page(space, 2);
        assertEquals(1, works.getAdapter().getItemCount());
        assertEquals("图片 1", text(row(works, 0).findViewById(R.id.titleTV)));
        RecyclerView articles = page(space, 3);
        assertEquals("文字 1", text(row(articles, 0).findViewById(R.id.titleTV)));

        // the owner edits the space; anyone shares it
        tap(space, R.id.topEditIV);
        // Viewing 1001's space while logged in as 1001 shows the edit icon, and it starts a
        // screen; the visitor test below finds it hidden.
        assertNotNull(Harness.nextStarted());
        tap(space, R.id.topShareIV);
        // The share panel is added to this screen's own views, so its button is found through
        // space.
        assertNotNull(space.findViewById(cn.sl.lib_base.R.id.ll_share_wx));
    }

    /**
     * Adds a work of user 1003 to a store table: photos keep title and image under name and
     * photourl, other tables under title and backgroundimg. The day in addtime is id % 10, so
     * photo 18 (day 8) is newer than photo 17 (day 7) and is listed first below.
     */
    private void work(String table, int id, String title, String image) {
        JsonObject work = new JsonObject();
        work.addProperty("id", id);
        work.addProperty("userid", 1003);
        work.addProperty(table.equals("art_photos") ? "name" : "title", title);
        work.addProperty(table.equals("art_photos") ? "photourl" : "backgroundimg", image);
        work.addProperty("year_ct", "2023");
        work.addProperty("intro", "");
        work.addProperty("addtime", "2026-11-0" + (id % 10) + " 08:00");
        server.store.table(table).add(work);
    }

    @Test
    public void anotherUsersSpaceShowsTheWorksAndTheirPages() throws Exception {
        work("art_photos", 17, "竹", "http://img.artapp.example/thump_p17.png");
        work("art_photos", 18, "梅", "http://img.artapp.example/thump_p18.png");
        work("art_videos", 32, "兰的画法", "http://img.artapp.example/thump_v32.png");
        Harness.logIn(1001);
        UserSpaceNewActivity space = spaceOfTheAuthorOf(17, 1003);
        Harness.waitUntil(() -> "陈墨".equals(text(space.findViewById(R.id.topTitleTV))));
        // User 1003 gets no teacher block, a visitor gets no edit icon, and works is the only tab.
        assertEquals(View.GONE, space.findViewById(R.id.teacherInfoLayout).getVisibility());
        assertEquals(View.GONE, space.findViewById(R.id.topEditIV).getVisibility());
        assertEquals("作品", tab(space, 0));
        RecyclerView works = page(space, 0);
        // Two rows, one per kind of work: row 0 holds the photos and row 1 the videos, each with
        // its own nested list and more link.
        assertEquals(2, works.getAdapter().getItemCount());
        assertEquals("视频 1", text(row(works, 1).findViewById(R.id.titleTV)));
        RecyclerView videos = row(works, 1).findViewById(R.id.productRV);
        assertEquals("兰的画法", text(row(videos, 0).findViewById(R.id.titleTV)));
        tap(row(videos, 0));
        Intent video = Harness.nextStarted();
        assertEquals(32, video.getIntExtra("id", 0));
        assertEquals(1003, video.getIntExtra("USERID", 0));

        tap(row(works, 0).findViewById(R.id.moreTV));
        UserSpaceProductListActivity photos = Harness.follow();
        assertEquals("TA的图片", text(photos.findViewById(R.id.tv_title)));
        RecyclerView list = photos.findViewById(R.id.dataRV);
        // Both photos arrive newest first, so row 1 is photo 17 and opens its artwork page with
        // TYPE 0 and ID 17.
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("梅", text(row(list, 0).findViewById(R.id.titleTV)));
        tap(row(list, 1));
        Intent artwork = Harness.nextStarted();
        assertEquals(0, artwork.getIntExtra("TYPE", -1));
        assertEquals(17, artwork.getBundleExtra("bundle1").getInt("ID"));
    }

    /** Pulls the list up: the screen asks for the next page a moment later. */
    private static void loadMore(TwinklingRefreshLayout refresh) {
        // The main looper is run 100 ms forward so the delayed request is actually sent before the
        // caller checks.
        refresh.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theWorksListLoadsPageAfterPageUntilOneIsEmpty() throws Exception {
        for (int i = 0; i < 13; i++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", 100 + i);
            photo.addProperty("userid", 1002);
            photo.addProperty("name", "习作" + i);
            photo.addProperty("photourl", "http://img.artapp.example/thump_p" + (100 + i) + ".png");
            photo.addProperty("addtime", "2026-08-01 08:" + (10 + i));
            server.store.table("art_photos").add(photo);
        }
        UserSpaceProductListActivity photos = Robolectric.buildActivity(UserSpaceProductListActivity.class,
                new Intent().putExtra("checkUserId", 1002).putExtra("productType", 1)).setup().get();
        RecyclerView list = photos.findViewById(R.id.dataRV);
        TwinklingRefreshLayout refresh = photos.findViewById(R.id.tkRefreshLayout);
        // 12 rows, then 15: the second page brought back only 3, yet the list still asks once
        // more, and it is the third, empty page that ends the paging.
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 12);
        loadMore(refresh);
        Harness.waitUntil(() -> list.getAdapter().getItemCount() == 15);
        loadMore(refresh);
        Harness.waitUntil(() -> server.requests.stream().filter(r -> r.endsWith("userWorksDetails")).count() == 3);
        // 300 ms of wall time lets the empty third response reach the screen before the fourth
        // pull, so the count staying at 3 shows that pull sent nothing.
        long end = System.currentTimeMillis() + 300;
        Harness.waitUntil(() -> System.currentTimeMillis() > end);
        loadMore(refresh);
        assertEquals(3, server.requests.stream().filter(r -> r.endsWith("userWorksDetails")).count());
        assertEquals(15, list.getAdapter().getItemCount());

        // The server returns no videos of user 1003 here, so the list shows its no-data text and
        // hides the refresh layout.
        UserSpaceProductListActivity none = Robolectric.buildActivity(UserSpaceProductListActivity.class,
                new Intent().putExtra("checkUserId", 1003).putExtra("productType", 2)).setup().get();
        assertEquals("TA的视频", text(none.findViewById(R.id.tv_title)));
        Harness.waitUntil(() -> none.findViewById(R.id.noDataTV).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.tkRefreshLayout).getVisibility());
    }
}
