/*
 * Lets a driver tick one or more complaint labels for an order and submit them. The labels come
 * from a BaseOptionCache read from PreferencesStore. ComplainOptionAdapter shows them and stores
 * each tick on the BaseOption itself, so getSelectedText reads the same objects the rows wrote.
 * The confirm button sends the joined text and the order id from the intent to ComplainPresenter,
 * which calls showComplaint on success to swap the form for the result panel. The title bar's
 * right text opens a confirm dialog before calling customer service.
 */
package com.obdario.yhhd.driver.activity.message;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseOption;
import com.obdario.yhhd.driver.bean.BaseOptionCache;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.c.PreferencesStore;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.widget.TitleBar;

import java.util.List;

public class ComplainActivity extends BaseActivity<ComplainPresenter> implements MessageContracts.ComplainView{

    /**
     * Set from the "orderId" intent extra at the end of onCreate and passed unchanged to the
     * presenter; it is null if the extra is absent.
     */
    private String orderId;

    private LinearLayout complainLayout;
    private LinearLayout resultLayout;
    private ListView remarkList;
    /**
     * Stays null when no label cache is stored, which is why the click handler checks it before
     * joining labels.
     */
    private ComplainOptionAdapter optionAdapter;
    private TextView complainText;
    private Button confirmButton;

    /**
     * One listener is set on both the title bar and the confirm button, and it dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.next_confrim:
                    // The checked labels joined with "/", e.g. labels A and C give "A/C". Nothing
                    // checked, or no labels cached, gives an empty string, and submission is refused.
                    String content = optionAdapter == null ? "" : optionAdapter.getSelectedText();
                    if(TextUtils.isEmpty(content))
                        showToast("请选择投诉内容！");
                    else
                        presenter.submitComplaint(orderId , content);
                    break;
                case R.id.right_text:
                    // The dialog reports the button as which; only which == 1 dials the service
                    // number, and any other value just closes it.
                    dialogHelper.showConfirmDialog(getString(R.string.ask_for_contact_service), getString(R.string.service_phone), true, new ConfirmDialogFragment.ConfirmClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) ActivityLauncher.callPhone(ComplainActivity.this, getString(R.string.service_phone));
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setOnClickListener(clickListener);
        titleBar.rightTextView.setVisibility(View.VISIBLE);
        titleBar.rightTextView.setTextColor(Color.WHITE);
        titleBar.rightTextView.setText(R.string.label_contact_service);

        complainLayout = (LinearLayout) findViewById(R.id.complain_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        remarkList=(ListView)findViewById(R.id.remark_listview);
        complainText = (TextView)findViewById(R.id.txt_complain);
        remarkList.setDividerHeight(0);
        // With no cached object the list gets no adapter and shows nothing, so every confirm press
        // ends in the "select content" toast.
        Object cache = PreferencesStore.getInstance(this).getObject("CLIENT_OPTION_LABEL");
        if (cache != null) {
            // The stored object is assumed to be a BaseOptionCache; any other type would throw
            // ClassCastException here.
            BaseOptionCache optionCache = (BaseOptionCache) cache;
            optionAdapter = new ComplainOptionAdapter(this, optionCache.getDriver_order_complain_label());
            remarkList.setAdapter(optionAdapter);
        }

        confirmButton = (Button)findViewById(R.id.next_confrim);
        confirmButton.setOnClickListener(clickListener);

        orderId = getIntent().getStringExtra("orderId");
    }

    /**
     * The presenter calls this only after a successful submit. content is the same joined text
     * that was sent.
     */
    @Override
    public void showComplaint(String content) {
        // The form is hidden before the result panel is shown, so only one of the two is visible
        // after a successful submit.
        complainLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        complainText.setText(content);
    }

    @Override
    public ComplainPresenter createPresenter() {
        return buildPresenter();
    }

    public ComplainPresenter buildPresenter() {
        return new ComplainPresenter(this , this);
    }

    /**
     * Reads and writes check state directly on the BaseOption objects in the list it was given, so
     * ticks survive rows being rebuilt and getSelectedText sees them.
     */
    public class ComplainOptionAdapter extends BaseAdapter {
        private List<BaseOption> options;
        private Context context;

        public ComplainOptionAdapter(Context context, List<BaseOption> options) {
            this.context = context;
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and ignores convertView, so each row gets a fresh
            // holder bound from the option's current state.
            View view = LayoutInflater.from(context).inflate(R.layout.item_order_service, null);
            OptionViewHolder holder = new OptionViewHolder(view);
            holder.bind(getOption(position), position);
            return view;
        }

        public BaseOption getOption(int position) {
            return options.get(position);
        }

        public String getSelectedText(){
            StringBuilder builder = new StringBuilder();
            for (BaseOption option : options) {
                if (option.isCheck()) {
                    // The slash is chosen by whether the builder is still empty, not by counting
                    // checked items; a checked label with empty text adds nothing and the next
                    // label gets no slash, e.g. "" then "B" gives "B".
                    if(TextUtils.isEmpty(builder.toString()))
                        builder.append(option.getTextString());
                    else
                        builder.append("/").append(option.getTextString());
                }
            }
            return builder.toString();
        }

        /**
         * Listens to the row's checkbox and copies its new state back onto the matching option.
         */
        class OptionViewHolder implements View.OnClickListener {
            TextView labelView;
            TextView valueView;
            CheckBox checkBox;
            View lineView;

            OptionViewHolder(View itemView) {
                labelView = (TextView) itemView.findViewById(R.id.txt_label);
                valueView = (TextView) itemView.findViewById(R.id.txt_value);
                checkBox = (CheckBox) itemView.findViewById(R.id.ckb_doubt);
                lineView = itemView.findViewById(R.id.view_line);
            }

            public void bind(BaseOption option, int position) {
                labelView.setText(option.getTextString());
                valueView.setVisibility(View.GONE);
                checkBox.setChecked(option.isCheck());
                checkBox.setOnClickListener(this);
                // The position rides on the checkbox tag so onClick can find the option without
                // holding a reference to it.
                checkBox.setTag(position);
                // The divider line is hidden only under the last row; every other row shows it.
                if (position == getCount() - 1)
                    lineView.setVisibility(View.GONE);
                else
                    lineView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.ckb_doubt) {
                    // By the time the click fires the CheckBox has already toggled, so isChecked()
                    // is the new state to store.
                    int position = (Integer) v.getTag();
                    CheckBox box = (CheckBox) v;
                    options.get(position).setCheck(box.isChecked());
                }
            }
        }
    }
}
