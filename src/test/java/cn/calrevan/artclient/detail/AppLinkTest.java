/*
 * Feeds ACTION_VIEW intents carrying share links into the startup activity and inspects the next
 * intent it starts. The checks cover which screen the link's shareType selects and which query
 * values are passed on as extras. The last test skips the link and calls the router helper
 * directly.
 */
package cn.calrevan.artclient.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.business.splash.activity.AppStartupActivity;
import cn.sl.lib_base.utils.RouterUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share links opened with the app, and the route to the detail page, open the page they name. */
@RunWith(RobolectricTestRunner.class)
public class AppLinkTest {

    @Before
    public void setUp() throws Exception {
        Harness.boot();
    }

    /**
     * Kept from the last open call so tests can check whether the startup screen finished itself
     * after forwarding.
     */
    private AppStartupActivity startup;

    private Intent open(String link) {
        startup = Robolectric.buildActivity(AppStartupActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The next started intent, which the missing-author test expects to be null.
        return Harness.nextStarted();
    }

    @Test
    public void videoLinkOpensTheVideo() {
        Intent started = open("http://www.artapp.example/detailVideo?shareType=video&id=31&userId=1002");
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        // The video screen reads its id as a plain int extra, while the photo and article targets
        // nest the id in "bundle1".
        assertEquals(31, started.getIntExtra("id", -1));
        assertTrue(startup.isFinishing());
    }

    @Test
    public void photoLinkOpensTheArtwork() {
        Intent started = open("http://artapp.example/detail?shareType=photo&id=11&userId=1002");
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // TYPE selects the DetailActivity variant: 0 for a photo link here, 1 for an article
        // below. These match the first argument the other tests pass to Pages.detail.
        assertEquals(0, started.getIntExtra("TYPE", -1));
        Bundle bundle = started.getBundleExtra("bundle1");
        assertEquals(11, bundle.getInt("ID"));
        // The link's userId travels with the work as its author id.
        assertEquals(1002, bundle.getInt("userId"));
    }

    @Test
    public void articleLinkOpensTheArticle() {
        Intent started = open("http://artapp.example/detailArticle?shareType=article&id=21&userId=1002");
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("TYPE", -1));
        assertEquals(21, started.getBundleExtra("bundle1").getInt("ID"));
    }

    @Test
    public void onlineCourseLinkOpensTheCourse() throws Exception {
        Intent started = open("http://www.artapp.example/course?shareType=onlineCourse&id=301&userId=1001");
        // Course links use their own extra keys for both the course id and the user id.
        assertEquals(301, started.getIntExtra("INTENT_COURSE_ID", -1));
        assertEquals(1001, started.getIntExtra("INTENT_USER_ID", -1));
    }

    @Test
    public void aLinkWithoutItsAuthorOpensNothingAndCloses() {
        // Without a userId no screen is started, yet the startup screen still finishes.
        assertNull(open("http://www.artapp.example/detailVideo?shareType=video&id=31"));
        assertTrue(startup.isFinishing());
    }

    @Test
    public void theDetailRouteOpensTheDetailPage() {
        // Routing through the helper, with no link involved, should reach the same DetailActivity
        // with the id nested in bundle1.
        RouterUtil.Companion.toProductDetailInfo("作品详情", 12, 1002, 0);
        Intent started = Harness.nextStarted();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12, started.getBundleExtra("bundle1").getInt("ID"));
    }
}
