// Backend stand-in (stubs/server): the team, member-fee, referral, car-sticker ad and task-hall
// endpoints of the app's backend.
package com.obdario.yhhd.server;

import static com.obdario.yhhd.server.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * driver/member/*, account/pay/memberfee, user/recommend, user/pullnew, driver/truck/ad/*,
 * system/city/list, bid/list, driver/bird/record.
 * <p>
 * A driver's membership is the "memberInfo" of the driver record, its team leader "invitorId",
 * its referrer's mobile "recommender"; a wallet payment moves the balance of its wallet record
 * through WalletApi. Team income is "teamIncomes" (kind "fee": the leader's share of a
 * member's fee; kind "order": the share of a member's order), fee payments "memberFeeOrders".
 */
final class TeamApi {
    private static final long DAY = 24L * 3600 * 1000;

    private TeamApi() {
    }

    static void register(final Backend b) {
        b.route("GET", "driver/member/team/fee", r -> teamFee(b, r, r.driver("invitorId")));
        b.route("POST", "driver/member/invite", r -> invite(b, r));
        b.route("GET", "driver/member/team/income/today", r -> {
            String today = format("yyyy-MM-dd", System.currentTimeMillis());
            float sum = 0;
            for (JsonObject i : incomes(b, id(r.driver("invitorId")), null, null)) {
                sum += today.equals(format("yyyy-MM-dd", i.get("time").getAsLong())) ? i.get("amount").getAsFloat() : 0;
            }
            return new JsonPrimitive(sum);
        });
        b.route("GET", "driver/member/team/fee/detail", r -> feeDetail(b, r, id(r.driver("invitorId"))));
        b.route("GET", "driver/member/team/order/detail", r -> {
            List<JsonElement> rows = new ArrayList<>();
            float total = 0;
            for (JsonObject i : incomes(b, id(r.driver("invitorId")), "order", month(r))) {
                rows.add(flow(i));
                total += i.get("amount").getAsFloat();
            }
            return detail(r.page(rows), total);
        });
        b.route("GET", "driver/member/team/fee/flow", r -> {
            String leaderId = id(r.driver("invitorId"));
            String memberId = r.param("firstId");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject i : incomes(b, leaderId, null, month(r))) {
                if (str(i, "memberId").equals(memberId)) {
                    rows.add(flow(i));
                }
            }
            return r.page(rows);
        });
        b.route("POST", "account/pay/memberfee", r -> pay(b, r));
        b.route("GET", "user/recommend", r -> {
            String recommender = str(r.driver("userId"), "recommender");
            return recommender.isEmpty() ? null : new JsonPrimitive(recommender);
        });
        b.route("POST", "user/recommend", r -> recommend(b, r));
        b.route("GET", "user/pullnew", r -> {
            String userName = str(r.driver("userId"), "userName");
            int count = 0;
            for (JsonElement e : b.table("drivers")) {
                count += userName.equals(str(e.getAsJsonObject(), "recommender")) ? 1 : 0;
            }
            JsonObject config = b.db.getAsJsonObject("memberConfig");
            JsonObject invite = new JsonObject();
            invite.addProperty("driverAwardAmount", count * config.get("inviteAward").getAsFloat());
            invite.addProperty("driverInviteCount", count);
            invite.add("description", config.get("inviteDescription"));
            return invite;
        });
        b.route("GET", "system/city/list", r -> b.table("cities").deepCopy());
        b.route("GET", "driver/truck/ad/info", r -> {
            JsonObject ad = b.find("truckAds", "userId", id(r.driver("userId")));
            return ad == null ? null : ad.deepCopy();
        });
        b.route("POST", "driver/truck/ad/apply", r -> apply(b, r));
        b.route("POST", "driver/truck/ad/photo", r -> photo(b, r));
        b.route("POST", "driver/truck/ad/restore", r -> {
            JsonObject ad = b.find("truckAds", "userId", id(r.driver("userId")));
            if (ad == null || ad.get("isCancelAd").getAsInt() != 1 || ad.get("isApplyRestore").getAsInt() != 0) {
                throw new ApiError("当前不能申请恢复广告合作");
            }
            ad.addProperty("isApplyRestore", 1);
            r.msg("已申请恢复广告合作");
            return null;
        });
        b.route("POST", "bid/list", r -> bids(b, r));
        b.route("POST", "driver/bird/record", r -> {
            String userName = r.param("userName");
            if (b.find("drivers", "userName", userName) == null) {
                throw new ApiError("用户不存在");
            }
            for (JsonElement e : b.table("bidRecords")) {
                if (userName.equals(str(e.getAsJsonObject(), "userName")) && e.getAsJsonObject().get("status").getAsInt() == 0) {
                    throw new ApiError("您已预约，请等待平台联系");
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("userName", userName);
            record.addProperty("createTime", System.currentTimeMillis());
            record.addProperty("status", 0);
            b.table("bidRecords").add(record);
            r.msg("预约成功，平台将尽快与您联系");
            return null;
        });
    }

    /** The JSON body, whose userId must be the token's driver. */
    private static JsonObject ownBody(Req r, JsonObject d) {
        JsonElement json = r.json();
        JsonObject body = json == null ? new JsonObject() : json.getAsJsonObject();
        if (!id(d).equals(str(body, "userId"))) {
            throw new ApiError("用户信息不匹配");
        }
        return body;
    }

    private static boolean isMember(JsonObject d) {
        return d.has("memberInfo") && d.getAsJsonObject("memberInfo").get("isMember").getAsInt() == 1;
    }

    /** MemberInfoDetail: the leader's membership, the cards on sale and the team's members. */
    private static JsonObject teamFee(Backend b, Req r, JsonObject d) {
        JsonObject config = b.db.getAsJsonObject("memberConfig");
        JsonArray cards = b.table("memberCards").deepCopy();
        int lowest = Integer.MAX_VALUE;
        for (JsonElement c : cards) {
            lowest = Math.min(lowest, c.getAsJsonObject().get("currentPrice").getAsInt());
        }
        List<JsonElement> members = new ArrayList<>();
        for (JsonElement e : b.table("drivers")) {
            JsonObject m = e.getAsJsonObject();
            if (id(d).equals(str(m, "invitorId"))) {
                float paid = 0;
                long last = 0;
                for (JsonElement o : b.table("memberFeeOrders")) {
                    JsonObject order = o.getAsJsonObject();
                    if (id(m).equals(str(order, "userId")) && order.get("status").getAsInt() == 1) {
                        paid += order.get("amount").getAsFloat();
                        last = Math.max(last, order.get("createTime").getAsLong());
                    }
                }
                JsonObject info = new JsonObject();
                info.add("realName", m.get("realName"));
                info.add("userName", m.get("userName"));
                info.add("headUrl", m.get("headUrl"));
                info.addProperty("feeStr", paid > 0 ? "已缴会员费¥" + paid : "未缴会员费");
                info.addProperty("createTimeStr", last > 0 ? format("yyyy-MM-dd", last) : "");
                members.add(info);
            }
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("memberFeeStr", "¥" + lowest + "起");
        detail.addProperty("isSelfMember", isMember(d) ? 1 : 0);
        detail.addProperty("isHasTeamMember", members.isEmpty() ? 0 : 1);
        detail.add("memberFeeInfos", r.page(members));
        detail.add("memberCardList", cards);
        detail.add("saleMsg", config.get("saleMsg"));
        detail.add("memberDescription", config.get("memberDescription"));
        return detail;
    }

    /** A member invites a registered driver without a team: a team invitation message for them. */
    private static JsonElement invite(Backend b, Req r) {
        JsonObject d = r.driver("userId");
        String phone = r.param("targetUserName");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (!isMember(d)) {
            throw new ApiError("成为会员司机后才能邀请队员");
        }
        JsonObject target = b.find("drivers", "userName", phone);
        if (target == null) {
            throw new ApiError("该手机号未注册");
        }
        if (target == d || !str(target, "invitorId").isEmpty()) {
            throw new ApiError("该司机已加入车队");
        }
        for (JsonElement e : b.table("userMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("type").getAsInt() == 5 && id(target).equals(str(m, "receiverId")) && id(d).equals(str(m, "senderId"))
                    && m.get("dealStatus").getAsInt() == 0) {
                throw new ApiError("已邀请，请等待对方确认");
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("receiverId", id(target));
        m.addProperty("type", 5);
        m.addProperty("typeStr", "车队邀请");
        m.addProperty("content", str(d, "realName") + "邀请您加入他的车队");
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("senderId", id(d));
        m.add("senderHeadUrl", d.get("headUrl"));
        m.addProperty("dealStatus", 0);
        m.addProperty("canDeal", true);
        b.table("userMessages").add(m);
        r.msg("邀请成功");
        return null;
    }

    /** MemberFeeDetail: the month's fee rewards, one row per member. */
    private static JsonObject feeDetail(Backend b, Req r, String leaderId) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        float total = 0;
        for (JsonObject i : incomes(b, leaderId, "fee", month(r))) {
            JsonObject row = rows.get(str(i, "memberId"));
            if (row == null) {
                JsonObject m = b.find("drivers", "userId", str(i, "memberId"));
                int team = 0;
                for (JsonElement e : b.table("drivers")) {
                    team += str(i, "memberId").equals(str(e.getAsJsonObject(), "invitorId")) ? 1 : 0;
                }
                row = new JsonObject();
                row.add("userId", i.get("memberId"));
                row.add("realName", m.get("realName"));
                row.add("headUrl", m.get("headUrl"));
                row.addProperty("memberNum", team);
                row.addProperty("awardIncome", 0f);
                rows.put(str(i, "memberId"), row);
            }
            row.addProperty("awardIncome", row.get("awardIncome").getAsFloat() + i.get("amount").getAsFloat());
            total += i.get("amount").getAsFloat();
        }
        return detail(r.page(new ArrayList<JsonElement>(rows.values())), total);
    }

    /** Pays a member card: from the balance (3) at once, by Alipay (1) or WeChat (2) once paid there. */
    private static JsonElement pay(Backend b, Req r) {
        JsonObject d = r.driver("userId");
        int paymentType = r.intParam("paymentType", 0);
        JsonObject card = b.find("memberCards", "cardType", r.param("cardType"));
        if (card == null) {
            throw new ApiError("请选择会员卡");
        }
        if (paymentType < 1 || paymentType > 3) {
            throw new ApiError("请选择支付方式");
        }
        float price = card.get("currentPrice").getAsFloat();
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "M" + System.nanoTime());
        order.add("userId", d.get("userId"));
        order.add("cardType", card.get("cardType"));
        order.addProperty("amount", price);
        order.addProperty("paymentType", paymentType);
        order.addProperty("createTime", System.currentTimeMillis());
        order.addProperty("status", 0);
        if (paymentType == 3) {
            JsonObject account = WalletApi.accountOf(b, id(d));
            if (account.get("currentAmount").getAsFloat() < price) {
                throw new ApiError("余额不足，请选择其他支付方式");
            }
            WalletApi.move(b, account, -price, "会员费", "成功");
            paid(b, d, card, order);
            r.msg("缴费成功");
        } else if (paymentType == 1) {
            order.addProperty("paymentURL", "app_id=yhhd&method=alipay.trade.app.pay&out_trade_no="
                    + str(order, "orderNo") + "&total_amount=" + price + "&subject=" + str(card, "cardName"));
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "yhhd");
            wx.addProperty("partnerid", "yhhd");
            wx.addProperty("prepayid", str(order, "orderNo"));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("sign", Integer.toHexString(wx.toString().hashCode()));
            order.addProperty("weixinTransParameters", wx.toString());
        }
        b.table("memberFeeOrders").add(order);
        return order.deepCopy();
    }

    /** A paid card extends the membership from its end (or today) and rewards the team leader. */
    private static void paid(Backend b, JsonObject d, JsonObject card, JsonObject order) {
        long from = System.currentTimeMillis();
        if (isMember(d)) {
            try {
                from = Math.max(from, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                        .parse(str(d.getAsJsonObject("memberInfo"), "invalidTimeStr")).getTime() + DAY);
            } catch (ParseException e) {
                throw new ApiError("会员信息错误");
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("isMember", 1);
        info.addProperty("invalidTimeStr", format("yyyy-MM-dd", from + card.get("days").getAsLong() * DAY - DAY));
        info.addProperty("goingExpire", 0);
        d.add("memberInfo", info);
        order.addProperty("status", 1);
        if (!str(d, "invitorId").isEmpty()) {
            JsonObject income = new JsonObject();
            income.add("invitorId", d.get("invitorId"));
            income.add("memberId", d.get("userId"));
            income.addProperty("kind", "fee");
            income.addProperty("title", str(d, "realName") + "缴纳会员费奖励");
            income.addProperty("amount", order.get("amount").getAsFloat() * b.db.getAsJsonObject("memberConfig").get("awardRate").getAsFloat());
            income.add("time", order.get("createTime"));
            b.table("teamIncomes").add(income);
        }
    }

    /** Sets the driver's referrer once: a registered driver other than the driver. */
    private static JsonElement recommend(Backend b, Req r) {
        JsonObject d = r.driver("userId");
        String mobile = r.param("mobileNumber");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        if (!str(d, "recommender").isEmpty()) {
            throw new ApiError("已填写推荐人，不能修改");
        }
        if (mobile.equals(str(d, "userName"))) {
            throw new ApiError("不能填写自己的手机号");
        }
        if (b.find("drivers", "userName", mobile) == null) {
            throw new ApiError("推荐人不存在，请核对手机号");
        }
        d.addProperty("recommender", mobile);
        r.msg("提交成功");
        return null;
    }

    /** Applies for the sticker programme in one of the cities: the ad then waits for its photo. */
    private static JsonElement apply(Backend b, Req r) {
        JsonObject d = r.driver();
        JsonObject body = ownBody(r, d);
        if (b.find("cities", "cityName", str(body, "cityName")) == null) {
            throw new ApiError("请选择城市");
        }
        JsonObject ad = b.find("truckAds", "userId", id(d));
        if (ad != null && ad.get("applyStatus").getAsInt() != 0 && ad.get("applyStatus").getAsInt() != 3) {
            throw new ApiError("已申请车身广告，请勿重复申请");
        }
        if (ad == null) {
            ad = new JsonObject();
            b.table("truckAds").add(ad);
        }
        ad.add("userId", d.get("userId"));
        ad.addProperty("cityName", str(body, "cityName"));
        ad.add("plateNumber", d.get("plateNumber"));
        ad.addProperty("applyStatus", 1);
        ad.addProperty("verifyStatus", 0);
        ad.addProperty("truckAdUrl", "");
        ad.addProperty("isCancelAd", 0);
        ad.addProperty("isApplyRestore", 0);
        r.msg("申请成功");
        return null;
    }

    /** The sticker photo of an ad that waits for one (or whose photo failed): it goes to review. */
    private static JsonElement photo(Backend b, Req r) {
        JsonObject d = r.driver();
        JsonObject body = ownBody(r, d);
        if (str(body, "fileName").isEmpty()) {
            throw new ApiError("请上传车身广告照片");
        }
        JsonObject ad = b.find("truckAds", "userId", id(d));
        int apply = ad == null ? 0 : ad.get("applyStatus").getAsInt();
        boolean waiting = apply == 1 && str(ad, "truckAdUrl").isEmpty()
                || (apply == 2 || apply == 4) && (ad.get("verifyStatus").getAsInt() == 0 || ad.get("verifyStatus").getAsInt() == 3);
        if (!waiting) {
            throw new ApiError("当前不能上传车身广告照片");
        }
        ad.addProperty("truckAdUrl", str(body, "filePath") + str(body, "fileName"));
        ad.addProperty("verifyStatus", 1);
        r.msg("提交成功，请等待审核");
        return null;
    }

    /** BidinfoList: every bid with the driver's relation to it, and the count of new open bids. */
    private static JsonElement bids(Backend b, Req r) {
        String userName = str(r.driver("userId"), "userName");
        long since;
        try {
            since = Long.parseLong(r.param("lastUpdateTime"));
        } catch (NumberFormatException | NullPointerException e) {
            throw new ApiError("参数错误：lastUpdateTime");
        }
        JsonArray list = new JsonArray();
        int fresh = 0;
        for (JsonElement e : b.table("bids")) {
            JsonObject bid = e.getAsJsonObject().deepCopy();
            int relation = bid.getAsJsonArray("acceptedUsers").contains(new JsonPrimitive(userName)) ? 2
                    : bid.getAsJsonArray("bookedUsers").contains(new JsonPrimitive(userName)) ? 1 : 0;
            bid.addProperty("driverBidRelation", relation);
            bid.remove("acceptedUsers");
            bid.remove("bookedUsers");
            fresh += bid.get("status").getAsInt() == 1 && relation == 0 && bid.get("createTime").getAsLong() > since ? 1 : 0;
            list.add(bid);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("newOnWay", fresh);
        return result;
    }

    /** The leader's incomes of a kind (null: all) in a month "yyyy-MM" (null or empty: all), newest first. */
    private static List<JsonObject> incomes(Backend b, String leaderId, String kind, String month) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : b.table("teamIncomes")) {
            JsonObject i = e.getAsJsonObject();
            if (leaderId.equals(str(i, "invitorId")) && (kind == null || kind.equals(str(i, "kind")))
                    && (month == null || month.isEmpty() || month.equals(format("yyyy-MM", i.get("time").getAsLong())))) {
                rows.add(i);
            }
        }
        rows.sort((x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
        return rows;
    }

    /** The time param, a month "yyyy-MM" or empty. */
    private static String month(Req r) {
        String time = r.param("time");
        if (time != null && !time.isEmpty() && !time.matches("\\d{4}-\\d{2}")) {
            throw new ApiError("参数错误：time");
        }
        return time;
    }

    private static JsonObject flow(JsonObject income) {
        JsonObject flow = new JsonObject();
        flow.add("title", income.get("title"));
        flow.addProperty("time", format("yyyy-MM-dd HH:mm", income.get("time").getAsLong()));
        flow.add("amount", income.get("amount"));
        return flow;
    }

    private static JsonObject detail(JsonObject page, float total) {
        JsonObject detail = new JsonObject();
        detail.add("detail", page);
        detail.addProperty("totalIncome", total);
        return detail;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static String id(JsonObject d) {
        return str(d, "userId");
    }
}
