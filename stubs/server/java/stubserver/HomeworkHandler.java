package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Homework endpoints (net/sytavex/homework): a teacher's homework for one class, its students'
 * tasks and their correction. Seed table "homeworks": hwid, userid (the teacher who set it), clsid,
 * title, description, images [{fileid, url, width, height}], data [{type "30" lesson | "80"
 * resource, resid (a "storage_files" row)}], starttime, endtime, hwtype, and tasks [{taskid,
 * student_id, commitflag, auditstatus "01" to correct | "05" being corrected by audituserid | "10"
 * scored | "06" sent back, score, audios [{url, length}], videos [{resid, watchcount,
 * lastwatchtime, videowatchlen, videototallen}]}]. The answer pictures are "work_images" rows (id = answerid,
 * taskid, url, status 1 once corrected on the picture; RecordHandler keeps their corrections).
 * Times are "yyyy-MM-dd HH:mm:ss"; homework whose end has passed moves from list to loglist.
 */
final class HomeworkHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/homework/list", this::list);
        routes.put("/app/homework/loglist", c -> c.fromStart(rows(c, true), PAGE_SIZE));
        routes.put("/app/homework/remove", c -> {
            State.table("homeworks").remove(own(c));
            return Call.ok(null);
        });
        routes.put("/app/homework/edit", this::edit);
        routes.put("/app/homework/classlist", this::classList);
        routes.put("/app/homework/videolist", c -> c.fromStart(files(c, f -> mine(c, f) && State.is(f, "type", "30")), PAGE_SIZE));
        routes.put("/app/homework/resourcelist", c -> c.fromStart(files(c, f -> mine(c, f) && State.is(f, "type", "80")), PAGE_SIZE));
        routes.put("/app/homework/favouritelist", c -> c.fromStart(files(c, f -> State.is(f, "type", c.str("type"))
                && State.first("favourites", v -> mine(c, v) && State.is(v, "resid", f.get("resid").getAsString())) != null), PAGE_SIZE));
        routes.put("/core/signatureoss/homeworkimagesignature", routes.get("/common/upload/signature"));
        routes.put("/app/homework/create", this::create);
        routes.put("/app/homework/summary", this::summary);
        routes.put("/app/homework/teacherdetail", this::teacherDetail);
        routes.put("/app/homework/exitauditing", c -> {
            JsonObject t = task(c);
            if (State.is(t, "auditstatus", "05") && State.is(t, "audituserid", c.teacher().get("userid").getAsString())) {
                t.addProperty("auditstatus", "01");
                t.addProperty("audituserid", 0);
            }
            return Call.ok(null);
        });
        routes.put("/app/homework/scorehomework", this::score);
        routes.put("/app/homework/sendback", this::sendBack);
        routes.put("/app/homework/previewvideo", c -> Call.ok(file(c)));
        routes.put("/app/homework/previewresource", c -> Call.ok(file(c)));
    }

    /** {start} -> {logbtn: 1 when ended homework makes a record, list: the homework still open}. */
    private JsonElement list(Call c) {
        JsonObject data = new JsonObject();
        data.addProperty("logbtn", rows(c, true).isEmpty() ? 0 : 1);
        data.add("list", c.fromStart(rows(c, false), PAGE_SIZE).get("data"));
        return Call.ok(data);
    }

    /** {hwid, clsid, title, starttime, endtime}: the start only moves while unpublished. */
    private JsonElement edit(Call c) {
        JsonObject h = own(c);
        String start = c.str("starttime").isEmpty() ? h.get("starttime").getAsString() : c.str("starttime");
        String end = c.str("endtime").isEmpty() ? h.get("endtime").getAsString() : c.str("endtime");
        if (c.str("title").trim().isEmpty()) {
            throw Call.fail("请输入作业名称");
        }
        if (!start.equals(h.get("starttime").getAsString()) && published(h)) {
            throw Call.fail("作业已发布，不能修改发布时间");
        }
        if (end.compareTo(start) <= 0) {
            throw Call.fail("截止时间必须晚于发布时间");
        }
        h.addProperty("title", c.str("title").trim());
        h.addProperty("starttime", start);
        h.addProperty("endtime", end);
        return Call.ok(null);
    }

    /** -> [{clsid, classname}]: the classes the teacher teaches, each once. */
    private JsonElement classList(Call c) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject k : State.all("teaching", k -> mine(c, k))) {
            String id = k.get("class_id").getAsString();
            JsonObject cls = State.first("classes", x -> State.is(x, "class_id", id) && State.is(x, "status", 1));
            if (cls != null && !seen.contains(id)) {
                seen.add(id);
                JsonObject row = new JsonObject();
                row.addProperty("clsid", id);
                row.add("classname", cls.get("class_name"));
                out.add(row);
            }
        }
        return Call.ok(out);
    }

    /** {title, description {text, images}, data, starttime, endtime, clsid []}: one homework per class. */
    private JsonElement create(Call c) {
        JsonObject t = c.teacher();
        JsonArray classes = c.body.has("clsid") ? c.body.getAsJsonArray("clsid") : new JsonArray();
        if (c.str("title").trim().isEmpty()) {
            throw Call.fail("请输入作业名称");
        }
        if (classes.size() == 0) {
            throw Call.fail("请选择发布班级");
        }
        if (c.str("endtime").compareTo(c.str("starttime")) <= 0) {
            throw Call.fail("截止时间必须晚于发布时间");
        }
        JsonObject description = c.body.getAsJsonObject("description");
        JsonArray images = new JsonArray();
        for (JsonElement e : description.getAsJsonArray("images")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject image = new JsonObject();
            image.add("fileid", i.get("fileid"));
            image.add("url", i.get("path"));
            image.add("width", i.get("width"));
            image.add("height", i.get("height"));
            images.add(image);
        }
        int taskid = 0;
        for (JsonObject h : State.all("homeworks", h -> true)) {
            for (JsonElement e : h.getAsJsonArray("tasks")) {
                taskid = Math.max(taskid, e.getAsJsonObject().get("taskid").getAsInt());
            }
        }
        for (JsonElement cls : classes) {
            JsonObject h = new JsonObject();
            h.addProperty("hwid", State.nextId("homeworks", "hwid"));
            h.add("userid", t.get("userid"));
            h.add("clsid", cls);
            h.addProperty("title", c.str("title").trim());
            h.add("description", description.get("text"));
            h.add("images", images);
            h.add("data", c.body.get("data"));
            h.addProperty("starttime", c.str("starttime"));
            h.addProperty("endtime", c.str("endtime"));
            h.addProperty("hwtype", "10");
            JsonArray tasks = new JsonArray();
            for (JsonObject s : State.all("students", s -> State.is(s, "class_id", cls.getAsString()))) {
                JsonObject task = new JsonObject();
                task.addProperty("taskid", ++taskid);
                task.add("student_id", s.get("student_id"));
                task.addProperty("commitflag", "0");
                task.addProperty("auditstatus", "01");
                tasks.add(task);
            }
            h.add("tasks", tasks);
            State.table("homeworks").add(h);
        }
        return Call.ok(null);
    }

    /** {hwid} -> {appointnum, commitnum, avgscore, hwid, homework, commitlist, uncommitlist}. */
    private JsonElement summary(Call c) {
        JsonObject h = own(c);
        JsonArray committed = new JsonArray();
        JsonArray uncommitted = new JsonArray();
        int scored = 0;
        double sum = 0;
        for (JsonElement e : h.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject s = State.first("students", x -> State.is(x, "student_id", t.get("student_id").getAsString()));
            JsonObject row = new JsonObject();
            row.add("taskid", t.get("taskid"));
            row.add("username", s.get("student_name"));
            row.addProperty("useravatar", "");
            for (String key : new String[]{"commitflag", "auditstatus", "audituserid", "score"}) {
                if (t.has(key)) {
                    row.add(key, t.get(key));
                }
            }
            (State.is(t, "commitflag", "1") ? committed : uncommitted).add(row);
            if (State.is(t, "auditstatus", "10")) {
                scored++;
                sum += t.get("score").getAsDouble();
            }
        }
        JsonObject homework = new JsonObject();
        homework.add("title", h.get("title"));
        homework.add("description", h.get("description"));
        homework.add("images", urls(c, h.getAsJsonArray("images")));
        JsonArray data = new JsonArray();
        for (JsonElement e : h.getAsJsonArray("data")) {
            JsonObject f = storageFile(e.getAsJsonObject().get("resid").getAsString());
            JsonObject v = vfile(c, f);
            v.add("type", e.getAsJsonObject().get("type"));
            data.add(v);
        }
        homework.add("data", data);
        JsonObject out = new JsonObject();
        out.addProperty("appointnum", committed.size() + uncommitted.size());
        out.addProperty("commitnum", committed.size());
        out.addProperty("avgscore", scored == 0 ? "0" : String.valueOf(Math.round(sum / scored)));
        out.add("hwid", h.get("hwid"));
        out.add("homework", homework);
        out.add("commitlist", committed);
        out.add("uncommitlist", uncommitted);
        return Call.ok(out);
    }

    /** {taskid} -> the student's answer {score, auditstatus, videos, images, audios}; correcting starts. */
    private JsonElement teacherDetail(Call c) {
        JsonObject t = task(c);
        if (!State.is(t, "commitflag", "1")) {
            throw Call.fail("作业未提交");
        }
        if (State.is(t, "auditstatus", "01")) {
            t.addProperty("auditstatus", "05");
            t.add("audituserid", c.teacher().get("userid"));
        }
        JsonObject out = new JsonObject();
        out.add("score", t.get("score"));
        out.add("auditstatus", t.get("auditstatus"));
        JsonArray videos = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject().deepCopy();
            JsonObject f = storageFile(v.get("resid").getAsString());
            v.add("title", f.get("title"));
            v.addProperty("thumbnail", "");
            v.addProperty("url", c.base + f.get("path").getAsString());
            videos.add(v);
        }
        out.add("videos", videos);
        JsonArray images = new JsonArray();
        for (JsonObject p : State.all("work_images", p -> State.is(p, "taskid", t.get("taskid").getAsString()))) {
            JsonObject i = new JsonObject();
            i.add("answerid", p.get("id"));
            i.add("url", p.get("url"));
            i.addProperty("auditstatus", State.is(p, "status", 1) ? "10" : "01");
            images.add(i);
        }
        out.add("images", urls(c, images));
        out.add("audios", urls(c, t.getAsJsonArray("audios")));
        return Call.ok(out);
    }

    /** {taskid, score}: a score from 0 to 100 ends the correction. */
    private JsonElement score(Call c) {
        JsonObject t = task(c);
        double score;
        try {
            score = Double.parseDouble(c.str("score"));
        } catch (NumberFormatException e) {
            throw Call.fail("请输入分数");
        }
        if (score < 0 || score > 100) {
            throw Call.fail("分数应在0到100之间");
        }
        t.addProperty("score", c.str("score"));
        t.addProperty("auditstatus", "10");
        return Call.ok(null);
    }

    /** {taskid, redodescription}: the student has to hand it in again. */
    private JsonElement sendBack(Call c) {
        JsonObject t = task(c);
        if (c.str("redodescription").trim().isEmpty()) {
            throw Call.fail("请输入退回原因");
        }
        t.addProperty("commitflag", "0");
        t.addProperty("auditstatus", "06");
        t.addProperty("redodescription", c.str("redodescription"));
        return Call.ok(null);
    }

    /** The teacher's homework rows, ended ones or open ones, newest start first. */
    private List<JsonObject> rows(Call c, boolean ended) {
        String now = LocalDateTime.now().format(TIME);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : State.all("homeworks", h -> mine(c, h) && (h.get("endtime").getAsString().compareTo(now) <= 0) == ended)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"hwid", "clsid", "title", "starttime", "endtime", "hwtype"}) {
                row.addProperty(key, h.get(key).getAsString());
            }
            row.add("classname", State.first("classes", k -> State.is(k, "class_id", h.get("clsid").getAsString())).get("class_name"));
            int commit = 0;
            boolean waiting = false;
            boolean correcting = false;
            for (JsonElement e : h.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject();
                if (State.is(t, "commitflag", "1")) {
                    commit++;
                    waiting |= State.is(t, "auditstatus", "01");
                    correcting |= State.is(t, "auditstatus", "05");
                }
            }
            row.addProperty("commitnum", commit);
            row.addProperty("appointnum", String.valueOf(h.getAsJsonArray("tasks").size()));
            row.addProperty("auditstatus", waiting ? "01" : correcting ? "05" : "10");
            row.addProperty("expireflag", ended ? "1" : "0");
            row.addProperty("publishflag", published(h) ? "1" : "0");
            out.add(row);
        }
        out.sort((a, b) -> b.get("starttime").getAsString().compareTo(a.get("starttime").getAsString()));
        return out;
    }

    private static boolean published(JsonObject h) {
        return h.get("starttime").getAsString().compareTo(LocalDateTime.now().format(TIME)) <= 0;
    }

    private static boolean mine(Call c, JsonObject row) {
        return State.is(row, "userid", c.teacher().get("userid").getAsString());
    }

    private static JsonObject own(Call c) {
        JsonObject h = State.first("homeworks", x -> State.is(x, "hwid", c.str("hwid")) && mine(c, x));
        if (h == null) {
            throw Call.fail("作业不存在");
        }
        return h;
    }

    private static JsonObject task(Call c) {
        for (JsonObject h : State.all("homeworks", h -> mine(c, h))) {
            for (JsonElement e : h.getAsJsonArray("tasks")) {
                if (State.is(e.getAsJsonObject(), "taskid", c.str("taskid"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw Call.fail("作业不存在");
    }

    /** Storage files as the resource pages list them (fileType 201 is a file row). */
    private static List<JsonObject> files(Call c, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : State.all("storage_files", test)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"resid", "title", "extension", "createtime"}) {
                row.addProperty(key, f.get(key).getAsString());
            }
            row.addProperty("fileType", 201);
            out.add(row);
        }
        return out;
    }

    /** {resid} -> the file with its URL, for a homework's own or favourite files. */
    private static JsonObject file(Call c) {
        JsonObject f = storageFile(c.str("resid"));
        c.teacher();
        return vfile(c, f);
    }

    private static JsonObject storageFile(String resid) {
        JsonObject f = State.first("storage_files", x -> State.is(x, "resid", resid));
        if (f == null) {
            throw Call.fail("资源不存在");
        }
        return f;
    }

    private static JsonObject vfile(Call c, JsonObject f) {
        JsonObject v = new JsonObject();
        v.add("type", f.get("type"));
        v.add("resid", f.get("resid"));
        v.add("title", f.get("title"));
        v.addProperty("thumbnail", "");
        v.add("extension", f.get("extension"));
        v.addProperty("url", c.base + f.get("path").getAsString());
        return v;
    }

    private static JsonArray urls(Call c, JsonArray media) {
        JsonArray out = new JsonArray();
        for (JsonElement e : media) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String url = m.get("url").getAsString();
            m.addProperty("url", url.startsWith("/") ? c.base + url : url);
            out.add(m);
        }
        return out;
    }
}
