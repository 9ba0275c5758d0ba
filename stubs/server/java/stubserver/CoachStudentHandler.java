package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Coach endpoints: camera templates and students' photo submissions, on CoachHandler's data. A
 * template photographed for a class is a homework of one photo module (full marks 100, no
 * suggested time) made as /app/teacher/homework/create makes it; its htid is the homework id. The
 * photos handed in for a student go on the homework's first photo module as
 * /app/teacher/homework_task/upload_homework puts them, so they are one submission to correct
 * (CoachHandler's /school/correct/*). Uploads are signed as /common/upload/signature signs them.
 */
final class CoachStudentHandler implements StubServer.Module {

    private Map<String, StubServer.Endpoint> routes;

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        this.routes = routes;
        routes.put("/school/homeworktemplate/upload", c -> as("/common/upload/signature", c));
        routes.put("/school/task/upload", c -> as("/common/upload/signature", c));
        routes.put("/school/homeworktemplate/submit", this::submitTemplate);
        routes.put("/school/task/studenttaskgroup", this::studentTaskGroup);
        routes.put("/school/task/tasksubmit", this::taskSubmit);
        routes.put("/school/task/getstudenthomework", this::studentHomework);
    }

    /** The reply of another endpoint of the stand-in to the call, with the parameters it holds now. */
    private JsonObject as(String path, Call c) throws Exception {
        return routes.get(path).handle(c).getAsJsonObject();
    }

    /** {clsid, subject (name), title, content: [{num, url}]} -> {htid}: the pages in num order are its questions. */
    private JsonElement submitTemplate(Call c) throws Exception {
        JsonObject subject = State.first("subjects", s -> State.is(s, "subject_name", c.str("subject")));
        JsonObject cls = State.first("classes", x -> State.is(x, "class_id", c.str("clsid")));
        if (cls == null) {
            throw Call.fail("班级不存在");
        }
        JsonObject module = new JsonObject();
        module.addProperty("score", "100");
        module.addProperty("time", "0");
        module.addProperty("source", 1);
        module.addProperty("source_id", 0);
        module.addProperty("resource_type", 1);
        module.add("content", urls(c.body.get("content")));
        JsonObject target = new JsonObject();
        target.add("class_id", cls.get("class_id"));
        target.add("campus_id", cls.get("org_id"));
        c.body.add("classes", new JsonArray());
        c.body.getAsJsonArray("classes").add(target);
        c.body.add("sub_config", new JsonArray());
        c.body.getAsJsonArray("sub_config").add(module);
        c.body.addProperty("subject_id", subject == null ? "" : subject.get("subject_id").getAsString());
        c.body.addProperty("target", "1");
        c.body.addProperty("description", "");
        c.body.addProperty("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        c.body.addProperty("end_time", "");
        JsonObject made = as("/app/teacher/homework/create", c);
        JsonObject data = new JsonObject();
        data.addProperty("htid", made.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString());
        return Call.ok(data);
    }

    /**
     * {clsid, htid} -> {taid (the task), title, classname, subject, classScoreRatio, list: per group {groupid, groupname,
     * studentsCount, groupScoreRatio, noSubStudents, subStudents (to correct), collectStudents (corrected: correctstatus
     * 20; sent back: 30)}}: the groups of /school/correct/correctgroup; a ratio is the average score in % of full marks.
     */
    private JsonElement studentTaskGroup(Call c) throws Exception {
        JsonObject groups = as("/school/correct/correctgroup", c).getAsJsonObject("data");
        JsonObject task = State.first("homework_tasks", x -> State.is(x, "hid", c.str("htid")) && State.is(x, "class_id", c.str("clsid")));
        JsonObject hw = State.first("homework", h -> State.is(h, "id", c.str("htid")));
        double full = 0;
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", c.str("htid")) && State.is(m, "resource_type", 1))) {
            full += m.get("score").getAsString().matches("[0-9.]+") ? m.get("score").getAsDouble() : 0;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : groups.getAsJsonArray("list")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = new JsonObject();
            JsonArray noSub = new JsonArray();
            JsonArray collect = g.getAsJsonArray("correctStudents");
            for (JsonElement s : g.getAsJsonArray("noSubStudents")) {
                JsonObject student = s.getAsJsonObject();
                if (State.first("works", w -> State.is(w, "tid", task.get("id").getAsString()) && State.is(w, "status", 3)
                        && State.is(w, "student_id", student.get("userid").getAsString())) != null) {
                    student.addProperty("correctstatus", "30");
                    collect.add(student);
                } else {
                    noSub.add(student);
                }
            }
            group.add("groupid", g.get("groupid"));
            group.add("groupname", g.get("groupname"));
            group.add("studentsCount", g.get("studentsCount"));
            group.addProperty("groupScoreRatio", ratio(g, full));
            group.add("noSubStudents", noSub);
            group.add("subStudents", g.get("noCorrectStudents"));
            group.add("collectStudents", collect);
            list.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("taid", task.get("id").getAsString());
        data.add("title", hw.get("title"));
        data.add("classname", State.first("classes", x -> State.is(x, "class_id", c.str("clsid"))).get("class_name"));
        data.add("subject", State.first("subjects", s -> State.is(s, "subject_id", hw.get("subject_id").getAsString())).get("subject_name"));
        data.addProperty("classScoreRatio", ratio(groups, full));
        data.add("list", list);
        return Call.ok(data);
    }

    /** {groupid, htid, time (s), userid, sex, username, answer: [{num, url}]}: hands the student's pages in, in num order. */
    private JsonElement taskSubmit(Call c) throws Exception {
        c.teacher();
        JsonObject module = State.first("modules", m -> State.is(m, "hid", c.str("htid")) && State.is(m, "resource_type", 1));
        if (module == null) {
            throw Call.fail("作业不存在");
        }
        c.body.add("id", module.get("id"));
        c.body.addProperty("student_id", c.str("userid"));
        c.body.add("content", urls(c.body.get("answer")));
        as("/app/teacher/homework_task/upload_homework", c);
        return Call.ok(null);
    }

    /** {htid, userid} -> [{answernum, answerurl}]: the pictures the student handed in. */
    private JsonElement studentHomework(Call c) throws Exception {
        JsonArray data = new JsonArray();
        for (JsonElement a : as("/school/correct/getstudenthomeworkinfo", c).getAsJsonObject("data").getAsJsonArray("answer")) {
            JsonObject item = new JsonObject();
            item.addProperty("answernum", String.valueOf(data.size() + 1));
            item.add("answerurl", a.getAsJsonObject().get("url"));
            data.add(item);
        }
        return Call.ok(data);
    }

    /** The urls of [{num, url}] in num order. */
    private static JsonArray urls(JsonElement pages) {
        List<JsonObject> sorted = new ArrayList<>();
        if (pages != null && pages.isJsonArray()) {
            pages.getAsJsonArray().forEach(p -> sorted.add(p.getAsJsonObject()));
        }
        sorted.sort(Comparator.comparingInt(p -> p.get("num").getAsInt()));
        JsonArray urls = new JsonArray();
        sorted.forEach(p -> urls.add(p.get("url")));
        return urls;
    }

    /** The average score of {avgScore} in % of full marks, rounded. */
    private static String ratio(JsonObject counts, double full) {
        return full == 0 ? "0" : String.valueOf(Math.round(counts.get("avgScore").getAsDouble() * 100 / full));
    }
}
