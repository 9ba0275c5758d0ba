package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class cloud-disk endpoints (net/sytavex/clouddisk): the classes the teacher teaches, the folders
 * and files of each class's disk. Seed table "disk_folders" (folderid, clsid, parentid (0: the
 * root), name, addtime); the files are MineHandler's "disk_files" (clsid, folderid, resid, addtime),
 * which /app/classstorage/addfile fills, naming "storage_files" (resid, type, title, extension;
 * userid 0 for the school's own files). Previews are MineHandler's.
 */
final class CloudDiskHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/app/classstorage/classlist", this::classList);
        routes.put("/app/classstorage/list", this::list);
        routes.put("/app/classstorage/addfolder", this::addFolder);
        routes.put("/app/classstorage/deletefolder", this::deleteFolder);
        routes.put("/app/classstorage/deletefile", this::deleteFile);
        routes.put("/app/classstorage/folderlist", this::folderList);
        routes.put("/app/classstorage/movefile", this::moveFile);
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
     * {keyword, start, folderid, clsid, sorttype "10" newest first | "20" by name} -> {folder: [{folderid, name}],
     * data: [{resid, title, extension, updatetime, type}]}, total: the folder's subfolders then its files, a page
     * of both together; a keyword searches the names in the whole disk instead.
     */
    private JsonElement list(Call c) {
        String clsid = disk(c);
        String keyword = c.str("keyword");
        List<JsonObject> folders = State.all("disk_folders", f -> State.is(f, "clsid", clsid)
                && (keyword.isEmpty() ? State.is(f, "parentid", c.str("folderid")) : f.get("name").getAsString().contains(keyword)));
        List<JsonObject> files = new ArrayList<>();
        for (JsonObject d : State.all("disk_files", d -> State.is(d, "clsid", clsid) && (!keyword.isEmpty() || State.is(d, "folderid", c.str("folderid"))))) {
            JsonObject f = State.first("storage_files", x -> State.is(x, "resid", d.get("resid").getAsString()));
            if (keyword.isEmpty() || f.get("title").getAsString().contains(keyword)) {
                JsonObject item = new JsonObject();
                for (String key : new String[]{"resid", "title", "extension", "type"}) {
                    item.add(key, f.get(key));
                }
                item.add("updatetime", d.get("addtime"));
                files.add(item);
            }
        }
        boolean byName = "20".equals(c.str("sorttype"));
        folders.sort(order(byName ? "name" : "addtime", byName));
        files.sort(order(byName ? "title" : "updatetime", byName));
        int start = c.str("start").isEmpty() ? 0 : Integer.parseInt(c.str("start"));
        JsonArray folder = new JsonArray();
        JsonArray data = new JsonArray();
        for (int i = start; i < Math.min(folders.size() + files.size(), start + PAGE_SIZE); i++) {
            if (i < folders.size()) {
                JsonObject f = new JsonObject();
                f.add("folderid", folders.get(i).get("folderid"));
                f.add("name", folders.get(i).get("name"));
                folder.add(f);
            } else {
                data.add(files.get(i - folders.size()));
            }
        }
        JsonObject page = new JsonObject();
        page.add("folder", folder);
        page.add("data", data);
        JsonObject reply = Call.ok(page);
        reply.addProperty("total", folders.size() + files.size());
        return reply;
    }

    /** {name, parentid, clsid}: a new folder in the parent (0: the root). */
    private JsonElement addFolder(Call c) {
        String clsid = disk(c);
        if (!"0".equals(c.str("parentid")) && folder(clsid, c.str("parentid")) == null) {
            throw Call.fail("文件夹不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("folderid", State.nextId("disk_folders", "folderid"));
        f.addProperty("clsid", Integer.parseInt(clsid));
        f.addProperty("parentid", Integer.parseInt(c.str("parentid")));
        f.addProperty("name", c.str("name"));
        f.addProperty("addtime", LocalDateTime.now().format(TIME));
        State.table("disk_folders").add(f);
        return Call.ok(null);
    }

    /** {folderid, clsid}: the folder goes with its subfolders and the files in them. */
    private JsonElement deleteFolder(Call c) {
        String clsid = disk(c);
        if (folder(clsid, c.str("folderid")) == null) {
            throw Call.fail("文件夹不存在");
        }
        Set<String> gone = new HashSet<>();
        gone.add(c.str("folderid"));
        for (boolean more = true; more; ) {
            more = gone.addAll(State.all("disk_folders", f -> State.is(f, "clsid", clsid) && gone.contains(f.get("parentid").getAsString()))
                    .stream().map(f -> f.get("folderid").getAsString()).collect(Collectors.toList()));
        }
        for (String table : new String[]{"disk_folders", "disk_files"}) {
            for (Iterator<JsonElement> it = State.table(table).iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (State.is(o, "clsid", clsid) && gone.contains(o.get("folderid").getAsString())) {
                    it.remove();
                }
            }
        }
        return Call.ok(null);
    }

    /** {folderid, clsid, resid}: takes the file out of the folder. */
    private JsonElement deleteFile(Call c) {
        JsonObject d = diskFile(c, disk(c));
        State.table("disk_files").remove(d);
        return Call.ok(null);
    }

    /** {clsid} -> the disk's folder tree below the root: [{folderid, name, children}]. */
    private JsonElement folderList(Call c) {
        return Call.ok(tree(disk(c), "0"));
    }

    /** {folderid, clsid, resid, targetfolderid}: the file leaves its folder for the target (0: the root). */
    private JsonElement moveFile(Call c) {
        String clsid = disk(c);
        JsonObject d = diskFile(c, clsid);
        String target = c.str("targetfolderid");
        if (!"0".equals(target) && folder(clsid, target) == null) {
            throw Call.fail("文件夹不存在");
        }
        if (State.first("disk_files", x -> State.is(x, "clsid", clsid) && State.is(x, "folderid", target)
                && State.is(x, "resid", c.str("resid"))) != null) {
            State.table("disk_files").remove(d);
        } else {
            d.addProperty("folderid", Integer.parseInt(target));
        }
        return Call.reply(Call.OK, "移动成功", null);
    }

    private static JsonArray tree(String clsid, String parentid) {
        JsonArray out = new JsonArray();
        for (JsonObject f : State.all("disk_folders", f -> State.is(f, "clsid", clsid) && State.is(f, "parentid", parentid))) {
            JsonObject item = new JsonObject();
            item.add("folderid", f.get("folderid"));
            item.add("name", f.get("name"));
            item.add("children", tree(clsid, f.get("folderid").getAsString()));
            out.add(item);
        }
        return out;
    }

    /** The {clsid} of a class the teacher teaches. */
    private static String disk(Call c) {
        String clsid = c.str("clsid");
        if (classes(c.teacher()).stream().noneMatch(cls -> State.is(cls, "class_id", clsid))) {
            throw Call.fail("班级不存在");
        }
        return clsid;
    }

    private static JsonObject folder(String clsid, String folderid) {
        return State.first("disk_folders", f -> State.is(f, "clsid", clsid) && State.is(f, "folderid", folderid));
    }

    private static JsonObject diskFile(Call c, String clsid) {
        JsonObject d = State.first("disk_files", x -> State.is(x, "clsid", clsid) && State.is(x, "folderid", c.str("folderid"))
                && State.is(x, "resid", c.str("resid")));
        if (d == null) {
            throw Call.fail("文件不存在");
        }
        return d;
    }

    /** Names in order, or times newest first. */
    private static Comparator<JsonObject> order(String key, boolean ascending) {
        Comparator<JsonObject> byKey = Comparator.comparing(o -> o.get(key).getAsString());
        return ascending ? byKey : byKey.reversed();
    }

    private static List<JsonObject> classes(JsonObject teacher) {
        Set<String> ids = State.all("teaching", x -> State.is(x, "userid", teacher.get("userid").getAsString())).stream()
                .map(x -> x.get("class_id").getAsString()).collect(Collectors.toSet());
        return State.all("classes", cls -> ids.contains(cls.get("class_id").getAsString()));
    }
}
