package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Coach endpoints: the homework and video libraries the assign screen picks from. Seed:
 * "library_filters" {grades, volumes, video_tags: [{id, item_name}]}; "library_homeworks" (id,
 * title, grade_id, subject_id, volume_id, knowledge: ids of "knowledge", advise_time in minutes,
 * total_score, create_time, questions and answers: picture paths); "library_videos" (id, title,
 * grade_id, subject_id, volume_id, video_tag_id, knowledge, video_time in s, path). A grade's
 * subjects are those its library items have. Each list call keeps the teacher's filter in
 * "library_cache" (userid, kind homework | video), handed back by the filter call so the picker
 * opens as it was left. A local video goes up through /common/upload/signature (AccountHandler).
 */
final class CoachLibraryHandler implements StubServer.Module {

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/library/homework_filter", c -> filter(c, "homework"));
        routes.put("/app/library/video_filter", c -> filter(c, "video"));
        routes.put("/app/library/grade_subjects", this::gradeSubjects);
        routes.put("/app/library/homework_lists", c -> list(c, "homework"));
        routes.put("/app/library/video_lists", c -> list(c, "video"));
        routes.put("/app/library/homework_detail", c -> {
            c.teacher();
            return Call.ok(detail(c, found(c.str("id"))));
        });
        routes.put("/app/library/homework_details", this::details);
    }

    /** {} -> {cache: the teacher's last filter or {}, list: [{filter_type 0 grades | 2 volumes | 3 video tags, list}]}. */
    private JsonElement filter(Call c, String kind) {
        JsonObject t = c.teacher();
        JsonObject filters = State.db.getAsJsonObject("library_filters");
        JsonArray list = new JsonArray();
        list.add(row("0", filters.get("grades")));
        list.add(row("2", filters.get("volumes")));
        if (kind.equals("video")) {
            list.add(row("3", filters.get("video_tags")));
        }
        JsonObject cache = cache(t, kind);
        JsonObject data = new JsonObject();
        data.add("cache", cache != null ? cache : new JsonObject());
        data.add("list", list);
        return Call.ok(data);
    }

    /** {id: grade} -> [{id, item_name}] of the subjects the libraries hold for that grade. */
    private JsonElement gradeSubjects(Call c) {
        c.teacher();
        Set<String> ids = new LinkedHashSet<>();
        for (String table : new String[]{"library_homeworks", "library_videos"}) {
            State.all(table, x -> State.is(x, "grade_id", c.str("id"))).forEach(x -> ids.add(x.get("subject_id").getAsString()));
        }
        JsonArray data = new JsonArray();
        for (JsonObject s : State.all("subjects", s -> ids.contains(s.get("subject_id").getAsString()))) {
            data.add(item("id", s.get("subject_id"), "item_name", s.get("subject_name")));
        }
        return Call.ok(data);
    }

    /**
     * {grade_id, subject_id, volume_id, chapter_id, title, knowledge_id[], video_tag_id[], page, count}
     * -> {list, total}: items of that grade, subject and volume whose title holds the text, under one
     * of the knowledge points (none or "-1": any) and of one of the tags (none: any).
     */
    private JsonElement list(Call c, String kind) {
        JsonObject t = c.teacher();
        boolean video = kind.equals("video");
        Set<String> knowledge = strings(c, "knowledge_id");
        Set<String> tags = strings(c, "video_tag_id");
        List<JsonObject> found = State.all(video ? "library_videos" : "library_homeworks", x -> State.is(x, "grade_id", c.str("grade_id"))
                && State.is(x, "subject_id", c.str("subject_id")) && State.is(x, "volume_id", c.str("volume_id"))
                && x.get("title").getAsString().contains(c.str("title"))
                && (knowledge.isEmpty() || knowledge.contains("-1") || under(x, knowledge))
                && (tags.isEmpty() || tags.contains(x.get("video_tag_id").getAsString())));
        remember(c, t, kind, knowledge);
        int count = Math.max(1, c.str("count").isEmpty() ? 15 : Integer.parseInt(c.str("count")));
        int from = Math.max(0, (c.str("page").isEmpty() ? 0 : Integer.parseInt(c.str("page")) - 1) * count);
        JsonArray list = new JsonArray();
        for (JsonObject x : found.subList(Math.min(from, found.size()), Math.min(from + count, found.size()))) {
            list.add(video ? videoRow(c, x) : homeworkRow(x));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", found.size());
        return Call.ok(data);
    }

    /** {id: [ids]} -> {list: the details, in the order asked}. */
    private JsonElement details(Call c) {
        c.teacher();
        JsonArray list = new JsonArray();
        for (JsonElement id : c.body.has("id") && c.body.get("id").isJsonArray() ? c.body.getAsJsonArray("id") : new JsonArray()) {
            list.add(detail(c, found(id.getAsString())));
        }
        if (list.size() == 0) {
            throw Call.fail("请选择作业");
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Call.ok(data);
    }

    private static JsonObject found(String id) {
        JsonObject hw = State.first("library_homeworks", x -> State.is(x, "id", id));
        if (hw == null) {
            throw Call.fail("作业不存在");
        }
        return hw;
    }

    /** A DetailQuestionListBean: the homework with its question and answer pictures. */
    private static JsonObject detail(Call c, JsonObject hw) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "grade_id", "volume_id", "subject_id", "title", "advise_time", "total_score", "create_time"}) {
            d.add(key, hw.get(key));
        }
        d.add("questionList", pictures(c, hw.getAsJsonArray("questions")));
        d.add("answerList", pictures(c, hw.getAsJsonArray("answers")));
        return d;
    }

    private static JsonArray pictures(Call c, JsonArray paths) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < paths.size(); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("resource_url", c.base + paths.get(i).getAsString());
            p.addProperty("sort", String.valueOf(i + 1));
            list.add(p);
        }
        return list;
    }

    /** A HomeworkLibraryBean row. */
    private static JsonObject homeworkRow(JsonObject x) {
        JsonObject o = new JsonObject();
        o.add("id", x.get("id"));
        o.add("title", x.get("title"));
        o.addProperty("isAnswer", x.getAsJsonArray("answers").size() > 0);
        JsonArray names = new JsonArray();
        x.getAsJsonArray("knowledge").forEach(k -> names.add(knowledge(k.getAsString()).get("knowledge_name")));
        o.add("knowledgeName", names);
        o.addProperty("questionCount", String.valueOf(x.getAsJsonArray("questions").size()));
        o.add("adviseTime", x.get("advise_time"));
        o.add("gradeName", name("grades", x.get("grade_id")));
        o.add("subjectName", State.first("subjects", s -> State.is(s, "subject_id", x.get("subject_id").getAsString())).get("subject_name"));
        o.add("volumeName", name("volumes", x.get("volume_id")));
        o.add("createTime", x.get("create_time"));
        return o;
    }

    /** A HomeworkVideoLibraryBean row. */
    private static JsonObject videoRow(Call c, JsonObject x) {
        JsonObject o = new JsonObject();
        o.add("id", x.get("id"));
        o.add("title", x.get("title"));
        o.add("video_time", x.get("video_time"));
        o.addProperty("video_url", c.base + x.get("path").getAsString());
        o.add("gradeInfo", item("gradeId", x.get("grade_id"), "gradeName", name("grades", x.get("grade_id"))));
        o.add("subjectInfo", item("subjectName", State.first("subjects", s -> State.is(s, "subject_id", x.get("subject_id").getAsString())).get("subject_name")));
        o.add("volumeInfo", item("volumeName", name("volumes", x.get("volume_id"))));
        o.add("videoTagInfo", item("videoTagId", x.get("video_tag_id"), "videoTagName", name("video_tags", x.get("video_tag_id"))));
        JsonArray knowledge = new JsonArray();
        x.getAsJsonArray("knowledge").forEach(k -> knowledge.add(item("knowledgeId", k, "knowledgeName", knowledge(k.getAsString()).get("knowledge_name"))));
        o.add("knowledgeInfo", knowledge);
        return o;
    }

    /** The list call's filter becomes the teacher's cache for that picker. */
    private static void remember(Call c, JsonObject t, String kind, Set<String> knowledge) {
        JsonObject old = cache(t, kind);
        if (old != null) {
            State.table("library_cache").remove(old);
        }
        JsonObject cache = item("userid", t.get("userid"), "kind", new JsonPrimitive(kind));
        for (String key : new String[]{"grade_id", "subject_id", "volume_id"}) {
            cache.addProperty(key, c.str(key));
        }
        JsonArray points = new JsonArray();
        for (String id : knowledge) {
            JsonObject k = knowledge(id);
            if (k != null) {
                points.add(item("id", k.get("id"), "knowledge_name", k.get("knowledge_name")));
            }
        }
        cache.add("knowledge", points);
        cache.add("video_tag_id", c.body.has("video_tag_id") ? c.body.get("video_tag_id") : new JsonArray());
        State.table("library_cache").add(cache);
    }

    private static JsonObject cache(JsonObject t, String kind) {
        return State.first("library_cache", x -> State.is(x, "userid", t.get("userid").getAsString()) && State.is(x, "kind", kind));
    }

    /** True when one of the item's knowledge points is one of the chosen or lies under one. */
    private static boolean under(JsonObject x, Set<String> chosen) {
        for (JsonElement id : x.getAsJsonArray("knowledge")) {
            for (JsonObject k = knowledge(id.getAsString()); k != null; k = knowledge(k.get("level_up_id").getAsString())) {
                if (chosen.contains(k.get("id").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject knowledge(String id) {
        return State.first("knowledge", k -> State.is(k, "id", id));
    }

    private static JsonElement name(String group, JsonElement id) {
        for (JsonElement e : State.db.getAsJsonObject("library_filters").getAsJsonArray(group)) {
            if (State.is(e.getAsJsonObject(), "id", id.getAsString())) {
                return e.getAsJsonObject().get("item_name");
            }
        }
        return null;
    }

    private static Set<String> strings(Call c, String key) {
        Set<String> out = new LinkedHashSet<>();
        if (c.body.has(key) && c.body.get(key).isJsonArray()) {
            c.body.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    private static JsonObject row(String type, JsonElement list) {
        JsonObject o = new JsonObject();
        o.addProperty("filter_type", type);
        o.add("list", list);
        return o;
    }

    /** An object of key-value pairs. */
    private static JsonObject item(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], (JsonElement) pairs[i + 1]);
        }
        return o;
    }
}
