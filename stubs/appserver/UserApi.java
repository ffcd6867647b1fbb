// Stand-in server: accounts, SMS codes, login and signs, passwords and gestures, and the chat cloud's token service.
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

class UserApi {

    private static final Random RANDOM = new Random();

    static void register(final AppServer s) {
        final Store st = s.store;

        // The SMS gateway's stand-in: the code goes to the server's log.
        s.route("user/getVerify", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String mobile = r.get("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return AppServer.fail("请输入正确的手机号");
                }
                String code = String.valueOf(1000 + RANDOM.nextInt(9000));
                codes(st).addProperty(mobile, code);
                s.log("SMS to " + mobile + ": " + code);
                return AppServer.reply(1, "验证码已发送", null);
            }
        });
        s.route("user/checkCode", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                return codeOk(st, r.get("mobile"), r.get("code"))
                        ? AppServer.reply(1, "验证成功", null) : AppServer.fail("验证码不正确");
            }
        });
        s.route("user/register", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String mobile = r.get("mobile", "");
                if (st.find("users", "telephone", mobile) != null) {
                    return AppServer.fail("该手机号已注册");
                }
                if (!codeOk(st, mobile, r.get("verify"))) {
                    return AppServer.fail("验证码不正确");
                }
                if (r.get("password", "").length() < 6) {
                    return AppServer.fail("密码不能少于6位");
                }
                JsonObject user = new JsonObject();
                user.addProperty("telephone", mobile);
                user.addProperty("password", r.get("password"));
                user.addProperty("name", mobile);
                user.addProperty("status", "0");
                user.addProperty("is_password", "0");
                user.addProperty("is_cert", "0");
                user.add("roles", new com.google.gson.JsonArray());
                st.add("users", user);
                return AppServer.reply(1, "注册成功", null);
            }
        });
        s.route("user/login", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = st.find("users", "telephone", r.get("loginName", ""));
                if (user == null || !r.get("password", "").equals(user.get("password").getAsString())) {
                    return AppServer.fail("账号或密码错误");
                }
                return loginReply(st, user);
            }
        });
        s.route("user/thirdpart", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = st.find("users", r.get("type", "") + "_openid", r.get("openid", ""));
                if (user == null) {
                    // no account is bound to this openid yet: mid 0 asks the app to bind a phone
                    return AppServer.reply(1, "请绑定手机号", base(0, "", ""));
                }
                return loginReply(st, user);
            }
        });
        s.route("user/bind", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                String mobile = r.get("mobile", "");
                if (!codeOk(st, mobile, r.get("verify"))) {
                    return AppServer.fail("验证码不正确");
                }
                JsonObject user = st.find("users", "telephone", mobile);
                if (user == null) {
                    user = new JsonObject();
                    user.addProperty("telephone", mobile);
                    user.addProperty("password", "");
                    user.addProperty("name", mobile);
                    user.addProperty("status", "0");
                    user.addProperty("is_password", "0");
                    user.addProperty("is_cert", "0");
                    user.add("roles", new com.google.gson.JsonArray());
                    st.add("users", user);
                }
                for (String key : r.params.keySet()) {
                    if (key.endsWith("_openid")) {
                        user.addProperty(key, r.get(key));
                    }
                }
                return AppServer.reply(1, "绑定成功", null);
            }
        });
        s.route("user/changeUserPassword", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = st.find("users", "telephone", r.get("mobile", ""));
                if (user == null) {
                    return AppServer.fail("该手机号未注册");
                }
                if (!codeOk(st, r.get("mobile"), r.get("verify"))) {
                    return AppServer.fail("验证码不正确");
                }
                user.addProperty("password", r.get("password", ""));
                return AppServer.reply(1, "密码修改成功", null);
            }
        });
        s.route("OperatorsLogin/modifyPwd", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = st.find("users", "telephone", r.get("mobile", ""));
                if (user == null || !r.get("password", "").equals(user.get("password").getAsString())) {
                    return AppServer.fail("原密码错误");
                }
                user.addProperty("password", r.get("newPwd", ""));
                return AppServer.reply(1, "密码修改成功", null);
            }
        });
        s.route("OperatorsLogin/resetPwd", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = st.find("users", "telephone", r.get("mobile", ""));
                if (user == null) {
                    return AppServer.fail("该手机号未注册");
                }
                user.addProperty("password", r.get("password", ""));
                return AppServer.reply(1, "密码重置成功", null);
            }
        });
        s.route("OperatorsMy/setGesture", true, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                if (r.get("gesture", "").length() < 4) {
                    return AppServer.fail("至少连接4个点");
                }
                r.user.addProperty("gesture", r.get("gesture"));
                r.user.addProperty("is_password", "1");
                return AppServer.reply(1, "设置成功", null);
            }
        });
        s.route("OperatorsLogin/gesture_login", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject user = st.find("users", "telephone", r.get("mobile", ""));
                if (user == null || !user.has("gesture") || !user.get("gesture").getAsString().equals(r.get("gesture"))) {
                    return AppServer.fail("手势密码错误");
                }
                return AppServer.reply(1, "验证成功", null);
            }
        });
        // The chat cloud's token service: App-Key, Nonce, Timestamp and Signature = SHA1(secret + nonce + timestamp).
        s.route("user/getToken.json", false, new AppServer.Route() {
            public Object handle(AppServer.Req r) {
                JsonObject chat = st.data.getAsJsonObject("chat");
                String expected = Store.sha1(chat.get("appSecret").getAsString()
                        + r.headers.get("nonce") + r.headers.get("timestamp"));
                JsonObject o = new JsonObject();
                if (!chat.get("appKey").getAsString().equals(r.headers.get("app-key"))
                        || !expected.equals(r.headers.get("signature"))) {
                    o.addProperty("code", 401);
                    o.addProperty("errorMessage", "signature error");
                    return o;
                }
                o.addProperty("code", 200);
                o.addProperty("userId", r.get("userId"));
                o.addProperty("token", Store.sha1(r.get("userId") + chat.get("appSecret").getAsString()));
                return o;
            }
        });
    }

    static JsonObject codes(Store st) {
        if (!st.data.has("codes")) {
            st.data.add("codes", new JsonObject());
        }
        return st.data.getAsJsonObject("codes");
    }

    static boolean codeOk(Store st, String mobile, String code) {
        JsonElement sent = mobile == null ? null : codes(st).get(mobile);
        return sent != null && sent.getAsString().equals(code);
    }

    private static JsonObject base(int mid, String time, String sign) {
        JsonObject base = new JsonObject();
        base.addProperty("mid", mid);
        base.addProperty("time", time);
        base.addProperty("sign", sign);
        JsonObject data = new JsonObject();
        data.add("base", base);
        return data;
    }

    /** {status, info, data.base {mid, time, sign}, validParam: the user as the app keeps it}. */
    private static JsonObject loginReply(Store st, JsonObject user) {
        st.signIn(user);
        JsonObject o = AppServer.reply(1, "登录成功",
                base(user.get("id").getAsInt(), user.get("time").getAsString(), user.get("sign").getAsString()));
        o.add("validParam", publicView(user));
        return o;
    }

    /** The user without what only the server keeps (password, gesture, sign). */
    static JsonObject publicView(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        v.remove("gesture");
        v.remove("sign");
        v.remove("time");
        return v;
    }
}
