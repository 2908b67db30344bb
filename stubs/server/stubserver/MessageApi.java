// Stand-in for the app's server: the older messages screens' friends, letters and circles.
package stubserver;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Friends: requests in "friend_requests" {id, from, to, msg, state 0 pending / 1 accepted}, an
 * accepted one makes a row of "friends" {user, friend} each way. Letters in "letters" {id, type 1
 * station / 2 private, from_userid (0 = the administrator), to_userid, content, addtime}. Circles in
 * "groups" {id, easemob_id (its chat group), title, content, groupimg, owner}, their people in
 * "group_users" {group, user, state 0 asks to join / 1 member} (their pictures are uploaded through
 * PublishApi); each change of a circle's members is told to the chat service, whose group's members
 * are the circle's (chat names are user ids). Answers {status, msg}: 0 done, 1 not logged in, 2 no such thing or not allowed, 3
 * refused.
 */
class MessageApi {

    private static final int PAGE_SIZE = 10;

    private final Store db;

    private MessageApi(StubServer s) {
        this.db = s.store;
    }

    static void register(StubServer s) {
        MessageApi api = new MessageApi(s);
        // Friends.
        s.on("GET", "user/center/getFriendApplyList", api::friendRequests);
        s.on("GET", "user/center/addFriend", api::acceptFriend);
        s.on("GET", "user/center/userFriendList", api::friends);
        // Letters.
        s.on("GET", "user/center/getMessage", req -> api.letters(req, ""));
        s.on("GET", "user/center/findMessage", req -> api.letters(req, req.get("search", "")));
        s.on("GET", "user/center/deleteMessage", api::deleteLetter);
        s.on("GET", "user/center/sendMessage", api::sendLetter);
        // Circles.
        s.on("GET", "user/space/getJoinGroup", req -> answer(0, api.circlesOf(req.getInt("userId", -1))));
        s.on("GET", "user/space/getUserGroup", req -> answer(0, api.db.findAll("groups", "owner", req.getInt("userId", -1))));
        s.on("GET", "user/space/getGroup", api::circle);
        s.on("GET", "user/group/getGroupId", api::circleId);
        s.on("GET", "user/group/getGroupUser", api::members);
        s.on("GET", "user/group/getJoinGroupUser", api::joinRequests);
        s.on("GET", "user/group/addGroupUser", api::approve);
        s.on("GET", "user/center/addFriendToGroup", api::addFriendToCircle);
        s.on("GET", "user/group/deleteGroupUser", api::removeMember);
        s.on("GET", "user/group/getOutGroup", api::leave);
        s.on("GET", "user/group/deleteGroup", api::dissolve);
        s.on("GET", "user/group/addGroup", api::create);
        s.on("GET", "user/group/setGroup", api::edit);
        s.on("GET", "user/group/updateGroup", api::setPicture);
        s.store.afterReset(() -> {
            for (JsonElement circle : api.db.table("groups")) {
                api.tellChat(circle.getAsJsonObject());
            }
        });
    }

    // ---- friends

    private JsonObject friendRequests(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonArray list = new JsonArray();
        for (JsonElement row : db.findAll("friend_requests", "to", id(user))) {
            JsonObject request = row.getAsJsonObject();
            if (request.get("state").getAsInt() == 0) {
                list.add(person(request.get("from").getAsInt(), "userid"));
            }
        }
        return answer(0, list);
    }

    /** The caller accepts friendId's pending request: they are friends both ways. */
    private JsonObject acceptFriend(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        int from = req.getInt("friendId", -1);
        for (JsonElement row : db.findAll("friend_requests", "to", id(user))) {
            JsonObject request = row.getAsJsonObject();
            if (request.get("from").getAsInt() == from && request.get("state").getAsInt() == 0) {
                request.addProperty("state", 1);
                befriend(id(user), from);
                befriend(from, id(user));
                return answer(0, "添加好友成功");
            }
        }
        return answer(2, "没有该好友申请");
    }

