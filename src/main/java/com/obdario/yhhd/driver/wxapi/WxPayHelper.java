package com.obdario.yhhd.driver.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdario.yhhd.driver.core.AppConstants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat payment through the WeChat Open SDK. The parameters are the server's
 * "weixinTransParameters" JSON (appid, partnerid, prepayid, package, noncestr, timestamp, sign).
 * The result comes back to WXPayEntryActivity; when WeChat cannot take the request nothing is paid.
 */
public class WxPayHelper {

    public static void startWxPay(Context context, String weixinTransParameters) {
        JsonObject p = new JsonParser().parse(weixinTransParameters).getAsJsonObject();
        PayReq req = new PayReq();
        req.appId = get(p, "appid");
        req.partnerId = get(p, "partnerid");
        req.prepayId = get(p, "prepayid");
        req.packageValue = get(p, "package");
        req.nonceStr = get(p, "noncestr");
        req.timeStamp = get(p, "timestamp");
        req.sign = get(p, "sign");
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.WECHAT_APP_ID);
        api.registerApp(AppConstants.WECHAT_APP_ID);
        if (!api.sendReq(req)) {
            Toast.makeText(context, "未安装微信客户端，无法支付", Toast.LENGTH_SHORT).show();
        }
    }

    private static String get(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
