/*
 * Robolectric tests of the lesson player, each with a freshly booted stub server and user 1001
 * logged in. play() opens the player for a video of a course and waits for its catalog and detail
 * requests. playing() then advances the main looper so the delayed start sets the VideoView's URI.
 * finish() fires the completion listener by hand to reach the end-of-lesson overlays. Only tests
 * that call onWifi set a network type, and the server's store is read to check the watch, progress
 * and clock-in rows.
 */
package cn.sl.module_course;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_course.Screens.answered;
import static cn.sl.module_course.Screens.dialog;
import static cn.sl.module_course.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.fileDownload.FileDownloadManager;
import cn.sl.module_course.business.playCourseVideo.activity.PlayCourseVideoActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.wlf.filedownloader.FileDownloader;

import stubserver.StubServer;

/** Playing a lesson: from the server or its downloaded file, progress, next and replay, the mobile data prompt, clock-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayCourseVideoTest {

    private static final String LESSON_3021 = "http://video.artapp.example/lesson/3021.mp4";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Harness.logIn(1001);
    }

    /**
     * Makes the active network a connected Wi-Fi one in Robolectric's ConnectivityManager shadow,
     * so the player skips the mobile-data prompt.
     */
    private static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * courseUserId is always 1001 here. The training flag marks a training lesson, as the clock-in
     * test uses.
     */
    private PlayCourseVideoActivity play(int video, int course, boolean training) throws Exception {
        PlayCourseVideoActivity page = open(ARouter.getInstance().build("/moduleCourse/playCourseVideo/Activity")
                .withInt("videoId", video).withInt("courseId", course).withInt("courseUserId", 1001).withBoolean("training_course", training));
        answered(server, "GET /index/show/courseCatalog");
        answered(server, "GET /index/show/courseJfDetails");
        return page;
    }

    private static VideoView video(PlayCourseVideoActivity page) {
        // The player's VideoView is taken as the first child of the videoPlayer container; a
        // different child there makes this cast fail.
        return (VideoView) ((ViewGroup) page.findViewById(R.id.videoPlayer)).getChildAt(0);
    }

    /** The video the player plays, once its delayed start has run. */
    private static String playing(PlayCourseVideoActivity page) {
        // Advances only the main looper's clock, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(video(page)).getVideoURIString();
    }

    private static void finish(PlayCourseVideoActivity page) {
        // Passes null as the MediaPlayer, then idles so the work the listener posts has run before
        // the overlays are checked.
        shadowOf(video(page)).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject lastWatch() {
        JsonArray watches = server.store.table("watches");
        // The newest watch is the last row of the table; an empty table throws
        // IndexOutOfBoundsException.
        return watches.get(watches.size() - 1).getAsJsonObject();
    }

    @Test
    public void onMobileDataTheLessonPlaysAfterThePromptAndItsProgressIsKept() throws Exception {
        PlayCourseVideoActivity page = play(3021, 302, false);
        // Opening the lesson posts its watch, recorded as a watches row and as the user's study
        // progress title.
        answered(server, "POST /user/action/videod");
        assertEquals(3021, lastWatch().get("video").getAsInt());
        assertEquals("第1节 色相与明度", server.store.find("study_progress", "user", 1001).get("progressTitle").getAsString());
        playing(page);
        // With no Wi-Fi set, the player shows the mobile-data layout instead of starting. Tapping
        // that layout starts the lesson's URL.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noInWifiLayout).getVisibility());
        tap(page, R.id.noInWifiLayout);
        assertEquals(LESSON_3021, shadowOf(video(page)).getVideoURIString());
    }

    @Test
    public void onWifiTheLessonPlaysAndTheNextOneFollowsThenReplays() throws Exception {
        onWifi();
        PlayCourseVideoActivity page = play(3021, 302, false);
        assertEquals(LESSON_3021, playing(page));
        // The end of lesson 3021 offers the next lesson. After 3022 plays and its watch is
        // recorded, its end offers a replay instead.
        finish(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.haveNextVideoContentLayout).getVisibility());
        tap(page, R.id.haveNextVideoPlayNextLayout);
        assertEquals("http://video.artapp.example/lesson/3022.mp4", playing(page));
        Harness.waitUntil(() -> lastWatch().get("video").getAsInt() == 3022);
        // the answer to that progress reloads the page (bus 12290), which hides the end overlays
        answered(server, "POST /user/action/videod");
        finish(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noNextVideoContentLayout).getVisibility());
        tap(page, R.id.noNextVideoRePlayLayout);
        // Replay hides the end overlay and keeps the same lesson URL.
        assertEquals(View.GONE, page.findViewById(R.id.noNextVideoContentLayout).getVisibility());
        assertTrue(shadowOf(video(page)).getVideoURIString().endsWith("3022.mp4"));
    }

    @Test
    public void withoutAnAnswerTheLessonSaysWhatItCouldNotGet() throws Exception {
        // nothing answers at the proxy's address
        System.setProperty("https.proxyPort", "1");
        // Opened without the training flag and without waiting for requests, since none will be
        // answered. Both load failures must show their toasts.
        open(ARouter.getInstance().build("/moduleCourse/playCourseVideo/Activity")
                .withInt("videoId", 3021).withInt("courseId", 302).withInt("courseUserId", 1001));
        Harness.waitUntil(() -> ShadowToast.showedToast("获取视频信息失败,请稍后再试")
                && ShadowToast.showedToast("获取课程详情数据失败,请稍后再试"));
    }

    @Test
    public void aDownloadedLessonPlaysFromItsFile() throws Exception {
        onWifi();
        // A real download of the lesson through the app's download manager, waited on until its
        // file reports complete.
        FileDownloadManager.Companion.startDownload(LESSON_3021, 1001);
        Harness.waitUntil(() -> FileDownloader.getDownloadFile(LESSON_3021) != null && FileDownloadManager.Companion.isDownloadComplete(FileDownloader.getDownloadFile(LESSON_3021)));
        // The cache row ties user 1001, course 302 and video 3021 to that URL, which lets the
        // player pick the local file.
        CacheVideoDBManager.Companion.addCacheVideoEntity(new VideoCacheCourseVideo(null, 1001, 302, LESSON_3021, "第1节 色相与明度", 3021));
        PlayCourseVideoActivity page = play(3021, 302, false);
        assertTrue(playing(page).startsWith("file://"));
        // Playing from the file never sends the video details request.
        assertFalse(server.requests.contains("GET /index/show/courseVideoDetails"));
    }

    @Test
    public void aFinishedTrainingLessonClocksInAndOffersToShare() throws Exception {
        onWifi();
        PlayCourseVideoActivity page = play(4011, 401, true);
        playing(page);
        finish(page);
        // Finishing a training lesson posts a watched request, which the store records as an
        // arrival under today's ISO date.
        answered(server, "POST /watched");
        assertNotNull(server.store.find("arrivals", "date", LocalDate.now().toString()));
        // The clock-in dialog's share button then fetches /sharing.
        tap(dialog(page, "_clock_in_dialog_").getView().findViewById(R.id.id_share));
        answered(server, "GET /sharing");
    }
}
