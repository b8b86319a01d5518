// Part of the stand-in server for the app's API hosts: what the areas of the API share (order states,
// users as the replies show them, DES fields, the common success and failure bodies).
package stubserver;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

abstract class Api {
    static final int ORDER_UNPAID = 1, ORDER_SUBMITTED = 2, ORDER_PAID = 3, ORDER_DONE = 4, ORDER_CANCELLED = 5;

    final StubServer s;
    final Store st;
    final Sec sec;

    Api(StubServer s) {
        this.s = s;
        this.st = s.store;
        this.sec = s.sec;
    }

    static String now() {
        return LocalDateTime.now().format(Store.TIME);
    }

    /** An order's state now: a paid (or pay-at-hotel) stay whose last night has passed is done. */
    static int state(Store.Order o) {
        if ((o.state == ORDER_PAID || o.state == ORDER_SUBMITTED) && !LocalDate.now().isBefore(Store.parseDay(o.checkIn, LocalDate.now()).plusDays(o.nights)))
            return ORDER_DONE;
        return o.state;
    }

    static String stateName(int state) {
        switch (state) {
            case ORDER_UNPAID: return "待支付";
            case ORDER_SUBMITTED: return "已提交";
            case ORDER_PAID: return "已支付";
            case ORDER_DONE: return "已完成";
            default: return "已取消";
        }
    }

    /** The plain text of a DES field the app sends; 400 when it is missing or not made with the shared key. */
    String des(Req r, String... names) {
        String v = r.p(names);
        if (v.isEmpty()) throw new Req.Err(400, "缺少参数" + names[0]);
        String plain = sec.deDes(v);
        if (plain == null) throw new Req.Err(400, "参数" + names[0] + "无法解密");
        return plain;
    }

    /** The plain text of a DES value: "" for "", null when it is not made with the shared key. */
    String plain(String v) {
        return v == null || v.isEmpty() ? "" : sec.deDes(v);
    }

    /** Like des(), for an optional field: "" when absent. */
    String desOpt(Req r, String... names) {
        return r.p(names).isEmpty() ? "" : des(r, names);
    }

    static JsonObject success0(String message) {
        return J.o("Success", 0, "Message", message);
    }

    static JsonObject fail0(String message) {
        return J.o("Success", 1, "Message", message);
    }

    /** The Success (boolean) and Message reply; the lower-case keys too, for entities that spell them so. */
    static JsonObject successTrue(String message) {
        return J.o("Success", true, "Message", message, "success", true, "message", message);
    }

    static JsonObject failTrue(String message) {
        return J.o("Success", false, "Message", message, "success", false, "message", message);
    }

    /** The old API's own failure for a call that names no valid user. */
    Store.User oldUserOrNull(Req r) {
        return r.oldUser("userid", "UserID", "uid", "curUserID", "userId");
    }

    String avatar(Store.User u) {
        return u == null || u.avatar.isEmpty() ? s.webHost() + "img/avatar-" + (u == null ? 0 : u.id) + ".png" : u.avatar;
    }

    String nick(long userId) {
        Store.User u = st.users.get(userId);
        return u == null ? "" : u.nickName;
    }

    static String count(int n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000.0) : String.valueOf(n);
    }

    int followers(Store.User u) {
        int n = 0;
        for (Store.User o : st.users.values()) if (!o.loggedOff && o.following.contains(u.id)) n++;
        return n;
    }

    /** The user as account/curuserfullinfo gives it (the fields of the app's MyUserModel). */
    JsonObject userJson(Store.User u) {
        JsonObject city = st.city(u.cityId);
        String cityName = city == null ? "" : Store.str(city, "name");
        // the profile page picks a district: its name is shown as "city,district"
        for (JsonObject c : st.cities.values())
            for (com.google.gson.JsonElement d : c.getAsJsonArray("districts"))
                if (d.getAsJsonObject().get("id").getAsInt() == u.cityId) cityName = Store.str(c, "name") + "," + Store.str(d.getAsJsonObject(), "name");
        return J.o("userID", u.id, "mobile", u.phone, "nickName", u.nickName, "avatarUrl", avatar(u),
                "sex", u.sex, "birthDay", u.birthDay, "isSetBirthDay", !u.birthDay.isEmpty(),
                "retailerGrade", 100, "memberBrief", u.signature,
                "customerType", u.customerType, "cityId", u.cityId, "cityName", cityName,
                "showPartner", u.partner, "endVipTime", "", "personalSignature", u.signature,
                "followersCountDesc", count(followers(u)), "followingsCountDesc", count(u.following.size()),
                "likeCountDes", count(likesOf(u)));
    }

    int likesOf(Store.User u) {
        int n = 0;
        for (Store.Moment m : st.moments.values()) if (m.userId == u.id && !m.deleted) n += m.likes.size();
        return n;
    }

    static String timeDesc(long ms) {
        long min = (Store.nowMs() - ms) / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return (min / 60) + "小时前";
        if (min < 30L * 24 * 60) return (min / 1440) + "天前";
        return java.time.Instant.ofEpochMilli(ms).atZone(java.time.ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    long useful(Store.Comment c) {
        return c.usefulCount0 + c.usefulBy.size();
    }

    /** A hotel comment as the list replies show it (the fields of the app's ReviewResultEntity). */
    JsonObject review(Store.Comment c, Store.User viewer) {
        Store.User a = st.users.get(c.userId);
        return J.o("Id", String.valueOf(c.id), "Author", a == null ? "" : a.nickName, "AuthorUserID", String.valueOf(c.userId),
                "AvatarUrl", avatar(a), "Score", String.valueOf(c.score), "ScoreDetail", "", "CommentTitle", c.title,
                "Title", c.title, "Text", c.content, "Content", c.content, "Time", c.time, "AdditionalText", c.additional,
                "FeedbackTime", "", "FeedbackText", "", "OTAAccessUrl", "", "ChannelID", "0", "ChannelName", "",
                "TripInfo", c.tripType, "RoomInfo", c.roomType, "CommentPics", c.photos, "BigCommentPics", c.photos,
                "PhotoCount", c.photos.size(), "HasClickUseful", viewer != null && c.usefulBy.contains(viewer.id),
                "UsefulCount", useful(c));
    }

    /** The URL of a stored upload named by its object name (the path the app wrote it under). */
    String uploadUrl(String name) {
        String n = name.startsWith("/") ? name : "/" + name;
        for (String key : st.uploads.keySet()) if (key.equals(n) || key.endsWith(n)) return s.uploadHost() + key.substring(1);
        return null;
    }
}
