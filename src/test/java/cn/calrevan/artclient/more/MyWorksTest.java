/*
 * Covers the lists of the user's own articles and pictures. Each test opens a list screen with a
 * "userid" extra and waits for its rows. It then either taps a row to check the intent for the
 * detail page, or long-presses it to edit or delete through the dialog. Edits and deletions are
 * checked both on screen and in the server's store, read back by table and id. The class runs in
 * Robolectric's native graphics mode, so drawables and decoded pictures are real images whose size
 * can be checked.
 */
package cn.calrevan.artclient.more;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.afterNotice;
import static cn.calrevan.artclient.detail.Pages.choose;
import static cn.calrevan.artclient.detail.Pages.confirm;
import static cn.calrevan.artclient.detail.Pages.find;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.more.acticle.EditArticleActivity;
import cn.calrevan.artclient.more.acticle.MyArticleActivity;
import cn.calrevan.artclient.more.photo.EditPhotoActivity;
import cn.calrevan.artclient.more.photo.MyPhotoActivity;
import cn.calrevan.artclient.more.photo.PublishPhotoActivity;

import com.google.gson.JsonObject;

import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The user's own articles and pictures: listed, opened, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorksTest {

    /**
     * Started again for each test by setUp. The assertions read its store to confirm what the
     * screens changed on the server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        OldScreens.chatLoggedOut();
        Harness.logIn(1001);
    }

    /**
     * Builds the screen and fully sets it up with the owner's id as the "userid" extra. The rows
     * shown depend on that id: 1001 lists article 22, and 1002 lists article 21.
     */
    private static <T extends Activity> T open(Class<T> screen, int userId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("userid", userId)).setup().get();
    }

    /** Long-presses the row that shows text and picks the item of the edit/delete dialog. */
    private static void longPress(RecyclerView list, String text, String item) {
        // After the long click, the main looper is idled so the edit/delete dialog is showing
        // before choose looks for the item.
        OldScreens.row(list, text).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        choose(item);
    }

    @Test
    public void myArticlesAreListedAndOpenTheirDetail() {
        MyArticleActivity page = open(MyArticleActivity.class, 1001);
        RecyclerView list = OldScreens.rows(page.getWindow().getDecorView(), R.id.rv_home_artwork_content, 1);
        tap(OldScreens.row(list, "怎样削铅笔"));
        Intent detail = OldScreens.started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // An article opens its detail with TYPE 1, and the picture test below expects TYPE 0. Both
        // pass the item id in the "bundle1" bundle under "ID".
        assertEquals(1, detail.getIntExtra("TYPE", -1));
        assertEquals(22, detail.getBundleExtra("bundle1").getInt("ID"));
    }

    @Test
    public void anEditedArticleIsSavedAndTheListShowsIt() throws Exception {
        MyArticleActivity page = open(MyArticleActivity.class, 1001);
        RecyclerView list = OldScreens.rows(page.getWindow().getDecorView(), R.id.rv_home_artwork_content, 1);
        longPress(list, "怎样削铅笔", "编辑");
        EditArticleActivity edit = Harness.follow();
        // The edit screen opens prefilled with the current title of article 22.
        assertEquals("怎样削铅笔", text(edit, R.id.et_write_title));
        type(edit, R.id.et_write_title, "怎样削炭笔");
        tap(edit, R.id.right_button);
        afterNotice("发布成功");
        // Saving finishes the edit screen and writes the new title to row 22 on the server. The
        // list only shows the new title later, hence waitUntil.
        assertTrue(edit.isFinishing());
        assertEquals("怎样削炭笔", server.store.find("art_articles", "id", 22).get("title").getAsString());
        Harness.waitUntil(() -> find(list, "怎样削炭笔") != null);
    }

    @Test
    public void aDeletedArticleLeavesTheList() {
        MyArticleActivity page = open(MyArticleActivity.class, 1001);
        RecyclerView list = OldScreens.rows(page.getWindow().getDecorView(), R.id.rv_home_artwork_content, 1);
        longPress(list, "怎样削铅笔", "删除");
        // The confirmation dialog names the article about to be deleted.
        OldScreens.dialogSays("怎样削铅笔");
        confirm();
        afterNotice("删除成功");
        // The row leaves both the adapter and the server's store.
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(server.store.find("art_articles", "id", 22));
    }

    @Test
    public void anotherUsersArticleIsNotDeleted() {
        // The list of user 1002 is opened while logged in as 1001. The server refuses the delete,
        // the dialog reports failure, and the row stays both in the list and in the store.
        MyArticleActivity page = open(MyArticleActivity.class, 1002);
        RecyclerView list = OldScreens.rows(page.getWindow().getDecorView(), R.id.rv_home_artwork_content, 1);
        longPress(list, "水墨的留白", "删除");
        confirm();
        OldScreens.dialogSays("删除失败");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("水墨的留白", server.store.find("art_articles", "id", 21).get("title").getAsString());
    }

    @Test
    public void myPicturesAreListedOpenTheirDetailAndAreDeleted() {
        MyPhotoActivity page = open(MyPhotoActivity.class, 1001);
        RecyclerView list = OldScreens.rows(page.getWindow().getDecorView(), R.id.rv_home_artwork_content, 1);
        tap(OldScreens.row(list, "静物"));
        Intent detail = OldScreens.started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("TYPE", -1));
        assertEquals(13, detail.getBundleExtra("bundle1").getInt("ID"));

        longPress(list, "静物", "删除");
        // The long press starts no screen of its own. The tap on the row above already consumed
        // its started intent.
        assertNull(Harness.nextStarted());
        confirm();
        afterNotice("删除成功");
        assertEquals(0, list.getAdapter().getItemCount());
        assertNull(server.store.find("art_photos", "id", 13));

        // The right image of the title bar opens the picture publish screen.
        tap(page, R.id.right_image);
        assertEquals(PublishPhotoActivity.class.getName(), OldScreens.started().getComponent().getClassName());
    }

    @Test
    public void anEditedPictureIsUploadedAgainAndSaved() throws Exception {
        MyPhotoActivity page = open(MyPhotoActivity.class, 1001);
        RecyclerView list = OldScreens.rows(page.getWindow().getDecorView(), R.id.rv_home_artwork_content, 1);
        longPress(list, "静物", "编辑");
        EditPhotoActivity edit = Harness.follow();
        assertEquals("静物", text(edit, R.id.et_write_title));
        type(edit, R.id.et_write_title, "静物二");
        // the picture shown is the one on the server, until another is picked
        Harness.waitUntil(() -> ((ImageView) edit.findViewById(R.id.iv_photo)).getDrawable() != null);
        // No new picture is picked, yet saving still uploads the one on show, as the stored url
        // checked below proves.
        tap(edit, R.id.right_button);
        afterNotice("修改成功");
        assertTrue(edit.isFinishing());
        JsonObject photo = server.store.find("art_photos", "id", 13);
        assertEquals("静物二", photo.get("name").getAsString());
        // The stored url begins with the uploads prefix followed by "thump_". With "thump_"
        // removed, it gives the picture itself, which is read from the server and must be 64
        // pixels wide.
        String url = photo.get("photourl").getAsString();
        assertTrue(url, url.startsWith("http://img.artapp.example/uploads/thump_"));
        assertEquals(64, ImageIO.read(new URL(url.replace("thump_", ""))).getWidth());
        Harness.waitUntil(() -> find(list, "静物二") != null);
    }
}
