/*
 * Shows a payment QR code for one order and moves on to evaluation once the order is paid. The
 * order arrives as the serializable "OrderInfo" intent extra, and bindOrderInfo fills the contact
 * and price text and requests the code for payment type 4, which matches the default tab.
 * Switching between tabs for types 5 and 4 either reuses a URL cached per type in qrUrlCache or
 * sends a new PUT request, whose reply onQrResult caches; loadQrImage then draws the code with
 * Glide. EventBus order messages update the held order's status, and payment status 3 with order
 * status 30 or 40 opens EvaluateActivity and finishes.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.entp.tablayout.SegmentTabLayout;
import com.obdario.entp.tablayout.listener.OnTabSelectListener;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.UserMessage;
import com.obdario.yhhd.driver.bean.ZxxingBean;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.realm.OrderMessage;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.JsonUtil;
import com.obdario.yhhd.driver.widget.TitleBar;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderPayforActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;

    private TextView nameText;
    private TextView phoneText;
    private TextView costText;
    private TextView introText;

    private ImageView phoneIcon;


    /**
     * Tab titles in display order; the tab listener maps position 0 to payment type 5 and position
     * 1 to type 4.
     */
    private String[] payTypeNames = new String[]{"微信支付","支付宝支付"};

    private ImageView qrImageView;


    /**
     * Payment type of the selected tab, 4 or 5. It starts at 4 because tab 1 is selected first,
     * and late QR replies and image loads compare against it before drawing.
     */
    private int currentPayType = 4;

    private OrderInfo orderInfo;


    /**
     * QR image URLs keyed by payment type, so returning to a tab reuses its URL instead of
     * requesting it again; onDestroy clears it.
     */
    private SparseArray<String> qrUrlCache = new SparseArray<String>();
    private TextView progressText;
    private LinearLayout progressLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay);

        EventBus.getDefault().register(this);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        titleBar.titleView.setText("待收款");



        nameText = (TextView) findViewById(R.id.text_name);
        phoneText = (TextView) findViewById(R.id.text_phone);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);

        qrImageView = (ImageView) findViewById(R.id.imv_zxxing);

        progressText = (TextView) findViewById(R.id.progressTextView);
        progressLayout = (LinearLayout) findViewById(R.id.progress_content);

        phoneIcon.setOnClickListener(this);

        costText=(TextView) findViewById(R.id.txt_cost);
        introText=(TextView) findViewById(R.id.txt_intro);
        introText.setOnClickListener(this);

        SegmentTabLayout segmenttabLayout=(SegmentTabLayout) findViewById(R.id.segmenttabLayout);
        segmenttabLayout.setTabData(payTypeNames);
        // The tab is set before the listener is attached, so no request starts here; bindOrderInfo
        // asks for type 4 instead.
        segmenttabLayout.setCurrentTab(1);
        segmenttabLayout.setTextsize(28f);
        segmenttabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    currentPayType = 5;
                } else {
                    currentPayType = 4;
                }
                // A missing or empty cache entry, such as one whose reply has not arrived yet,
                // starts a fresh request for that type.
                if (!TextUtils.isEmpty(qrUrlCache.get(currentPayType))) {
                    loadQrImage(currentPayType);
                } else {
                    requestPayQr(currentPayType);
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // The order must be present in the intent, because bindOrderInfo and every event handler
        // dereference it.
        orderInfo = (OrderInfo)getIntent().getSerializableExtra("OrderInfo");

        bindOrderInfo(orderInfo);
    }



    /**
     * Sends the current user id, token, order number and payment type as a PUT. onQrResult handles
     * the reply and checks whether that type is still selected.
     */
    private void requestPayQr(int paymentType) {
        // 生成支付二维码
        OkGo.put(ApiUrls.ORDER_PRICE_PAY_URL)
                .params("accepterId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("orderNo",orderInfo.getOrderNo())
                .params("paymentType",paymentType).execute(new JsonCallback<BaseResult<ZxxingBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress view replaces the image until loadQrImage draws a bitmap for the
                // selected type.
                progressLayout.setVisibility(View.VISIBLE);
                qrImageView.setVisibility(View.GONE);
                progressText.setText("正在加载二维码");

            }

            @Override
            public void onSuccess(BaseResult<ZxxingBean> zxxingBeanBaseResult, Call call, Response response) {
                onQrResult(zxxingBeanBaseResult);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failure only shows a toast and leaves the cache untouched, so selecting the tab
                // again repeats the request.
                showToast(R.string.network_err);
            }
        });

    }


    /**
     * Both message kinds copy the status fields only when arg1 is 2 and the order number matches
     * this screen's order. The paid check below then runs on every OrderMessage or UserMessage
     * event, whatever arg1 is.
     */
    @Subscribe
    public void onEventChange(MessageEvent event) {
        if ("OrderMessage".equals(event.className)) {
            // 订单改变
            if (event.arg1 == 2) {
                // A null parse result or another order's number ends handling before the paid
                // check.
                OrderInfo orderInfo = JsonUtil.fromJson(((OrderMessage)event.obj).extraJson, OrderInfo.class);
                if (orderInfo == null||!this.orderInfo.getOrderNo().equals(orderInfo.getOrderNo())) {
                    return;
                }
                this.orderInfo.setOrderStatus(orderInfo.getOrderStatus());
                this.orderInfo.setPaymentStatus(orderInfo.getPaymentStatus());
            }
            // Payment status 3 with order status 30 or 40 hands over to evaluation and closes this
            // screen; payment status 3 with any other status only changes the title.
            if (this.orderInfo.getPaymentStatus() == 3) {
                if (this.orderInfo.getOrderStatus() == 30 || this.orderInfo.getOrderStatus() == 40) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",this.orderInfo.getOrderNo());
                    bundle.putSerializable("OrderInfo",this.orderInfo);
                    ActivityLauncher.startActivity(this, EvaluateActivity.class,bundle);
                    finish();
                } else {
                    titleBar.titleView.setText("已付款");
                }
            }


        } else if ("UserMessage".equals(event.className)) {
            if (event.arg1 == 2) {
                UserMessage userMessage = (UserMessage)event.obj;

                // Events for other orders return before any state changes.
                if (!this.orderInfo.getOrderNo().equals(userMessage.getOrderNo())) {
                    return;
                }
                this.orderInfo.setOrderStatus(userMessage.getOrderStatus());
                this.orderInfo.setPaymentStatus(userMessage.getPaymentStatus());
            }

            if (this.orderInfo.getPaymentStatus() == 3) {
                if (this.orderInfo.getOrderStatus() == 30 || this.orderInfo.getOrderStatus() == 40) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",this.orderInfo.getOrderNo());
                    bundle.putSerializable("OrderInfo",this.orderInfo);
                    ActivityLauncher.startActivity(this, EvaluateActivity.class,bundle);
                    finish();
                } else {
                    titleBar.titleView.setText("已付款");
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The URL cache and the EventBus registration are released before the superclass teardown.
        qrUrlCache.clear();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Called from the tab listener with a cached URL and from onQrResult right after caching, so
     * the URL for this type must already be in qrUrlCache.
     */
    private void loadQrImage(final int paymentType) {
        progressLayout.setVisibility(View.VISIBLE);
        qrImageView.setVisibility(View.GONE);
        progressText.setText("正在加载二维码");

        Glide.with(this).load(qrUrlCache.get(paymentType)).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                // A bitmap that arrives after a tab switch is dropped, so an older type's code
                // never replaces the selected one; the progress view stays until the newer load
                // finishes.
                if (currentPayType == paymentType) {
                    progressLayout.setVisibility(View.GONE);
                    qrImageView.setVisibility(View.VISIBLE);
                    qrImageView.setImageBitmap(resource);
                }
            }
        });
    }

    /**
     * Caches under the paymentType reported in the response and loads the image only while that
     * type is still selected. An unsuccessful or empty result leaves both cache and progress as
     * they are.
     */
    private void onQrResult(BaseResult<ZxxingBean> zxxingBeanBaseResult) {
        if (zxxingBeanBaseResult != null && zxxingBeanBaseResult.isSuccess() && zxxingBeanBaseResult.getResponse() != null) {
            String url = zxxingBeanBaseResult.getResponse().qrUrl;
            // The key is the type stated in the reply, not the requested one, so a late reply for
            // a deselected tab is still kept for later reuse.
            qrUrlCache.append(zxxingBeanBaseResult.getResponse().paymentType, url);

            if (zxxingBeanBaseResult.getResponse().paymentType == currentPayType) {
                loadQrImage(zxxingBeanBaseResult.getResponse().paymentType);
            }
        }
    }


    /**
     * This screen makes its network calls itself and uses no presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Opens PriceInfoActivity with this order's number.
        if (v == introText) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderInfo.getOrderNo());
                ActivityLauncher.startActivity(this, PriceInfoActivity.class, bundle);
        } else if (v.getId() == R.id.left_btn) {
                finish();
        } else if (v == phoneIcon){
            final String phone = orderInfo.getLinkmanPhone();

            // Without a phone number no dialog appears; with one, the dialog shows the number and
            // dials only when button 1 is reported.
            if (TextUtils.isEmpty(phone)) {
                showToast("获取信息失败！");
                return;
            }

            dialogHelper.showConfirmDialog(getString(R.string.title_dail_phone), phone, true, new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    if (whichButton == 1) {
                        ActivityLauncher.callPhone(OrderPayforActivity.this, phone);
                    }
                }
            });
        }
    }



    /**
     * Fills the header, requests the type-4 code and, if the order is already paid, applies the
     * same paid check as the event handler. That check can finish the screen before the code has
     * loaded.
     */
    public void bindOrderInfo(final OrderInfo orderInfo) {
        nameText.setText("货主："+ orderInfo.getLinkmanName());
        phoneText.setText("手机：" + orderInfo.getLinkmanPhone());
        costText.setText("¥" + orderInfo.getAccepterPrice());

        // Type 4 matches the default tab; type 5 is fetched only when its tab is chosen.
        requestPayQr(4);
        if (this.orderInfo.getPaymentStatus() == 3) {
            if (this.orderInfo.getOrderStatus() == 30 || this.orderInfo.getOrderStatus() == 40) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId",orderInfo.getOrderNo());
                bundle.putSerializable("OrderInfo",orderInfo);
                ActivityLauncher.startActivity(this, EvaluateActivity.class,bundle);
                finish();
            } else {
                titleBar.titleView.setText("已付款");
            }
        }
    }
}
