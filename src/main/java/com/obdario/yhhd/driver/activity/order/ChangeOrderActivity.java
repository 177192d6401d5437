/*
 * Screen for reassigning an order. The presenter loads the reason options, which are shown as a
 * checkbox list. The commit button sends the checked reasons, joined by commas, with the order id.
 * That button is also a CountdownTextView driven by a deadline stored in SessionCache under user
 * id plus order id: it is disabled once the deadline has passed, and the screen closes when the
 * countdown ends. On success an "OrderStatus" MessageEvent is posted on EventBus and the activity
 * finishes with RESULT_OK. A title-bar menu offers back and a complaint screen for the same order.
 */
package com.obdario.yhhd.driver.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.entp.toprightmenu.MenuItem;
import com.obdario.entp.toprightmenu.TopRightMenu;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.message.ComplainActivity;
import com.obdario.yhhd.driver.bean.BaseOption;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.c.SessionCache;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.CountdownTextView;
import com.obdario.yhhd.driver.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 修改订单
 */
public class ChangeOrderActivity extends BaseActivity implements OrderContract.OrderOptionsView {
    private RemarkAdapter adapter;
    private ListView listView;
    /**
     * Read from the "orderId" extra. Used for the countdown key, the reassign request, the result
     * event and the complaint screen.
     */
    private String orderId;
    /**
     * The same view as the commit button (both R.id.commit), so the countdown decides whether
     * commit can be tapped.
     */
    private CountdownTextView countdownView;
    private TopRightMenu menu;
    private ArrayList<MenuItem> menuItems;
    private TitleBar titleBar;


    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }


    /**
     * The casts to ChangeOrderPresenter in onCreate rely on presenter holding the object this
     * returns.
     */
    public ChangeOrderPresenter buildPresenter() {
        return new ChangeOrderPresenter(this, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asigned_order);
        initTitleBar();
        // Must be read before refreshCountdown, which builds its cache key from it.
        orderId = getIntent().getStringExtra("orderId");
        listView = (ListView) findViewById(R.id.listview);
        ((ChangeOrderPresenter) presenter).loadOptions();

        ((ChangeOrderPresenter) presenter).refreshStatus();

        // An empty string from getSelectedReasons means no box is checked, so an error toast is
        // shown instead of sending the request.
        findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reasons = adapter.getSelectedReasons();
                if (TextUtils.isEmpty(reasons)) {
                    showToast(R.string.error_for_none_select);
                } else {
                    ((ChangeOrderPresenter) presenter).reassignOrder(orderId, reasons);
                }
            }
        });
        countdownView = (CountdownTextView) findViewById(R.id.commit);
        countdownView.setLabelText(this.getString(R.string.label_confirm_assign));
        countdownView.setEnabled(true);
        countdownView.setCountDownListener(countdownListener);
        // Runs last, after the label and listener are set, so the countdown starts on a configured
        // view.
        refreshCountdown();
    }


    private void refreshCountdown() {

        // The key is plain string concatenation, e.g. user "u7" and order "1001" give "u71001";
        // the stored value is an epoch-millisecond deadline.
        String key = HhdApplication.getHApplication().getCurrentUserId() + orderId;
        long deadline = SessionCache.getInstance().getLong(key);
        long remaining = deadline - System.currentTimeMillis();
        // E.g. a deadline 90000 ms ahead starts a 90-second countdown with commit enabled. A
        // deadline at or before now disables commit.
        if (remaining > 0) {
            countdownView.startCountdown(remaining);
            countdownView.setEnabled(true);
        } else {
            countdownView.setEnabled(false);
        }


    }


    @Override
    public void showOptions(List<BaseOption> baseOptions) {
        // An empty list is treated as a network error and the screen closes, since there is
        // nothing to choose from.
        if (baseOptions == null || baseOptions.size() == 0) {
            showToast(R.string.network_err);
            finish();
        } else {
            adapter = new RemarkAdapter();
            adapter.setOptions(baseOptions);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void showStatus(boolean enable, String info, int count) {
        // The presenter's status decides whether commit is usable and supplies the explanatory
        // text.
        findViewById(R.id.commit).setEnabled(enable);
        ((TextView) findViewById(R.id.can_change_order)).setText(info);
    }

    /**
     * Row view holder kept in the row's tag, so the text and checkbox lookups run only once per
     * inflated row.
     */
    class OrderRemarkHolder {
        public CheckBox doubtBox;
        public TextView reasonText;

        public OrderRemarkHolder(View view) {
            reasonText = (TextView) view.findViewById(R.id.txt_label);
            doubtBox = (CheckBox) view.findViewById(R.id.ckb_doubt);
        }

        public void bind(BaseOption option) {
            reasonText.setText(option.getReason());
            doubtBox.setChecked(option.isCheck());
        }
    }


    @Override
    public void showResult(BaseResult baseResult) {

        if (baseResult.isSuccess()) {


            MessageEvent messageEvent = new MessageEvent("OrderStatus");


            // The event carries the order id in arg3 so subscribers can tell which order changed.
            messageEvent.arg1 = 1L;
            messageEvent.arg3 = orderId;

            org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the screen stays open and shows the server's message in a dialog.
            dialogHelper.showDialog(getString(R.string.title_dialog_assigned_failed),
                    baseResult.getMsg(),
                    getString(R.string.label_know)
            );
        }
    }


    /**
     * Closes the screen when the countdown reaches zero, so nothing can be committed after the
     * deadline.
     */
    CountdownTextView.CountdownListener countdownListener = new CountdownTextView.CountdownListener() {
        @Override
        public void onFinish() {
            ChangeOrderActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };


    class RemarkAdapter extends BaseAdapter {
        private List<BaseOption> options = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public int getCount() {
            // Guards against a null list passed to setOptions.
            return options == null ? 0 : options.size();
        }

        public BaseOption getOption(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final OrderRemarkHolder orderRemarkHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_remark, null);
                orderRemarkHolder = new OrderRemarkHolder(convertView);
                convertView.setTag(orderRemarkHolder);
            } else {
                orderRemarkHolder = (OrderRemarkHolder) convertView.getTag();
            }
            orderRemarkHolder.bind(options.get(position));
            // The listener is set again on every bind because a recycled row may now show another
            // position. The click copies the checkbox state into the option, so bind restores the
            // right state when the row scrolls back.
            orderRemarkHolder.doubtBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseOption option = options.get(position);
                    option.setCheck(orderRemarkHolder.doubtBox.isChecked());
                }
            });
            return convertView;
        }

        /**
         * Keeps the given list by reference without notifying; showOptions calls this before
         * setAdapter, so the list is in place when the ListView first reads it.
         */
        public void setOptions(List<BaseOption> options) {
            this.options = options;
        }

        /**
         * Joins the reasons of checked options, each followed by a comma. E.g. A and C checked, B
         * not, gives "A,C,"; nothing checked gives "".
         */
        public String getSelectedReasons() {
            StringBuilder sb = new StringBuilder();
            for (BaseOption option : options) {
                if (option.isCheck()) {
                    sb.append(option.getReason()).append(",");
                }
            }
            return sb.toString();
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // One listener for the whole title bar, dispatching on the clicked view's id.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        showMoreMenu();
                        break;

                    case R.id.left_btn:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        });
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setImageResource(R.drawable.icon_menu_more);
        titleBar.rightButton.setEnabled(true);
        titleBar.titleView.setText("");

    }


    private void showMoreMenu() {

        // The menu and its two items are built once and reused on later taps.
        if (menu == null) {

            menu = new TopRightMenu(this);

            menuItems = new ArrayList<>();

            menuItems.add(new MenuItem(0, ""));
            menuItems.add(new MenuItem(1, ""));

        }

        // Height grows 90 per item plus 20, so the two items give 200.
        int len = menuItems.size() * 90 + 20;

        menu.setHeight(len)
                .setWidth(280)
                .setDimBackground(false)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .setMenuItems(menuItems)
                .setOnMenuItemClickListener(menuListener)
                .show(titleBar.rightButton, -200, 0);

    }


    TopRightMenu.MenuItemListener menuListener = new TopRightMenu.MenuItemListener() {
        @Override
        public void onItemClick(int index) {

            // Index 0 acts as back; index 1 opens the complaint screen for this order.
            if (index == 0) {
                onBackPressed();
            } else if (index == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                ActivityLauncher.startActivity(ChangeOrderActivity.this, ComplainActivity.class, bundle);
            }


        }
    };


}
