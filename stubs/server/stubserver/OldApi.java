// Stand-in for the app's server: the older screens' accounts, home, customized channel and discover lists.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The older API's log-in, registration and password reset (the users of the newer log-in; SMS codes
 * as AccountApi keeps them), and the lists of the older home, discover and customized screens, in
 * the envelope {status, msg}. Customized products live in art_customized (tag = their tab in
 * custom_tags), their comments in art_comments and collections in art_actions (kind "customized").
 * Pages hold ten rows.
 */
class OldApi {

    private static final int PAGE_SIZE = 10;
    private static final String REGEX_EMAIL = "^[A-Za-z0-9\\u4e00-\\u9fa5._+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
    private static final String[] KINDS = {"", "video", "photo", "article"};

    private final Store db;

    OldApi(StubServer s) {
        this.db = s.store;
    }

    static void register(StubServer s) {
        OldApi api = new OldApi(s);
        DetailApi detail = new DetailApi(s);
        // Accounts.
        s.on("GET", "user/account/login", api::logIn);
        s.on("GET", "user/third/AppThirdLogin", api::thirdLogIn);
        s.on("GET", "user/label/getOccupation", req -> answer(0, s.store.table("occupations")));
        s.on("GET", "user/account/getRegisterCode", req -> api.sendCode(req.get("phone"), false));
        s.on("GET", "user/account/getCode", req -> api.sendCode(req.get("phone"), true));
        s.on("GET", "user/account/register", api::register);
        s.on("GET", "user/account/resetPassword", api::resetPassword);
        // Customized products.
        s.on("GET", "index/show/typeTag", req -> answer(0, s.store.table("custom_tags")));
        s.on("GET", "index/show/hotRecommend", req -> answer(0, page(api.products("recommend", true), req.getInt("pageNum", 1))));
        s.on("GET", "index/show/tagList", req -> answer(0, page(api.products("tag", req.getInt("id", -1)), req.getInt("pageNum", 1))));
        s.on("GET", "index/show/customizedDetails", api::product);
        s.on("GET", "index/show/getCustomizedCommentList", req -> api.productComments(req.getInt("id", 0)));
        s.on("GET", "user/action/userCustomizedComment", req -> detail.comment("customized", req, req.getInt("id", 0)));
        s.on("GET", "user/action/deleteCustomizedComment", req -> detail.deleteComment("customized", req, req.getInt("articleId", 0)));
        s.on("GET", "user/action/userActionToCustomized", req -> api.collect(req, true));
        s.on("GET", "user/action/removeCustomizedAction", req -> api.collect(req, false));
        // Home and discover.
        s.on("GET", "index/show/getPhotoSlide", req -> answer(0, s.store.table("art_banners")));
        s.on("GET", "index/show/featured", api::featured);
        s.on("GET", "index/show/dayList", req -> api.ranking(req, 1));
        s.on("GET", "index/show/weekList", req -> api.ranking(req, 7));
        s.on("GET", "index/show/monthList", req -> api.ranking(req, 30));
        s.on("GET", "index/show/homeFollow", api::followed);
        s.on("GET", "index/show/articleColumn", req -> answer(0, page(api.works("article", null), req.getInt("pageNum", 1))));
        s.on("GET", "user/show/showArtistVideo", req -> answer(0, page(api.works("video", null), req.getInt("pageNum", 1))));
        s.on("GET", "user/show/photoColumnShow", api::photoColumn);
        s.on("GET", "index/show/recommendedArtist", req -> answer(0, page(api.artists(""), req.getInt("pageNum", 1))));
        s.on("GET", "index/show/globalSearchOne", req -> answer(0, page(api.artists(req.get("content", "")), req.getInt("pageNum", 1))));
        s.on("GET", "user/show/getAppHotInformation", req -> answer(0, page(api.news(0, true), req.getInt("pageNum", 1))));
        s.on("GET", "user/show/informationAboutList", req -> answer(0, page(api.news(req.getInt("type", 0), false), req.getInt("id", 1))));
        s.on("GET", "user/show/getSubjectShow", req -> answer(0, page(rows(s.store.table("art_specials")), req.getInt("id", 1))));
        s.on("GET", "user/show/exhibitIndexShow", req -> answer(0, page(rows(s.store.table("art_exhibitions")), req.getInt("page", 1))));
        s.on("GET", "user/show/exhibitInfoShow", api::exhibition);
    }

    // ---- accounts

