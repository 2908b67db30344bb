/*
 * Exercises the circle screens with three seeded users: user 1001 owns circle 81, user 1002 is a
 * member, and user 1003 has only asked to join. Each test logs in through Chats and walks the
 * screens as a user would: the messages hub, the circle list, the circle's chat, then its details.
 * Editing, member, friend-selection and picture screens open from the details. Results are checked
 * in the stub server's groups and group_users tables and in the chat service's state. Activity
 * results are passed back to the details screen with receiveResult.
 */
package cn.calrevan.artclient.message;

import static cn.calrevan.artclient.Harness.tap;
import static cn.calrevan.artclient.OldScreens.row;
import static cn.calrevan.artclient.OldScreens.rows;
import static cn.calrevan.artclient.detail.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.calrevan.artclient.Harness;
import cn.calrevan.artclient.OldScreens;
import cn.calrevan.artclient.R;
import cn.calrevan.artclient.detail.Pages;
import cn.calrevan.artclient.message.group.AllMembersActivity;
import cn.calrevan.artclient.message.group.CreateGroupActivity;
import cn.calrevan.artclient.message.group.EditGroupActivity;
import cn.calrevan.artclient.message.group.GroupActivity;
import cn.calrevan.artclient.message.group.GroupDeailActivity;
import cn.calrevan.artclient.message.group.SelectContactListFragment;
import cn.calrevan.artclient.message.group.SelectContactsActivity;
import cn.calrevan.artclient.message.group.new_member.MemberApplyActivity;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Circles: the list, creating one, its chat, details, editing, members, leaving, muting, its picture. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * The circle's id on the chat service. The server knows the same circle as 81, and a chat
     * opened from the list carries both ids.
     */
    private static final String EM_ID = "1480000000081";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Fresh server and chat-service state, so the groups table starts with the one circle and
        // no conversation carries over.
        server = Harness.boot();
        Chats.newDevice();
    }

    /**
     * Logs in, then opens the circle list from the messages hub.
     */
    private static GroupActivity circles(int userId) throws Exception {
        Chats.logIn(userId);
        tap(Chats.messages(), R.id.tv_my_circle);
        return Harness.follow();
    }

    /** The circle's chat, opened from the list of circles. */
    private static ChatActivity chat(int userId) throws Exception {
        GroupActivity list = circles(userId);
        // The seeded circle is the one row of the joined list for the owner and the member alike.
        tap(row(rows(list.getWindow().getDecorView(), R.id.rv_group_join, 1), "水墨小组"));
        return Harness.follow();
    }

    /** The circle's details, opened from its chat. */
    private static GroupDeailActivity details(int userId) throws Exception {
        ChatActivity chat = chat(userId);
        // The chat's right-hand image opens the details screen.
        tap(chat, R.id.right_image);
        GroupDeailActivity details = Harness.follow();
        // The member heading is filled only once the details have loaded from the server.
        Harness.waitUntil(() -> text(details, R.id.tv_member_num).startsWith("全部群成员"));
        return details;
    }

    /** Answers the picture pick and the crop the screen asks for with a picture. */
    private static void pickPicture(Activity screen) {
        // Each answer must follow its request: the pick result makes the screen start the crop.
        // The crop result then carries a 200 by 200 bitmap as the data extra.
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    private static void idle() {
        // Runs the main-looper tasks posted within 1.1 s, such as a notice's delayed close and the
        // finish that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void aJoinedCircleOpensItsChat() throws Exception {
        ChatActivity chat = chat(1002);
        Intent intent = chat.getIntent();
        // A circle chat carries tyep 2, the server id as GROUPID and the chat-service id as
        // userId.
        assertEquals(2, intent.getIntExtra("tyep", 0));
        assertEquals("81", intent.getStringExtra("GROUPID"));
        assertEquals(EM_ID, intent.getStringExtra("userId"));
        assertEquals("水墨小组", text(chat, R.id.tv_title));
        Chats.send(chat, "这周画荷花");
        assertEquals("这周画荷花", Chats.row(Chats.shown(chat), 0, android.R.id.text2));

        // The owner logs in on the same device and sees the member's message in the hub as one
        // unread.
        Chats.logIn(1001);
        ListView owners = (ListView) OldScreens.fragment(Chats.messages(), EaseConversationListFragment.class, null, 0).getView();
        assertEquals("(1) 这周画荷花", Chats.row(owners, 0, android.R.id.text2));
        Chats.logIn(1003);
        assertEquals("one who only asked to join gets nothing", 0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    @Test
    public void myCirclesShowTheCirclesIOwnAndTheCreateTile() throws Exception {
        GroupActivity list = circles(1001);
        // Two rows: the owned circle and the create tile.
        RecyclerView mine = rows(list.getWindow().getDecorView(), R.id.rv_mygroup, 2);
        row(mine, "水墨小组");
        tap(row(mine, "创建圈子"));
        assertTrue(Harness.follow() instanceof CreateGroupActivity);
    }

    @Test
    public void aCircleIsCreatedWithItsPicture() throws Exception {
        GroupActivity list = circles(1002);
        // The joined list holds one circle before creating another, so the two rows after the
        // refresh include the new one.
        rows(list.getWindow().getDecorView(), R.id.rv_group_join, 1);
        tap(list, R.id.right_button);
        CreateGroupActivity create = Harness.follow();
        // Tapping the picture slot starts the pick that pickPicture answers. The cropped bitmap is
        // then uploaded on save.
        tap(create, R.id.iv_circle_photo);
        pickPicture(create);
        Pages.type(create, R.id.et_circle_title, "速写角");
        Pages.type(create, R.id.et_circle_xuanyan, "每天一张速写");
        // Saving creates the circle on the server, with the logged-in user as owner and the
        // uploaded picture's address.
        tap(create, R.id.right_button);
        Harness.waitUntil(() -> server.store.find("groups", "title", "速写角") != null);
        JsonObject circle = server.store.find("groups", "title", "速写角");
        assertEquals(1002, circle.get("owner").getAsInt());
        assertTrue(circle.get("groupimg").getAsString().startsWith("http://img.artapp.example/uploads/"));
        // Once the success notice closes, the create screen finishes.
        Pages.afterNotice("创建成功");
        assertTrue(create.isFinishing());

        // onRefresh reloads the joined list, which now lists the new circle.
        list.onRefresh();
        assertNotNull(row(rows(list.getWindow().getDecorView(), R.id.rv_group_join, 2), "速写角"));
    }

    @Test
    public void aCircleNameOverEightCharactersIsRefusedAndOneWithoutAPictureHasNone() throws Exception {
        Chats.logIn(1002);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // Nine characters is one over the limit of eight. A toast refuses the name, and the table
        // keeps only the seeded circle.
        Pages.type(create, R.id.et_circle_title, "一二三四五六七八九");
        Pages.type(create, R.id.et_circle_xuanyan, "宣言");
        tap(create, R.id.right_button);
        assertEquals("圈子名称不能超过8字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("groups").size());

        // A three-character name passes. With no picture picked, the stored groupimg is an empty
        // string.
        Pages.type(create, R.id.et_circle_title, "写生队");
        tap(create, R.id.right_button);
        Harness.waitUntil(() -> server.store.find("groups", "title", "写生队") != null);
        assertEquals("", server.store.find("groups", "title", "写生队").get("groupimg").getAsString());
    }

    @Test
    public void theDetailsOfACircleFromItsConversation() throws Exception {
        Chats.logIn(1001);
        // The chat is built straight from an intent holding only the chat-service id and tyep 2.
        // The details screen still resolves server id 81 from it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", EM_ID).putExtra("tyep", 2)).setup().get();
        tap(chat, R.id.right_image);
        // The details screen is built from the intent the chat started.
        GroupDeailActivity details = Robolectric.buildActivity(GroupDeailActivity.class, OldScreens.started()).setup().get();
        assertEquals("81", details.getIntent().getStringExtra("id"));
        Harness.waitUntil(() -> text(details, R.id.tv_groupName).equals("水墨小组"));
        // Two members: the owner and user 1002.
        Harness.waitUntil(() -> text(details, R.id.tv_member_num).equals("全部群成员(2)"));
        assertEquals("群主:林晓", text(details, R.id.tv_group_host));
        assertEquals("每周交一幅小品", text(details, R.id.tv_groupContent));
        // Three items for two members; the extra item opens friend selection, as
        // friendsAreAddedToTheCircle shows.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.rv_members)).getAdapter().getItemCount());
    }

    @Test
    public void onlyTheOwnerSeesApproveAndDissolve() throws Exception {
        // For a member, the button offers leaving and the new-member row is hidden.
        GroupDeailActivity member = details(1002);
        assertEquals("退出群组", text(member, R.id.tv_logout));
        assertEquals(View.GONE, member.findViewById(R.id.rl_new_member).getVisibility());

        GroupDeailActivity owner = details(1001);
        // The owner's button text and request count appear after a further load, hence the waits.
        // The count is user 1003's pending request.
        Harness.waitUntil(() -> text(owner, R.id.tv_logout).equals("解散群组"));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.rl_new_member).getVisibility());
        Harness.waitUntil(() -> text(owner, R.id.new_member_number).equals("1"));
    }

    @Test
    public void theNameNoticeAndNicknameAreEdited() throws Exception {
        GroupDeailActivity details = details(1001);
        Harness.waitUntil(() -> text(details, R.id.tv_groupName).equals("水墨小组"));
        // The name row opens the edit screen in its name mode.
        tap(details, R.id.ll_groupName);
        EditGroupActivity edit = Harness.follow();
        assertEquals("圈子名称", text(edit, R.id.tv_title));
        Pages.type(edit, R.id.et_name, "水墨社");
        tap(edit, R.id.right_button);
        // The notice is confirmed and the looper idled so the edit screen finishes with its result
        // set.
        Pages.afterNotice("成功");
        Pages.confirm();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals("水墨社", server.store.find("groups", "id", 81).get("title").getAsString());
        // Passes the edit screen's result intent back to details with code 0. After that, details
        // shows the new name.
        shadowOf(details).receiveResult(edit.getIntent(), 0, shadowOf(edit).getResultIntent());
        assertEquals("水墨社", text(details, R.id.tv_groupName));

        tap(details, R.id.ll_group_notice);
        EditGroupActivity notice = Harness.follow();
        Pages.type(notice, R.id.et_notice, "每周两幅");
        tap(notice, R.id.right_button);
        Pages.afterNotice("成功");
        assertEquals("每周两幅", server.store.find("groups", "id", 81).get("content").getAsString());
        Pages.confirm();
        idle();
        // The notice result is passed back first, so details is up to date when the name editor
        // opens from it again.
        shadowOf(details).receiveResult(notice.getIntent(), 0, shadowOf(notice).getResultIntent());
        tap(details, R.id.ll_groupName);
        EditGroupActivity rename = Harness.follow();
        Pages.type(rename, R.id.et_name, "水墨画社");
        tap(rename, R.id.right_button);
        Pages.afterNotice("成功");
        assertEquals("水墨画社", server.store.find("groups", "id", 81).get("title").getAsString());
        assertEquals("the name edit keeps the new notice", "每周两幅", server.store.find("groups", "id", 81).get("content").getAsString());

        // The nickname row opens the same edit screen under another title.
        tap(details, R.id.ll_nike);
        EditGroupActivity nick = Harness.follow();
        assertEquals("我在本圈的昵称", text(nick, R.id.tv_title));
        Pages.type(nick, R.id.et_name, "晓晓");
        tap(nick, R.id.right_button);
        // Saving a nickname finishes the screen at once, with no notice to close.
        assertTrue(nick.isFinishing());
        shadowOf(details).receiveResult(nick.getIntent(), 0, shadowOf(nick).getResultIntent());
        assertEquals("晓晓", text(details, R.id.tv_nick));
        // A details screen built anew from the same intent still shows the nickname, so it
        // outlives the screen that set it.
        assertEquals("晓晓", text(Robolectric.buildActivity(GroupDeailActivity.class, details.getIntent()).setup().get(), R.id.tv_nick));
    }

    @Test
    public void theOwnerApprovesAJoinRequest() throws Exception {
        GroupDeailActivity details = details(1001);
        // The count shows user 1003's pending join request.
        Harness.waitUntil(() -> text(details, R.id.new_member_number).equals("1"));
        tap(details, R.id.rl_new_member);
        MemberApplyActivity requests = Harness.follow();
        View asks = row(rows(requests.getWindow().getDecorView(), R.id.rv_content, 1), "陈墨");
        // tv_share on a request row accepts it, which sets that user's group_users state to 1.
        tap(asks.findViewById(R.id.tv_share));
        Harness.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.find("group_users", "user", 1003).get("state").getAsInt());
        // With the only request handled, the no-data view shows.
        Harness.waitUntil(() -> requests.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void friendsAreAddedToTheCircle() throws Exception {
        GroupDeailActivity details = details(1001);
        RecyclerView members = details.findViewById(R.id.rv_members);
        // The adapter appears only after the members load. Three items are the two members and the
        // add tile.
        Harness.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 3);
        // Measuring and laying out by hand makes the layout manager create its child views, so
        // position 2, the add tile, can be found and tapped.
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        tap(members.getLayoutManager().findViewByPosition(2));
        SelectContactsActivity select = Harness.follow();
        ListView friends = (ListView) OldScreens.fragment(select, SelectContactListFragment.class, null, 0).getView();
        // Row 0 is the friend with id 1004, as the server check below shows. Clicking the row
        // selects that friend.
        assertEquals("吴桐", String.valueOf(((android.widget.TextView) friends.getAdapter().getView(0, null, friends)).getText()));
        friends.performItemClick(null, 0, 0);
        tap(select, R.id.right_button);
        Harness.waitUntil(() -> "添加联系人到群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(select.isFinishing());
        // Exactly one membership row for user 1004, so the friend was added once.
        assertEquals(1, server.store.findAll("group_users", "user", 1004).size());

        // Tells details that selection finished with result code 100, after which it reloads the
        // members to four items.
        shadowOf(details).receiveResult(new Intent(details, SelectContactsActivity.class).putExtra("id", "81"), 100, null);
        Harness.waitUntil(() -> members.getAdapter().getItemCount() == 4);
    }

    @Test
    public void theOwnerRemovesAMember() throws Exception {
        GroupDeailActivity details = details(1001);
        tap(details, R.id.ll_all_members);
        AllMembersActivity all = Harness.follow();
        RecyclerView list = rows(all.getWindow().getDecorView(), R.id.rv_content, 2);
        // Long-pressing a member row offers delete. After confirming, the list holds one row and
        // user 1002's membership is gone.
        row(list, "周岩").performLongClick();
        Pages.choose("删除");
        Pages.confirm();
        rows(all.getWindow().getDecorView(), R.id.rv_content, 1);
        assertNull(server.store.find("group_users", "user", 1002));
    }

    @Test
    public void aMemberLeavesAndTheOwnerDissolves() throws Exception {
        // Sends a message first, so the member has a conversation on the chat service for leaving
        // to remove.
        Chats.send(chat(1002), "先走一步");
        GroupDeailActivity member = details(1002);
        tap(member, R.id.tv_logout);
        Pages.confirm();
        Pages.afterNotice("退出群组成功");
        // Leaving removes the membership on the server and the circle's conversation on the chat
        // service.
        assertNull(server.store.find("group_users", "user", 1002));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(EM_ID));

        GroupDeailActivity owner = details(1001);
        Harness.waitUntil(() -> text(owner, R.id.tv_logout).equals("解散群组"));
        // For the owner the same button dissolves the circle, deleting its row in the groups
        // table.
        tap(owner, R.id.tv_logout);
        Pages.confirm();
        Pages.afterNotice("解散群组成功");
        assertNull(server.store.find("groups", "id", 81));
    }

    @Test
    public void aMutedCircleStaysMuted() throws Exception {
        GroupDeailActivity details = details(1002);
        // Starts unselected, since newDevice cleared the no-notify set.
        View mute = details.findViewById(R.id.iv_message_notify);
        assertFalse(mute.isSelected());
        // Muting adds the circle's chat-service id to the no-notify set in the chat options. A
        // newly opened details screen shows the switch still selected.
        tap(mute);
        assertTrue(EMChatManager.getInstance().getChatOptions().getReceiveNoNotifyGroup().contains(EM_ID));
        assertTrue(details(1002).findViewById(R.id.iv_message_notify).isSelected());
        // Tapping the first screen's switch again unmutes, as another new details screen shows.
        tap(mute);
        assertFalse(details(1002).findViewById(R.id.iv_message_notify).isSelected());
    }

    @Test
    public void theOwnerChangesThePicture() throws Exception {
        GroupDeailActivity details = details(1001);
        // The owner's picture tap runs the same pick and crop as creation. The upload then
        // replaces the stored groupimg with an uploads address.
        tap(details, R.id.iv_circle_pic);
        pickPicture(details);
        Harness.waitUntil(() -> server.store.find("groups", "id", 81).get("groupimg").getAsString().contains("/uploads/"));
    }
}
