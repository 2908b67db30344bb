/*
 * Delivers JSON payloads through PushManager and checks that each becomes a notification. Its
 * custom view must show the title, and its tap intent must open the page for objtype: 1 and 3 open
 * DetailActivity with TYPE 1 and 0, 2 opens VideoDetailActivity, and 4 opens
 * CustomizedDetailActivity. A payload carrying only objectid must post no notification.
 */
package cn.calrevan.artclient.getui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.view.View;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.customized.detail.CustomizedDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.detail.VideoDetailActivity;

import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message becomes a notification that opens its object's page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Harness.boot();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push service delivers the payload; the newest notification's tap intent. */
    private Intent push(int objtype, String title) {
        // Notifications from earlier pushes in the same test stay posted. So a snapshot is taken
        // first and removed from the list afterwards, leaving only the new notification at index
        // 0.
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        PushManager.getInstance().deliver(("{\"objectid\":61,\"userid\":1002,\"objtype\":" + objtype
                + ",\"title\":\"" + title + "\",\"content\":\"去看看\"}").getBytes(StandardCharsets.UTF_8));
        // The wait ends once exactly one notification more than the snapshot is posted.
        Harness.waitUntil(() -> shadowOf(notifications).size() == before.size() + 1);
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        all.removeAll(before);
        Notification shown = all.get(0);
        // The notification uses a RemoteViews layout, so it is inflated into a throwaway
        // FrameLayout to read its title view.
        View view = shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(title, ((TextView) view.findViewById(R.id.notification_style_title)).getText().toString());
        // The shadow of the content PendingIntent hands back the intent a tap would start, which
        // the test then inspects.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void eachObjectTypeOpensItsPage() {
        Intent article = push(1, "新文章");
        assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getIntExtra("TYPE", -1));
        assertEquals(61, article.getBundleExtra("bundle1").getInt("ID"));

        Intent video = push(2, "新视频");
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(61, video.getIntExtra("id", 0));

        Intent artwork = push(3, "新作品");
        assertEquals(DetailActivity.class.getName(), artwork.getComponent().getClassName());
        assertEquals(0, artwork.getIntExtra("TYPE", -1));
        // For an artwork, the author's "userid" from the payload goes into the bundle as "userId",
        // beside the object id, the same way Pages.detail builds it.
        assertEquals(1002, artwork.getBundleExtra("bundle1").getInt("userId"));

        Intent product = push(4, "新定制");
        assertEquals(CustomizedDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(61, product.getBundleExtra("bundle1").getInt("ID"));
    }

    @Test
    public void aPayloadWithoutItsFieldsShowsNothing() {
        PushManager.getInstance().deliver("{\"objectid\":61}".getBytes(StandardCharsets.UTF_8));
        Harness.nextStarted();
        assertEquals(0, shadowOf(notifications).size());
    }
}
