// Stand-in for the app's server: publishing pictures, articles and videos, and editing and deleting them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The older API's publishing, in the envelope {status, msg}: status 0 = done, 1 = not logged in or
 * the session ended, 2 = missing or wrong input, 3 = not the user's own work. A picture is uploaded
 * under a salt code (getUploadUrl then gives its URL and its thumbnail's, "thump_"), a video
 * answers its URL at once; both are kept in "uploads" and served at their URLs. Published works go
 * into art_photos, art_articles and art_videos with audit 0 (pending); the artist lists show them
 * with their audit state (1 passed, 2 rejected).
 */
class PublishApi {

    private static final String IMAGE_HOST = "http://img.artapp.example";
    private static final String VIDEO_HOST = "http://video.artapp.example";

    private final Store db;

    private PublishApi(StubServer s) {
        this.db = s.store;
    }

    static void register(StubServer s) {
        PublishApi api = new PublishApi(s);
        s.on("POST", "user/space/uploadImage", api::uploadImage);
        s.on("GET", "user/space/getUploadUrl", api::uploadUrl);
        s.on("POST", "user/space/uploadVideo", api::uploadVideo);
        s.on("GET", "user/action/userAddPhoto", req -> api.savePhoto(req, null));
        s.on("GET", "user/action/editPhotoDo", req -> api.savePhoto(req, req.get("photoId")));
        s.on("GET", "user/action/delPhoto", req -> api.delete(req, "art_photos"));
        s.on("POST", "user/action/createNewArticleOne", api::createArticle);
        s.on("GET", "user/action/editArticleDo", api::editArticle);
        s.on("GET", "user/action/delArticle", req -> api.delete(req, "art_articles"));
        s.on("GET", "user/action/addVideo", api::addVideo);
    }

    // ---- uploads

    private JsonObject uploadImage(StubServer.Req req) throws Exception {
        byte[] image = MeApi.part(req.body, "image");
        String saltCode = form(req, "saltCode").get("saltCode", "");
        if (image == null || saltCode.isEmpty() || ImageIO.read(new ByteArrayInputStream(image)) == null) {
            return answer(1, "请上传图片");
        }
        keep("/uploads/" + saltCode + ".png", image).addProperty("saltCode", saltCode);
        keep("/uploads/thump_" + saltCode + ".png", image);
        return answer(0, "上传成功");
    }

    /** The URLs of the picture uploaded under the salt code: [picture, thumbnail]. */
    private JsonObject uploadUrl(StubServer.Req req) {
        JsonObject upload = db.find("uploads", "saltCode", req.get("saltCode", "-"));
        if (upload == null) {
            return answer(2, "图片不存在");
        }
        JsonArray urls = new JsonArray();
        urls.add(IMAGE_HOST + upload.get("path").getAsString());
        urls.add(IMAGE_HOST + upload.get("path").getAsString().replace("/uploads/", "/uploads/thump_"));
        JsonObject result = answer(0, "");
        result.add("msg", urls);
        return result;
    }

    private JsonObject uploadVideo(StubServer.Req req) {
        byte[] video = MeApi.part(req.body, "video");
        if (video == null || video.length == 0) {
            return answer(1, "请上传视频");
        }
        String path = "/uploads/" + UUID.randomUUID().toString().replace("-", "") + ".mp4";
        keep(path, video);
        return answer(0, VIDEO_HOST + path);
    }

    private JsonObject keep(String path, byte[] data) {
        JsonObject old = db.find("uploads", "path", path);
        if (old != null) {
            db.table("uploads").remove(old);
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("path", path);
        upload.addProperty("data", Base64.getEncoder().encodeToString(data));
        db.table("uploads").add(upload);
        return upload;
    }

    /** True when the URL is that of an upload. */
    private boolean uploaded(String url, String host) {
        return url.startsWith(host) && db.find("uploads", "path", url.substring(host.length())) != null;
    }

    // ---- works

    /** A new picture, or (photoId) a change to one of the user's own. */
    private JsonObject savePhoto(StubServer.Req req, String photoId) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        JsonObject photo = photoId == null ? null : own(user, "art_photos", photoId);
        if (photoId != null && photo == null) {
            return answer(3, "不能修改该作品");
        }
        String name = req.get("name", "").trim();
        String url = req.get("photoUrl", "");
        if (name.isEmpty() || !uploaded(url, IMAGE_HOST)) {
            return answer(2, name.isEmpty() ? "标题不能为空" : "请先上传图片");
        }
        if (photo == null) {
            photo = newWork(user, "art_photos");
        }
        photo.addProperty("name", name);
        photo.addProperty("photourl", url);
        photo.addProperty("year_ct", req.get("yearCt", ""));
        photo.addProperty("intro", req.get("intro", ""));
        return answer(0, photoId == null ? "发布成功" : "修改成功");
    }

    /** The article of the multipart form (title, type, content). */
    private JsonObject createArticle(StubServer.Req req) {
        JsonObject user = caller(form(req, "title", "content", "token", "openid"));
        if (user == null) {
            return answer(1, "登录超时");
        }
        String title = req.get("title", "").trim();
        String content = req.get("content", "");
        if (title.isEmpty() || content.trim().isEmpty()) {
            return answer(2, title.isEmpty() ? "标题不能为空" : "内容不能为空");
        }
        JsonObject article = newWork(user, "art_articles");
        article.addProperty("title", title);
        article.addProperty("content", content);
        return answer(0, "发布成功");
    }

    private JsonObject editArticle(StubServer.Req req) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        JsonObject article = own(user, "art_articles", req.get("articleId", "-"));
        if (article == null) {
            return answer(3, "不能修改该文章");
        }
        String title = req.get("title", "").trim();
        if (title.isEmpty() || req.get("content", "").trim().isEmpty()) {
            return answer(2, title.isEmpty() ? "标题不能为空" : "内容不能为空");
        }
        article.addProperty("title", title);
        article.addProperty("content", req.get("content"));
        return answer(0, "修改成功");
    }

    private JsonObject addVideo(StubServer.Req req) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        String title = req.get("title", "").trim();
        String url = req.get("videoUrl", "");
        if (title.isEmpty() || !uploaded(url, VIDEO_HOST)) {
            return answer(2, title.isEmpty() ? "标题不能为空" : "请先上传视频");
        }
        JsonObject video = newWork(user, "art_videos");
        video.addProperty("title", title);
        video.addProperty("content", req.get("content", ""));
        video.addProperty("videourl", url);
        // the cover the server makes of the video (every picture path is served)
        video.addProperty("backgroundimg", url.replace(VIDEO_HOST + "/uploads/", IMAGE_HOST + "/uploads/thump_").replace(".mp4", ".png"));
        return answer(0, "发布成功");
    }

    private JsonObject delete(StubServer.Req req, String table) {
        JsonObject user = caller(req);
        if (user == null) {
            return answer(1, "登录超时");
        }
        JsonObject work = own(user, table, req.get("id", "-"));
        if (work == null) {
            return answer(3, "不能删除该作品");
        }
        db.table(table).remove(work);
        return answer(0, "删除成功");
    }

    /** A new row of the table: the user's, pending audit. */
    private JsonObject newWork(JsonObject user, String table) {
        JsonObject work = new JsonObject();
        work.addProperty("id", db.nextId(table));
        work.add("userid", user.get("id"));
        work.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        work.addProperty("view", 0);
        work.addProperty("audit", 0);
        db.table(table).add(work);
        return work;
    }

    /** The user's own work of the id, or null. */
    private JsonObject own(JsonObject user, String table, String id) {
        JsonObject work = db.find(table, "id", id);
        return work != null && work.get("userid").getAsInt() == user.get("id").getAsInt() ? work : null;
    }

    // ---- answers

    /** The request with the named text fields of its multipart form among its parameters. */
    private static StubServer.Req form(StubServer.Req req, String... names) {
        for (String name : names) {
            byte[] part = MeApi.part(req.body, name);
            if (part != null) {
                req.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(part, StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    private JsonObject caller(StubServer.Req req) {
        try {
            return db.caller(req);
        } catch (Store.ForceOffline e) {
            return null;
        }
    }

    private static JsonObject answer(int status, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        return result;
    }
}
