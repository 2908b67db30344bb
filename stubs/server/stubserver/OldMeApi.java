// Stand-in for the app's server: the older me screens (profile, password, friends, artist applications, lists).
package stubserver;

import static stubserver.OldApi.answer;
import static stubserver.OldApi.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The older API's me endpoints in the envelope {status, msg}. The labels (identities, regions,
 * skills, colleges, proofs for an artist application) are the label_* tables; the profile is the
 * user's row. A friend request is a row of friend_requests {id, from, to, msg, state 0 pending / 1
 * accepted}; friendships are the rows of friends {user, friend}. Artist applications are kept in
 * artist_applications. Followings are those of art_follows (the followed user's fans are those who
 * follow), comments and collections those that the detail pages keep.
 */
class OldMeApi {

    private static final String[] KINDS = {"", "video", "photo", "article"};

    private final StubServer s;
    private final Store db;
    private final OldApi old;

    private OldMeApi(StubServer s) {
        this.s = s;
        db = s.store;
        old = new OldApi(s);
    }

    static void register(StubServer s) {
        OldMeApi api = new OldMeApi(s);
        for (String label : new String[]{"Identity", "Region", "Skill", "College", "ArtistCertify"}) {
            s.on("GET", "user/label/get" + label, req -> answer(0, s.store.table("label_" + label.toLowerCase())));
        }
        s.on("GET", "user/set/getBaseInfo", api::baseInfo);
        s.on("GET", "user/set/setBaseInfo", api::setBaseInfo);
        s.on("GET", "user/set/setPassword", api::setPassword);
        s.on("GET", "user/show/artistCertify", api::artistCertify);
        s.on("GET", "user/center/addFriendApply", api::addFriendApply);
        s.on("GET", "user/center/getFollow", req -> api.users(req, "userid", "follow"));
        s.on("GET", "user/center/getFan", req -> api.users(req, "follow", "userid"));
        s.on("GET", "user/center/getCollectSearch", api::collectSearch);
        s.on("GET", "user/center/getUserSubscriptionInfo", api::subscription);
        s.on("GET", "user/space/getUserNewAct", api::newActs);
        s.on("GET", "index/show/userCommentDynamic", api::dynamics);
    }

    // ---- profile and password

    private static final String[] PROFILE = {"username", "sex", "birthday", "sign", "about", "email", "phone", "qq",
            "skill", "college", "identity", "region"};

    private JsonObject baseInfo(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        JsonObject info = new JsonObject();
        for (String field : PROFILE) {
            if (user.has(field)) {
                info.add(field, user.get(field));
            }
        }
        JsonArray msg = new JsonArray();
        msg.add(info);
        return answer(0, msg);
    }

    /** Stores the profile: a name, a sex of 0 to 2, an empty or past birthday, a phone no other account has. */
    private JsonObject setBaseInfo(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        String birthday = req.get("birthday", "");
        String phone = req.get("phone", "");
        JsonObject other = phone.isEmpty() ? null : db.find("users", "phone", phone);
        if (req.get("username", "").trim().isEmpty() || req.getInt("sex", 0) < 0 || req.getInt("sex", 0) > 2) {
            return answer(2, "昵称不能为空");
        }
        if (!birthday.isEmpty() && (!birthday.matches("\\d{4}-\\d{2}-\\d{2}") || LocalDate.parse(birthday).isAfter(LocalDate.now()))) {
            return answer(2, "生日不正确");
        }
        if (other != null && other != user) {
            return answer(4, "该手机号已经注册");
        }
        for (String field : PROFILE) {
            String value = req.get(field);
            if (value != null && field.matches("sex|skill|college|identity|region")) {
                user.addProperty(field, Integer.parseInt(value));
            } else if (value != null) {
                user.addProperty(field, field.equals("username") ? value.trim() : value);
            }
        }
        return answer(0, "保存成功");
    }

    private JsonObject setPassword(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        if (!user.has("password") || !user.get("password").getAsString().equals(req.get("oldPassword"))) {
            return answer(2, "当前密码不正确");
        }
        if (req.get("newPassword", "").length() < 6) {
            return answer(2, "新密码至少6位");
        }
        user.addProperty("password", req.get("newPassword"));
        return answer(0, "修改密码成功");
    }

    // ---- artist application and friend requests

