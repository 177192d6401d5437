/*
 * Lets the driver add an extra charge to an order, shows the new total as they type, and submits
 * it through the presenter. The order arrives as a serializable "OrderInfo" intent extra and
 * supplies the base accepter price for every total shown. The grid of extra-cost labels loads from
 * a local cache or from the network, and submitting stays disabled until one of those succeeds.
 * After the presenter reports success, onCostConfirmed raises the stored price, announces it on
 * EventBus, opens the payment screen and returns the extra amount to the caller.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseOption;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.ScrolGridView;
import com.obdario.yhhd.driver.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class OrderCostActivity extends BaseActivity implements View.OnClickListener, OrderContract.OrderDetailView {

    private TitleBar titleBar;
    private TextView nameText;
    private TextView phoneText;
    private TextView truckCostText;
    private TextView costText;
    private ImageView phoneIcon;
    private TextView introText;
    private EditText costInput;
    private Button submitButton;
    /**
     * Set from the intent in onCreate. Its accepter price is the base that every displayed total
     * adds to, and onCostConfirmed raises it in place before handing it on.
     */
    private OrderInfo orderInfo;

    /**
     * Recomputes the total on each edit. An empty field shows the base price alone; otherwise the
     * typed integer is added, so typing 50 on a base of 200 shows ¥250. It reads orderInfo, which
     * onCreate assigns right after attaching this watcher and before any user edit can arrive.
     */
    private TextWatcher costWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(costInput.getText().toString())) {
                costText.setText("¥" + orderInfo.getAccepterPrice());
            } else {
                int cost = Integer.parseInt(costInput.getText().toString());
                costText.setText("¥" + (cost + orderInfo.getAccepterPrice()));
            }
        }

    };
    /**
     * Supplies the extra-cost labels and their ticked state, which the submit branch of onClick
     * reads back.
     */
    OptionAdapter optionAdapter;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordercost);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        titleBar.titleView.setText(R.string.order_cost_payfor);
        nameText = (TextView) findViewById(R.id.text_name);
        phoneText = (TextView) findViewById(R.id.text_phone);
        phoneIcon = (ImageView) findViewById(R.id.iv_phone);
        phoneIcon.setOnClickListener(this);
        costInput = (EditText) findViewById(R.id.input_cost);
        costInput.addTextChangedListener(costWatcher);
        costText = (TextView) findViewById(R.id.txt_cost);
        truckCostText = (TextView) findViewById(R.id.txt_truck_cost);
        introText = (TextView) findViewById(R.id.txt_intro);
        introText.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.order_cost);
        submitButton.setOnClickListener(this);
        // Stays disabled until OptionAdapter has an option list, either from the cache when the
        // adapter is built or from the network reply.
        submitButton.setEnabled(false);

        // Must be read before showOrder and before any click, because every later handler
        // dereferences it.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        showOrder(orderInfo);

        ScrolGridView gridView = (ScrolGridView) findViewById(R.id.scrollView);
        // Built only after submitButton is assigned, because the constructor may enable that
        // button at once.
        optionAdapter = new OptionAdapter();
        gridView.setAdapter(optionAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v == introText) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderInfo.getOrderNo());
            ActivityLauncher.startActivity(this, PriceInfoActivity.class, bundle);
        } else if (v.getId() == R.id.left_btn) {
            finish();
        } else if (v == phoneIcon) {
            ActivityLauncher.callPhone(this, orderInfo.getLinkmanPhone());
        } else if (v == submitButton) {
            // An empty field counts as zero. A positive cost needs at least one ticked label. A
            // zero cost is submitted as it stands, with whatever labels are ticked, possibly none.
            int cost = 0;
            if (!TextUtils.isEmpty(costInput.getText().toString())) {
                cost = Integer.parseInt(costInput.getText().toString());
            }
            String content = optionAdapter.getSelectedLabels();
            if (cost > 0 && TextUtils.isEmpty(content)) {
                showToast("请选择一项额外费用项目!");
            } else {
                ((OrderCostPresenter) presenter).confirmOrderCost(orderInfo.getOrderNo(), cost, content);
            }
        }
    }

    @Override
    public void showOrder(OrderInfo info) {
        nameText.setText("货主：" + info.getLinkmanName());
        phoneText.setText("手机：" + info.getLinkmanPhone());
        costText.setText("¥" + info.getAccepterPrice());
        truckCostText.setText(info.getAccepterPrice() + "元");
    }

    @Override
    public void onCostConfirmed(int cost) {
        showToast("订单费用确认成功!");
        // Adds the confirmed extra to the stored price so the event, the payment screen and the
        // caller all see the new total, e.g. 200 + 50 = 250.
        orderInfo.setAccepterPrice(orderInfo.getAccepterPrice() + cost);
        // Broadcasts the new total in arg1 and the order number in arg3 under the name
        // "OrderPrice" to EventBus subscribers.
        MessageEvent event = new MessageEvent("OrderPrice");
        event.arg1 = orderInfo.getAccepterPrice();
        event.arg3 = orderInfo.getOrderNo();
        EventBus.getDefault().post(event);
        Bundle bundle = new Bundle();
        bundle.putSerializable("OrderInfo", orderInfo);
        ActivityLauncher.startActivity(this, OrderPayforActivity.class, bundle);
        // The caller receives only the extra amount under "otherPrice", not the new total. The
        // payment screen is started before this activity finishes.
        Intent data = new Intent();
        data.putExtra("otherPrice",cost);
        setResult(RESULT_OK,data);
        finish();
    }

    /**
     * onClick casts the presenter back to OrderCostPresenter, so this must keep returning that
     * type.
     */
    public OrderCostPresenter newPresenter() {
        return new OrderCostPresenter(this, this);
    }

    /**
     * Backs the option grid with the driver_order_cost_extra list. Each BaseOption holds its own
     * ticked state: checkbox clicks set it and getSelectedLabels reads it.
     */
    class OptionAdapter extends BaseAdapter {

        ArrayList<BaseOption> options = null;

        @Override
        public int getCount() {
            // A null list means an empty grid until options load.
            return options == null ? 0 : options.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        public BaseOption getOption(int position) {
            return options == null ? null : options.get(position);
        }

        public OptionAdapter() {
            // A cached BaseOptionCache under "CLIENT_OPTION_LABEL" is used directly. Otherwise the
            // config list is requested with updateTime 0, and the reply is both applied and saved
            // under that same key, so a later screen can skip the request.
            BaseOptionCache options = (BaseOptionCache) PreferencesStore.getInstance(OrderCostActivity.this).getObject("CLIENT_OPTION_LABEL");
            if (options != null) {
                this.options = options.getDriver_order_cost_extra();
                submitButton.setEnabled(true);
            } else {
                OkGo.get(ApiUrls.CONFIG_LIST_URL)
                        .tag(this)
                        .params("clientType", 1)
                        .params("updateTime", 0L)
                        .execute(new JsonCallback<BaseResult<BaseOptionCache>>() {
                            @Override
                            public void onSuccess(BaseResult<BaseOptionCache> response, Call call, Response rawresponse) {
                                // Only a successful, non-null reply with a body updates the grid.
                                // Otherwise this callback leaves options null and the submit
                                // button disabled.
                                if (response != null && response.isSuccess()
                                        && response.getResponse() != null) {
                                    setOptions(response.getResponse().getDriver_order_cost_extra());
                                    PreferencesStore.getInstance(getApplicationContext()).saveObject("CLIENT_OPTION_LABEL", response.getResponse());
                                }
                            }
                        });
            }
        }


        /**
         * Used for the network path; it enables submitting and redraws the grid with the new list.
         */
        public void setOptions(ArrayList<BaseOption> options) {
            this.options = options;
            submitButton.setEnabled(true);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the CheckBoxHolder stored in its tag, so the checkbox lookup
            // runs once per inflated view.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            CheckBoxHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_simple_checkbox, parent, false);
                holder = new CheckBoxHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CheckBoxHolder) convertView.getTag();
            }
            if (options != null) {
                String txt = options.get(position).getLabel();
                // long labels take half the screen width
                if (txt.length() > 5) {
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // On a 1080-pixel-wide screen this gives (1080 - 10) / 2 = 535 px. Labels of
                    // five characters or fewer keep the layout's own width.
                    int width = (dm.widthPixels - 10) / 2;
                    convertView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                holder.checkBox.setText(txt);
                final CheckBoxHolder copy = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the checkbox state into the option at this position, which is how
                        // getSelectedLabels learns what was ticked.
                        options.get(position).setCheck(copy.checkBox.isChecked());
                    }
                });
            }

            return convertView;
        }

        /**
         * Joins the labels of checked options, each followed by a comma, so ticking A and B gives
         * "A,B,". Returns an empty string when nothing is checked or the options never loaded.
         */
        public String getSelectedLabels() {
            if (options == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (BaseOption option : options) {
                if (option.isCheck()) {
                    sb.append(option.getLabel()).append(",");
                }
            }
            return sb.toString();
        }
    }

    /**
     * Caches the row's CheckBox so getView avoids repeated findViewById calls on recycled rows.
     */
    class CheckBoxHolder {
        public CheckBox checkBox;

        public CheckBoxHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.ckb_doubt);
        }

    }

}
