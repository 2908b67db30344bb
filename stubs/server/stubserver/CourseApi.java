// Stand-in for the app's server: the course area (course and college pages, lessons, ratings, search, trainings).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A course's lessons are the rows of "lessons" (chapter, chapterTitle, title, isfree; "pending"
 * marks one whose video is not up yet); each lesson's video is served at {@link #videoUrl}. A
 * lesson is open when it is free or the course is free or owned; "watches" holds the lessons a
 * user watched (the last one is the course's progress). "course_details" and "college_details"
 * hold the pages' texts and preview videos, "course_ratings" the ratings and training comments,
 * "course_collects" the collections, "course_more" the "see more" lists, "acts" the event centre,
 * "training_acts" the training events whose rewards "act_rewards" records as claimed.
 */
class CourseApi {

    private static final int RATINGS_PAGE_SIZE = 10;
    private static final int SEARCH_PAGE_SIZE = 10;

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
            boolean open = isFree(course) || user != null && db.owns(user, courseId);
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
                video.addProperty("courseurl", open || isFree(lesson) ? videoUrl(lesson.get("id").getAsInt()) : "");
                video.add("isfree", lesson.get("isfree"));
                video.addProperty("completed", !lesson.has("pending"));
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
        // The request names no user, so any lesson is served; the app asks only for open ones.
        s.on("GET", "index/show/courseVideoDetails", req -> {
            JsonObject lesson = db.find("lessons", "id", req.getInt("id", 0));
            if (lesson == null || lesson.get("course").getAsInt() != req.getInt("courseId", 0) || lesson.has("pending")) {
                return fail(1, "视频不存在");
            }
            JsonObject video = new JsonObject();
            video.add("currentVideoId", lesson.get("id"));
            video.add("title", lesson.get("title"));
            video.addProperty("courseurl", videoUrl(lesson.get("id").getAsInt()));
            JsonObject course = db.find("courses", "id", lesson.get("course").getAsInt());
            video.add("photo", course.get("image"));
            video.add("userid", course.get("userid"));
            return ok(video);
        });
        s.on("GET", "index/show/courseJfDetails", req -> {
            JsonObject user = db.caller(req);
            JsonObject course = db.find("courses", "id", req.getInt("id", 0));
            return course == null ? fail(1, "课程不存在") : ok(detail(db, user, course));
        });
        s.on("GET", "courses-st", req -> {
            JsonObject sts = db.object("home").getAsJsonObject("sts");
            JsonObject discount = new JsonObject();
            long rest = MainPageApi.restSeconds(sts.get("end").getAsString());
            discount.add("courses", rest > 0 ? courses(db, null, sts.getAsJsonArray("courses")) : new JsonArray());
            discount.addProperty("restseconds", rest);
            return ok(discount);
        });
        s.on("GET", "courses-free", req -> {
            List<JsonObject> free = new ArrayList<>();
            for (JsonElement row : db.table("courses")) {
                JsonObject course = row.getAsJsonObject();
                if (isFree(course) && !isTraining(course)) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "title", "typeName", "userid", "username", "sumView"}) {
                        item.add(key, course.get(key));
                    }
                    item.add("photo", course.get("image"));
                    item.add("avg", course.get("stars"));
                    free.add(item);
                }
            }
            return ok(page(free, req.getInt("pageNum", 1), req.getInt("perPage", 20)));
        });
        // After courses-st and courses-free, which this pattern matches too.
        s.on("GET", "courses-{type}", req -> {
            JsonObject lists = db.object("course_more");
            if (!lists.has(req.path("type"))) {
                return fail(1, "没有该类课程");
            }
            return ok(courses(db, null, lists.getAsJsonArray(req.path("type"))));
        });
        s.on("GET", "acts", req -> {
            List<JsonObject> acts = new ArrayList<>();
            db.table("acts").forEach(row -> acts.add(row.getAsJsonObject()));
            return ok(page(acts, req.getInt("pageNum", 1), req.getInt("perPage", 20)));
        });
        s.on("GET", "xy/{typeId}", req -> {
            JsonObject user = db.caller(req);
            JsonObject row = db.find("colleges", "id", req.path("typeId"));
            if (row == null) {
                return fail(1, "学院不存在");
            }
            JsonObject college = row.deepCopy();
            JsonArray courses = courses(db, user, row.getAsJsonArray("courses"));
            int sell = 0;
            int show = 0;
            for (JsonElement course : courses) {
                sell += course.getAsJsonObject().get("sell_price").getAsInt();
                show += course.getAsJsonObject().get("show_price").getAsInt();
            }
            college.remove("courses");
            college.addProperty("course_total", courses.size());
            college.addProperty("sell_price", sell);
            college.addProperty("show_price", show);
            JsonObject details = db.find("college_details", "college", row.get("id").getAsInt());
            if (details != null) {
                college.add("introduct", details.get("introduct"));
                college.add("video", details.get("video"));
            }
            JsonObject sts = db.object("xy").getAsJsonObject("sts");
            JsonObject result = new JsonObject();
            result.add("type", college);
            result.add("courses", courses);
            result.addProperty("restseconds", sts.get("college").getAsInt() == row.get("id").getAsInt()
                    ? MainPageApi.restSeconds(sts.get("end").getAsString()) : 0);
            return ok(result);
        });

        // Collections, ratings and comments
        s.on("POST", "courses/collect", req -> {
            JsonObject user = db.loggedIn(req);
            int course = req.getInt("course", 0);
            if (db.find("courses", "id", course) == null) {
                return fail(1, "课程不存在");
            }
            if (!collected(db, user, course)) {
                JsonObject row = new JsonObject();
                row.add("user", user.get("id"));
                row.addProperty("course", course);
                db.table("course_collects").add(row);
            }
            return ok(null);
        });
        s.on("POST", "collect-del", req -> {
            JsonObject user = db.loggedIn(req);
            int course = req.getInt("course", 0);
            db.table("course_collects").remove(collection(db, user, course));
            return ok(null);
        });
        s.on("GET", "index/show/scoreDetails", req -> {
            JsonObject user = db.caller(req);
            int courseId = req.getInt("courseid", 0);
            List<JsonObject> ratings = new ArrayList<>();
            JsonObject mine = null;
            for (JsonElement row : db.findAll("course_ratings", "course", courseId)) {
                JsonObject rating = row.getAsJsonObject();
                ratings.add(0, rating);
                if (user != null && rating.get("user").getAsInt() == user.get("id").getAsInt()) {
                    mine = rating;
                }
            }
            JsonArray msg = new JsonArray();
            for (JsonElement row : page(ratings, req.getInt("pageNum", 1), RATINGS_PAGE_SIZE)) {
                JsonObject rating = row.getAsJsonObject();
                JsonObject reviewer = db.find("users", "id", rating.get("user").getAsInt());
                JsonObject item = new JsonObject();
                item.add("reviewer", rating.get("user"));
                item.add("username", reviewer.get("username"));
                item.add("face", reviewer.get("face"));
                item.add("addtime", rating.get("addtime"));
                item.add("content", rating.get("content"));
                item.add("starnum", rating.get("star"));
                item.add("reply", rating.get("reply"));
                item.add("replyLabel", rating.get("replyLabel"));
                msg.add(item);
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", 0);
            result.add("msg", msg);
            result.addProperty("ispay", user != null && db.owns(user, courseId) ? 1 : 0);
            result.addProperty("num", (ratings.size() + RATINGS_PAGE_SIZE - 1) / RATINGS_PAGE_SIZE);
            result.addProperty("starnum", mine == null ? 0 : mine.get("star").getAsInt());
            if (mine != null) {
                JsonObject myComment = new JsonObject();
                myComment.add("id", mine.get("id"));
                myComment.add("content", mine.get("content"));
                myComment.add("starnum", mine.get("star"));
                result.add("myCommentBean", myComment);
            }
            return result;
        });
        // The rating form names its user by openid alone.
        s.on("POST", "index/show/starRating", req -> {
            JsonObject user = db.find("users", "openid", req.get("reviewer"));
            int courseId = req.getInt("courseid", 0);
            int star = req.getInt("starnum", 0);
            if (user == null || !db.owns(user, courseId)) {
                return fail(1, "加入学习后才能评价");
            }
            if (star < 1 || star > 5 || rating(db, user, courseId) != null) {
                return fail(1, "评价失败");
            }
            addRating(db, user, courseId, star, req.get("content", ""));
            return ok(null);
        });
        s.on("POST", "comments/{id}", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject rating = db.find("course_ratings", "id", req.path("id"));
            int star = req.getInt("star", 0);
            if (rating == null || rating.get("user").getAsInt() != user.get("id").getAsInt() || star < 1 || star > 5) {
                return fail(1, "修改评价失败");
            }
            rating.addProperty("star", star);
            rating.addProperty("content", req.get("comment", ""));
            rating.addProperty("addtime", now());
            return ok(null);
        });
        s.on("POST", "comments", req -> {
            JsonObject user = db.loggedIn(req);
            int courseId = req.getInt("courseid", 0);
            if (!db.owns(user, courseId) || req.get("content", "").trim().isEmpty()) {
                return fail(1, "评论失败");
            }
            addRating(db, user, courseId, 0, req.get("content"));
            return ok(null);
        });

        // Search: sort 0 hot, 1 sold, 2 price; asc 0 ascending, 1 descending.
        s.on("GET", "swords", req -> ok(db.table("hot_words")));
        s.on("GET", "s", req -> {
            String key = req.get("key", "").trim();
            if (key.isEmpty()) {
                return fail(1, "请输入搜索内容");
            }
            String[] keys = {"sumView", "sales", "sell_price"};
            String sortKey = keys[Math.min(Math.max(req.getInt("sort", 0), 0), keys.length - 1)];
            List<JsonObject> found = new ArrayList<>();
            JsonArray types = new JsonArray();
            for (JsonElement row : db.table("courses")) {
                JsonObject course = row.getAsJsonObject();
                if (isTraining(course) || !(course.get("title").getAsString().contains(key)
                        || course.get("typeName").getAsString().contains(key) || course.get("username").getAsString().contains(key))) {
                    continue;
                }
                JsonObject category = db.find("categories", "id", course.get("type").getAsInt());
                if (!types.contains(category)) {
                    types.add(category);
                }
                if (req.get("type") == null || course.get("type").getAsInt() == req.getInt("type", 0)) {
                    found.add(course);
                }
            }
            Comparator<JsonObject> order = Comparator.comparingDouble(c -> c.get(sortKey).getAsDouble());
            found.sort(req.getInt("asc", 1) == 0 ? order : order.reversed());
            JsonObject result = new JsonObject();
            result.add("courses", page(found, req.getInt("page", 1), SEARCH_PAGE_SIZE));
            result.add("types", types);
            return ok(result);
        });

        // Trainings
        s.on("GET", "exercises", req -> {
            JsonArray trainings = new JsonArray();
            for (JsonElement row : db.table("courses")) {
                if (isTraining(row.getAsJsonObject())) {
                    trainings.add(row);
                }
            }
            return ok(trainings);
        });
        s.on("GET", "exercise-refer/{id}", req -> {
            JsonObject training = db.find("courses", "id", req.path("id"));
            if (training == null) {
                return fail(1, "课程不存在");
            }
            List<JsonObject> list = MainPageApi.plainCourses(db);
            int type = training.get("type").getAsInt();
            list.sort(Comparator.comparing((JsonObject c) -> c.get("type").getAsInt() != type)
                    .thenComparing(Comparator.comparingInt((JsonObject c) -> c.get("sumView").getAsInt()).reversed()));
            JsonArray refer = new JsonArray();
            list.forEach(refer::add);
            return ok(refer);
        });
        s.on("GET", "sharing/{courseId}", req -> {
            JsonObject share = db.find("shares", "exercise_id", req.path("courseId"));
            return share == null ? fail(1, "暂无分享") : ok(share);
        });
        s.on("POST", "watched", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject lesson = db.find("lessons", "id", req.getInt("video", 0));
            if (lesson == null || !isTraining(db.find("courses", "id", lesson.get("course").getAsInt()))
                    || !db.owns(user, lesson.get("course").getAsInt())) {
                return fail(1, "无效参数");
            }
            String today = LocalDate.now().toString();
            boolean first = true;
            for (JsonElement row : db.findAll("arrivals", "user", user.get("id").getAsInt())) {
                first &= !row.getAsJsonObject().get("date").getAsString().equals(today);
            }
            if (first) {
                JsonObject arrival = new JsonObject();
                arrival.add("user", user.get("id"));
                arrival.addProperty("date", today);
                db.table("arrivals").add(arrival);
            }
            JsonObject result = new JsonObject();
            result.addProperty("notice", first);
            return ok(result);
        });
        s.on("GET", "exercise-acts", req -> {
            JsonObject user = db.loggedIn(req);
            JsonArray acts = new JsonArray();
            for (JsonElement row : db.table("training_acts")) {
                JsonObject act = row.getAsJsonObject().deepCopy();
                act.addProperty("act_user_days", days(db, user, act));
                act.addProperty("act_user_stat", claimed(db, user, act.get("id").getAsInt()) ? 2
                        : days(db, user, act) >= act.get("act_days").getAsInt() ? 1 : 0);
                act.addProperty("act_show_stat", showState(act));
                acts.add(act);
            }
            return ok(acts);
        });
        s.on("POST", "act-reward", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject act = db.find("training_acts", "id", req.get("act"));
            if (act == null || days(db, user, act) < act.get("act_days").getAsInt()) {
                return fail(1, "活动未完成");
            }
            if (claimed(db, user, act.get("id").getAsInt())) {
                return fail(1, "奖励已领取");
            }
            JsonObject claim = new JsonObject();
            claim.add("user", user.get("id"));
            claim.add("act", act.get("id"));
            db.table("act_rewards").add(claim);
            if (act.get("rew_type").getAsInt() == 1) {
                db.own(user, act.get("rew_item").getAsInt());
            } else {
                user.addProperty("coupons_total", user.get("coupons_total").getAsInt() + act.get("rew_count").getAsInt());
            }
            JsonObject result = new JsonObject();
            for (String key : new String[]{"rew_type", "rew_item", "rew_count"}) {
                result.add(key, act.get(key));
            }
            return ok(result);
        });
    }

    static String videoUrl(int lesson) {
        return "http://video.artapp.example/lesson/" + lesson + ".mp4";
    }

    static boolean isFree(JsonObject courseOrLesson) {
        return courseOrLesson.has("isfree") && courseOrLesson.get("isfree").getAsInt() == 1;
    }

    static boolean isTraining(JsonObject course) {
        return course.has("training") && course.get("training").getAsBoolean();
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

    /**
     * The player's progress upload: the lesson becomes the course's last watched one, and the study
     * tab's progress title follows it. Answers null when the video is no lesson (the older screens'
     * videos share this path).
     */
    static JsonObject watch(Store db, StubServer.Req req) throws Store.ForceOffline, Store.NotLoggedIn {
        JsonObject lesson = db.find("lessons", "id", req.getInt("video", 0));
        if (lesson == null) {
            return null;
        }
        JsonObject user = db.loggedIn(req);
        int course = lesson.get("course").getAsInt();
        if (!isFree(lesson) && !isFree(db.find("courses", "id", course)) && !db.owns(user, course)) {
            return fail(1, "加入学习后才能观看");
        }
        JsonObject row = new JsonObject();
        row.add("user", user.get("id"));
        row.addProperty("course", course);
        row.add("video", lesson.get("id"));
        row.addProperty("ctime", now());
        db.table("watches").add(row);
        JsonObject progress = null;
        for (JsonElement study : db.findAll("study_progress", "user", user.get("id").getAsInt())) {
            if (study.getAsJsonObject().get("course").getAsInt() == course) {
                progress = study.getAsJsonObject();
            }
        }
        if (progress == null) {
            progress = new JsonObject();
            progress.add("user", user.get("id"));
            progress.addProperty("course", course);
            progress.addProperty("updated", false);
            db.table("study_progress").add(progress);
        }
        progress.add("progressTitle", lesson.get("title"));
        return ok(null);
    }

    /** The course page's record: the course with its texts, the author's counts and the user's state. */
    private static JsonObject detail(Store db, JsonObject user, JsonObject course) throws Exception {
        JsonObject detail = course.deepCopy();
        int id = course.get("id").getAsInt();
        JsonObject texts = db.find("course_details", "course", id);
        if (texts != null) {
            for (String key : new String[]{"summary", "introduction", "video"}) {
                detail.add(key, texts.get(key));
            }
        }
        detail.add("photo", course.get("image"));
        detail.add("avg", course.get("stars"));
        detail.addProperty("sumView", course.get("sumView").getAsString());
        if (!detail.has("view")) {
            detail.add("view", course.get("sales"));
        }
        detail.addProperty("ispay", user != null && db.owns(user, id) ? 1 : 0);
        detail.addProperty("courseCollected", user != null && collected(db, user, id));
        JsonObject sts = db.object("home").getAsJsonObject("sts");
        detail.addProperty("restseconds", sts.getAsJsonArray("courses").contains(course.get("id"))
                ? MainPageApi.restSeconds(sts.get("end").getAsString()) : 0);
        JsonObject author = db.find("users", "id", course.get("userid").getAsInt());
        detail.add("face", author.get("face"));
        int courses = 0;
        int students = 0;
        for (JsonElement row : db.findAll("courses", "userid", author.get("id").getAsInt())) {
            courses++;
            students += row.getAsJsonObject().get("sales").getAsInt();
        }
        detail.addProperty("totalCourses", courses);
        detail.addProperty("totalStudents", String.valueOf(students));
        return detail;
    }

    /** The courses of the ids; for a user, each tells whether the user owns it. */
    private static JsonArray courses(Store db, JsonObject user, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject course = db.find("courses", "id", id.getAsInt()).deepCopy();
            course.addProperty("userAlreadyBuy", user != null && db.owns(user, id.getAsInt()));
            list.add(course);
        }
        return list;
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < Math.min(page * size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    private static JsonObject collection(Store db, JsonObject user, int course) {
        return db.find("course_collects", "user", user.get("id").getAsInt(), "course", course);
    }

    private static boolean collected(Store db, JsonObject user, int course) {
        return collection(db, user, course) != null;
    }

    /** The user's rating of the course (star 1 to 5; training comments have star 0), or null. */
    private static JsonObject rating(Store db, JsonObject user, int course) {
        for (JsonElement row : db.findAll("course_ratings", "course", course)) {
            JsonObject rating = row.getAsJsonObject();
            if (rating.get("user").getAsInt() == user.get("id").getAsInt() && rating.get("star").getAsInt() > 0) {
                return rating;
            }
        }
        return null;
    }

    private static void addRating(Store db, JsonObject user, int course, int star, String content) {
        JsonObject rating = new JsonObject();
        rating.addProperty("id", db.nextId("course_ratings"));
        rating.addProperty("course", course);
        rating.add("user", user.get("id"));
        rating.addProperty("star", star);
        rating.addProperty("content", content);
        rating.addProperty("addtime", now());
        db.table("course_ratings").add(rating);
    }

    /** The days the user clocked in, within the event's time when it is limited. */
    private static int days(Store db, JsonObject user, JsonObject act) {
        int days = 0;
        for (JsonElement row : db.findAll("arrivals", "user", user.get("id").getAsInt())) {
            String date = row.getAsJsonObject().get("date").getAsString();
            if (!act.get("act_limited").getAsBoolean() || date.compareTo(act.get("act_stime").getAsString()) >= 0
                    && date.compareTo(act.get("act_etime").getAsString()) <= 0) {
                days++;
            }
        }
        return days;
    }

    /** 1 not begun, 2 going on, 3 ended ("yyyy-MM-dd" times; an unlimited event always goes on). */
    private static int showState(JsonObject act) {
        String today = LocalDate.now().toString();
        if (!act.get("act_limited").getAsBoolean()) {
            return 2;
        }
        return today.compareTo(act.get("act_stime").getAsString()) < 0 ? 1
                : today.compareTo(act.get("act_etime").getAsString()) > 0 ? 3 : 2;
    }

    private static boolean claimed(Store db, JsonObject user, int act) {
        return db.find("act_rewards", "user", user.get("id").getAsInt(), "act", act) != null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
