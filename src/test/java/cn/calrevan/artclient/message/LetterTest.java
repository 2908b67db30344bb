/*
 * Checks the letters screen reached from the messages hub. It covers the station list that opens
 * first, with its search and delete, and the private list behind tv_private_letter. Replies go
 * through the send screen, and links open in the web view. The stub server holds three seeded
 * letters: user 1001 sees two station letters and one private letter from user 1002. Each step is
 * checked against the letters table and the screens' rows.
 */
package cn.calrevan.artclient.message;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.Pages;
import cn.calrevan.artclient.message.private_letter.LetterActivity;
import cn.calrevan.artclient.message.private_letter.SendPrivateMsgActivity;
import cn.calrevan.artclient.message.private_letter.WebViewActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The station and private letters: reading, searching, deleting, replying, their links. */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
        Chats.newDevice();
    }

    /**
     * Logs in and opens the letters screen from the hub's notice entry.
     */
    private static LetterActivity letters(int userId) throws Exception {
        Chats.logIn(userId);
        tap(Chats.messages(), R.id.tv_notice);
        return Harness.follow();
    }

    /**
     * row and rows search the window's decor view, which holds the whole screen.
     */
    private static View root(LetterActivity page) {
        return page.getWindow().getDecorView();
    }

    @Test
    public void stationLettersAreListedSearchedAndDeleted() throws Exception {
        LetterActivity page = letters(1001);
        // Two station letters for user 1001; the approval letter shows the administrator as
        // sender.
        RecyclerView list = rows(root(page), R.id.rv_content, 2);
        assertEquals("管理员", shows(row(list, "您的作品已通过审核"), R.id.tv_name));

        EditText search = page.findViewById(R.id.et_search);
        // Sending the search action after typing filters the list to the one letter containing the
        // word.
        Pages.type(page, R.id.et_search, "审核");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(root(page), R.id.rv_content, 1);

        // Refreshing brings both rows back before the delete.
        page.onRefresh();
        rows(root(page), R.id.rv_content, 2);
        row(list, "您的作品已通过审核").performLongClick();
        Pages.choose("删除");
        Pages.confirm();
        // The table drops from three letters to two once the server has the delete.
        Harness.waitUntil(() -> server.store.table("letters").size() == 2);
        // the warning turns into the success notice once the answer is in, and closes a moment later
        SweetAlertDialog notice = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        Harness.waitUntil(() -> notice.getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        // After the notice closes, the list shows the remaining station letter.
        Pages.afterNotice("删除私信:");
        rows(root(page), R.id.rv_content, 1);
    }

    @Test
    public void aPrivateLetterIsRepliedToAndReachesItsReceiver() throws Exception {
        LetterActivity page = letters(1001);
        // The station list loads first. The tab then shows private letters in the same list, one
        // for user 1001.
        rows(root(page), R.id.rv_content, 2);
        tap(page, R.id.tv_private_letter);
        RecyclerView list = rows(root(page), R.id.rv_content, 1);
        View letter = row(list, "周末一起去看展？");
        assertEquals("周岩", shows(letter, R.id.tv_name));

        tap(letter.findViewById(R.id.tv_reply));
        SendPrivateMsgActivity reply = Harness.follow();
        // The title quotes the receiver's name.
        assertEquals("发私信给\"周岩\"", text(reply, R.id.tv_title));
        Pages.type(reply, R.id.et_content, "好，周六上午");
        tap(reply, R.id.right_button);
        Harness.waitUntil(() -> "发送私信成功".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is stored addressed to user 1002, the sender of the letter being answered.
        JsonObject sent = server.store.find("letters", "content", "好，周六上午");
        assertEquals(1002, sent.get("to_userid").getAsInt());

        LetterActivity theirs = letters(1002);
        // User 1002 has no station letters, so the first list shows the no-data view.
        Harness.waitUntil(() -> theirs.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        tap(theirs, R.id.tv_private_letter);
        // Their private list holds two letters, the reply among them.
        assertNotNull(row(rows(root(theirs), R.id.rv_content, 2), "好，周六上午"));
    }

    @Test
    public void anEmptyLetterIsNotSent() throws Exception {
        Chats.logIn(1001);
        // Opened straight with receiver id 1002. Sending no text shows a toast, and the table
        // keeps its three seeded letters.
        SendPrivateMsgActivity reply = org.robolectric.Robolectric.buildActivity(SendPrivateMsgActivity.class,
                new android.content.Intent().putExtra("id", 1002)).setup().get();
        tap(reply, R.id.right_button);
        assertEquals("私信内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.store.table("letters").size());
    }

    @Test
    public void aLettersLinkOpensInTheWebView() throws Exception {
        LetterActivity page = letters(1001);
        RecyclerView list = rows(root(page), R.id.rv_content, 2);
        // Position 1 is the second station letter. Tapping its content opens the web view at that
        // letter's link.
        View welcome = list.getLayoutManager().findViewByPosition(1);
        tap(welcome.findViewById(R.id.tv_content));
        WebViewActivity web = Harness.follow();
        assertEquals("http://www.artapp.example/activity/1", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Reads the text of the TextView with the given id in a row.
     */
    private static String shows(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }
}
