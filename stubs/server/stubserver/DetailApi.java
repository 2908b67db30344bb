// Stand-in for the app's server: the older detail pages (artworks, articles, videos, news, specials, artists).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The older API (UrlConstants and the screens' inline URLs): answers {status, msg}, status 0 = done,
 * 1 = not logged in or the session ended, 2 = no such thing, 3 and 4 = already done / not allowed.
 * Works live in art_photos, art_articles, art_videos, art_informations, art_specials; comments in
 * art_comments (pid = the comment answered), praise (type 1) and collect (type 2) in art_actions,
 * followings in art_follows.
 */
class DetailApi {

    private static final int PAGE_SIZE = 10;

    private final StubServer s;

    DetailApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        DetailApi api = new DetailApi(s);
        // Artworks.
        s.on("GET", "user/show/showOnePhoto", req -> api.photo(req));
        s.on("GET", "user/show/photoCommentList", req -> api.comments("photo", req.getInt("id", 0)));
        s.on("GET", "user/action/userPhotoComment", req -> api.comment("photo", req, req.getInt("id", 0)));
        s.on("GET", "user/action/deletePhotoComment", req -> api.deleteComment("photo", req, req.getInt("photoid", 0)));
        s.on("GET", "user/action/userActionToPhoto", req -> api.act("photo", req, true));
        s.on("GET", "user/action/removePhotoAction", req -> api.act("photo", req, false));
        s.on("GET", "user/center/cancelCollect", req -> api.act("photo", req, false));
        // Articles.
        s.on("GET", "user/show/showOneArticlePhone", req -> api.article(req));
        s.on("GET", "user/show/articleCommentList", req -> api.comments("article", req.getInt("id", 0)));
        s.on("GET", "user/action/userArticleComment", req -> api.comment("article", req, req.getInt("articleId", 0)));
        s.on("GET", "user/action/deleteArticleComment", req -> api.deleteComment("article", req, req.getInt("articleId", 0)));
        s.on("GET", "user/action/userArticleAction", req -> api.act("article", req, true));
        s.on("GET", "user/action/removeArticleAction", req -> api.act("article", req, false));
        // Videos.
        s.on("GET", "user/show/showOneVideo", req -> api.video(req));
        s.on("GET", "user/show/videoCommentList", req -> api.comments("video", req.getInt("id", 0)));
        s.on("GET", "user/action/userVideoComment", req -> api.comment("video", req, req.getInt("id", 0)));
        s.on("GET", "user/action/deleteVideoComment", req -> api.deleteComment("video", req, req.getInt("videoid", 0)));
        s.on("GET", "user/action/userActionToVideo", req -> api.act("video", req, true));
        s.on("GET", "user/action/removeVideoAction", req -> api.act("video", req, false));
        s.on("POST", "user/action/videod", req -> api.watched(req));
        // News and specials.
        s.on("GET", "user/show/getOneInformationPhone", req -> api.information(req));
        s.on("GET", "user/show/getInformationCommentList", req -> api.informationComments(req.getInt("id", 0)));
        s.on("GET", "user/action/userInformationComment", req -> api.comment("information", req, req.getInt("id", 0)));
        s.on("GET", "user/action/deleteInformationComment", req -> api.deleteComment("information", req, req.getInt("informationid", 0)));
        s.on("GET", "user/action/userInformationAction", req -> api.act("information", req, true));
        s.on("GET", "user/action/removeInformationAction", req -> api.act("information", req, false));
        s.on("GET", "user/show/getOneSubjectInfo", req -> api.special(req.getInt("specialId", 0)));
        // Artists.
        s.on("GET", "index/show/personalSpace", req -> api.personalSpace(req));
        s.on("GET", "user/show/artistPhotoShow", req -> api.artistPhotos(req));
        s.on("GET", "user/show/userVideoList", req -> api.artistVideos(req));
        s.on("GET", "user/show/artistArticleShow", req -> api.artistArticles(req));
        s.on("GET", "user/center/follow", req -> api.follow(req, true));
        s.on("GET", "user/center/cancelFollow", req -> api.follow(req, false));
    }

    /** 1 when the request's user (openid or token-less user id) follows the user, else 0. */
    static int followState(StubServer s, StubServer.Req req, JsonObject user) {
        JsonObject viewer = s.store.find("users", "openid", req.get("openid", "-1"));
        return viewer != null && follows(s, viewer.get("id").getAsInt(), user.get("id").getAsInt()) ? 1 : 0;
    }

    private static boolean follows(StubServer s, int userId, int followId) {
        return s.store.find("art_follows", "userid", userId, "follow", followId) != null;
    }

    // ---- works

    private static String table(String kind) {
        return "photo".equals(kind) ? "art_photos" : "article".equals(kind) ? "art_articles"
                : "customized".equals(kind) ? "art_customized"
                : "video".equals(kind) ? "art_videos" : "art_informations";
    }

    private JsonObject photo(StubServer.Req req) {
        JsonObject photo = s.store.find("art_photos", "id", req.getInt("id", 0));
        if (photo == null) {
            return answer(2, "作品不存在");
        }
        viewed(photo);
        JsonObject msg = withAuthor(photo);
        msg.addProperty("isCollect", done("photo", photo, viewer(req.get("openid")), 2));
        return answer(0, msg);
    }

    private JsonObject article(StubServer.Req req) {
        JsonObject article = s.store.find("art_articles", "id", req.getInt("id", 0));
        if (article == null) {
            return status(2);
        }
        viewed(article);
        JsonObject msg = withCounts("article", article, viewer(req.get("openid")));
        return answer(0, msg);
    }

    private JsonObject video(StubServer.Req req) {
        JsonObject video = s.store.find("art_videos", "id", req.getInt("videoId", 0));
        if (video == null) {
            return status(2);
        }
        viewed(video);
        return answer(0, withCounts("video", video, viewer(req.get("openid"))));
    }

    private JsonObject information(StubServer.Req req) {
        int id = req.getInt("id", 0);
        JsonObject info = s.store.find("art_informations", "id", id);
        if (info == null) {
            return status(2);
        }
        viewed(info);
        JsonObject viewer = s.store.find("users", "id", req.get("userid", "-1"));
        JsonObject msg = withCounts("information", info, viewer == null ? -1 : viewer.get("id").getAsInt());
        msg.addProperty("comment", commentsOf("information", id).size());
        JsonObject front = null;
        JsonObject fllow = null;
        for (JsonElement row : s.store.table("art_informations")) {
            JsonObject other = row.getAsJsonObject();
            int otherId = other.get("id").getAsInt();
            if (otherId < id && (front == null || otherId > front.get("id").getAsInt())) {
                front = other;
            }
            if (otherId > id && (fllow == null || otherId < fllow.get("id").getAsInt())) {
                fllow = other;
            }
        }
        if (front != null) {
            msg.add("front", idAndTitle(front));
        }
        if (fllow != null) {
            msg.add("fllow", idAndTitle(fllow));
        }
        return answer(0, msg);
    }

    private JsonObject special(int id) {
        JsonObject special = s.store.find("art_specials", "id", id);
        return special == null ? status(2) : answer(0, special.deepCopy());
    }

    private static JsonObject idAndTitle(JsonObject row) {
        JsonObject result = new JsonObject();
        result.add("id", row.get("id"));
        result.add("title", row.get("title"));
        return result;
    }

    private static void viewed(JsonObject work) {
        work.addProperty("view", work.has("view") ? work.get("view").getAsInt() + 1 : 1);
    }

    /** The work with its author's name, face and sign. */
    private JsonObject withAuthor(JsonObject work) {
        JsonObject result = work.deepCopy();
        JsonObject author = work.has("userid") ? s.store.find("users", "id", work.get("userid").getAsInt()) : null;
        if (author != null) {
            result.add("username", author.get("username"));
            result.add("face", author.get("face"));
            result.add("sign", author.get("sign"));
        }
        return result;
    }

    private JsonObject withCounts(String kind, JsonObject work, int viewerId) {
        JsonObject result = withAuthor(work);
        result.addProperty("praise", count(kind, work, 1));
        result.addProperty("collectnum", count(kind, work, 2));
        result.addProperty("isPraise", done(kind, work, viewerId, 1));
        result.addProperty("isCollect", done(kind, work, viewerId, 2));
        return result;
    }

    /** The user id of an openid, or -1. */
    private int viewer(String openid) {
        JsonObject user = openid == null ? null : s.store.find("users", "openid", openid);
        return user == null ? -1 : user.get("id").getAsInt();
    }

    // ---- praise, collect, forward

    private List<JsonObject> actions(String kind, int objectId, int type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : s.store.table("art_actions")) {
            JsonObject action = row.getAsJsonObject();
            if (kind.equals(action.get("kind").getAsString()) && action.get("objectid").getAsInt() == objectId
                    && action.get("type").getAsInt() == type) {
                rows.add(action);
            }
        }
        return rows;
    }

    private int count(String kind, JsonObject work, int type) {
        return actions(kind, work.get("id").getAsInt(), type).size();
    }

    private int done(String kind, JsonObject work, int userId, int type) {
        for (JsonObject action : actions(kind, work.get("id").getAsInt(), type)) {
            if (action.get("userid").getAsInt() == userId) {
                return 1;
            }
        }
        return 0;
    }

    /** Praise (1), collect (2) or forward (3) a work, or take a praise or collect back. */
    private JsonObject act(String kind, StubServer.Req req, boolean add) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        int type = req.getInt("type", 0);
        JsonObject work = s.store.find(table(kind), "id", req.getInt("id", 0));
        if (work == null || type < 1 || type > 3) {
            return answer(2, "内容不存在");
        }
        int userId = user.get("id").getAsInt();
        boolean done = done(kind, work, userId, type) == 1;
        if (add && done && type != 3) {
            return answer(3, type == 1 ? "已经点赞过" : "已经收藏过");
        }
        if (!add && !done) {
            return answer(2, type == 1 ? "还没有点赞" : "还没有收藏");
        }
        if (add) {
            JsonObject action = new JsonObject();
            action.addProperty("kind", kind);
            action.addProperty("objectid", work.get("id").getAsInt());
            action.addProperty("userid", userId);
            action.addProperty("type", type);
            s.store.table("art_actions").add(action);
        } else {
            for (JsonObject action : actions(kind, work.get("id").getAsInt(), type)) {
                if (action.get("userid").getAsInt() == userId) {
                    s.store.table("art_actions").remove(action);
                }
            }
        }
        return answer(0, "操作成功");
    }

    // ---- comments

    private List<JsonObject> commentsOf(String kind, int objectId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : s.store.findAll("art_comments", "objectid", objectId)) {
            if (kind.equals(row.getAsJsonObject().get("kind").getAsString())) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The comments of a work as a tree: each one with its replies in children. */
    private JsonObject comments(String kind, int objectId) {
        return answer(0, tree(commentsOf(kind, objectId), 0));
    }

    private JsonArray tree(List<JsonObject> all, int pid) {
        JsonArray level = new JsonArray();
        for (JsonObject comment : all) {
            if (comment.get("pid").getAsInt() == pid) {
                JsonObject item = new JsonObject();
                int from = comment.get("from_userid").getAsInt();
                JsonObject author = s.store.find("users", "id", from);
                item.add("id", comment.get("id"));
                item.addProperty("from_userid", from);
                item.add("fromUserName", author == null ? null : author.get("username"));
                item.add("fromUserFace", author == null ? null : author.get("face"));
                item.add("content", comment.get("content"));
                item.add("addtime", comment.get("addtime"));
                item.add("children", tree(all, comment.get("id").getAsInt()));
                level.add(item);
            }
        }
        return level;
    }

    private JsonObject informationComments(int id) {
        JsonArray list = new JsonArray();
        for (JsonObject comment : commentsOf("information", id)) {
            JsonObject author = s.store.find("users", "id", comment.get("from_userid").getAsInt());
            JsonObject item = new JsonObject();
            item.add("id", comment.get("id"));
            item.add("from_userid", comment.get("from_userid"));
            item.add("username", author == null ? null : author.get("username"));
            item.add("face", author == null ? null : author.get("face"));
            item.add("content", comment.get("content"));
            item.add("addtime", comment.get("addtime"));
            list.add(item);
        }
        return answer(0, list);
    }

    /** A comment on a work, or (pid, isBack 1) a reply to one of its comments. */
    JsonObject comment(String kind, StubServer.Req req, int objectId) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        String content = req.get("content", "").trim();
        int pid = req.getInt("isBack", 0) == 1 ? req.getInt("pid", 0) : 0;
        if (s.store.find(table(kind), "id", objectId) == null || content.isEmpty()
                || (pid != 0 && !commentsOf(kind, objectId).contains(s.store.find("art_comments", "id", pid)))) {
            return answer(2, "评论失败");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", s.store.nextId("art_comments"));
        comment.addProperty("kind", kind);
        comment.addProperty("objectid", objectId);
        comment.add("from_userid", user.get("id"));
        comment.addProperty("pid", pid);
        comment.addProperty("content", content);
        comment.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.store.table("art_comments").add(comment);
        return answer(0, "评论成功");
    }

    /** Its writer or the work's author deletes a comment, with the replies to it. */
    JsonObject deleteComment(String kind, StubServer.Req req, int objectId) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        JsonObject comment = s.store.find("art_comments", "id", req.getInt("id", 0));
        JsonObject work = s.store.find(table(kind), "id", objectId);
        if (comment == null || work == null || !commentsOf(kind, objectId).contains(comment)) {
            return answer(2, "评论不存在");
        }
        int userId = user.get("id").getAsInt();
        if (comment.get("from_userid").getAsInt() != userId
                && !(work.has("userid") && work.get("userid").getAsInt() == userId)) {
            return answer(3, "不能删除别人的评论");
        }
        removeWithReplies(comment);
        return answer(0, "删除成功");
    }

    private void removeWithReplies(JsonObject comment) {
        for (JsonElement reply : s.store.findAll("art_comments", "pid", comment.get("id").getAsInt())) {
            removeWithReplies(reply.getAsJsonObject());
        }
        s.store.table("art_comments").remove(comment);
    }

    // ---- artists

    private JsonObject follow(StubServer.Req req, boolean add) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        int userId = user.get("id").getAsInt();
        int followId = req.getInt("userIdFollow", 0);
        if (s.store.find("users", "id", followId) == null || followId == userId) {
            return answer(2, "不能关注该用户");
        }
        boolean following = follows(s, userId, followId);
        if (add == following) {
            return answer(4, add ? "已经关注过了" : "还没有关注");
        }
        if (add) {
            JsonObject row = new JsonObject();
            row.addProperty("userid", userId);
            row.addProperty("follow", followId);
            s.store.table("art_follows").add(row);
        } else {
            for (JsonElement row : s.store.findAll("art_follows", "userid", userId)) {
                if (row.getAsJsonObject().get("follow").getAsInt() == followId) {
                    s.store.table("art_follows").remove(row);
                }
            }
        }
        return answer(0, add ? "关注成功" : "取消关注成功");
    }

    /** The artist's photos, videos and articles, newest first. */
    private JsonObject personalSpace(StubServer.Req req) {
        int userId = req.getInt("userid", -1);
        List<JsonObject> feed = new ArrayList<>();
        for (String kind : new String[]{"photo", "video", "article"}) {
            for (JsonElement row : s.store.findAll(table(kind), "userid", userId)) {
                JsonObject work = row.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", work.get("id"));
                item.add("objectid", work.get("id"));
                item.addProperty("type", kind);
                item.add("title", work.get("photo".equals(kind) ? "name" : "title"));
                item.addProperty("url", "photo".equals(kind) ? work.get("photourl").getAsString()
                        : "video".equals(kind) ? work.get("backgroundimg").getAsString() : "");
                item.add("addtime", work.get("addtime"));
                feed.add(item);
            }
        }
        feed.sort((a, b) -> b.get("addtime").getAsString().compareTo(a.get("addtime").getAsString()));
        return answer(0, page(feed, req));
    }

    private JsonObject artistPhotos(StubServer.Req req) {
        int viewer = viewer(req.get("openid"));
        List<JsonObject> photos = new ArrayList<>();
        // the history list names the user by id (and sends the openid as userId)
        for (JsonElement row : s.store.findAll("art_photos", "userid", req.getInt("id", req.getInt("userId", -1)))) {
            JsonObject photo = withAuthor(row.getAsJsonObject());
            photo.addProperty("isColleted", done("photo", photo, viewer, 2));
            photos.add(photo);
        }
        return answer(0, page(photos, req));
    }

    private JsonObject artistVideos(StubServer.Req req) {
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement row : s.store.findAll("art_videos", "userid", req.getInt("id", -1))) {
            videos.add(withAuthor(row.getAsJsonObject()));
        }
        return answer(0, page(videos, req));
    }

    private JsonObject artistArticles(StubServer.Req req) {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement row : s.store.findAll("art_articles", "userid", req.getInt("id", -1))) {
            JsonObject article = withAuthor(row.getAsJsonObject());
            article.add("articleid", article.get("id"));
            article.addProperty("content", article.get("content").getAsString().replaceAll("<[^>]*>", ""));
            articles.add(article);
        }
        return answer(0, page(articles, req));
    }

    private static JsonArray page(List<JsonObject> rows, StubServer.Req req) {
        int from = (req.getInt("pageNum", 1) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + PAGE_SIZE; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    // ---- watching

    private JsonObject watched(StubServer.Req req) throws Exception {
        JsonObject lessonWatch = CourseApi.watch(s.store, req);
        if (lessonWatch != null) {
            return lessonWatch;
        }
        JsonObject user = caller(req);
        if (user == null || s.store.find("art_videos", "id", req.getInt("video", 0)) == null) {
            return answer(1, "登录超时");
        }
        JsonObject row = new JsonObject();
        row.add("userid", user.get("id"));
        row.addProperty("video", req.getInt("video", 0));
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        s.store.table("art_watched").add(row);
        return StubServer.ok(null);
    }

    // ---- answers

    /** The request's user; null when it has no session or an ended one (the old API's status 1). */
    private JsonObject caller(StubServer.Req req) {
        try {
            return s.store.caller(req);
        } catch (Store.ForceOffline e) {
            return null;
        }
    }

    private static JsonObject status(int status) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        return result;
    }

    private static JsonObject answer(int status, String msg) {
        JsonObject result = status(status);
        result.addProperty("msg", msg);
        return result;
    }

    private static JsonObject answer(int status, JsonElement msg) {
        JsonObject result = status(status);
        result.add("msg", msg);
        return result;
    }
}
