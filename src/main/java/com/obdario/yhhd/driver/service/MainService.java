/*
 * Handles app-wide actions sent to a started service, chosen by the Intent action string. The
 * actions are restoring the last login from the CONSIGNOR table, quitting the app or logging out,
 * refreshing SessionCache for the current user, and reporting that a pushed message was received.
 * Login restoration reports its outcome through an EventBus "HHDLogin" event. Network calls are
 * tagged with the service so that onDestroy can cancel them.
 */
package com.obdario.yhhd.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.activity.account.LoginActivity;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.c.SessionCache;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 后台服务，按action处理：
 * IHHD_ACTION_LOGIN 恢复上次登录的司机，发送"HHDLogin"（arg1=1已登录，0未登录）；
 * IHHD_ACTION_LOGOUT 带"QIUT"退出应用，否则退出登录并打开登录页；
 * IHHD_DRIVER_TOKEN、IHHD_ACTION_LOGINED 为当前用户重新设置SessionCache；
 * ACTION_MESSAGE 上报消息已收到（extra "messageId"）。
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null Intent gives a null action, which matches no branch, so the call does nothing.
        String action = intent != null ? intent.getAction() : null;
        if ("IHHD_ACTION_LOGIN".equals(action)) {
            restoreLogin();
        } else if ("IHHD_ACTION_LOGOUT".equals(action)) {
            // The extra name "QIUT" must match what senders put in the Intent. It defaults to
            // false, so a logout Intent without the extra only logs out.
            if (intent.getBooleanExtra("QIUT", false)) {
                quit();
            } else {
                logout();
            }
        } else if ("IHHD_DRIVER_TOKEN".equals(action) || "IHHD_ACTION_LOGINED".equals(action)) {
            HhdApplication app = HhdApplication.getHApplication();
            // Skipped when no user is logged in.
            if (app.hasLogin()) {
                SessionCache.getInstance().saveUser(getApplication(), app.getCurrentUserId());
            }
        } else if ("ACTION_MESSAGE".equals(action)) {
            // A missing extra reports messageId 0.
            reportReceived(intent.getLongExtra("messageId", 0));
        }
        return START_NOT_STICKY;
    }

    /**
     * 取最近登录且token不为空的司机恢复会话
     */
    private void restoreLogin() {
        HhdApplication app = HhdApplication.getHApplication();
        // Selects the row with the largest lastTime among rows whose token is neither NULL nor
        // empty; limit(1) keeps only that one row.
        List<Consignor> list = app.getDaoSession().getConsignorDao().queryBuilder()
                .where(ConsignorDao.Properties.Token.isNotNull(), ConsignorDao.Properties.Token.notEq(""))
                .orderDesc(ConsignorDao.Properties.LastTime).limit(1).list();
        MessageEvent event = new MessageEvent("HHDLogin");
        // With no match, the event is posted with arg1 left at MessageEvent's default, which means
        // no login was restored.
        if (!list.isEmpty()) {
            Consignor consignor = list.get(0);
            app.setCurrentUserId(consignor.getUserId());
            app.setCurrentUserName(consignor.getUserName());
            SessionCache.getInstance().saveUser(getApplication(), consignor.getUserId());
            app.setToken(consignor.getToken());
            event.arg1 = 1;
        }
        // Posted whether or not a driver was restored, so subscribers hear the outcome either way.
        EventBus.getDefault().post(event);
    }

    /**
     * 退出应用：回到桌面并结束进程
     */
    private void quit() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The home screen is launched before the process is killed, so the user lands on the
        // launcher; NEW_TASK is needed to start an activity from a service context.
        startActivity(home);
        Process.killProcess(Process.myPid());
    }

    /**
     * 退出登录：清除会话，打开登录页
     */
    private void logout() {
        // Clears the application data and both SessionCache stores before the login screen opens,
        // so the new screen sees no user.
        HhdApplication.getHApplication().clearData();
        SessionCache.getInstance().clearTimes();
        SessionCache.getInstance().clearUser();
        Intent login = new Intent(this, LoginActivity.class);
        // NEW_TASK is required when starting from a service, and CLEAR_TASK removes the existing
        // activity stack so that Back cannot return to logged-in screens.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
    }

    private void reportReceived(long messageId) {
        // Sends the current user id, the token and the message id. The tag ties the request to
        // this service so that onDestroy can cancel it.
        OkGo.post(ApiUrls.MESSAGE_RECEIVED_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("messageId", messageId)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult, Call call, Response response) {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels any report still in flight under this service's tag.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only; returning null means it cannot be bound.
        return null;
    }
}
