/*
 * Calls the on-device storage helpers directly, without the server. These are the greenDAO
 * managers for cached videos, browsing and search history, and pop-up and comment-dialog records,
 * plus the robot-service timer, the MasterUser login fields and the cache-size utility. Each test
 * writes through a manager, reads back through it or through the DAO, and checks counts and
 * fields. The timed rules are tested by moving stored timestamps or the Robolectric system clock.
 * Each test expects to start with nothing stored.
 */
package cn.sl.lib_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.sl.lib_base.dao.BrowseHistoryDao;
import cn.sl.lib_base.daoManager.CacheVideoDBManager;
import cn.sl.lib_base.daoManager.DaoManager;
import cn.sl.lib_base.daoManager.MoneyOffEventPopWindowControlDBManager;
import cn.sl.lib_base.daoManager.entity.BrowseHistory;
import cn.sl.lib_base.daoManager.entity.MoneyOffEventPopWindowControl;
import cn.sl.lib_base.daoManager.entity.SearchHistory;
import cn.sl.lib_base.daoManager.entity.UserCourseCommentDialog;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourse;
import cn.sl.lib_base.daoManager.entity.VideoCacheCourseVideo;
import cn.sl.lib_base.daoManager.entity.VideoCacheDirectory;
import cn.sl.lib_base.manager.courseComment.CourseCommentControlManager;
import cn.sl.lib_base.manager.robotService.RobotServiceManager;
import cn.sl.lib_base.user.MasterUser;
import cn.sl.lib_base.utils.CacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The jobs that keep their data on the device: greenDAO tables, MMKV and the cache folders. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test
    public void videoCacheRowsPerUserAndCourse() {
        // Rows are keyed by two numbers, used by the lookups below as user (7 or 8) and course
        // (30). The null first argument leaves the id to the database.
        CacheVideoDBManager.Companion.addVideoCacheCourseEntity(new VideoCacheCourse(null, 7, 30, "p.png", "Sketch", "Drawing"));
        CacheVideoDBManager.Companion.addCacheVideoEntity(new VideoCacheCourseVideo(null, 7, 30, "http://media.example/a.mp4", "Lesson 1", 301));
        CacheVideoDBManager.Companion.addCacheVideoEntity(new VideoCacheCourseVideo(null, 8, 30, "http://media.example/b.mp4", "Lesson 1", 301));
        CacheVideoDBManager.Companion.addNewVideoCacheDirectory(new VideoCacheDirectory(null, 7, 1, 30, "Chapter 1", null));

        assertEquals("Sketch", CacheVideoDBManager.Companion.videoCacheCourse(7, 30).getCourseName());
        // User 8 has a video for course 30 but no course row, so the course lookup returns null.
        assertNull(CacheVideoDBManager.Companion.videoCacheCourse(8, 30));
        assertTrue(CacheVideoDBManager.Companion.isHaveVideoCacheDirectory(7, 30));
        // a video that has no download record yet counts as downloading, not as complete
        assertEquals(1, CacheVideoDBManager.Companion.findDownloadingCacheVideoByCourseId(7, 30).size());
        assertEquals(0, CacheVideoDBManager.Companion.findDownloadCompleteCacheVideoByCourseId(7, 30).size());

        // Removing user 7's cache drops that user's course and directory but leaves user 8's
        // video.
        CacheVideoDBManager.Companion.removeAllVideoCacheDB(7);
        assertNull(CacheVideoDBManager.Companion.videoCacheCourse(7, 30));
        assertFalse(CacheVideoDBManager.Companion.isHaveVideoCacheDirectory(7, 30));
        assertEquals(1, CacheVideoDBManager.Companion.cacheVideoList(8).size());
    }

    @Test
    public void browseHistoryKeepsOneRowPerCourseAndSearchWordsAreUnique() {
        // A second insert for course 5 keeps the first row, so "First" stays instead of "Second".
        // Ordered by id descending, the later course 6 comes first, and only two rows remain.
        DaoManager.insertNewBrowseHistory(new BrowseHistory(null, 5, 2, "First", "a.png", "Li", "Oil"));
        DaoManager.insertNewBrowseHistory(new BrowseHistory(null, 5, 2, "Second", "a.png", "Li", "Oil"));
        DaoManager.insertNewBrowseHistory(new BrowseHistory(null, 6, 2, "Other", "b.png", "Li", "Ink"));
        List<BrowseHistory> history = DaoManager.browseHistoryDao().queryBuilder().orderDesc(BrowseHistoryDao.Properties.Id).build().list();
        assertEquals(2, history.size());
        assertEquals("Other", history.get(0).getCourseName());
        assertEquals("First", history.get(1).getCourseName());

        // The insert returns false for a word already stored and adds no second row.
        assertTrue(DaoManager.insertNewLocalSearchWord(new SearchHistory(null, "watercolour")));
        assertFalse(DaoManager.insertNewLocalSearchWord(new SearchHistory(null, "watercolour")));
        assertEquals(1, DaoManager.searchHistoryDao().loadAll().size());
        DaoManager.deleteAllLocalSearchWord();
        assertEquals(0, DaoManager.searchHistoryDao().loadAll().size());
    }

    @Test
    public void moneyOffPopWindowRecordIsFoundAndUpdated() {
        // addEntity returns the new row id, which becomes the stored entity's id. findEntityById
        // looks up by the 12 given to the constructor, not by that row id.
        long rowId = MoneyOffEventPopWindowControlDBManager.addEntity(new MoneyOffEventPopWindowControl(null, 12, 1000L));
        MoneyOffEventPopWindowControl stored = MoneyOffEventPopWindowControlDBManager.findEntityById(12).get(0);
        assertEquals(rowId, (long) stored.getId());
        stored.setLastShowTime(2000L);
        MoneyOffEventPopWindowControlDBManager.updateEntity(stored);
        assertEquals(2000L, (long) MoneyOffEventPopWindowControlDBManager.findEntityById(12).get(0).getLastShowTime());
        // An unknown key gives an empty list rather than null.
        assertTrue(MoneyOffEventPopWindowControlDBManager.findEntityById(13).isEmpty());
    }

    @Test
    public void courseCommentDialogShowsAgainAfterSevenDays() {
        // Showing is allowed until it is recorded for that pair. Recording for 3/40 does not block
        // 3/41.
        assertTrue(CourseCommentControlManager.isAllowShowCourseCommentDialog(3, 40));
        CourseCommentControlManager.recordShowCourseCommentDialog(3, 40);
        assertFalse(CourseCommentControlManager.isAllowShowCourseCommentDialog(3, 40));
        assertTrue(CourseCommentControlManager.isAllowShowCourseCommentDialog(3, 41));

        // The rule is tested by moving the single stored timestamp back. Six days back still
        // blocks, and seven days back allows it again.
        UserCourseCommentDialog row = DaoManager.userCourseCommentDialogDao().loadAll().get(0);
        row.setLastShowCommentDialogTimestamp(System.currentTimeMillis() - Duration.ofDays(6).toMillis());
        DaoManager.userCourseCommentDialogDao().update(row);
        assertFalse(CourseCommentControlManager.isAllowShowCourseCommentDialog(3, 40));
        row.setLastShowCommentDialogTimestamp(System.currentTimeMillis() - Duration.ofDays(7).toMillis());
        DaoManager.userCourseCommentDialogDao().update(row);
        assertTrue(CourseCommentControlManager.isAllowShowCourseCommentDialog(3, 40));

        // Recording again updates the existing row instead of adding one, and blocks again from
        // now.
        CourseCommentControlManager.recordShowCourseCommentDialog(3, 40);
        assertEquals(1, DaoManager.userCourseCommentDialogDao().loadAll().size());
        assertFalse(CourseCommentControlManager.isAllowShowCourseCommentDialog(3, 40));
    }

    @Test
    @Config(instrumentedPackages = "cn.sl.lib_base.manager.robotService")
    public void robotServiceAutoMessageWaitsTenMinutes() {
        RobotServiceManager manager = RobotServiceManager.Companion.getImpl();
        // The wait is kept per key: after a visit, course-9 stays blocked at 9 minutes and is
        // allowed at 10, while course-10 is never blocked.
        assertTrue(manager.isAllowVisitRobotServiceAutoSendMessage("course-9"));
        manager.visitRobotServiceAndAutoSendMessage("course-9");
        assertFalse(manager.isAllowVisitRobotServiceAutoSendMessage("course-9"));
        assertTrue(manager.isAllowVisitRobotServiceAutoSendMessage("course-10"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(9));
        assertFalse(manager.isAllowVisitRobotServiceAutoSendMessage("course-9"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(manager.isAllowVisitRobotServiceAutoSendMessage("course-9"));
    }

    @Test
    public void masterUserLogsInAndOff() {
        assertFalse(MasterUser.isLogined());
        MasterUser.setUserToken("t-1");
        MasterUser.setUserId(21);
        MasterUser.setOpenId(22);
        MasterUser.setUserName("Wang");
        assertTrue(MasterUser.isLogined());
        assertEquals("t-1", MasterUser.userToken());

        // Logging off empties the token and sets the open id to -1, but the stored user name
        // survives.
        MasterUser.loginOff();
        assertFalse(MasterUser.isLogined());
        assertEquals("", MasterUser.userToken());
        assertEquals(-1, MasterUser.openId());
        assertEquals("Wang", MasterUser.getUserName());
    }

    @Test
    public void cacheSizeCountsTheCacheFoldersAndClearEmptiesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "page.tmp"))) {
            // 3 × 1024 = 3072 bytes are reported as "3.00KB". After clearing, an empty cache is
            // reported as "0KB", without decimals.
            out.write(new byte[3 * 1024]);
        }
        assertEquals("3.00KB", CacheUtil.getTotalCacheSize(context));
        // Clearing returns true here, and the folders then count as empty.
        assertTrue(CacheUtil.clearAllCache(context));
        assertEquals("0KB", CacheUtil.getTotalCacheSize(context));
    }
}
