/*
 * Lets the driver rate an order with stars, free text and preset tags, then submits the rating
 * through EvaluatePresenter. onCreate shows the order passed in the intent and asks the presenter
 * for fresh order data and the evaluation status. The presenter answers through showOrderInfo,
 * showEvaluateStatus, showSubmitResult and showShareContent. orderId, taken from the intent, keys
 * every request and every screen opened from here. Once the status says the order is rated, the
 * input and submit button are hidden, the saved rating is shown, and a share action may appear
 * whose success is reported back to the presenter.
 */
package com.obdario.yhhd.driver.activity.evaluate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.toprightmenu.MenuItem;
import com.obdario.entp.toprightmenu.TopRightMenu;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.message.ComplainActivity;
import com.obdario.yhhd.driver.activity.order.OrderInfoActivity;
import com.obdario.yhhd.driver.activity.order.PriceInfoActivity;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.EvaluateStatus;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.bean.ShareContent;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.AppConstants;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.request.EvaluateCreateRequest;
import com.obdario.yhhd.driver.service.MessageNotifier;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.SimpleRatingBar;
import com.obdario.yhhd.driver.widget.TitleBar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener, EvaluateView, KeyboardWatcher.KeyboardListener {
    private TextView nameText, phoneText, priceText, payStatusText, detailPriceText, ratingLabel;
    private LinearLayout couponLayout;
    private TextView evaluateText, promptText;
    private Button couponButton, nextButton;
    /**
     * Holds the latest order shown, first from the intent and then from fetchOrderInfo; the phone
     * icon click reads the contact phone from here.
     */
    private OrderInfo orderInfo;
    /**
     * Order number from the intent, sent with the info, status, submit and share requests and
     * handed to each screen opened from here.
     */
    private String orderId;
    private KeyboardWatcher keyboardWatcher;
    private SimpleRatingBar ratingBar;
    private ImageView phoneIcon, commentedIcon;
    private EditText evaluateInput;
    private FrameLayout defaultReasonLayout;

    private OptionAdapter tagAdapter;
    /**
     * Set only when the status says the order is already rated; onKeyboardHidden reads it to keep
     * the submit button hidden.
     */
    private boolean evaluated = false;
    /**
     * Built together with menuItems on the first menu open and reused after that.
     */
    private TopRightMenu topRightMenu;
    private ArrayList<MenuItem> menuItems;
    private TitleBar evaluateTitleBar;


    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public EvaluatePresenter newPresenter() {
        return new EvaluatePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_with_share);
        initViews();
        // The watcher gets its listener only in showEvaluateStatus, so keyboard changes before the status
        // arrives do not toggle the next button.
        keyboardWatcher = new KeyboardWatcher(this);

        orderId = this.getIntent().getStringExtra("orderId");
        MessageNotifier.getInstance().removeNotification(orderId);

        ((EvaluatePresenter) presenter).fetchOrderInfo(orderId);
        // The order from the intent is shown immediately without waiting for fetchOrderInfo.
        // showOrderInfo ignores null.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        showOrderInfo(orderInfo);

        ((EvaluatePresenter) presenter).loadEvaluateStatus(orderId);
    }

    private void initViews() {
        initTitleBar();
        nameText = (TextView) findViewById(R.id.text_name);

        phoneText = (TextView) findViewById(R.id.text_phone);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        commentedIcon = (ImageView) findViewById(R.id.iv_commented);
        priceText = (TextView) findViewById(R.id.price);
        payStatusText = (TextView) findViewById(R.id.label_pay_status);
        detailPriceText = (TextView) findViewById(R.id.label_detail_price);

        detailPriceText.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
        detailPriceText.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        ratingLabel = (TextView) findViewById(R.id.label_rating);

        evaluateInput = (EditText) findViewById(R.id.input_evaluate);
        //评论的默认原因输入布局
        defaultReasonLayout = (FrameLayout) findViewById(R.id.ll_default_reason);

        ratingBar = (SimpleRatingBar) findViewById(R.id.select_ratingBar);
        // 初始评分等级为5
        ratingBar.setRating(5.0f);
        ratingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
                // Rating changes that are not from the user, as when showEvaluateStatus calls setRating,
                // leave the label and the reason layout untouched.
                if (fromUser) {
                    // Only a full 5 shows the very-satisfied label and hides the reason layout.
                    // Any lower rating, such as 4.5 or 3, shows the base label and the preset
                    // reasons.
                    if (rating < 4.5f) {//低于4.5分时显示默认原因
                        ratingLabel.setText(R.string.base_satisfy);
                        defaultReasonLayout.setVisibility(View.VISIBLE);
                    } else if (rating == 5f) {
                        ratingLabel.setText(R.string.very_satisfy);
                        defaultReasonLayout.setVisibility(View.GONE);
                    } else {
                        ratingLabel.setText(R.string.base_satisfy);
                        defaultReasonLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // 添加评论标签选择框
        GridView tagGridView = (GridView) findViewById(R.id.tag_gridview);
        // Tag options come from a BaseOptionCache cached under CLIENT_OPTION_LABEL. Without that
        // cache, tagAdapter stays null and the grid gets no adapter, so no tags are offered.
        Object object = PreferencesStore.getInstance(this).get("CLIENT_OPTION_LABEL");
        if (object != null && object instanceof BaseOptionCache) {
            BaseOptionCache baseOption = (BaseOptionCache) object;
            tagAdapter = new OptionAdapter(baseOption.getDriver_order_evaluate_label());
            tagGridView.setAdapter(tagAdapter);
            tagAdapter.setOnOptionCheckListener(new OptionAdapter.OptionCheckListener() {
                @Override
                public void onOptionChecked(String label, boolean selected) {
                    String str = evaluateInput.getText().toString();
                    // Selecting a tag appends it followed by a comma. A separating comma is added
                    // first when the text has more than one non-blank character and lacks one, so
                    // "good" plus the tag "fast" gives "good,fast,".
                    if (selected) {
                        if (str == null) {
                            str = "";
                        } else if (str.trim().length() > 1 && !str.endsWith(",")) {
                            str += ",";
                        }
                        str += label + ",";
                        //单击时向输入框插入
                        evaluateInput.setText(str);
                        evaluateInput.setSelection(evaluateInput.getText().toString().length());

                    } else {
                        // Deselecting removes every occurrence of the label, then trims commas.
                        // For example, "a,b," minus a gives ",b,", then "b," once leading commas
                        // go, then "b" once trailing ones go. A single leftover character is
                        // cleared.
                        if (!TextUtils.isEmpty(str) && str.contains(label)) {
                            str = str.replaceAll(label, "");
                            while (str.startsWith(",")) {
                                str = str.replaceFirst(",", "");
                            }
                            if (str.length() == 1) {
                                str = "";
                            } else {
                                while (str.endsWith(",")) {
                                    str = str.substring(0, str.length() - 1);
                                }
                            }
                            evaluateInput.setText(str);
                            evaluateInput.setSelection(str.length());
                        }
                    }
                }
            });
        }
        // 优惠券布局
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        evaluateText = (TextView) findViewById(R.id.text_evaluate);
        promptText = (TextView) findViewById(R.id.text_propmpt);
        couponButton = (Button) findViewById(R.id.btn_coupon);
        couponButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                final String value = evaluateInput.getText().toString();
                String text = TextUtils.isEmpty(value) ? "" : value;
                final float stars = ratingBar.getRating();
                // The submission uses type 1, the current user as evaluator, the bar's current
                // rating and the typed text (empty when nothing is typed), keyed by orderId.
                EvaluateCreateRequest createRequest = new EvaluateCreateRequest();
                createRequest.setType(1);
                createRequest.setContent(text);
                createRequest.setEvaluatorId(HhdApplication.getHApplication().getCurrentUserId());
                createRequest.setStarLevel(stars);
                createRequest.orderNo = orderId;
                ((EvaluatePresenter) presenter).submitEvaluate(createRequest);
                break;
            case R.id.label_detail_price:
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                ActivityLauncher.startActivity(this, PriceInfoActivity.class, bundle);
                break;
            case R.id.btn_coupon:
                ((EvaluatePresenter) presenter).loadShareContent(orderId);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_phone:
                // Without an order the click does nothing, and an order with no contact phone gets
                // a toast. Otherwise only index 1 from the confirm dialog dials the number.
                if (orderInfo != null) {
                    final String phone = orderInfo.getLinkmanPhone();
                    if (TextUtils.isEmpty(phone)) {
                        showToast("获取信息失败！");
                        return;
                    }
                    dialogHelper.showConfirm(getString(R.string.title_dail_phone), phone, true,
                            new ConfirmDialogFragment.ConfirmClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 1) {
                                        ActivityLauncher.callPhone(EvaluateActivity.this, phone);
                                    }
                                }
                            });
                }
                break;
        }
    }

    @Override
    public void showEvaluateStatus(EvaluateStatus status) {
        // Status 2 switches to rated mode: input, submit button and reason layout are hidden, and
        // the saved text and stars are shown. The coupon layout appears only when isCanShare is 1.
        if (status.status == 2) {
            // 已评论
            evaluated = true;
            evaluateInput.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);

            defaultReasonLayout.setVisibility(View.GONE);
            commentedIcon.setVisibility(View.VISIBLE);
            if (status.isCanShare == 1) {
                couponLayout.setVisibility(View.VISIBLE);
            } else {
                couponLayout.setVisibility(View.GONE);
            }

            evaluateText.setVisibility(View.VISIBLE);
            evaluateText.setText(status.content);
            ratingBar.setRating(status.starLevel);
            ratingBar.setIndicator(true);

            // An empty prompt leaves whatever text the prompt view already had.
            if (!TextUtils.isEmpty(status.prompt)) {
                promptText.setText(status.prompt);
            }

        } else if (status.status == 1) {// 未评价
            // For an unrated order the server supplies the button text, prompt and rating label; a
            // null or empty prompt becomes an empty string.
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setText(status.buttonName);
            promptText.setText(TextUtils.isEmpty(status.prompt) ? "" : status.prompt);
            ratingLabel.setText(status.statusDesc);
        }

        // The listener is attached for any status value, including one that is neither 1 nor 2.
        keyboardWatcher.setListener(this);
    }

    @Override
    public void showSubmitResult(boolean isSuccess, EvaluateStatus status) {
        // A successful submit reuses showEvaluateStatus with the returned status, which switches
        // to rated mode when that status is 2. A failed submit leaves the form as it is.
        if (isSuccess)
            showEvaluateStatus(status);
    }

    @Override
    public void showOrderInfo(OrderInfo order) {
        if (null != order) {
            orderInfo = order;
            // The price is the currency label joined to the accepted price. The phone icon's tag
            // holds the phone number, or an empty string when there is none.
            priceText.setText(AppConstants.currencyLabel + order.getAccepterPrice());
            nameText.setText("货主：" + order.getLinkmanName());
            String phone = order.getLinkmanPhone();
            phoneIcon.setTag(TextUtils.isEmpty(phone) ? "" : phone);
            phoneText.setText("手机：" + phone);
        }
    }

    @Override
    public void showShareContent(com.obdario.yhhd.driver.bean.ShareContent content) {
        // Copies the server's share fields into the share library's entity. Only a finished share
        // (onResult) is reported to the presenter; an error shows a toast, while start and cancel
        // do nothing.
        ShareEntity shareContent = new ShareEntity();
        shareContent.title = content.getTitle();
        shareContent.imageUrl = content.getImageUrl();
        shareContent.content = content.getSummary();
        shareContent.targetUrl = content.getTargetUrl();

        ShareUtils.share(this, shareContent, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ((EvaluatePresenter) presenter).reportShare();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                showToast(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the Umeng share API, which uses it to deliver
        // share callbacks for the screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initTitleBar() {
        evaluateTitleBar = (TitleBar) findViewById(R.id.title_bar);
        evaluateTitleBar.titleView.setText(R.string.title_finish);
        // One listener handles both title bar buttons by id: right_btn opens the more menu and
        // left_btn goes back.
        evaluateTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        showMoreMenu();
                        break;
                    case R.id.left_btn:
                        onBackPressed();
                        break;
                }
            }
        });
        // 右上角更多菜单按钮
        evaluateTitleBar.rightButton.setVisibility(View.VISIBLE);
        evaluateTitleBar.rightButton.setImageResource(R.drawable.icon_menu_more);
        evaluateTitleBar.rightButton.setEnabled(true);
    }

    /**
     * 显示右上角弹出菜单
     */
    private void showMoreMenu() {
        // The two items, order details at position 0 and complaint at position 1, are created only
        // on the first call.
        if (this.topRightMenu == null) {
            this.topRightMenu = new TopRightMenu(this);
            this.menuItems = new ArrayList<>();
            this.menuItems.add(new MenuItem(0, "订单详情"));
            this.menuItems.add(new MenuItem(1, "投诉"));
        }

        // Height is 90 per item plus 20, so the two items give 2 × 90 + 20 = 200. The menu is
        // anchored at the right title button with offsets -200 and 0.
        int yHeight = this.menuItems.size() * 90 + 20;
        this.topRightMenu.setHeight(yHeight).setWidth(280).setFocusable(false).setOutsideTouchable(true).setDimBackground(false).setAnimationStyle(R.style.TRM_ANIM_STYLE).setMenuItems(this.menuItems).setOnMenuItemClickListener(this.menuListener).show(this.evaluateTitleBar.rightButton, -200, 0);

    }

    /**
     * 菜单项点击监听
     */
    TopRightMenu.MenuItemListener menuListener = new TopRightMenu.MenuItemListener() {
        @Override
        public void onMenuItemClick(int position) {
            // Positions follow the order in which menuItems were added, and both target screens
            // receive orderId in a bundle.
            if (position == 0) {//订单详情
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                ActivityLauncher.startActivity(EvaluateActivity.this, OrderInfoActivity.class, bundle);
            } else if (position == 1) {//投诉
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                ActivityLauncher.startActivity(EvaluateActivity.this, ComplainActivity.class, bundle);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The watcher is always created in onCreate, so it is set here; it is unregistered before
        // the base class teardown.
        keyboardWatcher.unregister();
        super.onDestroy();
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // The submit button hides while the keyboard is up. When the keyboard hides, the button
        // returns only if the order has not been rated.
        nextButton.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        if (evaluated) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }
}
