/*
 * Drives the message screens under Robolectric against a stub server that Harness.boot starts
 * fresh for each test. Chats.newDevice also clears the chat service's log-in and stored
 * conversations, so no test sees another test's chats. Most tests log a seeded user in to both the
 * server and the chat service. They then reach a chat through an artist page or the message tab,
 * and check list rows, started intents, toasts and the server's stored rows.
 */
package cn.calrevan.artclient.message;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.MainActivity;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.ArtistDetailActivity;
import cn.calrevan.artclient.detail.Pages;
import cn.calrevan.artclient.EM.db.UserDao;
import cn.calrevan.artclient.login.LoginActivity;
import cn.calrevan.artclient.message.contacts.FriendListActivity;
import cn.calrevan.artclient.message.new_friend.FriendApplyActivity;

import com.easemob.easeui.ui.EaseContactListFragment;
import com.easemob.easeui.ui.EaseConversationListFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The message tab and hub, one-to-one chats, the friend list and friend requests. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The stub server of the current test. Its store is read to check what the app wrote, such as
     * the friends rows.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so seeded users, friends and requests start the same every
        // time.
        server = Harness.boot();
        // Clears the chat service's in-memory conversations and log-in. These would otherwise
        // outlive a test in the same process and add to counts such as the single listed
        // conversation.
        Chats.newDevice();
    }

    /** The chat screen as the artist page's "send a message" opens it. */
    private static ChatActivity chatFromArtistPage(int artist) throws Exception {
        // Building with setup runs create, start and resume, so the page starts loading the
        // profile of the given user id at once.
        ArtistDetailActivity page = Robolectric.buildActivity(ArtistDetailActivity.class,
                new Intent().putExtra("userid", artist)).setup().get();
        // Tapping send before the profile is in would leave the page without the artist's data, so
        // the test waits until the name field is filled.
        Harness.waitUntil(() -> !text(page, R.id.tv_my_name).isEmpty());
        tap(page, R.id.tv_send_msg);
        // Returns the activity that the tap started, typed by the caller's assignment.
        return Harness.follow();
    }

    /**
     * The conversation fragment's root view is the list itself, so rows and item clicks are
     * reached through it.
     */
    private static ListView conversations(MessageActivity hub) {
        return (ListView) OldScreens.fragment(hub, EaseConversationListFragment.class, null, 0).getView();
    }

    @Test
    public void aMessageSentFromTheArtistPageIsListedWithItsNames() throws Exception {
        Chats.logIn(1001);
        // User 1001 writes to user 1002, so the chat title is 1002's name. The one row then shows
        // the sender's name on its first line and the text on its second.
        ChatActivity chat = chatFromArtistPage(1002);
        assertEquals("周岩", text(chat, R.id.tv_title));
        Chats.send(chat, "你好，想请教构图");
        ListView shown = Chats.shown(chat);
        assertEquals(1, shown.getAdapter().getCount());
        assertEquals("林晓", Chats.row(shown, 0, android.R.id.text1));
        assertEquals("你好，想请教构图", Chats.row(shown, 0, android.R.id.text2));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Chats.logIn(1001);
        ChatActivity chat = chatFromArtistPage(1002);
        // Input of spaces only leaves the message list empty, so whitespace-only input counts as
        // empty.
        Chats.send(chat, "   ");
        assertEquals(0, Chats.shown(chat).getAdapter().getCount());
    }

    @Test
    public void theMessageTabShowsUnreadChatsUntilTheyAreOpened() throws Exception {
        // User 1002 writes to 1001 first, then 1001 logs in on the same device, so 1001 arrives
        // with one unread message.
        Chats.logIn(1002);
        Chats.send(chatFromArtistPage(1001), "周六去写生吗");
        Chats.logIn(1001);
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.unread_msg_number).getVisibility());
        // The badge counts unread messages; one message gives "1".
        assertEquals("1", text(hub.get(), R.id.unread_msg_number));

        tap(hub.get(), R.id.rl_tab_message);
        MessageActivity messages = Harness.follow();
        ListView list = conversations(messages);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("周岩", Chats.row(list, 0, android.R.id.text1));
        // The conversation row puts the unread count in parentheses before the latest text.
        assertEquals("(1) 周六去写生吗", Chats.row(list, 0, android.R.id.text2));

        // performItemClick at position 0 runs the list's item-click listener, which starts the
        // chat.
        list.performItemClick(null, 0, 0);
        Intent open = Harness.nextStarted();
        // The intent carries the peer's chat name as userId and the title. It has tyep 1 here,
        // where a circle chat in CircleTest has 2.
        assertEquals("1002", open.getStringExtra("userId"));
        assertEquals("周岩", open.getStringExtra("TITLE"));
        assertEquals(1, open.getIntExtra("tyep", 0));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("周六去写生吗", Chats.row(Chats.shown(chat), 0, android.R.id.text2));
        // Opening the chat marks it read. Pausing and resuming the hub makes it refresh, which
        // hides the badge.
        hub.pause().resume();
        assertEquals(View.INVISIBLE, hub.get().findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void aConversationIsDeletedByALongPress() throws Exception {
        Chats.logIn(1001);
        Chats.send(chatFromArtistPage(1002), "画好了发你");
        MessageActivity messages = Chats.messages();
        ListView list = conversations(messages);
        // The long-press listener is called directly, with a row view built from the adapter as
        // the pressed view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        // The row is gone only after both steps: the delete entry is picked from the menu, then
        // confirmed in the dialog.
        Pages.choose("删除会话");
        Pages.confirm();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void withoutTheChatServiceTheHubSendsToLogIn() throws Exception {
        // Logs in to the server only. Chats.logIn adds the chat-service log-in on top of this same
        // call.
        Harness.logIn(1001);
        MessageActivity messages = Chats.messages();
        tap(messages, R.id.tv_friendlist);
        // Without a chat log-in, the friend-list tap shows a toast and starts the log-in screen
        // only after a delay.
        assertEquals("连接不到聊天服务器，请重新登录后重试", ShadowToast.getTextOfLatestToast());
        // Idling the main looper for 700 ms runs that delayed start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(LoginActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFriendOnTheListOpensTheirChat() throws Exception {
        Chats.logIn(1001);
        tap(Chats.messages(), R.id.tv_friendlist);
        FriendListActivity friends = Harness.follow();
        // The title holds the friend count, 2 for user 1001. Waiting for it means the list has
        // loaded from the server.
        Harness.waitUntil(() -> text(friends, R.id.tv_title).equals("好友列表(2)"));
        ListView list = (ListView) OldScreens.fragment(friends, EaseContactListFragment.class, null, 0).getView();
        // The row view is itself a TextView holding the friend's name.
        assertEquals("吴桐", String.valueOf(((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText()));
        // Position 1 is the second friend, user 1002, whose chat opens.
        list.performItemClick(null, 1, 1);
        Intent open = Harness.nextStarted();
        assertEquals("1002", open.getStringExtra("userId"));
        assertEquals("周岩", open.getStringExtra("TITLE"));
    }

    @Test
    public void anAcceptedRequestMakesBothFriends() throws Exception {
        Chats.logIn(1001);
        MessageActivity messages = Chats.messages();
        // The badge shows one pending request, from user 1003.
        Harness.waitUntil(() -> text(messages, R.id.unread_new_friend).equals("1"));
        tap(messages, R.id.rl_new_friend);
        FriendApplyActivity requests = Harness.follow();
        // Finds the request row by the requester's name in a list expected to hold one row.
        View row = OldScreens.row(OldScreens.rows(requests.getWindow().getDecorView(), R.id.rv_content, 1), "陈墨");
        // tv_share on a request row accepts that request.
        tap(row.findViewById(R.id.tv_share));
        Harness.waitUntil(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast()));
        // Accepting writes friend rows both ways. One row has 1003 as friend, and the other has
        // 1003 as user and 1001 as friend.
        assertNotNull(server.store.find("friends", "friend", 1003));
        assertEquals(1001, server.store.find("friends", "user", 1003).get("friend").getAsInt());
        // The new friend is also stored in the local contact database, keyed by the user id as
        // text.
        assertEquals("陈墨", new UserDao(requests).getContact("1003").getNick());
        // With the only request handled, the no-data view shows and no dialog is left open.
        Harness.waitUntil(() -> requests.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
