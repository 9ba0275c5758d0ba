package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's data: one JSON tree loaded from seed.json (tables of objects keyed as the app's
 * beans are), changed by the calls. Runtime parts live in it too: "tokens" (token -> userid) and
 * "sms_codes" ("mobile/org_id" -> code). Uploaded bytes are kept beside it, by URL path.
 */
public final class State {

    static JsonObject db;
    static final Map<String, Call.Part> files = new HashMap<>();
    private static Path seed;

    static void load(Path seedFile) throws IOException {
        seed = seedFile;
        reload();
    }

    static void reload() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
        db.add("tokens", new JsonObject());
        db.add("sms_codes", new JsonObject());
        files.clear();
        // "downloads": files the server hosts from the start ({path, type, text}), served by GET at path
        for (JsonElement e : table("downloads")) {
            JsonObject d = e.getAsJsonObject();
            String path = d.get("path").getAsString();
            files.put(path, new Call.Part(path.substring(path.lastIndexOf('/') + 1), d.get("type").getAsString(),
                    d.get("text").getAsString().getBytes(StandardCharsets.ISO_8859_1)));
        }
    }

    /** The named table, made empty when the seed has none. */
    public static JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public static List<JsonObject> all(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    public static JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = all(table, test);
        return found.isEmpty() ? null : found.get(0);
    }

    /** True when o's key holds value, compared as text (so 3 and "3" match, as the app sends both). */
    public static boolean is(JsonObject o, String key, Object value) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsString().equals(String.valueOf(value));
    }

    /** One more than the largest id in the table. */
    public static int nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }
}
