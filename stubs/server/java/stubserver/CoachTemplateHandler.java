package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Coach endpoints: older template flows (templates, submissions, collections). A template (htid) is
 * CoachHandler's "homework" (id), shown in a class (clsid) through its "homework_tasks"; its questions
 * (qtid) are the "questions" of its photo modules, numbered through the homework. Made by calls:
 * "collects" (qtid, userid, createtime): the questions a teacher collected.
 */
final class CoachTemplateHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        StubServer.Endpoint deleteHomework = routes.get("/app/teacher/homework/delete_template");
        routes.put("/school/teacher/getteacherclasssubjeclist", this::classSubjects);
        routes.put("/school/homeworktemplate/list", this::templates);
        routes.put("/school/homeworktemplate/homeworktitlelist", this::titles);
        routes.put("/school/homeworktemplate/info", this::info);
        routes.put("/school/task/gethomeworktemplate", this::classTemplate);
        routes.put("/school/homeworktemplate/collect", this::collect);
        routes.put("/school/homeworktemplate/collectlist", this::collectList);
        routes.put("/school/homeworktemplate/removehomeworktemplate", c -> {
            // the homework goes as the assign screens delete it, then the collects of its questions
            c.body.addProperty("id", c.str("htid"));
            JsonElement reply = deleteHomework.handle(c);
            State.all("collects", x -> question(x.get("qtid").getAsString()) == null).forEach(State.table("collects")::remove);
            return reply;
        });
    }

    /** {clsid} -> the names of the subjects the teacher teaches in the class. */
    private JsonElement classSubjects(Call c) {
        JsonObject t = c.teacher();
        JsonArray names = new JsonArray();
        for (JsonObject s : State.all("subjects", s -> State.first("teaching", x -> State.is(x, "userid", t.get("userid").getAsString())
                && State.is(x, "class_id", c.str("clsid")) && State.is(x, "subject_id", s.get("subject_id").getAsString())) != null)) {
            names.add(s.get("subject_name"));
        }
        return Call.ok(names);
    }

    /** {clsid, filters: {starttime, endtime, subject}, page} -> [{htid, title, subject, addtime}] of the teacher's homework in the class. */
    private JsonElement templates(Call c) {
        JsonObject filters = c.body.has("filters") ? c.body.getAsJsonObject("filters") : new JsonObject();
        String from = str(filters, "starttime");
        String to = str(filters, "endtime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject hw : homeworkIn(c, str(filters, "subject"))) {
            String day = str(hw, "start_time").length() > 10 ? str(hw, "start_time").substring(0, 10) : str(hw, "start_time");
            if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("htid", str(hw, "id"));
            row.add("title", hw.get("title"));
            row.addProperty("subject", subjectName(hw));
            row.add("addtime", hw.get("start_time"));
            rows.add(row);
        }
        return c.page(rows, PAGE_SIZE);
    }

    /** {clsid, subject} -> [{htid, title}] of the teacher's homework in the class. */
    private JsonElement titles(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject hw : homeworkIn(c, c.str("subject"))) {
            JsonObject row = new JsonObject();
            row.addProperty("htid", str(hw, "id"));
            row.add("title", hw.get("title"));
            data.add(row);
        }
        return Call.ok(data);
    }

    /**
     * {htid} -> {title, publishtime, score: full marks, time: suggested seconds, description, ispublish 10 published | 20 not yet,
     * classinfo: [{class_id, classname, campus_id}], lists: its questions with their audio and video explanation counts}.
     */
    private JsonElement info(Call c) {
        JsonObject t = c.teacher();
        JsonObject hw = homework(c.str("htid"));
        double score = 0;
        long time = 0;
        for (JsonObject m : photoModules(hw)) {
            score += number(str(m, "score"));
            time += (long) number(str(m, "time"));
        }
        JsonArray classes = new JsonArray();
        for (JsonObject task : State.all("homework_tasks", x -> State.is(x, "hid", str(hw, "id")))) {
            JsonObject cls = State.first("classes", x -> State.is(x, "class_id", str(task, "class_id")));
            JsonObject item = new JsonObject();
            item.addProperty("class_id", str(cls, "class_id"));
            item.add("classname", cls.get("class_name"));
            item.addProperty("campus_id", str(cls, "org_id"));
            classes.add(item);
        }
        JsonArray lists = questions(hw, t);
        for (JsonElement e : lists) {
            JsonObject q = e.getAsJsonObject();
            q.addProperty("audioCount", String.valueOf(explains(q, 2)));
            q.addProperty("videoCount", String.valueOf(explains(q, 1)));
        }
        JsonObject data = new JsonObject();
        data.add("title", hw.get("title"));
        data.add("publishtime", hw.get("start_time"));
        data.addProperty("score", score == Math.rint(score) ? String.valueOf((long) score) : String.valueOf(score));
        data.addProperty("time", String.valueOf(time));
        data.add("description", hw.get("description"));
        data.addProperty("ispublish", str(hw, "start_time").compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) <= 0 ? "10" : "20");
        data.add("classinfo", classes);
        data.add("lists", lists);
        return Call.ok(data);
    }

    /** {clsid, htid, subject} -> the homework as given to the class: {htid, userid, clsid, subject, title, addtime, questions}. */
    private JsonElement classTemplate(Call c) {
        JsonObject t = c.teacher();
        JsonObject hw = homework(c.str("htid"));
        if (State.first("homework_tasks", x -> State.is(x, "hid", str(hw, "id")) && State.is(x, "class_id", c.str("clsid"))) == null) {
            throw Call.fail("该班级没有此作业");
        }
        JsonObject data = new JsonObject();
        data.addProperty("htid", str(hw, "id"));
        data.addProperty("userid", str(hw, "userid"));
        data.addProperty("clsid", c.str("clsid"));
        data.addProperty("subject", subjectName(hw));
        data.add("title", hw.get("title"));
        data.add("addtime", hw.get("start_time"));
        data.add("questions", questions(hw, t));
        return Call.ok(data);
    }

    /** {qtid, status 20 collect | 10 drop}: the teacher's collection of one question. */
    private JsonElement collect(Call c) {
        JsonObject t = c.teacher();
        if (question(c.str("qtid")) == null) {
            throw Call.fail("题目不存在");
        }
        JsonObject had = collected(c.str("qtid"), t);
        if ("20".equals(c.str("status"))) {
            if (had == null) {
                JsonObject x = new JsonObject();
                x.addProperty("qtid", c.str("qtid"));
                x.add("userid", t.get("userid"));
                x.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                State.table("collects").add(x);
            }
            return Call.reply(Call.OK, "收藏成功", null);
        }
        State.table("collects").remove(had);
        return Call.reply(Call.OK, "取消收藏成功", null);
    }

    /** {clsid: [], filters: {subject}, page} -> the teacher's collected questions, latest first: [{qtid, classname, subject, createtime, url}]. */
    private JsonElement collectList(Call c) {
        JsonObject t = c.teacher();
        List<String> classIds = new ArrayList<>();
        if (c.body.has("clsid") && c.body.get("clsid").isJsonArray()) {
            c.body.getAsJsonArray("clsid").forEach(x -> classIds.add(x.getAsString()));
        }
        String subject = c.body.has("filters") ? str(c.body.getAsJsonObject("filters"), "subject") : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : State.all("collects", x -> State.is(x, "userid", t.get("userid").getAsString()))) {
            JsonObject q = question(str(x, "qtid"));
            JsonObject hw = State.first("homework", h -> State.is(h, "id", str(q, "hid")));
            List<String> names = new ArrayList<>();
            for (JsonObject task : State.all("homework_tasks", k -> State.is(k, "hid", str(hw, "id"))
                    && (classIds.isEmpty() || classIds.contains(str(k, "class_id"))))) {
                names.add(str(State.first("classes", k -> State.is(k, "class_id", str(task, "class_id"))), "class_name"));
            }
            if (names.isEmpty() || !subject.isEmpty() && !subject.equals(subjectName(hw))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("qtid", x.get("qtid"));
            row.addProperty("classname", String.join("、", names));
            row.addProperty("subject", subjectName(hw));
            row.add("createtime", x.get("createtime"));
            row.add("url", q.get("resource"));
            rows.add(row);
        }
        Collections.reverse(rows);
        return c.page(rows, PAGE_SIZE);
    }

    /** The teacher's homework with a task in the call's clsid, of the subject named (any when empty). */
    private static List<JsonObject> homeworkIn(Call c, String subject) {
        JsonObject t = c.teacher();
        return State.all("homework", h -> State.is(h, "userid", t.get("userid").getAsString())
                && State.first("homework_tasks", x -> State.is(x, "hid", str(h, "id")) && State.is(x, "class_id", c.str("clsid"))) != null
                && (subject.isEmpty() || subject.equals(subjectName(h))));
    }

    /** The questions of the homework's photo modules: [{qtid, questionnum 1.., questionurl, iscollect 20 by the teacher | 10}]. */
    private static JsonArray questions(JsonObject hw, JsonObject teacher) {
        JsonArray out = new JsonArray();
        for (JsonObject m : photoModules(hw)) {
            for (JsonObject q : State.all("questions", q -> State.is(q, "mid", str(m, "id")))) {
                JsonObject item = new JsonObject();
                item.addProperty("qtid", str(q, "id"));
                item.addProperty("questionnum", String.valueOf(out.size() + 1));
                item.add("questionurl", q.get("resource"));
                item.addProperty("iscollect", collected(str(q, "id"), teacher) != null ? "20" : "10");
                out.add(item);
            }
        }
        return out;
    }

    /** The explanations recorded on the question (not while correcting) of one resource_type: 2 audio, 1 video. */
    private static int explains(JsonObject question, int type) {
        return State.all("explains", e -> State.is(e, "qid", str(question, "qtid")) && !State.is(e, "source", 2)
                && State.is(e, "resource_type", type)).size();
    }

    private static List<JsonObject> photoModules(JsonObject hw) {
        return State.all("modules", m -> State.is(m, "hid", str(hw, "id")) && State.is(m, "resource_type", 1));
    }

    private static JsonObject homework(String htid) {
        JsonObject hw = State.first("homework", h -> State.is(h, "id", htid));
        if (hw == null) {
            throw Call.fail("作业模板不存在");
        }
        return hw;
    }

    private static JsonObject question(String qtid) {
        return State.first("questions", q -> State.is(q, "id", qtid));
    }

    private static JsonObject collected(String qtid, JsonObject teacher) {
        return State.first("collects", x -> State.is(x, "qtid", qtid) && State.is(x, "userid", teacher.get("userid").getAsString()));
    }

    private static String subjectName(JsonObject hw) {
        return str(State.first("subjects", s -> State.is(s, "subject_id", str(hw, "subject_id"))), "subject_name");
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
