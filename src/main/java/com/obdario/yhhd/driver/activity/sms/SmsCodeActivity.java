/*
 * Shares one SMS screen among flows that differ only in code type, preference keys and title, all
 * supplied by the subclass. onCreate wires both buttons to onClick, restores the saved number and
 * resumes a running countdown from the saved send time. onClick validates the number and then
 * starts either the send request or the check request. The send writes the number and send time to
 * preferences, where onCreate reads them next time. The check ends in onSmsResult, the hook that
 * subclasses override.
 */
package com.obdario.yhhd.driver.activity.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.util.PreferenceHelper;
import com.obdario.yhhd.driver.widget.CountdownTextView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Verifies a phone number by SMS code before a flow goes on: "get code" sends a code of the
 * subclass's type (60 s countdown), "next" checks it and reports through onSmsResult, with the
 * check call's response as the token. Each flow keeps its last number under getMobileKey() and
 * the time of its last send under getCountKey(), so a reopened screen goes on counting down.
 */
public abstract class SmsCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * How long a sent code blocks a new send, in milliseconds; used both for a fresh countdown and
     * to work out the time left after a reopen.
     */
    private static final long COUNTDOWN_MILLIS = 60000;

    /**
     * Protected, unlike the other views, so subclasses can reach the entered number.
     */
    protected EditText mobileInput;
    private EditText codeInput;
    private CountdownTextView captchaButton;
    private PreferenceHelper preferences;

    /**
     * The same type goes into both the send and the check request.
     */
    public abstract int getSmsType();

    public abstract String getMobileKey();

    /**
     * Key under which the send time is kept as a string of epoch milliseconds; an empty value
     * means there is no countdown to resume.
     */
    public abstract String getCountKey();

    public abstract int getTitleResId();

    /**
     * A verified code stops the countdown so that a new code can be asked for.
     */
    public void onSmsResult(boolean verified, String token) {
        // Clearing the stored send time with an empty string makes onCreate skip the restore,
        // because it parses only non-empty values. A failed check leaves the countdown running.
        if (verified) {
            preferences.putString(getCountKey(), "");
            captchaButton.cancelCountdown();
            captchaButton.setEnabled(true);
            captchaButton.setText("验证码");
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code);
        initTitleBar(getTitleResId());
        mobileInput = (EditText) findViewById(R.id.input_phone);
        codeInput = (EditText) findViewById(R.id.input_captcha);
        captchaButton = (CountdownTextView) findViewById(R.id.get_captcha);
        captchaButton.setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        captchaButton.setLabelText("重新获取");
        // The tick is unused; only the finish resets the button, re-enabling it for a new send.
        captchaButton.setCountDownListener(new CountdownTextView.CountdownListener() {
            @Override
            public void onTick(long second) {
            }

            @Override
            public void onFinish() {
                captchaButton.setEnabled(true);
                captchaButton.setText("验证码");
            }
        });

        // The helper has to exist before the saved values are read here and before any request
        // callback writes them.
        preferences = new PreferenceHelper(this);
        String mobile = preferences.getString(getMobileKey());
        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
        }
        String sentAt = preferences.getString(getCountKey());
        if (!TextUtils.isEmpty(sentAt)) {
            // Remaining time is the full minute less the time since the saved send. If the code
            // was sent 20000 ms ago, 60000 - 20000 = 40000, so the button is disabled and counts
            // down 40 s. If it was sent over a minute ago, left is zero or less and the button
            // keeps its layout state.
            long left = COUNTDOWN_MILLIS - (System.currentTimeMillis() - Long.parseLong(sentAt));
            if (left > 0) {
                captchaButton.setEnabled(false);
                captchaButton.startCountdown(left);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The number is checked for both buttons, so neither request goes out with an invalid
        // number.
        String mobile = mobileInput.getText().toString();
        if (!PhoneUtils.isPhoneNumber(mobile)) {
            showToast(getString(R.string.error_input_mobile));
            return;
        }
        if (v.getId() == R.id.get_captcha) {
            sendSmsCode(mobile);
        } else if (v.getId() == R.id.next_step) {
            String code = codeInput.getText().toString();
            // Only emptiness is checked locally; whether the code is correct is left to the
            // server.
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
            } else {
                checkSmsCode(mobile, code);
            }
        }
    }

    /**
     * Number and send time are saved only after the server reports success, so a failed send
     * neither starts the countdown nor leaves a time to resume.
     */
    private void sendSmsCode(final String mobile) {
        OkGo.get(ApiUrls.SMS_VERIFY_CODE_URL)
                .params("mobileNumber", mobile)
                .params("codeType", getSmsType())
                .params("clientType", 1)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        onFailure("正在获取");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // The server's message is toasted whether the send succeeded or not.
                        showToast(result.getMsg());
                        if (result.isSuccess()) {
                            preferences.putString(getMobileKey(), mobile);
                            preferences.putString(getCountKey(), String.valueOf(System.currentTimeMillis()));
                            captchaButton.setEnabled(false);
                            captchaButton.startCountdown(COUNTDOWN_MILLIS);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        onComplete();
                    }
                });
    }

    private void checkSmsCode(String mobile, String code) {
        OkGo.get(ApiUrls.SMS_CHECK_URL)
                .params("mobileNumber", mobile)
                .params("codeType", getSmsType())
                .params("smsCode", code)
                .tag(this)
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The check opens the busy state with no text.
                        onFailure("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // Only a failed check toasts. Every answered check reaches onSmsResult,
                        // with the response as a string token, or null when there is none.
                        if (!result.isSuccess()) {
                            showToast(result.getMsg());
                        }
                        onSmsResult(result.isSuccess(), result.getResponse() == null ? null : String.valueOf(result.getResponse()));
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network error does not call onSmsResult, so subclasses hear only about
                        // answered checks.
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        // Closes the busy state after success or error.
                        onComplete();
                    }
                });
    }
}
