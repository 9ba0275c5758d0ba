/*
 * Serves the teacher's timetable, lesson scores, class reports, question statistics and class
 * storage endpoints, each registered in register and reading request fields from the Call and rows
 * from State tables. Most handlers begin with c.teacher() and keep to rows whose userid is that
 * teacher's or to classes that teacher teaches through "teaching". Lesson dates come from today
 * plus the row's day offset, so the month filter, the times and the report titles all move with
 * the current date. recordScore creates or overwrites the one score record per ttid and sets
 * readflag to "0"; reportDetail sets it to "1", and reportList shows that flag newest first. Paged
 * lists go through fromStart with 10 rows a page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Mine endpoints (net/sytavex/mine): the teacher's timetable, scores entered per lesson and the
 * class reports they make, question statistics, and the lessons, resources and favourites that go
 * into a class cloud-disk folder. Seed tables: "timetable" (ttid, userid, class_id, classroom, day,
 * start, end: day counts from today, so the timetable stays current), "qa_questions" (qid, userid,
 * class_id, day, answers: [{student_id, score, resolved}]), "storage_files" (resid, userid, type
 * "30" lesson | "80" resource, title, extension, createtime, path), "favourites" (userid, resid).
 * Made by calls: "score_records" (ttid, fullscore, createtime, readflag, scores: [{userid,
 * inscore, outscore}]) and "disk_files" (clsid, folderid, resid, addtime).
 */
