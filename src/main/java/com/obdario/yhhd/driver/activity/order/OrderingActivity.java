/*
 * Shows one order to the driver and moves it through its status steps. onCreate finds the order
 * number in one of two places: the intent extras, or a push payload whose JSON holds nested order
 * JSON. It then asks OrderPresenter to query that order, and the presenter calls showOrder, which
 * fills the views and hands off to showStatus. showStatus picks the title, the buttons, the pay
 * area and the menuItems list from the order and payment status codes, and it may replace this
 * screen with another one. EventBus events for the same order number update the status in place. A
 * per-user deadline cached in SessionCache, read through getRemainingMillis, decides between the
 * reassignment countdown popup and the plain top-right menu.
 */
package com.obdario.yhhd.driver.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdario.entp.activity.ActivityManager2;
import com.obdario.entp.toprightmenu.MenuItem;
import com.obdario.entp.toprightmenu.TopRightMenu;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.driver.activity.fragments.GrabOrderFragment;
import com.obdario.yhhd.driver.activity.message.ComplainActivity;
import com.obdario.yhhd.driver.adapter.PlaceAdapter;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.SelectCancelReasonDialog;
import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.c.SessionCache;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.JsonUtil;
import com.obdario.yhhd.driver.widget.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderingActivity extends BaseActivity implements View.OnClickListener, OrderContract.OrderActionView {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult to tell which
     * child screen returned.
     */
    private final int changeOrderRequest = 4642;
    private final int costRequest = 4640;
    private final int cancelRequest = 4641;
    /**
     * The order currently shown. Click handlers, showStatus and getRemainingMillis read it without
     * a null check, so they expect showOrder or the intent to have set it first. The status and
     * menu buttons stay disabled until then.
     */
    private OrderInfo orderInfo;
    /**
     * The order number this screen tracks. onEventChange compares incoming event payloads against
     * it.
     */
    private String orderId;
    private TitleBar titleBar;
    private TextView nameText, phoneText, indexText, timeText, serverText, remarkText, payStatusText, costText, introText;
    private ImageView phoneIcon;
    private ListView locationList;
    private Button statusButton, payforButton;
    private LinearLayout payforLayout;
    /**
     * Built once, lazily, in showMenu. Whether it is showing decides how onClick routes every
     * click.
     */
    PopupWindow menuPopup;
    private TopRightMenu rightMenu;
    /**
     * Rebuilt by showStatus on every status change and handed to the top-right menu, whose height
     * grows with its size.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Formats the creation time of immediate orders; appointment orders show their use time string
     * instead.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.getDefault());

    /**
     * Returns the OrderPresenter from newPresenter, which is the type every presenter cast in this
     * class expects.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so order events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ordering);


        orderId = getIntent().getStringExtra("orderId");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        // The more-menu button is visible but disabled until an order has been shown, because its
        // handlers dereference orderInfo.
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setImageResource(R.drawable.icon_menu_more);
        titleBar.rightButton.setEnabled(false);

        nameText = (TextView) findViewById(R.id.text_name);
        phoneText = (TextView) findViewById(R.id.text_phone);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        phoneIcon.setOnClickListener(this);
        indexText = (TextView) findViewById(R.id.txt_index);
        timeText = (TextView) findViewById(R.id.txt_time);
        serverText = (TextView) findViewById(R.id.txt_server);
        remarkText = (TextView) findViewById(R.id.txt_remark);
        locationList = (ListView) findViewById(R.id.location_listview);
        locationList.setDividerHeight(0);

        payStatusText = (TextView) findViewById(R.id.txt_paystatus);
        costText = (TextView) findViewById(R.id.txt_cost);
        introText = (TextView) findViewById(R.id.txt_intro);
        introText.setOnClickListener(this);
        payforLayout = (LinearLayout) findViewById(R.id.layout_payfor);

        statusButton = (Button) findViewById(R.id.order_status);
        statusButton.setOnClickListener(this);
        // Stays disabled until showOrder enables it for a loaded order.
        statusButton.setEnabled(false);

        payforButton = (Button) findViewById(R.id.order_payfor);
        payforButton.setOnClickListener(this);
        // Enabled later by showStatus, only for the statuses where payment applies.
        payforButton.setEnabled(false);
        orderId = getIntent().getStringExtra("orderId");
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        // In-app path. The query is sent at once. If a serialized OrderInfo also came with the
        // intent, it is shown immediately without waiting for the query, and its order number
        // replaces orderId.
        if (!TextUtils.isEmpty(orderId)) {
            ((OrderPresenter) presenter).queryOrder(orderId);
            if (orderInfo != null) {
                orderId = orderInfo.getOrderNo();
                ((OrderPresenter) presenter).setOrderInfo(orderInfo);
                showOrder(orderInfo);
            }
        } else {
            // Push path. The extra is JSON whose extraJson field is itself OrderInfo JSON. Any
            // missing or unparsable level returns early, leaving an empty screen with disabled
            // controls.
            String extraJson = getIntent().getStringExtra("cn.jpush.android.EXTRA");
            if (TextUtils.isEmpty(extraJson)) return;
            OrderMessage orderMessage = JsonUtil.fromJson(extraJson, OrderMessage.class);
            if (orderMessage == null || TextUtils.isEmpty(orderMessage.extraJson)) return;
            OrderInfo info = JsonUtil.fromJson(orderMessage.extraJson, OrderInfo.class);
            if (info == null) return;
            orderId = info.getOrderNo();
            loadOrder(orderId);
        }

        // Clears the system notification keyed by this order number. This runs for both entry
        // paths once an order number is known.
        if (!TextUtils.isEmpty(orderId)) {
            MessageNotifier.getInstance().removeNotification(orderId);
        }
    }


    /**
     * Disables the controls and closes the reassign popup before querying, so no action can run
     * against the old order data while the query is pending.
     */
    private void loadOrder(String orderId) {
        titleBar.rightButton.setEnabled(false);
        statusButton.setEnabled(false);
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        ((OrderPresenter) presenter).queryOrder(orderId);
    }

    @Override
    public void showOrder(OrderInfo result) {
        if (result == null) {
            showToast(R.string.network_err);
        } else {
            orderInfo = result;
            if (result.isOrderCancel() && !ActivityManager2.getInstance().hasActivity(OrderInfoActivity.class)) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", result.getOrderNo());
                ActivityLauncher.startActivity(OrderingActivity.this, OrderInfoActivity.class, bundle);
                finish();
            } else {
                titleBar.rightButton.setEnabled(true);
                statusButton.setEnabled(true);
                // When isAppointment is 0, the marker shows the immediate style with the formatted
                // creation time. Any other value shows the appointment style with the raw use
                // time.
                if (result.getIsAppointment() == 0) {
                    indexText.setText("实");
                    indexText.setBackgroundResource(R.drawable.bg_green_shape);
                    timeText.setText(dateFormat.format(new Date(result.getCreateTime())));
                } else {
                    indexText.setText("预");
                    indexText.setBackgroundResource(R.drawable.bg_glod_shape);
                    timeText.setText(result.getUseTime());
                }
                nameText.setText(getString(R.string.client_name_formate, result.getLinkmanName()));
                phoneText.setText(getString(R.string.phone_formate, result.getLinkmanPhone()));
                serverText.setText(result.getServiceContent());
                remarkText.setText(result.getRemark());
                // onActivityResult rewrites this same text when extra charges are added.
                costText.setText("¥" + result.getAccepterPrice());

                // A new adapter on each call, so showing an order again replaces its place list
                // instead of appending to it.
                PlaceAdapter placeAdapter = new PlaceAdapter(OrderingActivity.this);
                locationList.setAdapter(placeAdapter);
                placeAdapter.addOrder(result);
                // Runs last because it reads the orderInfo assigned above.
                showStatus(result.getOrderStatus());
            }
        }

    }

    @Override
    public void showMessage(int resId) {
        super.showMessage(resId);
    }


    @Override
    public void onClick(View v) {
        if (menuPopup != null && menuPopup.isShowing()) {
            switch (v.getId()) {
                // This item is clickable only after the popup's countdown has finished.
                case R.id.cancel_order:
                    showCancelDialog();
                    menuPopup.dismiss();
                    break;
                case R.id.assigned_order: {
                    menuPopup.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderNo());
                    // If ChangeOrderActivity returns RESULT_OK, onActivityResult closes this
                    // screen.
                    ActivityLauncher.startActivityForResult(OrderingActivity.this, ChangeOrderActivity.class, bundle, changeOrderRequest);
                    break;
                }
                case R.id.detail_order: {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderNo());
                    ActivityLauncher.startActivity(OrderingActivity.this, OrderInfoActivity.class, bundle);
                    menuPopup.dismiss();
                    break;
                }
                case R.id.say_something: {
                    menuPopup.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderInfo.getOrderNo());
                    ActivityLauncher.startActivity(OrderingActivity.this, ComplainActivity.class, bundle);
                    break;
                }

            }
        } else {
            if (v.getId() == R.id.txt_intro) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                ActivityLauncher.startActivity(OrderingActivity.this, PriceInfoActivity.class, bundle);

            } else if (v.getId() == R.id.left_btn) {
                finish();
            } else if (v.getId() == R.id.right_btn) {
                // While the cached reassign deadline is still ahead and the status is 10, the
                // countdown popup opens. Otherwise the list menu opens. Example: a deadline 30 s
                // away gives 30000 > 0, so the popup opens.
                if (getRemainingMillis() > 0 && orderInfo.getOrderStatus() == 10) {
                    showMenu();
                } else {
                    showRightMenu(v);
                }
            } else if (v == statusButton) {
                // Status 10 sends an accept request and status 20 sends a begin request; any other
                // status makes this button do nothing.
                if (orderInfo.getOrderStatus() == 10) {
                    ((OrderPresenter) presenter).acceptOrder(orderInfo.getOrderNo());
                } else if (orderInfo.getOrderStatus() == 20) {
                    ((OrderPresenter) presenter).beginOrder(orderInfo.getOrderNo());
                }
            } else if (v == payforButton) {
                // Payment status 1 opens the cost screen for a result, so extra charges come back
                // to onActivityResult. Other values open the pay screen with no result expected.
                if (orderInfo.getPaymentStatus() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderInfo", orderInfo);
                    ActivityLauncher.startActivityForResult(OrderingActivity.this, OrderCostActivity.class, bundle, costRequest);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderInfo", orderInfo);
                    ActivityLauncher.startActivity(OrderingActivity.this, OrderPayforActivity.class, bundle);
                }
            } else if (v == phoneIcon) {
                // callPhone itself handles an empty phone number.
                callPhone(orderInfo.getLinkmanPhone());
            }
        }
    }

    /**
     * The popup is built only once, so the cancel item's visibility and the countdown are set from
     * the state at the first call. Later calls only show it again, and the timer keeps running
     * while the popup is hidden because it is tied to the popup's views.
     */
    private void showMenu() {
        if (menuPopup == null) {
            View v = getLayoutInflater().inflate(R.layout.layout_menu, null);
            menuPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setTouchable(true);
            menuPopup.setOutsideTouchable(true);
            // A background drawable is set together with outside-touchable, so a touch outside the
            // popup dismisses it.
            menuPopup.setBackgroundDrawable(new ColorDrawable());
            // Restores full window alpha. The right button is re-enabled only after 200 ms, so a
            // dismissing tap that lands on that button does not reopen the popup at once.
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                    titleBar.rightButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleBar.rightButton.setEnabled(true);
                        }
                    }, 200);
                }
            });
            final TextView assignedView = (TextView) v.findViewById(R.id.assigned_order);
            assignedView.setOnClickListener(this);

            // Decided only at first build: the cancel item is shown when the status is 10 and
            // hidden otherwise.
            if (orderInfo.getOrderStatus() == 10) {
                v.findViewById(R.id.cancel_order).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.cancel_order).setVisibility(View.GONE);
            }


            final TextView cancelView = (TextView) v.findViewById(R.id.cancel_order);
            cancelView.setOnClickListener(this);
            // The cancel item starts grey and disabled. Only the countdown's onFinish enables it,
            // which is after the reassign window has closed.
            cancelView.setEnabled(false);
            cancelView.setTextColor(Color.GRAY);

            v.findViewById(R.id.detail_order).setOnClickListener(this);
            v.findViewById(R.id.say_something).setOnClickListener(this);


            // A negative remaining time hides the reassign item and starts no timer, so the cancel
            // item keeps its disabled look.
            long remaining = getRemainingMillis();
            if (remaining < 0) {
                assignedView.setVisibility(View.GONE);
            } else {
                assignedView.setVisibility(View.VISIBLE);
                // Ticks once per second. The label shows whole seconds by integer division, for
                // example 45300 ms gives 45s.
                new CountDownTimer(remaining, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        assignedView.setText("改派（" + millisUntilFinished / 1000 + "s）");
                    }

                    @Override
                    public void onFinish() {
                        cancelView.setEnabled(true);
                        cancelView.setTextColor(Color.BLACK);
                        assignedView.setVisibility(View.GONE);
                    }
                }.start();
            }

        }
        // Shows the popup only if it is not already up. It dims the window and disables the
        // button, and the dismiss listener undoes both.
        if (!menuPopup.isShowing()) {
            menuPopup.showAsDropDown(titleBar.rightButton);
            setWindowAlpha(0.5f);
            titleBar.rightButton.setEnabled(false);
        }
    }

    /**
     * Changes the alpha of the whole activity window: showMenu uses 0.5 and the dismiss listener
     * restores 1.0.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Handles the values 1, 2 and 3, the same numbers showStatus gives its cancel, details and
     * complaint items. Any other value does nothing.
     */
    TopRightMenu.MenuItemListener menuListener = new TopRightMenu.MenuItemListener() {
        @Override
        public void onMenuItemClick(int position) {
            if (position == 1) {
                showCancelDialog();
            }
            if (position == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderInfo.getOrderNo());
                ActivityLauncher.startActivity(OrderingActivity.this, OrderInfoActivity.class, bundle);
            }
            if (position == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderInfo.getOrderNo());
                ActivityLauncher.startActivity(OrderingActivity.this, ComplainActivity.class, bundle);
            }
        }
    };


    /**
     * The menu is created once and reused. Height is 20 plus 90 per item, for example two items
     * give 200. The x offset of -200 shifts the 280-wide menu left of its anchor.
     */
    private void showRightMenu(View v) {

        if (rightMenu == null) {
            rightMenu = new TopRightMenu(this);
        }
        int height = 20 + 90 * menuItems.size(); //弹窗的高度
        rightMenu.setHeight(height)
                .setWidth(280)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setDimBackground(false)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(menuListener)
                .showAsDropDown(v, -200, 0);
    }

    @Subscribe
    public void onEventChange(MessageEvent event) {
        if ("OrderStatus".equals(event.className)) {
            if (orderId.equals(event.arg3)) {
                if (event.obj != null) {
                    dialogHelper.showTipDialog("温馨提示", event.obj.toString(), "知道了", false, new ConfirmDialogFragment.ConfirmClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            finish();
                        }
                    });
                }
            }
        } else if ("OrderMessage".equals(event.className)) {
            // Only arg1 of 2 is handled. The payload's nested JSON is parsed, and a matching order
            // has its order and payment status copied in. Any open list menu is closed first,
            // because showStatus rebuilds its items.
            if (event.arg1 == 2L) {
                OrderInfo info = JsonUtil.fromJson(((OrderMessage) event.obj).extraJson, OrderInfo.class);
                if (info != null && orderId.equals(info.getOrderNo())) {
                    if (rightMenu != null && rightMenu.isShowing()) {
                        rightMenu.dismiss();
                    }
                    orderInfo.setOrderStatus(info.getOrderStatus());
                    orderInfo.setPaymentStatus(info.getPaymentStatus());
                    showStatus(orderInfo.getOrderStatus());
                }
            }

        } else if ("UserMessage".equals(event.className)) {
            if (event.arg1 == 2L) {
                // Same update as above, but the payload arrives as a typed UserMessage instead of
                // JSON.
                UserMessage userMessage = (UserMessage) event.obj;
                if (userMessage != null && orderId.equals(userMessage.getOrderNo())) {
                    if (rightMenu != null && rightMenu.isShowing()) {
                        rightMenu.dismiss();
                    }
                    orderInfo.setOrderStatus(userMessage.getOrderStatus());
                    orderInfo.setPaymentStatus(userMessage.getPaymentStatus());
                    showStatus(orderInfo.getOrderStatus());
                }
            }

        }
    }


    @Override
    public void showStatus(int status) {
        int payStatus = orderInfo.getPaymentStatus();

        //运送中或已完成，取消待改派限制
        if (status == 20 || status == 30 || status == 40) {
            if (payStatus == 1 || payStatus == 2 || payStatus == 0) {
                payforLayout.setVisibility(View.VISIBLE);
            } else {
                payforLayout.setVisibility(View.GONE);
            }
            findViewById(R.id.txt_assigned_hint).setVisibility(View.GONE);
            if (orderInfo.getType() == 2 && getRemainingMillis() > 0) {
                String key = HhdApplication.getHApplication().getCurrentUserId() + orderInfo.getOrderNo();
                SessionCache.getInstance().removeKey(key);
            }
        }

        // Cleared here so each status fills the menu from scratch.
        menuItems.clear();
        if (status == 10) {
            payforButton.setVisibility(View.GONE);
            titleBar.titleView.setText("待出发");
            statusButton.setText(R.string.order_start);


            menuItems.add(new MenuItem(1, "取消订单"));
            menuItems.add(new MenuItem(2, "订单详情"));

            // A type 2 order opened from GrabOrderFragment while its window is still open shows
            // the assignment dialog and the hint.
            if (orderInfo.getType() == 2 && GrabOrderFragment.class.getSimpleName().equals(getIntent().getStringExtra("from")) && getRemainingMillis() > 0) {

                dialogHelper.showAssignedDialog(orderInfo);

                findViewById(R.id.txt_assigned_hint).setVisibility(View.VISIBLE);
            }
        } else if (status == 20) {
            // 运送中
            payforButton.setVisibility(View.VISIBLE);
            payforButton.setEnabled(true);
            titleBar.titleView.setText("运送中");
            statusButton.setText(R.string.order_end);
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else if (status == 30 || status == 40) {
            // 已完成
            titleBar.titleView.setText("已完成");
            // A finished order with payment status 3 goes straight to the evaluation screen. This
            // one closes, and the return skips the label updates below.
            if (payStatus == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderInfo.getOrderNo());
                bundle.putSerializable("OrderInfo", orderInfo);
                ActivityLauncher.startActivity(OrderingActivity.this, EvaluateActivity.class, bundle);
                finish();
                return;
            } else {

                statusButton.setVisibility(View.GONE);
                payforButton.setVisibility(View.VISIBLE);
                payforButton.setEnabled(true);
                menuItems.add(new MenuItem(2, "订单详情"));
                menuItems.add(new MenuItem(3, "投诉"));
            }
        } else if (status == 40) {
            // 未支付
            titleBar.titleView.setText(R.string.order_finish_unpay);
            payforButton.setVisibility(View.VISIBLE);
            payforButton.setEnabled(true);
            statusButton.setVisibility(View.GONE);
            menuItems.add(new MenuItem(2, "订单详情"));
            menuItems.add(new MenuItem(3, "投诉"));
        } else {
            // A status that matches no earlier branch is treated as cancelled only if the order
            // says so. That hides the action and menu buttons and returns before the pay label is
            // set; otherwise the views keep their previous state.
            if (orderInfo.isOrderCancel()) {
                // 已取消
                titleBar.titleView.setText("已取消");
                statusButton.setVisibility(View.GONE);
                titleBar.rightButton.setVisibility(View.GONE);
                menuItems.add(new MenuItem(2, "订单详情"));
                menuItems.add(new MenuItem(3, "投诉"));
                findViewById(R.id.txt_assigned_hint).setVisibility(View.GONE);
                return;
            }
        }
        // Payment status 3 shows the paid label; any other value shows the unpaid label.
        if (!orderInfo.isOrderCancel()) {
            if (payStatus == 3) {
                payStatusText.setText("(已支付)");
            } else {
                payStatusText.setText("(未支付)");
            }
        }
        // Once payment status is 3, the pay button is hidden and disabled whatever the order
        // status.
        if (payStatus == 3) {
            payforButton.setVisibility(View.GONE);
            payforButton.setEnabled(false);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cancelRequest && resultCode == Activity.RESULT_OK) {
            // The chosen cancel reason comes back under the "reason" extra and is sent with the
            // order number.
            String cancelReason = data.getStringExtra("reason");
            ((OrderPresenter) presenter).cancelOrder(orderInfo.getOrderNo(), cancelReason);
        }
        if (requestCode == costRequest && resultCode == Activity.RESULT_OK) {
            // Adds the returned extra charge, defaulting to 0, to the price; for example 120 + 30
            // shows ¥150. A payment status below 2 is raised to 2, then broadcast with order
            // status in arg1, payment status in arg2 and order number in arg3.
            int otherPrice = data.getIntExtra("otherPrice", 0);
            orderInfo.setAccepterPrice(otherPrice + orderInfo.getAccepterPrice());
            costText.setText("¥" + orderInfo.getAccepterPrice());
            if (orderInfo.getPaymentStatus() < 2) {
                orderInfo.setPaymentStatus(2);
                MessageEvent event = new MessageEvent("OrderStatus");
                event.arg1 = orderInfo.getOrderStatus();
                event.arg3 = orderInfo.getOrderNo();
                event.arg2 = orderInfo.getPaymentStatus();
                //广播通知
                EventBus.getDefault().post(event);
            }
        }

        // A successful reassignment means this driver no longer handles the order, so the screen
        // closes.
        if (requestCode == changeOrderRequest && resultCode == Activity.RESULT_OK) {
            finish();
        }

    }

    /**
     * Passes this activity twice to OrderPresenter.
     */
    public OrderPresenter newPresenter() {
        return new OrderPresenter(this, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * The key is the current user id followed by the order number. The cached value is treated as
     * a deadline in epoch milliseconds, so a deadline 60000 ms ahead returns 60000 and a past
     * deadline returns a negative value.
     */
    private long getRemainingMillis() {
        String key = HhdApplication.getHApplication().getCurrentUserId() + orderInfo.getOrderNo();
        return SessionCache.getInstance().getLong(key) - System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {

        // Back closes the popup first; only a second press leaves the screen.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    public void callPhone(final String phone) {
        // An empty number shows an error toast and opens no dialog.
        if (TextUtils.isEmpty(phone)) {
            showToast("获取信息失败！");
            return;
        }

        dialogHelper.showConfirmDialog(getString(R.string.title_dail_phone), phone, true, new ConfirmDialogFragment.ConfirmClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Only position 1 of the confirm dialog places the call.
                if (position == 1) {
                    ActivityLauncher.callPhone(OrderingActivity.this, phone);
                }

            }
        });
    }

    private void showCancelDialog() {
        // The reason picked in the dialog is sent with orderId to cancel the order.
        dialogHelper.showCancelReasonDialog(new SelectCancelReasonDialog.OnReasonSelectListener() {
            @Override
            public void onReasonSelected(String reason) {
                ((OrderPresenter) presenter).cancelOrder(orderId, reason);
            }
        });

    }
}
