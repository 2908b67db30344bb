// Stand-in for the app's server: the user's own profile, avatar and collections.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * "me" changes the profile: a nickname of 2 to 8 characters (the first change is free, each later
 * one costs NAME_PRICE coins and is listed in "consumes"; "named" counts them), the sign, the
 * birthday (a past yyyy-MM-dd) or the sex (0 secret, 1 male, 2 female). An uploaded avatar is kept
 * in "uploads" and served at its URL. Collected courses are the rows of "course_collects"; collected
 * videos, pictures and articles are those of "art_actions" with type 2.
 */
class MeApi {

    static final int NAME_PRICE = 6;
    private static final String IMAGE_HOST = "http://img.artapp.example";
    private static final String[] KINDS = {"", "video", "photo", "article"};

    static void register(StubServer s) {
        Store db = s.store;
        s.on("POST", "me", req -> {
            JsonObject user = db.loggedIn(req);
            String name = req.get("username");
            if (name != null) {
                name = name.trim();
                if (name.length() < 2 || name.length() > 8) {
                    return fail(1, "昵称长度为2到8个字符");
                }
                int named = user.get("named").getAsInt();
                if (named > 0) {
                    if (user.get("coins").getAsInt() < NAME_PRICE) {
                        return fail(2, "艺币不足");
                    }
                    AccountApi.addCoins(user, -NAME_PRICE);
                    JsonObject consume = new JsonObject();
                    consume.addProperty("id", db.nextId("consumes"));
                    consume.add("user", user.get("id"));
                    consume.addProperty("usage", "修改昵称");
                    consume.addProperty("coins", NAME_PRICE);
                    consume.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    db.table("consumes").add(consume);
                }
                user.addProperty("username", name);
                user.addProperty("named", named + 1);
            }
            if (req.get("sign") != null) {
                user.addProperty("sign", req.get("sign").trim());
            }
            String birthday = req.get("birthday");
            if (birthday != null) {
                if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}") || LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    return fail(1, "生日不正确");
                }
                user.addProperty("birthday", birthday);
            }
            if (req.get("sex") != null) {
                int sex = req.getInt("sex", -1);
                if (sex < 0 || sex > 2) {
                    return fail(1, "性别不正确");
                }
                user.addProperty("sex", sex);
            }
            return ok(null);
        });
        s.on("POST", "user/space/imageUpload", req -> {
            byte[] image = part(req.body, "image");
            if (image == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
                return fail(1, "请上传图片");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("path", "/avatars/" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
            upload.addProperty("data", Base64.getEncoder().encodeToString(image));
            db.table("uploads").add(upload);
            JsonObject result = new JsonObject();
            result.addProperty("face", IMAGE_HOST + upload.get("path").getAsString());
            return ok(result);
        });
        s.on("GET", "user/set/setFace", req -> {
            JsonObject user = db.loggedIn(req);
            String face = req.get("face", "");
            if (face.isEmpty()) {
                return fail(1, "头像地址为空");
            }
            user.addProperty("face", face);
            return ok(null);
        });
        s.on("GET", "collects", req -> {
            JsonObject user = db.loggedIn(req);
            JsonArray courses = new JsonArray();
            JsonArray rows = db.findAll("course_collects", "user", user.get("id").getAsInt());
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject course = db.find("courses", "id", rows.get(i).getAsJsonObject().get("course").getAsInt());
                if (course != null) {
                    courses.add(course);
                }
            }
            return ok(courses);
        });
        s.on("GET", "user/center/getCollect", req -> {
            JsonObject user = db.loggedIn(req);
            int type = req.getInt("type", 0);
            if (type < 1 || type > 3) {
                return fail(2, "类型不正确");
            }
            JsonArray works = new JsonArray();
            JsonArray actions = db.findAll("art_actions", "userid", user.get("id").getAsInt());
            for (int i = actions.size() - 1; i >= 0; i--) {
                JsonObject action = actions.get(i).getAsJsonObject();
                JsonObject work = db.find(type == 1 ? "art_videos" : type == 2 ? "art_photos" : "art_articles", "id", action.get("objectid").getAsInt());
                if (action.get("type").getAsInt() == 2 && KINDS[type].equals(action.get("kind").getAsString()) && work != null) {
                    works.add(collected(db, type, work));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.add("msg", works);
            return result;
        });
    }

    /** A collected work as the collection lists read it, with its author's name and face. */
    private static JsonObject collected(Store db, int type, JsonObject work) {
        JsonObject author = db.find("users", "id", work.get("userid").getAsInt());
        JsonObject item = new JsonObject();
        item.add("cid", work.get("id"));
        item.add("title", work.get(type == 2 ? "name" : "title"));
        item.addProperty("content", work.has("content") ? work.get("content").getAsString().replaceAll("<[^>]*>", "") : "");
        item.add("img", type == 1 ? work.get("backgroundimg") : type == 2 ? work.get("photourl") : null);
        item.add("to_userid", work.get("userid"));
        item.add("username", author.get("username"));
        item.add("face", author.get("face"));
        item.add("view", work.get("view"));
        return item;
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) {
            return null;
        }
        String delimiter = "\r\n" + text.substring(0, lineEnd);
        for (int start = lineEnd + 2, end; (end = text.indexOf(delimiter, start)) >= 0; start = end + delimiter.length() + 2) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < end && text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** Sends the uploaded picture at the path, if there is one. */
    static boolean sendUpload(Store db, HttpExchange exchange, String path) throws IOException {
        JsonObject upload = db.find("uploads", "path", path);
        if (upload == null) {
            return false;
        }
        byte[] bytes = Base64.getDecoder().decode(upload.get("data").getAsString());
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }
}
