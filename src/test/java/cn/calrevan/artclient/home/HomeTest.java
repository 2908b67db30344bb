/*
 * Builds MainActivity and the screens its home lists open, against the stub server that
 * Harness.boot returns. Lists are checked by their row counts, and taps are followed through the
 * intents they start. Some tests edit the server's store while a detail page is open, then hand
 * the list a result to show that it loads again on return. The tests cover the logged-out and
 * logged-in follow tabs, the banner carousel, rankings, hot news, specials, exhibitions and the
 * information categories.
 */
package cn.calrevan.artclient.home;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.fragment;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.home.exhibition.ExhibitionDetailActivity;
import cn.calrevan.artclient.home.exhibition.ExhibitionListFragment;
import cn.calrevan.artclient.home.follow.photo.FollowPhotoFragment;
import cn.calrevan.artclient.home.follow.video.FollowVideoFragment;
import cn.calrevan.artclient.home.hotinfo.HotInfoListFragment;
import cn.calrevan.artclient.home.information.InforListFragment;
import cn.calrevan.artclient.home.information.InformatinoActivity;
import cn.calrevan.artclient.home.recommend.ranking.RankingActivity;
import cn.calrevan.artclient.home.recommend.ranking.photo.RankingPhotoFragment;
import cn.calrevan.artclient.home.sepecial.SpecialListFragment;
import cn.calrevan.artclient.login.LoginActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The older home page (MainActivity's home tab) and the screens its lists open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Each call builds a fresh MainActivity through its full lifecycle; a test that needs a user
     * calls Harness.logIn before it.
     */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theRecommendPageShowsBannersFeaturedWorksAndTheRankingEntries() {
        MainActivity main = home();
        View page = main.getWindow().getDecorView();
        rows(page, R.id.rv_video, 1);
        rows(page, R.id.rv_photo, 2);
        rows(page, R.id.rv_article, 2);
        ViewPager banner = main.findViewById(R.id.vp_home_top_viewpager);
        RecyclerView dots = rows(page, R.id.rv_banner_number, 3);
        // The carousel starts at 3 * 32767 = 98301, a multiple of its three banners, so it shows
        // the first banner with room to page both ways. Moving to 98303 gives banner 98303 mod 3 =
        // 2, which selects the third dot.
        assertEquals(3 * 32767, banner.getCurrentItem());
        banner.setCurrentItem(3 * 32767 + 2);
        Harness.waitUntil(() -> dots.getChildAt(2).findViewById(R.id.iv_oval).isSelected());

        // Tapping the first page child opens that banner's web page. The intent is then fed to a
        // real BannerDetailActivity to check that its WebView loads the same url.
        tap(banner.getChildAt(0));
        Intent web = started();
        assertEquals(BannerDetailActivity.class.getName(), target(web));
        assertTrue(web.getStringExtra("url").startsWith("http://www.artapp.example/activity/"));
        BannerDetailActivity bannerPage = Robolectric.buildActivity(BannerDetailActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) bannerPage.findViewById(R.id.wv_content)).getLastLoadedUrl());

        tap(main, R.id.ll_week_list);
        Intent ranking = started();
        assertEquals(RankingActivity.class.getName(), target(ranking));
        assertEquals("周榜排行", ranking.getStringExtra("title"));
    }

    /**
     * Opens RankingActivity with the title the home entry sends, and returns its photo list once
     * that list holds the given number of rows.
     */
    private static RecyclerView rankedPhotos(String title, int rows) {
        RankingActivity page = Robolectric.buildActivity(RankingActivity.class, new Intent().putExtra("title", title)).setup().get();
        return rows(fragment(page, RankingPhotoFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, rows);
    }

    @Test
    public void rankingsListTheMostViewedWorksOfTheirPeriod() {
        RecyclerView week = rankedPhotos("周榜排行", 2);
        row(week, "山居");
        // Index 0 among the list's children means 山居 is laid out at the top of the weekly ranking.
        assertEquals(0, week.indexOfChild(row(week, "山居")));
        row(rankedPhotos("日榜排行", 1), "静物");
        rankedPhotos("月榜排行", 2);
    }

    @Test
    public void theFollowPageAsksForALogInWhenLoggedOut() {
        MainActivity main = home();
        FollowVideoFragment videos = fragment(main, FollowVideoFragment.class, null, 0);
        // While logged out, the follow tab shows the 请登录 prompt in place of a list, and tapping
        // the prompt starts LoginActivity.
        assertEquals("请登录", text(main, R.id.tv_nodata));
        tap(videos.getView().findViewById(R.id.tv_nodata));
        assertEquals(LoginActivity.class.getName(), target(started()));
    }

    @Test
    public void theFollowPageListsTheFollowedArtistsWorksAndRefreshesAfterADetail() {
        // Logged in as user 1003 before MainActivity is built, so the follow tabs list that user's
        // followed works instead of the log-in prompt.
        Harness.logIn(1003);
        MainActivity main = home();
        RecyclerView videos = rows(fragment(main, FollowVideoFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 1);
        tap(main, R.id.rl_tab_photo);
        rows(fragment(main, FollowPhotoFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2);

        tap(row(videos, "写意花鸟示范"));
        Intent detail = started();
        // A copy of video 31 is added under id 32 while the detail page is open; deepCopy keeps
        // the stored video 31 unchanged.
        JsonObject video = server.store.find("art_videos", "id", 31).deepCopy();
        video.addProperty("id", 32);
        video.addProperty("title", "工笔草虫");
        server.store.table("art_videos").add(video);
        // Even a cancelled result must reload the list, which then shows 2 rows instead of 1.
        shadowOf(main).receiveResult(detail, Activity.RESULT_CANCELED, null);
        rows(fragment(main, FollowVideoFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2);
    }

    @Test
    public void hotNewsSpecialsAndExhibitionsOpenTheirDetails() {
        MainActivity main = home();
        tap(row(rows(fragment(main, HotInfoListFragment.class, null, 0).getView(), R.id.rv_content, 5), "秋拍成交回顾"));
        Intent news = started();
        // Hot news rows start an intent with TYPE 2 and the news id 39 in "bundle1"; the specials
        // below use TYPE 3 with id 51.
        assertEquals(2, news.getIntExtra("TYPE", -1));
        assertEquals(39, news.getBundleExtra("bundle1").getInt("ID"));

        tap(row(rows(fragment(main, SpecialListFragment.class, null, 0).getView(), R.id.rv_content, 1), "宋画专题"));
        Intent special = started();
        assertEquals(3, special.getIntExtra("TYPE", -1));
        assertEquals(51, special.getBundleExtra("bundle1").getInt("ID"));

        tap(row(rows(fragment(main, ExhibitionListFragment.class, null, 0).getView(), R.id.rv_home_artwork_content, 2), "山水新境"));
        Intent exhibition = started();
        assertEquals(ExhibitionDetailActivity.class.getName(), target(exhibition));
        ExhibitionDetailActivity detail = Robolectric.buildActivity(ExhibitionDetailActivity.class, exhibition).setup().get();
        // Waiting on the title covers the detail's load; the sponsor and time are then read at
        // once and carry label prefixes before the stored values.
        Harness.waitUntil(() -> text(detail, R.id.tv_exhibition_title).equals("山水新境"));
        assertEquals("主办方：城市美术馆", text(detail, R.id.tv_exhibition_sponsor));
        assertEquals("时间：2026-11-01 至 2026-12-31", text(detail, R.id.tv_exhibition_time));
    }

    @Test
    public void informationListsEachCategoryAndReloadsAfterADetail() {
        InformatinoActivity page = Robolectric.buildActivity(InformatinoActivity.class).setup().get();
        rows(fragment(page, InforListFragment.class, "param1", 0).getView(), R.id.rv_content, 5);
        ((ViewPager) page.findViewById(R.id.vp_content)).setCurrentItem(3);
        // Page 3 is looked up only after the pager moves there, since a ViewPager builds only the
        // pages next to its current one.
        RecyclerView auctions = rows(fragment(page, InforListFragment.class, "param1", 3).getView(), R.id.rv_content, 1);
        tap(row(auctions, "秋拍成交回顾"));
        Intent detail = started();
        // what changed while its page was open shows on coming back
        server.store.find("art_informations", "id", 39).addProperty("title", "秋拍成交总结");
        // The same auctions list object then shows the new title, so the fragment reloads its rows
        // in place on result code 111.
        shadowOf(page).receiveResult(detail, 111, null);
        row(auctions, "秋拍成交总结");
    }
}
