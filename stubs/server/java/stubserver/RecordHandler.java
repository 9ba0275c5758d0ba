package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Record endpoints (net/sytavex/record): the board JSON a teacher saves on a handed-in answer
 * picture (coach's "work_images": id = the app's answerid/sdid, audit_data, status 1 once
 * corrected, fileids) and the explanations of a homework offered for insertion while correcting
 * (media's "explains"; upload_explain itself is MediaHandler's).
 */
final class RecordHandler implements StubServer.Module {

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/teacher/homework_task/explains", this::explains);
        routes.put("/app/teacher/homework_task/audit", c -> audit(c, "id", "audit_data"));
        routes.put("/app/homework/audit", c -> audit(c, "answerid", "auitdata"));
        routes.put("/app/homework/auditdetail", this::auditDetail);
    }

    /**
     * {id (homework)} -> {audio, video: {count, content: per number {number, list}, correct}}: the
     * homework's explanations by type (2 audio, 1 video); those recorded while correcting (source 2)
     * under correct, the others grouped by question number.
     */
    private JsonElement explains(Call c) {
        c.teacher();
        JsonObject data = new JsonObject();
        data.add("audio", explainsOf(c.str("id"), "2"));
        data.add("video", explainsOf(c.str("id"), "1"));
        return Call.ok(data);
    }

    private static JsonObject explainsOf(String hid, String type) {
        Map<String, JsonArray> byNumber = new LinkedHashMap<>();
        JsonArray correct = new JsonArray();
        int count = 0;
        for (JsonObject e : State.all("explains", e -> State.is(e, "hid", hid) && State.is(e, "resource_type", type))) {
            JsonObject bean = new JsonObject();
            for (String key : new String[]{"resource", "resource_time", "resource_type", "title", "number", "source"}) {
                bean.add(key, e.get(key));
            }
            if (State.is(e, "source", 2)) {
                correct.add(bean);
            } else {
                byNumber.computeIfAbsent(e.get("number").getAsString(), n -> new JsonArray()).add(bean);
            }
            count++;
        }
        JsonArray content = new JsonArray();
        byNumber.forEach((number, list) -> {
            JsonObject group = new JsonObject();
            group.addProperty("number", number);
            group.add("list", list);
            content.add(group);
        });
        JsonObject wrap = new JsonObject();
        wrap.addProperty("count", String.valueOf(count));
        wrap.add("content", content);
        wrap.add("correct", correct);
        return wrap;
    }

    /** {answer id, board JSON (, fileids)}: saves the correction on the answer picture. */
    private JsonElement audit(Call c, String idKey, String dataKey) {
        c.teacher();
        JsonObject picture = picture(c.str(idKey));
        if (c.str(dataKey).isEmpty()) {
            throw Call.fail("参数错误");
        }
        picture.addProperty("audit_data", c.str(dataKey));
        picture.addProperty("status", "1");
        picture.add("fileids", c.body.has("fileids") && c.body.get("fileids").isJsonArray() ? c.body.get("fileids") : new JsonArray());
        return Call.ok(null);
    }

    /** {answerid} -> {auditdata, fileid}: the correction saved on the picture. */
    private JsonElement auditDetail(Call c) {
        c.teacher();
        JsonObject picture = picture(c.str("answerid"));
        if (!State.is(picture, "status", 1)) {
            throw Call.fail("作业未批改");
        }
        JsonObject data = new JsonObject();
        data.add("auditdata", picture.get("audit_data"));
        data.add("fileid", picture.has("fileids") ? picture.get("fileids") : new JsonArray());
        return Call.ok(data);
    }

    private static JsonObject picture(String id) {
        JsonObject picture = State.first("work_images", a -> State.is(a, "id", id));
        if (picture == null) {
            throw Call.fail("作业不存在");
        }
        return picture;
    }
}
