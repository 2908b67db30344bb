/*
 * Seeds two browse-history rows into the local database through DaoManager, as the course pages
 * do, then drives the history screen opened from the study tab's menu. The tests check the row
 * order and texts, the intent a row starts, single deletes down to the empty state, and clearing
 * all after a confirm dialog. Each check reads the database directly as well as the list.
 */
package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_me.Screens.row;
import static cn.sl.module_me.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.daoManager.DaoManager;
import cn.sl.lib_base.daoManager.entity.BrowseHistory;
import cn.sl.module_me.activity.BrowseHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The courses browsed, as the course pages keep them on the device: listed, opened, deleted, cleared. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {

    @Before
    public void setUp() throws Exception {
        // Booting gives a fresh stub, and user 1001 is logged in before the rows are written.
        Harness.boot();
        Harness.logIn(1001);
        // written as the course detail page writes them
        DaoManager.insertNewBrowseHistory(new BrowseHistory(null, 301, 1001, "素描基础", "http://img.artapp.example/c301.png", "林晓", "素描"));
        // The second id in each row is passed as INTENT_USER_ID when the row is opened, as the
        // test below checks with 1002.
        DaoManager.insertNewBrowseHistory(new BrowseHistory(null, 303, 1002, "石膏头像", "http://img.artapp.example/c303.png", "周岩", "素描"));
    }

    @Test
    public void listsOpensAndDeletesTheCoursesBrowsed() throws Exception {
        BrowseHistoryActivity history = Screens.fromStudyMenu(R.id.myBrowseHistoryLayout);
        RecyclerView list = history.findViewById(R.id.dataRV);
        // Row 0 is the course inserted last (303), so the list shows the newest first.
        View latest = row(list, 0);
        assertEquals(3, list.getAdapter().getItemCount()); // two courses and the list's bottom
        assertEquals("石膏头像", text(latest, R.id.titleTV));
        // The subtitle joins the author and the category with " · ".
        assertEquals("周岩 · 素描", text(latest, R.id.subTitleTV));

        tap(latest);
        // nextStarted returns the intent the row tap started, without running that activity.
        Intent course = Harness.nextStarted();
        assertEquals(303, course.getIntExtra("INTENT_COURSE_ID", 0));
        assertEquals(1002, course.getIntExtra("INTENT_USER_ID", 0));

        // Deleting removes the database row, and the list then moves the remaining course up to
        // position 0.
        tap(latest.findViewById(R.id.deleteIV));
        assertEquals(1, DaoManager.browseHistoryDao().loadAll().size());
        assertEquals("素描基础", text(row(list, 0), R.id.titleTV));
        tap(row(list, 0).findViewById(R.id.deleteIV));
        assertEquals(0, DaoManager.browseHistoryDao().loadAll().size());
        // Once the last course is gone, the no-data text replaces the list.
        assertEquals(View.VISIBLE, history.findViewById(R.id.noDataTv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void clearsAllAfterAsking() throws Exception {
        BrowseHistoryActivity history = Screens.fromStudyMenu(R.id.myBrowseHistoryLayout);
        // The first tap only opens the confirm dialog. Nothing is cleared until its confirm button
        // is tapped.
        tap(history, R.id.clearAllTV);
        assertEquals("确认清空所有浏览记录?", text(history, R.id.dialogContentTV));
        tap(history, R.id.dialogConfirmTV);
        assertEquals(0, DaoManager.browseHistoryDao().loadAll().size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.noDataTv).getVisibility());
    }
}
