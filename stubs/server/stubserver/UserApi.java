// Stand-in for the app's server: the users' public records.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * user/space/getUserInfo: the user's record without password and token, with whether the user teaches,
 * in the older envelope {status, msg: [user]}, with the figures the store holds: the courses owned and
 * the coupons usable.
 */
class UserApi {

    static void register(StubServer s) {
        s.on("GET", "user/space/getUserInfo", req -> {
            JsonObject user = s.store.find("users", "id", req.get("userId"));
            JsonObject result = new JsonObject();
            JsonArray msg = new JsonArray();
            if (user == null) {
                result.addProperty("status", 1);
            } else {
                result.addProperty("status", 0);
                JsonObject record = publicRecord(user);
                record.addProperty("courseNum", s.store.owned(user).size());
                record.addProperty("coupons_total", OrderApi.userCoupons(s.store, user, 1).size());
                CommonApi.addTeaching(s.store, record);
                msg.add(record);
                result.addProperty("follow", DetailApi.followState(s, req, user));
            }
            result.add("msg", msg);
            return result;
        });
    }

    static JsonObject publicRecord(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("token");
        return copy;
    }
}
