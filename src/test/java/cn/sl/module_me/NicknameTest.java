/*
 * Drives the change-nickname screen opened from the profile and checks the stub's user rows and
 * requests. A free first change and a 6-coin later change both go through a confirm dialog tagged
 * changeDialog. A change the balance cannot cover leads to the top-up screen and sends no change
 * request. Length rules are checked too. Tests alter the stub's user row before or during a flow
 * to set the case, and a finished screen's result is handed back to the profile by hand.
 */
package cn.sl.module_me;

import static cn.calrevan.artclient.Harness.tap;
import static cn.sl.module_me.Screens.confirm;
import static cn.sl.module_me.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import cn.calrevan.artclient.Harness;
import cn.sl.lib_base.eventBus.BusProvider;
import cn.sl.module_account.activity.AccountChargeActivity;
import cn.sl.module_me.activity.ChangeNickNameActivity;
import cn.sl.module_me.activity.UserBasicInfoActivity;

import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The nickname: 2 to 8 characters, the first change free, later ones 6 coins or a top-up. */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    private StubServer server;
    /**
     * Set by open so that a test can pass the change screen's result back to the profile.
     */
    private UserBasicInfoActivity profile;

    @Before
    public void setUp() throws Exception {
        server = Harness.boot();
    }

    /**
     * Waiting for a non-empty nickname makes sure the profile has loaded before its nickname row
     * is tapped.
     */
    private ChangeNickNameActivity open(int userId) throws Exception {
        Harness.logIn(userId);
        profile = Screens.fromMineTab(R.id.id_layout_user_info);
        Harness.waitUntil(() -> !text(profile, R.id.nickNameTV).isEmpty());
        tap(profile, R.id.nickNameLayout);
        return Harness.follow();
    }

    private static void commit(ChangeNickNameActivity nick, String name) {
        ((TextView) nick.findViewById(R.id.inputET)).setText(name);
        tap(nick, R.id.commitIV);
    }

    /**
     * Tests write to this row to change what the server reports, for example marking a name as
     * already changed.
     */
    private JsonObject user(int id) {
        return server.store.find("users", "id", id);
    }

    /**
     * Reads from inside the dialog fragment's own view; this throws if no dialog is shown under
     * that tag.
     */
    private String dialogText(ChangeNickNameActivity nick, int id) {
        return ((TextView) nick.getSupportFragmentManager().findFragmentByTag("changeDialog").getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstChangeIsFree() throws Exception {
        ChangeNickNameActivity nick = open(1001);
        assertEquals("林晓", text(nick, R.id.inputET));
        // The unchanged name leaves the commit button unclickable.
        assertFalse(nick.findViewById(R.id.commitIV).isClickable());
        commit(nick, "小林");
        assertEquals("你是首次修改昵称，本次修改昵称免费", dialogText(nick, R.id.dialogContentTV));
        confirm(nick, "changeDialog");
        Harness.waitUntil(nick::isFinishing);
        assertEquals("小林", user(1001).get("username").getAsString());
        // The coin count stays at 120 because the first change is free.
        assertEquals(120, user(1001).get("coins").getAsInt());

        // Robolectric does not route the result between these separately driven activities, so it
        // is delivered to the profile directly.
        shadowOf(profile).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        Harness.waitUntil(() -> text(profile, R.id.nickNameTV).equals("小林"));
    }

    @Test
    public void aLaterChangeCostsSixCoins() throws Exception {
        // named = 1 makes the stub treat this user as having changed the name before.
        user(1001).addProperty("named", 1);
        ChangeNickNameActivity nick = open(1001);
        commit(nick, "小林");
        assertEquals("本次修改需要花费6艺币", dialogText(nick, R.id.dialogContentTV));
        confirm(nick, "changeDialog");
        Harness.waitUntil(nick::isFinishing);
        // 120 coins less the 6-coin fee leaves 114.
        assertEquals(114, user(1001).get("coins").getAsInt());
        // The second consume record for the user is the fee, labelled 修改昵称.
        assertEquals("修改昵称", server.store.findAll("consumes", "user", 1001).get(1).getAsJsonObject().get("usage").getAsString());
    }

    @Test
    public void aPaidChangeWithTooFewCoinsGoesToTopUpAndChangesNothing() throws Exception {
        // User 1002 cannot cover the fee, so the dialog offers a top-up instead of a confirm.
        ChangeNickNameActivity nick = open(1002);
        commit(nick, "周二");
        assertEquals("前往充值", dialogText(nick, R.id.dialogConfirmTV));
        confirm(nick, "changeDialog");
        assertEquals(AccountChargeActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
        // No change request was sent, and the stub's name is still the old one.
        assertFalse(server.requests.contains("POST /me"));
        assertEquals("周岩", user(1002).get("username").getAsString());

        // topped up meanwhile: the balance is read again and the change goes through
        user(1002).addProperty("coins", 10);
        // Both coin fields are raised to 10, enough for the 6-coin fee.
        user(1002).addProperty("coin_common", 10);
        // Counting the profile fetches first lets the wait below detect a new fetch rather than an
        // earlier one.
        int asked = Collections.frequency(server.requests, "GET /user/space/getUserInfo");
        BusProvider.postSimpleEvent(12293);
        Harness.waitUntil(() -> Collections.frequency(server.requests, "GET /user/space/getUserInfo") > asked);
        // The pause and the idle main looper let the fetched balance reach the screen before the
        // next commit.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        commit(nick, "周二");
        confirm(nick, "changeDialog");
        Harness.waitUntil(nick::isFinishing);
        // 10 coins less the 6-coin fee leaves 4.
        assertEquals(4, user(1002).get("coins").getAsInt());
    }

    @Test
    public void aNicknameOutsideTwoToEightCharactersIsRefused() throws Exception {
        ChangeNickNameActivity nick = open(1001);
        // A single character is refused by toast alone, and no dialog is shown.
        commit(nick, "林");
        assertTrue(ShadowToast.showedToast("昵称长度不能小于2个字符"));
        assertNull(nick.getSupportFragmentManager().findFragmentByTag("changeDialog"));
        // the field takes eight characters at most
        ((TextView) nick.findViewById(R.id.inputET)).setText("一二三四五六七八九");
        // Nine characters are typed, and the field keeps the first eight.
        assertEquals("一二三四五六七八", text(nick, R.id.inputET));
        assertEquals("林晓", user(1001).get("username").getAsString());
    }
}
