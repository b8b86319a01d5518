// Part of the stand-in server for the app's API hosts: the HTTP server on 127.0.0.1 that serves the
// old API host (/api/), the UGC API host (/ugc/api/), the H5 web host (/web/) and the object storage
// that the app uploads to (/upyun/), from the data file and from what the app sends.
package stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public final class StubServer {
    /** A request handler: returns a JsonElement (JSON), a String (text), a Reply, or null (204). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final Handler handler;
        final boolean signed;

        Route(Handler handler, boolean signed) {
            this.handler = handler;
            this.signed = signed;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;
    final Sec sec;
    final HotelApi hotels;
    private volatile boolean down;

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int bound = http.getAddress().getPort();
        String base = "http://127.0.0.1:" + bound + "/";
        Map<String, String> hosts = new HashMap<>();
        hosts.put("api", base + "api/");
        hosts.put("ugc", base + "ugc/api/");
        hosts.put("web", base + "web/");
        hosts.put("upload", base + "upyun/");
        store = new Store(new File(System.getProperty("stubserver.data", "stubs/server/data.json")), hosts);
        sec = Sec.load(new File(System.getProperty("stubserver.security", "src/main/res/values/security.xml")));
        new AccountApi(this);
        hotels = new HotelApi(this);
        new OrderApi(this);
        new CommentApi(this);
        new UgcApi(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server on 127.0.0.1 at the port (0 = any free port). */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String apiHost() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public String ugcHost() {
        return "http://127.0.0.1:" + port() + "/ugc/api/";
    }

    public String webHost() {
        return "http://127.0.0.1:" + port() + "/web/";
    }

    public String uploadHost() {
        return "http://127.0.0.1:" + port() + "/upyun/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code the server made for a phone number (no SMS is sent), or null. */
    public String lastSmsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** For tests only: marks an unpaid order paid, as a payment notice would. */
    public void markOrderPaid(String orderId) {
        Store.Order o = store.orders.get(Long.parseLong(orderId.trim()));
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        if (o.state != Api.ORDER_UNPAID) throw new IllegalStateException("order " + orderId + " is not unpaid");
        o.state = Api.ORDER_PAID;
    }

    /** For tests only: a user's unpaid order of one night and room of a package from a day, as a booking would make it. */
    public String placeOrder(long userId, int pid, String checkIn) {
        Store.Order o = new Store.Order();
        o.id = 100000000L + store.nextId();
        o.userId = userId;
        o.hotelId = store.packages.get(pid).get("hotelId").getAsInt();
        o.pid = pid;
        o.checkIn = checkIn;
        o.nights = o.rooms = 1;
        o.amount = store.stayPrice(store.packages.get(pid), Store.parseDay(checkIn, null), 1, false);
        o.contact = store.users.get(userId).nickName;
        o.phone = store.users.get(userId).phone;
        o.state = Api.ORDER_UNPAID;
        o.submitted = Api.now();
        store.orders.put(o.id, o);
        return String.valueOf(o.id);
    }

    /** For tests only: the server offers a release, as publishing one would (app/CheckAPPUpdate). */
    public void offerUpdate(String mandatoryVersion, String proposedVersion) {
        store.data.getAsJsonObject("update").addProperty("MandatoryVersion", mandatoryVersion);
        store.data.getAsJsonObject("update").addProperty("ProposedVersion", proposedVersion);
    }

    /** For tests only: the config names a hotfix patch for an app version (null withdraws it). */
    public void publishHotfix(String appVersion, String patchVersion) {
        if (patchVersion == null) store.data.getAsJsonObject("appConfig").remove("AndroidHotfix_" + appVersion);
        else store.data.getAsJsonObject("appConfig").addProperty("AndroidHotfix_" + appVersion, patchVersion);
    }

    /** For tests only: while down, every request is dropped unanswered, as when the network fails. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** For tests only: every session token ends, as when tokens expire. */
    public void expireTokens() {
        store.tokens.clear();
    }

    /** The events that the app has logged (eventlog/batchcreate), each as JSON text. */
    public java.util.List<String> loggedEvents() {
        java.util.List<String> out = new java.util.ArrayList<>();
        synchronized (store.eventLog) {
            for (JsonElement e : store.eventLog) out.add(e.toString());
        }
        return out;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API host (spKeyServerAddress):       " + s.apiHost());
        System.out.println("UGC host (spKeyServerAddressForUGC): " + s.ugcHost());
        System.out.println("Web host (spKeyWebAddress):          " + s.webHost());
        System.out.println("Upload host:                         " + s.uploadHost());
    }

    // ---- routes ------------------------------------------------------------------------------

    /** A route on the old API host; paths there are matched without regard to case. */
    void a(String method, String path, Handler h) {
        routes.put(key("api", method, path), new Route(h, false));
    }

    /** A route on the old API host whose requests the app signs (SecurityUtil.addSign and kin). */
    void signed(String method, String path, Handler h) {
        routes.put(key("api", method, path), new Route(h, true));
    }

    /** A route on the UGC API host. */
    void u(String method, String path, Handler h) {
        routes.put(key("ugc", method, path), new Route(h, false));
    }

    private static String key(String host, String method, String path) {
        return host + " " + method + " " + path.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) {
        if (down) {
            ex.close();
            return;
        }
        Req.Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (path.startsWith("/ugc/api/")) reply = api("ugc", method, path.substring(9), ex);
            else if (path.startsWith("/api/")) reply = api("api", method, path.substring(5), ex);
            else if (path.startsWith("/web/")) reply = web(path.substring(5), ex);
            else if (path.startsWith("/upyun/")) reply = upload(method, path.substring(7), ex);
            else reply = Req.Reply.error(404, "Not Found");
        } catch (Req.Err e) {
            reply = Req.Reply.error(e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Req.Reply.error(500, "服务器错误");
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean empty = reply.body == null || reply.body.length == 0;
            ex.sendResponseHeaders(reply.status, reply.status == 204 || empty ? -1 : reply.body.length);
            if (!empty && reply.status != 204) try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private Req.Reply api(String host, String method, String path, HttpExchange ex) throws Exception {
        if (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Route route = routes.get(key(host, method, path));
        if (route == null) return Req.Reply.error(404, "Not Found");
        Req r = new Req(ex, path, store);
        if (route.signed || !r.p("Sign").isEmpty()) checkSign(r);
        Object out = route.handler.handle(r);
        if (out == null) return new Req.Reply(204, "text/plain", new byte[0]);
        if (out instanceof Req.Reply) return (Req.Reply) out;
        if (out instanceof JsonElement) return Req.Reply.json(200, (JsonElement) out);
        return Req.Reply.text(200, out.toString());
    }

    /** A signed request must carry SourceID, TimeStamp, RequestType and the Sign made from them. */
    private void checkSign(Req r) {
        String sign = r.p("Sign");
        if (sign.isEmpty() || !sign.equalsIgnoreCase(sec.sign(r.p("SourceID"), r.p("TimeStamp"), r.p("RequestType"))))
            throw new Req.Err(403, "签名校验失败");
    }

    // ---- web host (pages, images, the H5 zip) --------------------------------------------------

    private Req.Reply web(String path, HttpExchange ex) throws Exception {
        Req r = new Req(ex, path, store);
        // the message pages of the web host show the user's new fans, likes and comments, so opening one marks them seen
        String[] pages = {"", "Message/FansList", "Message/LikeMe", "Message/CommentMe"};
        Store.User u = r.user();
        for (int i = 1; i < pages.length; i++) if (u != null && path.startsWith(pages[i])) u.newsSeenAt[i] = Store.nowMs();
        if (path.startsWith("img/")) return new Req.Reply(200, "image/png", png(path));
        if (path.startsWith("h5zip/") && path.endsWith(".zip")) return new Req.Reply(200, "application/zip", h5zip(path));
        String name = path.isEmpty() ? "/" : "/" + path;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(name) + "</title></head>"
                + "<body><h1>" + esc(name) + "</h1></body></html>";
        return new Req.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain one-colour picture; the colour follows the name, so different pictures differ. */
    private static byte[] png(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The local H5 bundle: a page for each path of the mobile site that the app maps to local files. */
    private static byte[] h5zip(String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String page : new String[]{"index.html", "h5/home.html", "h5/ugc/momenthome.html"}) {
                zip.putNextEntry(new ZipEntry(page));
                zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>" + page
                        + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    // ---- object storage ------------------------------------------------------------------------

    private Req.Reply upload(String method, String path, HttpExchange ex) throws Exception {
        byte[] body = Req.readAll(ex.getRequestBody());
        String key = "/" + path;
        switch (method) {
            case "PUT":
            case "POST":
                if (body.length == 0) return Req.Reply.error(400, "empty file");
                store.uploads.put(key, body);
                Req.Reply ok = Req.Reply.json(200, J.o("code", 200, "message", "ok", "url", key, "file_size", body.length));
                BufferedImage img = null;
                try {
                    img = ImageIO.read(new java.io.ByteArrayInputStream(body));
                } catch (Exception ignored) {
                }
                if (img != null) {
                    ok.headers.put("x-upyun-width", String.valueOf(img.getWidth()));
                    ok.headers.put("x-upyun-height", String.valueOf(img.getHeight()));
                    ok.headers.put("x-upyun-frames", "1");
                }
                return ok;
            case "GET":
            case "HEAD":
                byte[] b = store.uploads.get(key);
                if (b == null) return Req.Reply.error(404, "file not found");
                String type = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' ? "image/png"
                        : b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "application/octet-stream";
                return new Req.Reply(200, type, method.equals("HEAD") ? new byte[0] : b);
            case "DELETE":
                return store.uploads.remove(key) == null ? Req.Reply.error(404, "file not found") : new Req.Reply(200, "text/plain", new byte[0]);
            default:
                return Req.Reply.error(405, "Method Not Allowed");
        }
    }
}
