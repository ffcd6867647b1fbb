// Stand-in server: the account area (electrician certification, profile, favourites, score log, bank cards, help and
// feedback, content pages, materials catalogue, withdraw password, app version).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class MineApi {

    /** Rows per page of the paged lists (help questions, score log, favourites). */
    private static final int PAGE_SIZE = 10;
    /** Card backgrounds, given in turn to new cards (BankCardActivity parses them with Color.parseColor). */
    private static final String[] CARD_COLORS = {"#E05A5A", "#3D7DD8", "#2EA87E", "#D9892B"};

    static void register(final AppServer s) {
        final Store st = s.store;
        apkKey(st);

        // ---- electrician certification ----

        s.route("Auth/getCertType", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray types = new JsonArray();
                for (JsonElement e : st.list("cert_types")) {
                    types.add(certificate(e.getAsJsonObject()));
                }
                return AppServer.ok(types);
            }
        });
        // The certification request, audited at once: an 18-character ID number and at least one known certificate.
        // From a certified user without the real-name fields (添加证书) it adds certificates to the stored data.
        s.route("Auth/electricalAuth", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = user(r.user);
                String number = r.get("number", "").trim().toUpperCase();
                JsonObject auth = st.find("cert_auths", "user_id", user.get("id").getAsString());
                boolean adding = auth != null && "1".equals(user.get("is_cert").getAsString())
                        && r.get("name", "").isEmpty() && number.isEmpty();
                List<String> problems = new ArrayList<>();
                if (!adding && !number.matches("\\d{17}[\\dX]")) {
                    problems.add("身份证号应为18位（17位数字加1位数字或X）");
                }
                List<String> typeIds = new ArrayList<>();
                for (String id : r.get("type_id", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        typeIds.add(id.trim());
                    }
                }
                if (typeIds.isEmpty()) {
                    problems.add("请至少选择一种证书类型");
                }
                for (String id : typeIds) {
                    if (st.find("cert_types", "id", id) == null) {
                        problems.add("证书类型不存在：" + id);
                    }
                }
                if (auth == null) {
                    auth = new JsonObject();
                    auth.addProperty("user_id", user.get("id").getAsInt());
                    st.add("cert_auths", auth);
                }
                JsonArray images = adding ? auth.getAsJsonArray("image_list") : new JsonArray();
                images.addAll(jsonArray(r.get("image_list")));
                if (adding) {
                    int at = 0;
                    for (String id : auth.get("type_id").getAsString().split(",")) {
                        if (!typeIds.contains(id)) {
                            typeIds.add(at++, id);
                        }
                    }
                } else {
                    auth.addProperty("name", r.get("name", ""));
                    auth.addProperty("idcard", number);
                    auth.addProperty("card_front", r.get("card_front", ""));
                    auth.addProperty("card_back", r.get("card_back", ""));
                }
                auth.add("image_list", images);
                auth.addProperty("desc", r.get("desc", ""));
                auth.addProperty("type_id", join(typeIds));
                auth.addProperty("time", now());
                if (problems.isEmpty()) {
                    user.addProperty("is_cert", "1");
                    user.addProperty("auth_status", "pass");
                    user.addProperty("auth_reason", "");
                    // the app shows its "certified" dialog once, then calls Auth/authPrompt
                    user.addProperty("auth_prompt", "0");
                } else {
                    user.addProperty("auth_status", "fail");
                    user.addProperty("auth_reason", join(problems, "；"));
                }
                return AppServer.reply(1, "提交成功，请等待审核", null);
            }
        });
        s.route("Auth/getAuthInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = user(r.user);
                JsonObject auth = st.find("cert_auths", "user_id", user.get("id").getAsString());
                if (auth == null) {
                    return AppServer.fail("尚未提交认证");
                }
                JsonObject data = new JsonObject();
                data.addProperty("name", auth.get("name").getAsString());
                data.addProperty("idcard", auth.get("idcard").getAsString());
                data.addProperty("status", user.get("auth_status").getAsString());
                data.addProperty("reason", user.get("auth_reason").getAsString());
                return AppServer.ok(data);
            }
        });
        s.route("Auth/getRealInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject auth = st.find("cert_auths", "user_id", r.user.get("id").getAsString());
                if (auth == null) {
                    return AppServer.fail("尚未提交认证");
                }
                JsonObject data = new JsonObject();
                data.addProperty("name", auth.get("name").getAsString());
                data.addProperty("idcard", auth.get("idcard").getAsString());
                return AppServer.ok(data);
            }
        });
        s.route("Auth/getCertificateInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject auth = st.find("cert_auths", "user_id", r.user.get("id").getAsString());
                JsonArray list = new JsonArray();
                if (auth != null) {
                    for (String id : auth.get("type_id").getAsString().split(",")) {
                        JsonObject type = st.find("cert_types", "id", id.trim());
                        if (type != null) {
                            list.add(certificate(type));
                        }
                    }
                }
                return AppServer.ok(list);
            }
        });
        // The app has shown the "certification passed" prompt.
        s.route("Auth/authPrompt", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                user(r.user).addProperty("auth_prompt", "1");
                return AppServer.ok(null);
            }
        });

        // ---- profile ----

        // The user's rights: the ids of the user's roles.
        s.route("OperatorsAccount/getMyAuth", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray auths = new JsonArray();
                if (r.user.has("roles")) {
                    for (JsonElement e : r.user.getAsJsonArray("roles")) {
                        auths.add(e.getAsJsonObject().get("roleId").getAsString());
                    }
                }
                return AppServer.ok(auths);
            }
        });
        s.route("OperatorsAccount/setRealName", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String name = r.get("real_name", "").trim();
                if (name.isEmpty()) {
                    return AppServer.fail("姓名不能为空");
                }
                r.user.addProperty("name", name);
                return AppServer.reply(1, "修改成功", null);
            }
        });
        s.route("My/setTel", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String tel = r.get("tel", "").trim();
                if (!tel.matches("1\\d{10}")) {
                    return AppServer.fail("请输入正确的手机号");
                }
                JsonObject owner = st.find("users", "telephone", tel);
                if (owner == r.user) {
                    return AppServer.fail("新手机号与当前手机号相同");
                }
                if (owner != null) {
                    return AppServer.fail("该手机号已被其他账号使用");
                }
                if (!UserApi.codeOk(st, tel, r.get("verify_code"))) {
                    return AppServer.fail("验证码不正确");
                }
                r.user.addProperty("telephone", tel);
                return AppServer.reply(1, "修改成功", null);
            }
        });
        s.route("My/setHeadPic", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String url = r.get("head_pic", "").trim();
                if (url.isEmpty()) {
                    return AppServer.fail("请上传头像");
                }
                r.user.addProperty("head_pic", url);
                return AppServer.reply(1, "修改成功", null);
            }
        });
        s.route("My/setLocation", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String address = r.get("com_address", "").trim();
                if (address.isEmpty()) {
                    return AppServer.fail("请输入地址");
                }
                try {
                    Double.parseDouble(r.get("mlat", ""));
                    Double.parseDouble(r.get("mlng", ""));
                } catch (NumberFormatException e) {
                    return AppServer.fail("位置不正确");
                }
                r.user.addProperty("com_address", address);
                r.user.addProperty("mlat", r.get("mlat"));
                r.user.addProperty("mlng", r.get("mlng"));
                return AppServer.reply(1, "保存成功", null);
            }
        });
        // On duty (0) or off duty (1), as CenterLogoActivity's switch shows it.
        s.route("user/editUserStatus", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String status = r.get("status", "");
                if (!status.equals("0") && !status.equals("1")) {
                    return AppServer.fail("状态不正确");
                }
                r.user.addProperty("status", status);
                return AppServer.reply(1, "修改成功", null);
            }
        });
        // Sets the withdraw password: a change gives the old one; a first setting, or a new one after the app's SMS
        // check (ForgetPassActivity), gives none. The user carries only the flag withdraw_password = "1" (it goes to
        // the app with the login); the password itself is kept apart.
        s.route("My/setWithdrawPassword", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String password = r.get("withdraw_password", "");
                if (!password.matches("\\d{6}")) {
                    return AppServer.fail("提现密码为6位数字");
                }
                String uid = r.user.get("id").getAsString();
                JsonObject saved = st.find("withdraw_passwords", "user_id", uid);
                String old = r.get("old_withdraw_password");
                if (old != null && (saved == null || !saved.get("password").getAsString().equals(old))) {
                    return AppServer.fail("原提现密码不正确");
                }
                if (saved == null) {
                    saved = new JsonObject();
                    saved.addProperty("user_id", r.user.get("id").getAsInt());
                    st.add("withdraw_passwords", saved);
                }
                saved.addProperty("password", password);
                r.user.addProperty("withdraw_password", "1");
                return AppServer.reply(1, "设置成功", null);
            }
        });

        // ---- favourites and score log ----

        s.route("My/getCollect", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                List<JsonObject> rows = newestFirst(mine(st, "collects", r.user));
                JsonArray list = new JsonArray();
                for (JsonObject o : page(rows, r.getInt("p", 1))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", o.get("id").getAsString());
                    row.addProperty("title", o.get("title").getAsString());
                    row.addProperty("image", o.get("image").getAsString());
                    row.addProperty("time", o.get("time").getAsString());
                    list.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                data.addProperty("totalPages", pages(rows.size()));
                return AppServer.ok(data);
            }
        });
        s.route("My/deleteCollect", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = owned(st, "collects", r.get("id"), r.user);
                if (o == null) {
                    return AppServer.fail("收藏不存在");
                }
                st.list("collects").remove(o);
                return AppServer.reply(1, "删除成功", null);
            }
        });
        s.route("My/getScoreLog", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                List<JsonObject> rows = newestFirst(mine(st, "score_logs", r.user));
                JsonArray list = new JsonArray();
                for (JsonObject o : page(rows, r.getInt("p", 1))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("source", o.get("source").getAsString());
                    row.addProperty("time", o.get("time").getAsString());
                    row.addProperty("fraction", o.get("fraction").getAsString());
                    list.add(row);
                }
                return listReply(list, rows.size());
            }
        });

        // ---- bank cards ----

        s.route("BankCard/getBankCards", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray list = new JsonArray();
                for (JsonObject o : mine(st, "bank_cards", r.user)) {
                    list.add(card(o));
                }
                return AppServer.ok(list);
            }
        });
        s.route("BankCard/addCard", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String name = r.get("card_name", "").trim();
                String number = r.get("card_number", "").trim();
                String bank = r.get("bank", "").trim();
                String tel = r.get("tel", "").trim();
                if (name.isEmpty()) {
                    return AppServer.fail("请输入持卡人姓名");
                }
                if (!number.matches("\\d{12,19}")) {
                    return AppServer.fail("银行卡号格式不正确");
                }
                if (bank.isEmpty()) {
                    return AppServer.fail("请输入开户银行");
                }
                if (!tel.matches("\\d{11}")) {
                    return AppServer.fail("手机号格式不正确");
                }
                List<JsonObject> cards = mine(st, "bank_cards", r.user);
                for (JsonObject o : cards) {
                    if (o.get("card_number").getAsString().equals(number)) {
                        return AppServer.fail("该银行卡已添加");
                    }
                }
                JsonObject card = new JsonObject();
                card.addProperty("user_id", r.user.get("id").getAsInt());
                card.addProperty("card_name", name);
                card.addProperty("card_number", number);
                card.addProperty("bank", bank);
                card.addProperty("tel", tel);
                card.addProperty("color", cardColor(cards));
                card.addProperty("img", "");
                st.add("bank_cards", card);
                return AppServer.reply(1, "添加成功", null);
            }
        });
        s.route("BankCard/delCard", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = owned(st, "bank_cards", r.get("id"), r.user);
                if (o == null) {
                    return AppServer.fail("银行卡不存在");
                }
                st.list("bank_cards").remove(o);
                return AppServer.reply(1, "删除成功", null);
            }
        });

        // ---- help and feedback ----

        s.route("Feedback/index", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                List<JsonObject> rows = all(st, "help_questions");
                JsonArray list = new JsonArray();
                for (JsonObject o : page(rows, r.getInt("p", 1))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", o.get("id").getAsString());
                    row.addProperty("title", o.get("title").getAsString());
                    list.add(row);
                }
                return listReply(list, rows.size());
            }
        });
        s.route("Feedback/problemInfo", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = st.find("help_questions", "id", r.get("id", ""));
                if (o == null) {
                    return AppServer.fail("问题不存在");
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", o.get("id").getAsString());
                row.addProperty("title", o.get("title").getAsString());
                row.addProperty("content", o.get("content").getAsString());
                JsonObject reply = AppServer.reply(1, "操作成功", null);
                reply.add("validData", row);
                return reply;
            }
        });
        s.route("system/saveFeedback", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String content = r.get("content", "").trim();
                if (content.isEmpty()) {
                    return AppServer.fail("请输入问题或建议");
                }
                JsonObject o = new JsonObject();
                o.addProperty("user_id", r.user.get("id").getAsInt());
                o.addProperty("phone", r.get("phone", ""));
                o.addProperty("content", content);
                o.add("picture", jsonArray(r.get("picture")));
                o.addProperty("time", now());
                st.add("feedbacks", o);
                return AppServer.reply(1, "提交成功", null);
            }
        });

        // ---- content pages ----

        s.route("Config/getPage", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = st.find("pages", "page_id", r.get("page_id", ""));
                if (o == null) {
                    return AppServer.fail("页面不存在");
                }
                JsonObject param = new JsonObject();
                param.addProperty("title", o.get("title").getAsString());
                param.addProperty("content", o.get("content").getAsString());
                JsonObject data = new JsonObject();
                data.add("param", param);
                return AppServer.ok(data);
            }
        });

        // ---- materials catalogue: shared rows (operatorid "") and the user's own rows, which the user may change ----

        s.route("system/findMaterialsInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String uid = r.user.get("id").getAsString();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : all(st, "materials")) {
                    String owner = o.get("operatorid").getAsString();
                    if (owner.isEmpty() || owner.equals(uid)) {
                        rows.add(o);
                    }
                }
                Collections.reverse(rows);
                JsonArray list = new JsonArray();
                for (JsonObject o : rows) {
                    JsonObject row = new JsonObject();
                    row.addProperty("mid", o.get("id").getAsString());
                    row.addProperty("mname", o.get("mname").getAsString());
                    row.addProperty("price", o.get("price").getAsString());
                    row.addProperty("unit", o.get("unit").getAsString());
                    row.addProperty("createtime", o.get("createtime").getAsString());
                    // the owner's name as it is now (the user may have renamed)
                    JsonObject by = st.find("users", "id", o.get("operatorid").getAsString());
                    row.addProperty("operatorname", by != null && by.has("name")
                            ? by.get("name").getAsString() : o.get("operatorname").getAsString());
                    row.addProperty("operatorid", o.get("operatorid").getAsString());
                    list.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return AppServer.ok(data);
            }
        });
        s.route("system/saveMaterial", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String problem = checkMaterial(r);
                if (problem != null) {
                    return AppServer.fail(problem);
                }
                String uid = r.user.get("id").getAsString();
                String name = r.get("mName").trim();
                for (JsonObject o : all(st, "materials")) {
                    String owner = o.get("operatorid").getAsString();
                    if ((owner.isEmpty() || owner.equals(uid)) && o.get("mname").getAsString().equals(name)) {
                        return AppServer.fail("材料已存在");
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("mname", name);
                o.addProperty("price", r.get("price").trim());
                o.addProperty("unit", r.get("unit").trim());
                o.addProperty("createtime", now());
                o.addProperty("operatorid", uid);
                o.addProperty("operatorname", r.user.get("name").getAsString());
                st.add("materials", o);
                return AppServer.reply(1, "添加成功", null);
            }
        });
        s.route("system/editMaterial", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = ownMaterial(st, r);
                if (o == null) {
                    return AppServer.fail("只能编辑自己添加的材料");
                }
                String problem = checkMaterial(r);
                if (problem != null) {
                    return AppServer.fail(problem);
                }
                o.addProperty("mname", r.get("mName").trim());
                o.addProperty("price", r.get("price").trim());
                o.addProperty("unit", r.get("unit").trim());
                return AppServer.reply(1, "编辑成功", null);
            }
        });
        s.route("system/delMaterial", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = ownMaterial(st, r);
                if (o == null) {
                    return AppServer.fail("只能删除自己添加的材料");
                }
                st.list("materials").remove(o);
                return AppServer.reply(1, "删除成功", null);
            }
        });

        // ---- app version (the version checker's GET; it may come without a sign) ----

        s.route("system/getAPPVersion", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                if (!"android".equals(r.get("type"))) {
                    return AppServer.fail("不支持的类型");
                }
                JsonObject v = st.data.getAsJsonObject("app_version");
                String host = r.headers.get("host");
                JsonObject data = new JsonObject();
                data.addProperty("id", v.get("id").getAsInt());
                data.addProperty("type", "android");
                data.addProperty("androidVersion", v.get("androidVersion").getAsInt());
                data.addProperty("isForced", v.get("isForced").getAsInt());
                data.addProperty("androidUrl", (host != null ? "http://" + host : s.url()) + "/files/" + apkKey(st));
                data.addProperty("androidInfo", v.get("androidInfo").getAsString());
                return AppServer.ok(data);
            }
        });
    }

    // ---- helpers ----

    /** The user with the certification fields this area keeps, defaulted when the account has none yet. */
    private static JsonObject user(JsonObject user) {
        if (!user.has("is_cert")) {
            user.addProperty("is_cert", "0");
        }
        if (!user.has("auth_status")) {
            user.addProperty("auth_status", "1".equals(user.get("is_cert").getAsString()) ? "pass" : "");
        }
        if (!user.has("auth_reason")) {
            user.addProperty("auth_reason", "");
        }
        if (!user.has("auth_prompt")) {
            user.addProperty("auth_prompt", "1");
        }
        return user;
    }

    private static JsonObject certificate(JsonObject type) {
        JsonObject c = new JsonObject();
        c.addProperty("id", type.get("id").getAsString());
        c.addProperty("name", type.get("name").getAsString());
        return c;
    }

    /** The first card colour the user's cards do not use yet, else one by count. */
    private static String cardColor(List<JsonObject> cards) {
        for (String color : CARD_COLORS) {
            boolean used = false;
            for (JsonObject o : cards) {
                used |= o.has("color") && color.equalsIgnoreCase(o.get("color").getAsString());
            }
            if (!used) {
                return color;
            }
        }
        return CARD_COLORS[cards.size() % CARD_COLORS.length];
    }

    private static JsonObject card(JsonObject o) {
        JsonObject c = new JsonObject();
        for (String key : new String[]{"id", "tel", "card_number", "img", "color", "bank", "card_name"}) {
            c.addProperty(key, o.has(key) ? o.get(key).getAsString() : "");
        }
        return c;
    }

    /** A paged list reply as SimpleListCallBack reads it: validData {list, count = number of pages}. */
    private static JsonObject listReply(JsonArray list, int total) {
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("count", pages(total));
        JsonObject reply = AppServer.reply(1, "操作成功", null);
        reply.add("validData", page);
        return reply;
    }

    private static int pages(int total) {
        return Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static List<JsonObject> page(List<JsonObject> rows, int p) {
        int from = Math.max(0, (Math.max(1, p) - 1) * PAGE_SIZE);
        return from >= rows.size() ? new ArrayList<JsonObject>()
                : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static List<JsonObject> all(Store st, String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.list(kind)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** The rows of a collection that belong to the user (user_id). */
    private static List<JsonObject> mine(Store st, String kind, JsonObject user) {
        String uid = user.get("id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : all(st, kind)) {
            if (o.get("user_id").getAsString().equals(uid)) {
                rows.add(o);
            }
        }
        return rows;
    }

    private static JsonObject owned(Store st, String kind, String id, JsonObject user) {
        JsonObject o = id == null ? null : st.find(kind, "id", id);
        return o != null && o.get("user_id").getAsString().equals(user.get("id").getAsString()) ? o : null;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("time").getAsString().compareTo(a.get("time").getAsString());
            }
        });
        return rows;
    }

    private static String checkMaterial(AppServer.Req r) {
        if (r.get("mName", "").trim().isEmpty()) {
            return "材料名称不能为空";
        }
        try {
            if (Double.parseDouble(r.get("price", "").trim()) < 0) {
                return "材料单价不正确";
            }
        } catch (NumberFormatException e) {
            return "材料单价不正确";
        }
        if (r.get("unit", "").trim().isEmpty()) {
            return "材料单位不能为空";
        }
        return null;
    }

    private static JsonObject ownMaterial(Store st, AppServer.Req r) {
        JsonObject o = st.find("materials", "id", r.get("mId", ""));
        return o != null && o.get("operatorid").getAsString().equals(r.user.get("id").getAsString()) ? o : null;
    }

    /** A JSON array sent as text (image lists); anything else gives an empty array. */
    private static JsonArray jsonArray(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null ? "" : text);
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
        } catch (Exception ignored) {
            // not a JSON array
        }
        return new JsonArray();
    }

    private static String join(List<String> parts) {
        return join(parts, ",");
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            sb.append(sb.length() == 0 ? "" : sep).append(p);
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The key under which the update package of the current app_version is served at /files/; made (again) when the
     * store has none for this version, e.g. after a reset or after a test raised the version.
     */
    private static String apkKey(Store st) {
        JsonObject v = st.data.getAsJsonObject("app_version");
        String version = v.get("androidVersion").getAsString();
        if (v.has("file_key") && version.equals(v.get("file_version").getAsString())
                && st.file(v.get("file_key").getAsString()) != null) {
            return v.get("file_key").getAsString();
        }
        String key = st.putFile("update-" + version + ".apk", apk(version));
        v.addProperty("file_key", key);
        v.addProperty("file_version", version);
        return key;
    }

    /** A small zip standing in for the update package. */
    private static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("stand-in update package, androidVersion " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