final class MineHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/timetable/calendar", this::calendar);
        routes.put("/app/classroom/recordscoredetail", this::scoreDetail);
        routes.put("/app/classroom/recordscore", this::recordScore);
        routes.put("/app/classroom/reportlist", this::reportList);
        routes.put("/app/classroom/reportdetail", this::reportDetail);
        routes.put("/app/statistics/classlist", this::classList);
        routes.put("/app/statistics/questionstatistics", this::questionStatistics);
        routes.put("/app/classstorage/videolist", c -> files(c, "30"));
        routes.put("/app/classstorage/resourcelist", c -> files(c, "80"));
        routes.put("/app/classstorage/favouritelist", this::favourites);
        routes.put("/app/classstorage/previewvideo", this::preview);
        routes.put("/app/classstorage/previewresource", this::preview);
        routes.put("/app/classstorage/addfile", this::addFile);
    }

    /** {time yyyy-MM} -> [{ttid, type 0, classname, classroom, starttime, endtime, isrecord}] of the teacher's lessons that month. */
    private JsonElement calendar(Call c) {
        JsonObject t = c.teacher();
        JsonArray data = new JsonArray();
        for (JsonObject lesson : State.all("timetable", l -> State.is(l, "userid", t.get("userid").getAsString()))) {
            if (date(lesson).toString().startsWith(c.str("time"))) {
                JsonObject item = new JsonObject();
                item.add("ttid", lesson.get("ttid"));
                item.addProperty("type", 0);
                item.add("classname", classOf(lesson).get("class_name"));
                item.add("classroom", lesson.get("classroom"));
                item.addProperty("starttime", at(lesson, "start"));
                item.addProperty("endtime", at(lesson, "end"));
                item.addProperty("isrecord", record(lesson) == null ? "0" : "1");
                data.add(item);
            }
        }
        return Call.ok(data);
    }

    /** {ttid} -> {fullscore, score: [{userid, username, inscore, outscore, fullscore}]}: every student of the lesson's class. */
    private JsonElement scoreDetail(Call c) {
        JsonObject lesson = lesson(c);
        JsonObject record = record(lesson);
        String fullscore = record == null ? "" : record.get("fullscore").getAsString();
        JsonArray score = new JsonArray();
        for (JsonObject student : students(lesson)) {
            JsonObject s = score(record, student);
            JsonObject item = new JsonObject();
            item.add("userid", student.get("student_id"));
            item.add("username", student.get("student_name"));
            item.addProperty("inscore", s == null ? "" : s.get("inscore").getAsString());
            item.addProperty("outscore", s == null ? "" : s.get("outscore").getAsString());
            item.addProperty("fullscore", fullscore);
            score.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fullscore", fullscore);
        data.add("score", score);
        return Call.ok(data);
    }

    /** {ttid, fullscore, score: [{userid, inscore, outscore}]}: keeps the lesson's scores; its report is new (unread) again. */
    private JsonElement recordScore(Call c) {
        JsonObject lesson = lesson(c);
        Set<String> pupils = students(lesson).stream().map(s -> s.get("student_id").getAsString()).collect(Collectors.toSet());
        JsonArray scores = new JsonArray();
        for (JsonElement e : c.body.getAsJsonArray("score")) {
            JsonObject s = e.getAsJsonObject();
            if (pupils.contains(s.get("userid").getAsString())) {
                JsonObject kept = new JsonObject();
                kept.add("userid", s.get("userid"));
                kept.addProperty("inscore", text(s, "inscore"));
                kept.addProperty("outscore", text(s, "outscore"));
                scores.add(kept);
            }
        }
        JsonObject record = record(lesson);
        if (record == null) {
            record = new JsonObject();
            record.add("ttid", lesson.get("ttid"));
            State.table("score_records").add(record);
        }
        record.addProperty("fullscore", c.str("fullscore"));
        record.addProperty("createtime", LocalDateTime.now().format(TIME));
        record.addProperty("readflag", "0");
        record.add("scores", scores);
        return Call.ok(null);
    }

    /** {start} -> [{ttid, title, createtime, readflag}] of the lessons with scores, newest first. */
    private JsonElement reportList(Call c) {
        JsonObject t = c.teacher();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : State.all("score_records", r -> true)) {
            JsonObject lesson = State.first("timetable", l -> State.is(l, "ttid", record.get("ttid").getAsString()));
            if (State.is(lesson, "userid", t.get("userid").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("ttid", record.get("ttid").getAsString());
                item.addProperty("title", classOf(lesson).get("class_name").getAsString() + " " + date(lesson) + " 课堂报告");
                item.add("createtime", record.get("createtime"));
                item.add("readflag", record.get("readflag"));
                rows.add(item);
            }
        }
        rows.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        return c.fromStart(rows, PAGE_SIZE);
    }

    /** {ttid} -> {classname, starttime, endtime, avginscore, avgoutscore, list: [{username, inscore, outscore, raisescore}]}; marks it read. */
    private JsonElement reportDetail(Call c) {
        JsonObject lesson = lesson(c);
        JsonObject record = record(lesson);
        if (record == null) {
            throw Call.fail("该课堂暂无报告");
        }
        record.addProperty("readflag", "1");
        JsonArray list = new JsonArray();
        List<Double> ins = new ArrayList<>();
        List<Double> outs = new ArrayList<>();
        for (JsonObject student : students(lesson)) {
            JsonObject s = score(record, student);
            String in = s == null ? "" : s.get("inscore").getAsString();
            String out = s == null ? "" : s.get("outscore").getAsString();
            JsonObject item = new JsonObject();
            item.add("username", student.get("student_name"));
            item.addProperty("inscore", in);
            item.addProperty("outscore", out);
            item.addProperty("raisescore", in.isEmpty() || out.isEmpty() ? "" : format(number(out) - number(in)));
            list.add(item);
            if (!in.isEmpty()) ins.add(number(in));
            if (!out.isEmpty()) outs.add(number(out));
        }
        JsonObject data = new JsonObject();
        data.add("classname", classOf(lesson).get("class_name"));
        data.addProperty("starttime", at(lesson, "start"));
        data.addProperty("endtime", at(lesson, "end"));
        data.addProperty("avginscore", average(ins));
        data.addProperty("avgoutscore", average(outs));
        data.add("list", list);
        return Call.ok(data);
    }

    /** -> [{clsid, classname}] the teacher teaches. */
    private JsonElement classList(Call c) {
        JsonArray data = new JsonArray();
        for (JsonObject cls : classes(c.teacher())) {
            JsonObject item = new JsonObject();
            item.add("clsid", cls.get("class_id"));
            item.add("classname", cls.get("class_name"));
            data.add(item);
        }
        return Call.ok(data);
    }

    /**
     * {clsid (absent or 0: all the teacher's classes), starttime, endtime yyyy-MM-dd} -> {questionnum,
     * answernum (students who answered), unanswerednum (students of the asked classes who did not), resolvednum (answers
     * resolved), score (average of the answers)} over the questions asked in those days.
     */
    private JsonElement questionStatistics(Call c) {
        JsonObject t = c.teacher();
        List<String> classIds = new ArrayList<>();
        for (JsonObject cls : classes(t)) {
            if (c.str("clsid").isEmpty() || "0".equals(c.str("clsid")) || State.is(cls, "class_id", c.str("clsid"))) {
                classIds.add(cls.get("class_id").getAsString());
            }
        }
        LocalDate from = LocalDate.parse(c.str("starttime"));
        LocalDate to = LocalDate.parse(c.str("endtime"));
        int questions = 0;
        int resolved = 0;
        List<Double> scores = new ArrayList<>();
        Set<String> answered = new HashSet<>();
        Set<String> asked = new HashSet<>();
        for (JsonObject q : State.all("qa_questions", q -> State.is(q, "userid", t.get("userid").getAsString())
                && classIds.contains(q.get("class_id").getAsString()))) {
            LocalDate day = LocalDate.now().plusDays(q.get("day").getAsInt());
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            questions++;
            asked.add(q.get("class_id").getAsString());
            for (JsonElement e : q.getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                answered.add(a.get("student_id").getAsString());
                scores.add(a.get("score").getAsDouble());
                resolved += a.get("resolved").getAsBoolean() ? 1 : 0;
            }
        }
        long pupils = State.all("students", s -> asked.contains(s.get("class_id").getAsString())).size();
        JsonObject data = new JsonObject();
        data.addProperty("questionnum", questions);
        data.addProperty("answernum", answered.size());
        data.addProperty("unanswerednum", pupils - answered.size());
        data.addProperty("resolvednum", resolved);
        data.addProperty("score", scores.isEmpty() ? 0 : Math.round(scores.stream().mapToDouble(d -> d).average().getAsDouble() * 10) / 10.0);
        return Call.ok(data);
    }

    /** {start} -> [{resid, title, createtime, extension}] of the teacher's own lessons or resources. */
    private JsonElement files(Call c, String type) {
        JsonObject t = c.teacher();
        List<JsonObject> rows = State.all("storage_files", f -> State.is(f, "userid", t.get("userid").getAsString()) && State.is(f, "type", type));
        return c.fromStart(rows.stream().map(MineHandler::file).collect(Collectors.toList()), PAGE_SIZE);
    }

    /** {type "30" | "80", start} -> the teacher's favourite lessons or resources. */
    private JsonElement favourites(Call c) {
        JsonObject t = c.teacher();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject fav : State.all("favourites", f -> State.is(f, "userid", t.get("userid").getAsString()))) {
            JsonObject f = State.first("storage_files", x -> State.is(x, "resid", fav.get("resid").getAsString()) && State.is(x, "type", c.str("type")));
            if (f != null) {
                rows.add(file(f));
            }
        }
        return c.fromStart(rows, PAGE_SIZE);
    }

    /** {resid} -> {url} where the file is served. */
    private JsonElement preview(Call c) {
        c.teacher();
        JsonObject f = State.first("storage_files", x -> State.is(x, "resid", c.str("resid")));
        if (f == null) {
            throw Call.fail("文件不存在");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", c.base + f.get("path").getAsString());
        return Call.ok(data);
    }

    /** {folderid, clsid, resid: []}: puts the files into the folder of a class the teacher teaches (once each). */
    private JsonElement addFile(Call c) {
        JsonObject t = c.teacher();
        if (classes(t).stream().noneMatch(cls -> State.is(cls, "class_id", c.str("clsid")))) {
            throw Call.fail("班级不存在");
        }
        for (JsonElement id : c.body.getAsJsonArray("resid")) {
            if (State.first("storage_files", f -> State.is(f, "resid", id.getAsString())) == null) {
                throw Call.fail("文件不存在");
            }
            if (State.first("disk_files", d -> State.is(d, "clsid", c.str("clsid")) && State.is(d, "folderid", c.str("folderid"))
                    && State.is(d, "resid", id.getAsString())) == null) {
                JsonObject d = new JsonObject();
                d.addProperty("clsid", (int) number(c.str("clsid")));
                d.addProperty("folderid", (int) number(c.str("folderid")));
                d.add("resid", id);
                d.addProperty("addtime", LocalDateTime.now().format(TIME));
                State.table("disk_files").add(d);
            }
        }
        return Call.ok(null);
    }

    private static JsonObject file(JsonObject f) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"resid", "title", "createtime", "extension"}) {
            item.add(key, f.get(key));
        }
        return item;
    }

    /** The teacher's lesson named by {ttid}. */
    private static JsonObject lesson(Call c) {
        JsonObject t = c.teacher();
        JsonObject lesson = State.first("timetable", l -> State.is(l, "ttid", c.str("ttid")) && State.is(l, "userid", t.get("userid").getAsString()));
        if (lesson == null) {
            throw Call.fail("课程不存在");
        }
        return lesson;
    }

    private static JsonObject record(JsonObject lesson) {
        return State.first("score_records", r -> State.is(r, "ttid", lesson.get("ttid").getAsString()));
    }

    private static JsonObject score(JsonObject record, JsonObject student) {
        if (record == null) {
            return null;
        }
        for (JsonElement e : record.getAsJsonArray("scores")) {
            if (State.is(e.getAsJsonObject(), "userid", student.get("student_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> students(JsonObject lesson) {
        return State.all("students", s -> State.is(s, "class_id", lesson.get("class_id").getAsString()));
    }

    private static JsonObject classOf(JsonObject lesson) {
        return State.first("classes", cls -> State.is(cls, "class_id", lesson.get("class_id").getAsString()));
    }

    /** The classes the teacher teaches, once each. */
    private static List<JsonObject> classes(JsonObject teacher) {
        Set<String> ids = State.all("teaching", x -> State.is(x, "userid", teacher.get("userid").getAsString())).stream()
                .map(x -> x.get("class_id").getAsString()).collect(Collectors.toSet());
        return State.all("classes", cls -> ids.contains(cls.get("class_id").getAsString()));
    }

    private static LocalDate date(JsonObject lesson) {
        return LocalDate.now().plusDays(lesson.get("day").getAsInt());
    }

    private static String at(JsonObject lesson, String key) {
        return date(lesson) + " " + lesson.get(key).getAsString() + ":00";
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double number(String text) {
        return text.isEmpty() ? 0 : Double.parseDouble(text);
    }

    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 10) / 10.0);
    }

    private static String average(List<Double> values) {
        return values.isEmpty() ? "" : format(values.stream().mapToDouble(d -> d).average().getAsDouble());
    }
}
