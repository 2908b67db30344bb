// Stand-in for the app's server: orders (bookings), paying them with coins, the user's coupons and the gifts' details.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A booking ("bookings") holds its courses and their price in coins; it waits {@link #PAY_MINUTES}
 * for payment (stat 0), then is paid (1), cancelled (2), expired (3) or refunded (4). A coupon
 * ("coupons") has a kind (1 all courses, 2 the courses it lists, 3 a category, 4 a college, 5 one
 * course: "coupon_type_course"), a threshold "coupon_base" and a discount "coupon_par", both in
 * fen (1 coin = 1 yuan = 100 fen), and lasts "coupon_term" days. "user_coupons" are the coupons a
 * user holds (stat 1 usable, 2 used, 3 expired); a newbie gift ("sales") grants the coupons whose
 * "sale" is its id.
 */
class OrderApi {

    static final int PAY_MINUTES = 30;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(StubServer s) {
        Store db = s.store;
        s.on("POST", "booking/put", req -> {
            JsonObject user = db.loggedIn(req);
            Set<Integer> ids = new TreeSet<>();
            int price = 0;
            for (String id : req.all("course[]")) {
                JsonObject course = db.find("courses", "id", id);
                if (course == null) {
                    return fail(1, "无效参数");
                }
                if (db.owns(user, course.get("id").getAsInt())) {
                    return fail(10004, "已购买此课程");
                }
                if (ids.add(course.get("id").getAsInt())) {
                    price += price(course);
                }
            }
            if (ids.isEmpty()) {
                return fail(1, "无效参数");
            }
            JsonObject booking = null;
            for (JsonObject row : bookings(db, user)) {
                if (row.get("stat").getAsInt() == 0 && courseIds(row).equals(ids)) {
                    booking = row;
                }
            }
            if (booking == null) {
                booking = new JsonObject();
                int id = db.nextId("bookings");
                Date now = new Date();
                booking.addProperty("id", id);
                booking.addProperty("user", user.get("id").getAsInt());
                JsonArray courses = new JsonArray();
                ids.forEach(courses::add);
                booking.add("courses", courses);
                booking.addProperty("price", price);
                booking.addProperty("book_no", new SimpleDateFormat("yyyyMMdd").format(now) + String.format("%06d", id));
                booking.addProperty("stat", 0);
                booking.addProperty("ctime", format(now));
                booking.addProperty("expires", now.getTime() + PAY_MINUTES * 60 * 1000L);
                db.table("bookings").add(booking);
            }
            JsonObject result = new JsonObject();
            result.add("booking_id", booking.get("id"));
            return ok(result);
        });
        s.on("GET", "booking/{id}/show", req -> {
            JsonObject booking = booking(db, db.loggedIn(req), req.path("id"));
            return booking == null ? fail(1, "订单不存在") : ok(detail(db, booking));
        });
        s.on("GET", "booking/{id}/coupons", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject booking = booking(db, user, req.path("id"));
            if (booking == null) {
                return fail(1, "订单不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject held : userCoupons(db, user, 1)) {
                JsonObject coupon = couponBean(db, held);
                String refusal = refusal(db, booking, held);
                coupon.addProperty("booking_valid", refusal == null);
                coupon.addProperty("booking_valid_remark", refusal == null ? "" : refusal);
                list.add(coupon);
            }
            // the usable ones first, the largest discount first
            list.sort(Comparator.comparing((JsonObject c) -> !c.get("booking_valid").getAsBoolean())
                    .thenComparing(c -> -c.get("coupon_par").getAsInt()));
            JsonArray coupons = new JsonArray();
            list.forEach(coupons::add);
            return ok(coupons);
        });
        s.on("POST", "booking/{id}/coupons", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject booking = booking(db, user, req.path("id"));
            JsonObject held = heldCoupon(db, user, req.get("coupon"));
            if (booking == null || held == null) {
                return fail(1, "订单或优惠券不存在");
            }
            String refusal = refusal(db, booking, held);
            if (refusal != null) {
                return fail(1, refusal);
            }
            JsonObject price = new JsonObject();
            price.addProperty("origin_price", booking.get("price").getAsInt() * 100);
            price.addProperty("coupon_price", discount(db, booking, held));
            price.addProperty("pay_price", booking.get("price").getAsInt() * 100 - discount(db, booking, held));
            return ok(price);
        });
        s.on("POST", "booking/pay", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject booking = booking(db, user, req.get("booking"));
            if (booking == null || booking.get("stat").getAsInt() != 0) {
                return fail(4, "订单已支付或已失效");
            }
            JsonObject held = null;
            int discount = 0;
            if (req.get("coupon") != null) {
                held = heldCoupon(db, user, req.get("coupon"));
                if (held == null || stat(held) == 2) {
                    return fail(1, "优惠券不可用");
                }
                if (stat(held) == 3) {
                    return fail(3, "优惠券已过期");
                }
                String refusal = refusal(db, booking, held);
                if (refusal != null) {
                    return fail(1, refusal);
                }
                discount = discount(db, booking, held);
            }
            int coins = Math.max(0, booking.get("price").getAsInt() - discount / 100);
            if (user.get("coins").getAsInt() < coins) {
                return fail(1, "艺币不足");
            }
            AccountApi.addCoins(user, -coins);
            booking.addProperty("stat", 1);
            booking.addProperty("stime", format(new Date()));
            booking.addProperty("coins", coins);
            booking.addProperty("uc_price", discount);
            if (held != null) {
                held.addProperty("used", true);
                held.addProperty("setime", format(new Date()));
                booking.add("uc", held.get("id"));
            }
            StringBuilder titles = new StringBuilder();
            for (int id : courseIds(booking)) {
                db.own(user, id);
                titles.append(titles.length() == 0 ? "" : "、").append(db.find("courses", "id", id).get("title").getAsString());
            }
            JsonObject consume = new JsonObject();
            consume.addProperty("id", db.nextId("consumes"));
            consume.addProperty("user", user.get("id").getAsInt());
            consume.addProperty("usage", titles.toString());
            consume.addProperty("coins", coins);
            consume.addProperty("ctime", format(new Date()).substring(0, 16));
            db.table("consumes").add(consume);
            return ok(null);
        });
        s.on("POST", "booking/cancel", req -> {
            JsonObject booking = booking(db, db.loggedIn(req), req.get("bill"));
            if (booking == null || booking.get("stat").getAsInt() != 0) {
                return fail(1, "订单不能取消");
            }
            booking.addProperty("stat", 2);
            booking.addProperty("remark", req.get("remark", ""));
            return ok(null);
        });
        s.on("GET", "bookings", req -> {
            JsonArray list = new JsonArray();
            List<JsonObject> rows = bookings(db, db.loggedIn(req));
            rows.sort(Comparator.comparing((JsonObject b) -> b.get("ctime").getAsString()).reversed());
            for (JsonObject row : rows) {
                JsonObject book = detail(db, row).getAsJsonObject("book");
                JsonObject first = db.find("courses", "id", courseIds(row).iterator().next());
                StringBuilder titles = new StringBuilder();
                for (int id : courseIds(row)) {
                    titles.append(titles.length() == 0 ? "" : "、").append(db.find("courses", "id", id).get("title").getAsString());
                }
                book.addProperty("title", titles.toString());
                book.add("image", first.get("image"));
                list.add(book);
            }
            return ok(list);
        });
        s.on("GET", "bookings/{id}/del", req -> {
            JsonObject booking = booking(db, db.loggedIn(req), req.path("id"));
            if (booking == null || booking.get("stat").getAsInt() == 0) {
                return fail(1, "订单不能删除");
            }
            booking.addProperty("deleted", true);
            return ok(null);
        });

        // the user's coupons
        s.on("GET", "mycoupons", req -> {
            List<JsonObject> held = userCoupons(db, db.loggedIn(req), req.getInt("stat", 1));
            held.sort(Comparator.comparing((JsonObject c) -> c.get("getime").getAsString()).reversed());
            int per = req.getInt("per", 10);
            int from = (req.getInt("page", 1) - 1) * per;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + per, held.size()); i++) {
                page.add(couponBean(db, held.get(i)));
            }
            JsonObject result = new JsonObject();
            result.add("coupons", page);
            result.addProperty("total", held.size());
            return ok(result);
        });
        s.on("POST", "coupon-courses", req -> {
            JsonObject coupon = db.find("coupons", "id", req.get("coupon"));
            if (coupon == null) {
                return fail(1, "优惠券不存在");
            }
            List<JsonObject> courses = new ArrayList<>();
            Map<Integer, JsonObject> types = new LinkedHashMap<>();
            for (JsonElement row : db.table("courses")) {
                JsonObject course = row.getAsJsonObject();
                if (price(course) > 0 && appliesTo(db, coupon, course)) {
                    JsonObject category = db.find("categories", "id", course.get("type").getAsInt());
                    types.putIfAbsent(category.get("id").getAsInt(), category);
                    if (req.getInt("type", -1) < 0 || req.getInt("type", -1) == course.get("type").getAsInt()) {
                        courses.add(course);
                    }
                }
            }
            String key = new String[]{"sumView", "sales", "sell_price"}[Math.min(Math.max(req.getInt("sort", 0), 0), 2)];
            Comparator<JsonObject> order = Comparator.comparingInt(c -> c.get(key).getAsInt());
            courses.sort(req.getInt("asc", 1) == 0 ? order : order.reversed());
            JsonArray page = new JsonArray();
            int from = (req.getInt("page", 1) - 1) * 10;
            for (int i = Math.max(from, 0); i < Math.min(from + 10, courses.size()); i++) {
                page.add(courses.get(i));
            }
            JsonArray tags = new JsonArray();
            types.values().forEach(tags::add);
            JsonObject result = new JsonObject();
            result.add("courses", page);
            result.add("types", tags);
            return ok(result);
        });

        // a newbie gift's page
        s.on("GET", "sales/{id}", req -> {
            JsonObject user = db.caller(req);
            JsonObject sale = db.find("sales", "id", req.path("id"));
            if (sale == null) {
                return fail(1, "活动不存在");
            }
            int claims = 0;
            for (JsonElement row : db.findAll("sale_attends", "sale", sale.get("id").getAsInt())) {
                claims += user != null && row.getAsJsonObject().get("user").getAsInt() == user.get("id").getAsInt() ? 1 : 0;
            }
            JsonObject detail = sale.deepCopy();
            detail.addProperty("attended", claims);
            detail.addProperty("attend", sale.get("set_stat").getAsInt() == 0 && claims == 0);
            return ok(detail);
        });
    }

    /** Gives the user the coupons of the newbie gift. */
    static void grant(Store db, JsonObject user, int sale) {
        Date now = new Date();
        for (JsonElement row : db.findAll("coupons", "sale", sale)) {
            JsonObject coupon = row.getAsJsonObject();
            JsonObject held = new JsonObject();
            held.addProperty("id", db.nextId("user_coupons"));
            held.add("user", user.get("id"));
            held.add("coupon", coupon.get("id"));
            held.addProperty("getime", format(now));
            held.addProperty("extime", format(new Date(now.getTime() + coupon.get("coupon_term").getAsInt() * DAY)));
            held.addProperty("used", false);
            db.table("user_coupons").add(held);
        }
    }

    /** The user's coupons in one state: 1 usable, 2 used, 3 expired. */
    static List<JsonObject> userCoupons(Store db, JsonObject user, int stat) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.findAll("user_coupons", "user", user.get("id").getAsInt())) {
            if (stat(row.getAsJsonObject()) == stat) {
                list.add(row.getAsJsonObject());
            }
        }
        return list;
    }

    private static int stat(JsonObject held) {
        return held.get("used").getAsBoolean() ? 2 : time(held.get("extime").getAsString()) < System.currentTimeMillis() ? 3 : 1;
    }

    private static JsonObject heldCoupon(Store db, JsonObject user, String id) {
        JsonObject held = db.find("user_coupons", "id", id);
        return held == null || held.get("user").getAsInt() != user.get("id").getAsInt() ? null : held;
    }

    /** A held coupon as the app reads it (CouponBean). */
    private static JsonObject couponBean(Store db, JsonObject held) {
        JsonObject bean = db.find("coupons", "id", held.get("coupon").getAsInt()).deepCopy();
        long now = System.currentTimeMillis();
        bean.add("uc_id", held.get("id"));
        bean.addProperty("coupon_stat", stat(held));
        bean.add("uc_getime", held.get("getime"));
        bean.add("uc_setime", held.get("setime"));
        bean.add("uc_extime", held.get("extime"));
        // 1 received in the last three days, 2 ends in the next three days
        bean.addProperty("show_label", stat(held) != 1 ? 0 : now - time(held.get("getime").getAsString()) < 3 * DAY ? 1
                : time(held.get("extime").getAsString()) - now < 3 * DAY ? 2 : 0);
        return bean;
    }

    /** Why the coupon can't be used on the booking, or null when it can. */
    private static String refusal(Store db, JsonObject booking, JsonObject held) {
        JsonObject coupon = db.find("coupons", "id", held.get("coupon").getAsInt());
        int amount = applicableAmount(db, booking, coupon);
        if (amount < 0) {
            return "所选课程不适用该优惠券";
        }
        int base = coupon.get("coupon_base").getAsInt();
        return amount * 100 < base ? "还差" + (base - amount * 100) / 100 + "元可用" : null;
    }

    /** The discount in fen: the coupon's, at most the price of the courses it applies to. */
    private static int discount(Store db, JsonObject booking, JsonObject held) {
        JsonObject coupon = db.find("coupons", "id", held.get("coupon").getAsInt());
        return Math.min(coupon.get("coupon_par").getAsInt(), applicableAmount(db, booking, coupon) * 100);
    }

    /** The price in coins of the booking's courses that the coupon applies to; -1 when none. */
    private static int applicableAmount(Store db, JsonObject booking, JsonObject coupon) {
        int amount = -1;
        for (int id : courseIds(booking)) {
            JsonObject course = db.find("courses", "id", id);
            if (price(course) > 0 && appliesTo(db, coupon, course)) {
                amount = Math.max(amount, 0) + price(course);
            }
        }
        return amount;
    }

    private static boolean appliesTo(Store db, JsonObject coupon, JsonObject course) {
        int id = course.get("id").getAsInt();
        int target = coupon.has("coupon_type_course") ? coupon.get("coupon_type_course").getAsInt() : 0;
        switch (coupon.get("coupon_type").getAsInt()) {
            case 1:
                return true;
            case 2:
                return coupon.getAsJsonArray("courses").contains(course.get("id"));
            case 3:
                return course.get("type").getAsInt() == target;
            case 4:
                JsonObject college = db.find("colleges", "id", target);
                return college != null && college.getAsJsonArray("courses").contains(course.get("id"));
            default:
                return id == target;
        }
    }

    private static int price(JsonObject course) {
        return CourseApi.isFree(course) ? 0 : course.get("sell_price").getAsInt();
    }

    /** The user's bookings that are not deleted, oldest first, each in its present state. */
    private static List<JsonObject> bookings(Store db, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : db.findAll("bookings", "user", user.get("id").getAsInt())) {
            JsonObject booking = row.getAsJsonObject();
            if (!booking.has("deleted")) {
                list.add(expire(booking));
            }
        }
        return list;
    }

    /** The user's booking of that id, or null. */
    private static JsonObject booking(Store db, JsonObject user, String id) {
        JsonObject booking = db.find("bookings", "id", id);
        return booking == null || booking.has("deleted") || booking.get("user").getAsInt() != user.get("id").getAsInt()
                ? null : expire(booking);
    }

    /** A booking left unpaid past its time expires. */
    private static JsonObject expire(JsonObject booking) {
        if (booking.get("stat").getAsInt() == 0 && booking.get("expires").getAsLong() < System.currentTimeMillis()) {
            booking.addProperty("stat", 3);
        }
        return booking;
    }

    private static Set<Integer> courseIds(JsonObject booking) {
        Set<Integer> ids = new TreeSet<>();
        booking.getAsJsonArray("courses").forEach(id -> ids.add(id.getAsInt()));
        return ids;
    }

    /** The booking as the app reads it (OrderInfoNewBean): "book" and its courses by teacher. */
    private static JsonObject detail(Store db, JsonObject booking) {
        JsonObject book = new JsonObject();
        int price = booking.get("price").getAsInt();
        book.add("id", booking.get("id"));
        book.add("user_id", booking.get("user"));
        book.add("book_no", booking.get("book_no"));
        book.add("stat", booking.get("stat"));
        book.add("created_at", booking.get("ctime"));
        book.addProperty("uncoins", price);
        book.addProperty("coins", booking.has("coins") ? booking.get("coins").getAsInt() : 0);
        book.addProperty("rest_seconds", Math.max(0, (booking.get("expires").getAsLong() - System.currentTimeMillis()) / 1000));
        book.add("stime", booking.get("stime"));
        book.addProperty("uc_price", booking.has("uc_price") ? booking.get("uc_price").getAsInt() : 0);
        book.addProperty("detail_price", price * 100);
        book.add("refunding", booking.get("refunding"));
        Map<String, JsonArray> byTeacher = new LinkedHashMap<>();
        for (int id : courseIds(booking)) {
            JsonObject course = db.find("courses", "id", id).deepCopy();
            course.addProperty("book_price", price(course));
            course.addProperty("rest_seconds", 0);
            byTeacher.computeIfAbsent(course.get("username").getAsString(), k -> new JsonArray()).add(course);
        }
        JsonArray tutors = new JsonArray();
        byTeacher.forEach((teacher, courses) -> {
            JsonObject tutor = new JsonObject();
            tutor.addProperty("tutor_name", teacher);
            tutor.add("courses", courses);
            tutors.add(tutor);
        });
        JsonObject detail = new JsonObject();
        detail.add("book", book);
        detail.add("tutor_courses", tutors);
        return detail;
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat(TIME).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
