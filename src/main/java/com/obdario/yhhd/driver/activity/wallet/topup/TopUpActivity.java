/*
 * Collects the amount and payment choice and leaves the network and payment work to
 * TopUpPresenter. onCreate wires the rows and button, then asks the presenter for the cached user,
 * which comes back in onUserInfo. The presenter reports back through dismissLoading after the
 * request and through onToppedUp, which closes the screen, once a payment completes.
 */
package com.obdario.yhhd.driver.activity.wallet.topup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.ViewContact;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.realm.Consignor;

/**
 * 充值: the amount and Alipay (1) or WeChat (2); the server makes the payment order and the
 * presenter hands it to the payment app.
 */
public class TopUpActivity extends BaseActivity implements View.OnClickListener, ViewContact.TopUpView {

    private EditText amountInput;
    private TextView accountText;
    /**
     * Used as a pair of radio buttons: the row clicks below check one box and uncheck the other.
     */
    private CheckBox alipayCheckBox, wechatCheckBox;

    @Override
    public BasePresenter createPresenter() {
        return new TopUpPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        initTitleBar(R.string.label_top_up);
        accountText = (TextView) findViewById(R.id.txt_account);
        amountInput = (EditText) findViewById(R.id.input_amount);
        alipayCheckBox = (CheckBox) findViewById(R.id.select_alipay);
        wechatCheckBox = (CheckBox) findViewById(R.id.select_wechat);
        // Clicks go to the surrounding rows, so tapping anywhere on a row selects that method.
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        ((TopUpPresenter) presenter).initUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay:
                alipayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                break;
            case R.id.ll_wechat_pay:
                alipayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                break;
            case R.id.next_step:
                String amount = amountInput.getText().toString();
                // An empty field or a value of zero or less is refused: "0" is refused, while "50"
                // goes on.
                if (TextUtils.isEmpty(amount) || Integer.parseInt(amount) <= 0) {
                    showToast("请输入正确的充值金额");
                } else if (!alipayCheckBox.isChecked() && !wechatCheckBox.isChecked()) {
                    showToast("请选择一种支付方式");
                } else {
                    ((TopUpPresenter) presenter).topUpHhd(amount, Integer.parseInt(amount), alipayCheckBox.isChecked() ? 1 : 2);
                }
                break;
        }
    }

    @Override
    public void onUserInfo(Consignor consignor) {
        // The presenter passes null when no cached user matches the current id and token. The
        // account line then stays as laid out.
        if (consignor != null) {
            accountText.setText("充值账号：" + consignor.getUserName());
        }
    }

    @Override
    public void onToppedUp() {
        finish();
    }

    /**
     * Lets the presenter hide the base class's loading view once the request ends.
     */
    @Override
    public void dismissLoading() {
        hideLoading();
    }
}
