// Backend stand-in (stubs/server): the account endpoints of the app's backend (SMS gateway, login,
// logout, client option config).
package com.obdario.yhhd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** sms/verify_code, sms/check, user/login, user/logout, system/config/list. */
final class AccountApi {
    /** Registering takes a new phone; finding the login password takes a driver's phone. */
    static final int CODE_REGISTER = 2;
    static final int CODE_FIND_LOGIN_PWD = 3;

    private AccountApi() {
    }

    static void register(final Backend b) {
        b.route("GET", "sms/verify_code", r -> {
            String phone = phone(r);
            int codeType = r.intParam("codeType", 0);
            boolean known = b.find("drivers", "userName", phone) != null;
            if (codeType == CODE_REGISTER && known) {
                throw new ApiError("该手机号已注册");
            }
            if (codeType == CODE_FIND_LOGIN_PWD && !known) {
                throw new ApiError("该手机号未注册");
            }
            b.sendSms(phone, codeType);
            r.msg("验证码已发送");
            return null;
        });
        b.route("GET", "sms/check", r -> {
            String code = b.smsCode(phone(r), r.intParam("codeType", 0));
            if (code == null || !code.equals(r.param("smsCode"))) {
                throw new ApiError("验证码错误");
            }
            r.msg("验证成功");
            return null;
        });
        b.route("PUT", "user/login", r -> login(b, r));
        b.route("PUT", "user/logout", r -> {
            JsonObject d = b.find("drivers", "userId", r.param("userId"));
            if (d == null) {
                throw new ApiError("用户不存在");
            }
            d.addProperty("token", "");
            r.msg("退出成功");
            return null;
        });
        b.route("GET", "system/config/list", r -> b.db.getAsJsonObject("config").deepCopy());
    }

    /** Checks phone and password, binds the client's token to the driver, answers a LoginInfo. */
    private static JsonObject login(Backend b, Req r) {
        JsonObject d = b.find("drivers", "userName", r.param("userName"));
        String password = r.param("loginPassword");
        if (d == null || password == null || !password.equals(d.get("loginPassword").getAsString())) {
            throw new ApiError("用户名或密码错误");
        }
        String token = r.param("token");
        if (token == null || token.isEmpty()) {
            throw new ApiError("登录失败，缺少token");
        }
        long now = System.currentTimeMillis();
        d.addProperty("token", token);
        d.addProperty("lastTime", now);
        JsonObject info = new JsonObject();
        info.add("driver", publicDriver(d));
        info.add("headUrl", d.get("headUrl"));
        info.addProperty("systemTime", now);
        info.add("truckTypeList", b.table("truckTypes").deepCopy());
        JsonObject oss = b.db.getAsJsonObject("ossConfig").deepCopy();
        oss.addProperty("end_point", b.ossBase());
        JsonArray ossList = new JsonArray();
        ossList.add(oss);
        info.add("driver_oss_config", ossList);
        for (Map.Entry<String, JsonElement> e : b.db.getAsJsonObject("config").entrySet()) {
            info.add(e.getKey(), e.getValue().deepCopy());
        }
        r.msg("登录成功");
        return info;
    }

    /** A driver record as the app may see it: without the server-only password. */
    static JsonObject publicDriver(JsonObject d) {
        JsonObject copy = d.deepCopy();
        copy.remove("loginPassword");
        return copy;
    }

    /** The mobileNumber param without spaces; a wrong number is refused. */
    private static String phone(Req r) {
        String phone = r.param("mobileNumber");
        phone = phone == null ? "" : phone.replace(" ", "");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        return phone;
    }
}
