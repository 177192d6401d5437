/*
 * Runs registration in steps through a CodeLoginPresenter. It sends an SMS code for the typed
 * mobile, verifies it automatically once six characters are entered, then checks mobile and
 * password and moves to InfoEntryActivity with both. Sending a code successfully stores the number
 * under "LAST_MOBILE" and starts a 60-second countdown on the code button; a verified code locks
 * the mobile and code fields and stops the countdown. The mobile field is prefilled from the
 * stored number or, failing that, from the last consignor. After a submitted registration the
 * callbacks chain a login, then open InfoEntryActivity or LoginActivity.
 */
package com.obdario.yhhd.driver.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.account.login.CodeLoginPresenter;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.util.PreferenceHelper;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.widget.CountdownTextView;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, AccountContract.CodeLoginView {

    private EditText mobileInput, pwdInput, captchaInput;
    private CountdownTextView captchaButton;
    private View nextButton;
    private boolean pwdVisible = false;
    /**
     * Countdown length passed to startCountdown: 60000 ms, that is 60 seconds before onFinish
     * re-enables the button.
     */
    private final long captchaIntervalMillis = 60000;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public CodeLoginPresenter newPresenter() {
        return new CodeLoginPresenter(this,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitleBar(R.string.title_register);
        mobileInput = (EditText) findViewById(R.id.input_phone);
        pwdInput = (EditText) findViewById(R.id.input_pwd);
        captchaInput = (EditText) findViewById(R.id.input_captcha);
        findViewById(R.id.pwd_visible_control).setOnClickListener(this);
        captchaButton = (CountdownTextView) findViewById(R.id.get_captcha);
        nextButton = findViewById(R.id.next_step);
        nextButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        // Text handed to the countdown view; onFinish below restores the idle text "验证码" and
        // re-enables the button.
        captchaButton.setLabelText("重新获取");
        captchaButton.setCountDownListener(new CountdownTextView.CountdownListener() {
            @Override
            public void onTick(long millis) {
            }

            @Override
            public void onFinish() {
                // Runs when the countdown ends and makes the code button usable again.
                captchaButton.setVisibility(View.VISIBLE);
                captchaButton.setText("验证码");
                captchaButton.setEnabled(true);
            }
        });

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String captcha = s.toString();
                //验证码位数是否可以
                if (!TextUtils.isEmpty(captcha) && captcha.length() == 6) {
                    ((CodeLoginPresenter) presenter).verifySmsCode(mobileInput.getText().toString(), captcha);
                }
            }
        });
        ((CodeLoginPresenter) presenter).loadLastConsignor();
    }

    @Override
    public void onClick(View v) {
        // Taps inside isFastClick's window are dropped before any case runs, including the
        // password toggle.
        if(PhoneUtils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.pwd_visible_control:
                if (!pwdVisible) {
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ((ImageView) v).setImageResource(R.drawable.pwd_visible);
                } else {
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ((ImageView) v).setImageResource(R.drawable.pwd_invisible);
                }
                pwdVisible = !pwdVisible;
                pwdInput.postInvalidate();
                CharSequence text = pwdInput.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;

            case R.id.get_captcha:
                String mobile = mobileInput.getText().toString();
                if (!PhoneUtils.isPhoneNumber(mobile)) {
                    showToast(getString(R.string.error_input_mobile));
                    return;
                }
                ((CodeLoginPresenter) presenter).sendSmsCode(mobile);
                break;
            case R.id.next_step:
                // Mobile and password are checked again here, each with its own toast on failure.
                mobile = mobileInput.getText().toString();
                if (!PhoneUtils.isPhoneNumber(mobile)) {
                    showToast(getString(R.string.error_input_mobile));
                    return;
                }
                String pwd = pwdInput.getText().toString();
                if(!PhoneUtils.isValidPassword(pwd)){
                    showToast(getString(R.string.error_input_register_pwd));
                    return;
                }
                Bundle params = new Bundle();
                params.putString("mobile",mobile);
                params.putString("pwd", pwd);
                // The result is set before navigating, so LoginActivity, which started this screen
                // for a result, receives the mobile; this activity itself stays open.
                setResult(RESULT_OK, new Intent().putExtra("mobile", mobile));
                ActivityLauncher.startActivity(this,InfoEntryActivity.class,params);
                break;
        }
    }

    @Override
    public void onCaptchaSent(boolean result, String resultMsg) {
        showToast(resultMsg);
        // On success the number is remembered for the next visit. The button stays disabled until
        // the countdown finishes or resetCaptchaButton runs.
        if(result){
            new PreferenceHelper(this).putString("LAST_MOBILE",mobileInput.getText().toString());
            mobileInput.setEnabled(true);
            captchaButton.setEnabled(false);
            captchaButton.startCountdown(captchaIntervalMillis);
        }
    }


    @Override
    public void onCaptchaVerified(boolean result, String resultMsg) {
        if(result){
            resetCaptchaButton();
            showToast("验证成功!");
        }else{
            // A failed check with an empty message shows nothing, and the fields stay editable so
            // another code can be typed.
            if(!TextUtils.isEmpty(resultMsg)){
                showToast(resultMsg);
            }
        }
    }

    @Override
    public void onRegisterSubmitted(boolean result, String resultMsgOrLoginToken) {
        showToast(resultMsgOrLoginToken);
        // On success it logs in with the entered mobile and password, and the answer comes back
        // through onLoginResult.
        if(result){
            ((CodeLoginPresenter) presenter).loginByUsername(mobileInput.getText().toString(),pwdInput.getText().toString());
        }
    }

    @Override
    public void onLoginResult(boolean isLogin, String apiResultMessage) {
        showToast(apiResultMessage);
        // Both outcomes finish this screen: success continues to InfoEntryActivity without extras,
        // and failure falls back to LoginActivity.
        if (isLogin) {
            ActivityLauncher.startActivity(this, InfoEntryActivity.class);
            finish();
        } else {
            ActivityLauncher.startActivity(this, LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onConsignorLoaded(Consignor consignor) {
        String mobile = new PreferenceHelper(this).getString("LAST_MOBILE");
        // The stored number takes priority over the consignor's user name; with neither, the field
        // keeps its layout text.
        if(!TextUtils.isEmpty(mobile)){
            mobileInput.setText(mobile);
        }else if(consignor != null){
            mobileInput.setText(consignor.getUserName());
        }
    }

    /**
     * Locks both inputs so the verified number and code cannot change. It cancels the countdown so
     * the button returns to its idle text and stays clickable.
     */
    public void resetCaptchaButton() {
        mobileInput.setEnabled(false);
        captchaInput.setEnabled(false);
        captchaButton.cancelCountdown();
        captchaButton.setEnabled(true);
        captchaButton.setText("验证码");
    }

}
