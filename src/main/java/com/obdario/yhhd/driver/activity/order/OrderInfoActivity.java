/*
 * Shows one order's details, looked up by the "orderId" intent extra, and keeps them current.
 * onCreate shows a loading state, clears the order's pending notification and asks
 * OrderInfoPresenter to load the order. The presenter answers through showOrderInfo, which swaps
 * the state layout for the content and fills the fields. While the activity lives it is registered
 * on EventBus, and matching order or user messages trigger a reload of the same order. The phone
 * and price-detail actions read the order stored by the last successful load.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.adapter.OrderLogAdapter;
import com.obdario.yhhd.driver.adapter.PlaceAdapter;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.JsonUtil;
import com.obdario.yhhd.driver.widget.StateLayout;
import com.obdario.yhhd.driver.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, OrderContract.OrderInfoView {
    private TitleBar titleBar;
    private TextView nameText;
    private TextView phoneText;
    private ImageView phoneIcon;
    private TextView statusText;
    private TextView timeText;
    private TextView serverText;
    private TextView remarkText;
    private TextView payStatusText;
    private TextView costText;
    private TextView introText;
    private ListView locationList;
    private ListView trackList;
    private LinearLayout trackLayout;
    private StateLayout stateLayout;
    private LinearLayout contentLayout;

    /**
     * Used both for reloads and to match incoming EventBus messages to this screen.
     */
    private String orderId;
    /**
     * Assigned only in showOrderInfo. The intro and phone click handlers dereference it.
     */
    private OrderInfo orderInfo;
    /**
     * Formats the creation time, and is used only for orders that are not appointments.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        // Paired with the unregister in onDestroy, so this instance receives events only while it
        // exists.
        EventBus.getDefault().register(OrderInfoActivity.this);

        nameText = (TextView) findViewById(R.id.text_name);
        phoneText = (TextView) findViewById(R.id.text_phone);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        phoneIcon.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.txt_index);
        timeText = (TextView) findViewById(R.id.txt_time);
        serverText = (TextView) findViewById(R.id.txt_server);
        remarkText = (TextView) findViewById(R.id.txt_remark);
        locationList = (ListView) findViewById(R.id.location_listview);
        locationList.setDividerHeight(0);
        trackLayout = (LinearLayout) findViewById(R.id.track_layout);
        trackList = (ListView) findViewById(R.id.track_listview);
        trackList.setDividerHeight(0);
        payStatusText = (TextView) findViewById(R.id.txt_paystatus);
        costText = (TextView) findViewById(R.id.txt_cost);

        introText = (TextView) findViewById(R.id.txt_intro);
        introText.setOnClickListener(this);
        stateLayout = (StateLayout) findViewById(R.id.state_layout);
        stateLayout.showLoading("正在查询...");
        // Tapping the empty or error view retries the load with the same orderId.
        stateLayout.setEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderInfoPresenter) presenter).loadOrderInfo(orderId);
            }
        });
        contentLayout = (LinearLayout) findViewById(R.id.scrollView);
        orderId = getIntent().getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            // Clears any pending system notification for this order once it is opened.
            MessageNotifier.getInstance().removeNotification(orderId);
        }
        ((OrderInfoPresenter) presenter).loadOrderInfo(orderId);
    }


    @Override
    public void onFailure(String errormsg) {
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.showLoading("正在查询...");
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String response) {
        stateLayout.showError(getString(R.string.network_err));
        stateLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads only for arg1 == 2 messages about this order. An OrderMessage carries the order as
     * JSON in extraJson, while a UserMessage exposes its order number directly.
     */
    @Subscribe
    public void onEventChange(MessageEvent event) {
        if ("OrderMessage".equals(event.className)) {
            if (event.arg1 == 2) {
                OrderMessage orderMessage = (OrderMessage) event.obj;
                OrderInfo order = JsonUtil.fromJson(orderMessage.extraJson, OrderInfo.class);
                // The null checks let unparsable JSON, or a screen opened without an id, skip the
                // reload.
                if (order != null && orderId != null && orderId.equals(order.getOrderNo())) {
                    ((OrderInfoPresenter) presenter).loadOrderInfo(orderId);
                }
            }
        } else if ("UserMessage".equals(event.className)) {
            if (event.arg1 == 2) {
                UserMessage message = (UserMessage) event.obj;
                if (orderId != null && orderId.equals(message.getOrderNo())) {
                    ((OrderInfoPresenter) presenter).loadOrderInfo(message.getOrderNo());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(OrderInfoActivity.this);
        super.onDestroy();
    }

    @Override
    public void showOrderInfo(OrderInfo info) {
        stateLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        this.orderInfo = info;
        titleBar.rightButton.setEnabled(true);
        // An appointment flag of 0 gets a green "实" badge with the formatted creation time. Any
        // other value gets a gold "预" badge with the server's use-time text shown as it is.
        if (info.getIsAppointment() == 0) {
            statusText.setText("实");
            statusText.setBackgroundResource(R.drawable.bg_green_shape);
            timeText.setText(dateFormat.format(new Date(info.getCreateTime())));
        } else {
            statusText.setText("预");
            statusText.setBackgroundResource(R.drawable.bg_glod_shape);
            timeText.setText(info.getUseTime());
        }

        nameText.setText(getString(R.string.client_name_formate, info.getLinkmanName()));
        phoneText.setText(getString(R.string.phone_formate, info.getLinkmanPhone()));

        serverText.setText(info.getServiceContent());
        remarkText.setText(info.getRemark());

        costText.setText("¥" + info.getAccepterPrice());
        PlaceAdapter placeAdapter = new PlaceAdapter(this);
        locationList.setAdapter(placeAdapter);
        placeAdapter.addOrder(info);
        titleBar.titleView.setText(orderInfo.getOrderStatusStr());

        // Wraps the payment text in parentheses unless it already contains "(", so "已支付" becomes
        // "(已支付)" and an empty value becomes "()".
        if (!TextUtils.isEmpty(info.getPaymentStatusStr()) && info.getPaymentStatusStr().contains("(")) {
            payStatusText.setText(info.getPaymentStatusStr());
        } else {
            payStatusText.setText("(" + info.getPaymentStatusStr() + ")");
        }
        // A payment status of 2 turns the text red; other statuses keep the layout's colour.
        if (info.getPaymentStatus() == 2) {
            payStatusText.setTextColor(Color.parseColor("#ea413c"));
        }
        // The track section is hidden entirely when the order has no log entries.
        if (null != info.getOrderLogList() && !info.getOrderLogList().isEmpty()) {
            trackList.setAdapter(new OrderLogAdapter(this, info.getOrderLogList()));
        } else {
            trackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == introText) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderInfo.getOrderNo());
            // Opens the price breakdown for this order with request code 1099.
            ActivityLauncher.startActivityForResult(this, PriceInfoActivity.class, bundle, 1099);
        } else if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v.getId() == R.id.iv_phone) {
            final String phone = orderInfo.getLinkmanPhone();
            if (TextUtils.isEmpty(phone)) {
                showToast("获取信息失败！");
            } else {
                // The number is dialled only after confirmation, and only when the listener
                // receives which == 1.
                dialogHelper.showConfirmDialog(getString(R.string.title_dail_phone), phone, true, new ConfirmDialogFragment.ConfirmClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            ActivityLauncher.callPhone(OrderInfoActivity.this, phone);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both onCreate and the event handler cast the presenter to OrderInfoPresenter, so this must
     * keep returning that type.
     */
    public OrderInfoPresenter newPresenter() {
        return new OrderInfoPresenter(this, this);
    }
}