    /**
     * An application to be an artist: a name, a skill and a proof of the labels; the proof's file is
     * needed unless the proof is the last label (manual review). One pending application a user.
     */
    private JsonObject artistCertify(StubServer.Req req) {
        JsonObject user = db.find("users", "openid", req.get("openid", "-1"));
        if (user == null) {
            return answer(1, "请先登录");
        }
        JsonArray proofs = db.table("label_artistcertify");
        JsonObject proof = db.find("label_artistcertify", "id", req.getInt("type", -1));
        String content = req.get("content", "null");
        if (req.get("username", "").trim().isEmpty() || proof == null || db.find("label_skill", "id", req.getInt("skill", -1)) == null) {
            return answer(2, "申请信息不完整");
        }
        if (content.equals("null") && !proof.equals(proofs.get(proofs.size() - 1))) {
            return answer(2, "请上传相应文件");
        }
        for (JsonElement row : db.findAll("artist_applications", "user", user.get("id").getAsInt())) {
            if (row.getAsJsonObject().get("state").getAsInt() == 0) {
                return answer(4, "已经提交过申请，请等待审核");
            }
        }
        JsonObject application = new JsonObject();
        application.addProperty("id", db.nextId("artist_applications"));
        application.add("user", user.get("id"));
        application.addProperty("username", req.get("username").trim());
        application.addProperty("skill", req.getInt("skill", -1));
        application.add("type", proof.get("id"));
        application.addProperty("content", content.equals("null") ? "" : content);
        application.addProperty("state", 0);
        db.table("artist_applications").add(application);
        return answer(0, "申请已提交");
    }

