/*
 * Tests MessageNotifier and push intake using helpers inherited from AppTest. The first test opens
 * OrderingActivity for one order and hands handleUserMessage a UserMessage for that same order. It
 * then checks the screen's title and the Intent saved in the posted notification. The second test
 * sends one JPush MESSAGE_RECEIVED broadcast twice while MainActivity is open. It expects the grab
 * list's item count minus one to equal 3, and exactly one "OrderMessage" event to be posted.
 */
package com.obdario.yhhd.driver.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.driver.AppTest;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.util.PreferenceHelper;
import com.obdario.yhhd.driver.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageNotifierTest extends AppTest {

    /**
     * Filled by onEvent only while this instance is registered, which happens only in the second
     * test.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        if ("OrderMessage".equals(event.className)) {
            events.add(event);
        }
    }

    @Test
    public void aStatusChangeUpdatesTheOpenScreenAndItsNotificationOpensTheOrder() throws Exception {
        login();
        runServices();
        Bundle extras = new Bundle();
        // The same number as the message's orderNo below, so the open screen is the one the status
        // change concerns.
        extras.putString("orderId", "201905310001");
        OrderingActivity ordering = start(OrderingActivity.class, extras);

        // Gson accepts the unquoted keys and single-quoted strings because fromJson reads
        // leniently.
        MessageNotifier.getInstance().handleUserMessage(app(), new Gson().fromJson(
                "{type:2,orderNo:'201905310001',orderStatus:20,paymentStatus:1,content:'货主已确认出发'}", UserMessage.class));
        idle();
        assertEquals("运送中", ((TitleBar) ordering.findViewById(R.id.title_bar)).titleView.getText().toString());

        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 assumes this status change posted the first notification the shadow manager
        // recorded.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getSavedIntent returns the Intent wrapped in the PendingIntent, so the tap target and
        // its orderId can be checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(OrderingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("201905310001", tap.getStringExtra("orderId"));
    }

    @Test
    public void aNewOrderPushedToTheDriverJoinsTheGrabListOnce() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        new PreferenceHelper(app()).putBoolean("GUIDE_SP_ALL", false);
        // find returns the stored JSON object for userId 10001, and depositPaid is added to it
        // before login().
        server().find("accounts", "userId", "10001").addProperty("depositPaid", 1);
        login();
        MainActivity main = start(MainActivity.class);
        XRecyclerView list = (XRecyclerView) main.findViewById(R.id.xrecycleview);
        // extraJson is a JSON document nested as a string, so its outer quotes are escaped while
        // the inner values stay single-quoted.
        String json = "{messageId:7,messageType:0,content:'新订单',extraJson:\"{orderNo:'201906020001',type:1,pointList:[],"
                + "startName:'宽窄巷子',endName:'环球中心',accepterPrice:66}\"}";

        // Registering after MainActivity has started means only events caused by the pushes below
        // are counted.
        EventBus.getDefault().register(this);
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app().getPackageName())
                .addCategory(app().getPackageName()).putExtra("cn.jpush.android.EXTRA", json);
        // The identical broadcast is sent twice; the assertions expect its order and event to be
        // counted once.
        app().sendBroadcast(push);
        app().sendBroadcast(push);
        idle();

        assertEquals(3, list.getAdapter().getItemCount() - 1);
        assertEquals(1, events.size());
        assertEquals(MainActivity.class.getName(), startedActivity());
    }
}
