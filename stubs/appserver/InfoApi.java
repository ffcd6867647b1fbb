// Stand-in server: knowledge base, smart helper, message centre, reminders and materials log.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class InfoApi {

    private static final String[] MESSAGE_TYPES = {"order", "account", "ordinary"};
    private static final int MESSAGE_PAGE_SIZE = 10;

    static void register(final AppServer s) {
        final Store st = s.store;

        // ---- knowledge base ("knowledge": title, type, field, model_id, directions, deal_method, time, read, likes) ----

        // ForumFragment sends page, KnowlegeActivity sends p; count is the number of pages.
        s.route("system/knowlegeList", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                int page = Math.max(1, r.getInt("page", r.getInt("p", 1)));
                int limit = Math.max(1, r.getInt("limit", 10));
                String title = r.get("title", "");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : st.list("knowledge")) {
                    JsonObject k = e.getAsJsonObject();
                    if (title.isEmpty() || str(k, "title").contains(title) || str(k, "directions").contains(title)
                            || str(k, "deal_method").contains(title)) {
                        rows.add(k);
                    }
                }
                Collections.sort(rows, NEWEST_FIRST);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
                    JsonObject k = rows.get(i);
                    JsonObject o = new JsonObject();
                    o.addProperty("repositoryid", str(k, "id"));
                    o.addProperty("title", str(k, "title"));
                    o.addProperty("remark", str(k, "directions"));
                    o.addProperty("processmode", str(k, "deal_method"));
                    o.addProperty("time", str(k, "time"));
                    o.addProperty("read", String.valueOf(k.get("read").getAsInt()));
                    o.addProperty("like", String.valueOf(likes(k).size()));
                    list.add(o);
                }
                JsonObject valid = new JsonObject();
                valid.add("list", list);
                valid.addProperty("count", (rows.size() + limit - 1) / limit);
                JsonObject o = AppServer.reply(1, "获取成功", null);
                o.add("validData", valid);
                return o;
            }
        });
        s.route("system/knowlegeChange", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return knowledgeChange(st, r, r.get("repositoryId", ""), r.get("type", ""));
            }
        });
        s.route("Knowlege/addRead", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return knowledgeChange(st, r, r.get("id", ""), "1");
            }
        });
        s.route("Knowlege/addScore", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return knowledgeChange(st, r, r.get("id", ""), "2");
            }
        });
        s.route("Knowlege/addKnowledge", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String[][] fields = {{"title", "知识标题不能为空"}, {"type", "知识类型不能为空"}, {"field", "知识领域不能为空"},
                        {"model_id", "设备型号不能为空"}, {"directions", "说明不能为空"}, {"deal_method", "处理方式不能为空"}};
                JsonObject k = new JsonObject();
                for (String[] f : fields) {
                    String v = r.get(f[0], "").trim();
                    if (v.isEmpty() || "null".equals(v)) {
                        return AppServer.fail(f[1]);
                    }
                    k.addProperty(f[0], v);
                }
                k.addProperty("user_id", uid(r));
                k.addProperty("time", now());
                k.addProperty("read", 0);
                k.add("likes", new JsonArray());
                st.add("knowledge", k);
                return AppServer.reply(1, "提交成功", null);
            }
        });

        // ---- smart helper ("support": model_id, title, intro, content) ----

        // model_id may list several ids, comma separated; keyword filters title, intro and content.
        s.route("OperatorsSupport/index", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String models = r.get("model_id", "");
                String keyword = r.get("keyword", "");
                List<String> ids = new ArrayList<>();
                for (String m : models.split(",")) {
                    if (!m.trim().isEmpty()) {
                        ids.add(m.trim());
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : st.list("support")) {
                    JsonObject a = e.getAsJsonObject();
                    if (!ids.isEmpty() && !ids.contains(str(a, "model_id"))) {
                        continue;
                    }
                    if (!keyword.isEmpty() && !str(a, "title").contains(keyword) && !str(a, "intro").contains(keyword)
                            && !str(a, "content").contains(keyword)) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(a, "id"));
                    o.addProperty("title", str(a, "title"));
                    o.addProperty("intro", str(a, "intro"));
                    list.add(o);
                }
                JsonObject param = new JsonObject();
                param.add("list", list);
                param.addProperty("keyword", keyword);
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Support/info", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject a = st.find("support", "id", r.get("id", ""));
                if (a == null) {
                    return AppServer.fail("文章不存在");
                }
                JsonObject param = new JsonObject();
                param.addProperty("title", str(a, "title"));
                param.addProperty("content", str(a, "content"));
                return AppServer.ok(wrap("param", param));
            }
        });

        // ---- message centre ("messages", see message(...)) ----

        // data.page is the next page when more messages follow, else 0 (the screen keeps loading while page >= asked).
        s.route("user/myMessageList", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String type = r.get("type", "");
                if (!isMessageType(type)) {
                    return AppServer.fail("消息类型错误");
                }
                int page = Math.max(1, r.getInt("page", 1));
                List<JsonObject> rows = messages(st, uid(r), type);
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * MESSAGE_PAGE_SIZE; i < Math.min(rows.size(), page * MESSAGE_PAGE_SIZE); i++) {
                    JsonObject m = rows.get(i).deepCopy();
                    m.remove("user_id");
                    list.add(m);
                }
                JsonObject data = new JsonObject();
                data.add("messages", list);
                data.addProperty("page", rows.size() > page * MESSAGE_PAGE_SIZE ? page + 1 : 0);
                return AppServer.ok(data);
            }
        });
        s.route("user/getMessageNums", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject data = new JsonObject();
                for (String type : MESSAGE_TYPES) {
                    List<JsonObject> rows = messages(st, uid(r), type);
                    int unread = 0;
                    for (JsonObject m : rows) {
                        if (m.get("read").getAsInt() == 0) {
                            unread++;
                        }
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("content", rows.isEmpty() ? "" : str(rows.get(0), "content"));
                    item.addProperty("time", rows.isEmpty() ? "" : str(rows.get(0), "time"));
                    item.addProperty("count", unread);
                    data.add(type, item);
                }
                return AppServer.ok(data);
            }
        });
        s.route("user/allMessageRead", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String type = r.get("type", "");
                if (!"all".equals(type) && !isMessageType(type)) {
                    return AppServer.fail("消息类型错误");
                }
                for (JsonElement e : st.list("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("user_id").getAsInt() == uid(r) && ("all".equals(type) || type.equals(str(m, "type")))) {
                        m.addProperty("read", 1);
                    }
                }
                return AppServer.reply(1, "已全部设为已读", null);
            }
        });
        s.route("Message/messageInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject m = st.find("messages", "id", r.get("id", ""));
                if (m == null || m.get("user_id").getAsInt() != uid(r)) {
                    return AppServer.fail("消息不存在");
                }
                JsonObject info = m.deepCopy();
                info.remove("user_id");
                JsonObject o = AppServer.reply(1, "获取成功", null);
                o.add("validData", wrap("messageInfo", info));
                return o;
            }
        });

        // ---- inspection reminders: the "alarms" rows of OrderApi, a row without user_id counts for everyone ----

        s.route("OperatorsOrder/getAlarmCount", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                int count = 0;
                for (JsonElement e : st.list("alarms")) {
                    if (mine(e.getAsJsonObject(), r)) {
                        count++;
                    }
                }
                JsonObject param = new JsonObject();
                param.addProperty("count", count);
                return AppServer.ok(wrap("param", param));
            }
        });

        // ---- materials log ("materials_log": price/unit changes, read 0/1; a row without user_id is for everyone) ----

        s.route("Message/getMaterialsLogCount", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                int count = 0;
                for (JsonElement e : st.list("materials_log")) {
                    JsonObject l = e.getAsJsonObject();
                    if (mine(l, r) && l.get("read").getAsInt() == 0) {
                        count++;
                    }
                }
                JsonObject param = new JsonObject();
                param.addProperty("count", count);
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Message/getMaterialsLog", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : st.list("materials_log")) {
                    if (mine(e.getAsJsonObject(), r)) {
                        rows.add(e.getAsJsonObject());
                    }
                }
                Collections.sort(rows, NEWEST_FIRST);
                JsonArray param = new JsonArray();
                for (JsonObject l : rows) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(l, "id"));
                    o.addProperty("read", l.get("read").getAsInt());
                    for (String key : new String[]{"modify_name", "create_time", "original_price", "modify_price",
                            "original_unit", "modify_unit", "operators_name"}) {
                        o.addProperty(key, str(l, key));
                    }
                    param.add(o);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Message/setMaterialsLogRead", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject l = st.find("materials_log", "id", r.get("id", ""));
                if (l == null || !mine(l, r)) {
                    return AppServer.fail("记录不存在");
                }
                l.addProperty("read", 1);
                return AppServer.reply(1, "操作成功", null);
            }
        });
        s.route("Message/deleteMaterialsLog", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject l = st.find("materials_log", "id", r.get("id", ""));
                if (l == null || !mine(l, r)) {
                    return AppServer.fail("记录不存在");
                }
                st.remove("materials_log", r.get("id"));
                return AppServer.reply(1, "删除成功", null);
            }
        });
    }

    /** type 1: one more read; type 2: one like per user, a second one answers status -1. */
    private static Object knowledgeChange(Store st, AppServer.Req r, String id, String type) {
        JsonObject k = st.find("knowledge", "id", id);
        if (k == null) {
            return AppServer.fail("知识不存在");
        }
        if ("1".equals(type)) {
            k.addProperty("read", k.get("read").getAsInt() + 1);
            return AppServer.reply(1, "操作成功", null);
        }
        if ("2".equals(type)) {
            JsonArray likes = likes(k);
            for (JsonElement e : likes) {
                if (e.getAsInt() == uid(r)) {
                    return AppServer.reply(-1, "已经点过赞了", null);
                }
            }
            likes.add(uid(r));
            return AppServer.reply(1, "点赞成功", null);
        }
        return AppServer.fail("操作类型错误");
    }

    private static JsonArray likes(JsonObject k) {
        if (!k.has("likes")) {
            k.add("likes", new JsonArray());
        }
        return k.getAsJsonArray("likes");
    }

    /** The user's messages of one type, newest first. */
    private static List<JsonObject> messages(Store st, int userId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("user_id").getAsInt() == userId && type.equals(str(m, "type"))) {
                rows.add(m);
            }
        }
        Collections.sort(rows, NEWEST_FIRST);
        return rows;
    }

    private static boolean isMessageType(String type) {
        for (String t : MESSAGE_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean mine(JsonObject row, AppServer.Req r) {
        return !row.has("user_id") || row.get("user_id").isJsonNull() || row.get("user_id").getAsInt() == uid(r);
    }

    private static int uid(AppServer.Req r) {
        return r.user.get("id").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** By time (any "time" or "create_time" text, compared as written), then by id, newest first. */
    private static final Comparator<JsonObject> NEWEST_FIRST = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int c = when(b).compareTo(when(a));
            return c != 0 ? c : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
        }

        private String when(JsonObject o) {
            return o.has("time") ? str(o, "time") : str(o, "create_time");
        }
    };

    /** Adds an unread message for a user; type is order, account or ordinary. Other areas call it on changes. */
    static void message(Store st, int userId, String type, String title, String content, String orderId,
                        String memberStatus) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", userId);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.addProperty("image_url", "");
        m.addProperty("orderId", orderId);
        m.addProperty("member_status", memberStatus);
        m.addProperty("read", 0);
        st.add("messages", m);
    }
}
