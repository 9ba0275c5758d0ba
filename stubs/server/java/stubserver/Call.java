package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as the endpoints see it: its parameters (JSON body, form or multipart fields and the
 * query, all in {@link #body}), its files, and the teacher behind its token. Also builds the
 * envelopes the app parses: {code, msg, message, data, total}, code 1 for success (basiclib's
 * BaseResponse reads msg, the other envelopes read message).
 */
public final class Call {

    public static final int OK = 1;
    public static final int TOKEN_EXPIRED = 101;
    static final Gson GSON = new Gson();

    public final String method;
    public final String path;
    /** Scheme and host the client called, e.g. https://schoolapi.example. */
    public final String base;
    public final JsonObject body = new JsonObject();
    public final Map<String, Part> files = new HashMap<>();
    private final String token;

    Call(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        base = (ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        form(ex.getRequestURI().getRawQuery());
        byte[] in = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(in, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(in, StandardCharsets.UTF_8));
        } else if (in.length > 0) {
            JsonElement json = JsonParser.parseString(new String(in, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                json.getAsJsonObject().entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
            }
        }
    }

    /** The parameter as text, "" when absent. */
    public String str(String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The {page} (from 1) of the rows, size a page, with all their count as total. */
    public JsonObject page(List<JsonObject> rows, int size) {
        return slice(rows, (Math.max(1, number("page", 1)) - 1) * size, size);
    }

    /** The rows from the {start} offset, size of them, with all their count as total. */
    public JsonObject fromStart(List<JsonObject> rows, int size) {
        return slice(rows, Math.max(0, number("start", 0)), size);
    }

    private int number(String key, int absent) {
        return str(key).isEmpty() ? absent : (int) Double.parseDouble(str(key));
    }

    private static JsonObject slice(List<JsonObject> rows, int from, int size) {
        JsonObject reply = ok(rows.subList(Math.min(rows.size(), from), Math.min(rows.size(), from + size)));
        reply.addProperty("total", rows.size());
        return reply;
    }

    /** The teacher account the token was issued for; otherwise the call ends with the token-expiry reply. */
    public JsonObject teacher() {
        JsonElement userid = token == null ? null : State.db.getAsJsonObject("tokens").get(token);
        if (userid == null) {
            throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return State.first("teachers", t -> State.is(t, "userid", userid.getAsString()));
    }

    String token() {
        return token;
    }

    public static JsonObject ok(Object data) {
        return reply(OK, "成功", data);
    }

    public static JsonObject reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        JsonElement d = GSON.toJsonTree(data);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        o.add("data", d);
        o.addProperty("total", d instanceof JsonArray ? ((JsonArray) d).size() : 0);
        return o;
    }

    /** Ends the call with a refusal: code 0 and the message the app shows. */
    public static Fail fail(String msg) {
        return new Fail(0, msg);
    }

    public static final class Fail extends RuntimeException {
        final int code;
        final int status;

        public Fail(int code, String msg) {
            this(200, code, msg);
        }

        public Fail(int status, int code, String msg) {
            super(msg);
            this.code = code;
            this.status = status;
        }
    }

    public static final class Part {
        public final String name;
        public final String type;
        public final byte[] bytes;

        Part(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            body.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void multipart(byte[] in, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(in, sep, 0);
        while (at >= 0 && at + sep.length + 2 <= in.length && in[at + sep.length] != '-') {
            int start = at + sep.length + 2;
            int next = indexOf(in, sep, start);
            int headEnd = indexOf(in, blank, start);
            if (next < 0 || headEnd < 0) {
                return;
            }
            String head = new String(in, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(in, headEnd + 4, next - 2);
            String name = match(head, "\\bname=\"([^\"]*)\"");
            String filename = match(head, "\\bfilename=\"([^\"]*)\"");
            if (filename == null) {
                body.addProperty(name, new String(data, StandardCharsets.UTF_8));
            } else {
                files.put(name, new Part(filename, match(head, "(?i)content-type:\\s*([^\\r\\n]+)"), data));
            }
            at = next;
        }
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (in[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
