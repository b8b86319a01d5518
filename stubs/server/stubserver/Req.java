// Part of the stand-in server for the app's API hosts: one parsed request (query, form or JSON body,
// headers, the user behind the token), the reply it gets, and the error a handler throws.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Req {
    final String method, path;
    final byte[] raw;
    final JsonElement json;                                          // JSON body, or null
    final Map<String, JsonElement> params = new LinkedHashMap<>();   // lower-case key -> value
    private final HttpExchange ex;
    private final Store store;

    /** A failed request: answered with this status and {"error":{"message":...}}. */
    static final class Err extends RuntimeException {
        final int status;

        Err(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A finished reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement e) {
            return new Reply(status, "application/json; charset=utf-8", J.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            return json(status, J.o("error", J.o("message", message)));
        }
    }

    Req(HttpExchange ex, String path, Store store) throws Exception {
        this.ex = ex;
        this.store = store;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = path;
        this.raw = readAll(ex.getRequestBody());
        addQuery(ex.getRequestURI().getRawQuery());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        JsonElement parsed = null;
        if (type.contains("json") || body.startsWith("{") || body.startsWith("[")) {
            try {
                parsed = JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Err(400, "请求格式错误");
            }
            if (parsed.isJsonObject())
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) params.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
        } else if (type.contains("x-www-form-urlencoded") || (!type.contains("multipart") && body.contains("="))) {
            addQuery(body);
        }
        this.json = parsed;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void addQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            if (k.endsWith("[]")) k = k.substring(0, k.length() - 2);
            JsonElement old = params.get(k);
            if (old == null) params.put(k, new com.google.gson.JsonPrimitive(v));
            else {
                JsonArray a = old.isJsonArray() ? old.getAsJsonArray() : J.a(old);
                a.add(v);
                params.put(k, a);
            }
        }
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A parameter by any of its names (case-insensitive, as the API host binds them), or "". */
    String p(String... names) {
        for (String n : names) {
            JsonElement e = params.get(n.toLowerCase(Locale.ROOT));
            if (e != null && !e.isJsonNull()) return J.s(e);
        }
        return "";
    }

    boolean has(String name) {
        return !p(name).isEmpty();
    }

    String need(String... names) {
        String v = p(names);
        if (v.isEmpty()) throw new Err(400, "缺少参数" + names[0]);
        return v;
    }

    int i(String name, int def) {
        String v = p(name);
        try {
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Err(400, "参数" + name + "格式错误");
        }
    }

    long l(String... names) {
        String v = p(names);
        try {
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Err(400, "参数" + names[0] + "格式错误");
        }
    }

    JsonElement el(String name) {
        return params.get(name.toLowerCase(Locale.ROOT));
    }

    JsonObject obj(String name) {
        JsonElement e = el(name);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ignored) {
                return null;
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A list parameter: a JSON array, repeated keys, a JSON array in text, or comma-separated text. */
    JsonArray list(String name) {
        JsonElement e = el(name);
        if (e == null || e.isJsonNull()) return new JsonArray();
        if (e.isJsonArray()) return e.getAsJsonArray();
        String s = e.getAsString().trim();
        if (s.startsWith("[")) {
            try {
                return JsonParser.parseString(s).getAsJsonArray();
            } catch (RuntimeException ignored) {
            }
        }
        JsonArray a = new JsonArray();
        for (String part : s.split(",")) if (!part.trim().isEmpty()) a.add(part.trim());
        return a;
    }

    /** The user behind the token (Bearer, or the bare token that the web views send), or null. */
    Store.User user() {
        String auth = header("Authorization");
        if (auth == null || auth.trim().isEmpty()) return null;
        String t = auth.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        Long id = store.tokens.get(t);
        return id == null ? null : store.user(id);
    }

    /** The user behind the token; 401 when there is none (the app then asks for a new login). */
    Store.User needUser() {
        Store.User u = user();
        if (u == null) throw new Err(401, "请先登录");
        return u;
    }

    /** The old API names its user by an id parameter; the token counts when there is none. */
    Store.User oldUser(String... names) {
        long id = l(names);
        Store.User u = id > 0 ? store.user(id) : null;
        return u != null ? u : user();
    }
}
