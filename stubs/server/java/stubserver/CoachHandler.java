package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Coach endpoints (net/sytavex/coach): the teacher's classes by campus, the subjects taught in
 * them, homework assigned to classes or students and the tasks it makes (one per class), listed for
 * the teacher and, by correction state, for the campus admin; each student's work on a task, its
 * correction or sending back, answers and explanations. Seed tables: "subjects" (subject_id,
 * subject_name), "classes" (class_id, class_name, grade_name, org_id, status 1 on / 2 ended),
 * "teaching" (userid, class_id, subject_id), "students" (student_id, student_name, class_id, sex),
 * "class_groups" (groupid, groupname, class_id, students: ids).
 * Made by calls: "homework" (id, userid, org_id, title, subject_id, target, start_time, end_time,
 * description, sub_config, classes, students), its "modules" (a sub_config entry with id, hid,
 * number: score, time in s, source 1 photos | 2 library | 3 video, resource_type 1 pictures | 2
 * video, title, resource_time, content) and "questions" (id, mid, hid, sort, resource: a content
 * entry), "homework_tasks" (id, hid, class_id, students: the targeted students of that class,
 * empty for the whole class), "works" (id, tid, mid, student_id, status 1 handed in | 2 corrected |
 * 3 sent back, time, submit_time, score, wrong: question ids, reason) with their pictures
 * "work_images" (id, wid, resource, status 1 once corrected on the picture, audit_data), and
 * "submissions" (smid, tid, student_id, corrected, score, time, create_time) kept in step with the
 * photo works; answer pictures "answer_keys" (id, hid, number, resource). Explanations are media's
 * "explains".
 */
