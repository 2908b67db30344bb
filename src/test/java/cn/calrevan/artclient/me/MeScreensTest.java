/*
 * Builds the me screens directly, with the intent extras each screen expects, against the stub
 * server whose store the tests seed and inspect. One test renders user 1001's QR card, reads it
 * back with ZXing and feeds its text to AddFriendActivity as user 1002. Another fills the artist
 * application, uploads a proof file through the document picker and checks the stored application.
 * The rest list interactions, dynamics, news and fans, follow their taps to the intents they
 * start, and load a second page of fans; Harness.logIn switches the user between steps.
 */
package cn.calrevan.artclient.me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.dialogSays;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.OldScreens.started;
import static cn.calrevan.artclient.detail.Pages.choose;
import static cn.calrevan.artclient.detail.Pages.find;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.DetailActivity;
import cn.calrevan.artclient.me.fans.MyFansActivity;
import cn.calrevan.artclient.me.zuixin.zuixinhudong.NewDynamicActivity;
import cn.calrevan.artclient.me.zuixinhudong.ZuiXinHuDongActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The me screens that Android starts on their own: QR card, friends, artist application, lists. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /** The text of the QR code the view shows (its transparent ground read as white). */
    private static String read(ImageView view) throws Exception {
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // The unsigned shift leaves the alpha byte, and a pixel with alpha 0 becomes opaque
            // white. The luminance source reads only the colour bits, so a clear 0x00000000 ground
            // would otherwise count as black.
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];
        }
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Opens AddFriendActivity with the scanned text as "result" and waits until the looked-up
     * user's region shows. It then checks the name and level, taps add and waits for the page to
     * finish.
     */
    private static void addFriend(String card) {
        AddFriendActivity page = Robolectric.buildActivity(AddFriendActivity.class, new Intent().putExtra("result", card)).setup().get();
        Harness.waitUntil(() -> text(page, R.id.tv_frd_local).equals("华东地区"));
        assertEquals("林晓", text(page, R.id.tv_frd_name));
        assertEquals("艺术家", text(page, R.id.tv_frd_level));
        tap(page, R.id.bt_add2book);
        Harness.waitUntil(page::isFinishing);
    }

    @Test
    public void myQrCardAddsMeAsAFriendOfWhoeverScansIt() throws Exception {
        // 林晓 and 周岩 are no friends yet
        JsonArray friends = server.store.table("friends");
        // Walks backwards so that removing row i does not shift rows still to be visited; a sum of
        // 2003 catches both orders of the pair 1001 and 1002.
        for (int i = friends.size() - 1; i >= 0; i--) {
            JsonObject row = friends.get(i).getAsJsonObject();
            if (row.get("user").getAsInt() + row.get("friend").getAsInt() == 1001 + 1002) {
                friends.remove(i);
            }
        }
        Harness.logIn(1001);
        Intent card = new Intent().putExtra(MyScanActivity.NAME, "林晓").putExtra(MyScanActivity.ICON, "http://img.artapp.example/u1001.png").putExtra(MyScanActivity.INTENT_LOCAL, 1)
                .putExtra(MyScanActivity.INTENT_IDENTITY, 2).putExtra(MyScanActivity.INTENT_SIGN, "画画的人");
        MyScanActivity scan = Robolectric.buildActivity(MyScanActivity.class, card).setup().get();
        assertEquals("我的二维码", text(scan, R.id.tv_title));
        String scanned = read(scan.findViewById(R.id.iv_qr));
        // The card's text is JSON carrying the logged-in user's id, 1001.
        assertEquals("1001", new JSONObject(scanned).getString("userid"));

        Harness.logIn(1002);
        addFriend(scanned);
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        JsonObject request = server.store.find("friend_requests", "from", 1002);
        assertEquals(1001, request.get("to").getAsInt());
        // The first add stores a request from 1002 to 1001 with state 0; the second add finds that
        // request and is turned away with a different toast.
        assertEquals(0, request.get("state").getAsInt());
        addFriend(scanned);
        assertEquals("已经发送过好友请求", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the sheet of the row once its labels have come (until then it is empty), and picks the item. */
    private static void pick(Activity page, int row, String item) {
        Harness.waitUntil(() -> {
            tap(page, row);
            return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item) != null;
        });
        choose(item);
    }

    @Test
    public void anArtistApplicationSendsTheUploadedProofUnlessItAsksForAManualReview() throws Exception {
        Harness.logIn(1001);
        // without the labels (nothing answers at the proxy's address), both sheets open empty
        System.setProperty("https.proxyPort", "1");
        UpToArtistActivity unlabelled = Robolectric.buildActivity(UpToArtistActivity.class).setup().get();
        tap(unlabelled, R.id.ll_category);
        tap(unlabelled, R.id.ll_upload_file);
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));

        UpToArtistActivity page = Robolectric.buildActivity(UpToArtistActivity.class).setup().get();
        type(page, R.id.et_username, "林晓");
        // neither the last skill nor a manual review given up for a proof waives the file
        pick(page, R.id.ll_category, "其他");
        pick(page, R.id.ll_upload_file, "人工审核");
        pick(page, R.id.ll_upload_file, "作品集");
        tap(page, R.id.right_button);
        assertEquals("请上传相应文件", ShadowToast.getTextOfLatestToast());

        tap(page, R.id.iv_upload_file);
        Intent picker = started();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // A 4x4 PNG is written to the cache, and its file Uri is returned as the picker's result.
        File proof = new File(page.getCacheDir(), "proof.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", proof);
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(proof)));
        // the proof's URL arrives after its upload: until then the button asks for the file
        Harness.waitUntil(() -> {
            // Toasts are cleared each round, so the loop ends on the first tap that shows none,
            // which is when the submit goes through.
            ShadowToast.reset();
            tap(page, R.id.right_button);
            return ShadowToast.shownToastCount() == 0;
        });
        dialogSays("升级成功");
        JsonObject application = server.store.find("artist_applications", "user", 1001);
        assertEquals("林晓", application.get("username").getAsString());
        assertEquals(4, application.get("skill").getAsInt());
        String url = application.get("content").getAsString();
        // The stored content is the uploaded file's URL under the uploads path, with a thump_
        // prefix.
        assertTrue(url, url.startsWith("http://img.artapp.example/uploads/thump_"));
        // The page finishes after a delay, so a second of main-looper time passes before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());

        Harness.logIn(1003);
        UpToArtistActivity review = Robolectric.buildActivity(UpToArtistActivity.class).setup().get();
        type(review, R.id.et_username, "陈墨");
        pick(review, R.id.ll_category, "油画");
        // Manual review alone needs no file, and the application is stored with type 3.
        pick(review, R.id.ll_upload_file, "人工审核");
        tap(review, R.id.right_button);
        dialogSays("升级成功");
        assertEquals(3, server.store.find("artist_applications", "user", 1003).get("type").getAsInt());
    }

    /** The screen of user 1001's page, as Android starts it. */
    private static View opened(Class<? extends Activity> screen, String userExtra) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(userExtra, 1001)).setup().get().findViewById(R.id.fl_controller);
    }

    /** A page that no screen holds, in a host of its own. */
    private static View hosted(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    /** The row showing text, once the list has laid out its rows (a frame later). */
    private static View shown(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return row(list, text);
    }

    @Test
    public void anInformationListShowsTheNewsOfItsType() {
        View page = hosted(AttentionArtistFragment.newInstance(2));
        shown(rows(page, R.id.rv_content, 1), "海外双年展公布名单");
    }

    @Test
    public void latestInteractionsListMyCommentsAndOpenWhatTheyAreOn() {
        Harness.logIn(1001);
        View page = opened(ZuiXinHuDongActivity.class, ZuiXinHuDongActivity.USERID);
        View comment = shown(rows(page, R.id.rv_home_artwork_content, 1), "雾气画得真好");
        // Tapping the work's title 晨雾 inside the comment row opens DetailActivity with TYPE 0 and
        // work 11; tapping the author's name opens user 1001's page.
        tap(find(comment, "晨雾"));
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("TYPE", -1));
        assertEquals(11, detail.getBundleExtra("bundle1").getInt("ID"));
        tap(find(comment, "林晓"));
        assertEquals(1001, started().getIntExtra("userid", 0));
    }

    @Test
    public void newDynamicsTellWhoCommentedCollectedOrFollowed() {
        Harness.logIn(1001);
        // Adds a follow of 1001 by 1003 so the dynamics list gets a follow entry, for four rows in
        // all.
        JsonObject follow = new JsonObject();
        follow.addProperty("userid", 1003);
        follow.addProperty("follow", 1001);
        server.store.table("art_follows").add(follow);
        View page = opened(NewDynamicActivity.class, NewDynamicActivity.USERID);
        RecyclerView list = rows(page, R.id.rv_home_artwork_content, 4);
        View comment = shown(list, "瓶子的光很准");
        assertEquals("评论了作品", rowText(comment, R.id.tv_action));
        assertEquals("收藏了文章", rowText(row(list, "怎样削铅笔"), R.id.tv_action));
        assertEquals("关注了", rowText(row(list, "我"), R.id.tv_action));
        tap(find(comment, "静物"));
        assertEquals(13, started().getBundleExtra("bundle1").getInt("ID"));
    }

    /**
     * Reads a text view inside one row, the way Pages.text does for a whole page.
     */
    private static String rowText(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    @Test
    public void myFansAreTheUsersWhoFollowMe() {
        Harness.logIn(1002);
        MyFansActivity page = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        View fans = page.findViewById(R.id.rv_content);
        // Each poll idles the looper for 100 ms so the list lays out before 陈墨 is looked for.
        Harness.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return find(fans, "陈墨") != null;
        });
        // The name's parent is the row, and tapping the row opens the fan's artist page.
        tap((View) find(fans, "陈墨").getParent());
        Intent artist = started();
        assertEquals(ArtistDetailActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(1003, artist.getIntExtra("userid", 0));
    }

    @Test
    public void theEndOfMyFansListsTheNextPage() throws Exception {
        // Adds 11 fans of 1002, copies of user 1003 with ids 2000 to 2010 and openid id + 5000 (so
        // 2000 gets 7000).
        JsonObject fan = server.store.find("users", "id", 1003);
        for (int id = 2000; id < 2011; id++) {
            JsonObject user = fan.deepCopy();
            user.addProperty("id", id);
            user.addProperty("openid", id + 5000);
            server.store.table("users").add(user);
            JsonObject follow = new JsonObject();
            follow.addProperty("userid", id);
            follow.addProperty("follow", 1002);
            server.store.table("art_follows").add(follow);
        }
        Harness.logIn(1002);
        MyFansActivity page = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        ListView fans = page.findViewById(R.id.rv_content);
        // The first page holds 10 fans; reaching its end must load more and bring the count to 12.
        Harness.waitUntil(() -> fans.getAdapter() != null && fans.getAdapter().getCount() == 10);
        // Selecting index 9, the last loaded row, and then idling puts the list at its end.
        fans.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // the list comes to rest at its end
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        // The screen's scroll listener sits in AbsListView's private mOnScrollListener field.
        // Reflection fetches it so the test can report the idle state that a real fling would end
        // with.
        listener.setAccessible(true);
        ((AbsListView.OnScrollListener) listener.get(fans)).onScrollStateChanged(fans, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Harness.waitUntil(() -> fans.getAdapter().getCount() == 12);
    }
}
