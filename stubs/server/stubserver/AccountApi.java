// Stand-in for the app's server: log-in, phone binding, coins, top-ups and gift codes.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * The account endpoints. A verification code "sent by SMS" is kept in the table "codes", one row per
 * phone (a test reads it there); it is good for ten minutes and for one log-in or binding. A
 * third-party account is kept on its user as "qq_account", "weixin_account" or "weibo_account".
 * Coins are kept as "coins", "coin_common" and "coin_ios" alike.
 */
class AccountApi {

    private static final long CODE_LIFETIME = 10 * 60 * 1000;
    private static final int CODES_PER_PHONE = 5;
    static final String[] CODE_ERRORS = {"", "手机号不能为空", "验证码不能为空", "无效验证", "验证码已经过期", "验证码不正确"};
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        Store db = s.store;
        s.on("POST", "pcode", req -> sendCode(db, req.get("phone"), req.getInt("nc", 86)));
        s.on("POST", "ecode", req -> sendCode(db, req.get("phone"), 86));
        s.on("POST", "plogin", req -> {
            String phone = req.get("phone");
            int status = codeStatus(db, phone, req.get("code"));
            if (status != 0) {
                return fail(status, CODE_ERRORS[status]);
            }
            JsonObject user = db.find("users", "phone", phone);
            String plat = req.get("plat", "");
            String field = plat + "_account";
            JsonObject holder = db.find("users", field, req.get("account"));
            if (!plat.isEmpty() && (user != null && user.has(field) && !user.get(field).getAsString().equals(req.get("account"))
                    || holder != null && holder != user)) {
                return fail(6, "该手机号已被绑定");
            }
            useCode(db, phone);
            user = user == null ? newUser(db, phone, req.getInt("nc", 86)) : user;
            if (!plat.isEmpty()) {
                bindPlatform(user, plat, req.get("account"));
            }
            return ok(session(db, user));
        });
        s.on("POST", "elogin", req -> {
            String phone = req.get("phone");
            int status = codeStatus(db, phone, req.get("code"));
            if (status != 0) {
                return fail(status, CODE_ERRORS[status]);
            }
            useCode(db, phone);
            JsonObject user = db.find("users", "phone", phone);
            return ok(session(db, user == null ? newUser(db, phone, 86) : user));
        });
        s.on("POST", "alogin", req -> {
            String account = req.get("account", "");
            JsonObject user = db.find("users", "phone", account);
            user = user == null ? db.find("users", "username", account) : user;
            if (user == null || !user.has("password") || !user.get("password").getAsString().equals(req.get("password"))) {
                return fail(1, "账号或密码错误");
            }
            return ok(session(db, user));
        });
        s.on("POST", "tlogin", req -> {
            JsonObject user = db.find("users", platform(req.getInt("type", 0)) + "_account", req.get("id"));
            return user == null ? fail(10000, "请先绑定手机号") : ok(session(db, user));
        });
        s.on("POST", "bind", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject holder = db.find("users", req.get("plat") + "_account", req.get("account"));
            if (holder != null && holder != user) {
                return fail(1, "该账号已绑定其他用户");
            }
            bindPlatform(user, req.get("plat"), req.get("account"));
            return ok(null);
        });
        s.on("POST", "bind-code", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject holder = db.find("users", "phone", req.get("phone"));
            if (holder != null && holder != user) {
                return fail(4, "手机号已经注册");
            }
            return sendCode(db, req.get("phone"), req.getInt("nc", 86));
        });
        s.on("POST", "bind-phone", req -> {
            JsonObject user = db.loggedIn(req);
            String phone = req.get("phone");
            int status = codeStatus(db, phone, req.get("code"));
            if (status != 0) {
                return fail(status, CODE_ERRORS[status]);
            }
            JsonObject holder = db.find("users", "phone", phone);
            if (holder != null && holder != user) {
                return fail(6, "该手机号已被绑定");
            }
            useCode(db, phone);
            user.addProperty("phone", phone);
            user.addProperty("nc", req.getInt("nc", 86));
            return ok(null);
        });
        s.on("POST", "charge", req -> {
            JsonObject user = db.loggedIn(req);
            int coins = req.getInt("coins", 0);
            String method = req.get("method", "");
            if (coins <= 0 || !method.equals("weixin") && !method.equals("ali")) {
                return fail(1, "充值金额或支付方式不正确");
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("id", db.nextId("charges"));
            charge.addProperty("user", user.get("id").getAsInt());
            charge.addProperty("coins", coins);
            charge.addProperty("method", method.equals("weixin") ? "wx" : "ali");
            charge.addProperty("paid", false);
            charge.addProperty("ctime", now());
            db.table("charges").add(charge);
            JsonObject pay = new JsonObject();
            if (method.equals("ali")) {
                pay.addProperty("pay", "out_trade_no=charge" + charge.get("id") + "&total_amount=" + coins);
            } else {
                pay.addProperty("prepayid", "charge" + charge.get("id"));
                pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.addProperty("package", "Sign=WXPay");
            }
            return ok(pay);
        });
        s.on("GET", "charge-log", req -> {
            JsonObject user = db.loggedIn(req);
            JsonArray log = new JsonArray();
            for (JsonElement row : db.findAll("charges", "user", user.get("id").getAsInt())) {
                if (row.getAsJsonObject().get("paid").getAsBoolean()) {
                    log.add(row);
                }
            }
            return ok(newestFirst(log));
        });
        s.on("GET", "consumes", req -> {
            JsonObject user = db.loggedIn(req);
            return ok(newestFirst(db.findAll("consumes", "user", user.get("id").getAsInt())));
        });
        s.on("POST", "vouchers", req -> {
            JsonObject user = db.loggedIn(req);
            JsonObject voucher = db.find("vouchers", "code", req.get("code"));
            if (voucher == null || voucher.get("used").getAsBoolean()) {
                return fail(2, "兑换码错误");
            }
            voucher.addProperty("used", true);
            voucher.addProperty("user", user.get("id").getAsInt());
            if (voucher.get("type").getAsString().equals("coin")) {
                int coins = voucher.get("value").getAsInt();
                addCoins(user, coins);
                JsonObject charge = new JsonObject();
                charge.addProperty("id", db.nextId("charges"));
                charge.addProperty("user", user.get("id").getAsInt());
                charge.addProperty("coins", coins);
                charge.addProperty("method", "vouchers");
                charge.addProperty("paid", true);
                charge.addProperty("ctime", now());
                db.table("charges").add(charge);
            } else {
                db.own(user, voucher.get("course").getAsInt());
            }
            JsonObject result = new JsonObject();
            result.add("type", voucher.get("type"));
            result.add("value", voucher.get("value"));
            return ok(result);
        });
    }

    static JsonObject sendCode(Store db, String phone, int nc) {
        if (phone == null || !(nc == 86 ? phone.matches("1[3-9]\\d{9}") : phone.matches("\\d{5,15}"))) {
            return fail(1, "手机号码不可用");
        }
        JsonObject row = db.find("codes", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("sends", 0);
            db.table("codes").add(row);
        }
        if (row.get("sends").getAsInt() >= CODES_PER_PHONE) {
            return fail(2, "发送次数超出");
        }
        row.addProperty("sends", row.get("sends").getAsInt() + 1);
        row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        row.addProperty("time", System.currentTimeMillis());
        return ok(null);
    }

    /** 0 when the code is the one last sent to the phone and still good, else the error status. */
    static int codeStatus(Store db, String phone, String code) {
        if (phone == null || phone.isEmpty()) {
            return 1;
        }
        if (code == null || code.isEmpty()) {
            return 2;
        }
        JsonObject row = db.find("codes", "phone", phone);
        if (row == null || !row.has("code")) {
            return 3;
        }
        if (System.currentTimeMillis() - row.get("time").getAsLong() > CODE_LIFETIME) {
            return 4;
        }
        return row.get("code").getAsString().equals(code) ? 0 : 5;
    }

    static void useCode(Store db, String phone) {
        db.find("codes", "phone", phone).remove("code");
    }

    static JsonObject newUser(Store db, String phone, int nc) {
        int openid = 0;
        for (JsonElement row : db.table("users")) {
            openid = Math.max(openid, row.getAsJsonObject().get("openid").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", db.nextId("users"));
        user.addProperty("openid", openid + 1);
        user.addProperty("phone", phone);
        user.addProperty("nc", nc);
        user.addProperty("username", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.addProperty("face", "");
        user.addProperty("sign", "");
        user.addProperty("sex", 0);
        user.addProperty("birthday", "");
        user.addProperty("about", "");
        user.addProperty("named", 0);
        user.addProperty("wxd", false);
        user.addProperty("qqd", false);
        addCoins(user, 0);
        db.table("users").add(user);
        return user;
    }

    /** Logs the user in: {userid, openid, token}. */
    private static JsonObject session(Store db, JsonObject user) {
        JsonObject login = new JsonObject();
        login.add("userid", user.get("id"));
        login.add("openid", user.get("openid"));
        login.addProperty("token", db.logIn(user));
        return login;
    }

    private static String platform(int type) {
        return type == 1 ? "weibo" : type == 2 ? "qq" : type == 3 ? "weixin" : "none";
    }

    private static void bindPlatform(JsonObject user, String plat, String account) {
        user.addProperty(plat + "_account", account);
        user.addProperty(plat.equals("weixin") ? "wxd" : plat + "d", true);
    }

    static void addCoins(JsonObject user, int delta) {
        int coins = (user.has("coins") ? user.get("coins").getAsInt() : 0) + delta;
        user.addProperty("coins", coins);
        user.addProperty("coin_common", coins);
        user.addProperty("coin_ios", coins);
    }

    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray sorted = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            sorted.add(rows.get(i));
        }
        return sorted;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
