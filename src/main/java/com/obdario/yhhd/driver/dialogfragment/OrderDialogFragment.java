/*
 * Shows a pushed order to the driver as a dialog and lets the driver grab it, ignore it, or call
 * the client when the order is assigned. newInstance stores the OrderInfo in the arguments and
 * readArguments reads it back. onCreateView binds the views, and onStart fills them from the order
 * and starts the grab countdown. The countdown length comes from the order's grab time, a
 * per-driver-type accept delay from getAcceptDelayMillis, and the server clock. One click listener
 * handles the buttons: a grab sends a PUT request and posts a "GrabOrder" event on success, and
 * onDismiss stops the countdown.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.order.OrderingActivity;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DriverDelayTime;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.widget.CountdownTextView;
import com.obdario.yhhd.driver.widget.TimelineView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDialogFragment extends BaseDialogFragment {
    /**
     * Order on display; its isIgnor flag is set here when the grab window opens or when the driver
     * ignores the order.
     */
    private OrderInfo orderInfo;
    private View orderInfoLayout, normalOrderLayout, assignedOrderLayout, orderTypeLayout, orderStatusLayout;
    private TextView orderTypeText, distanceText, orderPriceText, orderStatusTitle, orderStatusContent, poi1Text, poi2Text, poi3Text, priceText, contactClientText;
    private TimelineView timeline1, timeline2, timeline3;
    private LinearLayout middleLayout, remarkLayout;
    private ImageView expandButton;
    private TextView extraServiceLabel, additionLabel;
    private CountdownTextView requestOrderButton;
    private TextView ignoreButton, ignoreContactButton;

    public static OrderDialogFragment newInstance(OrderInfo orderInfo) {
        OrderDialogFragment fragment = new OrderDialogFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in readArguments.
        args.putSerializable("OrderInfo", orderInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_push_order_dialog, container, false);
        // The title bar is removed so the dialog shows only the inflated layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        orderTypeLayout = view.findViewById(R.id.ll_order_type);
        orderTypeText = (TextView) view.findViewById(R.id.order_type);
        distanceText = (TextView) view.findViewById(R.id.order_distance);
        orderPriceText = (TextView) view.findViewById(R.id.order_price);
        orderInfoLayout = view.findViewById(R.id.ll_order_info);
        orderStatusLayout = view.findViewById(R.id.ll_order_status);
        orderStatusTitle = (TextView) view.findViewById(R.id.order_status_title);
        orderStatusContent = (TextView) view.findViewById(R.id.order_status_content);
        poi1Text = (TextView) view.findViewById(R.id.txt_poi1);
        timeline1 = (TimelineView) view.findViewById(R.id.timeLine1);
        poi2Text = (TextView) view.findViewById(R.id.txt_poi2);
        timeline2 = (TimelineView) view.findViewById(R.id.timeLine2);
        poi3Text = (TextView) view.findViewById(R.id.txt_poi3);
        timeline3 = (TimelineView) view.findViewById(R.id.timeLine3);
        middleLayout = (LinearLayout) view.findViewById(R.id.middle_layout);
        remarkLayout = (LinearLayout) view.findViewById(R.id.remar_layout);

        expandButton = (ImageView) view.findViewById(R.id.expand);
        extraServiceLabel = (TextView) view.findViewById(R.id.label_extra_service);
        additionLabel = (TextView) view.findViewById(R.id.label_addition);

        requestOrderButton = (CountdownTextView) view.findViewById(R.id.request_order);
        ignoreButton = (TextView) view.findViewById(R.id.txt_ignore);
        ignoreContactButton = (TextView) view.findViewById(R.id.ignore_contact);

        normalOrderLayout = view.findViewById(R.id.ll_normal_order);
        assignedOrderLayout = view.findViewById(R.id.ll_assigned_order_info);
        priceText = (TextView) view.findViewById(R.id.txt_price);
        contactClientText = (TextView) view.findViewById(R.id.contact_client);
        return view;
    }

    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        orderInfo = (OrderInfo) args.getSerializable("OrderInfo");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are filled and listeners attached here rather than in onCreateView, so they are
        // set again each time the fragment starts.
        distanceText.setText("距您" + orderInfo.getDistance());
        orderPriceText.setText("预估¥" + orderInfo.getAccepterPrice());
        expandButton.setOnClickListener(clickListener);
        requestOrderButton.setOnClickListener(clickListener);

        ignoreButton.setOnClickListener(clickListener);
        ignoreContactButton.setOnClickListener(clickListener);

        orderStatusLayout.setVisibility(View.GONE);
        orderInfoLayout.setVisibility(View.VISIBLE);
        // An isAppointment of 0 marks a real-time order with a green tag. Any other value is
        // treated as a booked order with a yellow tag.
        if (orderInfo.getIsAppointment() == 0) {
            orderTypeLayout.setBackgroundColor(Color.parseColor("#21d471"));
            orderTypeText.setText("实时");
        } else {
            orderTypeLayout.setBackgroundColor(Color.parseColor("#ffc045"));
            orderTypeText.setText("预约");
        }

        extraServiceLabel.setText("额外服务：" + orderInfo.getServiceContent());
        additionLabel.setText("订单备注：" + orderInfo.getRemark());
        // The middle row shows only the number of waypoints. A null or empty list hides the row.
        if (orderInfo.getPointList() != null && orderInfo.getPointList().size() > 0) {
            middleLayout.setVisibility(View.VISIBLE);
            poi2Text.setText(orderInfo.getPointList().size() + "个途经点");
        } else {
            middleLayout.setVisibility(View.GONE);
        }
        poi1Text.setText(orderInfo.getStartAddrText());
        poi3Text.setText(orderInfo.getEndAddrText());
        // Type 2 swaps the normal layout for the assigned-order layout, which shows the formatted
        // price and a contact-client button.
        if (orderInfo.getType() == 2) {
            assignedOrderLayout.setVisibility(View.VISIBLE);
            normalOrderLayout.setVisibility(View.GONE);
            priceText.setText(getString(R.string.format_price,orderInfo.getAccepterPrice()));

            ignoreButton.setOnClickListener(clickListener);
            contactClientText.setOnClickListener(clickListener);
        } else {
            assignedOrderLayout.setVisibility(View.GONE);
            normalOrderLayout.setVisibility(View.VISIBLE);
        }
        requestOrderButton.setLabelText("抢单：");
        requestOrderButton.setEnabled(true);
        // Milliseconds until grabbing opens: the order's grab time plus the accept delay, minus
        // the server's current time. Example: grab time 100000, delay 15000 and server time 105000
        // give 10000 ms.
        long delay = orderInfo.gabTime + getAcceptDelayMillis() - HhdApplication.getHApplication().getServerTime();
        long delayTime = 0;
        // The wait is capped at 30 s, so delayTime below never exceeds 60 s.
        if (delay > TimeUnit.SECONDS.toMillis(30)) {
            delay = TimeUnit.SECONDS.toMillis(30);
        }
        // The countdown runs only while this sum is positive. At a delay of -30 s or less it is
        // skipped, and the button stays enabled from the step above.
        delayTime = TimeUnit.SECONDS.toMillis(30) + delay;
        if (delayTime > 0) {
            if (delay > 0) { //还没开始抢单
                requestOrderButton.setEnabled(false);
            } else {
                requestOrderButton.setEnabled(true);
            }
            // Ticks above 30 show the wait left before grabbing, so a tick of 40 shows 10S. At 30
            // or below the 30 s grab window is running: the order is marked isIgnor and the button
            // is enabled.
            requestOrderButton.setCountDownListener(new CountdownTextView.CountdownListener() {
                @Override
                public void onTick(long second) {
                    if (second > 30) {
                        requestOrderButton.setText((second - 30) + "S");
                    } else {
                        orderInfo.isIgnor = true;
                        requestOrderButton.setText("抢单" + second + "S");
                        requestOrderButton.setEnabled(true);
                    }
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the dialog closes itself even if the state has
                    // already been saved.
                    dismissAllowingStateLoss();
                }
            });
            requestOrderButton.startCountdown(1, delayTime);
            // The button is disabled again here whichever branch ran above. Only a tick at 30 or
            // below re-enables it.
            requestOrderButton.setEnabled(false);
        }
    }

    /**
     * One listener serves every button; each branch compares the clicked view by identity with the
     * stored fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == expandButton) {
                // Toggles the remark section and swaps the arrow icon to match.
                if (remarkLayout.getVisibility() == View.GONE) {
                    expandButton.setImageResource(R.drawable.icon_unpand);
                    remarkLayout.setVisibility(View.VISIBLE);
                } else {
                    expandButton.setImageResource(R.drawable.icon_expand);
                    remarkLayout.setVisibility(View.GONE);
                }
            } else if (v == requestOrderButton) {//抢单
                // The accept request carries the order number, the current user id and the token.
                PutRequest putRequest = OkGo.put(ApiUrls.ORDER_ACCEPT_URL);
                putRequest.params("orderNo", orderInfo.getOrderNo());
                putRequest.params("accepterId", HhdApplication.getHApplication().getCurrentUserId());
                putRequest.params("token", HhdApplication.getHApplication().getToken())
                        .execute(new JsonCallback() {
                            @Override
                            public void onSuccess(Object t, Call call, Response response) {
                                handleResult((BaseResult) t, call, response);
                            }

                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                            }

                            public void handleResult(BaseResult res, Call call, Response response) {
                                // A null result leaves the dialog open. Any non-null result shows
                                // the server message and closes the dialog, whether or not the
                                // grab succeeded.
                                if (res != null) {
                                    showMessage(res.getMsg());
                                    if (res.isSuccess()) {
                                        // On success, other screens learn of the grab through
                                        // EventBus, with the order number in arg3 and 10 in arg1.
                                        MessageEvent event1 = new MessageEvent("GrabOrder");
                                        event1.arg3 = orderInfo.getOrderNo();
                                        event1.arg1 = 10L;
                                        EventBus.getDefault().post(event1);
                                    }
                                    dismissAllowingStateLoss();
                                }
                            }
                        });
            } else if (v == ignoreButton || v == ignoreContactButton) {//忽略
                // Ignoring marks the order as ignored before closing the dialog.
                orderInfo.isIgnor = true;
                dismissAllowingStateLoss();
            } else if(v == contactClientText){
                String phoneNo = orderInfo.getLinkmanPhone();
                // Shows an error when the order has no contact number.
                if (TextUtils.isEmpty(phoneNo)){
                    showMessage("获取信息失败！");
                }
                // The call is passed to the host and is placed only when the host is an
                // OrderingActivity.
                if(getActivity() instanceof OrderingActivity){
                    ((OrderingActivity)getActivity()).callPhone(phoneNo);
                }
            }
        }
    };

    /**
     * Returns the accept delay in milliseconds, with a default of 15000. It reads the cached
     * client options and finds the current user's Consignor record. It then takes the first entry
     * whose driver type matches; that entry's time is in seconds, so "20" becomes 20000. With no
     * cached list, no Consignor, or no matching entry, the default is kept.
     */
    private long getAcceptDelayMillis() {
        ArrayList<DriverDelayTime> timeList = null;
        long delay = 15 * 1000;
        BaseOptionCache baseOptionCache = (BaseOptionCache) PreferencesStore.getInstance(getContext()).getObject("CLIENT_OPTION_LABEL");
        if (baseOptionCache != null) {
            timeList = baseOptionCache.getDriver_order_accept_time_delay();
        }
        if (timeList == null) {
            return delay;
        }
        Consignor consignor = HhdApplication.getHApplication().getDaoSession().getConsignorDao().queryBuilder()
                .where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
        if (consignor != null) {
            for (DriverDelayTime delayTime : timeList) {
                if (delayTime.getDriverType().equals(consignor.getDriverType())) {
                    delay = Integer.parseInt(delayTime.getTime()) * 1000;
                    break;
                }
            }
        }
        return delay;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown so that no tick or onFinish runs against a dismissed dialog.
        requestOrderButton.cancelCountdown();
    }
}
