// Stand-in for the app's server (not part of this project): a small working replacement on the JDK's HTTP server.
// It holds its data in memory, seeded from seed.json, and computes every reply from that state in the shape the
// app parses ({status, info, data}). Start it alone with: java -cp ... appserver.AppServer [port]
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppServer {

    /** One endpoint: gets the request, returns the reply object (serialised with Gson). */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A parsed request: its form/query parameters, uploaded files and, once the sign is checked, its user. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonObject user;

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(params.get(key));
            } catch (Exception e) {
                return def;
            }
        }
    }

    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    public final Store store;
    /** The server's log; the SMS stand-in writes each code here, where a person or a test can read it. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Gson gson = new Gson();
    private HttpServer http;

    public AppServer(Store store) {
        this.store = store;
        UserApi.register(this);
        OrderApi.register(this);
        InfoApi.register(this);
        MineApi.register(this);
    }

    /** Registers an endpoint under the path the app calls after /app/; open ones need no sign. */
    public void route(String path, boolean needsSign, Route route) {
        routes.put(path, route);
        if (!needsSign) {
            open.add(path);
        }
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[appserver] " + line);
    }

    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer(Store.seeded());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[appserver] listening on " + server.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req req = parse(ex);
            Object reply;
            if (path.startsWith("/files/")) {
                byte[] file = store.file(path.substring("/files/".length()));
                if (file == null) {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                ex.close();
                return;
            } else if (path.startsWith("/app/")) {
                reply = call(path.substring("/app/".length()), req);
            } else {
                reply = call(path.substring(1), req);
            }
            body = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            body = gson.toJson(fail(e.toString())).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object call(String path, Req req) throws Exception {
        Route route = routes.get(path);
        // the sign is checked first, as a server's login filter does: an expired sign gets 500 on any signed path
        if (!open.contains(path)) {
            req.user = store.session(req.get("mid"), req.get("time"), req.get("sign"));
            if (req.user == null) {
                return reply(500, "登录已失效，请重新登录", null);
            }
        } else if (req.get("sign") != null) {
            req.user = store.session(req.get("mid"), req.get("time"), req.get("sign"));
        }
        if (route == null) {
            log("unknown endpoint " + path);
            return fail("unknown endpoint " + path);
        }
        synchronized (store) {
            return route.handle(req);
        }
    }

    // ---- replies ----

    public static JsonObject reply(int status, String info, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("info", info);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        }
        return o;
    }

    public static JsonObject ok(Object data) {
        return reply(1, "操作成功", data);
    }

    public static JsonObject fail(String info) {
        return reply(0, info, null);
    }

    // ---- request parsing ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        form(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = req.headers.get("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length + 2;
            int next = indexOf(body, b, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2;
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (filename != null) {
                Upload u = new Upload();
                u.filename = filename;
                u.bytes = data;
                req.files.put(name, u);
            } else if (name != null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
