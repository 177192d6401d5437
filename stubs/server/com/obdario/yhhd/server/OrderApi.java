// Backend stand-in (stubs/server): the order endpoints of the app's backend (online status, the
// grab list and grabbing, running an order, extra costs, payment QR, change order, evaluation,
// repeating notices).
package com.obdario.yhhd.server;

import static com.obdario.yhhd.server.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Orders live in "orders" (OrderInfo fields plus accepterId, assignTime, evaluation); open orders
 * have status 9 and no accepter. Whether the deposit is paid is the wallet's "accounts" record
 * (depositPaid), which account/deposit/pay of the wallet stand-in sets.
 */
final class OrderApi {
    /** An assigned (type 2) order may be changed within this time, and is offered that long. */
    static final long CHANGE_WINDOW = 100 * 1000;
    static final int CHANGE_LIMIT = 3;

    private OrderApi() {
    }

    static void register(final Backend b) {
        b.route("GET", "driver/check", r -> {
            JsonObject d = r.driver();
            if (d.get("licenceStatus").getAsInt() != 2) {
                throw new ApiError("您的资料还未通过审核，暂不能接单");
            }
            if (WalletApi.accountOf(b, str(d, "userId")).get("depositPaid").getAsInt() != 1) {
                throw new ApiError(2, "接单前需缴纳诚信保证金" + WalletApi.deposit(b) + "元，退出平台时可申请退还");
            }
            return null;
        });
        b.route("POST", "driver/location", r -> {
            JsonObject d = r.driver();
            d.addProperty("onlineStatus", r.intParam("onlineStatus", 1));
            if (r.param("location") != null && !r.param("location").isEmpty()) {
                d.addProperty("location", r.param("location"));
            }
            return null;
        });
        b.route("GET", "order/list/receivable", r -> {
            JsonObject d = r.driver();
            long now = System.currentTimeMillis();
            JsonArray list = new JsonArray();
            for (JsonElement e : b.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                boolean open = status(o) == 9 && str(o, "accepterId").isEmpty() && o.get("type").getAsInt() != 2;
                boolean assigned = o.get("type").getAsInt() == 2 && mine(o, d) && status(o) == 10
                        && now - o.get("assignTime").getAsLong() < CHANGE_WINDOW;
                if (open || assigned) {
                    JsonObject v = view(o);
                    v.addProperty("distance", distance(str(d, "location"), str(o, "startPoint")));
                    list.add(v);
                }
            }
            return list;
        });
        b.route("PUT", "order/accept", r -> {
            JsonObject d = r.driver();
            JsonObject o = order(b, r.param("orderNo"));
            if (!str(d, "userId").equals(r.param("accepterId"))) {
                throw new ApiError("用户信息不匹配");
            }
            if (status(o) != 9 || !str(o, "accepterId").isEmpty()) {
                throw new ApiError("手慢了，订单已被抢走");
            }
            o.addProperty("accepterId", str(d, "userId"));
            set(o, 10, 0, "司机已接单");
            r.msg("抢单成功");
            return null;
        });
        b.route("GET", "order/detail/{orderNo}", r -> view(own(b, r, r.var("orderNo"))));
        b.route("GET", "price/detail/{orderNo}", r -> {
            JsonObject o = own(b, r, r.var("orderNo"));
            JsonObject price = new JsonObject();
            for (String k : new String[]{"orderNo", "estimateDistance", "realPrice", "senderPrice", "accepterPrice"}) {
                price.add(k, o.get(k));
            }
            return price;
        });
        b.route("PUT", "order/arrive/start", r -> step(own(b, r, r.param("orderNo")), 10, 20, 1, "司机已到达起点"));
        b.route("PUT", "order/arrive/end", r -> step(own(b, r, r.param("orderNo")), 20, 30, -1, "司机已到达终点"));
        b.route("PUT", "order/cancel", r -> {
            JsonObject o = own(b, r, r.param("orderNo"));
            String reason = r.param("reason");
            if (reason == null || reason.trim().isEmpty()) {
                throw new ApiError("请选择取消原因");
            }
            if (status(o) != 10) {
                throw new ApiError("订单已开始，不能取消");
            }
            o.addProperty("cancelReason", reason);
            set(o, 1, -1, "司机取消订单：" + reason);
            r.msg("订单已取消");
            return null;
        });
        b.route("PUT", "order/price/other", r -> {
            JsonObject o = own(b, r, r.param("orderNo"));
            int cost = r.intParam("otherPrice", 0);
            if (cost < 0) {
                throw new ApiError("费用不能为负数");
            }
            if (status(o) < 20 || o.get("paymentStatus").getAsInt() != 1) {
                throw new ApiError("当前订单不能确认费用");
            }
            o.addProperty("accepterPrice", o.get("accepterPrice").getAsInt() + cost);
            o.addProperty("realPrice", o.get("realPrice").getAsInt() + cost);
            o.addProperty("otherPrice", cost);
            o.addProperty("otherContent", r.param("otherContent"));
            set(o, -1, 2, "司机确认订单费用" + o.get("accepterPrice").getAsInt() + "元");
            return null;
        });
        b.route("PUT", "order/price/accepter/pay", r -> {
            JsonObject o = own(b, r, r.param("orderNo"));
            int type = r.intParam("paymentType", 0);
            if (type != 4 && type != 5) {
                throw new ApiError("不支持的支付方式");
            }
            if (o.get("paymentStatus").getAsInt() == 3) {
                throw new ApiError("订单已支付");
            }
            o.addProperty("paymentType", type);
            JsonObject qr = new JsonObject();
            String key = "qr/" + str(o, "orderNo") + "_" + type + "_" + o.get("accepterPrice").getAsInt() + ".png";
            b.uploads.computeIfAbsent(key, OrderApi::qrImage);
            qr.addProperty("qrUrl", b.ossBase() + key);
            qr.addProperty("paymentType", type);
            return qr;
        });
        b.route("GET", "order/list/driver", r -> {
            JsonObject d = r.driver();
            int tab = r.intParam("messageType", 0);
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : b.table("orders")) {
                JsonObject o = e.getAsJsonObject();
                int s = status(o);
                if (mine(o, d) && (tab == 0 ? s == 10 || s == 20 : tab == 1 ? s >= 30 : s < 9)) {
                    rows.add(0, view(o));
                }
            }
            return r.page(rows);
        });
        b.route("GET", "order/driver/change/count", r -> {
            JsonObject d = r.driver();
            return new JsonPrimitive(CHANGE_LIMIT - (d.has("changeCount") ? d.get("changeCount").getAsInt() : 0));
        });
        b.route("PUT", "order/driver", r -> {
            JsonObject d = r.driver();
            JsonObject o = own(b, r, r.param("orderNo"));
            int used = d.has("changeCount") ? d.get("changeCount").getAsInt() : 0;
            if (o.get("type").getAsInt() != 2 || status(o) != 10
                    || System.currentTimeMillis() - o.get("assignTime").getAsLong() >= CHANGE_WINDOW) {
                throw new ApiError("已超过改派时间，不能改派");
            }
            if (used >= CHANGE_LIMIT) {
                throw new ApiError("本月改派次数已用完");
            }
            String reason = r.param("reason");
            if (reason == null || reason.isEmpty()) {
                throw new ApiError("请选择改派原因");
            }
            d.addProperty("changeCount", used + 1);
            o.addProperty("accepterId", "");
            set(o, 9, 0, "司机申请改派：" + reason);
            r.msg("改派成功");
            return null;
        });
        b.route("GET", "evaluate/status", r -> evaluateStatus(evaluable(b, r, r.param("orderNo"))));
        b.route("POST", "evaluate/create", r -> {
            JsonObject req = body(r);
            JsonObject o = evaluable(b, r, str(req, "orderNo"));
            float star = req.has("starLevel") ? req.get("starLevel").getAsFloat() : 0;
            if (o.has("evaluation")) {
                throw new ApiError("该订单已评价");
            }
            if (star < 1 || star > 5) {
                throw new ApiError("请选择评分");
            }
            JsonObject ev = new JsonObject();
            ev.addProperty("content", str(req, "content"));
            ev.addProperty("starLevel", star);
            o.add("evaluation", ev);
            return evaluateStatus(o);
        });
        b.route("POST", "evaluate/share", r -> {
            JsonObject o = evaluable(b, r, str(body(r), "relationParameter"));
            JsonObject share = new JsonObject();
            share.addProperty("title", "分享订单领优惠券");
            share.addProperty("imageUrl", b.ossBase() + "share/coupon.png");
            share.addProperty("summary", "我完成了从" + str(o, "startName") + "到" + str(o, "endName") + "的运输订单");
            share.addProperty("targetUrl", "https://new.freight.example/share/order/" + str(o, "orderNo"));
            return share;
        });
        b.route("POST", "evaluate/share/callback", r -> {
            evaluable(b, r, str(body(r), "relationParameter")).addProperty("shared", true);
            r.msg("分享成功");
            return null;
        });
        b.route("GET", "system/notice/repeat/list", r -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : b.table("notices")) {
                if (e.getAsJsonObject().get("clientType").getAsInt() == r.intParam("clientType", 1)) {
                    rows.add(e);
                }
            }
            return r.page(rows);
        });
    }

    private static JsonObject order(Backend b, String orderNo) {
        JsonObject o = b.find("orders", "orderNo", orderNo);
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    /** An order of the driver that the token names. */
    private static JsonObject own(Backend b, Req r, String orderNo) {
        JsonObject d = r.driver();
        JsonObject o = order(b, orderNo);
        if (!mine(o, d)) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    /** The driver's order, completed and paid, which may be evaluated and shared. */
    private static JsonObject evaluable(Backend b, Req r, String orderNo) {
        JsonObject o = own(b, r, orderNo);
        if (status(o) < 30 || o.get("paymentStatus").getAsInt() != 3) {
            throw new ApiError("订单完成并支付后才能评价");
        }
        return o;
    }

    private static JsonObject evaluateStatus(JsonObject o) {
        JsonObject s = new JsonObject();
        JsonObject ev = o.has("evaluation") ? o.getAsJsonObject("evaluation") : null;
        s.addProperty("status", ev == null ? 1 : 2);
        s.addProperty("isCanShare", ev != null && !o.has("shared") ? 1 : 0);
        s.addProperty("content", ev == null ? "" : str(ev, "content"));
        s.addProperty("starLevel", ev == null ? 5 : ev.get("starLevel").getAsFloat());
        s.addProperty("prompt", ev == null ? "评价后分享订单可领取优惠券" : o.has("shared") ? "已分享" : "分享订单领取优惠券");
        s.addProperty("buttonName", "提交评价");
        s.addProperty("statusDesc", ev == null ? "请对本次服务的货主进行评价" : "已评价");
        return s;
    }

    /** Moves the order from one status to the next; a negative payment keeps the payment status. */
    private static JsonElement step(JsonObject o, int from, int to, int payment, String log) {
        if (status(o) != from) {
            throw new ApiError("订单状态已改变，请刷新");
        }
        set(o, to, payment, log);
        return null;
    }

    private static void set(JsonObject o, int status, int payment, String log) {
        if (status >= 0) {
            o.addProperty("orderStatus", status);
        }
        if (payment >= 0) {
            o.addProperty("paymentStatus", payment);
        }
        if (!o.has("orderLogList")) {
            o.add("orderLogList", new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("optContent", log);
        entry.addProperty("optTimeStr", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        o.getAsJsonArray("orderLogList").add(entry);
    }

    /** An order as the app reads it, with the status texts computed. */
    static JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        int s = status(o);
        int p = o.get("paymentStatus").getAsInt();
        v.addProperty("orderStatusStr", s < 9 ? "已取消" : s == 9 ? "待接单" : s == 10 ? "待出发" : s == 20 ? "运送中" : "已完成");
        v.addProperty("paymentStatusStr", p == 3 ? "已支付" : p == 2 ? "待收款" : "待支付");
        v.remove("evaluation");
        return v;
    }

    /** Straight-line distance in km between two "lat,lng" points; "" when one is unknown. */
    private static String distance(String from, String to) {
        if (from.isEmpty() || to.isEmpty()) {
            return "";
        }
        String[] a = from.split(",");
        String[] c = to.split(",");
        double lat1 = Math.toRadians(Double.parseDouble(a[0])), lat2 = Math.toRadians(Double.parseDouble(c[0]));
        double dLng = Math.toRadians(Double.parseDouble(c[1]) - Double.parseDouble(a[1]));
        double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return String.format(Locale.CHINA, "%.1f公里", 6371.0 * Math.acos(Math.min(1, cos)));
    }

    /** The payment code's picture: the code's text as a QR code (zxing), black on white. */
    private static byte[] qrImage(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 168, 168);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(168, 168, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 168 * 168; i++) {
                img.setRGB(i % 168, i / 168, m.get(i % 168, i / 168) ? 0x000000 : 0xffffff);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new ApiError("二维码生成失败");
        }
    }

    private static JsonObject body(Req r) {
        r.driver();
        JsonElement json = r.json();
        if (json == null || !json.isJsonObject()) {
            throw new ApiError("请求数据格式错误");
        }
        return json.getAsJsonObject();
    }

    private static boolean mine(JsonObject o, JsonObject d) {
        return str(d, "userId").equals(str(o, "accepterId"));
    }

    private static int status(JsonObject o) {
        return o.get("orderStatus").getAsInt();
    }
}
