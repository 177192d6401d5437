/*
 * Turns a WeChat callback intent into an app event and then closes. The intent arrives in onCreate
 * or, if the activity is already running, in onNewIntent. Both hand it to the SDK, which calls
 * back onResp on this handler. Only a successful pay response posts the event; other responses and
 * all requests are dropped, and finish runs after any response.
 */
package com.obdario.yhhd.driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.core.AppConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/** Receives WeChat's payment result; a paid order is announced as MessageEvent("OrderPayed"). */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback rather than the one that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new MessageEvent("OrderPayed"));
        }
        finish();
    }
}
