// Stand-in for the app's server: a small HTTP server, data kept in memory from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves the paths of ApiService (relative to the base URL) and the older screens' URLs, whatever
 * host they name: the app reaches it through the JVM's HTTP proxy setting. Each area's endpoints
 * live in their own class (MainPageApi, AccountApi, ...), registered in {@link #StubServer()}.
 */
public class StubServer {

    /** A request: method, path, query and form parameters (repeated names keep every value). */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String get(String name, String fallback) {
            String value = get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            String value = get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        }

        public List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<>() : values;
        }

        public String path(String name) {
            return pathParams.get(name);
        }
    }

    public interface Handler {
        JsonElement handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile("/?" + regex);
        }
    }

    /** The length of each served video. */
    public static final int VIDEO_SIZE = 256 * 1024;
    private static final int VIDEO_PART = 8 * 1024;
    /** Milliseconds between two parts of a video: a slower network when raised. */
    public volatile int videoPartDelay = 10;

    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final TlsTunnel tunnel;
    public final Store store = new Store();
    public final List<String> requests = new ArrayList<>();

    public StubServer() throws Exception {
        UserApi.register(this);
        MainPageApi.register(this);
        DetailApi.register(this);
        AccountApi.register(this);
        CourseApi.register(this);
        MeApi.register(this);
        OldApi.register(this);
        OldMeApi.register(this);
        OrderApi.register(this);
        CommonApi.register(this);
        MessageApi.register(this);
        PublishApi.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // requests are answered side by side, so that a video on its way holds up no other answer
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        tunnel = new TlsTunnel(port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of the https proxy (CONNECT), whose certificate the trust store {@link #trustStore()} holds. */
    public int tlsPort() {
        return tunnel.port();
    }

    public static String trustStore() {
        return TlsTunnel.KEY_STORE.toString();
    }

    public void stop() throws IOException {
        server.stop(0);
        tunnel.stop();
    }

    /** Routes a path such as "home/slides" or "xy/{typeId}" for one HTTP method. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        parse(exchange.getRequestURI().getRawQuery(), req.params);
        try (InputStream in = exchange.getRequestBody()) {
            req.body = readAll(in);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        synchronized (requests) {
            requests.add(req.method + " " + req.path);
        }
        if (MeApi.sendUpload(store, exchange, req.path)) {
            return;
        }
        if (req.path.matches(".*\\.(png|jpg|jpeg|gif|webp)")) {
            sendImage(exchange, req.path);
            return;
        }
        if (req.path.endsWith(".mp4") || req.path.endsWith(".apk")) {
            sendFile(exchange, req.path, req.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4");
            return;
        }
        int code = 200;
        String body;
        Route route = find(req);
        if (route == null) {
            code = 404;
            body = "{\"status\":404,\"msg\":\"no such path\"}";
        } else {
            try {
                JsonElement result;
                synchronized (store) {
                    result = route.handler.handle(req);
                }
                body = new Gson().toJson(result);
            } catch (Store.ForceOffline e) {
                body = new Gson().toJson(fail(-2, "账号已在其他设备登录"));
            } catch (Store.NotLoggedIn e) {
                body = new Gson().toJson(fail(1, "请先登录"));
            } catch (Exception e) {
                code = 500;
                body = "{\"status\":500,\"msg\":\"" + e + "\"}";
                e.printStackTrace();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Pictures of the image hosts: a plain PNG of one colour per path. */
    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        // Every picture is a 64 by 64 PNG of a single colour, whatever the path asks for, so a
        // .jpg, .gif or .webp path also gets PNG bytes sent as image/png; a real image host sends
        // each file in its own format.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, out.size());
        try (OutputStream body = exchange.getResponseBody()) {
            out.writeTo(body);
        }
    }

    /**
     * Videos of the video host and the update packages of the download host: VIDEO_SIZE bytes made
     * from the path, the same for each request (a package signed by no one), sent in parts as over a
     * network, videoPartDelay apart (a third of a second a file at first).
     */
    private void sendFile(HttpExchange exchange, String path, String type) throws IOException {
        // The bytes are random, seeded by the path's hash, so a .mp4 is not a playable video and
        // an .apk is not an installable package. Every file is VIDEO_SIZE long whatever its path.
        byte[] bytes = new byte[VIDEO_SIZE];
        new Random(path.hashCode()).nextBytes(bytes);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            for (int from = 0; from < bytes.length; from += VIDEO_PART) {
                body.write(bytes, from, Math.min(VIDEO_PART, bytes.length - from));
                body.flush();
                Thread.sleep(videoPartDelay);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Route find(Req req) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (route.method.equals(req.method) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    req.pathParams.put(route.names.get(i), m.group(i + 1));
                }
                return route;
            }
        }
        return null;
    }

    private static void parse(String text, Map<String, List<String>> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The response envelope {status, msg, data} of the newer endpoints. */
    public static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("msg", "ok");
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    public static JsonObject fail(int status, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("msg", msg);
        return result;
    }

    /** seed.json, then each area's seed-*.json: its tables added, or appended to a table of that name. */
    static JsonObject readSeed() throws IOException {
        JsonObject seed = readJson(Paths.get("stubs/server/seed.json"));
        List<Path> areas = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server"), "seed-*.json")) {
            files.forEach(areas::add);
        }
        Collections.sort(areas);
        for (Path area : areas) {
            for (Map.Entry<String, JsonElement> table : readJson(area).entrySet()) {
                if (seed.has(table.getKey()) && table.getValue().isJsonArray()) {
                    seed.getAsJsonArray(table.getKey()).addAll(table.getValue().getAsJsonArray());
                } else {
                    seed.add(table.getKey(), table.getValue());
                }
            }
        }
        return seed;
    }

    private static JsonObject readJson(Path path) throws IOException {
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
