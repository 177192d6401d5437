package com.obdario.yhhd.driver;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.LoginInfo;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.server.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the host's part that Robolectric leaves out. It logs a seeded driver in
 * through the app's own session code, opens screens, follows the activities and services the app
 * starts, and waits for the app's HTTP calls to the backend stand-in and the main looper.
 */
@RunWith(AppRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "abc123";
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected Backend server() {
        return AppRunner.backend();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void resetServer() {
        server().reset();
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app
            }
        }
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs the driver in as the login presenters do after a successful user/login call. */
    protected LoginInfo login(String phone) throws Exception {
        String token = UUID.randomUUID().toString();
        Request request = new Request.Builder().url(server().apiBase() + "user/login")
                .put(new FormBody.Builder().add("userName", phone).add("token", token)
                        .add("clientType", "1").add("loginPassword", PASSWORD).build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        BaseResult<LoginInfo> result = new Gson().fromJson(body, new TypeToken<BaseResult<LoginInfo>>() {}.getType());
        LoginInfo info = result.getResponse();
        Consignor consignor = new Consignor();
        consignor.copyFormSerice(info.getConsignor());
        consignor.setHeadUrl(info.getHeadUrl());
        consignor.setToken(token);
        consignor.setLastTime(info.getSystemTime());
        consignor.setExpiredTime(info.getSystemTime());
        PreferencesStore.getInstance(app()).putObject("CLIENT_OPTION_LABEL", BaseOptionCache.fromLogin(info));
        HhdApplication.getHApplication().getDaoSession().getConsignorDao().insertOrReplace(consignor);
        HhdApplication.getHApplication().initLoginfo(info);
        HhdApplication.getHApplication().setToken(token);
        return info;
    }

    protected LoginInfo login() throws Exception {
        return login(PHONE);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, (Bundle) null);
    }

    protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(app(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(cls, intent);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** The next activity the app asked to start, opened as the host would; null if none. */
    @SuppressWarnings("unchecked")
    protected Activity next() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The class name of the next activity the app asked to start; null if none. */
    protected String startedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Hands a finished screen's result to the screen that asked for it (by the intent that opened it). */
    protected void deliverResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Runs every service the app started, as the host would. */
    @SuppressWarnings("unchecked")
    protected void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<Service> cls = (Class<Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            idle();
        }
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    protected void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected View dialogView(int id) {
        idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    protected void clickInDialog(int id) {
        click(dialogView(id));
    }

    /** Row i of a list (0 is the first below the header), laid out as the screen would. */
    protected static View row(View list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return ((ViewGroup) list).getChildAt(i + 1);
    }

    /** The list row that shows {@code text}. */
    protected static View row(View list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view in the tree whose text is {@code text}, or null. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits, up to ten seconds, for work the app hands to other threads (uploads, the payment app) to report. */
    protected void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Runs the main looper until the app's HTTP calls have answered and nothing is left to run. */
    protected void idle() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
