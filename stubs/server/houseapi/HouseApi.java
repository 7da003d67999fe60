/*
 * Stand-in for the house API (api.php?m=...&a=...) and the picture hosts the app talks to, which
 * cannot be had here. A small HTTP server on a loopback port; start() points the JVM's HTTP proxy
 * at it, so every request the app makes, whatever host it names, arrives here with its absolute
 * URL. HTTPS requests come through the same proxy setting: it answers their CONNECT and joins them
 * to a TLS server on a certificate of its own, which start() has the JVM trust. It answers on its own data (data.json beside this file) and on what requests make:
 * members, codes, follows, entrusted houses and feedback. Any other address is a picture and gets
 * a plain placeholder image; an .apk address gets a download of the new version.
 */
package houseapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HouseApi {
    /** One endpoint: the reply's JSON text (or page) for a request. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** A request's m, a and parameters (query and form body; a later value wins). */
    public static class Request {
        public final String path;
        public final String m;
        public final String a;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
            this.m = param("m");
            this.a = param("a");
        }

        /** The parameter's value, "" when absent. */
        public String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static final int PAGE_SIZE = 10;

    public final JSONObject data;
    final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Members by mobile, and the ids handed out. */
    public final Map<String, String> members = new LinkedHashMap<>();
    /** The SMS code last sent to each mobile, and when it was sent (ms). */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<String, Long> codesSent = new HashMap<>();
    /** Followed houses and communities by member id. */
    public final Map<String, Set<String>> followedHouses = new HashMap<>();
    public final Map<String, Set<String>> followedBuildings = new HashMap<>();
    /** Houses members entrusted, and the feedback they sent. */
    public final List<JSONObject> entrusted = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    /** The m/a of each API request that came over TLS. */
    public final Set<String> overTls = java.util.Collections.synchronizedSet(new LinkedHashSet<>());
    private HttpServer server;
    private HttpsServer secure;
    private ServerSocket tunnel;

    public HouseApi() {
        try (InputStream in = HouseApi.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("data.json", e);
        }
        Account.register(this);
        Entrust.register(this);
        Maps.register(this);
        Lists.register(this);
        Focus.register(this);
        Detail.register(this);
    }

    /** Serves on free loopback ports and points the JVM's HTTP and HTTPS proxies at them. */
    public HouseApi start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        SSLContext tls = tls();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.setExecutor(Executors.newFixedThreadPool(2));
        secure.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread connects = new Thread(this::tunnel, "house-api-connect");
        connects.setDaemon(true);
        connects.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        log("serving on 127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            secure.stop(0);
            close(tunnel);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * The TLS server's context: a key pair and certificate for the API's hosts, made once by the
     * JDK's keytool under target/, which the context also trusts.
     */
    private static SSLContext tls() throws Exception {
        char[] password = "house-api".toCharArray();
        File store = new File("target", "house-api.p12");
        if (!store.exists()) {
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "house-api", "-alias", "house-api",
                    "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=house-api",
                    "-ext", "SAN=dns:api.house-service.example,dns:www.house-api.example").inheritIO().start().waitFor();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** Answers each proxy CONNECT and joins the connection to the TLS server. */
    private void tunnel() {
        while (!tunnel.isClosed()) {
            try {
                Socket app = tunnel.accept();
                InputStream in = app.getInputStream();
                // the CONNECT request ends with an empty line; TLS starts after the answer
                for (int c, run = 0; run < 4 && (c = in.read()) >= 0; ) {
                    run = c == '\r' || c == '\n' ? run + 1 : 0;
                }
                app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket tls = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
                pipe(app, tls);
                pipe(tls, app);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // either side closed
            } finally {
                close(from);
                close(to);
            }
        }, "house-api-tunnel");
        copy.setDaemon(true);
        copy.start();
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public void on(String m, String a, Endpoint endpoint) {
        endpoints.put(m + "/" + a, endpoint);
    }

    public static void log(String line) {
        System.out.println("[house-api] " + line);
    }

    // ---- data ----

    /** The records of a list in data.json. */
    public List<JSONObject> list(String key) {
        JSONArray array = data.optJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The record of that list with that id, or null. */
    public JSONObject find(String key, String id) {
        for (JSONObject record : list(key)) {
            if (record.optString("id").equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** The member id for a mobile, made on first use. */
    public synchronized String member(String mobile) {
        String id = members.get(mobile);
        if (id == null) {
            id = String.valueOf(1000 + members.size() + 1);
            members.put(mobile, id);
        }
        return id;
    }

    public synchronized boolean isMember(String id) {
        return members.containsValue(id);
    }

    public synchronized Set<String> followed(Map<String, Set<String>> follows, String memberId) {
        return follows.computeIfAbsent(memberId, k -> new LinkedHashSet<>());
    }

    // ---- replies ----

    public static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("errorcode", "0").put("errormsg", message);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("errorcode", "1").put("errormsg", message);
    }

    /** The page p (from 1) of the records, with maxpage; info is "false" when there are none. */
    public static JSONObject page(List<JSONObject> records, String p) throws JSONException {
        int page = p.isEmpty() ? 1 : Integer.parseInt(p);
        int maxpage = (records.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        JSONObject reply = ok("获取成功").put("maxpage", maxpage);
        int from = (page - 1) * PAGE_SIZE;
        if (from >= records.size() || from < 0) {
            return reply.put("info", "false");
        }
        return reply.put("info", new JSONArray(records.subList(from, Math.min(records.size(), from + PAGE_SIZE))));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Map<String, String> params = new LinkedHashMap<>();
            parse(uri.getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            parse(new String(body, StandardCharsets.UTF_8), params);
            Request request = new Request(uri.getPath(), params);
            log(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + uri.getPath() + " " + params);
            Endpoint endpoint = endpoints.get(request.m + "/" + request.a);
            if (exchange instanceof HttpsExchange) {
                overTls.add(request.m + "/" + request.a);
            }
            if (uri.getPath().endsWith(".php")) {
                Object reply = endpoint == null ? fail("未知接口 " + request.m + "/" + request.a) : endpoint.answer(request);
                String text = reply.toString();
                boolean page = text.startsWith("<");
                send(exchange, 200, page ? "text/html; charset=utf-8" : "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else if (uri.getPath().endsWith(".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
            } else {
                send(exchange, 200, "image/png", picture(uri.getPath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Adds a query or form body's pairs. Parameters the app does not encode may arrive as raw
     * UTF-8 bytes read as ISO-8859-1: those are read back as UTF-8.
     */
    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        String utf8 = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        try {
            return URLDecoder.decode(utf8, "UTF-8");
        } catch (Exception e) {
            return utf8;
        }
    }

    /** A plain placeholder picture: one solid block whose shade follows the address. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
        g.fillRect(0, 0, 120, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
