/*
 * Writes, replies to and deletes comments on artwork, video and news pages, checks who may delete,
 * and checks that logged-out sends stop at the login dialog. Each test waits on the comment count
 * label, which shows "(n)" on artwork and article pages but a bare number on news pages, and
 * compares it before and after every action. Rows are located by their text and checked against
 * the stub store.
 */
package cn.calrevan.artclient.detail;

import static cn.calrevan.artclient.detail.Pages.choose;
import static cn.calrevan.artclient.detail.Pages.confirm;
import static cn.calrevan.artclient.detail.Pages.detail;
import static cn.calrevan.artclient.detail.Pages.find;
import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.text;
import static cn.calrevan.artclient.detail.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Writing, answering and deleting comments on the detail pages. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /** The comment (an item_detail_comment_list in a list of comments) that shows text. */
    private static View row(View list, String text) {
        View view = find(list, text);
        while (view != null && ((View) view.getParent()).getId() != R.id.ll_comment) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Types into the comment field and taps send; callers then wait on the count, because the send
     * is answered later.
     */
    private static void send(android.app.Activity page, String text) {
        type(page, R.id.et_comment, text);
        tap(page, R.id.tv_send_comment);
    }

    @Test
    public void aCommentOnAnArtworkIsListedAndItsWriterDeletesIt() {
        Harness.logIn(1001);
        DetailActivity page = detail(0, 12, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(0)"));

        // On artwork pages the input is opened with the write icon first; the video and news tests
        // send directly.
        tap(page, R.id.iv_write_comment);
        send(page, "山势很稳");
        ViewGroup list = page.findViewById(R.id.ll_comment);
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(1)"));
        assertEquals("林晓", ((android.widget.TextView) row(list, "山势很稳").findViewById(R.id.tv_my_name)).getText().toString());
        // A successful send clears the input field.
        assertEquals("", text(page, R.id.et_comment));

        tap(row(list, "山势很稳"));
        // choose picks the delete option from the row's menu, and confirm accepts the follow-up
        // prompt, in that order.
        choose("删除");
        confirm();
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(0)"));
        assertNull(find(list, "山势很稳"));
        assertNull(server.store.find("art_comments", "content", "山势很稳"));
    }

    @Test
    public void aReplyIsListedUnderItsComment() {
        Harness.logIn(1003);
        DetailActivity page = detail(0, 11, 1002);
        ViewGroup list = page.findViewById(R.id.ll_comment);
        // Artwork 11 starts with two comments: one comment and a reply to it.
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(2)"));

        // Tapping reply on the existing comment turns the next send into a reply.
        tap(row(list, "雾气画得真好").findViewById(R.id.tv_reply));
        send(page, "同感");
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(3)"));
        View reply = row(list, "同感");
        assertEquals("回复:林晓", ((android.widget.TextView) reply.findViewById(R.id.tv_back)).getText().toString());
        JsonObject saved = server.store.find("art_comments", "content", "同感");
        // The stored reply's pid is 1, which ties it to the comment it answers.
        assertEquals(1, saved.get("pid").getAsInt());
    }

    @Test
    public void videoCommentsAreListedAndDeleted() {
        Harness.logIn(1001);
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("id", 31)).setup().get();
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(0)"));
        send(page, "学到了");
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(1)"));

        tap(row(page.findViewById(R.id.ll_comment), "学到了"));
        choose("删除");
        confirm();
        Pages.afterNotice("删除成功");
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(0)"));
    }

    @Test
    public void newsCommentsAreListedAndDeleted() {
        Harness.logIn(1001);
        DetailActivity page = detail(2, 41, -1);
        // The news count label has no parentheses, and news 41 starts with one comment.
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("1"));
        send(page, "周末去");
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("2"));

        tap(row(page.findViewById(R.id.ll_comment), "周末去"));
        choose("删除");
        confirm();
        Pages.afterNotice("删除成功");
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("1"));
    }

    @Test
    public void othersCommentsOnOthersWorksCannotBeDeleted() {
        Harness.logIn(1003);
        DetailActivity page = detail(0, 11, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(2)"));
        // For user 1003, another user's comment on another author's work has no click listener, so
        // its delete menu cannot be opened.
        assertFalse(row(page.findViewById(R.id.ll_comment), "雾气画得真好").hasOnClickListeners());
    }

    @Test
    public void withoutLogInNothingIsSent() {
        DetailActivity page = detail(1, 21, 1002);
        Harness.waitUntil(() -> text(page, R.id.tv_comment).equals("(0)"));
        send(page, "路过");
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("cacheVideoNotLoginDialog"));
        assertNull(server.store.find("art_comments", "content", "路过"));
    }
}
