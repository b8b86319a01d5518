// Part of the stand-in server for the app's API hosts: the fixed data (loaded from data.json) and the
// state kept from what the app sends (users, orders, comments, posts, uploads ...), held in memory.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject data;
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    final Map<Integer, JsonObject> hotels = new LinkedHashMap<>();
    final Map<Integer, JsonObject> packages = new LinkedHashMap<>();   // PID -> package (with "hotelId")
    final Map<Integer, JsonObject> topics = new LinkedHashMap<>();

    final Map<Long, User> users = new ConcurrentHashMap<>();
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<Long, Order> orders = new ConcurrentHashMap<>();
    final Map<Long, Comment> comments = new ConcurrentHashMap<>();
    final Map<Long, Moment> moments = new ConcurrentHashMap<>();
    final Map<Long, JsonObject> travellers = new ConcurrentHashMap<>();   // traveller (contact) records
    final Map<Long, JsonObject> addresses = new ConcurrentHashMap<>();
    final Map<Long, JsonObject> orderContacts = new ConcurrentHashMap<>(); // outing info of an order
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    final List<JsonElement> eventLog = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Integer> searchCounts = new ConcurrentHashMap<>();
    final List<long[]> news = Collections.synchronizedList(new ArrayList<>());  // {kind 1 fan/2 like/3 comment, actor, user, time}
    final Set<String> videos = ConcurrentHashMap.newKeySet();
    final AtomicLong ids = new AtomicLong(100000);

    static final class User {
        long id;
        String phone, password, nickName = "", avatar = "", signature = "", birthDay = "", themeCover = "";
        int sex, cityId, customerType;
        boolean partner;                                                                      // a holiday partner (reseller): sees the partner tab
        String wxUnionId;
        String created = LocalDateTime.now().format(TIME);
        final Set<Long> following = ConcurrentHashMap.newKeySet();
        final Set<String> collections = Collections.synchronizedSet(new LinkedHashSet<>()); // "bizType:bizId"
        final List<long[]> browsing = Collections.synchronizedList(new ArrayList<>());       // {bizType, bizId}
        final Set<Integer> msgTypesOff = ConcurrentHashMap.newKeySet();
        final Map<Integer, Long> groupReadAt = new ConcurrentHashMap<>();                   // message group -> read time
        final long[] newsSeenAt = new long[4];                                                // [1] fans, [2] likes, [3] comments
        long followSeenAt;                                                                    // last look at the follow feed
        boolean loggedOff;
    }

    static final class Order {
        long id, userId;
        int hotelId, pid, nights, rooms, amount, couponAmount, state;
        long couponId, commentId;
        long forOrder;                                                                        // a postage order: the order whose paper invoice it pays for
        String checkIn, contact, phone, note, submitted;
        boolean payAtHotel;
        JsonObject invoice, roomInfo;
        final List<String> travellerIds = new ArrayList<>();
        final List<String> guestNames = new ArrayList<>();
        boolean deleted;
    }

    static final class Comment {
        long id, userId, orderId, usefulCount0;
        int hotelId;
        double score;
        boolean recommend = true;
        String additional = "";
        String title = "", content = "", time, roomType = "", tripType = "";
        final List<String> photos = new ArrayList<>();
        final Set<Long> usefulBy = ConcurrentHashMap.newKeySet();
        final List<JsonObject> replies = Collections.synchronizedList(new ArrayList<>());
        final Map<Integer, Integer> addScores = new LinkedHashMap<>();
        final List<String> tagIds = new ArrayList<>();
        long createdMs = Store.nowMs();
    }

    static final class Moment {
        long id, userId;
        String content = "", created;
        long createdMs = Store.nowMs();
        double coverScale = 1;
        int topicId, productId, productType, status = 1;
        JsonObject poi, video;
        final List<String> photos = new ArrayList<>();
        final Set<Long> likes = ConcurrentHashMap.newKeySet();
        final List<JsonObject> comments = Collections.synchronizedList(new ArrayList<>());
        boolean deleted;
    }

    Store(File dataFile, Map<String, String> hosts) throws Exception {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        for (Map.Entry<String, String> h : hosts.entrySet()) text = text.replace("{" + h.getKey() + "}", h.getValue());
        data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("cities")) cities.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("hotels")) {
            JsonObject h = e.getAsJsonObject();
            hotels.put(h.get("id").getAsInt(), h);
            for (JsonElement p : h.getAsJsonArray("packages")) {
                p.getAsJsonObject().addProperty("hotelId", h.get("id").getAsInt());
                packages.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("topics")) topics.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.nickName = str(o, "nickName");
            u.avatar = str(o, "avatar");
            u.signature = str(o, "signature");
            u.customerType = o.has("customerType") ? o.get("customerType").getAsInt() : 0;
            u.partner = o.has("partner") && o.get("partner").getAsBoolean();
            users.put(u.id, u);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("following")) for (JsonElement f : o.getAsJsonArray("following")) users.get(o.get("id").getAsLong()).following.add(f.getAsLong());
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsLong();
            c.hotelId = o.get("hotelId").getAsInt();
            c.userId = o.get("userId").getAsLong();
            c.score = o.get("score").getAsDouble();
            c.title = str(o, "title");
            c.content = str(o, "content");
            c.time = str(o, "time");
            c.createdMs = LocalDateTime.parse(c.time, TIME).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            c.roomType = str(o, "roomType");
            c.tripType = str(o, "tripType");
            c.usefulCount0 = o.has("useful") ? o.get("useful").getAsLong() : 0;
            if (o.has("photos")) for (JsonElement p : o.getAsJsonArray("photos")) c.photos.add(p.getAsString());
            comments.put(c.id, c);
        }
        for (JsonElement e : data.getAsJsonArray("moments")) {
            JsonObject o = e.getAsJsonObject();
            Moment m = new Moment();
            m.id = o.get("id").getAsLong();
            m.userId = o.get("userId").getAsLong();
            m.content = str(o, "content");
            m.created = str(o, "time");
            m.createdMs = LocalDateTime.parse(m.created, TIME).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            m.topicId = o.has("topicId") ? o.get("topicId").getAsInt() : 0;
            m.coverScale = o.has("coverScaleFactor") ? o.get("coverScaleFactor").getAsDouble() : 1;
            for (JsonElement p : o.getAsJsonArray("photos")) m.photos.add(p.getAsString());
            if (o.has("status")) m.status = o.get("status").getAsInt();
            m.productId = o.has("productId") ? o.get("productId").getAsInt() : 0;
            if (o.has("video")) {
                m.video = o.getAsJsonObject("video");
                videos.add(str(m.video, "aliVideoId"));
            }
            moments.put(m.id, m);
        }
    }

    /** The wall clock (java.time, so that a test sandbox that fakes System.currentTimeMillis does not change it). */
    static long nowMs() {
        return java.time.Instant.now().toEpochMilli();
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    // ---- users -------------------------------------------------------------------------------

    User userByPhone(String phone) {
        for (User u : users.values()) if (!u.loggedOff && phone != null && phone.equals(u.phone)) return u;
        return null;
    }

    User user(long id) {
        User u = users.get(id);
        return u == null || u.loggedOff ? null : u;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = 20000 + nextId();
        u.phone = phone;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(u.id, u);
        return u;
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    /** Makes a six-digit code for a phone number and logs it (no SMS is sent anywhere). */
    String newSmsCode(String phone) {
        String code = String.format("%06d", new Random().nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stubserver] SMS code for " + phone + ": " + code);
        return code;
    }

    boolean checkSms(String phone, String code, boolean consume) {
        String c = smsCodes.get(phone);
        boolean ok = c != null && c.equals(code == null ? null : code.trim());
        if (ok && consume) smsCodes.remove(phone);
        return ok;
    }

    // ---- hotels and prices ---------------------------------------------------------------------

    JsonObject city(int id) {
        return cities.get(id);
    }

    private static LocalDate parseIsoDay(String s, LocalDate def) {
        if (s == null || s.isEmpty() || s.equals("0")) return def;
        s = s.trim();
        int t = s.indexOf('T');
        if (t > 0) s = s.substring(0, t);
        int sp = s.indexOf(' ');
        if (sp > 0) s = s.substring(0, sp);
        String[] p = s.split("[-/.]");
        try {
            if (p.length == 3) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException ignored) {
        }
        return def;
    }

    /** A day from text such as "2024-5-1", "2024-05-01T00:00:00", "2024/05/01" or a java.util.Date's "Wed May 01 00:00:00 CST 2024". */
    static LocalDate parseDay(String s, LocalDate def) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\w{3} (\\w{3}) (\\d{1,2}) [\\d:]+ \\S+ (\\d{4})$").matcher(s == null ? "" : s.trim());
        if (m.matches()) {
            int i = "JanFebMarAprMayJunJulAugSepOctNovDec".indexOf(m.group(1));
            if (i >= 0 && i % 3 == 0) return LocalDate.of(Integer.parseInt(m.group(3)), i / 3 + 1, Integer.parseInt(m.group(2)));
        }
        return parseIsoDay(s, def);
    }

    /** The price of one room-night of a package on a day, or -1 when it does not sell that day. */
    int price(JsonObject pkg, LocalDate day) {
        if (day.isBefore(LocalDate.now())) return -1;
        if (pkg.has("closedDays")) for (JsonElement d : pkg.getAsJsonArray("closedDays"))
            if (d.getAsInt() == day.getDayOfWeek().getValue()) return -1;
        if (roomsLeft(pkg, day) <= 0) return -1;
        DayOfWeek w = day.getDayOfWeek();
        boolean weekend = w == DayOfWeek.FRIDAY || w == DayOfWeek.SATURDAY;
        return weekend ? pkg.get("weekendPrice").getAsInt() : pkg.get("price").getAsInt();
    }

    int vipPrice(JsonObject pkg, int price) {
        return price < 0 ? price : price - num(pkg, "vipOff");
    }

    /** Rooms still for sale on a day: the daily stock less the rooms of live orders that cover it. */
    int roomsLeft(JsonObject pkg, LocalDate day) {
        int left = pkg.get("stock").getAsInt();
        for (Order o : orders.values()) {
            if (o.pid != pkg.get("id").getAsInt() || o.state == Api.ORDER_CANCELLED) continue;
            LocalDate in = parseDay(o.checkIn, null);
            if (in != null && !day.isBefore(in) && day.isBefore(in.plusDays(o.nights))) left -= o.rooms;
        }
        return left;
    }

    /** Total for one room over the stay, or -1 when a night is not for sale. */
    int stayPrice(JsonObject pkg, LocalDate in, int nights, boolean vip) {
        int sum = 0;
        for (int i = 0; i < nights; i++) {
            int p = price(pkg, in.plusDays(i));
            if (p < 0) return -1;
            sum += vip ? vipPrice(pkg, p) : p;
        }
        return sum;
    }

    /** The lowest price among a hotel's packages on the first day from `day` on that any of them sells. */
    int minPrice(JsonObject hotel, LocalDate day) {
        for (int i = 0; i < 60; i++) {
            int min = -1;
            for (JsonElement e : hotel.getAsJsonArray("packages")) {
                int v = price(e.getAsJsonObject(), day.plusDays(i));
                if (v >= 0 && (min < 0 || v < min)) min = v;
            }
            if (min >= 0) return min;
        }
        return 0;
    }

    double score(int hotelId) {
        int n = 0;
        double sum = 0;
        for (Comment c : comments.values()) if (c.hotelId == hotelId) { n++; sum += c.score; }
        return n == 0 ? 0 : Math.round(sum * 10.0 / n) / 10.0;
    }

    int commentCount(int hotelId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.hotelId == hotelId) n++;
        return n;
    }
}
