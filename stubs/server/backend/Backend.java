/*
 * Stand-in for the kaizen app's REST backend (not the real server): the JDK's HTTP server and
 * org.json, every record held in memory in one JSON document loaded from the seed files (*.json)
 * in stubs/server.
 * Routes are registered by the *Api classes beside this file; uploaded files live in a temp folder.
 * Run alone: java -cp <classes>:<org.json>:<pdfbox> backend.Backend [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    /** Every *.json file here is a seed file: its top-level keys are tables of the data. */
    public static final String SEED_DIR = "stubs/server";

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(pattern);
            this.handler = handler;
        }
    }

    /** All data: users, plants, kaizens, ... Tests read it to see what the stand-in holds. */
    public JSONObject db;
    /** Where uploaded files are kept, by stored name. */
    public final File files;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    public Backend(int port) throws Exception {
        files = Files.createTempDirectory("klagen-files").toFile();
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        KaizenApi.register(this);
        ApprovalApi.register(this);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + backend.rootUrl());
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Loads the seed file again, dropping all that was changed. */
    public synchronized void reset() throws Exception {
        db = new JSONObject();
        File[] seeds = new File(SEED_DIR).listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                String key = keys.next();
                db.put(key, part.get(key));
            }
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** pattern is a regex over the path without the leading slash; its groups are Call.arg(i). */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+", "");
            Call call = null;
            Handler handler = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(ex.getRequestMethod()) && m.matches()) {
                    call = new Call(this, ex, m);
                    handler = r.handler;
                    break;
                }
            }
            if (handler == null) {
                reply = Reply.json(404, new JSONObject().put("success", false).put("message", "Not found"));
            } else {
                synchronized (this) {
                    reply = handler.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, "{\"success\":false,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The next free id in a table (an array of objects with "id"). */
    public static int nextId(JSONArray table) throws Exception {
        int max = 0;
        for (int i = 0; i < table.length(); i++) {
            max = Math.max(max, table.getJSONObject(i).getInt("id"));
        }
        return max + 1;
    }

    /** The object whose key equals value (compared as text), or null. */
    public static JSONObject find(JSONArray table, String key, Object value) throws Exception {
        for (int i = 0; i < table.length(); i++) {
            JSONObject o = table.getJSONObject(i);
            if (String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** The objects whose key equals value (compared as text). */
    public static List<JSONObject> all(JSONArray table, String key, Object value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            JSONObject o = table.getJSONObject(i);
            if (value == null || String.valueOf(o.opt(key)).equals(String.valueOf(value))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Takes that row out of the table. */
    public static void remove(JSONArray table, JSONObject row) throws Exception {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i) == row) {
                table.remove(i);
                return;
            }
        }
    }

    public JSONArray table(String name) throws Exception {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** One HTTP request: path groups, headers, body and the user behind its Bearer token. */
    public static class Call {
        public final Backend backend;
        public final String method;
        public final Map<String, String> query = new HashMap<>();
        private final HttpExchange ex;
        private final Matcher match;
        private final byte[] body;

        Call(Backend backend, HttpExchange ex, Matcher match) throws Exception {
            this.backend = backend;
            this.ex = ex;
            this.match = match;
            this.method = ex.getRequestMethod();
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body = out.toByteArray();
            }
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                query.putAll(decodeForm(raw));
            }
        }

        public String arg(int group) throws Exception {
            return URLDecoder.decode(match.group(group), "UTF-8");
        }

        public int intArg(int group) throws Exception {
            return Integer.parseInt(arg(group));
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() throws Exception {
            String t = text().trim();
            return t.isEmpty() ? new JSONObject() : new JSONObject(t);
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() throws Exception {
            return decodeForm(text());
        }

        private static Map<String, String> decodeForm(String raw) throws Exception {
            Map<String, String> out = new HashMap<>();
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
            return out;
        }

        /** Parts of a multipart/form-data body by field name. */
        public Map<String, Part> parts() {
            Map<String, Part> out = new HashMap<>();
            String type = header("Content-Type");
            if (type == null || !type.contains("boundary=")) return out;
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split("--" + Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = chunk.substring(0, split);
                String data = chunk.substring(split + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                Part p = new Part();
                p.filename = file.find() ? file.group(1) : null;
                p.data = data.getBytes(StandardCharsets.ISO_8859_1);
                out.put(name.group(1), p);
            }
            return out;
        }

        /** The session of the request's Bearer token, or null. */
        public JSONObject session() throws Exception {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) return null;
            return find(backend.table("sessions"), "token", auth.substring(7).trim());
        }

        /** The user whose Bearer token the request carries, or null. */
        public JSONObject user() throws Exception {
            JSONObject session = session();
            return session == null ? null : find(backend.table("users"), "id", session.get("user_id"));
        }
    }

    public static class Part {
        public String filename;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static class Reply {
        public final int status;
        public final byte[] body;
        public final String type;

        public Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, value.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply file(File f) throws Exception {
            if (!f.isFile()) return json(404, new JSONObject().put("message", "Not found"));
            String name = f.getName().toLowerCase();
            String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            return new Reply(200, Files.readAllBytes(f.toPath()), type);
        }
    }
}
