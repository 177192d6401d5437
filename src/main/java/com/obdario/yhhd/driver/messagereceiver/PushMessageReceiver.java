package com.obdario.yhhd.driver.messagereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.util.JsonUtil;

/**
 * Receives the order messages the push service delivers (its extra "cn.jpush.android.EXTRA" is an
 * OrderMessage, as OrderingActivity reads it) and hands them to MessageNotifier.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extraJson = intent.getStringExtra("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(extraJson)) return;
        OrderMessage message = JsonUtil.fromJson(extraJson, OrderMessage.class);
        if (message != null) {
            MessageNotifier.getInstance().handleOrderMessage(context, message);
        }
    }
}
