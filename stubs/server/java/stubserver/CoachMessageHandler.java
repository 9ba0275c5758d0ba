package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Coach endpoints: messages. Seed tables: "push_messages" (id, userid, type 1 system | 2 submission
 * updates | 3 pre-publish reminders, title, content, createtime, isread "0" | "1", ext as the app
 * reads it) and "news" (sanid, userid, title, content, createtime, subject, isread "10" unread |
 * "20" read). Lists are the teacher's own, newest first, in pages of 10.
 */
final class CoachMessageHandler implements StubServer.Module {

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("/school/pushmessage/index", this::pushIndex);
        routes.put("/school/pushmessage/read", c -> markAll(c, "push_messages", "1"));
        routes.put("/school/pushmessage/lists", c -> c.page(mine(c, "push_messages", c.str("type")), PAGE_SIZE));
        routes.put("/school/news/list", c -> c.page(mine(c, "news", ""), PAGE_SIZE));
        routes.put("/school/news/allread", c -> markAll(c, "news", "20"));
        routes.put("/school/news/read", this::readNews);
    }

    /** {from} -> [{type, data: the latest message of that type, isread "0" while any of the type is unread}]. */
    private JsonElement pushIndex(Call c) {
        JsonArray data = new JsonArray();
        for (String type : new String[]{"1", "2", "3"}) {
            List<JsonObject> rows = mine(c, "push_messages", type);
            if (rows.isEmpty()) {
                continue;
            }
            JsonObject latest = rows.get(0).deepCopy();
            latest.addProperty("isread", rows.stream().allMatch(m -> State.is(m, "isread", "1")) ? "1" : "0");
            JsonObject group = new JsonObject();
            group.addProperty("type", type);
            group.add("data", latest);
            data.add(group);
        }
        return Call.ok(data);
    }

    /** {sanid} -> null; that news item is read. */
    private JsonElement readNews(Call c) {
        JsonObject news = State.first("news", n -> State.is(n, "sanid", c.str("sanid"))
                && State.is(n, "userid", c.teacher().get("userid").getAsString()));
        if (news == null) {
            throw Call.fail("消息不存在");
        }
        news.addProperty("isread", "20");
        return Call.ok(null);
    }

    /** Every item of the teacher's in the table gets the read flag. */
    private JsonElement markAll(Call c, String table, String read) {
        mine(c, table, "").forEach(m -> m.addProperty("isread", read));
        return Call.ok(null);
    }

    /** The teacher's items of the table (of that type unless ""), newest first. */
    private static List<JsonObject> mine(Call c, String table, String type) {
        String userid = c.teacher().get("userid").getAsString();
        List<JsonObject> rows = State.all(table, m -> State.is(m, "userid", userid) && (type.isEmpty() || State.is(m, "type", type)));
        rows.sort(Comparator.comparing((JsonObject m) -> m.get("createtime").getAsString()).reversed());
        return rows;
    }
}
