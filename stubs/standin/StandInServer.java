/*
 * Stand-in for the SDK's own servers (sdkCommon config, user centre, ad / data / kafka report,
 * push, voice token, log upload): one small HTTP server on 127.0.0.1 that answers the paths of the
 * project's Retrofit interfaces with the project's result envelope, and keeps in memory what the
 * clients send. The shipped assets/onemt-sdk-config.json points every urlHosts key at it as
 * http://127.0.0.1:<port>/<hostKey>/, so an endpoint is registered as "/<hostKey>/<path>".
 *
 * Each area registers its endpoints in its own file, standin/<Area>Endpoints.java, with a static
 * register() that start() calls (one line per area below).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as an endpoint sees it. */
    public static class Request {
        public String method;
        /** the URI path, e.g. "/adReport/index.php" */
        public String path;
        public String query;
        public String body;
        public Map<String, List<String>> headers;
        /** query, form fields and the top-level fields of a JSON body, merged */
        public Map<String, Object> params = new LinkedHashMap<>();
        /** the SDK's "reqdata" field (URL-encoded JSON), decoded; empty when there is none */
        public Map<String, Object> data = new LinkedHashMap<>();

        public String param(String name) {
            Object v = data.containsKey(name) ? data.get(name) : params.get(name);
            if (v == null) {
                return null;
            }
            if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
                return String.valueOf(((Double) v).longValue());
            }
            return v instanceof String ? (String) v : GSON.toJson(v);
        }
    }

    /** What an endpoint answers; build it with ok, error or raw. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Endpoint {
        Reply serve(Request request) throws Exception;
    }

    public static final int DEFAULT_PORT = 18690;
    private static final String RUNNING_KEY = "standin.server.running";
    private static final String OWNER_KEY = "standin.server.owner";
    static final Gson GSON = new Gson();
    private static boolean registered;
    private static final Map<String, Endpoint> ENDPOINTS = Collections.synchronizedMap(new LinkedHashMap<String, Endpoint>());
    /** every request received, in order */
    public static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<Request>());

    public static int port() {
        return Integer.getInteger("standin.port", DEFAULT_PORT);
    }

    /** The base URL of one host key, as the shipped config names it. */
    public static String baseUrl(String hostKey) {
        return "http://127.0.0.1:" + port() + "/" + hostKey + "/";
    }

    /**
     * Registers an endpoint. The key is "/<hostKey>/<path>", optionally with query parameters that
     * must match ("/adReport/index.php?s=Report/event"); the most specific match wins.
     */
    public static void handle(String key, Endpoint endpoint) {
        ENDPOINTS.put(key, endpoint);
    }

    /**
     * Starts the server once per JVM (the running server is kept in the system properties, which
     * every class loader of the JVM shares). A busy port (another build's JVM) is retried for 60 s.
     * Called again from another class loader (another Robolectric sandbox), it hands the requests
     * to that loader's endpoints.
     */
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            if (!registered) {
                registered = true;
                CoreEndpoints.register();
                UserEndpoints.register();
                SocialEndpoints.register();
                ReportEndpoints.register();
                VoiceEndpoints.register();
            }
            HttpServer running = (HttpServer) System.getProperties().get(RUNNING_KEY);
            if (running != null) {
                // a test sandbox of its own class loader: its registry answers from now on
                if (System.getProperties().get(OWNER_KEY) != StandInServer.class.getClassLoader()) {
                    running.removeContext("/");
                    running.createContext("/", StandInServer::exchange);
                    System.getProperties().put(OWNER_KEY, StandInServer.class.getClassLoader());
                }
                return;
            }
            long deadline = System.currentTimeMillis() + 60000;
            while (true) {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
                    server.createContext("/", StandInServer::exchange);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stand-in server");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                    System.getProperties().put(RUNNING_KEY, server);
                    System.getProperties().put(OWNER_KEY, StandInServer.class.getClassLoader());
                    return;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > deadline) {
                        throw new IllegalStateException("port " + port() + " stays busy", e);
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ie) {
                        throw new IllegalStateException(ie);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static Reply ok(Object data) {
        return envelope("SUCCESS", "", data);
    }

    public static Reply error(String code, String message) {
        return envelope(code, message, null);
    }

    public static Reply raw(int status, String contentType, String body) {
        return raw(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply raw(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    /**
     * The project's result envelope (SdkHttpResult): {"code":"SUCCESS","msg":"","data":...}. data
     * goes as JSON; a String that is JSON text goes as that JSON, any other String as a string.
     */
    static Reply envelope(String code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", message);
        if (data instanceof String) {
            String text = ((String) data).trim();
            o.add("data", text.startsWith("{") || text.startsWith("[")
                ? new JsonParser().parse(text) : new JsonPrimitive((String) data));
        } else if (data != null) {
            o.add("data", GSON.toJsonTree(data));
        }
        return raw(200, "application/json;charset=UTF-8", o.toString());
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = parse(ex);
            RECEIVED.add(req);
            Endpoint endpoint = find(req);
            reply = endpoint == null ? raw(404, "text/plain", "no stand-in endpoint for " + req.path)
                : endpoint.serve(req);
        } catch (Exception e) {
            reply = raw(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body;
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Endpoint find(Request req) {
        Endpoint endpoint = find(req, false);
        // a service made before urlHosts applied has only its host rewritten (SdkUrlInterceptor):
        // its path lacks the host key
        return endpoint != null ? endpoint : find(req, true);
    }

    private static Endpoint find(Request req, boolean withoutHostKey) {
        Endpoint best = null;
        int bestCount = -1;
        synchronized (ENDPOINTS) {
            for (Map.Entry<String, Endpoint> e : ENDPOINTS.entrySet()) {
                String key = e.getKey();
                int q = key.indexOf('?');
                String path = q < 0 ? key : key.substring(0, q);
                if (withoutHostKey) {
                    path = path.substring(Math.max(0, path.indexOf('/', 1)));
                }
                if (!req.path.equals(path)) {
                    continue;
                }
                Map<String, Object> want = new LinkedHashMap<>();
                if (q >= 0) {
                    decodeForm(key.substring(q + 1), want);
                }
                boolean all = true;
                for (Map.Entry<String, Object> w : want.entrySet()) {
                    all &= w.getValue().equals(req.params.get(w.getKey()));
                }
                if (all && want.size() > bestCount) {
                    best = e.getValue();
                    bestCount = want.size();
                }
            }
        }
        return best;
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.query = ex.getRequestURI().getRawQuery();
        req.headers = ex.getRequestHeaders();
        req.body = read(ex.getRequestBody());
        if (req.query != null) {
            decodeForm(req.query, req.params);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = req.body.trim();
        if (body.startsWith("{")) {
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            req.params.putAll(toMap(json));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, req.params);
        }
        Object reqData = req.params.get("reqdata");
        if (reqData instanceof String && !((String) reqData).isEmpty()) {
            String text = URLDecoder.decode((String) reqData, "UTF-8");
            JsonElement el = new JsonParser().parse(text);
            if (el.isJsonObject()) {
                req.data.putAll(toMap(el.getAsJsonObject()));
            }
        }
        return req;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(JsonObject json) {
        return GSON.fromJson(json, LinkedHashMap.class);
    }

    private static void decodeForm(String form, Map<String, Object> into) {
        try {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
