package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Member endpoints (net/sytavex/member): the teacher's classes with their students, teachers and
 * groups, and creating, editing and dissolving groups. Uses the seed's "classes", "teaching",
 * "students" and "teachers"; groups are "class_groups" (groupid, class_id, groupname, logo,
 * students: ids; a student is in one group at most). Lists are paged by {start}, 20 a page, with
 * the full count in total. The group logo is uploaded like any file (AccountHandler's signature).
 */
final class MemberHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 20;

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/classmember/classlist", this::classList);
        routes.put("/app/classmember/studentlist", c -> c.fromStart(students(ownClass(c), null), PAGE_SIZE));
        routes.put("/app/classmember/teacherlist", this::teacherList);
        routes.put("/app/classmember/grouplist", this::groupList);
        routes.put("/app/classmember/groupmemberlist", this::groupMemberList);
        routes.put("/app/classmember/groupdetail", this::groupDetail);
        routes.put("/app/classmember/creategroup", this::createGroup);
        routes.put("/app/classmember/editgroup", this::editGroup);
        routes.put("/app/classmember/deletegroup", this::deleteGroup);
        routes.put("/core/signatureoss/classgrouplogosignature", routes.get("/common/upload/signature"));
    }

    /** -> [{clsid, classname}] of the classes the teacher teaches. */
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

    /** {start, clsid} -> [{userid, username, useravatar}] of the class's teachers. */
    private JsonElement teacherList(Call c) {
        String clsid = ownClass(c).get("class_id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject x : State.all("teaching", x -> State.is(x, "class_id", clsid))) {
            String userid = x.get("userid").getAsString();
            if (!seen.contains(userid)) {
                seen.add(userid);
                JsonObject t = State.first("teachers", y -> State.is(y, "userid", userid));
                JsonObject row = new JsonObject();
                row.add("userid", t.get("userid"));
                row.add("username", t.get("name"));
                row.add("useravatar", t.get("head"));
                rows.add(row);
            }
        }
        return c.fromStart(rows, PAGE_SIZE);
    }

    /** {start, clsid} -> [{groupid, groupname, logo}] of the class. */
    private JsonElement groupList(Call c) {
        String clsid = ownClass(c).get("class_id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : State.all("class_groups", g -> State.is(g, "class_id", clsid))) {
            JsonObject row = new JsonObject();
            row.add("groupid", g.get("groupid"));
            row.add("groupname", g.get("groupname"));
            row.add("logo", g.get("logo"));
            rows.add(row);
        }
        return c.fromStart(rows, PAGE_SIZE);
    }

    /** {start, groupid} -> the group's students. */
    private JsonElement groupMemberList(Call c) {
        JsonObject g = ownGroup(c);
        return c.fromStart(students(klass(g.get("class_id").getAsString()), g), PAGE_SIZE);
    }

    /**
     * {clsid, groupid, start} -> every student of the class with the group it is in (groupid 0:
     * none), the edited group's first, then the other groups, then those in none.
     */
    private JsonElement groupDetail(Call c) {
        List<JsonObject> rows = students(ownClass(c), null);
        String edited = c.str("groupid");
        rows.sort(Comparator.comparingInt((JsonObject s) -> State.is(s, "groupid", edited) && !"0".equals(edited) ? 0
                : s.get("groupid").getAsInt() == 0 ? Integer.MAX_VALUE : s.get("groupid").getAsInt()));
        return c.fromStart(rows, PAGE_SIZE);
    }

    /** {clsid, groupname, userids, logo}: a new group of the class; its students leave their old groups. */
    private JsonElement createGroup(Call c) {
        JsonObject cls = ownClass(c);
        JsonObject g = new JsonObject();
        g.addProperty("groupid", State.nextId("class_groups", "groupid"));
        g.add("class_id", cls.get("class_id"));
        fill(c, g);
        State.table("class_groups").add(g);
        return Call.ok(null);
    }

    /** {groupid, groupname, userids, logo}: the group's name, logo and whole membership. */
    private JsonElement editGroup(Call c) {
        fill(c, ownGroup(c));
        return Call.ok(null);
    }

    /** {groupid}: the group is gone, its students are in none. */
    private JsonElement deleteGroup(Call c) {
        State.table("class_groups").remove(ownGroup(c));
        return Call.ok(null);
    }

    private static void fill(Call c, JsonObject g) {
        if (c.str("groupname").isEmpty()) {
            throw Call.fail("请输入小组名称");
        }
        JsonArray ids = c.body.has("userids") ? c.body.getAsJsonArray("userids") : new JsonArray();
        JsonArray students = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject s = State.first("students", x -> State.is(x, "student_id", id.getAsString()) && State.is(x, "class_id", g.get("class_id").getAsString()));
            if (s == null) {
                throw Call.fail("学生不在本班");
            }
            students.add(s.get("student_id"));
        }
        if (students.size() == 0) {
            throw Call.fail("请选择小组成员");
        }
        for (JsonObject other : State.all("class_groups", x -> State.is(x, "class_id", g.get("class_id").getAsString()) && x != g)) {
            students.forEach(other.getAsJsonArray("students")::remove);
        }
        g.addProperty("groupname", c.str("groupname"));
        g.addProperty("logo", c.str("logo"));
        g.add("students", students);
    }

    /** The class's students as Members rows ({userid, username, useravatar, groupid, groupname}), only those of group when given. */
    private static List<JsonObject> students(JsonObject cls, JsonObject group) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : State.all("students", s -> State.is(s, "class_id", cls.get("class_id").getAsString()))) {
            JsonObject in = State.first("class_groups", g -> State.is(g, "class_id", cls.get("class_id").getAsString())
                    && g.getAsJsonArray("students").contains(s.get("student_id")));
            if (group != null && in != group) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("userid", s.get("student_id"));
            row.add("username", s.get("student_name"));
            row.addProperty("useravatar", "");
            row.addProperty("groupid", in == null ? 0 : in.get("groupid").getAsInt());
            row.addProperty("groupname", in == null ? "" : in.get("groupname").getAsString());
            rows.add(row);
        }
        return rows;
    }

    /** The {clsid} class, when the teacher teaches it. */
    private static JsonObject ownClass(Call c) {
        JsonObject cls = klass(c.str("clsid"));
        if (cls == null || !classes(c.teacher()).contains(cls)) {
            throw Call.fail("班级不存在");
        }
        return cls;
    }

    /** The {groupid} group, in a class the teacher teaches. */
    private static JsonObject ownGroup(Call c) {
        JsonObject g = State.first("class_groups", x -> State.is(x, "groupid", c.str("groupid")));
        if (g == null || !classes(c.teacher()).contains(klass(g.get("class_id").getAsString()))) {
            throw Call.fail("小组不存在");
        }
        return g;
    }

    private static List<JsonObject> classes(JsonObject teacher) {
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
}
