package standin.server;

import com.calmeto.commonlib.net.Misc;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the monitoring server the app talks to (a host that can't be had here). It serves
 * HTTP on this machine, keeps its state in memory, seeded from stubs/monitor-server/seed.json, checks
 * each request's sign as the app computes it and answers each {@code action=} from the request's own
 * values. Each area of the app registers its actions in a class of its own.
 */
public class MonitorServer {

    /** The host in the app's literal request URLs; {@link #client()} maps it to this server. */
    public static final String APP_HOST = "android.monitor.example";

    public static final int ERR_SIGN = 4;
    public static final int ERR_FORMAT = 6;
    public static final int ERR_MISSING_PARAM = 7;
    public static final int ERR_NO_AUTH = 10;
    public static final int ERR_NO_RECORD = 12;
    public static final int ERR_NOT_SUPPORTED = 9;
    public static final int ERR_NOT_FOUND_USR = 261;

    /** An action's answer: the error code the app reads as {@code err}. */
    public static class Err extends Exception {
        final int code;

        public Err(int code) {
            super("err " + code);
            this.code = code;
        }
    }

    /** One request: decoded parameters, the signed-in user (null on public calls), an uploaded file. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject user;
        public String fileName;
        public byte[] file;

        public String get(String key) throws Err {
            String value = params.get(key);
            if (value == null) {
                throw new Err(ERR_MISSING_PARAM);
            }
            return value;
        }

        public String opt(String key, String def) {
            String value = params.get(key);
            return value == null ? def : value;
        }
    }

    public interface Action {
        /** Returns the answer's {@code dat}, or null for an answer without one. */
        JsonElement handle(Req req) throws Err;
    }

    /** The whole state: the seed file's JSON, changed by the actions. */
    public final JsonObject state;

    /** Uploaded files by name, served at {@link #fileUrl(String)}. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Action> publicActions = new HashMap<>();
    private HttpServer http;

    public MonitorServer() {
        Path seed = Paths.get("stubs/monitor-server/seed.json");
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed " + seed, e);
        }
        AccountActions.register(this);
        AppActions.register(this);
        PlantActions.register(this);
        DeviceActions.register(this);
    }

    /** An action that needs a signed-in user's token. */
    public void action(String name, Action action) {
        actions.put(name, action);
    }

    /** An action signed without a token (before login). */
    public void publicAction(String name, Action action) {
        publicActions.put(name, action);
    }

    public synchronized MonitorServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/", this::serve);
        http.createContext("/files/", this::serveFile);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server address for the app's setting (HttpUtils.SERVER_URL_PROPERTY). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/public/";
    }

    /** Where an uploaded file is served. */
    public String fileUrl(String name) {
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    /** An HTTP client that sends the app's requests for {@link #APP_HOST} to this server. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (APP_HOST.equals(url.host())) {
                url = url.newBuilder().host("127.0.0.1").port(port()).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    /** The user with this name in the state, or null. */
    public JsonObject user(String usr) {
        return find("users", "usr", usr);
    }

    /** The user the request names in {@code usr}; 261 when there is none. */
    JsonObject userOf(Req req) throws Err {
        JsonObject user = user(req.get("usr"));
        if (user == null) {
            throw new Err(ERR_NOT_FOUND_USR);
        }
        return user;
    }

    /** The state array with this name, added empty when missing. */
    JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first object in the state array whose field equals value, or null (also when there is no such array). */
    JsonObject find(String array, String field, String value) {
        if (state.has(array)) {
            for (JsonElement element : state.getAsJsonArray(array)) {
                if (value.equals(element.getAsJsonObject().get(field).getAsString())) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Starts a session for the user: a new token and secret kept in the state and returned. */
    public synchronized JsonObject session(JsonObject user) {
        JsonObject session = new JsonObject();
        session.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("secret", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("usr", user.get("usr").getAsString());
        array("sessions").add(session);
        return session;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            synchronized (this) {
                JsonElement dat = dispatch(exchange);
                answer.addProperty("err", 0);
                answer.addProperty("desc", "ERR_NONE");
                if (dat != null) {
                    answer.add("dat", dat);
                }
            }
        } catch (Err e) {
            answer.addProperty("err", e.code);
            answer.addProperty("desc", "ERR_" + e.code);
        }
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Checks the sign: {@code sha1(salt + params)} on public calls and
     * {@code sha1(salt + secret + token + params)} on a user's calls, where params is the query after
     * {@code salt} (or {@code token}) up to the unsigned {@code &source=} the app appends.
     */
    private JsonElement dispatch(HttpExchange exchange) throws Err, IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            throw new Err(ERR_MISSING_PARAM);
        }
        Req req = new Req();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            req.params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String salt = req.get("salt");
        String token = req.params.get("token");
        String signed = raw.substring(raw.indexOf("salt=" + salt) + 5 + salt.length());
        String prefix = salt;
        if (token != null) {
            JsonObject session = find("sessions", "token", token);
            if (session == null) {
                throw new Err(ERR_NO_AUTH);
            }
            signed = signed.substring(("&token=" + token).length());
            prefix = salt + session.get("secret").getAsString() + token;
            req.user = user(session.get("usr").getAsString());
        }
        int source = signed.lastIndexOf("&source=");
        if (source >= 0) {
            signed = signed.substring(0, source);
        }
        String sign = req.get("sign");
        if (!sign.equals(Misc.sha1StrLowerCase((prefix + signed).getBytes(StandardCharsets.UTF_8)))
                && !sign.equals(Misc.sha1StrLowerCase((prefix + decode(signed)).getBytes(StandardCharsets.UTF_8)))) {
            throw new Err(ERR_SIGN);
        }
        String name = req.get("action");
        Action action = token != null ? actions.get(name) : publicActions.get(name);
        if (action == null) {
            throw new Err(token == null && actions.containsKey(name) ? ERR_NO_AUTH : ERR_NOT_SUPPORTED);
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            Multipart.read(exchange, req);
        }
        return action.handle(req);
    }

    /** {total, key: the items of page (0-based) of pagesize}. */
    static JsonObject page(Req req, JsonArray items, String key) throws Err {
        int page;
        int size;
        try {
            page = Integer.parseInt(req.get("page"));
            size = Integer.parseInt(req.get("pagesize"));
        } catch (NumberFormatException e) {
            throw new Err(ERR_FORMAT);
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i >= 0 && i < Math.min(items.size(), (page + 1) * size); i++) {
            list.add(items.get(i));
        }
        JsonObject dat = new JsonObject();
        dat.addProperty("total", items.size());
        dat.add(key, list);
        return dat;
    }

    /** The bytes of data the app sent as hex(rc4(key, data)); 6 when it is no hex. */
    static byte[] rc4Hex(String key, String hex) throws Err {
        return Misc.rc4enc(key.getBytes(StandardCharsets.UTF_8), hex(hex));
    }

    private static byte[] hex(String hex) throws Err {
        if (hex.length() % 2 != 0) {
            throw new Err(ERR_FORMAT);
        }
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            throw new Err(ERR_FORMAT);
        }
        return bytes;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