    /** Log-in with a phone number or e-mail address and the password: {userId, openid, token}. */
    private JsonObject logIn(StubServer.Req req) {
        JsonObject user = req.get("phone") != null ? db.find("users", "phone", req.get("phone")) : db.find("users", "email", req.get("email"));
        if (user == null || !user.has("password") || !user.get("password").getAsString().equals(req.get("password"))) {
            return answer(1, "账号或密码错误");
        }
        return answer(0, session(user));
    }

    /** Log-in with a QQ (2), WeChat (3) or Weibo (1) account; a new one becomes a new user. */
    private JsonObject thirdLogIn(StubServer.Req req) {
        int type = req.getInt("type", 0);
        String field = (type == 1 ? "weibo" : type == 2 ? "qq" : type == 3 ? "weixin" : "") + "_account";
        String account = req.get("id", "");
        if (field.equals("_account") || account.isEmpty()) {
            return answer(2, "不支持的登录方式");
        }
        JsonObject user = db.find("users", field, account);
        if (user == null) {
            user = newUser(req.get("name", "用户" + account), null);
            user.addProperty("face", req.get("face", ""));
            user.addProperty(field, account);
            user.addProperty(type == 3 ? "wxd" : type == 2 ? "qqd" : "weibod", true);
        }
        return answer(0, session(user));
    }

    /** A registration code goes to a phone not registered yet; a reset code to a registered one. */
    private JsonObject sendCode(String phone, boolean registered) {
        if ((db.find("users", "phone", phone) != null) != registered) {
            return answer(4, registered ? "该手机号还没有注册" : "该手机号已经注册");
        }
        JsonObject sent = AccountApi.sendCode(db, phone, 86);
        return answer(sent.get("status").getAsInt(), sent.get("msg").getAsString());
    }

    private JsonObject register(StubServer.Req req) {
        String phone = req.get("phone");
        String email = req.get("email");
        String password = req.get("password", "");
        String username = req.get("username", "").trim();
        if (username.isEmpty() || password.length() < 6) {
            return answer(2, "昵称不能为空，密码至少6位");
        }
        if (phone != null) {
            int status = AccountApi.codeStatus(db, phone, req.get("code"));
            if (status != 0) {
                return answer(status, AccountApi.CODE_ERRORS[status]);
            }
            if (db.find("users", "phone", phone) != null) {
                return answer(4, "该手机号已经注册");
            }
            AccountApi.useCode(db, phone);
        } else if (email == null || !email.matches(REGEX_EMAIL)) {
            return answer(1, "邮箱不正确");
        } else if (db.find("users", "email", email) != null) {
            return answer(4, "该邮箱已经注册");
        }
        JsonObject user = newUser(username, phone);
        user.addProperty("password", password);
        user.addProperty("occupation", req.get("occupation", ""));
        if (email != null) {
            user.addProperty("email", email);
        }
        return answer(0, "注册成功");
    }

    /** A new password for the account of the phone (with the code sent to it) or e-mail (code sent to it). */
    private JsonObject resetPassword(StubServer.Req req) {
        String account = req.get("phone") != null ? req.get("phone") : req.get("email");
        JsonObject user = req.get("phone") != null ? db.find("users", "phone", account) : db.find("users", "email", account);
        if (user == null) {
            return answer(4, "账号不存在");
        }
        int status = AccountApi.codeStatus(db, account, req.get("code"));
        if (status != 0) {
            return answer(status, AccountApi.CODE_ERRORS[status]);
        }
        if (req.get("password", "").isEmpty()) {
            return answer(2, "密码不能为空");
        }
        AccountApi.useCode(db, account);
        user.addProperty("password", req.get("password"));
        return answer(0, "重置密码成功");
    }

    private JsonObject newUser(String username, String phone) {
        JsonObject user = AccountApi.newUser(db, phone == null ? "" : phone, 86);
        if (phone == null) {
            user.remove("phone");
        }
        user.addProperty("username", username);
        return user;
    }

    private JsonObject session(JsonObject user) {
        JsonObject msg = new JsonObject();
        msg.add("userId", user.get("id"));
        msg.add("openid", user.get("openid"));
        msg.addProperty("token", db.logIn(user));
        return msg;
    }

    // ---- customized products

