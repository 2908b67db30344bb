// Stand-in for the app's server: the endpoints of the start, the main page and its tabs.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Splash, update check, float icon, pop-ups, newbie gifts, the course tab's three feeds, the
 * catalog, and the study tab (my courses, trainings, clock-ins). Courses are the rows of "courses"
 * ("type" is the category id, "training" marks a training camp); the feeds name them by id.
 * A user owns the courses and trainings of "purchases" (the one owned last is the training under
 * way); "study_progress" keeps how far the user got, "arrivals" the days the user clocked in,
 * "coupon_notices" the users with coupons not yet looked at.
 */
class MainPageApi {

    private static final int RECOMMEND_PAGE_SIZE = 4;
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store db = s.store;
        s.on("GET", "slide", req -> ok(db.object("splash")));
        s.on("GET", "version-{channel}", req -> {
            JsonObject latest = null;
            for (JsonElement row : db.findAll("versions", "plat", req.path("channel"))) {
                if (latest == null || row.getAsJsonObject().get("version").getAsInt() > latest.get("version").getAsInt()) {
                    latest = row.getAsJsonObject();
                }
            }
            return latest == null ? fail(1, "没有该渠道的版本") : ok(latest);
        });
        s.on("GET", "buoy", req -> ok(db.object("buoy")));
        s.on("GET", "sales-popup", req -> {
            JsonObject user = db.caller(req);
            JsonArray popups = new JsonArray();
            for (JsonElement row : db.table("popups")) {
                JsonObject popup = row.getAsJsonObject();
                boolean shownOnce = user != null && popup.get("show_rule").getAsInt() == 1
                        && shown(db, user, popup.get("id").getAsInt());
                if (popup.get("onshow").getAsBoolean() && restSeconds(popup.get("etime").getAsString()) > 0 && !shownOnce) {
                    popups.add(popup);
                }
            }
            return ok(popups);
        });
        s.on("GET", "popup/{id}", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject shown = new JsonObject();
            shown.add("user", user.get("id"));
            shown.addProperty("popup", Integer.parseInt(req.path("id")));
            db.table("popup_shows").add(shown);
            return ok(null);
        });

        // The course tab: 热门
        s.on("GET", "home/slides", req -> ok(db.findAll("banners", "place", "home")));
        s.on("GET", "home/sales", req -> {
            JsonObject user = db.caller(req);
            JsonArray gifts = new JsonArray();
            for (JsonElement row : db.findAll("sales", "set_stat", 0)) {
                JsonObject gift = row.getAsJsonObject().deepCopy();
                gift.addProperty("attend", user == null || !claimed(db, user, gift.get("id").getAsInt()));
                gifts.add(gift);
            }
            return ok(gifts);
        });
        s.on("GET", "home/courses", req -> {
            JsonObject home = db.object("home");
            JsonObject feeds = new JsonObject();
            for (String key : home.getAsJsonObject("sections").keySet()) {
                feeds.add(key, courses(db, home.getAsJsonObject("sections").getAsJsonArray(key)));
            }
            feeds.add("_alias", home.get("_alias"));
            return ok(feeds);
        });
        s.on("GET", "home/sts", req -> {
            JsonObject sts = db.object("home").getAsJsonObject("sts");
            JsonObject discount = new JsonObject();
            long rest = restSeconds(sts.get("end").getAsString());
            discount.add("courses", rest > 0 ? courses(db, sts.getAsJsonArray("courses")) : new JsonArray());
            discount.addProperty("restseconds", rest);
            return ok(discount);
        });
        s.on("GET", "home/recommend", req -> {
            JsonObject user = db.caller(req);
            Set<Integer> owned = user == null ? new HashSet<>() : db.owned(user);
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject course : plainCourses(db)) {
                if (!owned.contains(course.get("id").getAsInt())) {
                    all.add(course);
                }
            }
            all.sort(Comparator.comparingInt((JsonObject c) -> c.get("sumView").getAsInt()).reversed());
            JsonArray page = new JsonArray();
            int from = (req.getInt("page", 1) - 1) * RECOMMEND_PAGE_SIZE;
            for (int i = Math.max(from, 0); i < Math.min(from + RECOMMEND_PAGE_SIZE, all.size()); i++) {
                page.add(all.get(i));
            }
            return ok(page);
        });
        s.on("POST", "sale/attend", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject sale = db.find("sales", "id", req.get("sale"));
            if (sale == null || sale.get("set_stat").getAsInt() != 0) {
                return fail(1, "活动不存在");
            }
            if (!user.has("phone") || user.get("phone").getAsString().isEmpty()) {
                return fail(10000, "请先绑定手机号");
            }
            if (claimed(db, user, sale.get("id").getAsInt())) {
                return fail(1, "已领取");
            }
            JsonObject attend = new JsonObject();
            attend.add("sale", sale.get("id"));
            attend.add("user", user.get("id"));
            db.table("sale_attends").add(attend);
            sale.addProperty("attended", (sale.has("attended") ? sale.get("attended").getAsInt() : 0) + 1);
            OrderApi.grant(db, user, sale.get("id").getAsInt());
            if (db.find("coupon_notices", "user", user.get("id").getAsInt()) == null) {
                JsonObject notice = new JsonObject();
                notice.add("user", user.get("id"));
                db.table("coupon_notices").add(notice);
            }
            return ok(null);
        });

        // The course tab: 精选
        s.on("GET", "jx/slides", req -> ok(db.findAll("banners", "place", "jx")));
        s.on("GET", "jx/courses", req -> {
            JsonObject jx = new JsonObject();
            for (String key : new String[]{"kctj", "rmxk"}) {
                JsonObject list = db.object("jx").getAsJsonObject(key).deepCopy();
                list.add("courses", courses(db, list.getAsJsonArray("courses")));
                jx.add(key, list);
            }
            return ok(jx);
        });
        s.on("GET", "jx/types", req -> {
            JsonArray lists = new JsonArray();
            for (JsonElement category : db.table("categories")) {
                JsonObject list = category.getAsJsonObject().deepCopy();
                list.add("courses", byCategory(db, list.get("id").getAsInt()));
                lists.add(list);
            }
            return ok(lists);
        });

        // The course tab: 学院
        s.on("GET", "xy/slides", req -> ok(db.findAll("banners", "place", "xy")));
        s.on("GET", "xy/types", req -> {
            JsonObject columns = new JsonObject();
            JsonArray all = new JsonArray();
            JsonArray recommended = new JsonArray();
            for (JsonElement row : db.table("colleges")) {
                all.add(college(row.getAsJsonObject()));
                if (row.getAsJsonObject().get("recommend").getAsBoolean()) {
                    recommended.add(college(row.getAsJsonObject()));
                }
            }
            columns.add("tj", recommended);
            columns.add("types", all);
            columns.add("sts", collegeDiscount(db));
            return ok(columns);
        });
        s.on("GET", "xy/sts", req -> ok(collegeDiscount(db)));
        s.on("GET", "xy/courses", req -> ok(courses(db, db.object("xy").getAsJsonArray("courses"))));

        // The catalog tab: sort 0 hot, 1 sold, 2 price, 3 new; asc 0 ascending, 1 descending.
        s.on("GET", "courses/types", req -> ok(db.table("categories")));
        s.on("GET", "courses/sorts", req -> {
            String[] keys = {"sumView", "sales", "sell_price", "created"};
            String key = keys[Math.min(Math.max(req.getInt("sort", 0), 0), keys.length - 1)];
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement course : byCategory(db, req.getInt("type", -1))) {
                list.add(course.getAsJsonObject());
            }
            Comparator<JsonObject> order = Comparator.comparing(c -> c.get(key).getAsString(),
                    key.equals("created") ? Comparator.naturalOrder() : Comparator.comparingDouble(Double::parseDouble));
            list.sort(req.getInt("asc", 1) == 0 ? order : order.reversed());
            JsonArray sorted = new JsonArray();
            list.forEach(sorted::add);
            return ok(sorted);
        });

        // The study tab
        s.on("GET", "user/action/mycourses", req -> {
            JsonObject user = db.loggedIn(req);
            JsonArray list = new JsonArray();
            for (JsonElement row : db.findAll("purchases", "user", user.get("id").getAsInt())) {
                JsonObject course = db.find("courses", "id", row.getAsJsonObject().get("course").getAsInt());
                if (course == null || CourseApi.isTraining(course)) {
                    continue;
                }
                JsonObject progress = progress(db, user, course.get("id").getAsInt());
                JsonObject item = new JsonObject();
                item.add("courseid", course.get("id"));
                item.add("userid", course.get("userid"));
                item.add("title", course.get("title"));
                item.add("photo", course.get("image"));
                item.add("username", course.get("username"));
                item.add("typeName", course.get("typeName"));
                item.add("videosAmount", course.get("episodes"));
                item.add("progressTitle", progress == null ? null : progress.get("progressTitle"));
                item.addProperty("courseUpdated", progress != null && progress.get("updated").getAsBoolean());
                list.add(item);
            }
            return ok(list);
        });
        s.on("GET", "courses-updated", req -> {
            JsonObject user = db.loggedIn(req);
            Set<Integer> owned = db.owned(user);
            for (JsonElement row : db.findAll("study_progress", "user", user.get("id").getAsInt())) {
                JsonObject progress = row.getAsJsonObject();
                if (progress.get("updated").getAsBoolean() && owned.contains(progress.get("course").getAsInt())) {
                    return ok(null);
                }
            }
            return fail(1, "没有更新");
        });
        s.on("GET", "myexercises", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject result = new JsonObject();
            JsonArray past = new JsonArray();
            for (JsonElement row : db.findAll("purchases", "user", user.get("id").getAsInt())) {
                JsonObject training = db.find("courses", "id", row.getAsJsonObject().get("course").getAsInt());
                if (training == null || !CourseApi.isTraining(training)) {
                    continue;
                }
                training = training.deepCopy();
                JsonObject progress = progress(db, user, training.get("id").getAsInt());
                training.add("progressTitle", progress == null ? null : progress.get("progressTitle"));
                if (result.has("now_exercise")) {
                    past.add(result.get("now_exercise"));
                }
                result.add("now_exercise", training);
            }
            result.add("exercises", past);
            return ok(result);
        });
        s.on("GET", "today-arrival", req -> {
            JsonObject user = db.loggedIn(req);
            Set<LocalDate> days = arrivals(db, user);
            LocalDate day = LocalDate.now();
            boolean today = days.contains(day);
            int continuation = 0;
            for (day = today ? day : day.minusDays(1); days.contains(day); day = day.minusDays(1)) {
                continuation++;
            }
            JsonObject state = new JsonObject();
            state.addProperty("today", today);
            state.addProperty("total", days.size());
            state.addProperty("continuation", continuation);
            return ok(state);
        });
        s.on("GET", "month-arrival/{month}", req -> {
            JsonObject user = db.loggedIn(req);
            Set<LocalDate> days = arrivals(db, user);
            YearMonth month = YearMonth.parse(req.path("month"));
            LocalDate today = LocalDate.now();
            JsonArray list = new JsonArray();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate date = month.atDay(d);
                JsonObject info = new JsonObject();
                info.addProperty("arrived", days.contains(date) ? 1 : date.equals(today) ? 2 : date.isBefore(today) ? 3 : 4);
                info.addProperty("date", date.toString());
                info.addProperty("day", String.valueOf(d));
                list.add(info);
            }
            return ok(list);
        });
        s.on("GET", "sharing", req -> {
            JsonArray shares = db.table("shares");
            return shares.size() == 0 ? fail(1, "暂无分享") : ok(shares.get(RANDOM.nextInt(shares.size())));
        });

        // The mine tab's coupon notice
        s.on("GET", "coupon-notice", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject notice = new JsonObject();
            notice.addProperty("notice", db.find("coupon_notices", "user", user.get("id").getAsInt()) != null);
            return ok(notice);
        });
        s.on("GET", "coupon-noticed", req -> {
            JsonObject user = db.loggedIn(req);
            db.table("coupon_notices").remove(db.find("coupon_notices", "user", user.get("id").getAsInt()));
            return ok(null);
        });
    }

    private static JsonArray courses(Store db, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            list.add(db.find("courses", "id", id.getAsInt()));
        }
        return list;
    }

    /** The courses that are no training camp. */
    static List<JsonObject> plainCourses(Store db) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.table("courses")) {
            if (!CourseApi.isTraining(row.getAsJsonObject())) {
                list.add(row.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray byCategory(Store db, int category) {
        JsonArray list = new JsonArray();
        for (JsonObject course : plainCourses(db)) {
            if (course.get("type").getAsInt() == category) {
                list.add(course);
            }
        }
        return list;
    }

    private static JsonObject college(JsonObject row) {
        JsonObject college = row.deepCopy();
        college.addProperty("course_total", row.getAsJsonArray("courses").size());
        college.remove("courses");
        return college;
    }

    private static JsonObject collegeDiscount(Store db) throws ParseException {
        JsonObject sts = db.object("xy").getAsJsonObject("sts");
        JsonObject discount = new JsonObject();
        long rest = restSeconds(sts.get("end").getAsString());
        if (rest > 0) {
            discount.add("type", college(db.find("colleges", "id", sts.get("college").getAsInt())));
        }
        discount.addProperty("restseconds", rest);
        return discount;
    }

    /** Seconds from now until the time ("yyyy-MM-dd HH:mm:ss"), 0 once it is past. */
    static long restSeconds(String end) throws ParseException {
        long rest = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end).getTime() - System.currentTimeMillis();
        return Math.max(0, rest / 1000);
    }

    private static JsonObject progress(Store db, JsonObject user, int course) {
        return db.find("study_progress", "user", user.get("id").getAsInt(), "course", course);
    }

    private static boolean claimed(Store db, JsonObject user, int sale) {
        return db.find("sale_attends", "sale", sale, "user", user.get("id").getAsInt()) != null;
    }

    private static boolean shown(Store db, JsonObject user, int popup) {
        return db.find("popup_shows", "user", user.get("id").getAsInt(), "popup", popup) != null;
    }

    private static Set<LocalDate> arrivals(Store db, JsonObject user) {
        Set<LocalDate> days = new HashSet<>();
        for (JsonElement row : db.findAll("arrivals", "user", user.get("id").getAsInt())) {
            days.add(LocalDate.parse(row.getAsJsonObject().get("date").getAsString()));
        }
        return days;
    }
}
