/*
 * Stand-in for the school backend, which can't be had here: one small HTTPS (443) and HTTP (80)
 * server on 127.0.0.1 (or -Dstub.ip) for every host that the app names. It loads the seed files
 * stubs/server/*.json into memory, checks and stores what the app sends and answers from that data
 * with the JSON keys that the app reads. Routes: the path for the directory host, else the
 * "index.php?mobile/<action>/..." query.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** One request as the routes see it. */
    public static class Request {
        public final String host, path, method;
        /** The query split on "/": "mobile/get_x/1/2" gives [mobile, get_x, 1, 2]. */
        public final List<String> args;
        public final Map<String, String> form;
        public final byte[] body;

        Request(String host, String path, String method, List<String> args, Map<String, String> form, byte[] body) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.args = args;
            this.form = form;
            this.body = body;
        }

        public String get(String field) {
            return form.get(field);
        }

        public String arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }
    }

    /** A route: returns a JSON element, a String (sent as it is) or a byte[] (a file). */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static BackendServer instance;
    private final Map<String, Route> actions = new HashMap<>();
    private final Map<String, Route> paths = new HashMap<>();
    private final Random random = new Random();
    private JsonObject db;
    /** Texts the server has sent by SMS, newest last: {to, from, text}. */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** Actions that answer with a server error (500), as a backend in trouble does, until the next reset. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    /** Starts the server once per JVM and returns it. */
    public static synchronized BackendServer start() throws Exception {
        if (instance == null) {
            BackendServer server = new BackendServer();
            server.reset();
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static BackendServer get() {
        return instance;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in listening on " + System.getProperty("stub.ip", "127.0.0.1") + ":443 and :80");
    }

    BackendServer() {
        AccountRoutes.register(this);
        SchoolRoutes.register(this);
        StudentRoutes.register(this);
        StudyRoutes.register(this);
        NoticeRoutes.register(this);
        ExamRoutes.register(this);
        AttendanceRoutes.register(this);
        SmsRoutes.register(this);
        SchoolStudyRoutes.register(this);
        StudentHomeRoutes.register(this);
        HomeRoutes.register(this);
    }

    public void action(String name, Route route) {
        actions.put(name, route);
    }

    /** A route that only one host answers under this action name (others answer the plain one). */
    public void action(String host, String name, Route route) {
        actions.put(host + "|" + name, route);
    }

    public void path(String path, Route route) {
        paths.put(path, route);
    }

    /** Loads the seed data again, dropping everything stored since. */
    public synchronized void reset() throws IOException {
        db = new JsonObject();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(seedDir(), "*.json")) {
            for (Path seed : seeds) {
                JsonObject part = new JsonParser().parse(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        outbox.clear();
        failing.clear();
    }

    public JsonObject db() {
        return db;
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of the table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public List<JsonObject> findAll(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(table)) {
            JsonObject o = row.getAsJsonObject();
            if (value == null || (o.has(field) && o.get(field).getAsString().equals(value))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The next free numeric id of a table's id field. */
    public String nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, Integer.parseInt(row.getAsJsonObject().get(field).getAsString()));
        }
        return String.valueOf(max + 1);
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    public static JsonObject status(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok ? "success" : "failed");
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    public static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Whether the section exists and belongs to the class. */
    public static boolean sectionOf(BackendServer s, String classId, String sectionId) {
        JsonObject section = s.find("sections", "section_id", String.valueOf(sectionId));
        return section != null && section.get("class_id").getAsString().equals(classId);
    }

    /** Copies the named fields of a row (absent ones as ""). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            o.add(f, row.has(f) ? row.get(f) : new JsonPrimitive(""));
        }
        return o;
    }

    /** The plain one-colour image that stands for each picture that the seeds link to. */
    public static byte[] placeholder() throws IOException {
        return Files.readAllBytes(seedDir().resolve("placeholder.png"));
    }

    private static Path seedDir() {
        return Paths.get(System.getProperty("stub.seed", "stubs/server"));
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/https/stub.p12"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 0);
        for (HttpServer s : Arrays.asList(https, http)) {
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Request request = parse(exchange);
            Object result;
            synchronized (this) {
                result = route(request);
            }
            if (result == null) {
                code = 404;
                out = "{\"status\":\"failed\",\"message\":\"no such route\"}".getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof byte[]) {
                out = (byte[]) result;
                type = URLConnection.guessContentTypeFromName(request.path);
                type = type != null ? type : "application/octet-stream";
            } else if (result instanceof JsonElement) {
                out = new Gson().toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            } else {
                out = result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = ("{\"status\":\"failed\",\"message\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(Request request) throws Exception {
        if (request.path.endsWith("/index.php")) {
            if (failing.contains(request.arg(1))) {
                throw new IllegalStateException(request.arg(1) + " is out of order");
            }
            String host = String.valueOf(request.host).replaceAll(":\\d+$", "");
            Route r = actions.getOrDefault(host + "|" + request.arg(1), actions.get(request.arg(1)));
            return r == null ? null : r.handle(request);
        }
        // a path route ending in "/" serves every file in that folder
        Route r = paths.getOrDefault(request.path, paths.get(request.path.substring(0, request.path.lastIndexOf('/') + 1)));
        return r == null ? null : r.handle(request);
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        String query = exchange.getRequestURI().getRawQuery();
        List<String> args = new ArrayList<>();
        if (query != null) {
            for (String a : query.split("/")) {
                args.add(URLDecoder.decode(a, "UTF-8"));
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buffer.write(b, 0, n);
            }
        }
        byte[] body = buffer.toByteArray();
        Map<String, String> form = new LinkedHashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return new Request(host, path, exchange.getRequestMethod(), args, form, body);
    }
}