    private List<JsonObject> products(String key, Object value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.findAll("art_customized", key, value)) {
            JsonObject product = row.getAsJsonObject().deepCopy();
            product.remove("goods");
            product.addProperty("content", product.get("content").getAsString().replaceAll("<[^>]*>", ""));
            list.add(product);
        }
        return list;
    }

    private JsonObject product(StubServer.Req req) {
        JsonObject product = db.find("art_customized", "id", req.getInt("id", 0));
        if (product == null) {
            return answer(2, "产品不存在");
        }
        product.addProperty("view", product.get("view").getAsInt() + 1);
        JsonObject msg = product.deepCopy();
        JsonObject viewer = db.find("users", "openid", req.get("openid", "-1"));
        msg.addProperty("isCollect", viewer != null && collected(viewer, product) != null ? 1 : 0);
        return answer(0, msg);
    }

    private JsonObject productComments(int id) {
        JsonArray list = new JsonArray();
        for (JsonElement row : db.findAll("art_comments", "objectid", id)) {
            JsonObject comment = row.getAsJsonObject();
            if ("customized".equals(comment.get("kind").getAsString())) {
                JsonObject item = withAuthor(comment, "from_userid");
                item.remove("kind");
                list.add(item);
            }
        }
        return answer(0, list);
    }

    /** The art_actions row of the user's collection of the product, or null. */
    private JsonObject collected(JsonObject user, JsonObject product) {
        for (JsonElement row : db.findAll("art_actions", "userid", user.get("id").getAsInt())) {
            JsonObject action = row.getAsJsonObject();
            if ("customized".equals(action.get("kind").getAsString()) && action.get("type").getAsInt() == 2
                    && action.get("objectid").getAsInt() == product.get("id").getAsInt()) {
                return action;
            }
        }
        return null;
    }

    private JsonObject collect(StubServer.Req req, boolean add) {
        JsonObject user;
        try {
            user = db.caller(req);
        } catch (Store.ForceOffline e) {
            user = null;
        }
        if (user == null) {
            return answer(1, "登录超时");
        }
        JsonObject product = db.find("art_customized", "id", req.getInt("id", 0));
        if (product == null) {
            return answer(2, "产品不存在");
        }
        JsonObject action = collected(user, product);
        if (add == (action != null)) {
            return answer(add ? 3 : 2, add ? "已经收藏过" : "还没有收藏");
        }
        if (add) {
            action = new JsonObject();
            action.addProperty("kind", "customized");
            action.add("objectid", product.get("id"));
            action.add("userid", user.get("id"));
            action.addProperty("type", 2);
            db.table("art_actions").add(action);
        } else {
            db.table("art_actions").remove(action);
        }
        return answer(0, "操作成功");
    }

    // ---- works

    private static String table(String kind) {
        return "art_" + kind + "s";
    }

    /** The works of a kind (of the given authors, or all), newest first, with their authors. */
    private List<JsonObject> works(String kind, List<Integer> authors) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.table(table(kind))) {
            JsonObject work = row.getAsJsonObject();
            if (authors == null || authors.contains(work.get("userid").getAsInt())) {
                JsonObject item = withAuthor(work, "userid");
                if (item.has("content")) {
                    item.addProperty("content", item.get("content").getAsString().replaceAll("<[^>]*>", ""));
                }
                list.add(item);
            }
        }
        list.sort(Comparator.comparing((JsonObject w) -> w.get("addtime").getAsString()).reversed());
        return list;
    }

    private JsonObject featured(StubServer.Req req) {
        String kind = KINDS[Math.max(0, Math.min(3, req.getInt("type", 0)))];
        JsonArray list = new JsonArray();
        for (JsonElement row : db.findAll("art_featured", "kind", kind)) {
            JsonObject work = db.find(table(kind), "id", row.getAsJsonObject().get("objectid").getAsInt());
            if (work != null) {
                list.add(withAuthor(work, "userid"));
            }
        }
        return answer(kind.isEmpty() ? 2 : 0, list);
    }

    /**
     * The most viewed works of a kind among those added in the last days of the catalogue (counted
     * back from its newest work).
     */
    JsonObject ranking(StubServer.Req req, int days) {
        String kind = KINDS[Math.max(0, Math.min(3, req.getInt("type", 0)))];
        if (kind.isEmpty()) {
            return answer(2, new JsonArray());
        }
        List<JsonObject> all = works(kind, null);
        List<JsonObject> recent = new ArrayList<>();
        if (!all.isEmpty()) {
            LocalDate newest = date(all.get(0));
            for (JsonObject work : all) {
                if (date(work).isAfter(newest.minusDays(days))) {
                    recent.add(work);
                }
            }
        }
        recent.sort(Comparator.comparing((JsonObject w) -> w.get("view").getAsInt()).reversed());
        return answer(0, page(recent, req.getInt("pageNum", 1)));
    }

    private static LocalDate date(JsonObject work) {
        return LocalDate.parse(work.get("addtime").getAsString().substring(0, 10));
    }

    /** The works of the users whom the caller (openid) follows. */
    private JsonObject followed(StubServer.Req req) {
        JsonObject user = db.find("users", "openid", req.get("openid", "-1"));
        if (user == null) {
            return answer(1, "请先登录");
        }
        List<Integer> authors = new ArrayList<>();
        for (JsonElement row : db.findAll("art_follows", "userid", user.get("id").getAsInt())) {
            authors.add(row.getAsJsonObject().get("follow").getAsInt());
        }
        String kind = KINDS[Math.max(0, Math.min(3, req.getInt("type", 0)))];
        return kind.isEmpty() ? answer(2, new JsonArray()) : answer(0, page(works(kind, authors), req.getInt("pageNum", 1)));
    }

    /** The artworks in the discover column's names (photoid, photoname). */
    private JsonObject photoColumn(StubServer.Req req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject photo : works("photo", null)) {
            photo.add("photoid", photo.get("id"));
            photo.add("photoname", photo.get("name"));
            list.add(photo);
        }
        return answer(0, page(list, req.getInt("id", 1)));
    }

    /** The users with works whose name holds the text: fans (followed), sign and their first works (info). */
    List<JsonObject> artists(String text) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.table("users")) {
            JsonObject user = row.getAsJsonObject();
            int id = user.get("id").getAsInt();
            JsonArray info = new JsonArray();
            for (String kind : new String[]{"photo", "video", "article"}) {
                for (JsonObject work : works(kind, List.of(id))) {
                    JsonObject item = new JsonObject();
                    item.add("objectid", work.get("id"));
                    item.add("title", work.get("photo".equals(kind) ? "name" : "title"));
                    item.add("url", work.get("photo".equals(kind) ? "photourl" : "video".equals(kind) ? "backgroundimg" : "face"));
                    item.addProperty("type", kind);
                    info.add(item);
                }
            }
            if (info.size() > 0 && user.get("username").getAsString().contains(text)) {
                JsonObject artist = UserApi.publicRecord(user);
                artist.addProperty("followed", db.findAll("art_follows", "follow", id).size());
                artist.add("info", info);
                list.add(artist);
            }
        }
        return list;
    }

    /** News of a type (0 = all), newest first, or the hot ones (most viewed first). */
    List<JsonObject> news(int type, boolean hot) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.table("art_informations")) {
            JsonObject info = row.getAsJsonObject().deepCopy();
            if (type == 0 || info.has("type") && info.get("type").getAsInt() == type) {
                int id = info.get("id").getAsInt();
                info.remove("content");
                info.add("photo1", info.get("photo3"));
                info.addProperty("comment", count("art_comments", "information", id, -1));
                info.addProperty("praise", count("art_actions", "information", id, 1));
                list.add(info);
            }
        }
        list.sort(hot ? Comparator.comparing((JsonObject i) -> i.has("view") ? i.get("view").getAsInt() : 0).reversed()
                : Comparator.comparing((JsonObject i) -> i.get("addtime").getAsString()).reversed());
        return list;
    }

    private int count(String table, String kind, int objectId, int type) {
        int n = 0;
        for (JsonElement row : db.findAll(table, "objectid", objectId)) {
            JsonObject r = row.getAsJsonObject();
            if (kind.equals(r.get("kind").getAsString()) && (type < 0 || r.get("type").getAsInt() == type)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject exhibition(StubServer.Req req) {
        JsonObject exhibition = db.find("art_exhibitions", "id", req.getInt("id", 0));
        JsonArray msg = new JsonArray();
        if (exhibition != null) {
            msg.add(exhibition);
        }
        return answer(exhibition == null ? 2 : 0, msg);
    }

    // ---- answers

    /** A copy of the row with its author's (the user of the key) name and face. */
    private JsonObject withAuthor(JsonObject row, String key) {
        JsonObject copy = row.deepCopy();
        JsonObject author = db.find("users", "id", row.get(key).getAsInt());
        if (author != null) {
            copy.add("username", author.get("username"));
            copy.add("face", author.get("face"));
        }
        return copy;
    }

    static List<JsonObject> rows(JsonArray table) {
        List<JsonObject> list = new ArrayList<>();
        table.forEach(row -> list.add(row.getAsJsonObject()));
        return list;
    }

    static JsonArray page(List<JsonObject> rows, int pageNum) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (pageNum - 1) * PAGE_SIZE); i < rows.size() && i < pageNum * PAGE_SIZE; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    static JsonObject answer(int status, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        return result;
    }

    static JsonObject answer(int status, JsonElement msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.add("msg", msg);
        return result;
    }
}
