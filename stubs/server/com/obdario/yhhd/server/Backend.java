// Backend stand-in (stubs/server): a small working replacement of the app's own backend, which
// cannot be had. HTTP on the JDK's server, JSON by Gson, state in memory seeded from seed.json.
package com.obdario.yhhd.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The backend: routes under /app/, object storage under /oss/, SMS codes, seeded state. */
public class Backend {
    /** All records, keyed by table ("drivers", "config", ...), shaped like the app's beans. */
    public final JsonObject db = new JsonObject();
    /** Last SMS code per phone + "/" + codeType. */
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final String host = InetAddress.getLoopbackAddress().getHostAddress();
    private HttpServer server;

    public Backend() {
        reset();
        registerApis();
    }

    /** The route table: one line per area. */
    private void registerApis() {
        AccountApi.register(this);
        WalletApi.register(this);
        MallApi.register(this);
        MessageApi.register(this);
        TeamApi.register(this);
        OrderApi.register(this);
    }

    /** Adds a route; {@code path} is relative to /app/, a {name} segment binds a path variable. */
    public void route(String verb, String path, Handler h) {
        for (Route r : routes) {
            if (r.verb.equals(verb) && r.path.equals(path)) {
                throw new IllegalStateException("route defined twice: " + verb + " " + path);
            }
        }
        routes.add(new Route(verb, path, h));
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public synchronized int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String apiBase() {
        return "http://" + host + ":" + server.getAddress().getPort() + "/app/";
    }

    public String ossBase() {
        return "http://" + host + ":" + server.getAddress().getPort() + "/oss/";
    }

    /** Reloads the seed and forgets tokens, SMS codes and uploads. */
    public synchronized void reset() {
        JsonObject seed = loadSeed();
        for (String key : new ArrayList<>(db.keySet())) {
            db.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            db.add(e.getKey(), e.getValue());
        }
        smsCodes.clear();
        uploads.clear();
    }

    /** Whether an object-storage URL of this server holds an upload. */
    synchronized boolean stored(String url) {
        return url.startsWith(ossBase()) && uploads.containsKey(url.substring(ossBase().length()));
    }

    /** The last SMS code sent to a phone for a code type, or null. */
    public synchronized String smsCode(String phone, int codeType) {
        return smsCodes.get(phone + "/" + codeType);
    }

    /** Makes, keeps and "sends" (logs) a fresh 6-digit code. */
    synchronized String sendSms(String phone, int codeType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + codeType, code);
        System.out.println("[server] SMS to " + phone + " (codeType " + codeType + "): " + code);
        return code;
    }

    /** A table of the state; created empty when the seed has none. */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** A record's field as text; "" when it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The first record of a table whose field equals {@code value}, or null. */
    public JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject loadSeed() {
        try (InputStream in = open()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/seed.json");
        return in != null ? in : new FileInputStream("stubs/server/seed.json");
    }

    private void serve(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        int status = 200;
        byte[] out;
        String type = "application/json;charset=utf-8";
        synchronized (this) {
            if (path.startsWith("/oss/") && path.length() > 5) {
                String key = path.substring(5);
                if (verb.equals("PUT")) {
                    uploads.put(key, body);
                    out = new byte[0];
                } else if (verb.equals("GET") && uploads.containsKey(key)) {
                    out = uploads.get(key);
                    type = "application/octet-stream";
                } else {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                JsonObject env = path.startsWith("/app/") ? dispatch(ex, verb, path.substring(5), body) : null;
                if (env == null) {
                    status = 404;
                    out = new byte[0];
                } else {
                    out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        System.out.println("[server] " + verb + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Finds the route and runs it inside the envelope; null when no route matches. */
    private JsonObject dispatch(HttpExchange ex, String verb, String path, byte[] body) {
        String[] parts = path.split("/");
        for (boolean withVars : new boolean[]{false, true}) {
            // a literal route ("driver/check") wins over a variable one ("driver/{userId}")
            for (Route r : routes) {
                Map<String, String> vars = new HashMap<>();
                if (r.path.contains("{") == withVars && r.verb.equals(verb) && match(r.path.split("/"), parts, vars)) {
                    return run(r.handler, ex, verb, path, vars, new String(body, StandardCharsets.UTF_8));
                }
            }
        }
        return null;
    }

    private JsonObject run(Handler handler, HttpExchange ex, String verb, String path, Map<String, String> vars, String body) {
        JsonObject env = new JsonObject();
        try {
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            boolean form = contentType != null && contentType.contains("application/x-www-form-urlencoded");
            Map<String, String> params = new LinkedHashMap<>();
            decode(ex.getRequestURI().getRawQuery(), params);
            if (form) {
                decode(body, params);
            }
            Req req = new Req(this, verb, path, params, vars, form ? null : body);
            JsonElement response = handler.handle(req);
            env.addProperty("success", true);
            env.addProperty("code", 0);
            env.addProperty("msg", req.msg);
            env.add("response", response == null ? JsonNull.INSTANCE : response);
        } catch (ApiError e) {
            env.addProperty("success", false);
            env.addProperty("code", e.code);
            env.addProperty("msg", e.getMessage());
            env.add("response", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("success", false);
            env.addProperty("code", 500);
            env.addProperty("msg", "服务器错误：" + e);
            env.add("response", JsonNull.INSTANCE);
        }
        return env;
    }

    private static boolean match(String[] pattern, String[] parts, Map<String, String> vars) {
        if (pattern.length != parts.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}") && !parts[i].isEmpty()) {
                vars.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return false;
            }
        }
        return true;
    }

    private static void decode(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!name.isEmpty() && !into.containsKey(name)) {
                    into.put(name, value);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiError("参数错误");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static class Route {
        final String verb;
        final String path;
        final Handler handler;

        Route(String verb, String path, Handler handler) {
            this.verb = verb;
            this.path = path;
            this.handler = handler;
        }
    }

    /** Runs the backend alone: {@code Backend [port]}; prints the base URLs. */
    public static void main(String[] args) {
        Backend backend = new Backend();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("apiBase " + backend.apiBase());
        System.out.println("ossBase " + backend.ossBase());
    }
}
