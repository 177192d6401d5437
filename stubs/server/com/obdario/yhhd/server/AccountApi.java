// Backend stand-in (stubs/server): the account endpoints of the app's backend (SMS gateway, login,
// logout, client option config).
package com.obdario.yhhd.server;

import static com.obdario.yhhd.server.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Map;

/**
 * sms/verify_code, sms/check, user/login, user/logout, system/config/list, user/login_password/reset,
 * driver/info (register), driver/licence, driver/online_time, driver/{userId}, system/message/received.
 */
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
            checkedCodes(b).add(phone(r) + "/" + r.intParam("codeType", 0));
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
        b.route("PUT", "user/login_password/reset", r -> {
            JsonObject d = b.find("drivers", "userName", r.param("userName"));
            if (d == null) {
                throw new ApiError("该手机号未注册");
            }
            if (!checked(b, d.get("userName").getAsString(), CODE_FIND_LOGIN_PWD)) {
                throw new ApiError("请先验证手机号");
            }
            d.addProperty("loginPassword", password(r.param("loginPassword")));
            d.addProperty("token", "");
            checkedCodes(b).remove(new JsonPrimitive(d.get("userName").getAsString() + "/" + CODE_FIND_LOGIN_PWD));
            r.msg("密码设置成功");
            return null;
        });
        b.route("POST", "driver/info", r -> register(b, r.json().getAsJsonObject()));
        b.route("POST", "driver/licence", r -> {
            JsonObject d = r.driver();
            JsonObject body = r.json().getAsJsonObject();
            for (String photo : new String[]{"licencePhoto", "driverPhoto"}) {
                String url = str(body, photo);
                if (url.isEmpty() || !b.stored(url)) {
                    throw new ApiError("请上传驾驶证和本人照片");
                }
                d.addProperty(photo, url);
            }
            d.addProperty("licenceStatus", 1);
            d.addProperty("examineStatusStr", "审核中");
            r.msg("提交成功，请等待审核");
            return null;
        });
        b.route("GET", "driver/online_time", r -> onlineTime(r.driver()));
        b.route("GET", "driver/{userId}", r -> {
            JsonObject d = r.driver();
            if (!d.get("userId").getAsString().equals(r.var("userId"))) {
                throw new ApiError(401, "登录已失效，请重新登录");
            }
            return driverInfo(b, d);
        });
        b.route("POST", "system/message/received", r -> {
            JsonObject d = r.driver();
            String messageId = r.param("messageId");
            if (messageId == null || !messageId.matches("[1-9]\\d*")) {
                throw new ApiError("消息不存在");
            }
            if (b.find("messageReceipts", "key", d.get("userId").getAsString() + "/" + messageId) == null) {
                JsonObject receipt = new JsonObject();
                receipt.addProperty("key", d.get("userId").getAsString() + "/" + messageId);
                receipt.addProperty("receivedTime", System.currentTimeMillis());
                b.table("messageReceipts").add(receipt);
            }
            return null;
        });
    }

    /** Registers the driver of a phone that passed sms/check with a register code. */
    private static JsonObject register(Backend b, JsonObject req) {
        String phone = str(req, "userName");
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (b.find("drivers", "userName", phone) != null) {
            throw new ApiError("该手机号已注册");
        }
        if (!checked(b, phone, CODE_REGISTER)) {
            throw new ApiError("请先验证手机号");
        }
        String password = password(str(req, "loginPassword"));
        if (str(req, "realName").isEmpty() || str(req, "plateNumber").isEmpty()) {
            throw new ApiError("请填写姓名和车牌号");
        }
        JsonObject type = b.find("truckTypes", "type", str(req, "truckType"));
        if (type == null) {
            throw new ApiError("请选择车型");
        }
        long id = 10000;
        for (JsonElement e : b.table("drivers")) {
            id = Math.max(id, e.getAsJsonObject().get("userId").getAsLong());
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", String.valueOf(id + 1));
        d.addProperty("userName", phone);
        d.addProperty("loginPassword", password);
        d.addProperty("realName", str(req, "realName"));
        d.addProperty("headUrl", "");
        d.addProperty("starLevel", 5.0);
        d.addProperty("compositeScore", 100);
        d.addProperty("createTime", System.currentTimeMillis());
        d.addProperty("token", "");
        d.add("truckTypeName", type.get("name"));
        d.addProperty("plateNumber", str(req, "plateNumber"));
        d.addProperty("driverType", "1");
        d.addProperty("licenceStatus", 0);
        d.addProperty("examineStatusStr", "未认证");
        b.table("drivers").add(d);
        checkedCodes(b).remove(new JsonPrimitive(phone + "/" + CODE_REGISTER));
        return null;
    }

    /** The driver as DriverInfo: public fields plus the status texts and finished orders. */
    private static JsonObject driverInfo(Backend b, JsonObject d) {
        JsonObject info = publicDriver(d);
        info.add("licenceStatusStr", d.get("examineStatusStr"));
        info.addProperty("driverTypeStr", "2".equals(str(d, "driverType")) ? "高级司机" : "普通司机");
        info.addProperty("driverType", Integer.parseInt(str(d, "driverType")));
        int finished = 0;
        for (JsonElement e : b.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            int status = o.get("orderStatus").getAsInt();
            if (str(d, "userId").equals(str(o, "accepterId"))
                    && ((status == 30 && o.get("paymentStatus").getAsInt() == 3) || status == 40)) {
                finished++;
            }
        }
        info.addProperty("finishCount", finished);
        return info;
    }

    /** Online time today and this month, summed from the driver's online spans [start, end or 0 = still online]. */
    private static JsonObject onlineTime(JsonObject d) {
        long now = System.currentTimeMillis();
        ZonedDateTime today = LocalDate.now().atStartOfDay(ZoneId.systemDefault());
        long dayStart = today.toInstant().toEpochMilli();
        long monthStart = today.withDayOfMonth(1).toInstant().toEpochMilli();
        long day = 0;
        long month = 0;
        if (d.has("onlineLog")) {
            for (JsonElement e : d.getAsJsonArray("onlineLog")) {
                long start = e.getAsJsonArray().get(0).getAsLong();
                long end = e.getAsJsonArray().get(1).getAsLong();
                end = end == 0 ? now : end;
                day += Math.max(0, end - Math.max(start, dayStart));
                month += Math.max(0, end - Math.max(start, monthStart));
            }
        }
        JsonObject vo = new JsonObject();
        vo.add("userId", d.get("userId"));
        vo.add("userName", d.get("userName"));
        vo.add("realName", d.get("realName"));
        vo.add("plateNumber", d.get("plateNumber"));
        vo.add("truckTypeStr", d.get("truckTypeName"));
        vo.addProperty("todayOnlineTime", hours(day));
        vo.addProperty("currentMonthOnlineTime", hours(month));
        vo.addProperty("dayNum", (int) (month / 86400000L));
        vo.addProperty("hourNum", (int) (day / 3600000L));
        return vo;
    }

    private static String hours(long millis) {
        return millis / 3600000L + "小时" + millis / 60000L % 60 + "分钟";
    }

    /** Whether the phone passed sms/check for that code type since its last use. */
    private static boolean checked(Backend b, String phone, int codeType) {
        return checkedCodes(b).contains(new JsonPrimitive(phone + "/" + codeType));
    }

    private static JsonArray checkedCodes(Backend b) {
        return b.table("smsChecked");
    }

    /** A new login password: 6 to 16 letters or digits. */
    private static String password(String password) {
        if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
            throw new ApiError("请输入6-16位字母或数字的密码");
        }
        return password;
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
