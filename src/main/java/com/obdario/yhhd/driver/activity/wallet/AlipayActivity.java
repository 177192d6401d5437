/*
 * Screen where the user enters an Alipay account and a nickname to bind as a withdrawal target.
 * onClick checks that both fields are non-empty, builds a PayInfo and passes it to submitPayInfo,
 * which sends a PUT with the user's token and id. On success, the same PayInfo goes back to the
 * caller as the "PayInfo" extra with RESULT_OK, and the screen closes. The callback's onBefore and
 * onAfter hooks bracket the request with the activity's onFailure and onComplete calls.
 */
package com.obdario.yhhd.driver.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.PayInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

//绑定支付宝提现账号
public class AlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountInput;
    private EditText nameInput;
    private EditText realNameInput;
    private View confirmButton;

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created; the network call is made directly in submitPayInfo.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alipay);

        initTitleBar(R.string.label_alipay);
        confirmButton = findViewById(R.id.btn_confrim);
        confirmButton.setOnClickListener(this);
        confirmButton.setBackgroundResource(R.drawable.bg_corner_e3e3);
        accountInput = (EditText) findViewById(R.id.input_account);
        nameInput = (EditText) findViewById(R.id.input_name);
        realNameInput = (EditText) findViewById(R.id.input_realname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrim://确认支付宝账号
                String account = accountInput.getText().toString();
                // Checks run in order, so an empty account is reported before an empty nickname,
                // and the request is not sent.
                if (TextUtils.isEmpty(account)) {
                    showToast("请输入支付宝账号");
                    return;
                }
                String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入账号昵称");
                    return;
                }
                // The keyboard is hidden only after both checks pass, so it stays up while a
                // validation toast shows.
                hideKeyboard();
                // The object built here, not data from the server, is what the caller receives on
                // success.
                PayInfo info = new PayInfo();
                info.setAliUserId(account);
                info.setAliUserName(name);
                submitPayInfo(info);
                break;
            default:
                break;
        }
    }

    //签约支付宝
    public void submitPayInfo(final PayInfo info) {
        // A PUT with form parameters. The token and user id are read from the application object
        // at the moment of the call.
        OkGo.put(ApiUrls.ALIPAY_BIND_URL)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("aliUserId", info.getAliUserId())
                .params("aliUserName", info.getAliUserName())
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        if (result != null && result.isSuccess()) {
                            Intent intent = new Intent();
                            // PayInfoActivity reads this extra under the same key in
                            // onActivityResult for request code 1088.
                            intent.putExtra("PayInfo", info);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (result != null) {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Called with an empty message before the request is sent. onComplete in
                        // onAfter pairs with it whether the request succeeded or failed.
                        AlipayActivity.this.onFailure("");
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        AlipayActivity.this.onComplete();
                    }
                });
    }

}
