package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Coach endpoints (net/sytavex/coach): the teacher's classes by campus, the subjects taught in
 * them, homework assigned to classes or students and the tasks it makes (one per class), listed for
 * the teacher and, by correction state, for the campus admin. Seed tables: "subjects" (subject_id,
 * subject_name), "classes" (class_id, class_name, grade_name, org_id, status 1 on / 2 ended),
 * "teaching" (userid, class_id, subject_id), "students" (student_id, student_name, class_id, sex).
 * Made by calls: "homework" (id, userid, org_id, title, subject_id, target, start_time, end_time,
 * description, sub_config, classes, students) and "homework_tasks" (id, hid, class_id, students:
 * the targeted students of that class, empty for the whole class) with "submissions" (tid,
 * student_id, corrected) once students hand in.
 */
final class CoachHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/teacher/class_info", this::classInfo);
        routes.put("/app/teacher/subject_list", this::subjectList);
        routes.put("/app/teacher/homework/create", this::createHomework);
        routes.put("/app/teacher/homework_task/lists", this::taskLists);
        routes.put("/app/teacher/homework/lists", this::homeworkLists);
        routes.put("/school/teacher/getsubjectbyclass", this::subjectsByClass);
        routes.put("/school/correct/correctlist", this::correctList);
    }

    /** {history 0|1} -> [{campus_name, list: [{class_id, class_name, status}]}]: ended classes only with history 1. */
    private JsonElement classInfo(Call c) {
        JsonObject t = c.teacher();
        boolean history = "1".equals(c.str("history"));
        JsonArray list = new JsonArray();
        for (JsonObject cls : classesOf(t)) {
            if (!history && State.is(cls, "status", 2)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("class_id", cls.get("class_id"));
            item.add("class_name", cls.get("class_name"));
            item.add("status", cls.get("status"));
            list.add(item);
        }
        JsonObject campus = new JsonObject();
        campus.add("campus_name", State.first("schools", s -> State.is(s, "org_id", t.get("org_id").getAsString())).get("org_name"));
        campus.add("list", list);
        JsonArray data = new JsonArray();
        data.add(campus);
        return Call.ok(data);
    }

    /** {class_id: []} -> [{subject_id, subject_name}] the teacher teaches in those classes (all of its classes when empty). */
    private JsonElement subjectList(Call c) {
        JsonObject t = c.teacher();
        List<String> classIds = strings(c.body.get("class_id"));
        JsonArray data = new JsonArray();
        for (JsonObject subject : State.all("subjects", s -> true)) {
            boolean taught = !State.all("teaching", x -> State.is(x, "userid", t.get("userid").getAsString())
                    && State.is(x, "subject_id", subject.get("subject_id").getAsString())
                    && (classIds.isEmpty() || classIds.contains(x.get("class_id").getAsString()))).isEmpty();
            if (taught) {
                data.add(subject);
            }
        }
        return Call.ok(data);
    }

    /**
     * {subject_id, target 1 classes | 2 students, classes | students: [{class_id, campus_id, student_id?}],
     * title, description, start_time, end_time, sub_config} -> the homework's id; one task per class.
     */
    private JsonElement createHomework(Call c) {
        JsonObject t = c.teacher();
        boolean students = "2".equals(c.str("target"));
        JsonArray targets = c.body.has(students ? "students" : "classes") ? c.body.getAsJsonArray(students ? "students" : "classes") : new JsonArray();
        if (c.str("title").isEmpty()) {
            throw Call.fail("请输入作业标题");
        }
        if (targets.size() == 0) {
            throw Call.fail("请选择答题班级/学生");
        }
        if (State.first("subjects", s -> State.is(s, "subject_id", c.str("subject_id"))) == null) {
            throw Call.fail("请选择科目");
        }
        JsonObject hw = new JsonObject();
        hw.addProperty("id", State.nextId("homework", "id"));
        hw.add("userid", t.get("userid"));
        hw.add("org_id", t.get("org_id"));
        for (String key : new String[]{"title", "subject_id", "target", "description", "start_time", "end_time"}) {
            hw.addProperty(key, c.str(key));
        }
        hw.add("sub_config", c.body.has("sub_config") ? c.body.get("sub_config") : new JsonArray());
        State.table("homework").add(hw);
        for (JsonElement e : targets) {
            String classId = e.getAsJsonObject().get("class_id").getAsString();
            JsonObject task = State.first("homework_tasks", x -> State.is(x, "hid", hw.get("id").getAsString()) && State.is(x, "class_id", classId));
            if (task == null) {
                task = new JsonObject();
                task.addProperty("id", State.nextId("homework_tasks", "id"));
                task.add("hid", hw.get("id"));
                task.addProperty("class_id", Integer.parseInt(classId));
                task.add("students", new JsonArray());
                State.table("homework_tasks").add(task);
            }
            if (students) {
                task.getAsJsonArray("students").add(e.getAsJsonObject().get("student_id"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("id", hw.get("id"));
        return Call.ok(data);
    }

    /** {start_time, end_time, publish 1 all | 2 published only, subject_id: [], class_id: [], page} -> {list, total} of the teacher's tasks. */
    private JsonElement taskLists(Call c) {
        JsonObject t = c.teacher();
        List<String> subjects = strings(c.body.get("subject_id"));
        List<String> classIds = strings(c.body.get("class_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : State.all("homework_tasks", x -> true)) {
            JsonObject hw = homework(task);
            if (!State.is(hw, "userid", t.get("userid").getAsString()) || !inRange(hw, c.str("start_time"), c.str("end_time"))
                    || !subjects.isEmpty() && !subjects.contains(hw.get("subject_id").getAsString())
                    || !classIds.isEmpty() && !classIds.contains(task.get("class_id").getAsString())
                    || "2".equals(c.str("publish")) && !published(hw)) {
                continue;
            }
            JsonObject cls = klass(task.get("class_id").getAsString());
            JsonObject row = new JsonObject();
            row.add("id", task.get("id"));
            row.add("hid", hw.get("id"));
            row.add("title", hw.get("title"));
            row.add("class_id", task.get("class_id"));
            row.add("class_name", cls.get("class_name"));
            row.add("students_name", studentNames(task.getAsJsonArray("students")));
            row.add("start_time", hw.get("start_time"));
            row.add("end_time", hw.get("end_time"));
            row.addProperty("is_publish", published(hw) ? "1" : "2");
            row.addProperty("redo", "0");
            row.addProperty("uncorrected", State.first("submissions", s -> State.is(s, "tid", task.get("id").getAsString())
                    && !State.is(s, "corrected", true)) == null ? "0" : "1");
            row.add("subject_name", subject(hw).get("subject_name"));
            rows.add(row);
        }
        return pageObj(rows, c);
    }

    /** {start_time, end_time, subject_id: [], class_id: [], page} -> {list, total} of the teacher's homework. */
    private JsonElement homeworkLists(Call c) {
        JsonObject t = c.teacher();
        List<String> subjects = strings(c.body.get("subject_id"));
        List<String> classIds = strings(c.body.get("class_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject hw : State.all("homework", h -> State.is(h, "userid", t.get("userid").getAsString()))) {
            List<JsonObject> tasks = State.all("homework_tasks", x -> State.is(x, "hid", hw.get("id").getAsString()));
            boolean inClasses = classIds.isEmpty() || tasks.stream().anyMatch(x -> classIds.contains(x.get("class_id").getAsString()));
            if (!inClasses || !inRange(hw, c.str("start_time"), c.str("end_time"))
                    || !subjects.isEmpty() && !subjects.contains(hw.get("subject_id").getAsString())) {
                continue;
            }
            JsonArray classNames = new JsonArray();
            JsonArray studentNames = new JsonArray();
            for (JsonObject task : tasks) {
                if (task.getAsJsonArray("students").size() == 0) {
                    classNames.add(klass(task.get("class_id").getAsString()).get("class_name"));
                }
                studentNames.addAll(studentNames(task.getAsJsonArray("students")));
            }
            JsonObject row = new JsonObject();
            row.add("id", hw.get("id"));
            row.add("title", hw.get("title"));
            row.add("class_name", classNames);
            row.add("students_name", studentNames);
            row.add("start_time", hw.get("start_time"));
            row.add("end_time", hw.get("end_time"));
            row.addProperty("is_publish", published(hw) ? "1" : "2");
            row.add("subject_name", subject(hw).get("subject_name"));
            rows.add(row);
        }
        return pageObj(rows, c);
    }

    /** {clsid: []} -> the names of the subjects taught in those classes of the campus (all its classes when empty). */
    private JsonElement subjectsByClass(Call c) {
        JsonObject t = c.teacher();
        List<String> classIds = strings(c.body.get("clsid"));
        JsonArray names = new JsonArray();
        for (JsonObject subject : State.all("subjects", s -> true)) {
            boolean taught = !State.all("teaching", x -> State.is(x, "subject_id", subject.get("subject_id").getAsString())
                    && State.is(klass(x.get("class_id").getAsString()), "org_id", t.get("org_id").getAsString())
                    && (classIds.isEmpty() || classIds.contains(x.get("class_id").getAsString()))).isEmpty();
            if (taught) {
                names.add(subject.get("subject_name"));
            }
        }
        return Call.ok(names);
    }

    /**
     * {clsid: [], filters: {starttime, endtime, subject: [names], correctstatus}, page} -> the campus's
     * tasks with their counts; correctstatus 10 none corrected yet, 20 some, 30 every hand-in corrected.
     */
    private JsonElement correctList(Call c) {
        JsonObject t = c.teacher();
        JsonObject filters = c.body.has("filters") ? c.body.getAsJsonObject("filters") : new JsonObject();
        List<String> classIds = strings(c.body.get("clsid"));
        List<String> subjects = strings(filters.get("subject"));
        String status = filters.has("correctstatus") ? filters.get("correctstatus").getAsString() : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject task : State.all("homework_tasks", x -> true)) {
            JsonObject hw = homework(task);
            JsonObject cls = klass(task.get("class_id").getAsString());
            String subjectName = subject(hw).get("subject_name").getAsString();
            int count = task.getAsJsonArray("students").size() > 0 ? task.getAsJsonArray("students").size()
                    : State.all("students", s -> State.is(s, "class_id", cls.get("class_id").getAsString())).size();
            int sub = State.all("submissions", s -> State.is(s, "tid", task.get("id").getAsString())).size();
            int corrected = State.all("submissions", s -> State.is(s, "tid", task.get("id").getAsString()) && State.is(s, "corrected", true)).size();
            String state = corrected == 0 ? "10" : corrected < sub || sub < count ? "20" : "30";
            if (!State.is(hw, "org_id", t.get("org_id").getAsString())
                    || !classIds.isEmpty() && !classIds.contains(task.get("class_id").getAsString())
                    || !subjects.isEmpty() && !subjects.contains(subjectName)
                    || !inRange(hw, str(filters, "starttime"), str(filters, "endtime")) || !status.isEmpty() && !status.equals(state)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("htid", hw.get("id").getAsString());
            row.addProperty("clsid", task.get("class_id").getAsString());
            row.addProperty("subject", subjectName);
            row.add("addtime", hw.get("start_time"));
            row.addProperty("correctstatus", state);
            row.add("title", hw.get("title"));
            row.add("classname", cls.get("class_name"));
            row.add("grade", cls.get("grade_name"));
            row.addProperty("correctCount", String.valueOf(corrected));
            row.addProperty("count", String.valueOf(count));
            row.addProperty("subCount", String.valueOf(sub));
            row.addProperty("classCount", String.valueOf(State.all("students", s -> State.is(s, "class_id", cls.get("class_id").getAsString())).size()));
            rows.add(row);
        }
        int page = Math.max(1, parse(c.str("page")));
        JsonObject reply = Call.ok(rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE)));
        reply.addProperty("total", rows.size());
        return reply;
    }

    private static List<JsonObject> classesOf(JsonObject teacher) {
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject x : State.all("teaching", x -> State.is(x, "userid", teacher.get("userid").getAsString()))) {
            JsonObject cls = klass(x.get("class_id").getAsString());
            if (!classes.contains(cls)) {
                classes.add(cls);
            }
        }
        return classes;
    }

    private static JsonObject klass(String classId) {
        return State.first("classes", x -> State.is(x, "class_id", classId));
    }

    private static JsonObject homework(JsonObject task) {
        return State.first("homework", h -> State.is(h, "id", task.get("hid").getAsString()));
    }

    private static JsonObject subject(JsonObject hw) {
        return State.first("subjects", s -> State.is(s, "subject_id", hw.get("subject_id").getAsString()));
    }

    private static JsonArray studentNames(JsonArray ids) {
        JsonArray names = new JsonArray();
        for (JsonElement id : ids) {
            names.add(State.first("students", s -> State.is(s, "student_id", id.getAsString())).get("student_name"));
        }
        return names;
    }

    /** Published once its start time ("yyyy-MM-dd HH:mm") has come. */
    private static boolean published(JsonObject hw) {
        return hw.get("start_time").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) <= 0;
    }

    /** The start day lies between the two days (yyyy-MM-dd); an empty bound leaves that side open. */
    private static boolean inRange(JsonObject hw, String from, String to) {
        String day = hw.get("start_time").getAsString();
        day = day.length() > 10 ? day.substring(0, 10) : day;
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** {list, total} of the page asked for (from 1). */
    private static JsonElement pageObj(List<JsonObject> rows, Call c) {
        int page = Math.max(1, parse(c.str("page")));
        JsonArray list = new JsonArray();
        rows.subList(Math.min(rows.size(), (page - 1) * PAGE_SIZE), Math.min(rows.size(), page * PAGE_SIZE)).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", rows.size());
        return Call.ok(data);
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
