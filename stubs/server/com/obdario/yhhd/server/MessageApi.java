// Backend stand-in (stubs/server): the message, feedback and version endpoints of the app's backend
// (notices, personal messages, team invitation answers, complaints, feedback, update check + APK).
package com.obdario.yhhd.server;

import static com.obdario.yhhd.server.Backend.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * system/notice(/list), system/message/list/page, driver/member/invite/agree|disagree,
 * feedback/create, feedback/complain/create, system/checkUpdate.
 */
final class MessageApi {

    private MessageApi() {
    }

    static void register(final Backend b) {
        b.route("GET", "system/notice/list", r -> {
            r.driver();
            return r.page(notices(b, r));
        });
        // The newest notice that carries a pop-up picture, or none.
        b.route("GET", "system/notice", r -> {
            for (JsonElement e : notices(b, r)) {
                if (!str(e.getAsJsonObject(), "popupPhotoUrl").isEmpty()) {
                    return e;
                }
            }
            return null;
        });
        b.route("GET", "system/message/list/page", r -> {
            String userId = r.driver("userId").get("userId").getAsString();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : b.table("userMessages")) {
                if (userId.equals(str(e.getAsJsonObject(), "receiverId"))) {
                    rows.add(e);
                }
            }
            rows.sort((x, y) -> Long.compare(y.getAsJsonObject().get("createTime").getAsLong(),
                    x.getAsJsonObject().get("createTime").getAsLong()));
            return r.page(rows);
        });
        b.route("PUT", "driver/member/invite/agree", r -> answerInvite(b, r, 1));
        b.route("PUT", "driver/member/invite/disagree", r -> answerInvite(b, r, 2));
        b.route("PUT", "feedback/create", r -> {
            JsonObject d = r.driver();
            JsonObject f = new JsonObject();
            f.add("userId", d.get("userId"));
            f.addProperty("content", content(r, "请输入反馈内容"));
            f.addProperty("createTime", System.currentTimeMillis());
            b.table("feedbacks").add(f);
            r.msg("提交成功，感谢您的反馈");
            return null;
        });
        b.route("PUT", "feedback/complain/create", r -> {
            JsonObject d = r.driver();
            String content = content(r, "请选择投诉内容");
            String orderNo = r.param("orderNo");
            if (b.find("orders", "orderNo", orderNo) == null) {
                throw new ApiError("订单不存在");
            }
            for (JsonElement e : b.table("complaints")) {
                JsonObject c = e.getAsJsonObject();
                if (orderNo.equals(str(c, "orderNo")) && d.get("userId").equals(c.get("userId"))) {
                    throw new ApiError("该订单已投诉，请等待处理");
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("orderNo", orderNo);
            c.add("userId", d.get("userId"));
            c.addProperty("content", content);
            c.addProperty("createTime", System.currentTimeMillis());
            b.table("complaints").add(c);
            r.msg("投诉已提交");
            return null;
        });
        b.route("GET", "system/checkUpdate", r -> checkUpdate(b, r));
    }

    /** The notices of the client type, newest first. */
    private static List<JsonElement> notices(Backend b, Req r) {
        String clientType = String.valueOf(r.intParam("clientType", 0));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement e : b.table("notices")) {
            if (clientType.equals(str(e.getAsJsonObject(), "clientType"))) {
                rows.add(e);
            }
        }
        rows.sort((x, y) -> Long.compare(y.getAsJsonObject().get("createTime").getAsLong(),
                x.getAsJsonObject().get("createTime").getAsLong()));
        return rows;
    }

    /** Marks the driver's pending invitation from the sender 1 (agreed) or 2 (refused). */
    private static JsonElement answerInvite(Backend b, Req r, int dealStatus) {
        JsonObject d = r.driver("userId");
        String userId = d.get("userId").getAsString();
        String senderId = r.param("senderId");
        for (JsonElement e : b.table("userMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsInt() == 5 && userId.equals(str(m, "receiverId")) && str(m, "senderId").equals(senderId)
                    && m.get("dealStatus").getAsInt() == 0) {
                if (dealStatus == 1 && !str(d, "invitorId").isEmpty()) {
                    throw new ApiError("您已加入车队");
                }
                m.addProperty("dealStatus", dealStatus);
                m.addProperty("canDeal", false);
                if (dealStatus == 1) {
                    d.addProperty("invitorId", senderId);
                }
                r.msg(dealStatus == 1 ? "已加入车队" : "已拒绝邀请");
                return null;
            }
        }
        throw new ApiError("邀请不存在或已处理");
    }

    /**
     * The newest version above the client's versionIndex; hasNewVersion 2 when any version in
     * between forces the update, else 1. No newer version: no response.
     */
    private static JsonElement checkUpdate(Backend b, Req r) {
        int index = r.intParam("versionIndex", -1);
        if (index < 0) {
            throw new ApiError("参数错误：versionIndex");
        }
        String device = String.valueOf(r.intParam("deviceType", 0));
        String client = String.valueOf(r.intParam("clientType", 0));
        JsonObject newest = null;
        boolean force = false;
        for (JsonElement e : b.table("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (device.equals(str(v, "deviceType")) && client.equals(str(v, "clientType"))
                    && v.get("versionIndex").getAsInt() > index) {
                force |= v.get("forceUpdate").getAsBoolean();
                if (newest == null || v.get("versionIndex").getAsInt() > newest.get("versionIndex").getAsInt()) {
                    newest = v;
                }
            }
        }
        if (newest == null) {
            return null;
        }
        final JsonObject latest = newest;
        String key = "apk/" + str(latest, "fileName");
        b.uploads.computeIfAbsent(key, k -> apk(latest));
        JsonObject info = new JsonObject();
        info.addProperty("hasNewVersion", force ? 2 : 1);
        info.add("showVersion", latest.get("showVersion"));
        info.add("remark", latest.get("remark"));
        info.addProperty("versionUrl", b.ossBase() + key);
        return info;
    }

    /** The package published for a version: its size in bytes, filled from its name. */
    private static byte[] apk(JsonObject v) {
        byte[] name = str(v, "fileName").getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[v.get("size").getAsInt()];
        for (int i = 0; i < data.length; i++) {
            data[i] = name[i % name.length];
        }
        return data;
    }

    /** The content param, refused with the message when blank. */
    private static String content(Req r, String message) {
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(message);
        }
        return content;
    }
}
