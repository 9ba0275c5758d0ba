package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Q&A endpoints (net/sytavex/qa): the questions students put to a teacher, the teacher's answers
 * and the classic (boutique) marks. Seed table "student_questions": questionid, teacher (userid),
 * student_id, subject, description, images [{fileid, url, width, height}], createtime,
 * questionflag ("1" until the teacher opens it), resolvedflag, resolvedtime, boutiqueflag, and
 * entries [{type "10" a teacher's answer | "20" the student's follow-up, userid (teacher userid or
 * student_id), description, updatetime, data [{itemtype "10" video | "20" audio | "30" image, url,
 * length, width, height, fileid}]}]. A URL starting with "/" is on the host the app called.
 * Lists are paged by {start}, 10 a page, with the full count in total.
 */
final class QaHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/question/teacherlist", this::teacherList);
        routes.put("/app/question/teacherlog", c -> c.fromStart(rows(c, q -> State.is(q, "resolvedflag", "1")), PAGE_SIZE));
        routes.put("/app/question/boutiquelist", c -> c.fromStart(rows(c, q -> State.is(q, "boutiqueflag", "1")), PAGE_SIZE));
        routes.put("/app/question/markboutique", this::markBoutique);
        routes.put("/app/question/questiondetail", this::detail);
        routes.put("/app/question/answer", this::answer);
        for (String kind : new String[]{"images", "videos", "aduios"}) {
            routes.put("/core/signatureoss/questionanswer" + kind + "signature", routes.get("/common/upload/signature"));
        }
    }

    /** -> {list: the questions not resolved yet, logbtn: "1" when resolved ones make a history}. */
    private JsonElement teacherList(Call c) {
        JsonArray list = new JsonArray();
        rows(c, q -> !State.is(q, "resolvedflag", "1")).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("logbtn", rows(c, q -> State.is(q, "resolvedflag", "1")).isEmpty() ? "0" : "1");
        return Call.ok(data);
    }

    /** {questionid}: flips the question's classic mark. */
    private JsonElement markBoutique(Call c) {
        JsonObject q = own(c);
        boolean classic = State.is(q, "boutiqueflag", "1");
        q.addProperty("boutiqueflag", classic ? "0" : "1");
        return Call.reply(Call.OK, classic ? "已取消精华" : "已加入精华", null);
    }

    /** {questionid, start} -> {question, answer: a page of the entries}; the teacher has now seen it. */
    private JsonElement detail(Call c) {
        JsonObject q = own(c);
        q.addProperty("questionflag", "0");
        JsonObject student = student(q);
        JsonObject question = new JsonObject();
        question.add("username", student.get("student_name"));
        question.add("classname", State.first("classes", k -> State.is(k, "class_id", student.get("class_id").getAsString())).get("class_name"));
        question.addProperty("useravatar", "");
        question.add("createtime", q.get("createtime"));
        question.add("description", q.get("description"));
        question.add("images", urls(c, q.getAsJsonArray("images")));
        question.add("resolvedflag", q.get("resolvedflag"));
        List<JsonObject> answers = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            boolean teacher = State.is(entry, "type", "10");
            JsonObject who = teacher ? State.first("teachers", t -> State.is(t, "userid", entry.get("userid").getAsString())) : student;
            a.add("username", who.get(teacher ? "name" : "student_name"));
            a.addProperty("useravatar", teacher ? who.get("head").getAsString() : "");
            a.add("type", entry.get("type"));
            a.add("description", entry.get("description"));
            a.add("updatetime", entry.get("updatetime"));
            a.add("data", urls(c, entry.getAsJsonArray("data")));
            answers.add(a);
        }
        JsonObject reply = c.fromStart(answers, PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.add("question", question);
        data.add("answer", reply.get("data"));
        reply.add("data", data);
        return reply;
    }

    /** {questionid, description: {text, images, audios, videos}}: adds the teacher's answer. */
    private JsonElement answer(Call c) {
        JsonObject q = own(c);
        if (State.is(q, "resolvedflag", "1")) {
            throw Call.fail("问题已解决");
        }
        JsonObject d = c.body.getAsJsonObject("description");
        JsonArray media = new JsonArray();
        String[][] kinds = {{"videos", "10"}, {"audios", "20"}, {"images", "30"}};
        for (String[] kind : kinds) {
            if (d.has(kind[0])) {
                for (JsonElement e : d.getAsJsonArray(kind[0])) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    m.addProperty("itemtype", kind[1]);
                    media.add(m);
                }
            }
        }
        String text = d.has("text") ? d.get("text").getAsString().trim() : "";
        if (text.isEmpty() && media.size() == 0) {
            throw Call.fail("请输入回答内容");
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "10");
        entry.add("userid", c.teacher().get("userid"));
        entry.addProperty("description", text);
        entry.addProperty("updatetime", LocalDateTime.now().format(TIME));
        entry.add("data", media);
        q.getAsJsonArray("entries").add(entry);
        q.addProperty("questionflag", "0");
        return Call.ok(null);
    }

    /** The teacher's questions that pass the test, as list rows, the latest activity first. */
    private static List<JsonObject> rows(Call c, Predicate<JsonObject> test) {
        String userid = c.teacher().get("userid").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : State.all("student_questions", q -> State.is(q, "teacher", userid) && test.test(q))) {
            JsonObject student = student(q);
            JsonObject row = new JsonObject();
            row.add("questionid", q.get("questionid"));
            row.add("userid", q.get("student_id"));
            row.add("username", student.get("student_name"));
            row.addProperty("useravatar", "");
            for (String key : new String[]{"subject", "description", "questionflag", "resolvedflag", "resolvedtime", "boutiqueflag"}) {
                row.add(key, q.get(key));
            }
            row.addProperty("answerflag", answered(q, c) ? "1" : "0");
            row.addProperty("answernum", q.getAsJsonArray("entries").size());
            JsonObject last = last(q);
            row.add("updatetime", last.has("updatetime") ? last.get("updatetime") : q.get("createtime"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("updatetime").getAsString()).reversed());
        return rows;
    }

    private static boolean answered(JsonObject q, Call c) {
        String userid = c.teacher().get("userid").getAsString();
        for (JsonElement e : q.getAsJsonArray("entries")) {
            if (State.is(e.getAsJsonObject(), "type", "10") && State.is(e.getAsJsonObject(), "userid", userid)) {
                return true;
            }
        }
        return false;
    }

    /** The latest entry, or an empty object when nobody has answered yet. */
    private static JsonObject last(JsonObject q) {
        JsonArray entries = q.getAsJsonArray("entries");
        return entries.size() == 0 ? new JsonObject() : entries.get(entries.size() - 1).getAsJsonObject();
    }

    /** The question {questionid} put to the calling teacher. */
    private static JsonObject own(Call c) {
        String userid = c.teacher().get("userid").getAsString();
        JsonObject q = State.first("student_questions", x -> State.is(x, "questionid", c.str("questionid")) && State.is(x, "teacher", userid));
        if (q == null) {
            throw Call.fail("问题不存在");
        }
        return q;
    }

    private static JsonObject student(JsonObject q) {
        return State.first("students", s -> State.is(s, "student_id", q.get("student_id").getAsString()));
    }

    /** A copy of the media list with the URLs on the called host. */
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
