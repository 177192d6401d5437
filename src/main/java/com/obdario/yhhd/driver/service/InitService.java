/*
 * Does the one-time startup work in a short-lived started service. It initializes the iFlytek
 * speech utility, JPush and MessageNotifier, marks the application as initialized, and posts an
 * "Init" MessageEvent on EventBus. The flag is set and the event posted only after those calls
 * return, and then the service stops itself.
 */
package com.obdario.yhhd.driver.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.cloud.SpeechUtility;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用启动时的一次性初始化（HhdApplication启动）：语音和推送，
 * 完成后标记已初始化并发送"Init"。
 */
public class InitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Application app = getApplication();
        SpeechUtility.createUtility(app, "appid=YOUR_IFLYTEK_APP_ID");
        JPushInterface.init(app);
        MessageNotifier.getInstance().init();
        HhdApplication.getHApplication().setInit(true);
        EventBus.getDefault().post(new MessageEvent("Init"));
        // stopSelf(startId) stops the service only if no newer start request has arrived, and
        // START_NOT_STICKY means the system does not restart it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
