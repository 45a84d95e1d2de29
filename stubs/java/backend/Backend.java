package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (a game's server, not rebuilt here). It listens on loopback,
 * answers each /webservices/ path the app posts to from the request and an in-memory store seeded
 * from stubs/backend/seed.json, and keeps what the app sends for the life of the process.
 * start() points the app's one backend setting (util.ApiRequest.BACKEND_PROPERTY) at it.
 */
public class Backend {

    /** One endpoint: the form fields of a request in, the JSON reply out. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    private static Backend running;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The store: the seed data, changed by what the app sends. */
    public final JSONObject store;
    /** The last one-time password "sent" to each phone or email. */
    public final Map<String, String> sentOtps = new LinkedHashMap<>();
    private int nextId = 100000;

    private Backend(JSONObject seed) throws IOException {
        store = seed;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/webservices/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        LeagueEndpoints.register(this);
        ContestEndpoints.register(this);
        TeamEndpoints.register(this);
        WalletEndpoints.register(this);
        ProfileEndpoints.register(this);
        ScoreEndpoints.register(this);
        server.start();
    }

    /** Starts the stand-in once per process, with a fresh store from the seed file. */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
                running = new Backend(new JSONObject(seed));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("backend stand-in: " + e, e);
            }
        }
        System.setProperty("sky11s.backend", "http://127.0.0.1:" + running.server.getAddress().getPort());
        return running;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Prints what the real service would send by SMS or email, and keeps it for tests. */
    public void sendOtp(String to, String otp) {
        sentOtps.put(to, otp);
        System.out.println("[backend] OTP for " + to + ": " + otp);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/webservices/".length());
        String body = read(exchange.getRequestBody());
        Map<String, String> form = parseForm(body, exchange.getRequestHeaders().getFirst("Content-Type"));
        JSONObject reply;
        int code = 200;
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null) {
                code = 404;
                reply = new JSONObject().put("status", "404").put("msg", "No such service: " + path);
            } else {
                synchronized (this) {
                    reply = endpoint.answer(form);
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = new JSONObject();
            try {
                reply.put("status", "500").put("msg", "" + e);
            } catch (JSONException ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    /** Form fields of a urlencoded body (the app does not always encode its values) or a multipart one. */
    static Map<String, String> parseForm(String body, String contentType) {
        Map<String, String> form = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                form.put(name.group(1), part.substring(0, split).contains("filename=") ? "(file, " + value.length() + " bytes)" : value);
            }
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (Exception keepRaw) {
            }
            form.put(pair.substring(0, eq), value);
        }
        return form;
    }

    // Helpers for the endpoint groups.

    public static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", "200").put("msg", msg);
    }

    public static JSONObject fail(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /** The store's list under a key, made on first use. */
    public JSONArray list(String key) throws JSONException {
        if (!store.has(key)) {
            store.put(key, new JSONArray());
        }
        return store.getJSONArray(key);
    }

    /** The first object in the store's list whose field equals the value, or null. */
    public JSONObject find(String key, String field, String value) throws JSONException {
        JSONArray items = list(key);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (value != null && value.equals(item.optString(field, null))) {
                return item;
            }
        }
        return null;
    }
}
