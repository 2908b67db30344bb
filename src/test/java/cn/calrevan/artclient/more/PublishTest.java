/*
 * Exercises the three publish screens and the menu on the main screen that opens them, against the
 * local server, logged in as 1001. Tests type into the fields and answer the camera, gallery or
 * video picker by handing a result back to the activity. They then press publish and read the new
 * row back from the server's store with newest(). Refusals are checked through toasts, through the
 * server not receiving the request, or through the table not growing. The camera test registers
 * MediaScanner under the MediaStore authority so that calls to that authority get a file Uri back.
 */
package cn.calrevan.artclient.more;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.afterNotice;
import static cn.calrevan.artclient.detail.Pages.choose;
import static cn.calrevan.artclient.detail.Pages.confirm;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.more.acticle.PublishArticleActivity;
import cn.calrevan.artclient.more.history.HistoryPublishActivity;
import cn.calrevan.artclient.more.photo.PublishPhotoActivity;
import cn.calrevan.artclient.more.video.PublishVideoActivity;
import cn.sl.lib_base.user.MasterUser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Publishing from the centre button of the older hub: articles, pictures and videos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

    /**
     * Started again for each test by setUp. Its store and its list of received requests are what
     * the assertions inspect.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        OldScreens.chatLoggedOut();
        Harness.logIn(1001);
    }

    /** The newest row of the table. */
    private JsonObject newest(String table) {
        // Takes the last element of the table's array as the newest, which assumes new rows are
        // added at the end. On an empty table the index would be -1 and the get would throw.
        JsonElement last = server.store.table(table).get(server.store.table(table).size() - 1);
        return last.getAsJsonObject();
    }

    /** The picker (camera, gallery) that the screen started answers with the data, as a phone's would. */
    private static void answer(Activity page, Intent data) {
        // Takes the most recent intent started for a result and answers it with RESULT_OK and the
        // given data. It must therefore come right after the tap that started the picker.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, data);
    }

    /** The phone's media scanner, which the system asks about the file that an app hands to the camera. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // The argument is treated as a file path, and Uri.fromFile turns it into a file Uri.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCentreButtonOpensThePublishMenuWhichStartsEachPublishScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two arrays are parallel: tapping item i must start screen i.
        int[] items = {R.id.ll_publish_video, R.id.ll_publish_article, R.id.ll_publish_photo};
        Class<?>[] screens = {PublishVideoActivity.class, PublishArticleActivity.class, PublishPhotoActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is opened again on each pass because choosing an item closes it.
            tap(main, R.id.btn_main_more);
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            // While the menu shows, the main window is dimmed to an alpha of 0.22, compared within
            // 0.001. Closing the menu through an item puts it back to 1.
            assertEquals(0.22f, main.getWindow().getAttributes().alpha, 0.001f);
            tap(menu.getContentView().findViewById(items[i]));
            assertEquals(screens[i].getName(), OldScreens.started().getComponent().getClassName());
            assertFalse(menu.isShowing());
            assertEquals(1f, main.getWindow().getAttributes().alpha, 0.001f);
        }
        tap(main, R.id.btn_main_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The cancel item closes the menu as well.
        tap(menu.getContentView().findViewById(R.id.tv_cancle));
        assertFalse(menu.isShowing());
    }

    @Test
    public void anArticleIsPublishedPendingAuditAndLeavingAsksFirst() {
        PublishArticleActivity page = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        type(page, R.id.et_write_title, "色彩笔记");
        type(page, R.id.et_write_article, "冷暖对比的练习。");
        tap(page, R.id.tv_publish);
        afterNotice("发布成功");
        assertTrue(page.isFinishing());
        JsonObject article = newest("art_articles");
        assertEquals("色彩笔记", article.get("title").getAsString());
        assertEquals("冷暖对比的练习。", article.get("content").getAsString());
        assertEquals(1001, article.get("userid").getAsInt());
        // A new article is stored with audit 0, which the history lists as "审核中".
        assertEquals(0, article.get("audit").getAsInt());

        PublishArticleActivity another = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        type(another, R.id.et_write_title, "草稿");
        // Backing out after typing a title asks for confirmation first. The screen finishes only
        // once the dialog is confirmed.
        another.onBackPressed();
        OldScreens.dialogSays("退出发布？");
        assertFalse(another.isFinishing());
        confirm();
        assertTrue(another.isFinishing());
    }

    @Test
    public void anEmptyTitleIsRefused() {
        PublishArticleActivity page = Robolectric.buildActivity(PublishArticleActivity.class).setup().get();
        // A title made only of spaces counts as empty.
        type(page, R.id.et_write_title, "  ");
        type(page, R.id.et_write_article, "只有正文");
        tap(page, R.id.tv_publish);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request: the create endpoint is never called, and the
        // table keeps its two seeded articles.
        assertFalse(server.requests.contains("POST /user/action/createNewArticleOne"));
        assertEquals(2, server.store.table("art_articles").size());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndPublishedWithItsYear() throws Exception {
        // A 300×200 PNG in the app's cache folder is the picture the gallery returns. Its size is
        // checked again after the upload.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        PublishPhotoActivity page = Robolectric.buildActivity(PublishPhotoActivity.class).setup().get();
        type(page, R.id.et_write_title, "窗外");
        type(page, R.id.et_write_article, "雨后的街道");
        tap(page, R.id.tv_publish);
        // Publishing before a picture is chosen is refused with a toast.
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());

        tap(page, R.id.iv_select_img);
        // Choosing the gallery item starts a picker for a result, and answer returns the file's
        // Uri as its data.
        choose("选择本地照片");
        answer(page, new Intent().setData(Uri.fromFile(picture)));
        // The area holding the preview becomes visible only after the picture has loaded, so the
        // test waits for it.
        Harness.waitUntil(() -> page.findViewById(R.id.rl_aaaa).getVisibility() == View.VISIBLE);
        tap(page, R.id.ll_year);
        // The positive button of the year dialog accepts its default, which the assertion shows is
        // the current year, displayed with the suffix 年.
        AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(years.getButton(DialogInterface.BUTTON_POSITIVE));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year + "年", text(page, R.id.tv_year));

        tap(page, R.id.tv_publish);
        afterNotice("发布成功");
        assertTrue(page.isFinishing());
        JsonObject photo = newest("art_photos");
        assertEquals("窗外", photo.get("name").getAsString());
        assertEquals("雨后的街道", photo.get("intro").getAsString());
        // year_ct stores the year as a plain string, without the suffix.
        assertEquals(String.valueOf(year), photo.get("year_ct").getAsString());
        assertEquals(0, photo.get("audit").getAsInt());
        // Removing "thump_" from the stored url gives the uploaded original, which keeps the
        // picked size of 300×200.
        BufferedImage uploaded = ImageIO.read(new URL(photo.get("photourl").getAsString().replace("thump_", "")));
        assertEquals(300, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
    }

    @Test
    public void aPictureTakenWithTheCameraIsShownAndDeletingItAsksForAnother() throws Exception {
        // Before the camera is chosen, external storage is reported as mounted and MediaScanner is
        // registered under the MediaStore authority.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        PublishPhotoActivity page = Robolectric.buildActivity(PublishPhotoActivity.class).setup().get();
        tap(page, R.id.iv_select_img);
        choose("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen passes an output Uri in EXTRA_OUTPUT. The test writes a 120×90 PNG to that
        // path, as a camera would, and answers with an empty intent, since the picture is already
        // where the screen asked for it.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ImageView preview = page.findViewById(R.id.iv_photo);
        // The preview loads asynchronously, so the test waits for a drawable.
        Harness.waitUntil(() -> preview.getDrawable() != null);

        // Deleting the picture shows the select button again. Publishing afterwards is refused
        // just as if no picture had been picked.
        tap(page, R.id.iv_delete_img);
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_select_img).getVisibility());
        type(page, R.id.et_write_title, "速写");
        type(page, R.id.et_write_article, "公园一角");
        tap(page, R.id.tv_publish);
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedVideoIsUploadedAddedAndListedInTheHistoryAsPending() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Filling 4096 bytes from a Random seeded with 7 gives the same clip on every run, so the
        // upload can be compared byte by byte.
        byte[] bytes = new byte[4096];
        new Random(7).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        PublishVideoActivity page = Robolectric.buildActivity(PublishVideoActivity.class).setup().get();
        type(page, R.id.et_write_title, "水彩示范");
        type(page, R.id.et_write_article, "湿画法");
        tap(page, R.id.tv_publish);
        // A video without a picked clip is refused the same way a picture without an image is.
        assertEquals("请选择一个视频", ShadowToast.getTextOfLatestToast());
        tap(page, R.id.iv_select_img);
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        tap(page, R.id.tv_publish);
        afterNotice("发布成功");
        assertTrue(page.isFinishing());
        JsonObject video = newest("art_videos");
        assertEquals("水彩示范", video.get("title").getAsString());
        assertEquals("湿画法", video.get("content").getAsString());
        assertEquals(1001, video.get("userid").getAsInt());
        assertEquals(0, video.get("audit").getAsInt());
        // Arrays.mismatch returns -1 only when both arrays match in length and content. The file
        // served at videourl must therefore be exactly the picked clip.
        assertEquals(-1, Arrays.mismatch(bytes, new URL(video.get("videourl").getAsString()).openStream().readAllBytes()));

        // A newly built history screen lists the video in the list inside its pager, labelled
        // "审核中" for audit 0.
        HistoryPublishActivity history = Robolectric.buildActivity(HistoryPublishActivity.class).setup().get();
        RecyclerView videos = OldScreens.rows(history.findViewById(R.id.vp_content), R.id.rv_home_artwork_content, 1);
        View row = OldScreens.row(videos, "水彩示范");
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_shenhe)).getText().toString());
    }

    @Test
    public void aVideoOfAnEndedSessionIsNotAdded() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        PublishVideoActivity page = Robolectric.buildActivity(PublishVideoActivity.class).setup().get();
        type(page, R.id.et_write_title, "水彩示范");
        type(page, R.id.et_write_article, "湿画法");
        tap(page, R.id.iv_select_img);
        answer(page, new Intent().setData(Uri.fromFile(clip)));
        MasterUser.setUserToken("ended"); // the account logged in again elsewhere

        // With that token, publishing shows "登录超时" and keeps the screen open. Nothing is added:
        // the table still holds only its one seeded video.
        tap(page, R.id.tv_publish);
        OldScreens.dialogSays("登录超时");
        assertFalse(page.isFinishing());
        assertEquals(1, server.store.table("art_videos").size());
    }
}
