// Stand-in for the app's backend server (the host behind Configs.HOST, .../api/fs/client/, and the
// image URLs in Configs), which cannot be had: a small HTTP server on loopback that answers every
// method of com.albenix.ai.api.ApiService at its path, in the model classes' JSON names, from the
// in-memory state of StubWorld, and serves placeholder images, uploaded avatars and the update's download.
// Run from the project root: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.StubApiServer
// -Dexec.classpathScope=compile -Dexec.arguments=8080 (the port). In tests:
// StubApiServer s = StubApiServer.start(0); s.pointApp(); ... s.stop();
package stubserver;

import com.albenix.ai.config.Configs;
import com.albenix.ai.model.AddCustomer;
import com.albenix.ai.model.Asset;
import com.albenix.ai.model.AssetHistory;
import com.albenix.ai.model.AssetOrderHistory;
import com.albenix.ai.model.ErrorResponse;
import com.albenix.ai.model.InnerSig;
import com.albenix.ai.model.JoinResult;
import com.albenix.ai.model.Login;
import com.albenix.ai.model.OutterSig;
import com.albenix.ai.model.PlatformInfo;
import com.albenix.ai.model.Profile;
import com.albenix.ai.model.Rank;
import com.albenix.ai.model.SigStar;
import com.albenix.ai.model.SingleBooleanResult;
import com.albenix.ai.model.SingleStringResult;
import com.albenix.ai.model.SingleSuccessResult;
import com.albenix.ai.model.Source;
import com.albenix.ai.model.SourceHistory;
import com.albenix.ai.model.VersionUpdate;
import com.albenix.ai.model.WePay;
import com.albenix.ai.model.WeekStar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubApiServer {

    /** The path of Configs.HOST on the server. */
    public static final String API = "/api/fs/client/";
    /** System property naming the seed file; the default is relative to the project root. */
    public static final String DATA_PROPERTY = "stubserver.data";
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService pool;
    private final StubWorld world;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Set<String> warned = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private boolean log;

    private StubApiServer(int port, StubWorld world) throws IOException {
        this.world = world;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        world.base = baseUrl();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with a fresh state seeded from the data file. */
    public static StubApiServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // Every start reseeds all state from the data file and keeps it only in memory. Unlike a
        // backend that persists its data, tokens, verification codes, uploaded avatars, owners and
        // follows made in one run are gone in the next.
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(System.getProperty(DATA_PROPERTY, "stubs/stubserver/data.json"))), StandardCharsets.UTF_8)) {
            return new StubApiServer(port, new StubWorld(new Gson().fromJson(in, StubWorld.Data.class)));
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sets the version andriodVersionInfo reports (the seed's is 1, the app's own, so no update is offered). */
    public void setVersionCode(int versionCode) {
        synchronized (world) {
            world.versionCode = versionCode;
        }
    }

    /** The verification code last sent to the phone by valid_code and not yet used, or null. */
    public String lastCode(String phone) {
        synchronized (world) {
            return world.codes.get(phone);
        }
    }

    /** Points the app at this server: Configs.HOST and every URL derived from it. */
    public void pointApp() {
        pointApp(baseUrl());
    }

    /** Assigns Configs.HOST and the URL fields derived from it for a server at baseUrl (ending with a slash). */
    public static void pointApp(String baseUrl) {
        Configs.HOST = baseUrl + API.substring(1);
        Configs.URL_BANNER1 = baseUrl + "images/banner/banner1.png";
        Configs.URL_BANNER2 = baseUrl + "images/banner/banner2.png";
        Configs.URL_BANNER3 = baseUrl + "images/banner/banner3.png";
        Configs.URL_BANNER4 = baseUrl + "images/banner/banner4.png";
        Configs.URL_BANNER5 = baseUrl + "images/banner/banner5.png";
        Configs.URL_BANNER6 = baseUrl + "images/banner/banner6.png";
        Configs.URL_CHECK_UPDATE = Configs.HOST + "andriodVersionInfo";
        Configs.DEFAULT_AVATAR = Configs.HOST + "avatar/";
        Configs.DEFAULT_AVATAR2 = baseUrl + "images/userAvatar/default.png";
        Configs.COPLATFORM = Configs.HOST + "coPlatform";
    }

    public static void main(String[] args) throws IOException {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.log = true;
        System.out.println("Stub API server (stand-in for the app's backend) at " + s.baseUrl() + ", API at " + s.baseUrl() + API.substring(1));
        System.out.println("phones: " + s.world.phones + "; accounts (id/password/owner/joined):");
        for (StubWorld.Account a : s.world.accounts.values()) {
            System.out.println("  " + a.account + " / " + a.password + " / " + a.owner + " / " + a.joined + " on " + a.server + (a.follow != null ? ", follows " + a.follow.source : ""));
        }
        System.out.println("sources: " + s.world.sources.keySet() + ". Verification codes are printed here.");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Object[] r; // {status, content type, body}
        try {
            String path = ex.getRequestURI().getRawPath(), type = ex.getRequestHeaders().getFirst("Content-Type");
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), q);
            q.remove("password"); // a password counts only in a form body, never in the URL
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), q);
            }
            synchronized (world) {
                if (path.startsWith(API)) {
                    r = api(path.substring(API.length()), q, body, type);
                } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                    boolean banner = path.startsWith("/images/banner/"), bg = path.startsWith("/images/sigbg/");
                    // Every .png under /images/ is answered with a generated flat-colour picture,
                    // whatever the name: 640x256 for banners, 360x640 for signal backgrounds and
                    // 96x96 otherwise. No real artwork is served.
                    r = png(image(path, banner ? 640 : bg ? 360 : 96, banner ? 256 : bg ? 640 : 96, path.endsWith("/default.png")));
                } else if ((world.base + path.substring(1)).equals(world.version().get("downloadUrl"))) {
                    // The update's package: bytes of this stand-in's own, nothing that installs.
                    r = new Object[] {200, "application/vnd.android.package-archive", ("stand-in update " + path).getBytes(StandardCharsets.UTF_8)};
                } else {
                    r = text(404, "not found");
                }
            }
        } catch (IllegalArgumentException e) {
            r = text(400, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, String.valueOf(e));
        }
        byte[] out = (byte[]) r[2];
        ex.getResponseHeaders().set("Content-Type", (String) r[1]);
        ex.sendResponseHeaders((Integer) r[0], out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
        ex.close();
    }

    private Object[] api(String name, Map<String, String> q, byte[] body, String type) throws Exception {
        StubWorld w = world;
        String phone = q.get("cellphone"), account = q.get("account"), token = q.get("token"), source = q.get("source");
        if (name.startsWith("avatar/")) {
            Object[] a = w.avatars.get(name.substring(7));
            return a != null ? new Object[] {200, a[0], a[1]} : png(image("/images/userAvatar/default.png", 96, 96, true));
        }
        switch (name) {
            case "valid_code":
                if (w.isPhone(phone)) {
                    // The code is only printed on this server's console, and no SMS reaches the
                    // phone. Tests read it back through lastCode.
                    System.out.println("[stubserver] verification code for " + phone + ": " + w.newCode(phone));
                }
                return reply(SingleBooleanResult.class, StubWorld.map("result", w.isPhone(phone)));
            case "auth": {
                String t = w.login(phone, q.get("code"));
                return reply(Login.class, StubWorld.map("result", t != null, "token", t));
            }
            case "profile":
                return phone != null && phone.equals(w.phoneOf(token)) ? reply(Profile.class, w.profile(phone))
                        : new Object[] {401, JSON, "{\"result\":\"AUTH FAIL\"}".getBytes(StandardCharsets.UTF_8)};
            case "uploadAvatar": return reply(SingleStringResult.class, StubWorld.map("result", uploadAvatar(body, type)));
            // The coPlatform page is a generated 360x720 two-colour placeholder in this stub, not
            // real content.
            case "coPlatform": return png(image("/coPlatform", 360, 720, false));
            case "addCustomer": return reply(AddCustomer.class, w.addCustomer(phone, account, q.get("server"), q.get("password"), token));
            case "join": return reply(JoinResult.class, w.join(account, q.get("password"), token));
            case "disjoin": return reply(SingleSuccessResult.class, StubWorld.map("success", w.disjoin(account, token)));
            case "setSource": return reply(SingleStringResult.class, StubWorld.map("result", w.setSource(account, source, token, q.get("factor"), q.get("risk"))));
            case "closeAll": return reply(SingleStringResult.class, StubWorld.map("result", w.closeAll(phone, account, token)));
            case "resumeAll": return reply(ErrorResponse.class, w.resumeAll(phone, account, token));
            case "source": return reply(Source.class, need(w.source(source, account, token), "source"));
            case "innersig": return reply(new TypeToken<List<InnerSig>>() { }.getType(), w.sigList("inner", account));
            case "outtersig": return reply(new TypeToken<List<OutterSig>>() { }.getType(), w.sigList("outter", account));
            case "asset": return reply(Asset.class, w.asset(need(w.accounts.get(account), "account"), num(q, "pageNum"), num(q, "pageSize")));
            case "assetHistory": return reply(AssetHistory.class, w.assetHistory(need(w.accounts.get(account), "account")));
            case "assetOrderHistory":
                return reply(AssetOrderHistory.class, w.assetOrderHistory(need(w.accounts.get(account), "account"), source, num(q, "pageNum"), num(q, "pageSize")));
            case "sourceHistory":
                return reply(SourceHistory.class, w.sourceHistory(need(w.sources.get(source), "source"), account, num(q, "pageNum"), num(q, "pageSize")));
            case "platformInfo": return reply(new TypeToken<List<PlatformInfo>>() { }.getType(), w.platformInfo());
            case "serverSet": return reply(new TypeToken<List<String>>() { }.getType(), w.serverSet());
            case "sigStar": return reply(SigStar.class, w.sigStar());
            case "weekStar": return reply(WeekStar.class, w.weekStar());
            case "rank": return reply(Rank.class, w.rank());
            case "tips": return text(200, w.data.tips);
            case "andriodVersionInfo": return reply(VersionUpdate.class, w.version());
            case "wxAppPay": return reply(WePay.class, need(w.wxAppPay(account, q.get("payType")), "account or payType"));
            case "aliAppPay": return text(200, need(w.aliAppPay(account, q.get("payType")), "account or payType"));
            default: return text(404, "no endpoint " + name);
        }
    }

    /** Stores the multipart part that carries a file as the avatar of the phone in the "cellphone" part. */
    private String uploadAvatar(byte[] body, String type) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new IllegalArgumentException("multipart body expected");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes are byte offsets
        String phone = null, imageType = null;
        byte[] image = null;
        for (int at = all.indexOf(boundary); at >= 0; ) {
            int next = all.indexOf(boundary, at + boundary.length());
            int head = all.indexOf("\r\n\r\n", at);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = all.substring(at, head).toLowerCase(java.util.Locale.ROOT);
            byte[] content = java.util.Arrays.copyOfRange(body, head + 4, next - 2);
            if (headers.contains("filename=")) {
                image = content;
                int ct = headers.indexOf("content-type:");
                imageType = ct < 0 ? "image/png" : headers.substring(ct + 13).split("\r\n")[0].trim();
            } else if (headers.contains("name=\"cellphone\"")) {
                phone = new String(content, StandardCharsets.UTF_8).replace("\"", "").trim(); // a Gson-converted String part is quoted
            }
            at = next;
        }
        if (image == null || !world.isPhone(phone) || !world.phones.contains(phone)) {
            return "ERROR";
        }
        world.avatars.put(phone, new Object[] {imageType, image});
        return "OK";
    }

    // ---------------------------------------------------------------- replies

    /**
     * Sends the body as JSON after a round trip through the model class, so the answer holds exactly
     * what the app can read; a key the model drops is reported once on stderr.
     */
    private Object[] reply(Type model, Object body) {
        JsonElement tree = gson.toJsonTree(body);
        JsonElement out = gson.toJsonTree(gson.fromJson(tree, model), model);
        compare(tree, out, model.getTypeName().replaceAll(".*[.$]", ""));
        return new Object[] {200, JSON, gson.toJson(out).getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] text(int status, String s) {
        return new Object[] {status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] png(byte[] png) {
        return new Object[] {200, "image/png", png};
    }

    private void compare(JsonElement sent, JsonElement kept, String where) {
        if (sent.isJsonArray() && kept.isJsonArray() && sent.getAsJsonArray().size() > 0) {
            compare(sent.getAsJsonArray().get(0), kept.getAsJsonArray().get(0), where + "[]");
        } else if (sent.isJsonObject() && kept.isJsonObject()) {
            JsonObject k = kept.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonNull()) {
                    continue;
                }
                if (!k.has(e.getKey())) {
                    if (warned.add(where + "." + e.getKey())) {
                        System.err.println("[stubserver] the model has no field for " + where + "." + e.getKey());
                    }
                } else {
                    compare(e.getValue(), k.get(e.getKey()), where + "." + e.getKey());
                }
            }
        }
    }

    private static <T> T need(T value, String what) {
        if (value == null) {
            throw new IllegalArgumentException("unknown " + what);
        }
        return value;
    }

    /** pageNum and pageSize; a missing one is the app's first page of 20. */
    private static int num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? ("pageNum".equals(key) ? 1 : 20) : Integer.parseInt(v.trim());
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A plain PNG: one colour chosen from the name (grey for defaults); tall images get a second colour in the lower half. */
    private byte[] image(String name, int w, int h, boolean grey) throws IOException {
        String key = name + w + "x" + h;
        byte[] png = images.get(key);
        if (png == null) {
            float hue = (name.hashCode() & 0xffff) / 65535f;
            int top = grey ? 0xbdbdbd : Color.HSBtoRGB(hue, 0.45f, 0.9f), bottom = grey ? top : Color.HSBtoRGB(hue + 0.5f, 0.45f, 0.9f);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, h > w && y >= h / 2 ? bottom : top);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(key, png);
        }
        return png;
    }
}