    private void befriend(int user, int friend) {
        if (!isFriend(user, friend)) {
            JsonObject row = new JsonObject();
            row.addProperty("user", user);
            row.addProperty("friend", friend);
            db.table("friends").add(row);
        }
    }

    private boolean isFriend(int user, int friend) {
        return db.find("friends", "user", user, "friend", friend) != null;
    }

    private JsonObject friends(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonArray list = new JsonArray();
        for (JsonElement row : db.findAll("friends", "user", id(user))) {
            list.add(person(row.getAsJsonObject().get("friend").getAsInt(), "userid"));
        }
        return answer(0, list);
    }

    // ---- letters

    /** The caller's letters of the type (received, and for private ones sent too), newest first, whose text holds search. */
    private JsonObject letters(StubServer.Req req, String search) throws Exception {
        JsonObject user = db.loggedIn(req);
        int type = req.getInt("type", 1);
        JsonArray list = new JsonArray();
        JsonArray table = db.table("letters");
        for (int i = table.size() - 1; i >= 0; i--) {
            JsonObject letter = table.get(i).getAsJsonObject();
            boolean mine = letter.get("to_userid").getAsInt() == id(user)
                    || type == 2 && letter.get("from_userid").getAsInt() == id(user);
            if (letter.get("type").getAsInt() == type && mine && letter.get("content").getAsString().contains(search)) {
                list.add(letter(letter));
            }
        }
        int pageNum = req.getInt("pageNum", 1);
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < pageNum * PAGE_SIZE; i++) {
            page.add(list.get(i));
        }
        return answer(0, page);
    }

    private JsonObject letter(JsonObject letter) {
        JsonObject item = letter.deepCopy();
        JsonObject from = db.find("users", "id", letter.get("from_userid").getAsInt());
        JsonObject to = db.find("users", "id", letter.get("to_userid").getAsInt());
        item.addProperty("from_useridUserName", from == null ? "admin" : from.get("username").getAsString());
        item.addProperty("from_useridFace", from == null ? "" : from.get("face").getAsString());
        item.addProperty("to_useridUserName", to == null ? "" : to.get("username").getAsString());
        return item;
    }

    private JsonObject deleteLetter(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonObject letter = db.find("letters", "id", req.getInt("messageId", -1));
        if (letter == null || letter.get("type").getAsInt() != req.getInt("type", 0)
                || letter.get("to_userid").getAsInt() != id(user) && letter.get("from_userid").getAsInt() != id(user)) {
            return answer(2, "没有这条消息");
        }
        db.table("letters").remove(letter);
        return answer(0, "删除成功");
    }

    private JsonObject sendLetter(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        String content = req.get("content", "").trim();
        if (db.find("users", "id", req.getInt("toUserId", -1)) == null) {
            return answer(2, "用户不存在");
        }
        if (content.isEmpty()) {
            return answer(3, "私信内容不能为空");
        }
        JsonObject letter = new JsonObject();
        letter.addProperty("id", db.nextId("letters"));
        letter.addProperty("type", 2);
        letter.add("from_userid", user.get("id"));
        letter.addProperty("to_userid", req.getInt("toUserId", -1));
        letter.addProperty("content", content);
        letter.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        db.table("letters").add(letter);
        return answer(0, "发送成功");
    }

    // ---- circles

    /** The circles the user is a member of. */
    private JsonArray circlesOf(int user) {
        JsonArray list = new JsonArray();
        for (JsonElement row : db.findAll("group_users", "user", user)) {
            JsonObject circle = db.find("groups", "id", row.getAsJsonObject().get("group").getAsInt());
            if (row.getAsJsonObject().get("state").getAsInt() == 1 && circle != null) {
                list.add(circle);
            }
        }
        return list;
    }

    private JsonObject circle(StubServer.Req req) {
        JsonObject circle = db.find("groups", "id", req.getInt("groupId", -1));
        JsonArray msg = new JsonArray();
        if (circle != null) {
            msg.add(circle);
        }
        return answer(circle == null ? 2 : 0, msg);
    }

    private JsonObject circleId(StubServer.Req req) throws Exception {
        db.loggedIn(req);
        JsonObject circle = db.find("groups", "easemob_id", req.get("easemob_id"));
        return circle == null ? answer(2, "圈子不存在") : answer(0, circle.get("id"));
    }

    /** The row of the user in the circle, of the state (-1: any), or null. */
    private JsonObject membership(int circle, int user, int state) {
        for (JsonElement row : db.findAll("group_users", "group", circle)) {
            JsonObject member = row.getAsJsonObject();
            if (member.get("user").getAsInt() == user && (state < 0 || member.get("state").getAsInt() == state)) {
                return member;
            }
        }
        return null;
    }

    private JsonObject members(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonObject circle = db.find("groups", "id", req.getInt("groupId", -1));
        if (circle == null || membership(circle.get("id").getAsInt(), id(user), 1) == null) {
            return answer(2, "你不是该圈子的成员");
        }
        JsonArray list = new JsonArray();
        list.add(person(circle.get("owner").getAsInt(), "id"));
        for (JsonElement row : db.findAll("group_users", "group", circle.get("id").getAsInt())) {
            int member = row.getAsJsonObject().get("user").getAsInt();
            if (row.getAsJsonObject().get("state").getAsInt() == 1 && member != circle.get("owner").getAsInt()) {
                list.add(person(member, "id"));
            }
        }
        return answer(0, list);
    }

    /** The circle of the request's groupId, when the caller owns it; else null. */
    private JsonObject owned(StubServer.Req req, String key) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonObject circle = db.find("groups", "id", req.getInt(key, -1));
        return circle != null && circle.get("owner").getAsInt() == id(user) ? circle : null;
    }

    private JsonObject joinRequests(StubServer.Req req) throws Exception {
        JsonObject circle = owned(req, "groupId");
        if (circle == null) {
            return answer(2, "只有群主可以查看");
        }
        JsonArray list = new JsonArray();
        for (JsonElement row : db.findAll("group_users", "group", circle.get("id").getAsInt())) {
            if (row.getAsJsonObject().get("state").getAsInt() == 0) {
                JsonObject person = person(row.getAsJsonObject().get("user").getAsInt(), "userid");
                person.add("groupid", circle.get("id"));
                list.add(person);
            }
        }
        return answer(0, list);
    }

    private JsonObject approve(StubServer.Req req) throws Exception {
        JsonObject circle = owned(req, "groupId");
        JsonObject asks = circle == null ? null : membership(circle.get("id").getAsInt(), req.getInt("groupUserId", -1), 0);
        if (asks == null) {
            return answer(2, "没有该申请");
        }
        asks.addProperty("state", 1);
        tellChat(circle);
        return answer(0, "添加成功");
    }

    /** A member adds a friend: status 1 when the friend is a member already. */
    private JsonObject addFriendToCircle(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        int circle = req.getInt("groupId", -1);
        int friend = req.getInt("friendId", -1);
        if (membership(circle, id(user), 1) == null || !isFriend(id(user), friend)) {
            return answer(2, "不能添加");
        }
        JsonObject row = membership(circle, friend, -1);
        if (row != null && row.get("state").getAsInt() == 1) {
            return answer(1, "已经是圈子成员");
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("group", circle);
            row.addProperty("user", friend);
            db.table("group_users").add(row);
        }
        row.addProperty("state", 1);
        tellChat(db.find("groups", "id", circle));
        return answer(0, "添加成功");
    }

    private JsonObject removeMember(StubServer.Req req) throws Exception {
        JsonObject circle = owned(req, "groupId");
        int member = req.getInt("groupUserId", -1);
        JsonObject row = circle == null || member == circle.get("owner").getAsInt() ? null : membership(circle.get("id").getAsInt(), member, 1);
        if (row == null) {
            return answer(2, "不能删除该成员");
        }
        db.table("group_users").remove(row);
        tellChat(circle);
        return answer(0, "删除成功");
    }

    private JsonObject leave(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonObject circle = db.find("groups", "id", req.getInt("groupId", -1));
        JsonObject row = circle == null ? null : membership(circle.get("id").getAsInt(), id(user), 1);
        if (row == null || circle.get("owner").getAsInt() == id(user)) {
            return answer(2, row == null ? "你不是该圈子的成员" : "群主不能退出圈子");
        }
        db.table("group_users").remove(row);
        tellChat(circle);
        return answer(0, "退出成功");
    }

    private JsonObject dissolve(StubServer.Req req) throws Exception {
        JsonObject circle = owned(req, "groupId");
        if (circle == null) {
            return answer(2, "只有群主可以解散圈子");
        }
        for (JsonElement row : db.findAll("group_users", "group", circle.get("id").getAsInt())) {
            db.table("group_users").remove(row);
        }
        db.table("groups").remove(circle);
        tellChat(circle);
        return answer(0, "解散成功");
    }

    /** A new circle (a title of 1 to 8 characters) owned by the caller, who is its first member: msg = its id. */
    private JsonObject create(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        String title = req.get("title", "").trim();
        if (title.isEmpty() || title.length() > 8) {
            return answer(3, "圈子名称为1到8个字");
        }
        int id = db.nextId("groups");
        JsonObject circle = new JsonObject();
        circle.addProperty("id", id);
        circle.addProperty("easemob_id", String.valueOf(1480000000000L + id));
        circle.addProperty("title", title);
        circle.addProperty("content", req.get("content", ""));
        circle.addProperty("groupimg", req.get("groupImg", ""));
        circle.add("owner", user.get("id"));
        db.table("groups").add(circle);
        JsonObject row = new JsonObject();
        row.addProperty("group", id);
        row.add("user", user.get("id"));
        row.addProperty("state", 1);
        db.table("group_users").add(row);
        tellChat(circle);
        return answer(0, circle.get("id"));
    }

    private JsonObject edit(StubServer.Req req) throws Exception {
        JsonObject circle = owned(req, "groupId");
        String title = req.get("title", "").trim();
        if (circle == null) {
            return answer(2, "只有群主可以修改");
        }
        if (title.isEmpty() || title.length() > 8) {
            return answer(3, "圈子名称为1到8个字");
        }
        circle.addProperty("title", title);
        circle.addProperty("content", req.get("content", ""));
        return answer(0, circle.get("id"));
    }

    private JsonObject setPicture(StubServer.Req req) throws Exception {
        JsonObject circle = owned(req, "id");
        if (circle == null || req.get("groupImg", "").isEmpty()) {
            return answer(2, "更换头像失败");
        }
        circle.addProperty("groupimg", req.get("groupImg"));
        return answer(0, "更换成功");
    }

    /** Sets the members of the circle's chat group to the circle's members (none once it is dissolved). */
    private void tellChat(JsonObject circle) {
        List<String> names = new ArrayList<>();
        for (JsonElement row : db.findAll("group_users", "group", circle.get("id").getAsInt())) {
            if (row.getAsJsonObject().get("state").getAsInt() == 1) {
                names.add(row.getAsJsonObject().get("user").getAsString());
            }
        }
        EMGroupManager.getInstance().setMembers(circle.get("easemob_id").getAsString(), names);
    }

    // ---- answers

    private static int id(JsonObject user) {
        return user.get("id").getAsInt();
    }

    /** The user's name and face, with the id under the key. */
    private JsonObject person(int userId, String key) {
        JsonObject user = db.find("users", "id", userId);
        JsonObject person = new JsonObject();
        person.addProperty(key, userId);
        person.add("username", user == null ? null : user.get("username"));
        person.add("face", user == null ? null : user.get("face"));
        return person;
    }

    private static JsonObject answer(int status, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        return result;
    }

    private static JsonObject answer(int status, JsonElement msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.add("msg", msg);
        return result;
    }
}
