// Stand-in for the app's server: the common area (user spaces and their works, the practice app, the shop's log-in).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A user's works are the rows of art_photos, art_videos and art_articles (types 1, 2, 3) with their
 * userid, newest first; a teacher is a user who gives courses. The practice app's download link
 * depends on the app's channel ("artree_channels"); a shop log-in opens a shop session for the
 * user ("yshop_sessions") that the log-out ends.
 */
class CommonApi {

    /** How many works of each kind a user's space shows before 更多. */
    private static final int PREVIEW_SIZE = 3;
    private static final int PAGE_SIZE = 12;
    private static final String[] WORK_TABLES = {"", "art_photos", "art_videos", "art_articles"};
    private static final String[] WORK_KEYS = {"", "photoInfo", "videoInfo", "articleInfo"};
    private static final String[] WORK_TOTALS = {"", "totalPhotoNum", "totalVideoNum", "totalArticleNum"};

    static void register(StubServer s) {
        Store db = s.store;
        s.on("GET", "tutors/courses/{teacherUserId}", req -> ok(db.findAll("courses", "userid", req.path("teacherUserId"))));
        s.on("GET", "user/space/userSpaceWorks", req -> {
            JsonObject result = new JsonObject();
            JsonObject data = new JsonObject();
            for (int type = 1; type < WORK_TABLES.length; type++) {
                List<JsonObject> works = works(db, req.getInt("userId", 0), type);
                data.add(WORK_KEYS[type], page(works, 0, PREVIEW_SIZE));
                result.addProperty(WORK_TOTALS[type], works.size());
            }
            result.addProperty("status", 0);
            result.add("data", data);
            return result;
        });
        s.on("GET", "user/space/userWorksDetails", req -> {
            int type = req.getInt("type", 0);
            if (type < 1 || type >= WORK_TABLES.length) {
                return fail(1, "没有这类作品");
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.add("data", page(works(db, req.getInt("userId", 0), type), (req.getInt("pageNum", 1) - 1) * PAGE_SIZE, PAGE_SIZE));
            return result;
        });
        s.on("GET", "channels/{channelName}", req -> {
            JsonObject channel = db.find("artree_channels", "channel", req.path("channelName"));
            if (channel == null) {
                return fail(1, "渠道不存在");
            }
            JsonObject data = new JsonObject();
            data.add("url", channel.get("url"));
            return ok(data);
        });
        s.on("GET", "ts-intro", req -> ok(db.object("artree_intro")));
        s.on("GET", "yshop/login", req -> {
            JsonObject user = db.loggedIn(req);
            if (!user.has("phone") || user.get("phone").getAsString().isEmpty()) {
                return fail(1, "请先绑定手机号");
            }
            JsonObject session = new JsonObject();
            session.add("user", user.get("id"));
            session.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            session.addProperty("cookie_key", "shop_session");
            session.addProperty("cookie_value", UUID.randomUUID().toString().replace("-", ""));
            db.table("yshop_sessions").add(session);
            JsonObject data = session.deepCopy();
            data.remove("user");
            return ok(data);
        });
        s.on("GET", "yshop/logout", req -> {
            JsonObject user = db.loggedIn(req);
            for (JsonElement session : db.findAll("yshop_sessions", "user", user.get("id").getAsInt())) {
                db.table("yshop_sessions").remove(session);
            }
            return ok(null);
        });
    }

    /** Adds to a user's record whether the user teaches (master) and how often the courses were watched. */
    static void addTeaching(Store db, JsonObject record) {
        JsonArray courses = db.findAll("courses", "userid", record.get("id").getAsInt());
        int views = 0;
        for (JsonElement course : courses) {
            views += course.getAsJsonObject().get("sumView").getAsInt();
        }
        record.addProperty("master", courses.size() == 0 ? 0 : 1);
        record.addProperty("viewSum", views);
    }

    /** The user's works of one type, newest first, each as {id, title, image}. */
    private static List<JsonObject> works(Store db, int userId, int type) {
        List<JsonObject> works = new ArrayList<>();
        for (JsonElement row : db.findAll(WORK_TABLES[type], "userid", userId)) {
            JsonObject work = row.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", work.get("id"));
            item.add("title", work.has("name") ? work.get("name") : work.get("title"));
            item.add("image", work.has("photourl") ? work.get("photourl") : work.get("backgroundimg"));
            item.add("addtime", work.get("addtime"));
            works.add(item);
        }
        works.sort((a, b) -> b.get("addtime").getAsString().compareTo(a.get("addtime").getAsString()));
        return works;
    }

    private static JsonArray page(List<JsonObject> rows, int from, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }
}
