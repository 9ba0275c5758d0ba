package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Media endpoints (net/sytavex/media): the watch records of homework and class cloud-disk videos
 * ("homework_plays", "classstorage_plays": serialid, userid, taskid or clsid, resid, then
 * watchlength, learnlength, currenttime in seconds and notnormal once complete) and recorded
 * explanations ("explains": id, userid, hid, qid, number, resource, resource_time, title, source,
 * resource_type). Files to download (an APK, a PDF) are the seed's "downloads", served at their path.
 */
final class MediaHandler implements StubServer.Module {

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/homework/playnew", c -> playNew(c, "homework_plays", "taskid"));
        routes.put("/app/homework/playcomplete", c -> playComplete(c, "homework_plays", "taskid"));
        routes.put("/app/classstorage/playnew", c -> playNew(c, "classstorage_plays", "clsid"));
        routes.put("/app/classstorage/playcomplete", c -> playComplete(c, "classstorage_plays", "clsid"));
        routes.put("/app/teacher/homework/upload_explain", this::uploadExplain);
    }

    /** {owner, resid} -> {serialid} of a new open record. */
    private JsonElement playNew(Call c, String table, String owner) {
        JsonObject t = c.teacher();
        if (c.str(owner).isEmpty() || c.str("resid").isEmpty()) {
            throw Call.fail("参数错误");
        }
        JsonObject play = new JsonObject();
        play.addProperty("serialid", State.nextId(table, "serialid"));
        play.add("userid", t.get("userid"));
        play.addProperty(owner, c.str(owner));
        play.addProperty("resid", c.str("resid"));
        State.table(table).add(play);
        JsonObject data = new JsonObject();
        data.add("serialid", play.get("serialid"));
        return Call.ok(data);
    }

    /** {serialid, owner, watchlength, learnlength, currenttime, notnormal}: closes the teacher's open record. */
    private JsonElement playComplete(Call c, String table, String owner) {
        JsonObject t = c.teacher();
        JsonObject play = State.first(table, p -> State.is(p, "serialid", c.str("serialid"))
                && State.is(p, "userid", t.get("userid").getAsString()) && State.is(p, owner, c.str(owner)));
        if (play == null) {
            throw Call.fail("播放记录不存在");
        }
        if (play.has("notnormal")) {
            throw Call.fail("播放记录已结束");
        }
        for (String key : new String[]{"watchlength", "learnlength", "currenttime", "notnormal"}) {
            play.addProperty(key, c.str(key));
        }
        return Call.ok(null);
    }

    /** {hid, qid, number, resource, resource_time, title, source, resource_type} -> the question's explanations. */
    private JsonElement uploadExplain(Call c) {
        JsonObject t = c.teacher();
        if (c.str("resource").isEmpty() || c.str("title").isEmpty()) {
            throw Call.fail("参数错误");
        }
        JsonObject explain = new JsonObject();
        explain.addProperty("id", State.nextId("explains", "id"));
        explain.add("userid", t.get("userid"));
        for (String key : new String[]{"hid", "qid", "number", "resource", "resource_time", "title", "source", "resource_type"}) {
            explain.addProperty(key, c.str(key));
        }
        State.table("explains").add(explain);
        JsonArray list = new JsonArray();
        for (JsonObject e : State.all("explains", e -> State.is(e, "hid", c.str("hid")) && State.is(e, "qid", c.str("qid"))
                && State.is(e, "number", c.str("number")))) {
            list.add(e);
        }
        return Call.ok(list);
    }
}
