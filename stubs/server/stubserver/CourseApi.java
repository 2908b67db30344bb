// Stand-in for the app's server: the course area (lessons, catalog).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A course's lessons are the rows of "lessons" (chapter, chapterTitle, title, isfree); each lesson's
 * video is served at {@link #videoUrl}. A lesson is open when it is free or the course is owned;
 * "watches" holds the lessons a user watched (the last one is the course's progress).
 */
class CourseApi {

    static void register(StubServer s) {
        Store db = s.store;
        s.on("GET", "index/show/courseCatalog", req -> {
            JsonObject user = db.caller(req);
            int courseId = req.getInt("courseId", 0);
            JsonObject course = db.find("courses", "id", courseId);
            JsonObject result = new JsonObject();
            if (course == null) {
                result.addProperty("status", 1);
                return result;
            }
            JsonObject data = new JsonObject();
            JsonArray info = new JsonArray();
            JsonObject chapter = null;
            for (JsonElement row : db.findAll("lessons", "course", courseId)) {
                JsonObject lesson = row.getAsJsonObject();
                if (chapter == null || chapter.get("chapterid").getAsInt() != lesson.get("chapter").getAsInt()) {
                    chapter = new JsonObject();
                    chapter.add("chapterid", lesson.get("chapter"));
                    chapter.add("chapterTitle", lesson.get("chapterTitle"));
                    chapter.add("chapterCourse", new JsonArray());
                    info.add(chapter);
                }
                JsonObject video = new JsonObject();
                video.add("videoId", lesson.get("id"));
                video.addProperty("courseId", courseId);
                video.add("userid", course.get("userid"));
                video.add("title", lesson.get("title"));
                video.add("photo", course.get("image"));
                video.addProperty("courseurl", videoUrl(lesson.get("id").getAsInt()));
                video.add("isfree", lesson.get("isfree"));
                video.addProperty("completed", user != null && watched(db, user, lesson.get("id").getAsInt()));
                chapter.getAsJsonArray("chapterCourse").add(video);
            }
            JsonObject last = user == null ? null : lastWatch(db, user, courseId);
            if (last != null) {
                data.add("progressChapterId", db.find("lessons", "id", last.get("video").getAsInt()).get("chapter"));
                data.add("progressVideoId", last.get("video"));
            }
            data.add("info", info);
            result.addProperty("status", 0);
            result.addProperty("ispay", user != null && (isFree(course) || db.owns(user, courseId)) ? 1 : 0);
            result.add("data", data);
            return result;
        });
    }

    static String videoUrl(int lesson) {
        return "http://video.artapp.example/lesson/" + lesson + ".mp4";
    }

    static boolean isFree(JsonObject course) {
        return course.has("isfree") && course.get("isfree").getAsInt() == 1;
    }

    static boolean watched(Store db, JsonObject user, int lesson) {
        for (JsonElement row : db.findAll("watches", "user", user.get("id").getAsInt())) {
            if (row.getAsJsonObject().get("video").getAsInt() == lesson) {
                return true;
            }
        }
        return false;
    }

    /** The user's last watched lesson of the course, or null. */
    static JsonObject lastWatch(Store db, JsonObject user, int course) {
        JsonObject last = null;
        for (JsonElement row : db.findAll("watches", "user", user.get("id").getAsInt())) {
            if (row.getAsJsonObject().get("course").getAsInt() == course) {
                last = row.getAsJsonObject();
            }
        }
        return last;
    }
}
