// Stands in for the app's own HTTP server (a replacement, not the original; all data in memory).
// JDK com.sun.net.httpserver (HTTPS, a self-signed certificate that the JDK's keytool makes at start) + Gson. Paths:
//   /mobile/index.php?act=A&op=O  the app's API (Api.java), urlencoded or multipart POST, or GET
//   /upload?name=<file>           file store for the cloud-upload stand-in (see handleUpload)
//   /files/<name>                 uploaded files;  /img/<name>.png  generated placeholder images
//   /page/<kind>/<id>             small web pages (recommend/share links);  /live/<id>.m3u8  a stream playlist
// Run: java -cp <classes>:<gson.jar> xinmai.server.XinMaiServer [port]   (127.0.0.1, default 8090)
package xinmai.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class XinMaiServer {
    /** One request: act/op, form fields (query + body), uploaded file parts by field name, and the base URL it came to. */
    public static class Req {
        public String act = "", op = "", base = "";
        public byte[] body = new byte[0];
        public final Map<String, String> p = new LinkedHashMap<>();
        public final Map<String, List<Store.Upload>> files = new LinkedHashMap<>();
        /** The field, verbatim, or "". */
        public String s(String name) { return p.getOrDefault(name, ""); }
        public int i(String name, int def) {
            try { return Integer.parseInt(p.getOrDefault(name, "").trim()); } catch (NumberFormatException e) { return def; }
        }
        /** The first file part among names. */
        public Store.Upload file(String... names) {
            for (String n : names) if (files.containsKey(n) && !files.get(n).isEmpty()) return files.get(n).get(0);
            return null;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The data; tests may inspect it (e.g. store.feedbacks, store.member("13800000000").nick). */
    public final Store store = new Store();
    final Api api = new Api(this);
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    /** Password of the key store. */
    public static final String PASS = "xinmai";
    /** PKCS12 key store with the server's self-signed certificate for 127.0.0.1 and localhost; a client trusts the server through it. */
    public Path keyStore;

    public static void main(String[] args) throws Exception {
        XinMaiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Server replacement up at https://127.0.0.1:" + s.port() + "/mobile/index.php, certificate in " + s.keyStore
                + " (PKCS12, password " + PASS + ")");
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from seed.json. */
    public static XinMaiServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        XinMaiServer s = new XinMaiServer();
        s.store.load();
        try {
            s.keyStore = keyStore();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
            https.setHttpsConfigurator(new HttpsConfigurator(tls(s.keyStore)));
            s.http = https;
        } catch (java.io.IOException e) { throw new RuntimeException("cannot start HTTPS on 127.0.0.1:" + port, e); }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "xinmai-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** A new key pair and self-signed certificate, made by keytool in a temporary folder. */
    static Path keyStore() throws java.io.IOException {
        Path dir = Files.createTempDirectory("xinmai-server"), ks = dir.resolve("server.p12");
        dir.toFile().deleteOnExit();
        ks.toFile().deleteOnExit();
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASS, "-alias", "server", "-keyalg", "EC",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "3650")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            if (p.waitFor() != 0) throw new java.io.IOException("keytool failed: " + p.exitValue());
        } catch (InterruptedException e) { throw new java.io.IOException(e); }
        return ks;
    }

    static SSLContext tls(Path keyStore) throws java.io.IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = Files.newInputStream(keyStore)) { ks.load(in, PASS.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (java.security.GeneralSecurityException e) { throw new java.io.IOException(e); }
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Base URL for a request: the Host it came to, else 127.0.0.1:port. */
    public String base(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return "https://" + (h == null || h.isEmpty() ? "127.0.0.1:" + port() : h);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/mobile/index.php") || path.equals("/mobile/index.php/")) {
                Req r = parse(ex);
                r.act = r.s("act"); r.op = r.s("op");
                sendJson(ex, 200, api.call(r));
            } else if (path.startsWith("/files/")) {
                Store.Upload u = store.files.get(path.substring(7));
                if (u == null) send(ex, 404, "text/plain", "no such file".getBytes());
                else send(ex, 200, u.type, u.data);
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else if (path.startsWith("/upload")) {
                handleUpload(ex);
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", api.page(path.substring(6)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/live/")) {
                send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".getBytes());
            } else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Throwable t) {
            t.printStackTrace();
            try { sendJson(ex, 200, Api.envelope(0, "500", "服务器错误: " + t, null)); } catch (Exception ignored) { }
        } finally { ex.close(); }
    }

    /**
     * File store for the cloud-upload stand-in (the stand-in for com.tencent.upload).
     * POST (or PUT) /upload?name=<filename> with the raw file bytes as the body.
     * Stores it and answers 200 {"url":"https://<host>:<port>/files/<stored-name>"}; an empty upload answers 400 {"error":…}.
     */
    private void handleUpload(HttpExchange ex) throws Exception {
        Req r = parse(ex);
        if (r.body.length == 0) {
            sendJson(ex, 400, Map.of("error", "empty upload"));
            return;
        }
        Store.Upload u = new Store.Upload();
        u.data = r.body; u.name = r.s("name");
        if (u.name.isEmpty()) u.name = "upload.bin";
        sendJson(ex, 200, Map.of("url", r.base + save(u)));
    }

    /** Query + body (urlencoded or multipart/form-data) into a Req. */
    Req parse(HttpExchange ex) throws java.io.IOException {
        Req r = new Req();
        r.base = base(ex);
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        r.body = body;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null) ct = "";
        Matcher bm = BOUNDARY.matcher(ct);
        if (ct.toLowerCase().startsWith("multipart/") && bm.find()) multipart(body, bm.group(1), r);
        else if (ct.toLowerCase().contains("x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    static void form(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
            try { out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)); }
            catch (IllegalArgumentException ignored) { out.put(k, v); }
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    static void multipart(byte[] b, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes();
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            while (start < b.length && (b[start] == '\r' || b[start] == '\n')) start++;
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && b[end - 2] == '\r' && b[end - 1] == '\n') end -= 2; else if (end >= 1 && b[end - 1] == '\n') end--;
            int he = indexOf(b, crlf2, start);
            if (he >= 0 && he <= end) {
                String headers = new String(b, start, he - start, StandardCharsets.UTF_8), disp = "", type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) disp = line.substring(20);
                    else if (l.startsWith("content-type:")) type = line.substring(13).trim();
                }
                Matcher nm = NAME.matcher(disp), fm = FILENAME.matcher(disp);
                String name = nm.find() ? nm.group(1) : "";
                byte[] data = Arrays.copyOfRange(b, he + 4, end);
                if (fm.find()) {
                    Store.Upload u = new Store.Upload();
                    u.name = fm.group(1); u.type = type; u.data = data;
                    r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(u);
                } else r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stores an uploaded file; returns its server-relative URL /files/<stored-name>. */
    public String save(Store.Upload u) {
        String n = u.name == null ? "" : u.name.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (n.length() > 60) n = n.substring(n.length() - 60);
        if (n.isEmpty()) n = "file";
        Store.Upload s = new Store.Upload();
        s.name = store.next() + "_" + n; s.data = u.data; s.type = typeOf(s.name, u.type);
        store.files.put(s.name, s);
        return "/files/" + s.name;
    }

    static String typeOf(String name, String given) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        return given == null || given.isEmpty() ? "application/octet-stream" : given;
    }

    /** A placeholder PNG: one solid shape, its colour by kind (the name's leading letters). */
    public byte[] png(String name) {
        return images.computeIfAbsent(name, n -> {
            String kind = n.replaceAll("[^a-z].*$", "");
            int w = 480, h = 270, rgb;
            boolean oval = false, clear = false;
            switch (kind) {
                case "avatar": rgb = 0x3B7DDD; w = h = 160; oval = true; break;
                case "cover": rgb = 0x2E9E4F; break;
                case "live": rgb = 0xF08A24; oval = true; break;
                case "ad": rgb = 0xD9363E; break;
                case "theme": rgb = 0x8E44AD; break;
                case "broad": rgb = 0x16A2A0; oval = true; break;
                case "start": rgb = 0xE0B020; w = 360; h = 640; break;
                case "watermark": rgb = 0xFFFFFF; w = 120; h = 48; clear = true; break;
                case "circle": rgb = 0xE84C8B; break;
                default: rgb = 0x888888;
            }
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            if (!clear) { g.setColor(new Color(0xF0F0F0)); g.fillRect(0, 0, w, h); }
            g.setColor(new Color(rgb | (clear ? 0xC0000000 : 0xFF000000), true));
            if (oval) g.fillOval(w / 8, h / 8, w * 3 / 4, h * 3 / 4); else g.fillRect(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (java.io.IOException e) { throw new RuntimeException(e); }
            return out.toByteArray();
        });
    }

    static void sendJson(HttpExchange ex, int code, Object x) throws java.io.IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(x).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
