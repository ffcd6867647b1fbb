// Stand-in server: work orders and their status moves, sites, equipment, brands, models, forms, uploads and alarms.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderApi {

    /** Status labels, as the app's progress screen names them. */
    private static final Map<String, String> STATUS = new LinkedHashMap<>();

    static {
        String[] pairs = {"1", "草稿", "2", "待审核", "3", "未通过", "4", "待抢单", "5", "待接收", "6", "已接收",
                "7", "待二次分发", "8", "处理中", "9", "待验收", "10", "已撤销", "11", "已验收", "12", "已结算",
                "13", "撤销中", "15", "取消中", "16", "已取消", "20", "指派给企业"};
        for (int i = 0; i < pairs.length; i += 2) {
            STATUS.put(pairs[i], pairs[i + 1]);
        }
    }

    static void register(final AppServer s) {
        final Store st = s.store;

        // ---- order lists ----

        s.route("Index/orderList", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return orderList(st, r);
            }
        });
        s.route("Index/myOrderList", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return myOrderList(st, r);
            }
        });
        s.route("Index/orderDetails", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "id", r.get("orderId"));
                if (o == null) {
                    o = order(st, "order_no", r.get("orderNo"));
                }
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                JsonObject data = new JsonObject();
                data.add("info", detail(st, o, r.get("lat"), r.get("lng")));
                return AppServer.ok(data);
            }
        });
        s.route("Index/orderFilter", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject data = new JsonObject();
                data.add("classType", orderTypes(st));
                JsonArray state = new JsonArray();
                for (JsonElement e : st.list("order_states")) {
                    String code = e.getAsString();
                    state.add(nameValue(STATUS.get(code), code));
                }
                data.add("state", state);
                data.add("cities", st.data.get("areas") == null ? new JsonObject() : st.data.get("areas").deepCopy());
                return AppServer.ok(data);
            }
        });
        s.route("Index/initOrder", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return initOrder(st, r.get("type", ""));
            }
        });
        s.route("Index/ads", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray data = new JsonArray();
                for (JsonObject ad : rows(st, "ads")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("image", fileUrl(r, str(ad, "image")));
                    data.add(o);
                }
                return AppServer.ok(data);
            }
        });
        s.route("Index/getTodayOverOrder", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                int over = 0;
                int begin = 0;
                for (JsonObject o : rows(st, "orders")) {
                    if (!concerns(o, r.user)) {
                        continue;
                    }
                    String status = str(o, "order_status");
                    if (("9".equals(status) || "11".equals(status) || "12".equals(status))
                            && str(o, "done_time").startsWith(today)) {
                        over++;
                    } else if ("6".equals(status) || "8".equals(status)) {
                        begin++;
                    }
                }
                JsonObject param = new JsonObject();
                param.addProperty("orver", String.valueOf(over));
                param.addProperty("begin", String.valueOf(begin));
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("OperatorsOrder/orderTabAcount", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                // c..j: 待审核, 未通过, 待接收, 已接收, 处理中, 待验收, 已撤销, 已验收 (the order of the screen's counters)
                String[] keys = {"c", "d", "e", "f", "g", "h", "i", "j"};
                String[] codes = {"2", "3", "5", "6", "8", "9", "10", "11"};
                JsonObject param = new JsonObject();
                for (int i = 0; i < keys.length; i++) {
                    int n = 0;
                    for (JsonObject o : rows(st, "orders")) {
                        if (concerns(o, r.user) && codes[i].equals(str(o, "order_status"))) {
                            n++;
                        }
                    }
                    JsonObject count = new JsonObject();
                    count.addProperty("count", String.valueOf(n));
                    param.add(keys[i], count);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Order/index", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return actList(st, r);
            }
        });
        s.route("OperatorsOrder/index", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return actList(st, r);
            }
        });
        s.route("Index/setJpushRegistrationId", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                r.user.addProperty("registration_id", r.get("registrationId", ""));
                return AppServer.reply(1, "设置成功", null);
            }
        });

        // ---- creating and editing orders ----

        s.route("Index/saveOrder", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return saveOrder(st, r);
            }
        });
        s.route("Index/updateOrder", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return updateOrder(st, r);
            }
        });
        s.route("OperatorsOrder/addOrder", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return addOrder(st, r);
            }
        });

        // ---- status moves ----

        s.route("Index/changeOrderStatus", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return changeOrderStatus(st, r);
            }
        });
        s.route("OperatorsOrder/updateOrderAssign", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return updateOrderAssign(s, st, r);
            }
        });
        s.route("OperatorsOrder/cancelOrder", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "id", r.get("id"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                if (electrician(r.user) && uid(r.user) != num(o, "creator_id")) {
                    return AppServer.fail("您不能撤销此工单");
                }
                String status = str(o, "order_status");
                if (!"1".equals(status) && !"2".equals(status) && !"3".equals(status) && !"4".equals(status)
                        && !"5".equals(status) && !"20".equals(status)) {
                    return AppServer.fail("当前状态的工单不能撤销");
                }
                if (r.get("cancel_reason", "").trim().isEmpty()) {
                    return AppServer.fail("撤销原因不能为空");
                }
                o.addProperty("cancel_reason", r.get("cancel_reason"));
                move(st, o, "10", "工单已撤销", "撤销原因：" + r.get("cancel_reason"));
                return AppServer.reply(1, "撤销成功", null);
            }
        });
        s.route("system/findOrderCancel", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray data = new JsonArray();
                for (JsonObject c : rows(st, "order_cancel_reasons")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", str(c, "name"));
                    data.add(o);
                }
                return AppServer.ok(data);
            }
        });
        s.route("Order/getScore", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject rule = st.data.getAsJsonObject("cancel_rule");
                int cancelled = 0;
                for (JsonObject o : rows(st, "orders")) {
                    if (num(o, "cancel_by") == uid(r.user)) {
                        cancelled++;
                    }
                }
                JsonObject param = new JsonObject();
                param.addProperty("member_cancel", cancelled);
                param.addProperty("max_cancel", rule.get("max_cancel").getAsInt());
                param.addProperty("score", rule.get("score").getAsString());
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("OperatorsOrder/getAssignMember", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject u : rows(st, "users")) {
                    if (!electrician(u) || "1".equals(str(u, "status"))) {
                        continue;
                    }
                    JsonObject m = new JsonObject();
                    m.addProperty("id", str(u, "id"));
                    m.addProperty("tel", str(u, "telephone"));
                    m.addProperty("mlat", str(u, "mlat"));
                    m.addProperty("mlng", str(u, "mlng"));
                    double d = distance(r.get("lat"), r.get("lng"), str(u, "mlat"), str(u, "mlng"));
                    m.addProperty("distance", d < 0 ? "" : String.valueOf(Math.round(d)));
                    m.addProperty("com_address", str(u, "com_address"));
                    found.add(m);
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(sortDistance(str(a, "distance")), sortDistance(str(b, "distance")));
                    }
                });
                JsonArray param = new JsonArray();
                for (JsonObject m : found) {
                    param.add(m);
                }
                return AppServer.ok(wrap("param", param));
            }
        });

        // ---- progress, feedback, materials, extra work ----

        s.route("Index/findOrderProgress", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "order_no", r.get("orderNo"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                JsonArray param = new JsonArray();
                int i = 0;
                for (JsonElement e : array(o, "progress")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject step = new JsonObject();
                    step.addProperty("id", String.valueOf(++i));
                    step.addProperty("status", str(p, "status"));
                    step.addProperty("order_status", str(p, "status"));
                    step.addProperty("order_status_name", statusName(str(p, "status")));
                    step.addProperty("startTime", str(p, "time"));
                    param.add(step);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("OperatorsOrder/checkOrderProgress", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "id", r.get("order_id"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                JsonArray param = new JsonArray();
                for (JsonObject f : rows(st, "order_feedback")) {
                    if (num(f, "order_id") != num(o, "id")) {
                        continue;
                    }
                    JsonObject p = new JsonObject();
                    p.addProperty("id", str(f, "id"));
                    p.addProperty("title", str(f, "title"));
                    JsonObject u = st.find("users", "id", str(f, "user_id"));
                    p.addProperty("name", u == null ? "" : str(u, "name"));
                    p.addProperty("progress", str(f, "progress"));
                    p.addProperty("create_time", str(f, "create_time"));
                    p.addProperty("describe", str(f, "describe"));
                    p.add("imgs", array(f, "imgs").deepCopy());
                    param.add(p);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Index/saveOrderFeedback", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "id", r.get("orderId"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                if (num(o, "user_id") != uid(r.user)) {
                    return AppServer.fail("只有工单的运维工程师可以反馈进度");
                }
                if (!"6".equals(str(o, "order_status")) && !"8".equals(str(o, "order_status"))) {
                    return AppServer.fail("当前状态的工单不能反馈进度");
                }
                if (r.get("title", "").trim().isEmpty()) {
                    return AppServer.fail("标题不能为空");
                }
                int progress;
                try {
                    progress = Integer.parseInt(r.get("progress", "").trim());
                } catch (NumberFormatException e) {
                    return AppServer.fail("请输入正确的进度");
                }
                if (progress < 0 || progress > 100) {
                    return AppServer.fail("进度应在0到100之间");
                }
                JsonArray imgs = jsonArray(r.get("imgs"));
                if (imgs.size() == 0) {
                    return AppServer.fail("请上传图片");
                }
                JsonObject f = new JsonObject();
                f.addProperty("order_id", num(o, "id"));
                f.addProperty("user_id", uid(r.user));
                f.addProperty("title", r.get("title").trim());
                f.addProperty("progress", String.valueOf(progress));
                f.addProperty("describe", r.get("describe", ""));
                f.add("imgs", imgs);
                f.add("files", jsonArray(r.get("files")));
                f.addProperty("create_time", now());
                st.add("order_feedback", f);
                tell(st, o, "工单进度反馈", "工单" + str(o, "order_no") + "进度" + progress + "%：" + r.get("title").trim());
                return AppServer.reply(1, "反馈成功", null);
            }
        });
        s.route("Index/getOrderMaterials", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "order_no", r.get("orderNo"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                String key = materialsKey(r.get("type", "1"));
                if (key == null) {
                    return AppServer.fail("材料类型不正确");
                }
                return AppServer.ok(array(o, key).deepCopy());
            }
        });
        s.route("Index/saveOrderMaterials", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "order_no", r.get("orderNo"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                String error = materialsChange(o, r.get("type", "1"));
                if (error != null) {
                    return AppServer.fail(error);
                }
                JsonArray list = materials(r.get("json"), "mId", "mName", "total");
                if (list == null) {
                    return AppServer.fail("材料清单格式不正确");
                }
                o.add(materialsKey(r.get("type", "1")), list);
                return AppServer.reply(1, "保存成功", null);
            }
        });
        s.route("OperatorsOrder/addOrderMaterials", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "id", r.get("order_id"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                String error = materialsChange(o, r.get("type", "1"));
                if (error != null) {
                    return AppServer.fail(error);
                }
                JsonArray list = materials(r.get("materials"), "materials_id", "name", "total_price");
                if (list == null) {
                    return AppServer.fail("材料清单格式不正确");
                }
                o.add(materialsKey(r.get("type", "1")), list);
                return AppServer.reply(1, "保存成功", null);
            }
        });
        s.route("Order/changePrice", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "id", r.get("id"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                if (!"9".equals(str(o, "order_status"))) {
                    return AppServer.fail("只有待验收的工单可以修改价格");
                }
                try {
                    o.addProperty("pay_price", money(Double.parseDouble(r.get("price", ""))));
                } catch (NumberFormatException e) {
                    return AppServer.fail("价格不正确");
                }
                return AppServer.reply(1, "修改成功", null);
            }
        });
        s.route("Order/additional", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "order_no", r.get("order_no"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                if (num(o, "user_id") != uid(r.user)) {
                    return AppServer.fail("只有工单的运维工程师可以申请追单");
                }
                if (r.get("sub_order_type", "").isEmpty()) {
                    return AppServer.fail("请选择追单类型");
                }
                JsonObject sub = new JsonObject();
                double amount;
                try {
                    amount = Double.parseDouble(r.get("amount", "0"));
                } catch (NumberFormatException e) {
                    return AppServer.fail("金额不正确");
                }
                sub.addProperty("amount", amount);
                sub.addProperty("sub_order_type", r.get("sub_order_type"));
                sub.addProperty("desc", r.get("desc", ""));
                sub.add("images", jsonArray(r.get("images")));
                sub.add("equipment", equipmentNames(st, o, r.get("s_eq_id", "")));
                sub.addProperty("create_time", now());
                array(o, "sub_orders").add(sub);
                tell(st, o, "追单申请", "工单" + str(o, "order_no") + "有新的追单申请");
                return AppServer.reply(1, "申请成功", null);
            }
        });
        s.route("OperatOrsorder/fault_sumbit", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "order_no", r.get("order_no"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                if (r.get("s_eq_id", "").isEmpty()) {
                    return AppServer.fail("请选择设备类型");
                }
                JsonObject f = new JsonObject();
                f.addProperty("user_id", uid(r.user));
                f.add("equipment", equipmentNames(st, o, r.get("s_eq_id")));
                f.addProperty("remark", r.get("remark", ""));
                f.addProperty("money", r.get("money", "0"));
                f.add("images", jsonArray(r.get("images")));
                f.addProperty("create_time", now());
                array(o, "faults").add(f);
                tell(st, o, "其他故障", "工单" + str(o, "order_no") + "上报了其他故障：" + r.get("remark", ""));
                return AppServer.reply(1, "提交成功", null);
            }
        });

        // ---- the equipment of an order being worked on ----

        s.route("order/equipment", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject o = order(st, "order_no", r.get("order_no"));
                if (o == null) {
                    return AppServer.fail("工单不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject oe : orderEquipment(st, o)) {
                    JsonObject eq = st.find("equipment", "id", str(oe, "equipment_id"));
                    if (eq == null) {
                        continue;
                    }
                    JsonObject model = st.find("models", "id", str(eq, "model_id"));
                    JsonObject row = new JsonObject();
                    row.addProperty("modelid", str(eq, "model_id"));
                    row.addProperty("equipmentid", str(eq, "id"));
                    row.addProperty("oeid", str(oe, "id"));
                    row.addProperty("modelname", model == null ? "" : str(model, "model_name"));
                    row.addProperty("brandname", brandName(st, eq));
                    row.addProperty("equipmentnum", str(eq, "equipment_num"));
                    row.addProperty("equipmentname", str(eq, "equipment_name"));
                    row.addProperty("status", num(oe, "status") == 1);
                    row.add("nopowerpictures", array(oe, "nopowerpictures").deepCopy());
                    list.add(row);
                }
                return AppServer.ok(wrap("list", list));
            }
        });
        s.route("Equipment/saveNopowerPicture", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject oe = st.find("order_equipment", "id", r.get("oeId", ""));
                JsonObject o = oe == null ? null : order(st, "id", str(oe, "order_id"));
                if (o == null) {
                    return AppServer.fail("工单设备不存在");
                }
                if (num(o, "user_id") != uid(r.user)) {
                    return AppServer.fail("只有工单的运维工程师可以上传照片");
                }
                JsonArray pics = jsonArray(r.get("nopowerpictures"));
                if (pics.size() == 0) {
                    return AppServer.fail("请先上传照片");
                }
                oe.add("nopowerpictures", pics);
                return AppServer.reply(1, "保存成功", null);
            }
        });
        s.route("Equipment/updateOrderEquipment", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return updateOrderEquipment(st, r);
            }
        });
        s.route("Equipment/upload", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                AppServer.Upload u = r.files.get("attach");
                if (u == null || u.bytes.length == 0) {
                    return AppServer.fail("请选择要上传的文件");
                }
                String key = st.putFile(u.filename == null ? "file" : u.filename, u.bytes);
                JsonObject data = new JsonObject();
                data.addProperty("url", fileUrl(r, key));
                return AppServer.reply(1, "上传成功", data);
            }
        });

        // ---- sites, equipment, brands, models, parts, forms ----

        s.route("Equipment/initEquipment", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return initEquipment(st, r);
            }
        });
        s.route("Equipment/getBrandInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray param = new JsonArray();
                for (JsonObject b : rows(st, "brands")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("brandName", str(b, "brand_name"));
                    o.addProperty("brandId", str(b, "id"));
                    param.add(o);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Equipment/getModelInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray param = new JsonArray();
                for (JsonObject m : rows(st, "models")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("modelId", str(m, "id"));
                    o.addProperty("modelName", str(m, "model_name"));
                    o.addProperty("typeName", str(m, "type_name"));
                    JsonObject b = st.find("brands", "id", str(m, "brand_id"));
                    o.addProperty("brand_name", b == null ? "" : str(b, "brand_name"));
                    o.addProperty("number", str(m, "interior_model"));
                    param.add(o);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Equipment/findModelPartInfo", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                if (st.find("models", "id", r.get("modelId", "")) == null) {
                    return AppServer.fail("设备型号不存在");
                }
                JsonArray list = new JsonArray();
                for (JsonObject p : rows(st, "parts")) {
                    if (str(p, "model_id").equals(r.get("modelId"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("partid", str(p, "id"));
                        o.addProperty("partname", str(p, "name"));
                        list.add(o);
                    }
                }
                return AppServer.ok(wrap("list", list));
            }
        });
        s.route("OperatorsOrder/getFormGroup", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray param = new JsonArray();
                for (JsonObject f : rows(st, "forms")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(f, "id"));
                    o.addProperty("title", str(f, "title"));
                    param.add(o);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("Equipment/saveSite", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String name = r.get("siteName", "").trim();
                if (name.isEmpty()) {
                    return AppServer.fail("站点名称不能为空");
                }
                if (r.get("sitelocation", "").trim().isEmpty()) {
                    return AppServer.fail("站点位置不能为空");
                }
                String[] c = r.get("coordinate", "").split(",");
                double lng;
                double lat;
                try {
                    lng = Double.parseDouble(c[0].trim());
                    lat = Double.parseDouble(c[1].trim());
                } catch (RuntimeException e) {
                    return AppServer.fail("请在地图上选择站点位置");
                }
                JsonObject site = new JsonObject();
                site.addProperty("site_name", name);
                site.addProperty("sitelocation", r.get("sitelocation").trim());
                site.addProperty("remark", r.get("remark", ""));
                site.addProperty("lat", String.valueOf(lat));
                site.addProperty("lng", String.valueOf(lng));
                site.addProperty("area_id", "");
                site.addProperty("creator_id", uid(r.user));
                st.add("sites", site);
                return AppServer.reply(1, "创建站点成功", null);
            }
        });
        s.route("Equipment/saveEquipment", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return saveEquipment(st, r);
            }
        });
        s.route("Equipment/saveBrand", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String name = r.get("brandName", "").trim();
                if (name.isEmpty()) {
                    return AppServer.fail("品牌名称不能为空");
                }
                if (st.find("brands", "brand_name", name) != null) {
                    return AppServer.fail("该品牌已存在");
                }
                JsonObject b = new JsonObject();
                b.addProperty("brand_name", name);
                b.addProperty("is_show", r.get("isShow", "true"));
                st.add("brands", b);
                return AppServer.reply(1, "添加成功", null);
            }
        });
        s.route("Equipment/saveModel", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                if (st.find("brands", "id", r.get("brandId", "")) == null) {
                    return AppServer.fail("请选择设备品牌");
                }
                if (r.get("typeId", "").isEmpty()) {
                    return AppServer.fail("请选择电桩类型");
                }
                String name = r.get("modelName", "").trim();
                if (name.isEmpty()) {
                    return AppServer.fail("设备型号不能为空");
                }
                JsonObject m = new JsonObject();
                m.addProperty("brand_id", r.get("brandId"));
                m.addProperty("type_id", r.get("typeId"));
                m.addProperty("type_name", r.get("typeName", ""));
                m.addProperty("voltage", r.get("voltage", ""));
                m.addProperty("power", r.get("power", ""));
                m.addProperty("guns_number", r.get("gunsNumber", ""));
                m.addProperty("model_name", name);
                m.addProperty("release_date", r.get("releaseDate", ""));
                m.addProperty("plate_type", r.get("plateType", ""));
                m.addProperty("interior_model", r.get("interiorModel", ""));
                m.addProperty("is_show", r.get("isShow", "true"));
                st.add("models", m);
                return AppServer.reply(1, "创建设备模型成功", null);
            }
        });

        // ---- inspection reminders ----

        s.route("OperatorsOrder/getAlarmList", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonArray param = new JsonArray();
                for (JsonObject a : rows(st, "alarms")) {
                    if (!mine(a, r.user)) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"id", "site_name", "site_id", "equip_name", "equip_id", "type",
                            "alarm_time"}) {
                        o.addProperty(k, str(a, k));
                    }
                    param.add(o);
                }
                return AppServer.ok(wrap("param", param));
            }
        });
        s.route("OperatorsOrder/deleteAlarm", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                List<String> ids = split(r.get("id", ""));
                if (ids.isEmpty()) {
                    return AppServer.fail("请选择巡检提醒");
                }
                int removed = 0;
                for (String id : ids) {
                    JsonObject a = st.find("alarms", "id", id);
                    if (a != null && mine(a, r.user) && st.list("alarms").remove(a)) {
                        removed++;
                    }
                }
                return removed == 0 ? AppServer.fail("巡检提醒不存在") : AppServer.reply(1, "删除成功", null);
            }
        });
    }

    // ================= lists =================

    private static Object orderList(Store st, AppServer.Req r) {
        String status = r.get("orderStatus", "");
        String type = r.get("orderType", "");
        String area = r.get("areaId", "");
        String range = r.get("range", "");
        String lat = r.get("lat");
        String lng = r.get("lng");
        boolean located = distance(lat, lng, lat, lng) >= 0;
        final List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : rows(st, "orders")) {
            String os = str(o, "order_status");
            if ("1".equals(status)) {
                // drafts: only the drafts of the asking user
                if (!"1".equals(os) || num(o, "creator_id") != uid(r.user)) {
                    continue;
                }
            } else if (status.isEmpty() || "-1".equals(status)) {
                if ("1".equals(os)) {
                    continue;
                }
            } else if (!status.equals(os)) {
                continue;
            }
            if (!type.isEmpty() && !type.equals(str(o, "order_type"))) {
                continue;
            }
            JsonObject site = st.find("sites", "id", str(o, "site_id"));
            if (!area.isEmpty() && !inArea(st, site, area)) {
                continue;
            }
            JsonObject row = listRow(st, o, lat, lng);
            if (located && !range.isEmpty()) {
                double d = sortDistance(str(row, "distance"));
                double km = d / 1000;
                boolean in;
                if ("1".equals(range)) {
                    in = km <= 5;
                } else if ("2".equals(range)) {
                    in = km > 5 && km <= 15;
                } else if ("3".equals(range)) {
                    in = km > 15 && km <= 30;
                } else if ("4".equals(range)) {
                    in = km > 30;
                } else {
                    in = true;
                }
                if (!in) {
                    continue;
                }
            }
            rows.add(row);
        }
        sortRows(rows, r.get("sort", ""));
        return AppServer.ok(wrap("list", page(rows, r)));
    }

    /** type 1: orders I sent, 2: orders I am working on, 3: orders I completed. */
    private static Object myOrderList(Store st, AppServer.Req r) {
        String type = r.get("type", "1");
        int me = uid(r.user);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : rows(st, "orders")) {
            String os = str(o, "order_status");
            boolean take;
            if ("1".equals(type)) {
                take = num(o, "creator_id") == me && !"1".equals(os);
            } else if ("2".equals(type)) {
                take = num(o, "user_id") == me && ("5".equals(os) || "6".equals(os) || "8".equals(os)
                        || "9".equals(os) || "13".equals(os) || "15".equals(os));
            } else if ("3".equals(type)) {
                take = num(o, "user_id") == me && ("11".equals(os) || "12".equals(os));
            } else {
                return AppServer.fail("类型不正确");
            }
            if (take) {
                rows.add(listRow(st, o, r.get("lat"), r.get("lng")));
            }
        }
        sortRows(rows, "1");
        return AppServer.ok(wrap("list", page(rows, r)));
    }

    /** Order/index and OperatorsOrder/index: act all / ok (accepted) / start (in hand) / cancel, of my orders. */
    private static Object actList(Store st, AppServer.Req r) {
        String act = r.get("act", "all");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : rows(st, "orders")) {
            String os = str(o, "order_status");
            if (!concerns(o, r.user) || "1".equals(os)) {
                continue;
            }
            boolean take;
            if ("ok".equals(act)) {
                take = "11".equals(os) || "12".equals(os);
            } else if ("start".equals(act)) {
                take = "6".equals(os) || "8".equals(os) || "9".equals(os);
            } else if ("cancel".equals(act)) {
                take = "10".equals(os) || "16".equals(os);
            } else {
                take = true;
            }
            if (take) {
                found.add(o);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "create_time").compareTo(str(a, "create_time"));
            }
        });
        JsonArray list = new JsonArray();
        int size = 10;
        int p = Math.max(1, r.getInt("page", 1));
        for (int i = (p - 1) * size; i < Math.min(found.size(), p * size); i++) {
            JsonObject o = found.get(i);
            JsonObject site = st.find("sites", "id", str(o, "site_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", str(o, "id"));
            row.addProperty("order_no", str(o, "order_no"));
            row.addProperty("order_status", str(o, "order_status"));
            row.addProperty("order_status_name", statusName(str(o, "order_status")));
            row.addProperty("member_status", str(o, "order_status"));
            row.addProperty("order_type_name", typeName(st, str(o, "order_type")));
            row.addProperty("site_name", site == null ? "" : str(site, "site_name"));
            row.addProperty("address", site == null ? "" : str(site, "sitelocation"));
            double d = site == null ? -1 : distance(r.get("lat"), r.get("lng"), str(site, "lat"), str(site, "lng"));
            row.addProperty("distance", d < 0 ? "" : String.valueOf(Math.round(d)));
            row.addProperty("freeze_money", str(o, "pay_price"));
            row.addProperty("create_time", str(o, "create_time"));
            row.addProperty("score", "");
            JsonArray eqs = new JsonArray();
            for (JsonObject oe : orderEquipment(st, o)) {
                JsonObject e = new JsonObject();
                e.addProperty("equipment_id", str(oe, "equipment_id"));
                eqs.add(e);
            }
            row.add("equipment", eqs);
            row.add("sub_order", subOrders(o));
            list.add(row);
        }
        JsonObject param = new JsonObject();
        param.addProperty("total", String.valueOf(found.size()));
        param.add("list", list);
        return AppServer.ok(wrap("param", param));
    }

    private static void sortRows(List<JsonObject> rows, final String sort) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                if ("2".equals(sort)) {
                    return Double.compare(sortDistance(str(a, "distance")), sortDistance(str(b, "distance")));
                } else if ("3".equals(sort)) {
                    return Double.compare(sortDistance(str(b, "distance")), sortDistance(str(a, "distance")));
                }
                // no sort: oldest first; "1": newest first
                int c = str(a, "createtime").compareTo(str(b, "createtime"));
                c = c != 0 ? c : Integer.compare(Integer.parseInt(str(a, "orderid")), Integer.parseInt(str(b, "orderid")));
                return "1".equals(sort) ? -c : c;
            }
        });
    }

    /** page 0 and 1 are both the first page; without a limit every row is returned. */
    private static JsonArray page(List<JsonObject> rows, AppServer.Req r) {
        int limit = r.getInt("limit", 0);
        int p = Math.max(1, r.getInt("page", 1));
        int from = limit > 0 ? (p - 1) * limit : 0;
        int to = limit > 0 ? Math.min(rows.size(), from + limit) : rows.size();
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(rows.get(i));
        }
        return list;
    }

    /** One row as OrderListBean reads it. */
    private static JsonObject listRow(Store st, JsonObject o, String lat, String lng) {
        JsonObject site = st.find("sites", "id", str(o, "site_id"));
        JsonObject row = new JsonObject();
        row.addProperty("orderid", str(o, "id"));
        row.addProperty("orderno", str(o, "order_no"));
        row.addProperty("ordertype", str(o, "order_type"));
        row.addProperty("ordertypeName", typeName(st, str(o, "order_type")));
        row.addProperty("orderstatus", str(o, "order_status"));
        row.addProperty("orderStatusName", statusName(str(o, "order_status")));
        row.addProperty("userId", num(o, "user_id") == 0 ? "" : str(o, "user_id"));
        row.addProperty("operatorname", operatorName(st, o));
        row.addProperty("siteid", str(o, "site_id"));
        row.addProperty("sitename", site == null ? "" : str(site, "site_name"));
        row.addProperty("sitelocation", site == null ? "" : str(site, "sitelocation"));
        row.addProperty("lat", site == null ? "0" : str(site, "lat"));
        row.addProperty("lng", site == null ? "0" : str(site, "lng"));
        double d = site == null ? -1 : distance(lat, lng, str(site, "lat"), str(site, "lng"));
        row.addProperty("distance", d < 0 ? "" : String.valueOf(Math.round(d)));
        row.addProperty("equipmentid", str(o, "equipment_str"));
        row.addProperty("isfault", "1".equals(str(o, "is_fault")));
        row.addProperty("visittime", str(o, "visit_time"));
        row.addProperty("finishtime", str(o, "finish_time"));
        row.addProperty("createtime", str(o, "create_time"));
        row.addProperty("desc", str(o, "desc"));
        row.addProperty("equiNum", orderEquipment(st, o).size());
        return row;
    }

    /** The detail as OrderInfoBean.DataBean.InfoBean reads it. */
    private static JsonObject detail(Store st, JsonObject o, String lat, String lng) {
        JsonObject site = st.find("sites", "id", str(o, "site_id"));
        JsonObject i = new JsonObject();
        i.addProperty("orderId", str(o, "id"));
        i.addProperty("orderNo", str(o, "order_no"));
        i.addProperty("orderType", str(o, "order_type"));
        i.addProperty("orderTypeName", typeName(st, str(o, "order_type")));
        i.addProperty("orderStatus", str(o, "order_status"));
        i.addProperty("orderStatusName", statusName(str(o, "order_status")));
        i.addProperty("operatorId", str(o, "operator_id"));
        i.addProperty("userId", num(o, "user_id") == 0 ? "" : str(o, "user_id"));
        i.addProperty("siteId", str(o, "site_id"));
        i.addProperty("siteName", site == null ? "" : str(site, "site_name"));
        i.addProperty("siteLocation", site == null ? "" : str(site, "sitelocation"));
        i.addProperty("coordinate", site == null ? "" : str(site, "lng") + "," + str(site, "lat"));
        i.addProperty("lat", site == null ? 0 : toDouble(str(site, "lat")));
        i.addProperty("lng", site == null ? 0 : toDouble(str(site, "lng")));
        double d = site == null ? -1 : distance(lat, lng, str(site, "lat"), str(site, "lng"));
        i.addProperty("distance", d < 0 ? "0" : String.valueOf(Math.round(d)));
        i.addProperty("payPrice", str(o, "pay_price").isEmpty() ? "0" : str(o, "pay_price"));
        i.addProperty("fault", "1".equals(str(o, "is_fault")));
        i.addProperty("visitTime", str(o, "visit_time"));
        i.addProperty("finishTime", str(o, "finish_time"));
        i.addProperty("createTime", str(o, "create_time"));
        i.addProperty("desc", str(o, "desc"));
        JsonObject engineer = num(o, "user_id") == 0 ? null : st.find("users", "id", str(o, "user_id"));
        i.addProperty("phone", engineer != null ? str(engineer, "telephone") : str(o, "phone"));
        i.addProperty("evaluate", str(o, "evaluate"));
        i.addProperty("skillScore", num(o, "skill_score"));
        i.addProperty("attitudeScore", num(o, "attitude_score"));
        i.addProperty("timeScore", num(o, "time_score"));
        JsonArray equips = new JsonArray();
        for (JsonObject oe : orderEquipment(st, o)) {
            JsonObject eq = st.find("equipment", "id", str(oe, "equipment_id"));
            if (eq == null) {
                continue;
            }
            JsonObject model = st.find("models", "id", str(eq, "model_id"));
            JsonObject e = new JsonObject();
            e.addProperty("equipmentId", str(eq, "id"));
            e.addProperty("equipmentName", str(eq, "equipment_name"));
            e.addProperty("equipmentNum", str(eq, "equipment_num"));
            e.addProperty("modelId", str(eq, "model_id"));
            e.addProperty("modelName", model == null ? "" : str(model, "model_name"));
            e.addProperty("brandName", brandName(st, eq));
            e.addProperty("typeName", model == null ? "" : str(model, "type_name"));
            e.addProperty("picture", str(eq, "picture"));
            JsonArray logs = new JsonArray();
            for (JsonObject l : rows(st, "equipment_logs")) {
                if (!str(l, "equipment_id").equals(str(eq, "id"))) {
                    continue;
                }
                JsonObject u = st.find("users", "id", str(l, "user_id"));
                JsonObject log = new JsonObject();
                log.addProperty("orderNo", str(l, "order_no"));
                log.addProperty("orderType", str(l, "order_type"));
                log.addProperty("submitform", str(l, "submitform"));
                log.addProperty("imgsform", str(l, "imgsform"));
                log.addProperty("head_pic", u == null ? "" : str(u, "head_pic"));
                log.addProperty("finishTime", str(l, "finish_time"));
                log.addProperty("username", u == null ? "" : str(u, "name"));
                logs.add(log);
            }
            e.add("orders", logs);
            equips.add(e);
        }
        i.add("equips", equips);
        i.add("subOrder", subOrders(o));
        return i;
    }

    private static JsonArray subOrders(JsonObject o) {
        JsonArray subs = new JsonArray();
        for (JsonElement e : array(o, "sub_orders")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject sub = new JsonObject();
            sub.addProperty("amount", s.has("amount") ? s.get("amount").getAsDouble() : 0);
            sub.add("equipment", array(s, "equipment").deepCopy());
            subs.add(sub);
        }
        return subs;
    }

    private static Object initOrder(Store st, String type) {
        JsonObject data = new JsonObject();
        if ("5".equals(type)) {
            // the companies and the engineers an order can be assigned to
            JsonObject list = new JsonObject();
            JsonArray operators = new JsonArray();
            for (JsonObject op : rows(st, "operators")) {
                JsonObject o = new JsonObject();
                o.addProperty("operatorId", str(op, "id"));
                o.addProperty("operatorName", str(op, "name"));
                operators.add(o);
            }
            JsonArray members = new JsonArray();
            for (JsonObject u : rows(st, "users")) {
                if (electrician(u)) {
                    JsonObject m = new JsonObject();
                    m.addProperty("phoneNum", str(u, "telephone"));
                    m.addProperty("userId", str(u, "id"));
                    m.addProperty("userName", str(u, "name"));
                    m.addProperty("realName", str(u, "real_name").isEmpty() ? str(u, "name") : str(u, "real_name"));
                    members.add(m);
                }
            }
            list.add("operator", operators);
            list.add("member", members);
            data.add("list", list);
            return AppServer.ok(data);
        }
        JsonArray list;
        if ("1".equals(type) || "order_type".equals(type)) {
            list = orderTypes(st);
        } else if ("model".equals(type)) {
            list = new JsonArray();
            for (JsonObject m : rows(st, "models")) {
                list.add(nameValue(str(m, "model_name"), str(m, "id")));
            }
        } else {
            JsonObject conditions = st.data.getAsJsonObject("order_conditions");
            if (conditions == null || !conditions.has(type)) {
                return AppServer.fail("没有该类型的选项");
            }
            list = conditions.getAsJsonArray(type).deepCopy();
        }
        data.add("list", list);
        return AppServer.ok(data);
    }

    // ================= creating and editing =================

    private static Object saveOrder(Store st, AppServer.Req r) {
        String status = r.get("orderStatus", "");
        if (!"1".equals(status) && !"2".equals(status)) {
            return AppServer.fail("工单状态不正确");
        }
        JsonObject o = new JsonObject();
        String error = fill(st, o, r, r.get("parts") != null ? r.get("parts") : r.get("equipmentId"));
        if (error != null) {
            return AppServer.fail(error);
        }
        // the engineer named on the form: the phone shown in its assignee field when that is sent, else the user id
        JsonObject assignee = null;
        if (r.params.containsKey("phone")) {
            assignee = r.get("phone", "").isEmpty() ? null : st.find("users", "telephone", r.get("phone"));
        } else if (!r.get("userId", "").isEmpty()) {
            assignee = st.find("users", "id", r.get("userId"));
        }
        if (assignee != null && !electrician(assignee)) {
            assignee = null;
        }
        o.addProperty("assign_user_id", assignee == null ? 0 : num(assignee, "id"));
        // the company picked on the form (as the home list's assignment sends it)
        if (!r.get("corp_id", "").isEmpty() && st.find("operators", "id", r.get("corp_id")) == null) {
            return AppServer.fail("该企业不存在");
        }
        o.addProperty("corp_id", r.get("corp_id", ""));
        o.addProperty("phone", r.get("phone", ""));
        for (String choice : new String[] {"sub_order_type", "sub_repair", "power_supply", "scene"}) {
            o.addProperty(choice, r.get(choice, "")); // the form's sub-type, minor repair, power supply and scene
        }
        o.addProperty("linkman", r.get("linkman", ""));
        o.addProperty("contact_way", r.get("contactWay", ""));
        o.add("fault_img", jsonArray(r.get("fault_img")));
        JsonArray materials = materials(r.get("materials"), "materials_id", "name", "total_price");
        if (materials == null) {
            return AppServer.fail("材料清单格式不正确");
        }
        o.add("materials", materials);
        String price = r.get("workoutPrice", "").trim();
        if (price.isEmpty()) {
            double sum = 0;
            for (JsonElement m : materials) {
                sum += toDouble(str(m.getAsJsonObject(), "total"));
            }
            price = money(sum);
        } else {
            try {
                price = money(Double.parseDouble(price));
            } catch (NumberFormatException e) {
                return AppServer.fail("价格不正确");
            }
        }
        o.addProperty("pay_price", price);
        create(st, o, r.user, status);
        return AppServer.reply(1, "2".equals(status) ? "发单成功" : "保存草稿成功", null);
    }

    /** The alarm screen's batch order: one order of a site's reminded equipment. */
    private static Object addOrder(Store st, AppServer.Req r) {
        String status = r.get("submitEvent", "");
        if (!"1".equals(status) && !"2".equals(status)) {
            return AppServer.fail("工单状态不正确");
        }
        AppServer.Req q = new AppServer.Req();
        q.params.put("orderType", r.get("order_type", ""));
        q.params.put("isFault", r.get("check_fault", "0"));
        q.params.put("siteId", r.get("site_id", ""));
        q.params.put("visitTime", r.get("action_time", ""));
        q.params.put("finishTime", r.get("expect_time", ""));
        q.params.put("desc", r.get("remark", ""));
        JsonObject o = new JsonObject();
        String error = fill(st, o, q, r.get("equipment_part", ""));
        if (error != null) {
            return AppServer.fail(error);
        }
        double price;
        try {
            price = Double.parseDouble(r.get("service_price", "0")) + Double.parseDouble(r.get("traffice_price", "0"));
        } catch (NumberFormatException e) {
            return AppServer.fail("价格不正确");
        }
        o.addProperty("service_price", r.get("service_price", "0"));
        o.addProperty("traffice_price", r.get("traffice_price", "0"));
        o.addProperty("pay_price", money(price));
        o.addProperty("assign_user_id", 0);
        o.add("materials", new JsonArray());
        create(st, o, r.user, status);
        return AppServer.reply(1, "2".equals(status) ? "发单成功" : "保存草稿成功", null);
    }

    /** A draft (1) or a rejected order (3) is edited and saved as a draft again or submitted (2). */
    private static Object updateOrder(Store st, AppServer.Req r) {
        // the edit screen sends the order number as "ordeNo"
        String no = r.get("ordeNo", r.get("orderNo", ""));
        JsonObject o = order(st, "order_no", no);
        if (o == null) {
            return AppServer.fail("工单不存在");
        }
        if (num(o, "creator_id") != uid(r.user)) {
            return AppServer.fail("只能编辑自己发的工单");
        }
        String old = str(o, "order_status");
        if (!"1".equals(old) && !"3".equals(old)) {
            return AppServer.fail("当前状态的工单不能编辑");
        }
        String status = r.get("orderStatus", "");
        if (!"1".equals(status) && !"2".equals(status)) {
            return AppServer.fail("工单状态不正确");
        }
        String equipment = r.get("parts") != null ? r.get("parts") : r.get("equipmentId");
        JsonObject copy = o.deepCopy();
        String error = fill(st, copy, r, equipment == null ? str(o, "equipment_str") : equipment);
        if (error != null) {
            return AppServer.fail(error);
        }
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
            if (!"equipment".equals(e.getKey())) {
                o.add(e.getKey(), e.getValue());
            }
        }
        if (!r.get("userId", "").isEmpty()) {
            JsonObject u = st.find("users", "id", r.get("userId"));
            if (u != null && electrician(u)) {
                o.addProperty("assign_user_id", num(u, "id"));
            }
        }
        setEquipment(st, o, copy.getAsJsonArray("equipment"));
        if (!status.equals(old)) {
            move(st, o, status, "2".equals(status) ? "工单已提交审核" : "工单已存为草稿",
                    "工单" + str(o, "order_no") + ("2".equals(status) ? "已重新提交，等待审核" : "已存为草稿"));
        }
        return AppServer.reply(1, "2".equals(status) ? "发单成功" : "保存草稿成功", null);
    }

    /**
     * Checks and copies the order form's fields into o (orderType, isFault, siteId, times, desc) and puts the
     * parsed equipment ("eqId,.." or "eqId-partId,..") under "equipment"; returns an error text or null.
     */
    private static String fill(Store st, JsonObject o, AppServer.Req r, String equipment) {
        String type = r.get("orderType", str(o, "order_type"));
        if (type.isEmpty()) {
            return "订单类型不能为空";
        }
        if (typeName(st, type).isEmpty()) {
            return "订单类型不正确";
        }
        String siteId = r.get("siteId", str(o, "site_id"));
        JsonObject site = st.find("sites", "id", siteId);
        if (site == null) {
            return "站点不存在";
        }
        String visit = r.get("visitTime", str(o, "visit_time"));
        String finish = r.get("finishTime", str(o, "finish_time"));
        if (visit.isEmpty()) {
            return "期望上门时间不能为空";
        }
        if (finish.isEmpty()) {
            return "期望完成时间不能为空";
        }
        if (finish.compareTo(visit) < 0) {
            return "完成时间不能早于上门时间";
        }
        String desc = r.get("desc", str(o, "desc"));
        if (desc.trim().isEmpty()) {
            return "描述不能为空";
        }
        JsonArray parsed = new JsonArray();
        Map<String, JsonObject> byEq = new LinkedHashMap<>();
        for (String item : split(equipment == null ? "" : equipment)) {
            String eqId = item.contains("-") ? item.substring(0, item.indexOf('-')) : item;
            JsonObject eq = st.find("equipment", "id", eqId);
            if (eq == null || !str(eq, "site_id").equals(siteId)) {
                return "设备不属于所选站点";
            }
            JsonObject e = byEq.get(eqId);
            if (e == null) {
                e = new JsonObject();
                e.addProperty("equipment_id", eqId);
                e.add("parts", new JsonArray());
                byEq.put(eqId, e);
                parsed.add(e);
            }
            if (item.contains("-")) {
                String partId = item.substring(item.indexOf('-') + 1);
                JsonObject part = st.find("parts", "id", partId);
                if (part == null || !str(part, "model_id").equals(str(eq, "model_id"))) {
                    return "配件不属于所选设备";
                }
                e.getAsJsonArray("parts").add(partId);
            }
        }
        o.addProperty("order_type", type);
        o.addProperty("is_fault", "1".equals(r.get("isFault", str(o, "is_fault"))) ? "1" : "0");
        o.addProperty("site_id", siteId);
        o.addProperty("visit_time", visit);
        o.addProperty("finish_time", finish);
        o.addProperty("desc", desc);
        o.addProperty("equipment_str", equipment == null ? "" : equipment);
        o.add("equipment", parsed);
        return null;
    }

    /** Adds a filled order (status 1 or 2) for the user and its equipment rows. */
    private static void create(Store st, JsonObject o, JsonObject user, String status) {
        JsonArray equipment = o.getAsJsonArray("equipment");
        o.remove("equipment");
        o.addProperty("order_status", status);
        o.addProperty("creator_id", uid(user));
        o.addProperty("operator_id", str(user, "pid1"));
        o.addProperty("user_id", 0);
        o.addProperty("create_time", now());
        o.add("progress", new JsonArray());
        o.add("sub_orders", new JsonArray());
        int id = st.add("orders", o);
        o.addProperty("order_no", "GD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
        setEquipment(st, o, equipment);
        step(o, status);
        if ("2".equals(status)) {
            tell(st, o, "新工单待审核", "工单" + str(o, "order_no") + "已提交，等待审核");
        }
    }

    /** Replaces the order's equipment rows (one per equipment, with its chosen parts). */
    private static void setEquipment(Store st, JsonObject o, JsonArray equipment) {
        for (JsonObject oe : orderEquipment(st, o)) {
            st.list("order_equipment").remove(oe);
        }
        for (JsonElement e : equipment) {
            JsonObject oe = new JsonObject();
            oe.addProperty("order_id", num(o, "id"));
            oe.addProperty("equipment_id", str(e.getAsJsonObject(), "equipment_id"));
            oe.add("parts", e.getAsJsonObject().getAsJsonArray("parts"));
            oe.addProperty("status", 0);
            oe.add("nopowerpictures", new JsonArray());
            st.add("order_equipment", oe);
        }
    }

    // ================= status moves =================

    private static Object changeOrderStatus(Store st, AppServer.Req r) {
        JsonObject o = order(st, "order_no", r.get("orderNo"));
        if (o == null) {
            return AppServer.fail("工单不存在");
        }
        JsonObject u = r.user;
        int me = uid(u);
        String from = str(o, "order_status");
        String to = r.get("orderStatus", "");
        String cancel = r.get("cancel", "").trim();
        String no = str(o, "order_no");
        boolean engineer = num(o, "user_id") == me;

        if (to.isEmpty()) {
            if (cancel.isEmpty()) {
                return AppServer.fail("请选择取消原因");
            }
            // cancelling: by the order's engineer once it is theirs, or by the sender's side before work starts
            boolean sender = !electrician(u) || num(o, "creator_id") == me;
            if (engineer && ("5".equals(from) || "6".equals(from))) {
                o.addProperty("cancel_reason", cancel);
                o.addProperty("cancel_by", me);
                move(st, o, "16", "工单已取消", "工单" + no + "已被运维工程师取消，原因：" + cancel);
            } else if (engineer && "8".equals(from)) {
                o.addProperty("cancel_reason", cancel);
                o.addProperty("cancel_by", me);
                move(st, o, "15", "工单取消中", "工单" + no + "处理中被申请取消，原因：" + cancel);
            } else if (sender && ("2".equals(from) || "3".equals(from) || "4".equals(from) || "5".equals(from)
                    || "6".equals(from) || "20".equals(from))) {
                o.addProperty("cancel_reason", cancel);
                o.addProperty("cancel_by", me);
                move(st, o, "16", "工单已取消", "工单" + no + "已取消，原因：" + cancel);
            } else {
                return AppServer.fail("当前状态的工单不能取消");
            }
            return AppServer.reply(1, "取消成功", null);
        }

        if ("2".equals(from) && ("4".equals(to) || "3".equals(to))) {
            if (electrician(u)) {
                return AppServer.fail("运维工程师不能审核工单");
            }
            if ("3".equals(to)) {
                move(st, o, "3", "工单审核未通过", "工单" + no + "审核未通过，请修改后重新提交");
            } else if (num(o, "assign_user_id") != 0) {
                // an engineer was named on the form: the order goes to them
                o.addProperty("user_id", num(o, "assign_user_id"));
                move(st, o, "5", "工单审核通过", "工单" + no + "已审核通过并指派给运维工程师，等待接收");
            } else if (!str(o, "corp_id").isEmpty()) {
                move(st, o, "20", "工单审核通过", "工单" + no + "已审核通过并指派给企业");
            } else {
                move(st, o, "4", "工单审核通过", "工单" + no + "已审核通过，等待抢单");
            }
            return AppServer.reply(1, "操作成功", null);
        }
        if ("4".equals(from) && "6".equals(to) && cancel.isEmpty()) {
            JsonElement roles = u.get("roles");
            boolean hasRoles = roles != null && roles.isJsonArray() && roles.getAsJsonArray().size() > 0;
            if (hasRoles && !electrician(u)) {
                return AppServer.fail("只有运维工程师可以抢单");
            }
            if ("fail".equals(str(u, "auth_status"))) {
                return AppServer.reply(5, "您的电工认证未通过，请重新认证", null);
            }
            if (!"1".equals(str(u, "is_cert"))) {
                return AppServer.reply(2, "wait".equals(str(u, "auth_status"))
                        ? "您的电工认证正在审核中" : "请先进行电工认证", null);
            }
            o.addProperty("user_id", me);
            move(st, o, "6", "工单已被抢", "工单" + no + "已被" + str(u, "name") + "抢单");
            return AppServer.reply(1, "抢单成功", null);
        }
        if ("5".equals(from) && ("6".equals(to) || "4".equals(to))) {
            if (!engineer) {
                return AppServer.fail("只有被指派的运维工程师可以接单");
            }
            if ("6".equals(to)) {
                move(st, o, "6", "工单已接收", "工单" + no + "已被" + str(u, "name") + "接收");
            } else {
                o.addProperty("refused_by", me);
                notifyUser(st, o, me, "4", "工单已拒绝", "您已拒绝工单" + no);
                o.addProperty("user_id", 0);
                o.addProperty("assign_user_id", 0);
                move(st, o, "4", "工单被拒绝", "工单" + no + "被" + str(u, "name") + "拒绝，重新等待抢单");
            }
            return AppServer.reply(1, "操作成功", null);
        }
        if ("6".equals(from) && "8".equals(to)) {
            if (!engineer) {
                return AppServer.fail("只有工单的运维工程师可以开始处理");
            }
            move(st, o, "8", "工单开始处理", "工单" + no + "已开始" + typeName(st, str(o, "order_type")));
            return AppServer.reply(1, "操作成功", null);
        }
        if ("6".equals(from) && "4".equals(to)) {
            // cannot do the work: the reason (and a photo) go back to the sender, the order can be grabbed again
            if (!engineer) {
                return AppServer.fail("只有工单的运维工程师可以提交");
            }
            if (cancel.isEmpty()) {
                return AppServer.fail("请填写原因");
            }
            JsonObject c = new JsonObject();
            c.addProperty("user_id", me);
            c.addProperty("reason", cancel);
            c.addProperty("images", r.get("images", ""));
            c.addProperty("time", now());
            array(o, "cannot_fix").add(c);
            notifyUser(st, o, me, "4", "工单已退回", "您已退回工单" + no);
            o.addProperty("user_id", 0);
            o.addProperty("assign_user_id", 0);
            move(st, o, "4", "工单无法处理", "工单" + no + "无法" + typeName(st, str(o, "order_type")) + "，原因：" + cancel);
            return AppServer.reply(1, "提交成功", null);
        }
        if ("9".equals(from) && ("11".equals(to) || "8".equals(to))) {
            if (electrician(u)) {
                return AppServer.fail("运维工程师不能验收工单");
            }
            String content = r.get("content", "").trim();
            if (content.isEmpty()) {
                return AppServer.fail("请输入订单评价内容");
            }
            int[] scores = new int[3];
            String[] keys = {"skillScore", "attitudeScore", "timeScore"};
            for (int i = 0; i < 3; i++) {
                scores[i] = r.getInt(keys[i], -1);
                if (scores[i] < 0 || scores[i] > 5) {
                    return AppServer.fail("评分应在0到5之间");
                }
            }
            if ("11".equals(to)) {
                o.addProperty("evaluate", content);
                o.addProperty("skill_score", scores[0]);
                o.addProperty("attitude_score", scores[1]);
                o.addProperty("time_score", scores[2]);
                move(st, o, "11", "工单已验收", "工单" + no + "已验收通过，评价：" + content);
            } else {
                JsonObject rework = new JsonObject();
                rework.addProperty("content", content);
                rework.addProperty("skill_score", scores[0]);
                rework.addProperty("attitude_score", scores[1]);
                rework.addProperty("time_score", scores[2]);
                rework.addProperty("time", now());
                array(o, "reworks").add(rework);
                // the equipment forms are filled in again
                for (JsonObject oe : orderEquipment(st, o)) {
                    oe.addProperty("status", 0);
                }
                move(st, o, "8", "工单验收未通过", "工单" + no + "验收未通过，请继续处理：" + content);
            }
            return AppServer.reply(1, "操作成功", null);
        }
        return AppServer.fail("工单当前为" + statusName(from) + "，不能执行此操作");
    }

    /** Assigns an order to an engineer (mobi, then 5 待接收) or to a company (corp_id, then 20). */
    private static Object updateOrderAssign(AppServer s, Store st, AppServer.Req r) {
        JsonObject o = order(st, "id", r.get("id"));
        if (o == null) {
            o = order(st, "order_no", r.get("order_no"));
        }
        if (o == null) {
            return AppServer.fail("工单不存在");
        }
        if (electrician(r.user)) {
            return AppServer.fail("运维工程师不能指派工单");
        }
        String from = str(o, "order_status");
        if (!"4".equals(from) && !"5".equals(from) && !"20".equals(from)) {
            return AppServer.fail("当前状态的工单不能指派");
        }
        String no = str(o, "order_no");
        if (!r.get("mobi", "").isEmpty()) {
            JsonObject engineer = st.find("users", "telephone", r.get("mobi"));
            if (engineer == null) {
                return AppServer.fail("该运维工程师不存在");
            }
            if (!electrician(engineer)) {
                return AppServer.fail("该用户不是运维工程师");
            }
            o.addProperty("user_id", num(engineer, "id"));
            o.addProperty("assign_user_id", num(engineer, "id"));
            o.addProperty("corp_id", "");
            move(st, o, "5", "工单指派", "工单" + no + "已指派给" + str(engineer, "name") + "，等待接收");
            if (!str(engineer, "registration_id").isEmpty()) {
                // the custom message JPush would carry to the engineer's device: the app's AsignOrderBean
                JsonObject site = st.find("sites", "id", str(o, "site_id"));
                JsonObject push = new JsonObject();
                push.addProperty("orderId", str(o, "id"));
                push.addProperty("siteName", str(site, "site_name"));
                push.addProperty("amount", str(o, "pay_price"));
                push.addProperty("address", str(site, "sitelocation"));
                push.addProperty("equipmentNum", String.valueOf(orderEquipment(st, o).size()));
                s.log("push to " + str(engineer, "registration_id") + ": " + push);
            }
            return AppServer.reply(1, "指派成功", null);
        }
        if (!r.get("corp_id", "").isEmpty()) {
            JsonObject corp = st.find("operators", "id", r.get("corp_id"));
            if (corp == null) {
                return AppServer.fail("该企业不存在");
            }
            o.addProperty("user_id", 0);
            o.addProperty("assign_user_id", 0);
            o.addProperty("corp_id", r.get("corp_id"));
            move(st, o, "20", "工单指派", "工单" + no + "已指派给" + str(corp, "name"));
            return AppServer.reply(1, "指派成功", null);
        }
        return AppServer.fail("请选择指派对象");
    }

    /** One equipment's checklist of an order in work; the order goes to 9 once every equipment is in. */
    private static Object updateOrderEquipment(Store st, AppServer.Req r) {
        JsonObject oe = st.find("order_equipment", "id", r.get("oeId", ""));
        JsonObject o = oe == null ? null : order(st, "id", str(oe, "order_id"));
        if (o == null) {
            return AppServer.fail("工单设备不存在");
        }
        if (num(o, "user_id") != uid(r.user)) {
            return AppServer.fail("只有工单的运维工程师可以提交");
        }
        if (!"8".equals(str(o, "order_status"))) {
            return AppServer.fail("工单不在处理中");
        }
        if (num(oe, "status") == 1) {
            return AppServer.fail("该设备已提交");
        }
        String form = r.get("submitForm", "");
        try {
            if (!JsonParser.parseString(form).isJsonObject()) {
                return AppServer.fail("表单内容不正确");
            }
        } catch (RuntimeException e) {
            return AppServer.fail("表单内容不正确");
        }
        JsonArray imgs = jsonArray(r.get("imgsForm"));
        if (imgs.size() == 0) {
            return AppServer.fail("请上传图片");
        }
        // the photo slots keep their places (an empty slot stays ""), as the record screen reads them
        String imgsForm = imgs.toString();
        try {
            if (JsonParser.parseString(r.get("imgsForm")).isJsonArray()) {
                imgsForm = r.get("imgsForm");
            }
        } catch (RuntimeException ignored) {
            // a single URL: kept as a one-item array
        }
        oe.addProperty("submitform", form);
        oe.addProperty("imgsform", imgsForm);
        oe.addProperty("fault", r.get("fault", ""));
        oe.add("files", jsonArray(r.get("files")));
        if (!"1".equals(r.get("status", "1"))) {
            return AppServer.reply(1, "保存成功", null);
        }
        oe.addProperty("status", 1);
        oe.addProperty("finish_time", now());
        JsonObject log = new JsonObject();
        log.addProperty("equipment_id", str(oe, "equipment_id"));
        log.addProperty("order_id", num(o, "id"));
        log.addProperty("order_no", str(o, "order_no"));
        log.addProperty("order_type", str(o, "order_type"));
        log.addProperty("submitform", form);
        log.addProperty("imgsform", imgsForm);
        log.addProperty("fault", r.get("fault", ""));
        log.addProperty("user_id", uid(r.user));
        log.addProperty("finish_time", now());
        st.add("equipment_logs", log);
        boolean all = true;
        for (JsonObject other : orderEquipment(st, o)) {
            all &= num(other, "status") == 1;
        }
        if (all) {
            move(st, o, "9", "工单待验收", "工单" + str(o, "order_no") + "已处理完成，等待验收");
        }
        return AppServer.reply(1, "提交成功", null);
    }

    /** Sets the status, records the step and tells the sender and the engineer. */
    private static void move(Store st, JsonObject o, String status, String title, String content) {
        o.addProperty("order_status", status);
        if ("9".equals(status) || "11".equals(status)) {
            o.addProperty("done_time", now());
        }
        step(o, status);
        tell(st, o, title, content);
    }

    private static void step(JsonObject o, String status) {
        JsonObject p = new JsonObject();
        p.addProperty("status", status);
        p.addProperty("time", now());
        array(o, "progress").add(p);
    }

    /** An order message for the sender and the engineer of the order. */
    private static void tell(Store st, JsonObject o, String title, String content) {
        int creator = num(o, "creator_id");
        int engineer = num(o, "user_id");
        if (creator != 0) {
            InfoApi.message(st, creator, "order", title, content, str(o, "id"), str(o, "order_status"));
        }
        if (engineer != 0 && engineer != creator) {
            InfoApi.message(st, engineer, "order", title, content, str(o, "id"), str(o, "order_status"));
        }
    }

    private static void notifyUser(Store st, JsonObject o, int userId, String status, String title, String content) {
        if (userId != num(o, "creator_id")) {
            InfoApi.message(st, userId, "order", title, content, str(o, "id"), status);
        }
    }

    // ================= sites and equipment =================

    private static Object initEquipment(Store st, AppServer.Req r) {
        String type = r.get("type", "");
        JsonArray list = new JsonArray();
        if ("1".equals(type)) {
            for (JsonObject s : rows(st, "sites")) {
                JsonObject o = new JsonObject();
                o.addProperty("siteName", str(s, "site_name"));
                o.addProperty("siteId", str(s, "id"));
                o.addProperty("lat", str(s, "lat"));
                o.addProperty("lng", str(s, "lng"));
                o.addProperty("sitelocation", str(s, "sitelocation"));
                list.add(o);
            }
        } else if ("2".equals(type)) {
            if (st.find("sites", "id", r.get("siteId", "")) == null) {
                return AppServer.fail("站点不存在");
            }
            for (JsonObject e : rows(st, "equipment")) {
                if (str(e, "site_id").equals(r.get("siteId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("equipmentId", str(e, "id"));
                    o.addProperty("equipmentName", str(e, "equipment_name"));
                    o.addProperty("modelId", str(e, "model_id"));
                    list.add(o);
                }
            }
        } else if ("3".equals(type)) {
            JsonObject eq = st.find("equipment", "id", r.get("equipmentId", ""));
            if (eq == null) {
                return AppServer.fail("设备不存在");
            }
            JsonObject form = st.find("forms", "id", str(eq, "form_id"));
            if (form == null && st.list("forms").size() > 0) {
                form = rows(st, "forms").get(0);
            }
            if (form == null) {
                return AppServer.fail("该设备没有检查表单");
            }
            list = array(form, "items").deepCopy();
        } else {
            return AppServer.fail("类型不正确");
        }
        return AppServer.ok(wrap("list", list));
    }

    private static Object saveEquipment(Store st, AppServer.Req r) {
        if (st.find("sites", "id", r.get("siteId", "")) == null) {
            return AppServer.fail("请选择站点");
        }
        JsonObject model = st.find("models", "id", r.get("modelId", ""));
        if (model == null) {
            return AppServer.fail("请选择设备型号");
        }
        String brandId = r.get("brandId", str(model, "brand_id"));
        if (st.find("brands", "id", brandId) == null) {
            return AppServer.fail("请选择设备品牌");
        }
        if (r.get("equipmentNum", "").trim().isEmpty()) {
            return AppServer.fail("设备站点内编号不能为空");
        }
        String formId = r.get("formId", "");
        if (!formId.isEmpty() && st.find("forms", "id", formId) == null) {
            return AppServer.fail("表单不存在");
        }
        String name = r.get("equipmentName", "").trim();
        if (name.isEmpty()) {
            name = str(model, "model_name") + "-" + r.get("equipmentNum").trim();
        }
        JsonObject e = new JsonObject();
        e.addProperty("site_id", r.get("siteId"));
        e.addProperty("brand_id", brandId);
        e.addProperty("model_id", r.get("modelId"));
        e.addProperty("equipment_num", r.get("equipmentNum").trim());
        e.addProperty("equipment_name", name);
        String[] keys = {"interiorName", "interior_name", "scene", "scene", "factoryTime", "factory_time",
                "startTime", "start_time", "quality", "quality", "version", "version", "picture", "picture",
                "documentName", "document_name", "desc", "desc", "documentContent", "document_content",
                "formId", "form_id", "isShow", "is_show"};
        for (int i = 0; i < keys.length; i += 2) {
            e.addProperty(keys[i + 1], r.get(keys[i], ""));
        }
        st.add("equipment", e);
        return AppServer.reply(1, "创建设备成功", null);
    }

    /** [{equipment_name}] for the model ids sent (the screens send model ids). */
    private static JsonArray equipmentNames(Store st, JsonObject o, String ids) {
        JsonArray names = new JsonArray();
        List<JsonObject> mine = orderEquipment(st, o);
        for (String id : split(ids)) {
            String name = null;
            for (JsonObject oe : mine) {
                JsonObject eq = st.find("equipment", "id", str(oe, "equipment_id"));
                if (eq != null && id.equals(str(eq, "model_id"))) {
                    name = str(eq, "equipment_name");
                    break;
                }
            }
            if (name == null) {
                JsonObject m = st.find("models", "id", id);
                name = m == null ? null : str(m, "model_name");
            }
            if (name != null) {
                JsonObject n = new JsonObject();
                n.addProperty("equipment_name", name);
                names.add(n);
            }
        }
        return names;
    }

    // ================= helpers =================

    /** An order's materials lists by type: 1 applied (the order form's), 2 returned, 3 actually used. */
    private static String materialsKey(String type) {
        if ("1".equals(type)) {
            return "materials";
        } else if ("2".equals(type)) {
            return "materials_returned";
        } else if ("3".equals(type)) {
            return "materials_used";
        }
        return null;
    }

    /** Why the materials list of the type cannot be changed now, or null: they are settled at acceptance. */
    private static String materialsChange(JsonObject o, String type) {
        if (materialsKey(type) == null) {
            return "材料类型不正确";
        }
        return "9".equals(str(o, "order_status")) ? null : "只有待验收的工单可以修改材料";
    }

    /** Parses a materials JSON array into the shape OrderMaterialsBean reads; null when it does not parse. */
    private static JsonArray materials(String json, String idKey, String nameKey, String totalKey) {
        JsonArray out = new JsonArray();
        if (json == null || json.trim().isEmpty()) {
            return out;
        }
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("mId", str(m, idKey));
                row.addProperty("mName", str(m, nameKey));
                row.addProperty("number", str(m, "number"));
                row.addProperty("unit", str(m, "unit"));
                row.addProperty("price", str(m, "price"));
                String total = str(m, totalKey);
                if (total.isEmpty()) {
                    total = money(toDouble(str(m, "number")) * toDouble(str(m, "price")));
                }
                Double.parseDouble(total);
                row.addProperty("total", total);
                out.add(row);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return out;
    }

    /** The order types a user can pick (the batch type "20" is named but not offered). */
    private static JsonArray orderTypes(Store st) {
        JsonArray list = new JsonArray();
        for (JsonObject t : rows(st, "order_types")) {
            if (!t.has("pick") || t.get("pick").getAsBoolean()) {
                list.add(nameValue(str(t, "name"), str(t, "value")));
            }
        }
        return list;
    }

    private static String typeName(Store st, String code) {
        JsonObject t = st.find("order_types", "value", code);
        return t == null ? "" : str(t, "name");
    }

    private static String statusName(String code) {
        String n = STATUS.get(code);
        return n == null ? "" : n;
    }

    private static String operatorName(Store st, JsonObject o) {
        JsonObject op = st.find("operators", "id", str(o, "operator_id"));
        if (op != null) {
            return str(op, "name");
        }
        JsonObject creator = st.find("users", "id", str(o, "creator_id"));
        return creator == null ? "" : str(creator, "name");
    }

    private static String brandName(Store st, JsonObject eq) {
        JsonObject b = st.find("brands", "id", str(eq, "brand_id"));
        if (b == null) {
            JsonObject m = st.find("models", "id", str(eq, "model_id"));
            b = m == null ? null : st.find("brands", "id", str(m, "brand_id"));
        }
        return b == null ? "" : str(b, "brand_name");
    }

    /** The site lies in the area: its district, or that district's city or province. */
    private static boolean inArea(Store st, JsonObject site, String area) {
        if (site == null) {
            return false;
        }
        String id = str(site, "area_id");
        JsonElement areas = st.data.get("areas");
        for (int hop = 0; hop < 3 && !id.isEmpty(); hop++) {
            if (id.equals(area)) {
                return true;
            }
            String parent = "";
            if (areas != null) {
                for (String level : new String[]{"districts", "cities"}) {
                    JsonElement rows = areas.getAsJsonObject().get(level);
                    if (rows == null) {
                        continue;
                    }
                    for (JsonElement e : rows.getAsJsonArray()) {
                        if (str(e.getAsJsonObject(), "areaId").equals(id)) {
                            parent = str(e.getAsJsonObject(), "areaParent");
                        }
                    }
                }
            }
            id = parent;
        }
        return false;
    }

    private static List<JsonObject> orderEquipment(Store st, JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject oe : rows(st, "order_equipment")) {
            if (num(oe, "order_id") == num(o, "id")) {
                out.add(oe);
            }
        }
        return out;
    }

    private static JsonObject order(Store st, String field, String value) {
        return value == null || value.isEmpty() ? null : st.find("orders", field, value);
    }

    /** The sender or the engineer of the order. */
    private static boolean concerns(JsonObject o, JsonObject user) {
        return num(o, "creator_id") == uid(user) || num(o, "user_id") == uid(user);
    }

    private static boolean mine(JsonObject row, JsonObject user) {
        return !row.has("user_id") || row.get("user_id").isJsonNull() || num(row, "user_id") == uid(user);
    }

    /** An electrician (engineer) as the app decides it at login: the last role is 5 or 6. */
    static boolean electrician(JsonObject u) {
        JsonElement roles = u.get("roles");
        if (roles == null || !roles.isJsonArray() || roles.getAsJsonArray().size() == 0) {
            return false;
        }
        JsonArray a = roles.getAsJsonArray();
        String role = str(a.get(a.size() - 1).getAsJsonObject(), "roleId");
        return "5".equals(role) || "6".equals(role);
    }

    private static int uid(JsonObject user) {
        return num(user, "id");
    }

    private static List<JsonObject> rows(Store st, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(kind)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** A JSON array string as the screens send it ("[...]"); a plain non-empty text counts as one item. */
    private static JsonArray jsonArray(String s) {
        if (s == null || s.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement e = JsonParser.parseString(s);
            if (e.isJsonArray()) {
                JsonArray out = new JsonArray();
                for (JsonElement x : e.getAsJsonArray()) {
                    if (!x.isJsonNull() && !x.getAsString().isEmpty()) {
                        out.add(x.getAsString());
                    }
                }
                return out;
            }
        } catch (RuntimeException ignored) {
            // not JSON: a single value
        }
        JsonArray one = new JsonArray();
        one.add(s.trim());
        return one;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    private static JsonObject nameValue(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** URL of a stored file, on the host the request came in on. */
    private static String fileUrl(AppServer.Req r, String key) {
        String host = r.headers.get("host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/files/" + key;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Metres between two points given as text; -1 when either point is missing. */
    private static double distance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1));
            double b1 = Math.toRadians(Double.parseDouble(lng1));
            double a2 = Math.toRadians(Double.parseDouble(lat2));
            double b2 = Math.toRadians(Double.parseDouble(lng2));
            double h = Math.pow(Math.sin((a2 - a1) / 2), 2)
                    + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin((b2 - b1) / 2), 2);
            return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A distance text for sorting: unknown ones go last. */
    private static double sortDistance(String d) {
        try {
            return Double.parseDouble(d);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
