// Backend stand-in (stubs/server): the wallet endpoints of the app's backend (balance, flows,
// withdrawals, withdraw password, bank card, Alipay/WeChat accounts, real-name check, top-up, deposit).
package com.obdario.yhhd.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * account/{userId}, account/{userId}/withdrawals, account/{userId}/recharge, account/flow/list,
 * account/bank/card, account/wechat/bind, account/alipay/bind, account/deposit/info|pay|refund,
 * user/withdraw_password, user/check/withdraw_password. One record per driver in "accounts"
 * (withdrawPassword and depositPaid are server-only), flows in "accountFlows", top-up orders in
 * "recharges", the deposit amount and rule in "depositConfig".
 */
final class WalletApi {
    private WalletApi() {
    }

    static void register(final Backend b) {
        b.route("GET", "account/{userId}", r -> accountInfo(account(b, r, r.var("userId"))));
        b.route("PUT", "account/{userId}/withdrawals", r -> {
            JsonObject a = account(b, r, r.var("userId"));
            checkPassword(a, r.param("withdrawPassword"));
            int amount = r.intParam("amount", 0);
            if (amount <= 0) {
                throw new ApiError("请输入正确的金额");
            }
            if (amount > amount(a)) {
                throw new ApiError("可提现余额不足");
            }
            move(b, a, -amount, "提现", "处理中");
            r.msg("提现申请已提交");
            return null;
        });
        b.route("PUT", "account/{userId}/recharge", r -> recharge(b, r, account(b, r, r.var("userId"))));
        b.route("GET", "account/flow/list", r -> {
            String userId = account(b, r, r.param("userId")).get("userId").getAsString();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement e : b.table("accountFlows")) {
                if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                    rows.add(0, e);
                }
            }
            return r.page(rows);
        });
        b.route("POST", "account/bank/card", r -> {
            JsonObject a = account(b, r, null);
            JsonElement body = r.json();
            JsonObject card = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            if (text(card, "realName").isEmpty()) {
                throw new ApiError("请输入持卡人姓名");
            }
            if (text(card, "bankName").isEmpty()) {
                throw new ApiError("请输入开户银行");
            }
            if (!text(card, "cardNumber").matches("\\d{12,19}")) {
                throw new ApiError("请输入正确的银行卡号");
            }
            JsonObject bank = new JsonObject();
            bank.addProperty("cardNumber", text(card, "cardNumber"));
            bank.addProperty("bankName", text(card, "bankName"));
            bank.addProperty("logoPath", "");
            a.add("bankInfo", bank);
            r.msg("银行卡绑定成功");
            return null;
        });
        b.route("PUT", "account/wechat/bind", r -> {
            JsonObject a = account(b, r, r.param("userId"));
            if (r.param("account") != null) {
                // the real-name check sends the ID number as "account" and the name
                if (isEmpty(r.param("name"))) {
                    throw new ApiError("请输真实姓名");
                }
                if (!r.param("account").matches("\\d{17}[\\dXx]")) {
                    throw new ApiError("身份证号码格式不正确");
                }
                a.addProperty("isRealNameAuth", 1);
                r.msg("实名认证成功");
                return null;
            }
            if (isEmpty(r.param("weUserId"))) {
                throw new ApiError("微信授权信息缺失");
            }
            requireRealName(a, "isForceWechatRealNameAuth");
            JsonObject info = new JsonObject();
            info.addProperty("weUserId", r.param("weUserId"));
            info.addProperty("weNickName", r.param("weNickName"));
            a.add("wechatInfo", info);
            r.msg("微信绑定成功");
            return null;
        });
        b.route("PUT", "account/alipay/bind", r -> {
            JsonObject a = account(b, r, r.param("userId"));
            if (isEmpty(r.param("aliUserId"))) {
                throw new ApiError("请输入支付宝账号");
            }
            requireRealName(a, "isForceAlipayRealNameAuth");
            JsonObject info = new JsonObject();
            info.addProperty("aliUserId", r.param("aliUserId"));
            info.addProperty("aliUserName", r.param("aliUserName"));
            a.add("alipayInfo", info);
            r.msg("支付宝绑定成功");
            return null;
        });
        b.route("GET", "account/deposit/info", r -> {
            JsonObject a = account(b, r, r.param("userId"));
            JsonObject info = b.db.getAsJsonObject("depositConfig").deepCopy();
            info.addProperty("payStatus", a.get("depositPaid").getAsInt());
            return info;
        });
        b.route("PUT", "account/deposit/pay", r -> {
            JsonObject a = account(b, r, r.param("userId"));
            int deposit = deposit(b);
            if (a.get("depositPaid").getAsInt() == 1) {
                throw new ApiError("保证金已缴纳");
            }
            if (amount(a) < deposit) {
                throw new ApiError("余额不足，请先充值");
            }
            move(b, a, -deposit, "缴纳保证金", "成功");
            a.addProperty("depositPaid", 1);
            r.msg("保证金" + deposit + "元已从钱包余额扣除");
            return null;
        });
        b.route("PUT", "account/deposit/refund", r -> {
            JsonObject a = account(b, r, r.param("userId"));
            if (a.get("depositPaid").getAsInt() != 1) {
                throw new ApiError("您还没有缴纳保证金");
            }
            if (isEmpty(r.param("reason"))) {
                throw new ApiError("请填写退款原因");
            }
            int deposit = deposit(b);
            move(b, a, deposit, "保证金退款", "成功");
            a.addProperty("depositPaid", 0);
            r.msg("保证金" + deposit + "元已退回钱包余额");
            return null;
        });
        b.route("PUT", "user/withdraw_password", r -> {
            JsonObject a = account(b, r, r.param("userId"));
            String password = r.param("withdrawPassword");
            if (password == null || !password.matches("\\d{6}")) {
                throw new ApiError("提现密码须为6位数字");
            }
            a.addProperty("withdrawPassword", password);
            r.msg("提现密码设置成功");
            return null;
        });
        b.route("POST", "user/check/withdraw_password", r -> {
            checkPassword(account(b, r, r.param("userId")), r.param("withdrawPassword"));
            r.msg("验证成功");
            return null;
        });
    }

    /**
     * The token's driver's account; a userId that names another driver is refused.
     */
    private static JsonObject account(Backend b, Req r, String userId) {
        String own = r.driver().get("userId").getAsString();
        if (userId != null && !userId.equals(own)) {
            throw new ApiError(403, "无权操作该账户");
        }
        return accountOf(b, own);
    }

    /** The deposit a driver pays before taking orders. */
    static int deposit(Backend b) {
        return b.db.getAsJsonObject("depositConfig").get("deposit").getAsInt();
    }

    /** A driver's account (balance "currentAmount"), made empty on first use. */
    static JsonObject accountOf(Backend b, String own) {
        JsonObject a = b.find("accounts", "userId", own);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("userId", own);
            a.addProperty("currentAmount", 0);
            a.addProperty("isRealNameAuth", 0);
            a.addProperty("isForceAlipayRealNameAuth", 0);
            a.addProperty("isForceWechatRealNameAuth", 0);
            a.addProperty("withdrawPassword", "");
            a.addProperty("depositPaid", 0);
            b.table("accounts").add(a);
        }
        return a;
    }

    /** The account as the app's AccountInfo: binding flags and password presence computed. */
    private static JsonObject accountInfo(JsonObject a) {
        JsonObject info = a.deepCopy();
        info.remove("withdrawPassword");
        info.remove("depositPaid");
        info.addProperty("hasWithdrawPwd", !text(a, "withdrawPassword").isEmpty());
        info.addProperty("isBindAlipay", a.has("alipayInfo") ? 1 : 0);
        info.addProperty("isBindWechat", a.has("wechatInfo") ? 1 : 0);
        return info;
    }

    private static void checkPassword(JsonObject a, String password) {
        if (text(a, "withdrawPassword").isEmpty()) {
            throw new ApiError("请先设置提现密码");
        }
        if (!text(a, "withdrawPassword").equals(password)) {
            throw new ApiError("提现密码错误");
        }
    }

    private static void requireRealName(JsonObject a, String forceFlag) {
        if (a.get(forceFlag).getAsInt() == 1 && a.get("isRealNameAuth").getAsInt() == 0) {
            throw new ApiError("请先完成实名认证");
        }
    }

    /**
     * A payment order for the top-up: paymentType 1 answers an Alipay order string, 2 WeChat's
     * pay parameters. The balance moves only when the payment is confirmed, which no stand-in does.
     */
    private static JsonObject recharge(Backend b, Req r, JsonObject a) {
        int amount = r.intParam("amount", 0);
        int type = r.intParam("paymentType", 0);
        if (amount <= 0) {
            throw new ApiError("请输入正确的充值金额");
        }
        if (type != 1 && type != 2) {
            throw new ApiError("请选择支付宝或微信支付");
        }
        String orderNo = "R" + System.currentTimeMillis() + (b.table("recharges").size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("userId", a.get("userId").getAsString());
        order.addProperty("amount", amount);
        order.addProperty("paymentType", type);
        order.addProperty("status", 0);
        b.table("recharges").add(order);
        JsonObject answer = new JsonObject();
        answer.addProperty("orderNo", orderNo);
        if (type == 1) {
            answer.addProperty("paymentURL", "app_id=" + b.db.getAsJsonObject("payConfig").get("alipayAppId").getAsString()
                    + "&method=alipay.trade.app.pay&out_trade_no=" + orderNo + "&total_amount=" + amount + ".00&subject=钱包充值");
        } else {
            JsonObject p = new JsonObject();
            p.addProperty("appid", b.db.getAsJsonObject("payConfig").get("wechatAppId").getAsString());
            p.addProperty("partnerid", b.db.getAsJsonObject("payConfig").get("wechatPartnerId").getAsString());
            p.addProperty("prepayid", "wx" + orderNo);
            p.addProperty("package", "Sign=WXPay");
            p.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.addProperty("sign", Integer.toHexString((orderNo + amount).hashCode()));
            answer.addProperty("weixinTransParameters", p.toString());
        }
        r.msg("支付订单已创建");
        return answer;
    }

    /** Changes the balance and records the flow. */
    static void move(Backend b, JsonObject a, float amount, String optType, String optResult) {
        a.addProperty("currentAmount", amount(a) + amount);
        JsonObject flow = new JsonObject();
        flow.addProperty("userId", a.get("userId").getAsString());
        flow.addProperty("optType", optType);
        flow.addProperty("optResult", optResult);
        flow.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        flow.addProperty("amountStr", String.format(Locale.US, "%+.2f", (double) amount));
        b.table("accountFlows").add(flow);
    }

    private static float amount(JsonObject a) {
        return a.get("currentAmount").getAsFloat();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
