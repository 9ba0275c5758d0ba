package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

/**
 * Coach endpoints: statistics of a homework (htid: "homework" id, over all its class tasks) and of
 * one task (taid: "homework_tasks" id), computed from CoachHandler's state: the task's students,
 * their "submissions" (corrected, score, time, create_time), the wrong question ids of their
 * corrected "works", the photo "modules" (score, time) and their "questions". A score rate is the
 * corrected score in % of the photo modules' full marks; a question's correct rate is the share of
 * the corrected students who did not get it wrong.
 */
final class CoachStatsHandler implements StubServer.Module {

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/school/homeworktemplate/questionratio", this::templateQuestions);
        routes.put("/school/homeworktemplate/homeworkratio", this::templateScores);
        routes.put("/school/teachertask/questionratio", this::taskQuestions);
        routes.put("/school/teachertask/homeworkratio", this::taskScores);
    }

    /**
     * {htid} -> {questionNum, subCount, correctCount, allCount, allClass: [{classname}] one per task,
     * statistics: per question {qtid, htid, questionnum, classes: per task {clsid, classname, rightNum, wrongNum, templateRatio}}},
     * no statistics before any work is corrected.
     */
    private JsonElement templateQuestions(Call c) {
        c.teacher();
        List<JsonObject> tasks = tasks(c.str("htid"));
        JsonObject data = counts(tasks);
        JsonArray allClass = new JsonArray();
        for (JsonObject task : tasks) {
            JsonObject item = new JsonObject();
            item.add("classname", klass(task).get("class_name"));
            allClass.add(item);
        }
        JsonArray statistics = new JsonArray();
        List<JsonObject> questions = questions(c.str("htid"));
        for (int i = 0; corrected(tasks) > 0 && i < questions.size(); i++) {
            JsonObject item = question(questions.get(i), i);
            JsonArray classes = new JsonArray();
            for (JsonObject task : tasks) {
                int[] rightWrong = rightWrong(List.of(task), questions.get(i));
                JsonObject cls = new JsonObject();
                cls.addProperty("clsid", task.get("class_id").getAsString());
                cls.add("classname", klass(task).get("class_name"));
                cls.addProperty("rightNum", String.valueOf(rightWrong[0]));
                cls.addProperty("wrongNum", String.valueOf(rightWrong[1]));
                cls.addProperty("templateRatio", ratio(rightWrong));
                classes.add(cls);
            }
            item.add("classes", classes);
            statistics.add(item);
        }
        data.addProperty("questionNum", String.valueOf(questions.size()));
        data.add("allClass", allClass);
        data.add("statistics", statistics);
        return Call.ok(data);
    }

    /**
     * {htid} -> {score: full marks, time: suggested s, proportion, distribution, statistics: {subCount: every class,
     * avgTime: classes with hand-ins, avgScore and avgScoreRatio: classes with corrected work}}, each row a class summary.
     */
    private JsonElement templateScores(Call c) {
        c.teacher();
        String htid = c.str("htid");
        List<JsonObject> tasks = tasks(htid);
        JsonObject statistics = new JsonObject();
        for (String key : new String[]{"subCount", "avgTime", "avgScore", "avgScoreRatio"}) {
            statistics.add(key, new JsonArray());
        }
        for (JsonObject task : tasks) {
            JsonObject row = summary(List.of(task));
            row.addProperty("clsid", task.get("class_id").getAsString());
            row.add("classname", klass(task).get("class_name"));
            statistics.getAsJsonArray("subCount").add(row);
            if (!"0".equals(row.get("subCount").getAsString())) {
                statistics.getAsJsonArray("avgTime").add(row);
            }
            if (!"0".equals(row.get("correctCount").getAsString())) {
                statistics.getAsJsonArray("avgScore").add(row);
                statistics.getAsJsonArray("avgScoreRatio").add(row);
            }
        }
        JsonObject data = scores(htid, tasks);
        data.add("statistics", statistics);
        return Call.ok(data);
    }

    /**
     * {taid} -> {questionNum, subCount, correctCount, allCount of the task, statistics: per question {qtid, htid,
     * questionnum, classRatio: the class's correct rate, templateRatio: all classes', groups: per class group
     * {groupname, users: [{username}] who got it wrong}}}, no statistics before any work of the task is corrected.
     */
    private JsonElement taskQuestions(Call c) {
        c.teacher();
        JsonObject task = task(c.str("taid"));
        String htid = task.get("hid").getAsString();
        List<JsonObject> questions = questions(htid);
        JsonObject data = counts(List.of(task));
        JsonArray statistics = new JsonArray();
        for (int i = 0; corrected(List.of(task)) > 0 && i < questions.size(); i++) {
            JsonObject q = questions.get(i);
            JsonObject item = question(q, i);
            item.addProperty("classRatio", ratio(rightWrong(List.of(task), q)));
            item.addProperty("templateRatio", ratio(rightWrong(tasks(htid), q)));
            JsonArray groups = new JsonArray();
            for (JsonObject g : State.all("class_groups", g -> State.is(g, "class_id", task.get("class_id").getAsString()))) {
                JsonArray users = new JsonArray();
                for (JsonObject s : students(task)) {
                    if (contains(g.getAsJsonArray("students"), s.get("student_id").getAsString()) && wrong(task, s).contains(q.get("id").getAsString())) {
                        JsonObject user = new JsonObject();
                        user.add("username", s.get("student_name"));
                        users.add(user);
                    }
                }
                JsonObject group = new JsonObject();
                group.add("groupname", g.get("groupname"));
                group.add("users", users);
                groups.add(group);
            }
            item.add("groups", groups);
            statistics.add(item);
        }
        data.addProperty("questionNum", String.valueOf(questions.size()));
        data.add("statistics", statistics);
        return Call.ok(data);
    }

    /**
     * {taid} -> {htid, clsid, score, time, proportion, distribution of the task, avgRatio: the class's summary,
     * allClassAvgRatio: all classes', allStudents: per student {userid, username, sex, groupid, smid, score, scoreRatio,
     * time, createtime ("0" when none), correctstatus 10 to correct | 20 corrected | 30 sent back | -10 not handed in}}.
     */
    private JsonElement taskScores(Call c) {
        c.teacher();
        JsonObject task = task(c.str("taid"));
        String htid = task.get("hid").getAsString();
        double full = full(htid);
        JsonArray students = new JsonArray();
        for (JsonObject s : students(task)) {
            JsonObject sub = submission(task, s);
            boolean corrected = sub != null && State.is(sub, "corrected", true);
            JsonObject group = State.first("class_groups", g -> contains(g.getAsJsonArray("students"), s.get("student_id").getAsString()));
            JsonObject row = new JsonObject();
            row.addProperty("userid", s.get("student_id").getAsString());
            row.add("username", s.get("student_name"));
            row.add("sex", s.get("sex"));
            row.addProperty("groupid", group == null ? "" : group.get("groupid").getAsString());
            row.addProperty("smid", sub == null ? "" : sub.get("smid").getAsString());
            row.addProperty("score", corrected ? sub.get("score").getAsString() : "");
            row.addProperty("scoreRatio", corrected ? String.valueOf(Math.round(num(sub, "score") * 100 / full)) : "0");
            row.addProperty("time", sub == null ? "0" : sub.get("time").getAsString());
            row.addProperty("createtime", sub == null ? "0" : sub.get("create_time").getAsString());
            row.addProperty("correctstatus", sub != null ? corrected ? "20" : "10"
                    : State.first("works", w -> State.is(w, "tid", task.get("id").getAsString()) && State.is(w, "status", 3)
                    && State.is(w, "student_id", s.get("student_id").getAsString())) != null ? "30" : "-10");
            students.add(row);
        }
        JsonObject data = scores(htid, List.of(task));
        data.addProperty("htid", htid);
        data.addProperty("clsid", task.get("class_id").getAsString());
        data.add("avgRatio", summary(List.of(task)));
        data.add("allClassAvgRatio", summary(tasks(htid)));
        data.add("allStudents", students);
        return Call.ok(data);
    }

    /**
     * {score, time, distribution, proportion} of the tasks' students. distribution counts students by score rate:
     * <60, 60-65 ... 95-100 in steps of 5, 100, and handed in but not corrected. proportion gives in % of all students
     * the shares of: 90% and over, under 60%, 60-70%, 70-80%, 80-90%, not corrected, not handed in. Both empty before any hand-in.
     */
    private static JsonObject scores(String htid, List<JsonObject> tasks) {
        double full = full(htid);
        int[] distribution = new int[11];
        int[] bands = new int[7];
        int all = 0;
        for (JsonObject task : tasks) {
            for (JsonObject s : students(task)) {
                all++;
                JsonObject sub = submission(task, s);
                if (sub == null) {
                    bands[6]++;
                } else if (!State.is(sub, "corrected", true)) {
                    distribution[10]++;
                    bands[5]++;
                } else {
                    double rate = num(sub, "score") * 100 / full;
                    distribution[rate < 60 ? 0 : rate >= 100 ? 9 : 1 + (int) ((rate - 60) / 5)]++;
                    bands[rate >= 90 ? 0 : rate < 60 ? 1 : 2 + (int) ((rate - 60) / 10)]++;
                }
            }
        }
        JsonArray dist = new JsonArray();
        JsonArray proportion = new JsonArray();
        if (bands[6] < all) {
            for (int n : distribution) {
                dist.add(n);
            }
            for (int n : bands) {
                proportion.add(Math.round(n * 1000f / all) / 10f);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("score", number(full));
        data.addProperty("time", String.valueOf((long) photoModules(htid).stream().mapToDouble(m -> num(m, "time")).sum()));
        data.add("distribution", dist);
        data.add("proportion", proportion);
        return data;
    }

    /** {subCount, correctCount, allCount} of the tasks' students. */
    private static JsonObject counts(List<JsonObject> tasks) {
        JsonObject o = new JsonObject();
        o.addProperty("subCount", String.valueOf(handedIn(tasks).size()));
        o.addProperty("correctCount", String.valueOf(corrected(tasks)));
        o.addProperty("allCount", String.valueOf(tasks.stream().mapToInt(t -> students(t).size()).sum()));
        return o;
    }

    /** The counts with the average, lowest and highest score, score rate (corrected work) and time (hand-ins); "0" where none. */
    private static JsonObject summary(List<JsonObject> tasks) {
        JsonObject o = counts(tasks);
        List<JsonObject> subs = handedIn(tasks);
        List<JsonObject> marked = new ArrayList<>(subs);
        marked.removeIf(s -> !State.is(s, "corrected", true));
        double full = tasks.isEmpty() ? 0 : full(tasks.get(0).get("hid").getAsString());
        stats(o, "Score", marked, s -> num(s, "score"));
        stats(o, "ScoreRatio", marked, s -> Math.round(num(s, "score") * 100 / full));
        stats(o, "Time", subs, s -> num(s, "time"));
        o.add("avgTimeRatio", o.remove("avgTime"));
        return o;
    }

    /** avg, min and max of the value over the rows, as avgName, minName, maxName. */
    private static void stats(JsonObject o, String name, List<JsonObject> rows, ToDoubleFunction<JsonObject> value) {
        double avg = rows.stream().mapToDouble(value).average().orElse(0);
        o.addProperty("avg" + name, number(Math.round(avg * 10) / 10.0));
        o.addProperty("min" + name, number(rows.stream().mapToDouble(value).min().orElse(0)));
        o.addProperty("max" + name, number(rows.stream().mapToDouble(value).max().orElse(0)));
    }

    /** {qtid, htid, questionnum} of the homework's question at index i. */
    private static JsonObject question(JsonObject q, int i) {
        JsonObject item = new JsonObject();
        item.addProperty("qtid", q.get("id").getAsString());
        item.addProperty("htid", q.get("hid").getAsString());
        item.addProperty("questionnum", String.valueOf(i + 1));
        return item;
    }

    /** {right, wrong}: the tasks' corrected students who got the question right and wrong. */
    private static int[] rightWrong(List<JsonObject> tasks, JsonObject question) {
        int[] out = new int[2];
        for (JsonObject task : tasks) {
            for (JsonObject s : students(task)) {
                JsonObject sub = submission(task, s);
                if (sub != null && State.is(sub, "corrected", true)) {
                    out[wrong(task, s).contains(question.get("id").getAsString()) ? 1 : 0]++;
                }
            }
        }
        return out;
    }

    /** The correct rate in whole %, "0" with no corrected student. */
    private static String ratio(int[] rightWrong) {
        int n = rightWrong[0] + rightWrong[1];
        return String.valueOf(n == 0 ? 0 : Math.round(rightWrong[0] * 100f / n));
    }

    /** The question ids the student got wrong in the task's corrected works. */
    private static List<String> wrong(JsonObject task, JsonObject student) {
        List<String> ids = new ArrayList<>();
        for (JsonObject w : State.all("works", w -> State.is(w, "tid", task.get("id").getAsString()) && State.is(w, "status", 2)
                && State.is(w, "student_id", student.get("student_id").getAsString()))) {
            if (w.has("wrong")) {
                w.getAsJsonArray("wrong").forEach(q -> ids.add(q.getAsString()));
            }
        }
        return ids;
    }

    private static List<JsonObject> handedIn(List<JsonObject> tasks) {
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject task : tasks) {
            students(task).forEach(s -> {
                if (submission(task, s) != null) {
                    subs.add(submission(task, s));
                }
            });
        }
        return subs;
    }

    private static int corrected(List<JsonObject> tasks) {
        return (int) handedIn(tasks).stream().filter(s -> State.is(s, "corrected", true)).count();
    }

    private static List<JsonObject> tasks(String htid) {
        if (State.first("homework", h -> State.is(h, "id", htid)) == null) {
            throw Call.fail("作业不存在");
        }
        return State.all("homework_tasks", t -> State.is(t, "hid", htid));
    }

    private static JsonObject task(String taid) {
        JsonObject task = State.first("homework_tasks", t -> State.is(t, "id", taid));
        if (task == null) {
            throw Call.fail("任务不存在");
        }
        return task;
    }

    /** The students a task is for: those picked, else the whole class. */
    private static List<JsonObject> students(JsonObject task) {
        JsonArray picked = task.getAsJsonArray("students");
        return State.all("students", s -> picked.size() == 0 ? State.is(s, "class_id", task.get("class_id").getAsString())
                : contains(picked, s.get("student_id").getAsString()));
    }

    private static JsonObject submission(JsonObject task, JsonObject student) {
        return State.first("submissions", x -> State.is(x, "tid", task.get("id").getAsString())
                && State.is(x, "student_id", student.get("student_id").getAsString()));
    }

    private static List<JsonObject> photoModules(String htid) {
        return State.all("modules", m -> State.is(m, "hid", htid) && State.is(m, "resource_type", 1));
    }

    /** The photo modules' questions in order: question n of the homework is entry n-1. */
    private static List<JsonObject> questions(String htid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : photoModules(htid)) {
            out.addAll(State.all("questions", q -> State.is(q, "mid", m.get("id").getAsString())));
        }
        return out;
    }

    private static double full(String htid) {
        return photoModules(htid).stream().mapToDouble(m -> Math.max(0, num(m, "score"))).sum();
    }

    private static JsonObject klass(JsonObject task) {
        return State.first("classes", x -> State.is(x, "class_id", task.get("class_id").getAsString()));
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The key's number, 0 when absent or not a number. */
    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(o.get(key).getAsString());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 8.0 as "8", 8.5 as "8.5". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
