// Part of the stand-in server for the app's API hosts: app config, update, ads and banners, cities,
// search, the hotel list with filters and sorts, hotel detail, photos, prices by date and the
// package calendar, strategies, and hotel favourites of the old API.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class HotelApi extends Api {
    static final String LINK = "whotelapp://www.belrador.com/";

    HotelApi(StubServer s) {
        super(s);
        // launch: config (Retrofit reads AppConfigEntity, getOld caches the raw object), update, ad
        s.a("GET", "app/GetAppConfig", r -> {
            JsonObject c = J.copy(st.data.getAsJsonObject("appConfig"));
            int zip = st.data.get("h5ZipVersion").getAsInt();
            c.addProperty("H5ZIPVer", r.i("appH5ZipVer", 0) + "," + zip + "," + s.webHost() + "h5zip/app_html_" + zip + ".zip");
            c.addProperty("ServiceLocalTimeDifference", 0);
            return c;
        });
        s.a("GET", "app/CheckAPPUpdate", r -> J.copy(st.data.getAsJsonObject("update")));
        s.u("GET", "adsupply/banner/app/openscreen", r -> {
            JsonObject ad = J.copy(st.data.getAsJsonObject("openScreenAd"));
            ad.addProperty("startDate", LocalDate.now().atStartOfDay().format(Store.TIME));
            ad.addProperty("endDate", LocalDate.now().plusDays(ad.get("days").getAsInt()).atStartOfDay().format(Store.TIME));
            ad.remove("days");
            return ad;
        });
        s.a("GET", "app/GetAppMineConfigV71", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("mineConfig")) {
                JsonObject o = e.getAsJsonObject();
                list.add(J.o("Code", Store.str(o, "Code"), "Content", o.get("Content").toString()));
            }
            return J.o("ContentList", list);
        });
        s.a("GET", "hotel/GetHomeOnlineBannersByType", r -> banners(r.p("type")));
        s.a("GET", "hotel/GetMomentRecommendHomeBanner", r -> banners("45"));

        // cities and search
        s.a("GET", "hotel/getZMJDAllCityData", r -> cityList(false));
        s.a("GET", "hotel/getZMJDSelectedCityData", r -> cityList(true));
        s.a("GET", "hotel/GetAroundCityList", r -> around(r));
        s.a("GET", "hotel/GetBoutiqueAndAroundCityList", r -> {
            JsonArray defined = new JsonArray();
            for (JsonObject c : st.cities.values())
                if (c.has("boutique")) defined.add(J.o("Title", Store.str(c, "name"), "Link", s.webHost() + "h5/hotel/list/" + c.get("id").getAsInt()));
            return J.o("UserDefinedList", defined, "AroundCityList", J.a(around(r)));
        });
        s.a("GET", "dest/getaroundcityinfo", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : st.cities.values())
                out.add(J.o("DistrictId", c.get("id").getAsString(), "Name", Store.str(c, "name"), "EName", Store.str(c, "pinyin"), "Lat", c.get("lat").getAsDouble(),
                        "Lon", c.get("lon").getAsDouble(), "ActionURL", cityLink(c), "Icon", Store.str(c, "icon"), "GeoScopeType", "1", "Type", "D"));
            return out;
        });
        s.a("GET", "search/search", r -> {
            String kw = r.p("keyword").trim();
            count(kw);
            JsonArray out = new JsonArray();
            if (kw.isEmpty()) return out;
            int cities = r.i("citycount", -1), hotels = r.i("hotelcount", -1);
            for (JsonObject c : matchCities(kw)) if (cities < 0 || out.size() < cities) out.add(cityResult(c));
            int n = 0;
            for (JsonObject h : matchHotels(kw)) if (hotels < 0 || n++ < hotels) out.add(hotelResult(h));
            return out;
        });
        s.a("POST", "search/SearchV2", r -> searchV2(r));
        s.a("GET", "hotel/GetSearchRecordList4App", r -> {
            JsonArray out = new JsonArray();
            List<String> words = new ArrayList<>(st.searchCounts.keySet());
            words.sort(Comparator.comparing((String w) -> -st.searchCounts.get(w)));
            Set<String> seen = new LinkedHashSet<>();
            for (String w : words) for (JsonObject c : matchCities(w)) if (seen.add("c" + c.get("id"))) out.add(cityResult(c));
            for (JsonObject c : st.cities.values()) if (c.has("hot") && seen.add("c" + c.get("id"))) out.add(cityResult(c));
            return out;
        });
        s.a("GET", "hotel/SuggestHotel", r -> {
            JsonArray out = new JsonArray();
            int max = r.i("count", 20);
            for (JsonObject h : matchHotels(r.p("keyword").trim())) {
                if (out.size() >= max) break;
                JsonObject c = st.city(h.get("cityId").getAsInt());
                out.add(J.o("HotelID", h.get("id").getAsString(), "HotelName", Store.str(h, "name"), "DistrictName", Store.str(c, "name"),
                        "ActionUrl", LINK + "hotel/" + h.get("id").getAsInt(), "Name", Store.str(h, "name"), "Id", h.get("id").getAsString(),
                        "Tag", Store.str(c, "name")));
            }
            return out;
        });

        // hotel list, filters, detail, photos
        s.a("POST", "hotel/SearchHotelList30", r -> hotelList(r));
        s.a("GET", "Hotel/GetHotelSearchFilter", r -> {
            JsonArray blocks = tagBlocks(null);
            JsonArray all = new JsonArray();
            for (JsonElement b : blocks) all.addAll(b.getAsJsonObject().getAsJsonArray("Tags"));
            JsonArray hot = new JsonArray();
            hot.add(blocks.get(0));
            return J.o("TagBlocks", blocks, "HotTagBlocks", hot, "allTags", all);
        });
        s.a("GET", "hotel/GetHotelDetail", r -> detail(r));
        s.a("GET", "hotel/get50", r -> detail(r));
        s.a("GET", "hotel/gethotelphotos", r -> {
            JsonObject h = hotel(r.i("hotelid", 0));
            JsonArray out = new JsonArray();
            int i = 0;
            for (JsonElement p : h.getAsJsonArray("pics"))
                out.add(J.o("ID", h.get("id").getAsString() + (++i), "HotelID", h.get("id").getAsString(), "Title", Store.str(h, "name"),
                        "URL", p.getAsString(), "SURL", p.getAsString(), "Type", "1", "IsCover", i == 1 ? "1" : "0",
                        "author", Store.str(h, "name"), "date", "", "Deleted", "0", "ChannelID", "0", "OTAID", "0", "IsUpdate", "0", "CreateDate", ""));
            return out;
        });
        s.a("GET", "hotel/GetHotelRelPicData", r -> {
            JsonObject h = hotel(r.i("hotelId", 0));
            JsonArray official = new JsonArray(), customer = new JsonArray();
            for (JsonElement p : h.getAsJsonArray("pics")) official.add(image(p.getAsString(), "官方", ""));
            for (Store.Comment c : st.comments.values())
                if (c.hotelId == h.get("id").getAsInt()) for (String p : c.photos) customer.add(image(p, nick(c.userId), c.time));
            int start = r.i("start", 0), count = r.i("count", 20);
            boolean mine = r.i("picSource", 1) == 2;
            return J.o("officialPicCount", official.size(), "customerPicCount", customer.size(),
                    "officialPics", mine ? new JsonArray() : page(official, start, count), "customerPics", mine ? page(customer, start, count) : new JsonArray());
        });
        s.a("GET", "Hotel/GetStrategyADList", r -> {
            int district = r.i("districtid", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : st.data.getAsJsonArray("strategies")) {
                JsonObject o = e.getAsJsonObject();
                if (district > 0 && num(o, "cityId") != district) continue;
                JsonObject c = st.city(num(o, "cityId"));
                list.add(J.o("ADURL", Store.str(o, "pic"), "ADTitle", Store.str(o, "title"), "ActionURL", Store.str(o, "url"),
                        "DistrictName", Store.str(c, "name"), "Distance", 0));
            }
            JsonObject c = st.city(district);
            return J.o("ADList", list, "AroundDistrictName", c == null ? "" : Store.str(c, "name"));
        });

        // prices by date
        s.a("GET", "price/get7", r -> prices(r));
        s.a("GET", "price/GetHotelPackageCalendar30", r -> calendar(r, hotel(r.i("hotelid", 0)).getAsJsonArray("packages")));
        s.a("GET", "price/GetONEHotelPackageCalendar30", r -> calendar(r, J.a(pkg(r.i("pid", 0)))));
        s.a("GET", "Price/GetOnePackageInfoEntity", r -> {
            JsonObject p = pkg(r.i("pId", 0));
            LocalDate in = Store.parseDay(r.p("checkIn"), LocalDate.now());
            LocalDate out = Store.parseDay(r.p("checkOut"), in.plusDays(1));
            return packageInfo(p, in, Math.max(1, (int) (out.toEpochDay() - in.toEpochDay())), oldUserOrNull(r));
        });

        // hotel favourites of the old API (the app also keeps them in its own database)
        s.a("POST", "Collect/Add", r -> collect(r, true));
        s.a("POST", "Collect/Remove", r -> collect(r, false));
        s.a("POST", "Collect/GetPageCollectHotellist", r -> favourites(r));
        s.a("POST", "Collect/GetCollectHotelList", r -> favourites(r));
        s.a("POST", "Collect/SyncCollectList", r -> favourites(r));
    }

    static int num(JsonObject o, String k) {
        return Store.num(o, k);
    }

    JsonObject hotel(int id) {
        JsonObject h = st.hotels.get(id);
        if (h == null) throw new Req.Err(404, "酒店不存在");
        return h;
    }

    JsonObject pkg(int id) {
        JsonObject p = st.packages.get(id);
        if (p == null) throw new Req.Err(404, "套餐不存在");
        return p;
    }

    private JsonObject banners(String type) {
        JsonArray list = new JsonArray();
        JsonObject all = st.data.getAsJsonObject("banners");
        if (all.has(type)) for (JsonElement e : all.getAsJsonArray(type)) {
            JsonObject o = e.getAsJsonObject();
            list.add(J.o("ADURL", Store.str(o, "pic"), "ActionURL", Store.str(o, "url"), "ADTitle", Store.str(o, "title"), "ADShowType", 0));
        }
        return J.o("AD", J.o("ADList", list, "Ratio", 0.4));
    }

    // ---- cities --------------------------------------------------------------------------------

    /** None: the app's router has no city link, so the app opens a city's hotel list by the city's id. */
    static String cityLink(JsonObject c) {
        return "";
    }

    private JsonObject cityEntity(JsonObject c) {
        String py = Store.str(c, "pinyin");
        return J.o("ID", c.get("id").getAsString(), "Name", Store.str(c, "name"), "pinyin", py,
                "pinyinFirstChar", py.isEmpty() ? "" : py.substring(0, 1).toUpperCase(Locale.ROOT), "Type", "D", "GeoScopeType", "1",
                "lat", c.get("lat").getAsDouble(), "lon", c.get("lon").getAsDouble(), "icon", Store.str(c, "icon"), "actionUrl", cityLink(c));
    }

    private JsonObject cityList(boolean selected) {
        JsonArray list = new JsonArray(), hot = new JsonArray();
        for (JsonObject c : st.cities.values()) {
            if (!selected || c.has("boutique")) list.add(cityEntity(c));
            if (c.has("hot")) hot.add(cityEntity(c));
        }
        return J.o("Citys", list, "HotAreas", J.o("热门", hot));
    }

    /** The cities around a point, nearest first (the user's city first). */
    private JsonObject around(Req r) {
        double lat = Double.parseDouble(r.p("lat").isEmpty() ? "0" : r.p("lat")), lon = Double.parseDouble(r.p("lon").isEmpty() ? "0" : r.p("lon"));
        List<JsonObject> list = new ArrayList<>(st.cities.values());
        if (lat != 0 || lon != 0) list.sort(Comparator.comparingDouble(c -> km(lat, lon, c.get("lat").getAsDouble(), c.get("lon").getAsDouble())));
        JsonArray out = new JsonArray();
        for (JsonObject c : list)
            out.add(J.o("DistrictID", c.get("id").getAsString(), "DistrictName", Store.str(c, "name"), "Lat", c.get("lat").getAsDouble(),
                    "Lon", c.get("lon").getAsDouble(), "ActionUrl", cityLink(c), "Icon", Store.str(c, "icon"), "GeoScopeType", "1", "Type", "D"));
        String current = r.p("districtName");
        if (current.isEmpty() && !list.isEmpty() && (lat != 0 || lon != 0)) current = Store.str(list.get(0), "name");
        return J.o("CurrentCityName", current, "CityList", out);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void count(String kw) {
        if (!kw.isEmpty()) st.searchCounts.merge(kw, 1, Integer::sum);
    }

    private List<JsonObject> matchCities(String kw) {
        List<JsonObject> out = new ArrayList<>();
        String k = kw.toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) for (JsonObject c : st.cities.values())
            if (Store.str(c, "name").contains(kw) || Store.str(c, "pinyin").toLowerCase(Locale.ROOT).startsWith(k)) out.add(c);
        return out;
    }

    private List<JsonObject> matchHotels(String kw) {
        List<JsonObject> out = new ArrayList<>();
        String k = kw.toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) for (JsonObject h : st.hotels.values()) {
            JsonObject c = st.city(h.get("cityId").getAsInt());
            if (Store.str(h, "name").contains(kw) || Store.str(h, "ename").toLowerCase(Locale.ROOT).contains(k)
                    || Store.str(c, "name").contains(kw) || Store.str(h, "district").contains(kw)) out.add(h);
        }
        return out;
    }

    private JsonObject cityResult(JsonObject c) {
        return J.o("Id", c.get("id").getAsString(), "Name", Store.str(c, "name"), "ShowName", Store.str(c, "name") + "，" + Store.str(c, "province"),
                "Type", "D", "GeoScopeType", "1", "ActionUrl", cityLink(c), "Lat", c.get("lat").getAsDouble(), "Lon", c.get("lon").getAsDouble(),
                "Icon", Store.str(c, "icon"), "DistrictID", c.get("id").getAsString());
    }

    private JsonObject hotelResult(JsonObject h) {
        JsonObject c = st.city(h.get("cityId").getAsInt());
        return J.o("Id", h.get("id").getAsString(), "Name", Store.str(h, "name"), "ShowName", Store.str(h, "name") + "，" + Store.str(c, "name"),
                "Type", "H", "GeoScopeType", "0", "ActionUrl", LINK + "hotel/" + h.get("id").getAsInt(), "Lat", h.get("lat").getAsDouble(),
                "Lon", h.get("lon").getAsDouble(), "Icon", "", "DistrictID", h.get("cityId").getAsString());
    }

    /** Grouped search: cities (QueryType 1) and hotels (QueryType 2), three of each, "more" pages the rest. */
    private JsonObject searchV2(Req r) {
        String kw = r.p("keyword").trim();
        count(kw);
        JsonArray groups = r.list("queryParamGroupList");
        JsonArray out = new JsonArray();
        for (String type : new String[]{"1", "2"}) {
            int from = 0, size = 3;
            boolean asked = groups.size() == 0;
            for (JsonElement g : groups) {
                JsonObject o = g.getAsJsonObject();
                if (type.equals(J.s(o.get("QueryType")))) {
                    asked = true;
                    from = o.has("From") ? o.get("From").getAsInt() : 0;
                    size = o.has("Size") ? o.get("Size").getAsInt() : 3;
                }
            }
            if (!asked) continue;
            List<JsonObject> items = new ArrayList<>();
            if (type.equals("1")) for (JsonObject c : matchCities(kw)) items.add(cityResult(c));
            else for (JsonObject h : matchHotels(kw)) items.add(hotelResult(h));
            int to = size < 0 ? items.size() : Math.min(items.size(), from + size);
            JsonArray data = new JsonArray();
            for (int i = from; i < to; i++) {
                JsonObject it = items.get(i);
                data.add(J.o("Id", it.get("Id"), "Name", it.get("Name"), "ShowName", it.get("ShowName"), "Type", it.get("Type"),
                        "ActionUrl", it.get("ActionUrl"), "Lat", J.s(it.get("Lat")), "Lon", J.s(it.get("Lon")), "DistrictID", it.get("DistrictID")));
            }
            if (data.size() == 0 && groups.size() == 0) continue;
            out.add(J.o("GroupName", type.equals("1") ? "目的地" : "酒店", "QueryType", type, "DataList", data,
                    "HasMoreData", to < items.size(), "From", from, "To", to - 1, "DistrictID", ""));
        }
        return J.o("resultList", out);
    }

    // ---- hotel list ----------------------------------------------------------------------------

    private JsonArray tagBlocks(JsonArray chosen) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.data.getAsJsonArray("tagBlocks")) {
            JsonObject b = e.getAsJsonObject();
            JsonArray tags = new JsonArray();
            for (JsonElement t : b.getAsJsonArray("tags")) {
                String v = Store.str(t.getAsJsonObject(), "value");
                tags.add(J.o("BlockCategoryID", b.get("id").getAsInt(), "Name", Store.str(t.getAsJsonObject(), "name"), "Value", v,
                        "IsMatch", chosen != null && chosen.contains(new com.google.gson.JsonPrimitive(v))));
            }
            out.add(J.o("BlockTitle", Store.str(b, "title"), "BlockCategoryID", b.get("id").getAsInt(), "MinTags", 0, "MaxTags", 5, "Tags", tags));
        }
        return out;
    }

    private JsonObject hotelList(Req r) {
        int district = r.i("districtid", 0), interest = r.i("interest", 0), sort = r.i("sort", 0);
        int start = r.i("start", 0), count = r.i("count", 10), hotelId = r.i("hotelId", 0);
        int minPrice = r.i("minPrice", 0), maxPrice = r.i("maxPrice", 0);
        double lat = r.p("lat").isEmpty() ? 0 : Double.parseDouble(r.p("lat")), lng = r.p("lng").isEmpty() ? 0 : Double.parseDouble(r.p("lng"));
        double distance = r.p("distance").isEmpty() ? 0 : Double.parseDouble(r.p("distance"));
        LocalDate in = Store.parseDay(r.p("checkIn"), LocalDate.now());
        LocalDate out = Store.parseDay(r.p("checkOut"), in.plusDays(1));
        Set<Integer> stars = new LinkedHashSet<>();
        for (String x : r.p("star").split(",")) if (x.trim().matches("\\d+") && !x.trim().equals("0")) stars.add(Integer.parseInt(x.trim()));
        // chosen tags: the same block is "any of", different blocks are "all of"
        java.util.Map<Integer, Set<String>> chosen = new java.util.LinkedHashMap<>();
        JsonArray chosenValues = new JsonArray();
        for (JsonElement e : r.list("FilterTags")) {
            if (!e.isJsonObject()) continue;
            JsonObject t = e.getAsJsonObject();
            String[] v = J.s(t.get("Value")).split(",");       // price block: "min,max" (0: no limit); date block: "in,out"
            if (t.has("BlockCategoryID") && t.get("BlockCategoryID").getAsInt() == 5 && v.length == 2) {
                minPrice = v[0].trim().matches("\\d+") ? Integer.parseInt(v[0].trim()) : 0;
                maxPrice = v[1].trim().matches("\\d+") ? Integer.parseInt(v[1].trim()) : 0;
                continue;
            }
            if (t.has("BlockCategoryID") && t.get("BlockCategoryID").getAsInt() == 6 && v.length == 2) {
                in = Store.parseDay(v[0], in);
                out = Store.parseDay(v[1], in.plusDays(1));
                continue;
            }
            chosen.computeIfAbsent(t.has("BlockCategoryID") ? t.get("BlockCategoryID").getAsInt() : 0, k -> new LinkedHashSet<>()).add(J.s(t.get("Value")));
            chosenValues.add(J.s(t.get("Value")));
        }
        int nights = Math.max(1, (int) (out.toEpochDay() - in.toEpochDay()));
        Store.User u = oldUserOrNull(r);
        String area = "\0";                                    // a district id names an area of a city
        for (JsonObject c : st.cities.values())
            for (JsonElement d : c.getAsJsonArray("districts"))
                if (d.getAsJsonObject().get("id").getAsInt() == district) area = Store.str(d.getAsJsonObject(), "name");
        List<JsonObject> found = new ArrayList<>();
        List<Integer> prices = new ArrayList<>();
        for (JsonObject h : st.hotels.values()) {
            if (hotelId > 0 && h.get("id").getAsInt() != hotelId) continue;
            if (district > 0 && h.get("cityId").getAsInt() != district && !area.equals(Store.str(h, "district"))) continue;
            if (interest > 0 && !h.getAsJsonArray("interests").contains(new com.google.gson.JsonPrimitive(interest))) continue;
            if (!stars.isEmpty() && !stars.contains(h.get("star").getAsInt())) continue;
            if (distance > 0 && (lat != 0 || lng != 0) && km(lat, lng, h.get("lat").getAsDouble(), h.get("lon").getAsDouble()) > distance) continue;
            boolean tagsOk = true;
            for (Set<String> block : chosen.values()) {
                boolean any = false;
                for (JsonElement t : h.getAsJsonArray("tags")) any |= block.contains(t.getAsString());
                tagsOk &= any;
            }
            if (!tagsOk) continue;
            int price = stayMin(h, in, nights);
            if (minPrice > 0 && (price < 0 || price / nights < minPrice)) continue;   // the range is of one night
            if (maxPrice > 0 && (price < 0 || price / nights > maxPrice)) continue;
            found.add(h);
            prices.add(price);
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) order.add(i);
        Comparator<Integer> cmp = null;
        if (sort == 1) cmp = Comparator.comparingInt(i -> prices.get(i) < 0 ? Integer.MAX_VALUE : prices.get(i));
        if (sort == 2) cmp = Comparator.comparingInt(i -> -prices.get(i));
        if (sort == 3) cmp = Comparator.comparingDouble(i -> -st.score(found.get(i).get("id").getAsInt()));
        if (sort == 4 && (lat != 0 || lng != 0))
            cmp = Comparator.comparingDouble(i -> km(lat, lng, found.get(i).get("lat").getAsDouble(), found.get(i).get("lon").getAsDouble()));
        if (cmp != null) order.sort(cmp);
        JsonArray result = new JsonArray();
        for (int k = start; k < order.size() && k < start + count; k++) {
            int i = order.get(k);
            result.add(listItem(found.get(i), prices.get(i), nights, u));
        }
        JsonArray sorts = new JsonArray();
        for (JsonElement e : st.data.getAsJsonArray("sortOptions")) sorts.add(e);
        String interestName = "";
        for (JsonElement e : st.data.getAsJsonArray("interests"))
            if (e.getAsJsonObject().get("id").getAsInt() == interest) interestName = Store.str(e.getAsJsonObject(), "name");
        JsonObject city = st.city(district);
        if (interestName.isEmpty() && city != null) interestName = Store.str(city, "name") + "精选酒店";
        if (interestName.isEmpty() && !area.equals("\0")) interestName = area + "精选酒店";
        return J.o("Result20", result, "TotalCount", found.size(), "Start", start, "InterestID", interest, "InterestName", interestName,
                "FilterBlocks", J.o("TagBlocks", tagBlocks(chosenValues)), "SortOptions", sorts,
                "ShareModel", J.o("title", interestName, "Content", interestName, "shareLink", s.webHost() + "h5/hotel/list/" + district,
                        "photoUrl", city == null ? "" : Store.str(city, "icon")));
    }

    /** The lowest price of one room over the stay among the hotel's packages, or -1 when none sells. */
    int stayMin(JsonObject h, LocalDate in, int nights) {
        int min = -1;
        for (JsonElement e : h.getAsJsonArray("packages")) {
            int p = st.stayPrice(e.getAsJsonObject(), in, nights, false);
            if (p >= 0 && (min < 0 || p < min)) min = p;
        }
        return min;
    }

    private JsonObject listItem(JsonObject h, int price, int nights, Store.User u) {
        int id = h.get("id").getAsInt();
        JsonObject c = st.city(h.get("cityId").getAsInt());
        JsonArray rel = new JsonArray();
        for (Store.Comment cm : st.comments.values())
            if (cm.hotelId == id && rel.size() < 2) rel.add(J.o("Title", cm.title, "Author", nick(cm.userId)));
        JsonArray tags = new JsonArray();
        for (JsonElement b : st.data.getAsJsonArray("tagBlocks"))
            for (JsonElement t : b.getAsJsonObject().getAsJsonArray("tags"))
                if (h.getAsJsonArray("tags").contains(t.getAsJsonObject().get("value")))
                    tags.add(J.o("BlockCategoryID", b.getAsJsonObject().get("id").getAsInt(), "Name", Store.str(t.getAsJsonObject(), "name"),
                            "Value", Store.str(t.getAsJsonObject(), "value"), "IsMatch", true));
        JsonObject first = h.getAsJsonArray("packages").get(0).getAsJsonObject();
        int perNight = price < 0 ? st.minPrice(h, LocalDate.now()) : price / nights;
        return J.o("Id", String.valueOf(id), "Name", Store.str(h, "name"), "ShortName", Store.str(h, "shortName"),
                "HotelScore", String.valueOf(st.score(id)), "Score", String.valueOf(st.score(id)), "HotelStar", h.get("star").getAsString(),
                "GLat", h.get("lat").getAsDouble(), "GLon", h.get("lon").getAsDouble(), "HotelRelComments", rel,
                "ReviewCount", String.valueOf(st.commentCount(id)), "HotelRelFilterTags", tags,
                "DistrictName", Store.str(h, "district").isEmpty() ? Store.str(c, "name") : Store.str(h, "district"),
                "Currency", "¥", "MinPrice", perNight, "VIPPrice", String.valueOf(st.vipPrice(first, perNight)),
                "PictureList", h.getAsJsonArray("pics"), "IsInterest", u != null && u.collections.contains("0:" + id),
                "PackageId", first.get("id").getAsString(), "PackageLabel", Store.str(first, "label"), "PackageBrief", Store.str(first, "title"),
                "SaleStartTime", "", "SaleEndTime", "");
    }

    // ---- hotel detail --------------------------------------------------------------------------

    private static JsonObject block(int category, String description, List<String> items) {
        JsonArray arr = new JsonArray();
        for (String i : items) arr.add(J.o("content", i, "pic", ""));
        return J.o("CategoryID", String.valueOf(category), "Description", description, "Items", arr);
    }

    private static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsString());
        return out;
    }

    private JsonObject detail(Req r) {
        JsonObject h = hotel(r.i("id", 0));
        int id = h.get("id").getAsInt();
        Store.User u = oldUserOrNull(r);
        LocalDate in = Store.parseDay(r.p("checkin"), LocalDate.now());
        LocalDate out = Store.parseDay(r.p("checkout"), in.plusDays(1));
        if (!out.isAfter(in)) out = in.plusDays(1);
        int nights = (int) (out.toEpochDay() - in.toEpochDay());
        JsonObject c = st.city(h.get("cityId").getAsInt());
        JsonArray pkgs = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            int price = st.stayPrice(p, in, nights, false);
            if (price < 0) price = st.minPrice(J.o("packages", J.a(p)), in) * nights;
            pkgs.add(J.o("PID", p.get("id").getAsString(), "Title", Store.str(p, "title"), "Brief", Store.str(p, "brief"),
                    "Price", price, "VIPPrice", price - num(p, "vipOff") * nights, "NightCount", nights,
                    "packageNotice", strings(p, "notice"), "packageContent", strings(p, "items"), "PackageLables", J.a(Store.str(p, "label")),
                    "Commission", 0, "ManualTeamCommission", 0, "ManualTeamCommissionDesc", "", "ForVIPFirstBuy", false,
                    "RetailerLinkUrl", "", "PackageUrl", LINK + "hotel/" + id + "/packages?checkIn=" + in + "&checkOut=" + out));
        }
        List<Store.Comment> cs = new ArrayList<>();
        for (Store.Comment cm : st.comments.values()) if (cm.hotelId == id) cs.add(cm);
        cs.sort(Comparator.comparingLong((Store.Comment x) -> -x.createdMs).thenComparingLong(x -> -x.id));
        JsonArray rel = new JsonArray();
        for (int i = 0; i < cs.size() && i < 4; i++) rel.add(review(cs.get(i), u));
        JsonObject friend = null;
        if (u != null) for (Store.Comment cm : cs) if (u.following.contains(cm.userId)) { friend = review(cm, u); break; }
        int following = 0, inspectors = 0;
        if (u != null) for (Store.Comment cm : cs) if (u.following.contains(cm.userId)) following++;
        for (Store.Comment cm : cs) if (st.users.get(cm.userId) != null && st.users.get(cm.userId).customerType != 0) inspectors++;
        JsonArray recommend = new JsonArray();
        for (JsonObject o : st.hotels.values()) {
            if (o == h || o.get("cityId").getAsInt() != h.get("cityId").getAsInt()) continue;
            JsonObject p = o.getAsJsonArray("packages").get(0).getAsJsonObject();
            int price = st.minPrice(o, in);
            recommend.add(J.o("Title", Store.str(p, "title"), "HotelName", Store.str(o, "name"), "Brief", Store.str(o, "brief"), "Commission", 0,
                    "HotelID", o.get("id").getAsInt(), "PID", p.get("id").getAsInt(), "Price", price, "VIPPrice", st.vipPrice(p, price),
                    "InterestID", 0, "NightCount", 1, "PicUrl", o.getAsJsonArray("pics").get(0).getAsString()));
        }
        JsonArray facilities = new JsonArray();
        int fi = 0;
        for (String f : strings(h, "facilities"))
            facilities.add(J.o("FeaturedID", ++fi, "FeaturedName", f, "Type", 1, "TagType", 0, "RelInterestID", 0, "Comment", "", "CommentCount", 0,
                    "CategoryID", 3, "IsRecommend", false, "HotelID", id, "PicUrl", new JsonArray()));
        JsonArray rooms = new JsonArray(), officialPics = new JsonArray(), customerPics = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            rooms.add(J.o("Name", Store.str(p, "room"), "DefaultCategoryID", 2, "RoomArea", Store.str(p, "area"), "Floor", "", "BedSize", Store.str(p, "bed"),
                    "Pics", h.getAsJsonArray("pics"), "Tags", new JsonArray()));
        }
        for (JsonElement p : h.getAsJsonArray("pics")) officialPics.add(image(p.getAsString(), "官方", ""));
        for (Store.Comment cm : cs) for (String p : cm.photos) customerPics.add(image(p, nick(cm.userId), cm.time));
        String stayText = in.format(DateTimeFormatter.ofPattern("M月d日")) + "入住";
        String name = Store.str(h, "name");
        JsonObject o = J.o("HotelID", String.valueOf(id), "HotelName", name, "Currency", "¥", "PicCount", h.getAsJsonArray("pics").size(),
                "PicWidth", 750, "PicHeight", 500, "Score", String.valueOf(st.score(id)), "OpenYear", Store.str(h, "openYear"),
                "ReviewCount", cs.size(), "RelComments", rel, "NewComment", cs.isEmpty() ? null : review(cs.get(0), u), "FriendComment", friend,
                "Pics", h.getAsJsonArray("pics"), "RestaurentList", new JsonArray(), "SightList", new JsonArray(),
                "GLat", h.get("lat").getAsString(), "GLon", h.get("lon").getAsString(), "PackageList", pkgs, "OTAList", new JsonArray(),
                "FacilityList", facilities, "FeatureList", new JsonArray(), "EntertainmentList", new JsonArray(), "FoodComment", new JsonArray(),
                "PriceType", 0, "RecommendHotelList", recommend, "IsInChina", true, "Tel", Store.str(h, "tel"), "Star", h.get("star").getAsInt(),
                "AddressInfo", J.o("Address", Store.str(h, "address"), "ArrivalAndDeparture", block(5, "交通", strings(h, "traffic"))),
                "ShowCollection", true, "ShowMagicall", false, "ShowPoster", false, "IsCollection", u != null && u.collections.contains("0:" + id),
                "CollectedIcon", s.webHost() + "img/icon-collected.png", "CollectionIcon", s.webHost() + "img/icon-collect.png",
                "CollectionIconText", "收藏", "MagicallIcon", "", "MagicallIconText", "", "PosterIcon", "", "PosterIconText", "", "PosterIconTip", "",
                "PosterPointInfo", "", "PosterPointLink", "", "InterestID", r.i("interestid", 0), "InterestName", "",
                "HotelMapUrl", s.webHost() + "h5/hotel/map/" + id,
                "RelPicData", J.o("officialPics", officialPics, "customerPics", customerPics, "RoomTypeData", rooms),
                "RoomTypeData", rooms, "CouponList", new JsonArray(),
                "PriceCinDate", in + "T00:00:00", "PriceCouDate", out + "T00:00:00", "MinPrice", String.valueOf(stayMin(h, in, nights) < 0 ? st.minPrice(h, in) : stayMin(h, in, nights) / nights),
                "InspectorCommentCount", inspectors, "FollowingCommentCount", following, "ReBuildInfo", "",
                "Interest", block(1, Store.str(h, "brief"), strings(h, "highlights")),
                "RoomDescription", block(2, "房间", strings(h, "roomNotes")), "FacilitieDescription", block(3, "设施", strings(h, "facilities")),
                "FoodDescription", block(4, "美食", strings(h, "food")),
                "RoomComment", J.o("defaultCategoryID", 2, "dorvezoComment", Store.str(h, "brief"), "singleComments", new JsonArray()),
                "Advantages", strings(h, "highlights"), "Disadvantages", new JsonArray(), "Featrues", strings(h, "highlights"),
                "IntroNew", J.o("ActionUrl", s.webHost() + "h5/hotel/detail/" + id, "PagePaddingLeft", 0, "PagePaddingRight", 0, "PageMaxHeight", 0,
                        "Item", strings(h, "highlights")),
                "ShareTitle", name, "ShareDesc", Store.str(h, "brief"), "ShareLink", s.webHost() + "h5/hotel/detail/" + id,
                "districtName", Store.str(c, "name"), "districtID", String.valueOf(h.get("cityId").getAsInt()),
                "Suggest", J.o("Text", stayText, "Description", "", "ActionUrl", "", "Item", new JsonArray()));
        if (u != null) u.browsing.add(new long[]{1, id});
        return o;
    }

    private static JsonObject image(String url, String author, String date) {
        return J.o("picUrl", url, "picSmallUrl", url, "author", author, "date", date, "roomType", "", "roomComment", "");
    }

    private static JsonArray page(JsonArray a, int start, int count) {
        JsonArray out = new JsonArray();
        for (int i = start; i < a.size() && i < start + count; i++) out.add(a.get(i));
        return out;
    }

    // ---- prices and packages -------------------------------------------------------------------

    /** price/get7: the packages with their prices over the chosen stay (PackageType 2 = the other-channel prices). */
    private JsonObject prices(Req r) {
        JsonObject h = hotel(r.i("hotelid", 0));
        LocalDate in = Store.parseDay(r.p("checkin"), LocalDate.now());
        LocalDate out = Store.parseDay(r.p("checkout"), in.plusDays(1));
        if (!out.isAfter(in)) out = in.plusDays(1);
        int nights = (int) (out.toEpochDay() - in.toEpochDay());
        Store.User u = oldUserOrNull(r);
        JsonArray groups = new JsonArray();
        int dayMin = Integer.MAX_VALUE, dayMax = 1;
        if (!"2".equals(r.p("PackageType"))) for (JsonElement e : h.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject info = packageInfo(p, in, nights, u);
            String code = Store.str(p, "roomCode");
            boolean sells = info.get("SellState").getAsInt() == 1;
            groups.add(J.o("SerialNo", Store.str(p, "title"), "Brief", Store.str(p, "brief"), "SeriaNoState", sells ? 1 : 0,
                    "SeriaNoDesc", sells ? "" : "所选日期已售罄", "GroupItemLables", strings(p, "items"), "RoomCodes", J.a(code),
                    "dicRoomTypePackage", J.o(code, info), "HasForVIPFirstBuy", false));
        }
        for (JsonElement e : h.getAsJsonArray("packages")) {
            dayMin = Math.min(dayMin, Math.max(1, num(e.getAsJsonObject(), "minNights")));
            dayMax = Math.max(dayMax, Math.max(1, num(e.getAsJsonObject(), "maxNights")));
        }
        return J.o("PackageGroups", groups, "OTAList", new JsonArray(), "HaveNotZMJDPackages", false, "CheckIn", in.toString(),
                "CheckOut", out.toString(), "CustomerType", u == null ? 0 : u.customerType, "DayLimitMin", dayMin, "DayLimitMax", dayMax,
                "HotelID", h.get("id").getAsInt(), "Name", Store.str(h, "name"),
                "HotelBenefitPolicy", J.o("Text", "会员优惠", "Description", "会员每晚立减", "ActionUrl", "", "Item", new JsonArray()));
    }

    /** A package over a stay, in the shape of the app's PackageInfoEntity. */
    JsonObject packageInfo(JsonObject p, LocalDate in, int nights, Store.User u) {
        JsonObject h = hotel(p.get("hotelId").getAsInt());
        int price = st.stayPrice(p, in, nights, false), vip = st.stayPrice(p, in, nights, true);
        boolean sells = price >= 0 && nights >= Math.max(1, num(p, "minNights")) && nights <= Math.max(1, num(p, "maxNights"));
        int left = Integer.MAX_VALUE;
        for (int i = 0; i < nights; i++) left = Math.min(left, st.roomsLeft(p, in.plusDays(i)));
        int pid = p.get("id").getAsInt(), hid = h.get("id").getAsInt();
        JsonArray items = new JsonArray();
        int n = 0;
        for (String it : strings(p, "items"))
            items.add(J.o("ID", pid * 10 + (++n), "PID", pid, "HotelID", hid, "Type", 1, "Description", it, "Price", 0, "ItemCode", ""));
        boolean isVip = u != null && u.customerType != 0;
        JsonArray channels = new JsonArray();
        if (!p.has("payAtHotel") || !p.get("payAtHotel").getAsBoolean()) channels = J.a("alipay", "tenpay");
        JsonArray cardTypes = new JsonArray();
        for (JsonElement e : st.data.getAsJsonArray("cardTypes")) cardTypes.add(Store.str(e.getAsJsonObject(), "id"));
        return J.o("packageBase", J.o("Code", Store.str(p, "roomCode"), "HotelID", hid, "ID", pid, "IsValid", true, "PackageCount", Math.max(0, left),
                        "RoomID", pid, "SoldCountSum", 0, "StartNum", 1, "DayLimitMin", Math.max(1, num(p, "minNights")),
                        "DayLimitMax", Math.max(1, num(p, "maxNights")), "RoomStep", 1, "RoomNightLimitMin", 0, "RoomNightLimitMax", 0,
                        "Brief", Store.str(p, "brief"), "CanInvoice", !p.has("canInvoice") || p.get("canInvoice").getAsBoolean(),
                        "IsAskPrice", false, "IsNotSale", false, "IsSellOut", !sells, "SerialNO", Store.str(p, "title"), "TimeAdvance", 0,
                        "StartDate", LocalDate.now().toString(), "EndDate", LocalDate.now().plusDays(180).toString(), "DateSelectType", 1,
                        "PayUnit", 0, "DateStep", 1, "RoomDateStep", 1, "CanUseCoupon", true),
                "Items", items, "HotelName", Store.str(h, "name"), "PayLabelUrls", new JsonArray(), "SerialNO", Store.str(p, "title"),
                "RoomInfoOptions", J.o("IsShowRoomTypes", false, "IsShowSpecialOptions", false, "RoomTypesDesc", "房型",
                        "RoomTypes", J.a(J.o("RoomType", 1, "Count", 1, "RoomTypeName", Store.str(p, "room"))), "SpecialOptions", new JsonArray()),
                "Price", Math.max(price, 0), "MarketPrice", num(p, "marketPrice") * nights, "SellState", sells ? 1 : 0, "SoldCount", 0, "Rebate", 0,
                "PackageType", 0, "CashCoupon", 0, "DateSelectType", 1, "InChina", true, "CustomerType", u == null ? 0 : u.customerType,
                "Room", J.o("PID", pid, "ID", pid, "HotelID", hid, "Description", Store.str(p, "room"), "RoomCode", Store.str(p, "roomCode"),
                        "Options", "", "DefaultOption", "", "PicShortNames", "", "RelOTAID", "", "RelOTARoomID", "", "FestivalPrice", "",
                        "WeekDayPrice", String.valueOf(num(p, "price")), "WeekendDayPrice", String.valueOf(num(p, "weekendPrice"))),
                "RefundPolicy", Store.str(p, "refund"), "CancelPolicy", Store.str(p, "refund"), "BenefitPolicy", "",
                "PurchaseNotes", J.o("Text", "购买须知", "Description", String.join("\n", strings(p, "notice")), "ActionUrl", "", "Item", strings(p, "notice")),
                "PayCost", "0", "NotVIPPrice", Math.max(price, 0), "VIPPrice", Math.max(vip, 0), "Commission", 0,
                "PriceAfterDeduct", Math.max(isVip ? vip : price, 0), "IsNeedDocumentInformation", p.has("documents"), "CardTypeList", cardTypes,
                "MaxHotelPeople", num(p, "maxPeople"), "MinHotelPeople", num(p, "minPeople"), "CustomBuyMin", 0, "CustomBuyMax", 0,
                "CanUseCashCoupon", 1, "DateStep", 1, "RoomDateStep", 1, "RoomStep", 1, "PayChannels", channels, "NotShowVIPPrice", 0,
                "PayType", channels.size() == 0 ? 2 : 1, "TravelPersonDescribe", num(p, "maxPeople") > 0 ? "请选择出行人" : "");
    }

    /** The package calendar: each day from startDate for 90 days with the lowest price and whether it sells. */
    private JsonArray calendar(Req r, JsonArray pkgs) {
        LocalDate from = Store.parseDay(r.p("startDate"), LocalDate.now());
        if (from.isBefore(LocalDate.now())) from = LocalDate.now();
        JsonArray out = new JsonArray();
        for (int i = 0; i < 90; i++) {
            LocalDate d = from.plusDays(i);
            int min = -1;
            for (JsonElement e : pkgs) {
                int p = st.price(e.getAsJsonObject(), d);
                if (p >= 0 && (min < 0 || p < min)) min = p;
            }
            out.add(J.o("Day", d.toString(), "SellPrice", Math.max(min, 0), "SellState", min >= 0 ? 1 : 0));
        }
        return out;
    }

    // ---- favourites ----------------------------------------------------------------------------

    private JsonObject collect(Req r, boolean add) {
        Store.User u = st.user(r.l("UserID"));
        if (u == null) return fail0("用户不存在");
        JsonArray items = r.list("Items");
        if (items.size() == 0) return fail0("缺少酒店");
        for (JsonElement e : items) {
            int id = (int) Double.parseDouble(J.s(e.getAsJsonObject().get("HotelID")));
            if (!st.hotels.containsKey(id)) return fail0("酒店不存在");
            if (add) u.collections.add("0:" + id);
            else u.collections.remove("0:" + id);
        }
        return success0(add ? "收藏成功" : "已取消收藏");
    }

    private JsonObject favourites(Req r) {
        Store.User u = oldUserOrNull(r);
        List<JsonObject> list = new ArrayList<>();
        if (u != null) synchronized (u.collections) {
            for (String key : u.collections)
                if (key.startsWith("0:")) {
                    JsonObject h = st.hotels.get(Integer.parseInt(key.substring(2)));
                    if (h != null) list.add(h);
                }
        }
        int start = r.i("start", 0), count = r.i("count", 20);
        JsonArray out = new JsonArray();
        for (int i = start; i < list.size() && i < start + count; i++) {
            JsonObject h = list.get(i);
            int id = h.get("id").getAsInt();
            out.add(J.o("Id", id, "Name", Store.str(h, "name"), "EName", Store.str(h, "ename"), "Score", st.score(id), "ReviewCount", st.commentCount(id),
                    "GLat", h.get("lat").getAsString(), "GLon", h.get("lon").getAsString(), "InChina", true, "InterestID", "0", "PriceType", 0,
                    "MinPrice", st.minPrice(h, LocalDate.now()), "Currency", "¥", "Picture", h.getAsJsonArray("pics").get(0).getAsString(),
                    "Brief", Store.str(h, "brief")));
        }
        return J.o("Hotels", out, "TotalCount", list.size(), "Success", 0, "Message", "");
    }
}
