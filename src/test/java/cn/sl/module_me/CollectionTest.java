/*
 * Checks the my-collections screen for user 1003. It has a top pager of courses and other works,
 * and the works page holds a nested pager of videos, pictures and articles. One test first
 * collects a video from its detail page, so that video should appear in the video tab. The other
 * adds a course collect straight into the stub and posts a bus event, then waits for the list to
 * show it.
 */
package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_me.Screens.row;
import static cn.sl.module_me.Screens.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.module_me.activity.MyCollectionActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My collections: the courses, and the videos, pictures and articles collected on their pages. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        // User 1003 owns the stub's collected courses and works that the assertions name.
        Harness.logIn(1003);
    }

    /** The list of the page at position of the pager (its fragment's own view). */
    private static RecyclerView list(View screen, int pager, int position) {
        // Switching without animation makes the page current at once, so its fragment has a
        // laid-out view to search for the list. The code relies on the adapter's getItem returning
        // the fragment being shown.
        ViewPager pages = screen.findViewById(pager);
        pages.setCurrentItem(position, false);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(position).getView().findViewById(R.id.dataRV);
    }

    @Test
    public void listsTheCollectedCoursesAndWorks() throws Exception {
        // Collecting video 31 from its detail screen first is what puts it in the video tab
        // checked below.
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("id", 31)).setup().get();
        tap(video, R.id.iv_collect);
        // The collect icon turns selected only once the collect call has returned.
        Harness.waitUntil(video.findViewById(R.id.iv_collect)::isSelected);

        MyCollectionActivity collections = Screens.fromStudyMenu(R.id.myCollectionLayout);
        // The decor view lets the list helper search the whole window.
        View screen = collections.getWindow().getDecorView();
        RecyclerView courses = list(screen, R.id.viewPager, 0);
        assertEquals("素描基础", text(row(courses, 0), R.id.titleTV));
        assertEquals("林晓 · 素描", text(row(courses, 0), R.id.subTitleTV));
        assertEquals("石膏头像", text(row(courses, 1), R.id.titleTV));
        tap(row(courses, 0));
        // The first course row opens course 301, the one titled 素描基础.
        assertEquals(301, Harness.nextStarted().getIntExtra("INTENT_COURSE_ID", 0));

        ViewPager tabs = screen.findViewById(R.id.viewPager);
        tabs.setCurrentItem(1, false);
        // The second top page has its own pager of videos, pictures and articles, at positions 0,
        // 1 and 2.
        View other = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1).getView();
        RecyclerView videos = list(other, R.id.contentViewPager, 0);
        assertEquals("写意花鸟示范", text(row(videos, 0), R.id.tv_title));
        assertEquals("周岩", text(row(videos, 0), R.id.tv_username));
        tap(row(videos, 0));
        Intent opened = Harness.nextStarted();
        // The video row opens the same detail screen and id 31 that were collected above.
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(31, opened.getIntExtra("id", 0));

        RecyclerView pictures = list(other, R.id.contentViewPager, 1);
        assertEquals("静物", text(row(pictures, 0), R.id.tv_artwork_name));
        assertEquals("晨雾", text(row(pictures, 1), R.id.tv_artwork_name));
        RecyclerView articles = list(other, R.id.contentViewPager, 2);
        assertEquals("怎样削铅笔", text(row(articles, 0), R.id.tv_title));
        assertEquals("先削木头，再磨铅芯。", text(row(articles, 0), R.id.tv_content));
        tap(row(articles, 0));
        // An article row opens the generic detail screen rather than the video one.
        assertEquals(DetailActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aCourseCollectedMeanwhileIsListed() throws Exception {
        MyCollectionActivity collections = Screens.fromStudyMenu(R.id.myCollectionLayout);
        RecyclerView courses = list(collections.getWindow().getDecorView(), R.id.viewPager, 0);
        // Waiting for two rows first means the later wait for a third row proves that the list
        // reloaded.
        row(courses, 1);
        JsonObject collect = new JsonObject();
        collect.addProperty("user", 1003);
        collect.addProperty("course", 304);
        // The collect is written straight into the stub's table, as if made on another screen
        // meanwhile.
        server.store.table("course_collects").add(collect);
        // After this simple event is posted, the list is expected to fetch again and show course
        // 304.
        BusProvider.postSimpleEvent(12324);
        row(courses, 2);
        // The newly collected course comes first in the list.
        assertEquals("水彩风景", text(row(courses, 0), R.id.titleTV));
    }
}
