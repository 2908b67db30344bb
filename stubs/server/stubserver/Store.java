// Stand-in for the app's server: its data, kept in memory (a fresh copy of seed.json per reset).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The tables of seed.json (arrays of JSON objects) plus the sessions: a log-in gives the user a new
 * token, and an older token of that user is refused with status -2 (used elsewhere).
 */
public class Store {

    private JsonObject db;
    private final List<Runnable> afterReset = new ArrayList<>();

    public Store() {
        reset();
    }

    public synchronized void reset() {
        try {
            db = StubServer.readSeed();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Runnable action : afterReset) {
            action.run();
        }
    }

    /** What an area does now and after each reset: the services it commands learn the seed's data. */
    synchronized void afterReset(Runnable action) {
        afterReset.add(action);
        action.run();
    }

    public synchronized JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public synchronized JsonObject object(String name) {
        return db.getAsJsonObject(name);
    }

    /** The first row of the table whose key equals value (numbers and strings compared as text). */
    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonElement row : table(table)) {
            if (has(row.getAsJsonObject(), key, value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first row of the table whose two keys equal the two values, or null. */
    public synchronized JsonObject find(String table, String key, Object value, String key2, Object value2) {
        for (JsonElement row : findAll(table, key, value)) {
            if (has(row.getAsJsonObject(), key2, value2)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonObject row, String key, Object value) {
        JsonElement field = row.get(key);
        return field != null && !field.isJsonNull() && field.getAsString().equals(String.valueOf(value));
    }

    public synchronized JsonArray findAll(String table, String key, Object value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (has(row.getAsJsonObject(), key, value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One more than the largest "id" of the table. */
    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonElement row : table(table)) {
            JsonElement id = row.getAsJsonObject().get("id");
            if (id != null) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** The courses the user owns: those of "purchases" (paid bookings and course gift codes). */
    public synchronized Set<Integer> owned(JsonObject user) {
        Set<Integer> owned = new HashSet<>();
        for (JsonElement row : findAll("purchases", "user", user.get("id").getAsInt())) {
            owned.add(row.getAsJsonObject().get("course").getAsInt());
        }
        return owned;
    }

    public synchronized boolean owns(JsonObject user, int course) {
        return owned(user).contains(course);
    }

    public synchronized void own(JsonObject user, int course) {
        if (!owns(user, course)) {
            JsonObject row = new JsonObject();
            row.add("user", user.get("id"));
            row.addProperty("course", course);
            table("purchases").add(row);
        }
    }

    /** Starts a session for the user: a new token, which ends any older one. */
    public synchronized String logIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    /**
     * Who sends the request: null when it carries no openid. A request with a token must carry the
     * user's current one; one that only names the user (the course catalog's) has none to check.
     */
    public synchronized JsonObject caller(StubServer.Req req) throws ForceOffline {
        String openid = req.get("openid");
        if (openid == null || openid.isEmpty() || "-1".equals(openid)) {
            return null;
        }
        JsonObject user = find("users", "openid", openid);
        String token = req.get("token");
        if (user == null || token != null && (!user.has("token") || !user.get("token").getAsString().equals(token))) {
            throw new ForceOffline();
        }
        return user;
    }

    /** Who sends the request, which needs a log-in: NotLoggedIn when it carries no openid. */
    public synchronized JsonObject loggedIn(StubServer.Req req) throws ForceOffline, NotLoggedIn {
        JsonObject user = caller(req);
        if (user == null) {
            throw new NotLoggedIn();
        }
        return user;
    }

    /** The request needs a log-in and carries none. */
    public static class NotLoggedIn extends Exception {
    }

    /** The request's token is not the user's current one: the account was logged in elsewhere. */
    public static class ForceOffline extends Exception {
    }
}
