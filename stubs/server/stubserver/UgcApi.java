// Part of the stand-in server for the app's API hosts: the community (moments, likes, comments,
// follows, topics, places, videos), favourites and browsing history, the messages tab and its
// settings, the wallet summary and the event log.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Registers route handlers on the server passed in. Each handler is a lambda that reads the
 * request, reads or changes the shared store st, and returns a JSON value or a plain string.
 * Feeds, topics and place search filter and sort in-memory lists, then return one page: items from
 * (page-1)*count up to page*count, so page 2 with count 20 gives indexes 20 to 39. Follows, likes
 * and comments add news rows whose first number is the kind (1, 2 or 3). The news endpoint counts
 * those rows against the user's seen time for each kind. Favourites are kept as type:id keys and
 * history as long arrays, and both are turned into list items by item.
 */
final class UgcApi extends Api {
    UgcApi(StubServer s) {
        super(s);
        // feeds
        s.u("GET", "ugc/moment/list/follow/app_7_2_2", r -> {
            Store.User u = r.user();
            List<Store.Moment> list = moments(m -> u != null && (m.userId == u.id || u.following.contains(m.userId)));
            if (u != null && r.i("page", 1) == 1) u.followSeenAt = Store.nowMs();
            return page(list, r.i("page", 1), r.i("count", 20), u);
        });
        s.u("GET", "ugc/moment/count/follownewest", r -> {
            Store.User u = r.needUser();
            return String.valueOf(moments(m -> u.following.contains(m.userId) && m.createdMs > u.followSeenAt).size());
        });
        s.u("GET", "ugc/moment/list/recommend/app_7_2_2", r -> {
            Store.User u = r.user();
            List<Store.Moment> list = moments(m -> true);
            list.sort(Comparator.comparingInt((Store.Moment m) -> -m.likes.size()).thenComparingLong(m -> -m.createdMs));
            JsonArray out = new JsonArray();
            for (JsonElement e : page(list, r.i("page", 1), r.i("count", 20), u)) out.add(J.o("bizType", 1, "moment", e));
            return out;
        });
        s.u("GET", "ugc/moment/list/detail/video", r -> {
            Store.User u = r.user();
            long first = r.l("momentId");
            List<Store.Moment> list = moments(m -> m.video != null);
            list.sort(Comparator.comparingInt((Store.Moment m) -> m.id == first ? 0 : 1));
            int page = Math.max(1, r.i("page", 1)), count = r.i("count", 20);
            return J.o("isNextPage", list.size() > page * count, "momentList", page(list, page, count, u));
        });
        s.u("GET", "search/list/keyword/recommend", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("keywords")) out.add(J.o("name", e.getAsString()));
            return out;
        });
        s.u("GET", "ugc/topic/list/useable", r -> topics(r, false));
        s.u("GET", "ugc/topic/list/recommend", r -> topics(r, true));
        s.u("GET", "dest/poi/list/bd/search", r -> {
            double lat = r.p("lat").isEmpty() ? 0 : Double.parseDouble(r.p("lat")), lon = r.p("lon").isEmpty() ? 0 : Double.parseDouble(r.p("lon"));
            String q = r.p("search").trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.data.getAsJsonArray("pois")) {
                JsonObject o = e.getAsJsonObject();
                if (q.isEmpty() || Store.str(o, "name").contains(q) || Store.str(o, "address").contains(q)) list.add(o);
            }
            if (lat != 0 || lon != 0) list.sort(Comparator.comparingDouble(o -> HotelApi.km(lat, lon, o.get("lat").getAsDouble(), o.get("lon").getAsDouble())));
            int page = Math.max(1, r.i("page", 1)), count = r.i("count", 20);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) out.add(list.get(i));
            return out;
        });

        // writing: moments, likes, comments, follows
        s.u("POST", "ugc/moment", r -> {
            Store.User u = r.needUser();
            int recent = 0;
            for (Store.Moment m : st.moments.values()) if (m.userId == u.id && Store.nowMs() - m.createdMs < 60_000) recent++;
            if (recent >= 5) return J.o("userBehavior", 2);
            String content = r.p("content").trim();
            List<String> photos = new ArrayList<>();
            for (JsonElement e : r.list("photos")) {
                String p = J.s(e).trim();
                if (p.isEmpty()) continue;
                String url = p.startsWith("http") ? p : uploadUrl(p);
                if (url == null) throw new Req.Err(400, "图片上传失败，请重试");
                photos.add(url);
            }
            boolean video = r.has("aliVideoId");
            if (video && !st.videos.contains(r.p("aliVideoId"))) throw new Req.Err(400, "视频不存在");
            if (content.isEmpty() && photos.isEmpty()) throw new Req.Err(400, "请填写内容或添加图片");
            int topic = r.i("topicId", 0);
            if (topic > 0 && !st.topics.containsKey(topic)) throw new Req.Err(400, "话题不存在");
            Store.Moment m = newMoment(st, u, content, photos, r.p("coverScaleFactor"));
            m.topicId = topic;
            m.poi = r.obj("poi");
            m.productId = r.i("productId", 0);
            m.productType = r.i("productType", 0);
            if (video) m.video = J.o("aliVideoId", r.p("aliVideoId"), "coverUrl", photos.isEmpty() ? "" : photos.get(0));
            st.moments.put(m.id, m);
            return J.o("userBehavior", 0, "moment", moment(m, u));
        });
        s.u("DELETE", "ugc/moment", r -> {
            Store.User u = r.needUser();
            Store.Moment m = live(r.l("id"));
            if (m.userId != u.id) throw new Req.Err(403, "只能删除自己的动态");
            m.deleted = true;
            return new JsonObject();
        });
        s.u("POST", "ugc/like", r -> {
            Store.User u = r.needUser();
            Store.Moment m = live(r.l("sourceId"));
            if (r.i("likeOperate", 1) == 1) {
                if (m.likes.add(u.id) && m.userId != u.id) st.news.add(new long[]{2, u.id, m.userId, Store.nowMs()});
            } else m.likes.remove(u.id);
            return J.o("likeCount", m.likes.size(), "isLike", m.likes.contains(u.id));
        });
        s.u("POST", "ugc/moment/comment", r -> {
            Store.User u = r.needUser();
            Store.Moment m = live(r.l("momentId"));
            String text = r.p("replyContent").trim();
            if (text.isEmpty()) throw new Req.Err(400, "请填写评论内容");
            m.comments.add(J.o("nickName", u.nickName, "replyContent", text, "userId", u.id));
            if (m.userId != u.id) st.news.add(new long[]{3, u.id, m.userId, Store.nowMs()});
            return J.o("commentCount", m.comments.size());
        });
        s.u("PUT", "account/person/follow", r -> {
            Store.User u = r.needUser();
            Store.User o = st.user(r.l("followUserId"));
            if (o == null) throw new Req.Err(404, "用户不存在");
            if (o.id == u.id) throw new Req.Err(400, "不能关注自己");
            if (!"false".equals(r.p("isFollow"))) {
                if (u.following.add(o.id)) st.news.add(new long[]{1, u.id, o.id, Store.nowMs()});
            } else u.following.remove(o.id);
            return J.o("isFollow", u.following.contains(o.id));
        });
        s.u("GET", "ugc/moment/person/PublicInfo", r -> {
            Store.User o = st.user(r.l("userid", "userId"));
            if (o == null) throw new Req.Err(404, "用户不存在");
            return J.o("userId", o.id, "nickName", o.nickName, "avatarUrl", avatar(o), "followersCount", followers(o), "followingsCount", o.following.size(),
                    "likeCount", likesOf(o), "momentCount", moments(m -> m.userId == o.id).size());
        });

        // videos: upload ticket, player credentials, transcoding state
        s.u("POST", "ugc/video/auth/uploadvideo", r -> video(r));
        s.u("GET", "ugc/video/auth/uploadvideo", r -> video(r));
        s.u("GET", "ugc/video/auth/sts", r -> {
            r.needUser();
            return J.o("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16),
                    "accessKeySecret", UUID.randomUUID().toString().replace("-", ""), "securityToken", UUID.randomUUID().toString(),
                    "expiration", LocalDateTime.now().plusHours(1).format(Store.TIME));
        });
        // transcoding is done once the video's file is in the storage
        s.u("GET", "ugc/video/streamtranscode/status", r -> String.valueOf(st.videos.contains(r.p("videoId")) && st.uploads.containsKey("/video/" + r.p("videoId"))));

        // favourites and browsing history
        s.a("POST", "Collect/UserCollectionAdd", r -> userCollect(r, true));
        s.a("POST", "Collect/UserCollectionCancel", r -> userCollect(r, false));
        s.u("GET", "aggregation/open/person/cur/collection", r -> {
            Store.User u = r.needUser();
            List<JsonObject> items = new ArrayList<>();
            List<String> keys;
            synchronized (u.collections) {
                keys = new ArrayList<>(u.collections);
            }
            java.util.Collections.reverse(keys);
            int type = r.i("bizType", -1);
            for (String k : keys) {
                String[] p = k.split(":");
                if (type >= 0 && type != Integer.parseInt(p[0])) continue;
                JsonObject item = item(Integer.parseInt(p[0]), Long.parseLong(p[1]));
                if (item != null) items.add(item);
            }
            int page = Math.max(1, r.i("pageIndex", 1)), size = r.i("pageSize", 20);
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) out.add(items.get(i));
            return J.o("collections", out, "totalCount", items.size());
        });
        s.u("POST", "aggregation/open/person/cur/browsingrecord", r -> {
            Store.User u = r.needUser();
            long id = r.l("businessId");
            int type = r.i("businessType", 0);
            if (item(type, id) == null) throw new Req.Err(404, "内容不存在");
            u.browsing.add(new long[]{type, id, Store.nowMs()});
            return new JsonObject();
        });
        s.u("GET", "aggregation/open/person/cur/new/browsingrecord", r -> {
            Store.User u = r.needUser();
            List<long[]> list;
            synchronized (u.browsing) {
                list = new ArrayList<>(u.browsing);
            }
            java.util.Collections.reverse(list);
            Map<String, JsonArray> byDay = new LinkedHashMap<>();
            Set<String> seen = new LinkedHashSet<>();
            int type = r.i("bizType", -1), count = r.i("count", 20), skip = (Math.max(1, r.i("page", 1)) - 1) * count, n = 0;
            for (long[] b : list) {
                if ((type >= 0 && b[0] != type) || !seen.add(b[0] + ":" + b[1])) continue;
                JsonObject item = item((int) b[0], b[1]);
                if (item == null || n++ < skip) continue;
                if (n > skip + count) break;
                String day = b.length > 2 ? java.time.Instant.ofEpochMilli(b[2]).atZone(ZoneId.systemDefault()).toLocalDate().toString() : LocalDate.now().toString();
                byDay.computeIfAbsent(day, d -> new JsonArray()).add(J.o("bizType", b[0], "item", item));
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDay.entrySet()) out.add(J.o("date", e.getKey(), "items", e.getValue()));
            return out;
        });

        // the Mine tab's follow-up calls (config codes 3007003/3007004) want {"data":{...}}
        s.u("GET", "aggregation/open/person/cur/mine/browsing", r -> {
            Store.User u = r.needUser();
            JsonArray records = new JsonArray();
            synchronized (u.browsing) {
                for (int i = u.browsing.size() - 1; i >= 0 && records.size() < r.i("count", 1); i--) {
                    JsonObject item = item((int) u.browsing.get(i)[0], u.browsing.get(i)[1]);
                    if (item != null) records.add(J.o("name", item.get("headLine"), "bizType", u.browsing.get(i)[0], "bizId", u.browsing.get(i)[1]));
                }
            }
            return J.o("data", J.o("borwsRecords", records));
        });
        s.u("GET", "aggregation/open/person/cur/mine/collection", r -> {
            Store.User u = r.needUser();
            List<String> keys;
            synchronized (u.collections) {
                keys = new ArrayList<>(u.collections);
            }
            JsonArray items = new JsonArray();
            for (int i = keys.size() - 1; i >= 0 && items.size() < r.i("count", 1); i--) {
                String[] p = keys.get(i).split(":");
                JsonObject item = item(Integer.parseInt(p[0]), Long.parseLong(p[1]));
                if (item != null) items.add(item);
            }
            return J.o("data", J.o("collections", items, "totalCount", keys.size()));
        });

        // messages tab
        s.u("GET", "message/list/group/msg", r -> {
            Store.User u = r.needUser();
            JsonArray out = new JsonArray();
            for (JsonObject g : groups(u)) {
                JsonObject o = g.deepCopy();
                o.remove("times");
                out.add(o);
            }
            return out;
        });
        s.u("GET", "account/sysmsgunreadcount", r -> {
            int n = 0;
            for (JsonObject g : groups(r.needUser())) n += g.get("newsCount").getAsInt();
            return String.valueOf(n);
        });
        s.u("PUT", "account/sysmsg/clear", r -> {
            Store.User u = r.needUser();
            long now = Store.nowMs();
            int op = r.i("operate", 0);
            if (op == 2) {
                for (JsonObject g : groups(u)) u.groupReadAt.put(g.get("parentId").getAsInt(), now);
                java.util.Arrays.fill(u.newsSeenAt, now);
            } else if (op == 4) {
                for (JsonElement e : r.list("ids")) {
                    if (!J.s(e).matches("-?\\d+(\\.0)?")) throw new Req.Err(400, "参数ids格式错误");
                    u.groupReadAt.put((int) Double.parseDouble(J.s(e)), now);
                }
            } else throw new Req.Err(400, "参数operate错误");
            return new JsonObject();
        });
        s.u("GET", "ugc/moment/person/news", r -> {
            Store.User u = r.needUser();
            int[] n = new int[4];
            synchronized (st.news) {
                for (long[] e : st.news) if (e[2] == u.id && e[3] > u.newsSeenAt[(int) e[0]]) n[(int) e[0]]++;
            }
            return J.o("newFansCount", n[1], "newLikeCount", n[2], "newUGCCommentCount", n[3]);
        });
        s.u("GET", "message/user/settings", r -> {
            Store.User u = r.needUser();
            JsonArray on = new JsonArray();
            for (int t = 1; t <= 4; t++) if (!u.msgTypesOff.contains(t)) on.add(t);
            return J.o("msgTypes", on);
        });
        s.u("PUT", "message/user/settings", r -> {
            Store.User u = r.needUser();
            int t = r.i("msgType", 0);
            if (t < 1 || t > 4) throw new Req.Err(400, "消息类型错误");
            if ("true".equals(r.p("state")) || "1".equals(r.p("state"))) u.msgTypesOff.remove(t);
            else u.msgTypesOff.add(t);
            return new JsonObject();
        });

        // wallet summary and the event log
        s.u("GET", "account/curUserWalletInfo", r -> {
            Store.User u = r.needUser();
            int points = 0;
            for (Store.Order o : st.orders.values()) if (o.userId == u.id && (state(o) == ORDER_PAID || state(o) == ORDER_DONE)) points += OrderApi.due(o) / 10;
            return J.o("points", points, "userFund", 0.0, "cashCouponCount", OrderApi.unusedCoupons(st, u).size(), "couponDefineType2Count", 0);
        });
        s.u("POST", "eventlog/batchcreate", r -> {
            JsonArray events = r.list("events");
            if (events.size() == 0 && r.json != null && r.json.isJsonArray()) events = r.json.getAsJsonArray();
            if (events.size() == 0) throw new Req.Err(400, "缺少日志内容");
            for (JsonElement e : events) st.eventLog.add(e);
            return new JsonObject();
        });
    }

    static Store.Moment newMoment(Store st, Store.User u, String content, List<String> photos, String scale) {
        Store.Moment m = new Store.Moment();
        m.id = st.nextId();
        m.userId = u.id;
        m.content = content;
        m.created = now();
        m.photos.addAll(photos);
        m.coverScale = scale == null || scale.isEmpty() ? 1 : Double.parseDouble(scale);
        return m;
    }

    private List<Store.Moment> moments(java.util.function.Predicate<Store.Moment> keep) {
        List<Store.Moment> out = new ArrayList<>();
        for (Store.Moment m : st.moments.values()) if (!m.deleted && st.user(m.userId) != null && keep.test(m)) out.add(m);
        out.sort(Comparator.comparingLong((Store.Moment m) -> -m.createdMs).thenComparingLong(m -> -m.id));
        return out;
    }

    private Store.Moment live(long id) {
        Store.Moment m = st.moments.get(id);
        if (m == null || m.deleted) throw new Req.Err(404, "该动态已被删除");
        return m;
    }

    private JsonArray page(List<Store.Moment> list, int page, int count, Store.User viewer) {
        JsonArray out = new JsonArray();
        page = Math.max(1, page);
        for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) out.add(moment(list.get(i), viewer));
        return out;
    }

    /** A moment in the shape of the app's ZMUGCFollowModel / ZMUGCModel. */
    JsonObject moment(Store.Moment m, Store.User viewer) {
        Store.User a = st.users.get(m.userId);
        JsonObject topic = st.topics.get(m.topicId);
        JsonArray comments = new JsonArray();
        synchronized (m.comments) {
            for (JsonObject c : m.comments) comments.add(J.o("nickName", Store.str(c, "nickName"), "replyContent", Store.str(c, "replyContent")));
        }
        String link = s.webHost() + "h5/ugc/postdetail?postid=" + m.id + "&_newpage=1";
        boolean collected = viewer != null && viewer.collections.contains("4:" + m.id);
        int collects = 0;
        for (Store.User o : st.users.values()) if (o.collections.contains("4:" + m.id)) collects++;
        return J.o("id", m.id, "userId", m.userId, "status", m.status, "avatarUrl", avatar(a), "nickName", a == null ? "" : a.nickName, "content", m.content,
                "photos", m.photos, "createTimeDesc", timeDesc(m.createdMs), "coverScaleFactor", m.coverScale,
                "likeCount", m.likes.size(), "likeCountDesc", count(m.likes.size()), "isLike", viewer != null && m.likes.contains(viewer.id),
                "isCollection", collected, "collectCount", collects, "collectCountDesc", count(collects),
                "commentList", comments, "commentCount", comments.size(), "commentCountDesc", count(comments.size()),
                "sourceType", m.video == null ? 0 : 6, "imagePage", 0, "productCount", m.productId > 0 ? 1 : 0,
                "isFollow", viewer != null && viewer.following.contains(m.userId),
                "shareTitle", (a == null ? "" : a.nickName) + "的动态", "shareDesc", m.content, "shareImgUrl", m.photos.isEmpty() ? "" : m.photos.get(0),
                "shareLink", link, "momentDetailUrl", link, "topicName", topic == null ? "" : Store.str(topic, "name"),
                "topicDetailUrl", topic == null ? "" : Store.str(topic, "topicDetailUrl"), "locationName", m.poi == null ? "" : Store.str(m.poi, "name"),
                "productName", m.productId > 0 && st.hotels.containsKey(m.productId) ? Store.str(st.hotels.get(m.productId), "name") : "",
                "goodsCell", goodsCell(m),
                "videoDto", m.video == null ? J.o("aliVideoId", "", "coverUrl", "") : m.video);
    }

    /** The product shown on a video (a hotel of the data file, product type 0), or none. */
    private JsonObject goodsCell(Store.Moment m) {
        JsonObject h = st.hotels.get(m.productId);
        if (h == null) return J.o("productId", 0, "productType", -1);
        return J.o("productId", m.productId, "productType", m.productType, "headLine", Store.str(h, "name"), "subTitle", Store.str(h, "brief"),
                "productImgUrl", h.getAsJsonArray("pics").get(0).getAsString(), "state", true);
    }

    private JsonArray topics(Req r, boolean recommend) {
        List<JsonObject> list = new ArrayList<>(st.topics.values());
        Map<Integer, Integer> uses = new LinkedHashMap<>();
        for (Store.Moment m : st.moments.values()) if (!m.deleted) uses.merge(m.topicId, 1, Integer::sum);
        if (recommend) list.sort(Comparator.comparingInt((JsonObject t) -> -uses.getOrDefault(t.get("id").getAsInt(), 0)));
        int page = Math.max(1, r.i("page", 1)), count = r.i("count", 20);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) {
            JsonObject t = list.get(i).deepCopy();
            int n = uses.getOrDefault(t.get("id").getAsInt(), 0) * 37 + Store.num(t, "baseBrowse");
            t.addProperty("browseCount", n);
            t.addProperty("browseCountDesc", count(n) + "浏览");
            out.add(t);
        }
        return out;
    }

    private JsonObject video(Req r) {
        r.needUser();
        String id = UUID.randomUUID().toString().replace("-", "");
        st.videos.add(id);
        return J.o("videoId", id, "uploadAddress", s.uploadHost() + "video/" + id, "uploadAuth", Sec.md5(id), "requestId", UUID.randomUUID().toString());
    }

    private JsonObject userCollect(Req r, boolean add) {
        Store.User u = oldUserOrNull(r);
        if (u == null) return J.o("Code", 1, "Message", "请先登录");
        int type = r.i("BizType", 0);
        long id = r.l("BizID");
        if (item(type, id) == null) return J.o("Code", 1, "Message", "内容不存在");
        if (add) u.collections.add(type + ":" + id);
        else u.collections.remove(type + ":" + id);
        return J.o("Code", 0, "Message", add ? "收藏成功" : "已取消收藏");
    }

    /** A hotel (biz type 0 or 1) or a moment (4 or 5) as the Mine tab's lists show it (ZMMineProductListModel). */
    private JsonObject item(int type, long id) {
        if (type == 0 || type == 1) {
            JsonObject h = st.hotels.get((int) id);
            if (h == null) return null;
            JsonObject c = st.city(h.get("cityId").getAsInt());
            int price = st.minPrice(h, LocalDate.now());
            return J.o("id", id, "bizId", id, "bizType", type, "hotelId", id, "headLine", Store.str(h, "name"), "name", Store.str(h, "name"),
                    "subTitle", Store.str(h, "brief"), "headImgUrl", h.getAsJsonArray("pics").get(0).getAsString(),
                    "productImgUrl", h.getAsJsonArray("pics").get(0).getAsString(), "collectPrice", price, "realTimeVIPPrice", price,
                    "vipPrice", st.vipPrice(h.getAsJsonArray("packages").get(0).getAsJsonObject(), price), "nightCount", 1, "realTimeNightCount", 1,
                    "city", Store.str(c, "name"), "address", Store.str(h, "address"), "lat", h.get("lat").getAsDouble(), "lon", h.get("lon").getAsDouble());
        }
        if (type == 4 || type == 5) {
            Store.Moment m = st.moments.get(id);
            if (m == null || m.deleted) return null;
            Store.User a = st.users.get(m.userId);
            return J.o("id", id, "bizId", id, "bizType", type, "headLine", m.content, "subTitle", "", "headImgUrl", m.photos.isEmpty() ? "" : m.photos.get(0),
                    "productImgUrl", m.photos.isEmpty() ? "" : m.photos.get(0), "nickName", a == null ? "" : a.nickName, "avatarUrl", avatar(a),
                    "momentSourceType", m.video == null ? 0 : 6);
        }
        return null;
    }

    /** The user's message groups: those of the data file, and order news made from the user's orders. */
    private List<JsonObject> groups(Store.User u) {
        List<JsonObject> out = new ArrayList<>();
        long now = Store.nowMs();
        for (JsonElement e : st.data.getAsJsonArray("messageGroups")) {
            JsonObject g = e.getAsJsonObject();
            List<long[]> msgs = new ArrayList<>();
            List<String> texts = new ArrayList<>();
            for (JsonElement m : g.getAsJsonArray("messages")) {
                long created = now - m.getAsJsonObject().get("hoursAgo").getAsLong() * 3600_000L;
                msgs.add(new long[]{created});
                texts.add(Store.str(m.getAsJsonObject(), "content"));
            }
            out.add(group(u, g.get("id").getAsInt(), Store.str(g, "name"), Store.str(g, "icon"), Store.str(g, "jumpUrl"), msgs, texts));
        }
        List<long[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (Store.Order o : st.orders.values()) {
            if (o.userId != u.id) continue;
            times.add(new long[]{LocalDateTime.parse(o.submitted, Store.TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()});
            texts.add("您的订单" + o.id + "（" + Store.str(st.hotels.get(o.hotelId), "name") + "）" + stateName(state(o)));
        }
        if (!times.isEmpty()) out.add(group(u, 9, "订单消息", s.webHost() + "img/msg-order.png", HotelApi.LINK + "personal/order", times, texts));
        return out;
    }

    private JsonObject group(Store.User u, int id, String name, String icon, String jump, List<long[]> times, List<String> texts) {
        long read = u.groupReadAt.getOrDefault(id, 0L), last = 0;
        String lastText = "";
        int unread = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i)[0] > read) unread++;
            if (times.get(i)[0] >= last) { last = times.get(i)[0]; lastText = texts.get(i); }
        }
        return J.o("parentId", id, "parentName", name, "icon", icon, "jumpUrl", jump, "msgLastContent", lastText,
                "msgLastTime", last == 0 ? "" : java.time.Instant.ofEpochMilli(last).atZone(ZoneId.systemDefault()).format(Store.TIME), "newsCount", unread);
    }
}
