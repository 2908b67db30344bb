/*
 * Checks the offline video cache end to end: setUp logs user 1001 in as owner of course 301,
 * reports Wi-Fi, mounts storage and registers about 2.4 GB free. Each test then opens course 301's
 * cache popup through ARouter on a bare AppCompatActivity and taps its rows. Downloads run against
 * the stub server, and their state is read from FileDownloader by each lesson's video address,
 * from CacheVideoDBManager for user 1001, and from the server's request log. The tests walk the my
 * cache, course, player and in-progress screens, and vary free space, network type and the
 * server's per-part delay to reach the refusals, confirmation dialogs and pauses.
 */
package cn.sl.module_common;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_common.Screens.answer;
import static cn.sl.module_common.Screens.dialog;
import static cn.sl.module_common.Screens.row;
import static cn.sl.module_common.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.module_common.business.videoCache.activity.MyVideoCacheActivity;
import cn.sl.module_common.business.videoCache.activity.PlayLocalVideoActivity;
import cn.sl.module_common.business.videoCache.activity.VideoCacheCompleteActivity;
import cn.sl.module_common.business.videoCache.activity.VideoCachingListActivity;
import cn.sl.module_main_page.activity.MainPageActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import stubserver.StubServer;

/**
 * The offline cache: a course's cache popup downloads its videos from the server, my cache lists
 * them by course and chapter and plays them, the downloads in progress pause, go on and go away.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    /**
     * Returned by Harness.boot in setUp; tests raise its videoPartDelay to keep downloads in
     * progress and count its request lines.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Puts the delay back to 10 after a test such as the in-progress one has raised it to 500.
        server.videoPartDelay = 10;
    }

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Harness.logIn(1001);
        // the user owns course 301, whose first three lessons are up (the fourth waits for an update)
        server.store.own(server.store.find("users", "id", 1001), 301);
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 600,000 blocks of 4 KB clears the 1G floor that nothingIsCached tests with 200,000.
        freeBlocks(600_000);
    }

    private static void network(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Replaces the active network with a connected one of the given type; TYPE_MOBILE is what
        // makes caching ask for confirmation in the tests below.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Free space on the device's storage, in blocks of 4 KB (600,000 is about 2.4 GB). */
    private static void freeBlocks(int blocks) {
        // Registers 1,000,000 blocks in all for the external storage directory, with the given
        // count both free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, blocks, blocks);
    }

    private static String lesson(int id) {
        // Each lesson id maps to one video address, so downloader records and request lines can be
        // looked up per lesson.
        return "http://video.artapp.example/lesson/" + id + ".mp4";
    }

    private static DownloadFileInfo download(int lesson) {
        // Null when the downloader holds no record for the address, which the delete checks rely
        // on.
        return FileDownloader.getDownloadFile(lesson(lesson));
    }

    private static void waitCached(int lesson) {
        // Polls until a record exists and reports status 5; cache and the tests wait on this
        // before checking files or the database.
        Harness.waitUntil(() -> download(lesson) != null && download(lesson).getStatus() == 5);
    }

    private int fetches(int lesson) {
        return (int) server.requests.stream().filter(("GET /lesson/" + lesson + ".mp4")::equals).count();
    }

    /** The cache popup of course 301, opened as the course detail page opens it. */
    private static DialogFragment cachePopup(AppCompatActivity page) {
        // Built as the course page would build it; the name and tag passed here are what my cache
        // later shows for the course.
        DialogFragment popup = (DialogFragment) ARouter.getInstance().build("/moduleCommon/videoCachePopWindow/Fragment")
                .withInt("courseId", 301)
                .withString("coursePicUrl", "http://img.artapp.example/c301.png")
                .withString("courseName", "素描基础")
                .withString("courseTagName", "林晓 · 素描")
                .navigation();
        popup.show(page.getSupportFragmentManager(), "CacheVideoDialogFragment");
        // Runs the show transaction at once so the popup's view exists for getView below.
        page.getSupportFragmentManager().executePendingTransactions();
        RecyclerView videos = popup.getView().findViewById(R.id.videoList);
        // All four lessons are listed, so four rows means the list has loaded.
        Harness.waitUntil(() -> videos.getAdapter().getItemCount() == 4);
        return popup;
    }

    private static AppCompatActivity coursePage() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static RecyclerView videos(DialogFragment popup) {
        return popup.getView().findViewById(R.id.videoList);
    }

    /** Caches the lessons of course 301 through its popup. */
    private static void cache(int... lessons) {
        // Each call opens its own page and popup and dismisses the popup at the end, so several
        // calls never stack popups.
        DialogFragment popup = cachePopup(coursePage());
        for (int lesson : lessons) {
            // Row index is lesson - 3011: 3011 is row 0 and 3013 row 2. Waiting for each lesson
            // before the next tap caches them one after another.
            tap(row(videos(popup), lesson - 3011));
            waitCached(lesson);
        }
        popup.dismiss();
    }

    /** Manage, select all, delete and confirm (the rows' swipe menus have a delete button too). */
    private static void deleteAll(AppCompatActivity screen) {
        // The steps follow the screen's order: manage mode, select all, the delete button, then
        // confirmDialog answered with its confirm label. confirmDeleteTV is looked up inside
        // editLayout because the rows' swipe menus use the same id.
        tap(screen, R.id.managerTV);
        tap(screen, R.id.selectAllTV);
        tap(screen.findViewById(R.id.editLayout).findViewById(R.id.confirmDeleteTV));
        answer(screen, "confirmDialog", "确认删除");
    }

    private static void swipeLeft(View row) {
        // A drag from x 300 to x 100 at the same height, 200 pixels leftward, opens the row's
        // swipe menu with its delete button.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    @Test
    public void theCachePopupDownloadsAVideoAndMyCacheShowsIt() throws Exception {
        AppCompatActivity page = coursePage();
        DialogFragment popup = cachePopup(page);
        assertEquals("第1节 握笔与排线", text(row(videos(popup), 0).findViewById(R.id.titleTV)));
        tap(row(videos(popup), 0));
        waitCached(3011);
        // The cached file holds exactly the bytes the server serves for a video.
        assertEquals(StubServer.VIDEO_SIZE, new File(download(3011).getFilePath()).length());
        assertEquals("素描基础", CacheVideoDBManager.Companion.videoCacheCourse(1001, 301).getCourseName());
        assertEquals(1, CacheVideoDBManager.Companion.cacheVideoList(1001).size());
        assertEquals(2, CacheVideoDBManager.Companion.findVideoCacheDirectoryByCourseId(1001, 301).size());
        Harness.waitUntil(() -> "已缓存".equals(text(row(videos(popup), 0).findViewById(R.id.cacheStateTV))));

        tap(popup.getView().findViewById(R.id.checkCacheTV));
        MyVideoCacheActivity myCache = Harness.follow();
        RecyclerView courses = myCache.findViewById(R.id.cachedVideoRV);
        assertEquals(1, courses.getAdapter().getItemCount());
        assertEquals("素描基础", text(row(courses, 0).findViewById(R.id.nameTV)));
        assertEquals("林晓 · 素描", text(row(courses, 0).findViewById(R.id.tagTV)));
        assertTrue(text(row(courses, 0).findViewById(R.id.sizeAndNumTV)).endsWith("/已缓存1个视频"));
        assertEquals(View.GONE, myCache.findViewById(R.id.cachingVideoLayout).getVisibility());
        // 600,000 blocks of 4,096 bytes is 2,457,600,000 bytes; the pattern accepts 2.4 followed
        // by any digits before G, so it matches that figure in decimal gigabytes at any precision.
        assertTrue(text(myCache.findViewById(R.id.localStorageStateTV)).matches("共缓存.+/可用空间剩余2\\.4\\d*G"));

        deleteAll(myCache);
        // Deleting the only course empties the list, removes the downloader's record and drops the
        // course from the database.
        assertEquals(View.VISIBLE, myCache.findViewById(R.id.noDataTV).getVisibility());
        assertNull(download(3011));
        assertNull(CacheVideoDBManager.Companion.videoCacheCourse(1001, 301));
    }

    @Test
    public void myCacheFromTheStudyTabPlaysACachedVideoByChapter() throws Exception {
        // Lessons 3011 and 3013 sit in different chapters, so the course screen below has both
        // chapters to show.
        cache(3011, 3013);
        ARouter.getInstance().build("/moduleMainPage/MainPage/Activity").navigation();
        MainPageActivity mainPage = Harness.follow();
        // The path goes through the main page's study tab, its menu and the popup window's my
        // cache entry.
        tap(mainPage.findViewById(cn.sl.module_main_page.R.id.fl_study));
        tap(mainPage.findViewById(cn.sl.module_main_page.R.id.menuView));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(cn.sl.lib_resource.R.id.myCacheLayout));
        MyVideoCacheActivity myCache = Harness.follow();
        RecyclerView courses = myCache.findViewById(R.id.cachedVideoRV);
        assertTrue(text(row(courses, 0).findViewById(R.id.sizeAndNumTV)).endsWith("/已缓存2个视频"));

        tap(row(courses, 0));
        VideoCacheCompleteActivity course = Harness.follow();
        assertEquals("素描基础", text(course.findViewById(R.id.courseNameTV)));
        RecyclerView chapters = course.findViewById(R.id.dataRV);
        // Four rows: each chapter's heading followed by its cached lesson, so chapter 2's heading
        // is row 2 and lesson 3 is row 3.
        assertEquals(4, chapters.getAdapter().getItemCount());
        assertEquals("第一章 线条", text(row(chapters, 0).findViewById(R.id.chapterTitleTV)));
        assertEquals("第二章 几何体", text(row(chapters, 2).findViewById(R.id.chapterTitleTV)));
        assertEquals("第3节 立方体", text(row(chapters, 3).findViewById(R.id.contentNameTV)));
        tap(row(chapters, 0));
        // Tapping chapter 1's heading folds its lesson away, leaving three rows, so row 2 is now
        // lesson 3's row.
        assertEquals(3, chapters.getAdapter().getItemCount());

        tap(row(chapters, 2));
        PlayLocalVideoActivity player = Harness.follow();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.videoPlayer)).getChildAt(0);
        assertEquals("file://" + download(3013).getFilePath(), shadowOf(video).getVideoURIString());
    }

    @Test
    public void deletingTheLastVideosOfACourseRemovesTheCourse() throws Exception {
        cache(3011, 3012);
        VideoCacheCompleteActivity course = Robolectric.buildActivity(VideoCacheCompleteActivity.class,
                new android.content.Intent().putExtra("courseName", "素描基础").putExtra("courseId", 301)).setup().get();
        RecyclerView videos = course.findViewById(R.id.dataRV);
        // Deleting through the row's own swipe menu: its delete button, then the row's own confirm
        // button, with no dialog.
        swipeLeft(row(videos, 1));
        tap(row(videos, 1).findViewById(R.id.deleteTV));
        tap(row(videos, 1).findViewById(R.id.confirmDeleteTV));
        assertNull(download(3011));
        assertEquals(1, CacheVideoDBManager.Companion.cacheVideoList(1001).size());
        assertEquals(2, videos.getAdapter().getItemCount());

        deleteAll(course);
        // Deleting the course's last videos closes the course screen and removes the course record
        // too.
        assertTrue(course.isFinishing());
        assertNull(download(3012));
        assertEquals(0, CacheVideoDBManager.Companion.cacheVideoList(1001).size());
        assertNull(CacheVideoDBManager.Companion.videoCacheCourse(1001, 301));
    }

    @Test
    public void aCachedVideoWhoseFileIsGoneIsNotPlayed() throws Exception {
        cache(3011);
        VideoCacheCompleteActivity course = Robolectric.buildActivity(VideoCacheCompleteActivity.class,
                new android.content.Intent().putExtra("courseName", "素描基础").putExtra("courseId", 301)).setup().get();
        // The database still lists the video, so only the missing file keeps it from playing; the
        // toast below is the result.
        View video = row(course.findViewById(R.id.dataRV), 1);
        assertTrue(new File(download(3011).getFilePath()).delete());
        tap(video);
        Harness.follow();
        assertEquals("本地视频不存在", ShadowToast.getTextOfLatestToast());
    }

    /** The lesson of course 301 whose video is downloading, or 0. */
    private static int downloading() {
        // Scans lessons 3011 to 3013 for status 4; 0 can stand for none because no lesson id is 0.
        for (int lesson = 3011; lesson <= 3013; lesson++) {
            if (download(lesson) != null && download(lesson).getStatus() == 4) {
                return lesson;
            }
        }
        return 0;
    }

    @Test
    public void downloadsInProgressPauseGoOnAndGoAway() throws Exception {
        // A 500 delay keeps downloads in progress long enough to pause, delete and count them.
        server.videoPartDelay = 500;
        DialogFragment popup = cachePopup(coursePage());
        tap(popup.getView().findViewById(R.id.cacheAllTV));
        // Waits until all three have downloader records and one has status 4 before opening my
        // cache.
        Harness.waitUntil(() -> download(3011) != null && download(3012) != null && download(3013) != null && downloading() != 0);
        MyVideoCacheActivity myCache = Robolectric.buildActivity(MyVideoCacheActivity.class).setup().get();
        assertEquals("正在缓存3个视频课程...", text(myCache.findViewById(R.id.cachingVideoNumTV)));
        tap(myCache, R.id.cachingVideoLayout);
        VideoCachingListActivity caching = Harness.follow();
        // Row 0 of the in-progress list is course 301, whose nested list holds its three videos.
        RecyclerView videos = row(caching.findViewById(R.id.cachingRV), 0).findViewById(R.id.cachingVideoRV);
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, caching.findViewById(R.id.allPauseTV).getVisibility());

        // one video downloads at a time: a tap pauses it, and the next one goes on
        int first = downloading();
        // As in cache, lesson - 3011 is the row; the downloader reports status 6 right after the
        // tap.
        tap(row(videos, first - 3011));
        assertEquals(6, download(first).getStatus());
        Harness.waitUntil(() -> downloading() != 0 && "已暂停".equals(text(row(videos, first - 3011).findViewById(R.id.stateTV))));
        int second = downloading();
        tap(caching, R.id.allPauseTV);
        assertEquals(6, download(second).getStatus());
        assertEquals(View.VISIBLE, caching.findViewById(R.id.allStartTV).getVisibility());

        // The three lesson ids sum to 9036, so subtracting the two seen leaves the third: with
        // first 3011 and second 3012, third is 3013.
        int third = 3011 + 3012 + 3013 - first - second;
        swipeLeft(row(videos, third - 3011));
        tap(row(videos, third - 3011).findViewById(R.id.deleteTV));
        tap(row(videos, third - 3011).findViewById(R.id.confirmDeleteTV));
        assertNull(download(third));
        assertEquals(2, videos.getAdapter().getItemCount());

        // off Wi-Fi, starting all is confirmed first
        server.videoPartDelay = 10;
        network(ConnectivityManager.TYPE_MOBILE);
        tap(caching, R.id.allStartTV);
        // On mobile data the tap alone leaves the paused video at status 6; the downloads go on
        // after allStartNotiDialog is confirmed.
        assertEquals(6, download(first).getStatus());
        answer(caching, "allStartNotiDialog", "确认缓存");
        waitCached(first);
        waitCached(second);
        assertEquals(StubServer.VIDEO_SIZE, new File(download(first).getFilePath()).length());
        // The two remaining videos are in the database and the course record survives the deletion
        // of the third.
        assertEquals(2, CacheVideoDBManager.Companion.cacheVideoList(1001).size());
        assertNotNull(CacheVideoDBManager.Companion.videoCacheCourse(1001, 301));
    }

    @Test
    public void aCachedVideoIsNotDownloadedTwice() throws Exception {
        cache(3011);
        // One cache of 3011 leads to two GET requests for its file; the same 2 at the end shows
        // cache all fetched nothing more for it.
        assertEquals(2, fetches(3011));
        DialogFragment popup = cachePopup(coursePage());
        tap(row(videos(popup), 0));
        // Tapping a lesson already cached shows a toast and starts no download.
        assertEquals("该视频课程已经缓存过了哦", ShadowToast.getTextOfLatestToast());
        tap(popup.getView().findViewById(R.id.cacheAllTV));
        waitCached(3012);
        waitCached(3013);
        assertEquals(2, fetches(3011));
        assertEquals(3, CacheVideoDBManager.Companion.cacheVideoList(1001).size());
    }

    @Test
    public void nothingIsCachedWithLessThanOneGigabyteFree() throws Exception {
        // 200,000 blocks of 4,096 bytes is 819,200,000 bytes, below the 1G the dialog text names.
        freeBlocks(200_000);
        AppCompatActivity page = coursePage();
        DialogFragment popup = cachePopup(page);
        tap(row(videos(popup), 0));
        // The refusal is a noRemainDialog on the course page carrying that text; the cache-all tap
        // after it fetches nothing either.
        assertTrue(Screens.find(dialog(page, "noRemainDialog").getDialog().getWindow().getDecorView(), "当前设备剩余存储空间不足1G") != null);
        tap(popup.getView().findViewById(R.id.cacheAllTV));
        assertEquals(0, fetches(3011));
        assertNull(download(3011));
        assertEquals(0, CacheVideoDBManager.Companion.cacheVideoList(1001).size());
    }

    @Test
    public void offWifiTheUserIsAskedFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        AppCompatActivity page = coursePage();
        DialogFragment popup = cachePopup(page);
        tap(row(videos(popup), 1));
        // On mobile data the tap only raises notiDialog, so no downloader record exists until it
        // is answered.
        dialog(page, "notiDialog");
        assertNull(download(3012));
        // Confirming starts the download of row 1, lesson 3012.
        answer(page, "notiDialog", "确认缓存");
        waitCached(3012);
        assertFalse(CacheVideoDBManager.Companion.cacheVideoList(1001).isEmpty());
    }
}
