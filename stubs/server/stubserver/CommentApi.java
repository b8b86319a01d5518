// Part of the stand-in server for the app's API hosts: hotel comments (lists with their tabs and
// pages, detail, useful marks, replies, who may write one, writing one through the old and the UGC
// API) and a user's comment page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class CommentApi extends Api {
    private static final String[] TABS = {"全部", "有图", "好评", "差评"};

    CommentApi(StubServer s) {
        super(s);
        s.a("GET", "hotel/GetComments40", r -> list(r, c -> true));
        s.a("GET", "comment/GetCommentInfosByFollowing", r -> {
            Store.User u = oldUserOrNull(r);
            return list(r, c -> u != null && u.following.contains(c.userId));
        });
        s.a("GET", "comment/GetCommentInfosByInspector", r -> list(r, c -> {
            Store.User a = st.users.get(c.userId);
            return a != null && a.customerType != 0;
        }));
        s.signed("GET", "Comment/GetOneComment50", r -> detail(comment(r.l("commentID")), oldUserOrNull(r)));
        s.signed("GET", "Comment/GetOneComment40", r -> allInfo(comment(r.l("commentID"))));
        s.a("GET", "Comment/GetCommentShareInfo", r -> share(comment(r.l("commentID"))));
        s.signed("POST", "comment/MarkCommentUseful", r -> {
            Store.Comment c = comment(r.l("commentID"));
            Store.User u = oldUserOrNull(r);
            if (u == null) return fail0("请先登录");
            if (c.userId == u.id) return fail0("不能给自己的点评点有用");
            if (!c.usefulBy.add(u.id)) {
                c.usefulBy.remove(u.id);
                return success0("已取消有用");
            }
            return success0("已标记有用");
        });
        s.signed("POST", "comment/AddCommentReview", r -> {
            Store.Comment c = comment(r.l("CommentID"));
            Store.User u = st.user(r.l("SendUser"));
            String text = r.p("ReviewContent").trim();
            if (u == null) return failTrue("请先登录");
            if (text.isEmpty()) return failTrue("请填写回复内容");
            long parent = r.l("ParentReviewID");
            if (parent > 0 && c.replies.stream().noneMatch(x -> x.get("id").getAsLong() == parent)) return failTrue("回复不存在");
            long receiver = r.l("ReceiveUser");
            c.replies.add(J.o("id", st.nextId(), "parentId", parent, "userId", u.id, "receiveUserId", receiver == 0 ? c.userId : receiver,
                    "content", text, "time", Store.nowMs()));
            return successTrue("回复成功");
        });
        s.signed("GET", "comment/GetUserCanWriteComment40", r -> {
            Store.User u = oldUserOrNull(r);
            int hotel = r.i("hotelID", 0);
            if (u == null) return J.o("canWrite", false, "orderID", 0, "msg", "请先登录").toString();
            Store.Order o = writable(u, hotel);
            return (o == null ? J.o("canWrite", false, "orderID", 0, "msg", "入住后才能点评哦") : J.o("canWrite", true, "orderID", o.id, "msg", "")).toString();
        });
        s.a("GET", "Comment/GetPersonalPageModel", r -> personal(r));
        s.a("GET", "Comment/GetRecommendCommentListModel", r -> {
            List<Store.Comment> all = sorted(c -> useful(c) > 0 || !c.photos.isEmpty());
            int start = r.i("start", 0), count = r.i("count", 10);
            JsonArray out = new JsonArray();
            for (int i = start; i < all.size() && i < start + count; i++) {
                Store.Comment c = all.get(i);
                Store.User a = st.users.get(c.userId);
                out.add(J.o("CommentID", String.valueOf(c.id), "Title", c.title, "Content", c.content, "HotelName", Store.str(st.hotels.get(c.hotelId), "name"),
                        "HotelId", String.valueOf(c.hotelId), "AuthorUserID", String.valueOf(c.userId), "AvatarUrl", avatar(a), "NickName", nick(c.userId),
                        "RoleDesc", "", "RecommendDesc", useful(c) + "人觉得有用", "TimeDesc", timeDesc(c.createdMs),
                        "PhotoUrl", c.photos.isEmpty() ? "" : c.photos.get(0), "PhotoUrls", c.photos));
            }
            return J.o("CommentTotalCount", all.size(), "CommentList", out);
        });
        s.signed("GET", "Comment/GetUserCommentList50", r -> {
            Store.User u = oldUserOrNull(r);
            JsonArray done = new JsonArray(), todo = new JsonArray();
            if (u != null) {
                for (Store.Comment c : sorted(c -> c.userId == u.id)) done.add(userComment(c, null));
                for (Store.Order o : st.orders.values())
                    if (o.userId == u.id && !o.deleted && o.commentId == 0 && writable(u, o.hotelId) == o) todo.add(userComment(null, o));
            }
            return J.o("CommentList", done, "NoCommentList", todo, "IsShowAddHotel", false);
        });

        // the legacy native writer: its template, then the comment with its tags, scores and photos
        s.a("GET", "comment/GetCommentDefaultInfo40", r -> J.o("BlockInfo", st.data.getAsJsonArray("commentTemplate"), "AlertResult", J.o("IsNeed", false, "Message", "")));
        s.a("GET", "comment/GetAddCommentContentDefaultInfo20", r -> J.o("BlockInfo", st.data.getAsJsonArray("commentTemplate"), "AlertResult", J.o("IsNeed", false, "Message", "")));
        s.signed("POST", "comment/submitComment40", r -> {
            Store.User u = st.user(r.l("UserID"));
            StringBuilder text = new StringBuilder();
            String title = "";
            for (JsonElement e : r.list("addInfos"))
                if (e.isJsonObject() && titleCategory().equals(J.s(e.getAsJsonObject().get("CategoryID")))) title = Store.str(e.getAsJsonObject(), "AddationalComment").trim();
                else if (e.isJsonObject()) text.append(Store.str(e.getAsJsonObject(), "AddationalComment")).append('\n');
            List<String> photos = new ArrayList<>();
            for (JsonElement e : r.list("photoInfos")) if (e.isJsonObject()) photos.add(Store.str(e.getAsJsonObject(), "PhotoSURL"));
            Object c = create(u, r.i("HotelID", 0), r.l("OrderID"), Double.parseDouble(r.p("score").isEmpty() ? "0" : r.p("score")),
                    !"false".equals(r.p("recommend")), title, text.toString().trim(), photos, r.list("addScores"));
            if (c instanceof String) return J.o("Success", 1, "Message", c);
            Store.Comment cm = (Store.Comment) c;
            for (JsonElement e : r.list("TagIDs")) cm.tagIds.add(J.s(e));
            return J.o("Success", 0, "Message", "点评成功", "CommentID", String.valueOf(cm.id), "ShareCoupon", 0,
                    "DetailUrl", HotelApi.LINK + "personal/comments/" + cm.id, "NextUrl", "");
        });
        s.a("POST", "comment/AddCommentContent", r -> {
            Store.Comment c = comment(r.l("CommentID"));
            if (c.userId != r.l("UserID")) return J.o("Success", 1, "Message", "只能追加自己的点评");
            StringBuilder text = new StringBuilder();
            for (JsonElement e : r.list("addInfos")) if (e.isJsonObject()) text.append(Store.str(e.getAsJsonObject(), "AddationalComment")).append('\n');
            if (text.toString().trim().isEmpty()) return J.o("Success", 1, "Message", "请填写追加内容");
            c.additional = (c.additional + "\n" + text.toString().trim()).trim();
            return J.o("Success", 0, "Message", "追加成功", "CommentID", String.valueOf(c.id), "DetailUrl", HotelApi.LINK + "personal/comments/" + c.id, "NextUrl", "");
        });

        // writing a hotel (or product-order) review from the post screen (UGC host)
        s.u("POST", "magiration/comment/submit", r -> {
            Store.User u = r.needUser();
            long orderId = r.l("orderID");
            int hotel = r.i("hotelID", 0);
            if (hotel == 0 && orderId > 0 && st.orders.containsKey(orderId)) hotel = st.orders.get(orderId).hotelId;
            List<String> photos = new ArrayList<>();
            for (JsonElement e : r.list("photos")) photos.add(J.s(e));
            JsonArray scores = new JsonArray();
            for (JsonElement e : r.list("addScores"))
                if (e.isJsonObject()) scores.add(J.o("ScoreType", e.getAsJsonObject().get("scoreType"), "Score", e.getAsJsonObject().get("score")));
            Object c = create(u, hotel, orderId, Double.parseDouble(r.p("score").isEmpty() ? "0" : r.p("score")),
                    !"false".equals(r.p("recommend")), "", r.p("content").trim(), photos, scores);
            if (c instanceof String) throw new Req.Err(400, (String) c);
            Store.Comment cm = (Store.Comment) c;
            if ("true".equals(r.p("isSync"))) {
                Store.Moment m = UgcApi.newMoment(st, u, cm.content, cm.photos, r.p("coverScaleFactor"));
                st.moments.put(m.id, m);
            }
            return J.o("userBehavior", 0, "commentId", cm.id);
        });
    }

    Store.Comment comment(long id) {
        Store.Comment c = st.comments.get(id);
        if (c == null) throw new Req.Err(404, "点评不存在");
        return c;
    }

    private List<Store.Comment> sorted(Predicate<Store.Comment> keep) {
        List<Store.Comment> out = new ArrayList<>();
        for (Store.Comment c : st.comments.values()) if (keep.test(c)) out.add(c);
        out.sort(Comparator.comparingLong((Store.Comment c) -> -c.createdMs).thenComparingLong(c -> -c.id));
        return out;
    }

    /** A paid (or done, or pay-at-hotel) order at the hotel whose stay has begun and that has no comment yet. */
    Store.Order writable(Store.User u, int hotel) {
        for (Store.Order o : st.orders.values()) {
            int state = state(o);
            if (o.userId != u.id || o.hotelId != hotel || o.commentId != 0 || o.deleted) continue;
            if ((state == ORDER_PAID || state == ORDER_SUBMITTED || state == ORDER_DONE) && !Store.parseDay(o.checkIn, LocalDate.now()).isAfter(LocalDate.now()))
                return o;
        }
        return null;
    }

    /** Makes a comment, or returns the reason it may not be made. */
    private Object create(Store.User u, int hotel, long orderId, double score, boolean recommend, String title, String content, List<String> photos, JsonArray scores) {
        if (u == null) return "请先登录";
        if (!st.hotels.containsKey(hotel)) return "酒店不存在";
        Store.Order o = writable(u, hotel);
        if (orderId > 0) {
            Store.Order given = st.orders.get(orderId);
            if (given == null || given.userId != u.id || given.hotelId != hotel) return "订单不存在";
            if (given != o && (given.commentId != 0 || o == null)) return given.commentId != 0 ? "该订单已点评" : "入住后才能点评哦";
            o = given;
        }
        if (o == null) return "入住后才能点评哦";
        if (score < 1 || score > 5) return "请为酒店打分";
        if (content.length() < 10) return "点评内容至少10个字";
        List<String> urls = new ArrayList<>();
        for (String p : photos) {
            if (p.trim().isEmpty()) continue;
            String url = p.startsWith("http") ? p : uploadUrl(p);
            if (url == null) return "图片上传失败，请重试";
            urls.add(url);
        }
        Store.Comment c = new Store.Comment();
        c.id = st.nextId();
        c.userId = u.id;
        c.hotelId = hotel;
        c.orderId = o.id;
        c.score = score;
        c.recommend = recommend;
        c.content = content;
        c.title = !title.isEmpty() ? title : content.length() > 16 ? content.substring(0, 16) : content;
        c.time = now();
        c.roomType = Store.str(st.packages.get(o.pid), "room");
        c.photos.addAll(urls);
        for (JsonElement e : scores)
            if (e.isJsonObject()) c.addScores.put(e.getAsJsonObject().get("ScoreType").getAsInt(), (int) Math.round(e.getAsJsonObject().get("Score").getAsDouble()));
        st.comments.put(c.id, c);
        o.commentId = c.id;
        return c;
    }

    private JsonObject list(Req r, Predicate<Store.Comment> keep) {
        int hotel = (int) r.l("hotel", "hotelId");
        if (!st.hotels.containsKey(hotel)) throw new Req.Err(404, "酒店不存在");
        Store.User u = oldUserOrNull(r);
        List<Store.Comment> all = sorted(c -> c.hotelId == hotel && keep.test(c));
        int tab = r.has("TFTType") ? r.i("TFTType", 0) : 0;
        // the good / middle / bad tabs ask for rating types 13 / 12 / 11
        int rating = r.i("ratingtype", 0);
        JsonArray tabs = new JsonArray();
        for (int t = 0; t < TABS.length; t++) {
            int n = 0;
            for (Store.Comment c : all) if (inTab(c, t)) n++;
            tabs.add(J.o("HotelID", hotel, "TFTID", t, "Type", t, "TFTName", TABS[t], "CommentCount", n));
        }
        List<Store.Comment> shown = new ArrayList<>();
        for (Store.Comment c : all)
            if (inTab(c, tab) && (rating == 0 || rating == rating(c)))
                shown.add(c);
        int start = r.i("start", 0), count = r.i("count", 10);
        JsonArray result = new JsonArray(), pics = new JsonArray();
        for (int i = start; i < shown.size() && i < start + count; i++) result.add(review(shown.get(i), u));
        for (Store.Comment c : all) for (String p : c.photos) if (pics.size() < 6) pics.add(p);
        int[] n = new int[14];
        for (Store.Comment c : all) n[rating(c)]++;
        return J.o("Result", result, "TotalCount", String.valueOf(shown.size()), "Start", String.valueOf(start), "GroupTotalCount", String.valueOf(all.size()),
                "TFTList", tabs, "ParentTFTList", tabs, "TFTID", tab, "TFTType", tab, "PicUrl", pics, "PicUrlDescription", "网友图片",
                "RatingPercent", all.isEmpty() ? "" : "好评:" + n[13] * 100 / all.size() + ",中评:" + n[12] * 100 / all.size() + ",差评:" + n[11] * 100 / all.size(), "RatingType", String.valueOf(rating),
                "InterestID", 0, "HotelID", String.valueOf(hotel));
    }

    private static int rating(Store.Comment c) {
        return c.score >= 4 ? 13 : c.score >= 3 ? 12 : 11;
    }

    /** The writer's title block: the template category named 标题. */
    private String titleCategory() {
        for (JsonElement b : st.data.getAsJsonArray("commentTemplate"))
            for (JsonElement k : b.getAsJsonObject().getAsJsonArray("TagBlockList"))
                if ("标题".equals(Store.str(k.getAsJsonObject(), "CategoryName"))) return J.s(k.getAsJsonObject().get("CategoryID"));
        return "";
    }

    private static boolean inTab(Store.Comment c, int tab) {
        return tab == 0 || (tab == 1 && !c.photos.isEmpty()) || (tab == 2 && c.score >= 4) || (tab == 3 && c.score < 3);
    }

    private JsonObject share(Store.Comment c) {
        JsonObject h = st.hotels.get(c.hotelId);
        return J.o("title", nick(c.userId) + "点评了" + Store.str(h, "name"), "Content", c.content, "photoUrl", c.photos.isEmpty() ? h.getAsJsonArray("pics").get(0).getAsString() : c.photos.get(0),
                "shareLink", s.webHost() + "h5/ugc/comment/hotel/" + c.hotelId + "/" + c.id, "notHotelNameTitle", nick(c.userId) + "的点评", "useMiniApp", false);
    }

    private JsonObject reply(JsonObject x, Store.Comment c, Store.User viewer, JsonArray subs) {
        long uid = x.get("userId").getAsLong();
        return J.o("commentID", String.valueOf(c.id), "ReviewId", x.get("id").getAsString(), "ParentReviewId", x.get("parentId").getAsString(),
                "AvatarUrl", avatar(st.users.get(uid)), "NickName", nick(uid) + (x.get("receiveUserId").getAsLong() != c.userId && x.get("parentId").getAsLong() != 0
                        ? " 回复 " + nick(x.get("receiveUserId").getAsLong()) : ""),
                "TimeDesc", timeDesc(x.get("time").getAsLong()), "Content", Store.str(x, "content"), "IsCanReply", viewer != null && viewer.id != uid,
                "UserID", String.valueOf(uid), "isSubReview", subs == null, "subItems", subs == null ? new JsonArray() : subs);
    }

    /** The top ancestor of a reply, so that replies to replies show under the reply they answer. */
    private long root(Store.Comment c, JsonObject x) {
        long parent = x.get("parentId").getAsLong();
        for (int guard = 0; parent != 0 && guard < 100; guard++) {
            JsonObject p = null;
            synchronized (c.replies) {
                for (JsonObject y : c.replies) if (y.get("id").getAsLong() == parent) p = y;
            }
            if (p == null || p.get("parentId").getAsLong() == 0) return parent;
            parent = p.get("parentId").getAsLong();
        }
        return parent;
    }

    private JsonObject detail(Store.Comment c, Store.User viewer) {
        JsonObject h = st.hotels.get(c.hotelId);
        Store.User a = st.users.get(c.userId);
        JsonArray items = new JsonArray(), sections = new JsonArray(), useful = new JsonArray();
        List<JsonObject> replies;
        synchronized (c.replies) {
            replies = new ArrayList<>(c.replies);
        }
        for (JsonObject x : replies) {
            if (x.get("parentId").getAsLong() != 0) continue;
            JsonArray subs = new JsonArray();
            for (JsonObject y : replies) if (y.get("parentId").getAsLong() != 0 && root(c, y) == x.get("id").getAsLong()) subs.add(reply(y, c, viewer, null));
            items.add(reply(x, c, viewer, subs));
        }
        int i = 0;
        for (String p : c.photos)
            sections.add(J.o("ID", String.valueOf(c.id * 100 + i), "CommentID", String.valueOf(c.id), "Brief", "", "SequenceNo", ++i, "PicUrl", p, "PicSUrl", p, "Ratio", 0.75));
        for (Long uid : c.usefulBy) {
            Store.User x = st.users.get(uid);
            if (x != null) useful.add(J.o("UserID", String.valueOf(uid), "NickName", x.nickName, "AvatarUrl", avatar(x), "CoverPicUrl", "", "Brief", ""));
        }
        int follow = viewer != null && viewer.following.contains(c.userId) ? 1 : 0;
        return J.o("hotelID", String.valueOf(c.hotelId), "hotelName", Store.str(h, "name"), "commentTitle", c.title, "commentPics", c.photos,
                "hotelScore", st.score(c.hotelId), "commentContent", c.content, "commentScore", c.score, "isRecommend", c.recommend,
                "authorUserID", String.valueOf(c.userId), "avatar", avatar(a), "nickName", a == null ? "" : a.nickName,
                "additionalContent", c.additional, "roomType", c.roomType, "tripType", c.tripType, "writeTime", c.time, "followState", follow,
                "hasClickUseful", viewer != null && c.usefulBy.contains(viewer.id), "usefulCount", useful(c), "shareModel", share(c),
                "addSections", sections, "minPrice", st.minPrice(h, LocalDate.now()), "packageBrief", Store.str(h.getAsJsonArray("packages").get(0).getAsJsonObject(), "title"),
                "clickUsefulList", useful, "visitCount", 0, "IsCanAddContent", viewer != null && viewer.id == c.userId,
                "reviewCount", replies.size(), "isCanWriteReview", viewer != null, "reviewItems", items);
    }

    /** A comment as the old detail reply shows it (the fields of the app's CommentAllInfo): its tags by category, named as in the writer's template. */
    private JsonObject allInfo(Store.Comment c) {
        JsonObject h = st.hotels.get(c.hotelId);
        JsonArray tagInfo = new JsonArray();
        for (JsonElement b : st.data.getAsJsonArray("commentTemplate"))
            for (JsonElement k : b.getAsJsonObject().getAsJsonArray("TagBlockList")) {
                JsonObject cat = k.getAsJsonObject();
                JsonArray tags = new JsonArray();
                for (JsonElement t : cat.getAsJsonArray("CommentTagList"))
                    if (c.tagIds.contains(J.s(t.getAsJsonObject().get("TagID"))))
                        tags.add(J.o("TagName", Store.str(t.getAsJsonObject(), "Tag"), "CategoryID", J.s(cat.get("CategoryID")), "CategoryName", Store.str(cat, "CategoryName"),
                                "CommentID", String.valueOf(c.id), "TagID", J.s(t.getAsJsonObject().get("TagID"))));
                if (tags.size() > 0) tagInfo.add(J.o("CategoryID", J.s(cat.get("CategoryID")), "Tags", tags));
            }
        JsonObject comment = J.o("ID", String.valueOf(c.id), "HotelID", String.valueOf(c.hotelId), "UserID", String.valueOf(c.userId), "OrderID", String.valueOf(c.orderId),
                "Score", (int) Math.round(c.score), "CreateTime", c.time, "Recommned", c.recommend);
        return J.o("commentInfo", J.o("Comment", comment, "TagInfo", tagInfo, "AddInfos", new JsonArray(), "RoomInfo", new JsonArray()),
                "photoInfo", c.photos, "hotelPic", h.getAsJsonArray("pics").get(0).getAsString(), "hotelStar", h.get("star"), "hotelName", Store.str(h, "name"),
                "nickName", nick(c.userId), "commentHTML", c.content, "shareModel", share(c));
    }

    private JsonObject userComment(Store.Comment c, Store.Order o) {
        int hotel = c != null ? c.hotelId : o.hotelId;
        JsonObject h = st.hotels.get(hotel);
        Store.Order order = c != null ? st.orders.get(c.orderId) : o;
        return J.o("HotelName", Store.str(h, "name"), "HotelID", String.valueOf(hotel), "OID", order == null ? "" : String.valueOf(order.id),
                "OrderID", order == null ? "" : String.valueOf(order.id), "Amount", order == null ? "" : String.valueOf(OrderApi.due(order)),
                "Checkin", order == null ? "" : order.checkIn, "Score", c == null ? 0 : (int) Math.round(c.score),
                "CommentID", c == null ? "" : String.valueOf(c.id), "HotelScore", String.valueOf(st.score(hotel)),
                "CommentDateTime", c == null ? "" : c.time, "HotelPics", h.getAsJsonArray("pics"), "CommentScore", c == null ? "" : String.valueOf(c.score),
                "IsCanAddContent", c != null, "isDraft", false);
    }

    private JsonObject personal(Req r) {
        Store.User home = st.user(r.l("homeUserID")), cur = st.user(r.l("curUserID"));
        if (home == null) throw new Req.Err(404, "用户不存在");
        List<Store.Comment> mine = sorted(c -> c.userId == home.id);
        int start = r.i("start", 0), count = r.i("count", 10);
        JsonArray list = new JsonArray();
        for (int i = start; i < mine.size() && i < start + count; i++) {
            Store.Comment c = mine.get(i);
            JsonObject h = st.hotels.get(c.hotelId);
            list.add(J.o("AdditionalText", c.additional, "helpfulCount", useful(c), "reviewCount", c.replies.size(), "hotelID", String.valueOf(c.hotelId),
                    "hotelName", Store.str(h, "name"), "hotelPic", h.getAsJsonArray("pics").get(0).getAsString(), "commentScore", c.score,
                    "commentTitle", c.title, "commentContent", c.content, "commentDate", c.time, "isRecommend", c.recommend,
                    "commentID", String.valueOf(c.id), "commentPics", c.photos, "bigCommentPics", c.photos, "roomType", c.roomType,
                    "tripType", c.tripType, "PriceType", 0, "MinPrice", st.minPrice(h, LocalDate.now()), "TimeDesc", timeDesc(c.createdMs),
                    "hasClickUseful", cur != null && c.usefulBy.contains(cur.id)));
        }
        int state = cur == null ? 0 : cur.following.contains(home.id) ? (home.following.contains(cur.id) ? 2 : 1) : 0;
        Store.Order todo = null;
        if (cur != null && cur.id == home.id) for (Store.Order o : st.orders.values()) if (o.userId == home.id && writable(home, o.hotelId) == o) todo = o;
        return J.o("homeUserData", J.o("NickName", home.nickName, "AvatarUrl", avatar(home), "HomeUserID", String.valueOf(home.id), "IsInspector", home.customerType != 0,
                        "PersonalSignature", home.signature, "ThemeCodeSN", home.themeCover, "CustomerType", home.customerType, "FollowersCount", followers(home),
                        "FollowingsCount", home.following.size(), "FollowState", state),
                "commentData", J.o("TotalCount", mine.size(), "commentList", list),
                "NoCommentHotelName", todo == null ? "" : Store.str(st.hotels.get(todo.hotelId), "name"),
                "NoCommentHotelDescribe", todo == null ? "" : "您入住过的酒店还没有点评", "NoCommentHotelID", todo == null ? "" : String.valueOf(todo.hotelId),
                "OrderId", todo == null ? "" : String.valueOf(todo.id));
    }
}