final class CoachHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/teacher/class_info", this::classInfo);
        routes.put("/app/teacher/subject_list", this::subjectList);
        routes.put("/app/teacher/homework/create", this::createHomework);
        routes.put("/app/teacher/lecture_info", this::lectureInfo);
        routes.put("/app/teacher/homework/edit", this::editHomework);
        routes.put("/app/library/knowledge_lists", this::knowledgeLists);
        routes.put("/app/teacher/homework/class_filter", c -> targetFilter(c, false));
        routes.put("/app/teacher/homework/students_filter", c -> targetFilter(c, true));
        routes.put("/app/teacher/homework_task/lists", this::taskLists);
        routes.put("/app/teacher/homework/lists", this::homeworkLists);
        routes.put("/school/teacher/getsubjectbyclass", this::subjectsByClass);
        routes.put("/school/correct/correctlist", this::correctList);
        routes.put("/app/teacher/homework_task/task_group", this::taskGroup);
        routes.put("/app/teacher/homework_task/group_detail", this::groupDetail);
        routes.put("/app/teacher/homework_task/homework_status", this::homeworkStatus);
        routes.put("/app/teacher/homework_task/homework_detail", this::homeworkDetail);
        routes.put("/app/teacher/homework_task/upload_homework", this::uploadHomework);
        routes.put("/app/teacher/homework_task/correct", this::correct);
        routes.put("/app/teacher/homework_task/redo", this::redo);
        routes.put("/app/teacher/homework/details", this::homeworkDetails);
        routes.put("/app/teacher/homework/delete_template", this::deleteTemplate);
        routes.put("/app/teacher/homework/answers", this::answers);
        routes.put("/app/teacher/homework/upload_answer", this::uploadAnswer);
        routes.put("/app/teacher/homework/delete_answer", this::deleteAnswer);
        routes.put("/app/teacher/homework/explains", this::explains);
        routes.put("/app/teacher/homework/delete_explain", this::deleteExplain);
        routes.put("/school/homeworktemplate/teacherinfo", this::teacherInfo);
        routes.put("/school/correct/correctgroup", this::correctGroup);
        routes.put("/school/correct/getstudenthomeworkinfo", this::studentHomeworkInfo);
        routes.put("/school/coachteacher/getstudentcollectindfo", this::studentCollectInfo);
        routes.put("/school/homeworktemplate/homeworkdescription", this::homeworkDescription);
        routes.put("/school/correct/submit", this::submitCorrect);
        routes.put("/school/correct/redo", this::redoSubmission);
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

    /** {} -> {total_subject: [{subject_id, subject_name}] the teacher teaches, class_info: [{class_id, class_name}] of its current classes}. */
    private JsonElement lectureInfo(Call c) {
        JsonObject data = new JsonObject();
        data.add("total_subject", subjectList(c).getAsJsonObject().get("data"));
        JsonArray classes = new JsonArray();
        for (JsonObject cls : classesOf(c.teacher())) {
            if (!State.is(cls, "status", 2)) {
                JsonObject item = new JsonObject();
                item.add("class_id", cls.get("class_id"));
                item.add("class_name", cls.get("class_name"));
                classes.add(item);
            }
        }
        data.add("class_info", classes);
        return Call.ok(data);
    }

    /**
     * {subject_id, target 1 classes | 2 students, classes | students: [{class_id, campus_id, student_id?}],
     * title, description, start_time, end_time, sub_config} -> [{id}] of the homework (the screen parses a list); one task per class.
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
        int number = 0;
        for (JsonElement e : hw.getAsJsonArray("sub_config")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            m.addProperty("id", State.nextId("modules", "id"));
            m.add("hid", hw.get("id"));
            m.addProperty("number", ++number);
            State.table("modules").add(m);
            int sort = 0;
            for (JsonElement url : m.has("content") ? m.getAsJsonArray("content") : new JsonArray()) {
                JsonObject q = new JsonObject();
                q.addProperty("id", State.nextId("questions", "id"));
                q.add("mid", m.get("id"));
                q.add("hid", hw.get("id"));
                q.addProperty("sort", ++sort);
                q.add("resource", url);
                State.table("questions").add(q);
            }
        }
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
        JsonObject item = new JsonObject();
        item.add("id", hw.get("id"));
        JsonArray data = new JsonArray();
        data.add(item);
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
        return c.page(rows, PAGE_SIZE);
    }

    /** {tid} -> {target, title, students_group: the targeted students, class_group: {classname, group: [{group_id, group_name}]}}. */
    private JsonElement taskGroup(Call c) {
        c.teacher();
        JsonObject task = found(State.first("homework_tasks", x -> State.is(x, "id", c.str("tid"))), "任务不存在");
        JsonObject hw = homework(task);
        JsonObject cls = klass(task.get("class_id").getAsString());
        JsonArray students = new JsonArray();
        for (JsonElement id : task.getAsJsonArray("students")) {
            students.add(picked(student(id.getAsString()), cls));
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : State.all("class_groups", g -> State.is(g, "class_id", cls.get("class_id").getAsString()))) {
            JsonObject item = new JsonObject();
            item.add("group_id", g.get("groupid"));
            item.add("group_name", g.get("groupname"));
            groups.add(item);
        }
        JsonObject classGroup = new JsonObject();
        classGroup.add("classname", cls.get("class_name"));
        classGroup.add("group", groups);
        JsonObject data = new JsonObject();
        data.add("target", hw.get("target"));
        data.add("title", hw.get("title"));
        data.add("students_group", students);
        data.add("class_group", classGroup);
        return Call.ok(data);
    }

    /**
     * {hid, tid, group_id (0: the targeted students), sort 1 student id | 2 hand-in time | 3 to correct first} ->
     * {ratio: {group, classes} score rates in %, content: [{username, sex, total_score, list: [{stuid, status, source, score, read}]}]}.
     */
    private JsonElement groupDetail(Call c) {
        c.teacher();
        JsonObject task = found(State.first("homework_tasks", x -> State.is(x, "id", c.str("tid"))), "任务不存在");
        List<JsonObject> all = studentsOf(task);
        List<JsonObject> students = new ArrayList<>(all);
        if (!"0".equals(c.str("group_id"))) {
            JsonObject g = found(State.first("class_groups", x -> State.is(x, "groupid", c.str("group_id"))), "小组不存在");
            List<String> ids = strings(g.get("students"));
            students.removeIf(s -> !ids.contains(s.get("student_id").getAsString()));
        }
        List<JsonObject> modules = State.all("modules", m -> State.is(m, "hid", task.get("hid").getAsString()));
        String sort = c.str("sort");
        students.sort((a, b) -> "2".equals(sort) ? handedIn(task, b).compareTo(handedIn(task, a))
                : "3".equals(sort) ? rank(task, a, modules) - rank(task, b, modules)
                : a.get("student_id").getAsInt() - b.get("student_id").getAsInt());
        JsonArray content = new JsonArray();
        for (JsonObject s : students) {
            JsonArray list = new JsonArray();
            for (JsonObject m : modules) {
                JsonObject w = work(task, m, s);
                JsonObject item = new JsonObject();
                item.add("stuid", s.get("student_id"));
                item.addProperty("status", w == null ? "0" : w.get("status").getAsString());
                item.addProperty("source", str(m, "source"));
                item.addProperty("score", w == null ? "" : str(w, "score"));
                item.addProperty("read", "0");
                list.add(item);
            }
            JsonObject row = new JsonObject();
            row.add("username", s.get("student_name"));
            row.add("sex", s.get("sex"));
            row.addProperty("total_score", number(score(task, List.of(s), false)));
            row.add("list", list);
            content.add(row);
        }
        JsonObject ratio = new JsonObject();
        ratio.addProperty("group", number(Math.round(score(task, students, true))));
        ratio.addProperty("classes", number(Math.round(score(task, all, true))));
        JsonObject data = new JsonObject();
        data.add("ratio", ratio);
        data.add("content", content);
        return Call.ok(data);
    }

    /** {student_id, tid} -> {class_name, student_name, list: [{id, status, source}]}: one entry per module. */
    private JsonElement homeworkStatus(Call c) {
        c.teacher();
        JsonObject task = found(State.first("homework_tasks", x -> State.is(x, "id", c.str("tid"))), "任务不存在");
        JsonObject s = found(student(c.str("student_id")), "学生不存在");
        JsonArray list = new JsonArray();
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", task.get("hid").getAsString()))) {
            JsonObject w = work(task, m, s);
            JsonObject item = new JsonObject();
            item.add("id", m.get("id"));
            item.addProperty("status", w == null ? "0" : w.get("status").getAsString());
            item.addProperty("source", str(m, "source"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("class_name", klass(s.get("class_id").getAsString()).get("class_name"));
        data.add("student_name", s.get("student_name"));
        data.add("list", list);
        return Call.ok(data);
    }

    /**
     * {id (module), student_id} -> the student's work on the module: status 0 none | 1 handed in | 2 corrected |
     * 3 sent back, its questions with the wrong ones, the answer pictures, times and score; a video module's
     * title, resource and the student's viewings.
     */
    private JsonElement homeworkDetail(Call c) {
        c.teacher();
        JsonObject m = found(State.first("modules", x -> State.is(x, "id", c.str("id"))), "作业不存在");
        JsonObject s = found(student(c.str("student_id")), "学生不存在");
        JsonObject task = found(taskOf(m, s), "学生不在此任务中");
        JsonObject w = work(task, m, s);
        List<String> wrong = w == null ? List.of() : strings(w.get("wrong"));
        JsonArray questions = new JsonArray();
        for (JsonObject q : State.all("questions", q -> State.is(q, "mid", m.get("id").getAsString()))) {
            JsonObject item = new JsonObject();
            item.add("sort", q.get("sort"));
            item.add("qid", q.get("id"));
            item.addProperty("wrong", wrong.contains(q.get("id").getAsString()) ? "1" : "0");
            questions.add(item);
        }
        JsonArray answers = new JsonArray();
        for (JsonObject a : w == null ? List.<JsonObject>of() : State.all("work_images", a -> State.is(a, "wid", w.get("id").getAsString()))) {
            answers.add(a);
        }
        JsonArray content = m.has("content") ? m.getAsJsonArray("content") : new JsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("status", w == null ? "0" : w.get("status").getAsString());
        data.addProperty("number", str(m, "number"));
        data.addProperty("title", str(m, "title"));
        data.addProperty("resource", content.size() > 0 ? content.get(0).getAsString() : "");
        data.addProperty("resource_time", str(m, "resource_time").isEmpty() ? "0" : str(m, "resource_time"));
        data.addProperty("max", "0");
        data.addProperty("create_time", w == null ? "" : str(w, "submit_time"));
        data.addProperty("time", w == null ? "0" : str(w, "time"));
        data.addProperty("submit_time", w == null ? "" : str(w, "submit_time"));
        data.addProperty("score", w == null ? "" : str(w, "score"));
        data.addProperty("suggest_time", str(m, "time").isEmpty() ? "0" : str(m, "time"));
        data.addProperty("suggest_score", (int) parseScore(str(m, "score")));
        data.add("question", questions);
        data.add("answer", answers);
        data.add("list", new JsonArray());
        return Call.ok(data);
    }

    /** {id (photo module), student_id, time (s), content: [picture URLs]}: hands the paper in for the student. */
    private JsonElement uploadHomework(Call c) {
        c.teacher();
        JsonObject m = found(State.first("modules", x -> State.is(x, "id", c.str("id"))), "作业不存在");
        JsonObject s = found(student(c.str("student_id")), "学生不存在");
        JsonObject task = found(taskOf(m, s), "学生不在此任务中");
        List<String> pictures = strings(c.body.get("content"));
        if (!State.is(m, "resource_type", 1) || pictures.isEmpty()) {
            throw Call.fail("请上传作业照片");
        }
        JsonObject w = work(task, m, s);
        if (w != null && !State.is(w, "status", 3)) {
            throw Call.fail("作业已提交");
        }
        if (w == null) {
            w = newWork(task, m, s);
        }
        String wid = w.get("id").getAsString();
        for (Iterator<JsonElement> it = State.table("work_images").iterator(); it.hasNext(); ) {
            if (State.is(it.next().getAsJsonObject(), "wid", wid)) {
                it.remove();
            }
        }
        for (String url : pictures) {
            JsonObject a = new JsonObject();
            a.addProperty("id", State.nextId("work_images", "id"));
            a.add("wid", w.get("id"));
            a.addProperty("resource", url);
            a.addProperty("status", "0");
            a.addProperty("audit_data", "");
            State.table("work_images").add(a);
        }
        w.addProperty("status", "1");
        w.addProperty("time", c.str("time").isEmpty() ? "0" : c.str("time"));
        w.addProperty("submit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        w.addProperty("score", "");
        w.add("wrong", new JsonArray());
        settle(task, s);
        return Call.ok(new JsonArray());
    }

    /** {id (module), tid, stuid, score, wrong: [question ids]}: scores a handed-in photo module; confirms a video module. */
    private JsonElement correct(Call c) {
        c.teacher();
        JsonObject m = found(State.first("modules", x -> State.is(x, "id", c.str("id"))), "作业不存在");
        JsonObject s = found(student(c.str("stuid")), "学生不存在");
        JsonObject task = found(taskOf(m, s), "学生不在此任务中");
        JsonObject w = work(task, m, s);
        if (State.is(m, "resource_type", 2)) {
            if (w == null) {
                w = newWork(task, m, s);
                w.addProperty("submit_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            w.addProperty("status", "2");
            return Call.ok(null);
        }
        if (w == null || !State.is(w, "status", 1) && !State.is(w, "status", 2)) {
            throw Call.fail("作业未提交");
        }
        double score = parseScore(c.str("score"));
        if (score < 0) {
            throw Call.fail("请输入作业评分");
        }
        if (score > parseScore(str(m, "score"))) {
            throw Call.fail("作业评分不能超过满分");
        }
        w.addProperty("status", "2");
        w.addProperty("score", number(score));
        w.add("wrong", c.body.has("wrong") && c.body.get("wrong").isJsonArray() ? c.body.get("wrong") : new JsonArray());
        settle(task, s);
        return Call.ok(null);
    }

    /** {id (module), student_id, tid, reason}: sends the work back; the app takes code 200 for done. */
    private JsonElement redo(Call c) {
        c.teacher();
        JsonObject m = found(State.first("modules", x -> State.is(x, "id", c.str("id"))), "作业不存在");
        JsonObject s = found(student(c.str("student_id")), "学生不存在");
        JsonObject task = found(taskOf(m, s), "学生不在此任务中");
        JsonObject w = work(task, m, s);
        if (w == null || !State.is(w, "status", 1) && !State.is(w, "status", 2)) {
            throw Call.fail("作业未提交");
        }
        if (c.str("reason").isEmpty()) {
            throw Call.fail("请选择打回原因！");
        }
        w.addProperty("status", "3");
        w.addProperty("reason", c.str("reason"));
        w.addProperty("score", "");
        settle(task, s);
        return Call.reply(200, "打回成功", null);
    }

    /**
     * {id} -> the homework as assigned: title, is_publish (1 started | 2 not yet), subject, times, description,
     * totals, the targeted students or classes, and its modules (content) with their pictures or videos, each
     * picture with its count of audio and video explanations.
     */
    private JsonElement homeworkDetails(Call c) {
        c.teacher();
        JsonObject hw = found(State.first("homework", h -> State.is(h, "id", c.str("id"))), "作业不存在");
        JsonArray students = new JsonArray();
        JsonArray classes = new JsonArray();
        for (JsonObject task : State.all("homework_tasks", x -> State.is(x, "hid", hw.get("id").getAsString()))) {
            JsonObject cls = klass(task.get("class_id").getAsString());
            for (JsonElement id : task.getAsJsonArray("students")) {
                students.add(picked(student(id.getAsString()), cls));
            }
            JsonObject item = new JsonObject();
            item.add("class_id", cls.get("class_id"));
            item.add("classname", cls.get("class_name"));
            item.add("campus_id", cls.get("org_id"));
            classes.add(item);
        }
        double score = 0;
        long time = 0;
        JsonArray content = new JsonArray();
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", hw.get("id").getAsString()))) {
            score += Math.max(0, parseScore(str(m, "score")));
            time += (long) Math.max(0, parseScore(str(m, "time")));
            JsonArray list = new JsonArray();
            for (JsonObject q : State.all("questions", q -> State.is(q, "mid", m.get("id").getAsString()))) {
                JsonObject item = new JsonObject();
                item.add("id", q.get("id"));
                item.add("resource", q.get("resource"));
                item.addProperty("resource_time", str(m, "resource_time"));
                item.addProperty("audio", String.valueOf(explains(q, "2").size()));
                item.addProperty("video", String.valueOf(explains(q, "1").size()));
                item.addProperty("code", "");
                list.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("resource_type", str(m, "resource_type"));
            item.addProperty("number", str(m, "number"));
            item.addProperty("source", str(m, "source"));
            item.addProperty("source_id", str(m, "source_id"));
            item.addProperty("source_from", str(m, "title"));
            item.addProperty("score", str(m, "score"));
            item.addProperty("time", str(m, "time").isEmpty() ? "0" : str(m, "time"));
            item.addProperty("video_time", str(m, "resource_time"));
            item.add("list", list);
            content.add(item);
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"title", "start_time", "end_time", "description"}) {
            data.add(key, hw.get(key));
        }
        data.addProperty("is_publish", published(hw) ? "1" : "2");
        data.add("subject_id", hw.get("subject_id"));
        data.add("subject_name", subject(hw).get("subject_name"));
        data.addProperty("total_score", number(score));
        data.addProperty("total_time", String.valueOf(time));
        data.add("students", students);
        data.add("class_id", classes);
        data.add("content", content);
        return Call.ok(data);
    }

    /**
     * {subject_id} -> [{grade_name, list}] per grade: the current classes the teacher teaches the subject in
     * [{class_id, class_name, campus_id, campus_name}], or their students (with student_id, student_name).
     */
    private JsonElement targetFilter(Call c, boolean students) {
        JsonObject t = c.teacher();
        Map<String, JsonArray> grades = new LinkedHashMap<>();
        for (JsonObject cls : classesOf(t)) {
            boolean taught = State.first("teaching", x -> State.is(x, "userid", t.get("userid").getAsString())
                    && State.is(x, "class_id", cls.get("class_id").getAsString()) && State.is(x, "subject_id", c.str("subject_id"))) != null;
            if (!taught || State.is(cls, "status", 2)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("class_id", cls.get("class_id"));
            item.add("class_name", cls.get("class_name"));
            item.add("campus_id", cls.get("org_id"));
            item.add("campus_name", State.first("schools", s -> State.is(s, "org_id", cls.get("org_id").getAsString())).get("org_name"));
            JsonArray list = grades.computeIfAbsent(str(cls, "grade_name"), g -> new JsonArray());
            if (!students) {
                list.add(item);
                continue;
            }
            for (JsonObject s : State.all("students", s -> State.is(s, "class_id", cls.get("class_id").getAsString()))) {
                JsonObject one = item.deepCopy();
                one.add("student_id", s.get("student_id"));
                one.add("student_name", s.get("student_name"));
                list.add(one);
            }
        }
        JsonArray data = new JsonArray();
        grades.forEach((grade, list) -> {
            JsonObject g = new JsonObject();
            g.addProperty("grade_name", grade);
            g.add("list", list);
            data.add(g);
        });
        return Call.ok(data);
    }

    /** {subject_id, level_up_id} -> [{id, knowledge_name, level_up_id, isChild: has points under it}] one level of the subject's points. */
    private JsonElement knowledgeLists(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject k : State.all("knowledge", k -> State.is(k, "subject_id", c.str("subject_id")) && State.is(k, "level_up_id", c.str("level_up_id")))) {
            JsonObject item = k.deepCopy();
            item.remove("subject_id");
            item.addProperty("isChild", State.first("knowledge", x -> State.is(x, "level_up_id", k.get("id").getAsString())) != null);
            data.add(item);
        }
        return Call.ok(data);
    }

    /**
     * {id, title} renames a homework; the full editor also sends the create fields, its sub_config
     * modules carrying number and content [{id, resource}]: a module is matched by number, a picture
     * by id (none: a new question), and questions left out go.
     */
    private JsonElement editHomework(Call c) {
        c.teacher();
        JsonObject hw = found(State.first("homework", h -> State.is(h, "id", c.str("id"))), "作业不存在");
        if (c.str("title").isEmpty()) {
            throw Call.fail("请输入作业标题");
        }
        for (String key : new String[]{"title", "subject_id", "target", "description", "start_time", "end_time"}) {
            if (c.body.has(key)) {
                hw.addProperty(key, c.str(key));
            }
        }
        if (c.body.has("sub_config")) {
            hw.add("sub_config", c.body.get("sub_config"));
            for (JsonElement e : c.body.getAsJsonArray("sub_config")) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject m = State.first("modules", x -> State.is(x, "hid", hw.get("id").getAsString()) && State.is(x, "number", str(sent, "number")));
                if (m == null) {
                    m = new JsonObject();
                    m.addProperty("id", State.nextId("modules", "id"));
                    m.add("hid", hw.get("id"));
                    State.table("modules").add(m);
                }
                for (String key : sent.keySet()) {
                    if (!key.equals("content")) {
                        m.add(key, sent.get(key));
                    }
                }
                JsonObject module = m;
                List<JsonObject> kept = new ArrayList<>();
                int sort = 0;
                for (JsonElement p : sent.getAsJsonArray("content")) {
                    JsonObject q = State.first("questions", x -> State.is(x, "mid", module.get("id").getAsString()) && State.is(x, "id", str(p.getAsJsonObject(), "id")));
                    if (q == null) {
                        q = new JsonObject();
                        q.addProperty("id", State.nextId("questions", "id"));
                        q.add("mid", module.get("id"));
                        q.add("hid", hw.get("id"));
                        State.table("questions").add(q);
                    }
                    q.addProperty("sort", ++sort);
                    q.add("resource", p.getAsJsonObject().get("resource"));
                    kept.add(q);
                }
                for (java.util.Iterator<JsonElement> it = State.table("questions").iterator(); it.hasNext(); ) {
                    JsonElement x = it.next();
                    if (State.is(x.getAsJsonObject(), "mid", module.get("id").getAsString()) && !kept.contains(x)) {
                        it.remove();
                    }
                }
            }
        }
        return Call.ok(new JsonArray());
    }

    /** {id}: the teacher's homework goes with its tasks and all made for it, unless students have handed work in. */
    private JsonElement deleteTemplate(Call c) {
        JsonObject t = c.teacher();
        JsonObject hw = found(State.first("homework", h -> State.is(h, "id", c.str("id"))
                && State.is(h, "userid", t.get("userid").getAsString())), "作业不存在");
        String hid = hw.get("id").getAsString();
        List<JsonObject> tasks = State.all("homework_tasks", x -> State.is(x, "hid", hid));
        if (tasks.stream().anyMatch(x -> State.first("works", w -> State.is(w, "tid", x.get("id").getAsString())) != null)) {
            throw Call.fail("已有学生提交作业，不能删除");
        }
        State.table("homework").remove(hw);
        for (String table : new String[]{"homework_tasks", "modules", "questions", "answer_keys", "explains"}) {
            State.all(table, x -> State.is(x, "hid", hid)).forEach(State.table(table)::remove);
        }
        return Call.ok(null);
    }

    /** {id} -> [{number, list: [{id, hid, resource}]}]: the answer pictures of each photo module. */
    private JsonElement answers(Call c) {
        c.teacher();
        JsonArray data = new JsonArray();
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", c.str("id")) && State.is(m, "resource_type", 1))) {
            JsonArray list = new JsonArray();
            State.all("answer_keys", a -> State.is(a, "hid", c.str("id")) && State.is(a, "number", m.get("number").getAsString()))
                    .forEach(list::add);
            JsonObject item = new JsonObject();
            item.addProperty("number", m.get("number").getAsString());
            item.add("list", list);
            data.add(item);
        }
        return Call.ok(data);
    }

    /** {id, content: [{number, list: [picture URLs]}]}: adds answer pictures to those modules. */
    private JsonElement uploadAnswer(Call c) {
        c.teacher();
        found(State.first("homework", h -> State.is(h, "id", c.str("id"))), "作业不存在");
        for (JsonElement e : c.body.has("content") ? c.body.getAsJsonArray("content") : new JsonArray()) {
            String number = str(e.getAsJsonObject(), "number");
            found(State.first("modules", m -> State.is(m, "hid", c.str("id")) && State.is(m, "number", number)), "题组不存在");
            for (String url : strings(e.getAsJsonObject().get("list"))) {
                JsonObject a = new JsonObject();
                a.addProperty("id", State.nextId("answer_keys", "id"));
                a.addProperty("hid", c.str("id"));
                a.addProperty("number", number);
                a.addProperty("resource", url);
                State.table("answer_keys").add(a);
            }
        }
        return Call.ok(new JsonArray());
    }

    /** {hid, id}: removes one answer picture. */
    private JsonElement deleteAnswer(Call c) {
        c.teacher();
        State.table("answer_keys").remove(found(State.first("answer_keys", a -> State.is(a, "id", c.str("id"))
                && State.is(a, "hid", c.str("hid"))), "答案不存在"));
        return Call.ok(null);
    }

    /**
     * {id} -> {resource: per photo module {number, content: per question {qid, hid, question_num, question_resource,
     * list: its explanations}}, correct: the explanations recorded while correcting (source 2)}.
     */
    private JsonElement explains(Call c) {
        c.teacher();
        JsonArray resource = new JsonArray();
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", c.str("id")) && State.is(m, "resource_type", 1))) {
            JsonArray content = new JsonArray();
            for (JsonObject q : State.all("questions", q -> State.is(q, "mid", m.get("id").getAsString()))) {
                JsonArray list = new JsonArray();
                for (JsonObject e : explains(q, null)) {
                    list.add(explain(e, q.get("resource").getAsString()));
                }
                JsonObject item = new JsonObject();
                item.addProperty("qid", q.get("id").getAsString());
                item.addProperty("hid", c.str("id"));
                item.addProperty("question_num", q.get("sort").getAsString());
                item.addProperty("question_resource", q.get("resource").getAsString());
                item.add("list", list);
                content.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("number", m.get("number").getAsString());
            item.add("content", content);
            resource.add(item);
        }
        JsonArray correct = new JsonArray();
        State.all("explains", e -> State.is(e, "hid", c.str("id")) && State.is(e, "source", 2)).forEach(e -> correct.add(explain(e, "")));
        JsonObject data = new JsonObject();
        data.add("resource", resource);
        data.add("correct", correct);
        return Call.ok(data);
    }

    /** {id, hid}: removes one explanation. */
    private JsonElement deleteExplain(Call c) {
        c.teacher();
        State.table("explains").remove(found(State.first("explains", e -> State.is(e, "id", c.str("id"))
                && State.is(e, "hid", c.str("hid"))), "讲解不存在"));
        return Call.ok(null);
    }

    /** A question's explanations recorded on it (source 1), of one resource_type (2 audio, 1 video) or all. */
    private static List<JsonObject> explains(JsonObject question, String type) {
        return State.all("explains", e -> State.is(e, "hid", question.get("hid").getAsString()) && State.is(e, "qid", question.get("id").getAsString())
                && !State.is(e, "source", 2) && (type == null || State.is(e, "resource_type", type)));
    }

    private static JsonObject explain(JsonObject e, String background) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "hid", "title", "resource_type", "resource", "resource_time"}) {
            item.addProperty(key, str(e, key));
        }
        item.addProperty("resource_bg", background);
        return item;
    }

    /** -> [{subject}]: the subjects the teacher teaches, once each. */
    private JsonElement teacherInfo(Call c) {
        JsonObject t = c.teacher();
        JsonArray data = new JsonArray();
        for (JsonObject subject : State.all("subjects", s -> State.first("teaching", x -> State.is(x, "userid", t.get("userid").getAsString())
                && State.is(x, "subject_id", s.get("subject_id").getAsString())) != null)) {
            JsonObject item = new JsonObject();
            item.add("subject", subject.get("subject_name"));
            data.add(item);
        }
        return Call.ok(data);
    }

    /**
     * {clsid, htid} -> the class's students of the homework by group: to correct (handed in), corrected (with score),
     * not handed in, with the counts and average scores of the class and of each group.
     */
    private JsonElement correctGroup(Call c) {
        c.teacher();
        JsonObject task = found(State.first("homework_tasks", x -> State.is(x, "hid", c.str("htid")) && State.is(x, "class_id", c.str("clsid"))), "任务不存在");
        List<JsonObject> all = studentsOf(task);
        JsonArray groups = new JsonArray();
        for (JsonObject g : State.all("class_groups", g -> State.is(g, "class_id", c.str("clsid")))) {
            List<String> ids = strings(g.get("students"));
            List<JsonObject> students = new ArrayList<>(all);
            students.removeIf(s -> !ids.contains(s.get("student_id").getAsString()));
            if (students.isEmpty()) {
                continue;
            }
            JsonObject group = counts(task, students);
            group.add("groupid", g.get("groupid"));
            group.add("groupname", g.get("groupname"));
            for (String key : new String[]{"noCorrectStudents", "correctStudents", "noSubStudents"}) {
                group.add(key, new JsonArray());
            }
            for (JsonObject s : students) {
                JsonObject sub = submission(task, s);
                JsonObject item = new JsonObject();
                item.add("userid", s.get("student_id"));
                item.add("username", s.get("student_name"));
                item.add("sex", s.get("sex"));
                item.addProperty("score", sub == null ? "" : str(sub, "score"));
                item.addProperty("correctstatus", sub == null ? "" : State.is(sub, "corrected", true) ? "20" : "10");
                item.addProperty("isread", "0");
                item.addProperty("smid", sub == null ? "" : str(sub, "smid"));
                group.getAsJsonArray(sub == null ? "noSubStudents" : State.is(sub, "corrected", true) ? "correctStudents" : "noCorrectStudents").add(item);
            }
            groups.add(group);
        }
        JsonObject data = counts(task, all);
        data.addProperty("allCorrectStudentsCount", str(data, "correctStudentsCount"));
        data.addProperty("allStudentsCount", str(data, "studentsCount"));
        data.add("list", groups);
        return Call.ok(data);
    }

    /** {userid, htid} -> the student's hand-in as one piece: its pictures, question count, full marks, time and smid. */
    private JsonElement studentHomeworkInfo(Call c) {
        c.teacher();
        JsonObject s = found(student(c.str("userid")), "学生不存在");
        JsonObject task = found(State.first("homework_tasks", x -> State.is(x, "hid", c.str("htid")) && studentsOf(x).contains(s)), "学生不在此任务中");
        JsonObject sub = found(submission(task, s), "作业未提交");
        JsonArray answers = new JsonArray();
        for (JsonObject a : pictures(task, s)) {
            JsonObject item = new JsonObject();
            item.add("sdid", a.get("id"));
            item.add("url", a.get("resource"));
            item.addProperty("iscorrect", State.is(a, "status", 1) ? "20" : "10");
            item.add("auditdata", a.get("audit_data"));
            answers.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalScore", (int) fullMarks(task));
        data.add("answer", answers);
        data.addProperty("questionCount", photoQuestions(task).size());
        data.addProperty("time", str(sub, "time"));
        data.addProperty("createTime", str(sub, "create_time"));
        data.addProperty("smid", str(sub, "smid"));
        return Call.ok(data);
    }

    /** {smid} -> a handed-in homework as the review shows it: score, wrong question numbers, pictures. */
    private JsonElement studentCollectInfo(Call c) {
        c.teacher();
        JsonObject sub = found(State.first("submissions", x -> State.is(x, "smid", c.str("smid"))), "作业不存在");
        JsonObject task = State.first("homework_tasks", x -> State.is(x, "id", sub.get("tid").getAsString()));
        JsonObject s = student(sub.get("student_id").getAsString());
        List<String> questions = photoQuestions(task);
        JsonArray wrong = new JsonArray();
        for (JsonObject w : handed(task, s)) {
            strings(w.get("wrong")).forEach(q -> wrong.add(questions.indexOf(q) + 1));
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : pictures(task, s)) {
            JsonObject item = new JsonObject();
            item.addProperty("answernum", String.valueOf(list.size() + 1));
            item.add("answerurl", a.get("resource"));
            item.add("auditdata", a.get("audit_data"));
            item.addProperty("iscorrect", State.is(a, "status", 1) ? "20" : "10");
            item.addProperty("iscollect", "0");
            item.add("sdid", a.get("id"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", str(sub, "score"));
        data.add("list", list);
        data.add("wrongquestions", wrong);
        data.addProperty("countNum", questions.size());
        data.addProperty("time", str(sub, "time"));
        data.addProperty("createtime", str(sub, "create_time"));
        data.addProperty("totalScore", (int) fullMarks(task));
        return Call.ok(data);
    }

    /** {htid} -> {suggestTime}: the seconds the photo modules suggest in all. */
    private JsonElement homeworkDescription(Call c) {
        c.teacher();
        found(State.first("homework", h -> State.is(h, "id", c.str("htid"))), "作业不存在");
        long time = 0;
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", c.str("htid")) && State.is(m, "resource_type", 1))) {
            time += (long) Math.max(0, parseScore(str(m, "time")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("suggestTime", String.valueOf(time));
        return Call.ok(data);
    }

    /**
     * {id (smid), tid (homework), stuid, score, wrong: [question numbers]}: marks the whole hand-in; the score is
     * shared over its modules by their full marks, the wrong numbers go to their questions.
     */
    private JsonElement submitCorrect(Call c) {
        c.teacher();
        JsonObject sub = found(State.first("submissions", x -> State.is(x, "smid", c.str("id"))), "作业未提交");
        JsonObject task = State.first("homework_tasks", x -> State.is(x, "id", sub.get("tid").getAsString()));
        JsonObject s = student(sub.get("student_id").getAsString());
        double score = parseScore(c.str("score"));
        double full = fullMarks(task);
        if (score < 0) {
            throw Call.fail("请输入分数");
        }
        if (score > full) {
            throw Call.fail("作业评分不能超过满分");
        }
        List<String> questions = photoQuestions(task);
        List<String> wrong = new ArrayList<>();
        for (String n : strings(c.body.get("wrong"))) {
            wrong.add(questions.get(Integer.parseInt(n) - 1));
        }
        List<JsonObject> works = handed(task, s);
        double left = score;
        for (int i = 0; i < works.size(); i++) {
            JsonObject w = works.get(i);
            double part = i == works.size() - 1 ? left
                    : Math.round(score * parseScore(str(State.first("modules", m -> State.is(m, "id", w.get("mid").getAsString())), "score")) / full * 10) / 10.0;
            left -= part;
            JsonArray marks = new JsonArray();
            State.all("questions", q -> State.is(q, "mid", w.get("mid").getAsString()) && wrong.contains(q.get("id").getAsString()))
                    .forEach(q -> marks.add(q.get("id").getAsString()));
            w.addProperty("status", "2");
            w.addProperty("score", number(part));
            w.add("wrong", marks);
        }
        settle(task, s);
        return Call.ok(null);
    }

    /** {smid, redoreason}: sends the whole hand-in back to the student. */
    private JsonElement redoSubmission(Call c) {
        c.teacher();
        JsonObject sub = found(State.first("submissions", x -> State.is(x, "smid", c.str("smid"))), "作业未提交");
        if (c.str("redoreason").isEmpty()) {
            throw Call.fail("请选择打回原因！");
        }
        JsonObject task = State.first("homework_tasks", x -> State.is(x, "id", sub.get("tid").getAsString()));
        JsonObject s = student(sub.get("student_id").getAsString());
        for (JsonObject w : handed(task, s)) {
            w.addProperty("status", "3");
            w.addProperty("reason", c.str("redoreason"));
            w.addProperty("score", "");
        }
        settle(task, s);
        return Call.ok(null);
    }

    /** {correctStudentsCount, noCorrectStudentsCount, studentsCount, avgScore} of these students in the task. */
    private static JsonObject counts(JsonObject task, List<JsonObject> students) {
        int corrected = 0;
        int waiting = 0;
        double sum = 0;
        for (JsonObject s : students) {
            JsonObject sub = submission(task, s);
            if (sub != null && State.is(sub, "corrected", true)) {
                corrected++;
                sum += parseScore(str(sub, "score"));
            } else if (sub != null) {
                waiting++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("correctStudentsCount", String.valueOf(corrected));
        o.addProperty("noCorrectStudentsCount", String.valueOf(waiting));
        o.addProperty("studentsCount", String.valueOf(students.size()));
        o.addProperty("avgScore", corrected == 0 ? "0" : number(Math.round(sum / corrected * 10) / 10.0));
        return o;
    }

    private static JsonObject submission(JsonObject task, JsonObject student) {
        return State.first("submissions", x -> State.is(x, "tid", task.get("id").getAsString())
                && State.is(x, "student_id", student.get("student_id").getAsString()));
    }

    /** The pictures of the student's handed-in photo works, module by module. */
    private static List<JsonObject> pictures(JsonObject task, JsonObject student) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : handed(task, student)) {
            out.addAll(State.all("work_images", a -> State.is(a, "wid", w.get("id").getAsString())));
        }
        return out;
    }

    /** The question ids of the task's photo modules in order: question n of the homework is entry n-1. */
    private static List<String> photoQuestions(JsonObject task) {
        List<String> ids = new ArrayList<>();
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", task.get("hid").getAsString()) && State.is(m, "resource_type", 1))) {
            State.all("questions", q -> State.is(q, "mid", m.get("id").getAsString())).forEach(q -> ids.add(q.get("id").getAsString()));
        }
        return ids;
    }

    /** The full marks of the task's photo modules. */
    private static double fullMarks(JsonObject task) {
        double full = 0;
        for (JsonObject m : State.all("modules", m -> State.is(m, "hid", task.get("hid").getAsString()) && State.is(m, "resource_type", 1))) {
            full += Math.max(0, parseScore(str(m, "score")));
        }
        return full;
    }

    /** The students a task is for: those picked, else the whole class. */
    private static List<JsonObject> studentsOf(JsonObject task) {
        List<String> picked = strings(task.get("students"));
        return State.all("students", s -> picked.isEmpty() ? State.is(s, "class_id", task.get("class_id").getAsString())
                : picked.contains(s.get("student_id").getAsString()));
    }

    /** A targeted student as the app's StudentGroupBean: {student_name, student_id, campus_id, class_id}. */
    private static JsonObject picked(JsonObject student, JsonObject cls) {
        JsonObject item = new JsonObject();
        item.add("student_name", student.get("student_name"));
        item.add("student_id", student.get("student_id"));
        item.add("campus_id", cls.get("org_id"));
        item.add("class_id", student.get("class_id"));
        return item;
    }

    private static JsonObject student(String id) {
        return State.first("students", s -> State.is(s, "student_id", id));
    }

    /** The task of the module's homework that the student is in. */
    private static JsonObject taskOf(JsonObject module, JsonObject student) {
        return State.first("homework_tasks", x -> State.is(x, "hid", module.get("hid").getAsString())
                && studentsOf(x).contains(student));
    }

    /** The student's work on a module of the task, or null. */
    private static JsonObject work(JsonObject task, JsonObject module, JsonObject student) {
        return State.first("works", w -> State.is(w, "tid", task.get("id").getAsString()) && State.is(w, "mid", module.get("id").getAsString())
                && State.is(w, "student_id", student.get("student_id").getAsString()));
    }

    private static JsonObject newWork(JsonObject task, JsonObject module, JsonObject student) {
        JsonObject w = new JsonObject();
        w.addProperty("id", State.nextId("works", "id"));
        w.add("tid", task.get("id"));
        w.add("mid", module.get("id"));
        w.add("student_id", student.get("student_id"));
        State.table("works").add(w);
        return w;
    }

    /** The student's photo works of the task that are handed in (status 1) or corrected (2). */
    private static List<JsonObject> handed(JsonObject task, JsonObject student) {
        return State.all("works", w -> State.is(w, "tid", task.get("id").getAsString())
                && State.is(w, "student_id", student.get("student_id").getAsString())
                && (State.is(w, "status", 1) || State.is(w, "status", 2))
                && State.is(State.first("modules", m -> State.is(m, "id", w.get("mid").getAsString())), "resource_type", 1));
    }

    /** Keeps the task's "submissions" row of the student in step with the works: there while work is handed in, corrected once none waits. */
    private static void settle(JsonObject task, JsonObject student) {
        List<JsonObject> works = handed(task, student);
        JsonObject sub = State.first("submissions", x -> State.is(x, "tid", task.get("id").getAsString())
                && State.is(x, "student_id", student.get("student_id").getAsString()));
        if (works.isEmpty()) {
            State.table("submissions").remove(sub);
            return;
        }
        if (sub == null) {
            sub = new JsonObject();
            sub.addProperty("smid", State.nextId("submissions", "smid"));
            sub.add("tid", task.get("id"));
            sub.add("student_id", student.get("student_id"));
            State.table("submissions").add(sub);
        }
        sub.addProperty("corrected", works.stream().allMatch(w -> State.is(w, "status", 2)));
        sub.addProperty("score", number(score(task, List.of(student), false)));
        sub.addProperty("time", String.valueOf(works.stream().mapToLong(w -> (long) parseScore(str(w, "time"))).sum()));
        sub.addProperty("create_time", works.stream().map(w -> str(w, "submit_time")).max(String::compareTo).orElse(""));
    }

    /** The corrected photo works' total score of the students, or (rate) that score in % of their full marks (0 when none). */
    private static double score(JsonObject task, List<JsonObject> students, boolean rate) {
        double got = 0;
        double full = 0;
        for (JsonObject s : students) {
            for (JsonObject w : handed(task, s)) {
                if (State.is(w, "status", 2)) {
                    got += parseScore(str(w, "score"));
                    full += parseScore(str(State.first("modules", m -> State.is(m, "id", w.get("mid").getAsString())), "score"));
                }
            }
        }
        return !rate ? got : full == 0 ? 0 : got * 100 / full;
    }

    /** When the student last handed in ("" never). */
    private static String handedIn(JsonObject task, JsonObject student) {
        return handed(task, student).stream().map(w -> str(w, "submit_time")).max(String::compareTo).orElse("");
    }

    /** Order "to correct first": work waiting, then sent back, then corrected, then nothing handed in. */
    private static int rank(JsonObject task, JsonObject student, List<JsonObject> modules) {
        int best = 4;
        for (JsonObject m : modules) {
            JsonObject w = work(task, m, student);
            String status = w == null || State.is(m, "resource_type", 2) ? "0" : w.get("status").getAsString();
            best = Math.min(best, "1".equals(status) ? 0 : "3".equals(status) ? 1 : "2".equals(status) ? 2 : 3);
        }
        return best;
    }

    private static JsonObject found(JsonObject o, String missing) {
        if (o == null) {
            throw Call.fail(missing);
        }
        return o;
    }

    /** A score as text, -1 when it is none. */
    private static double parseScore(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** 8.0 as "8", 8.5 as "8.5". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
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
        JsonObject page = c.page(rows, PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("list", page.get("data"));
        data.add("total", page.get("total"));
        return Call.ok(data);
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
