/*
 * Lets the user tick one or more cancellation reasons and returns them joined with commas as the
 * "reason" extra with RESULT_OK. The options come from a BaseOptionCache stored in
 * PreferencesStore under "CLIENT_OPTION_LABEL", and the list is built only when that cache exists
 * and the intent's messageType is 0. RemarkAdapter keeps each tick in its BaseOption, so the
 * checked state survives row rebinding, and getSelectedReasons reads it back on confirm.
 */
package com.obdario.yhhd.driver.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseOption;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.widget.TitleBar;

import java.util.List;

public class OrderReamrkActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar titleBar;

    private ListView listView;
    private Button confirmButton;

    private RemarkAdapter remarkAdapter;
    /**
     * Read from the intent with default 0. It selects which reason list is shown and which text of
     * each option is displayed and returned.
     */
    private int messageType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_remark);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnClickListener(this);
        titleBar.titleView.setText("取消订单");
        confirmButton=(Button) findViewById(R.id.btn_confrim);
        confirmButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.remark_listview);

        messageType = getIntent().getIntExtra("messageType",0);

        Object cached = PreferencesStore.getInstance(this).getAsObject("CLIENT_OPTION_LABEL");
        // Without the cache, or for any messageType other than 0, no adapter is set, and
        // confirming then shows the prompt toast.
        if (cached != null) {
            BaseOptionCache cache = (BaseOptionCache) cached;

            switch (messageType){
                case 0:
                    titleBar.titleView.setText("取消订单");
                    remarkAdapter = new RemarkAdapter(cache.getDriver_order_cancel_reason());
                    listView.setAdapter(remarkAdapter);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }

        if (v.getId() == R.id.btn_confrim) {
            // A missing adapter and an empty selection both produce an empty reason, which keeps
            // the screen open and shows a prompt.
            String reason = remarkAdapter == null ? null : remarkAdapter.getSelectedReasons();
            if (TextUtils.isEmpty(reason)) {
                showToast("请选择一个原因!");
            } else {
                Intent intent = new Intent();
                intent.putExtra("reason", reason);
                // The caller receives the comma-joined text in the "reason" extra.
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }


    class  RemarkAdapter extends BaseAdapter{

        private List<BaseOption> options;

        RemarkAdapter(List<BaseOption> options) {
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public BaseOption getOption(int position) {
            return options.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored; bind restores the
            // tick state from the option, not from the view.
            View  view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_order_remark,null);

            ViewHolder holder = new ViewHolder(view);
            holder.bind(getOption(position),position);
            return view;
        }

        /**
         * Joins the texts of ticked options in list order, using messageType to pick each text.
         * For example, with options A, B and C, and A and C ticked, the result is "A,C"; with none
         * ticked it is empty.
         */
        public String getSelectedReasons() {
            StringBuilder builder = new StringBuilder();
            for (BaseOption option : options) {
                if (option.isCheck()) {
                    if (TextUtils.isEmpty(builder.toString())) {
                        builder.append(option.getTextStringByType(messageType));
                    } else  {
                        builder.append(",").append(option.getTextStringByType(messageType));
                    }
                }
            }
            return builder.toString();
        }


        class ViewHolder implements View.OnClickListener{

            TextView labelText;
            TextView valueText;

            CheckBox doubtCheckBox;


            ViewHolder(View view) {
                labelText = (TextView) view.findViewById(R.id.txt_label);
                valueText = (TextView) view.findViewById(R.id.txt_value);

                doubtCheckBox = (CheckBox) view.findViewById(R.id.ckb_doubt);
            }

            public void bind(BaseOption option,int position) {
                labelText.setText(option.getTextStringByType(messageType));
                doubtCheckBox.setChecked(option.isCheck());

                doubtCheckBox.setOnClickListener(this);
                // The row position is stored on the checkbox so the shared click handler can find
                // which option to update.
                doubtCheckBox.setTag(position);

            }


            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.ckb_doubt) {
                    // The tag holds the Integer set in bind and is unboxed here. The checkbox has
                    // already toggled, so its new state is written into the option.
                    int position = (int)v.getTag();
                    CheckBox checkBox = (CheckBox) v;
                    options.get(position).setCheck(checkBox.isChecked());
                }
            }

        }
    }
}