    private JsonObject addFriendApply(StubServer.Req req) throws Exception {
        JsonObject user = db.loggedIn(req);
        int from = user.get("id").getAsInt();
        int to = req.getInt("friendId", -1);
        if (db.find("users", "id", to) == null || to == from) {
            return answer(2, "用户不存在");
        }
        if (db.find("friends", "user", from, "friend", to) != null) {
            return answer(4, "你们已经是好友了");
        }
        for (JsonElement row : db.findAll("friend_requests", "from", from)) {
            JsonObject request = row.getAsJsonObject();
            if (request.get("to").getAsInt() == to && request.get("state").getAsInt() == 0) {
                return answer(3, "已经发送过好友请求");
            }
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", db.nextId("friend_requests"));
        request.addProperty("from", from);
        request.addProperty("to", to);
        request.addProperty("msg", req.get("msg", ""));
        request.addProperty("state", 0);
        db.table("friend_requests").add(request);
        return answer(0, "好友请求已发送");
    }

    // ---- lists

    /** The caller's followings (their art_follows rows' follow) or fans (the rows that follow them). */
    private JsonObject users(StubServer.Req req, String mine, String theirs) throws Exception {
        JsonObject user = db.loggedIn(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.findAll("art_follows", mine, user.get("id").getAsInt())) {
            JsonObject other = db.find("users", "id", row.getAsJsonObject().get(theirs).getAsInt());
            if (other != null) {
                list.add(UserApi.publicRecord(other));
            }
        }
        return answer(0, page(list, req.getInt("pageNum", 1)));
    }

    /** The collections of a type whose title holds the search words. */
    private JsonObject collectSearch(StubServer.Req req) throws Exception {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = MeApi.collects(s, db.loggedIn(req), req.getInt("type", 0));
        if (all == null) {
            return answer(2, "类型不正确");
        }
        for (JsonObject work : all) {
            if (work.get("title").getAsString().contains(req.get("search", "").trim())) {
                found.add(work);
            }
        }
        return answer(0, page(found, req.getInt("pageNum", 1)));
    }

    /** A collected news item as the news lists show it (cid, title, img, obaddtime, praise, comment). */
    static JsonObject collectedNews(StubServer s, JsonObject info) {
        for (JsonObject item : new OldApi(s).news(0, false)) {
            if (item.get("id").getAsInt() == info.get("id").getAsInt()) {
                item.add("cid", item.get("id"));
                item.add("img", item.get("photo3"));
                item.add("obaddtime", item.get("addtime"));
                return item;
            }
        }
        return null;
    }

    /**
     * What a user's subscription brings: 1 the artists by their fans, 2 the week's most viewed
     * artworks, 3 the most read news, 4 the exhibitions not yet over (soonest first).
     */
    private JsonObject subscription(StubServer.Req req) throws Exception {
        db.loggedIn(req);
        switch (req.getInt("type", 0)) {
            case 1:
                List<JsonObject> artists = old.artists("");
                artists.sort(Comparator.comparing((JsonObject a) -> a.get("followed").getAsInt()).reversed());
                return answer(0, page(artists, 1));
            case 2:
                return old.ranking(req, 7);
            case 3:
                return answer(0, page(old.news(0, true), 1));
            case 4:
                List<JsonObject> shows = new ArrayList<>();
                for (JsonObject show : OldApi.rows(db.table("art_exhibitions"))) {
                    if (!LocalDate.parse(show.get("e_date").getAsString()).isBefore(LocalDate.now())) {
                        shows.add(show);
                    }
                }
                shows.sort(Comparator.comparing((JsonObject e) -> e.get("s_date").getAsString()));
                return answer(0, page(shows, 1));
            default:
                return answer(2, "类型不正确");
        }
    }

    /** The user's comments, newest first, each with what it is on (type_t 1 video, 2 artwork, 3 article, 9 news). */
    private JsonObject newActs(StubServer.Req req) {
        JsonObject user = db.find("users", "id", req.getInt("userId", -1));
        if (user == null) {
            return answer(1, "请先登录");
        }
        List<JsonObject> acts = new ArrayList<>();
        for (JsonElement row : db.findAll("art_comments", "from_userid", user.get("id").getAsInt())) {
            JsonObject comment = row.getAsJsonObject();
            String kind = comment.get("kind").getAsString();
            int type = kind.equals("information") ? 9 : List.of(KINDS).indexOf(kind);
            JsonObject work = db.find(kind.equals("information") ? "art_informations" : "art_" + kind + "s", "id", comment.get("objectid").getAsInt());
            if (type > 0 && work != null) {
                JsonObject act = new JsonObject();
                act.add("username", user.get("username"));
                act.add("objectTitle", work.get(kind.equals("photo") ? "name" : "title"));
                act.add("addtime", comment.get("addtime"));
                act.add("content", comment.get("content"));
                act.add("from_userid", user.get("id"));
                act.addProperty("to_userid", work.has("userid") ? work.get("userid").getAsInt() : 0);
                act.addProperty("type_t", type);
                act.add("objectid", work.get("id"));
                acts.add(act);
            }
        }
        acts.sort(Comparator.comparing((JsonObject a) -> a.get("addtime").getAsString()).reversed());
        return answer(0, page(acts, req.getInt("pageNum", 1)));
    }

    /** What others did to the caller's works (comments, newest first, then collections) and who follows the caller. */
    private JsonObject dynamics(StubServer.Req req) {
        JsonObject user = db.find("users", "openid", req.get("openid", "-1"));
        if (user == null) {
            return answer(1, "请先登录");
        }
        int me = user.get("id").getAsInt();
        List<JsonObject> comments = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        for (String kind : new String[]{"photo", "article", "video"}) {
            for (JsonElement row : db.findAll("art_" + kind + "s", "userid", me)) {
                JsonObject work = row.getAsJsonObject();
                String title = work.get(kind.equals("photo") ? "name" : "title").getAsString();
                for (JsonElement c : db.findAll("art_comments", "objectid", work.get("id").getAsInt())) {
                    JsonObject comment = c.getAsJsonObject();
                    if (kind.equals(comment.get("kind").getAsString()) && comment.get("from_userid").getAsInt() != me) {
                        comments.add(dynamic(comment.get("from_userid").getAsInt(), "comment", kind, title, work, comment));
                    }
                }
                for (JsonElement a : db.findAll("art_actions", "objectid", work.get("id").getAsInt())) {
                    JsonObject action = a.getAsJsonObject();
                    if (kind.equals(action.get("kind").getAsString()) && action.get("type").getAsInt() == 2 && action.get("userid").getAsInt() != me) {
                        others.add(dynamic(action.get("userid").getAsInt(), "collect", kind, title, work, null));
                    }
                }
            }
        }
        for (JsonElement row : db.findAll("art_follows", "follow", me)) {
            others.add(dynamic(row.getAsJsonObject().get("userid").getAsInt(), "follow", "user", "", user, null));
        }
        comments.sort(Comparator.comparing((JsonObject d) -> d.get("addtime").getAsString()).reversed());
        comments.addAll(others);
        return answer(0, page(comments, req.getInt("pageNum", 1)));
    }

    private JsonObject dynamic(int from, String action, String type, String title, JsonObject object, JsonObject comment) {
        JsonObject sender = db.find("users", "id", from);
        JsonObject item = new JsonObject();
        item.addProperty("from_userid", from);
        item.add("from_username", sender == null ? null : sender.get("username"));
        item.addProperty("action_type", action);
        item.addProperty("type", type);
        item.addProperty("title", title);
        item.add("objectid", object.get("id"));
        item.add("content", comment == null ? null : comment.get("content"));
        item.addProperty("addtime", comment == null ? "" : comment.get("addtime").getAsString());
        return item;
    }
}
