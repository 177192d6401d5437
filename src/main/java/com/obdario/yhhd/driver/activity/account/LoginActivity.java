/*
 * Signs a user in with phone number and password through a CodeLoginPresenter and routes to
 * registration or password recovery. Both text fields re-run updateLoginButton after every edit,
 * and that method only changes the button's background. Tapping the button repeats the same phone
 * and password checks before loginByUsername is called. The phone field is filled from the
 * "mobile" extra, from the last stored consignor loaded by the presenter, and from the
 * registration result. A successful login initializes push, tells MainService the user is logged
 * in and opens the main screen.
 */
package com.obdario.yhhd.driver.activity.account;

import android.content.DialogInterface;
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

import cn.jpush.android.api.JPushInterface;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.MainActivity;
import com.obdario.yhhd.driver.activity.account.login.CodeLoginPresenter;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.util.ActivityLauncher;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.service.MainService;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AccountContract.CodeLoginView {

    /**
     * Request code that lets onActivityResult pick out the result of the registration screen.
     */
    private static final int REQUEST_REGISTER = 1000;
    private boolean pwdVisible = false;
    private EditText phoneInput;
    private EditText pwdInput;
    private View loginButton;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public CodeLoginPresenter newPresenter() {
        return new CodeLoginPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.find_pwd).setOnClickListener(this);
        findViewById(R.id.pwd_visible_control).setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.input_phone);
        pwdInput = (EditText) findViewById(R.id.input_pwd);

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });

        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        // Prefill from the intent runs before the consignor load is requested. If
        // onConsignorLoaded then receives a non-empty user name, it replaces whatever
        // fillMobileFromIntent set.
        fillMobileFromIntent();
        ((CodeLoginPresenter) presenter).loadLastConsignor();
    }

    @Override
    public void onFailure(String msg) {
        // The incoming msg is not used; the base handling always receives the same fixed text.
        super.onFailure("正在登录");
    }

    @Override
    public void onClick(View v) {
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

            case R.id.register:
                hideKeyboard();
                // Started for a result so the registered mobile can come back through
                // onActivityResult.
                ActivityLauncher.startActivityForResult(this, RegisterActivity.class, REQUEST_REGISTER);
                break;

            case R.id.login:
                hideKeyboard();
                String phone = phoneInput.getText().toString();
                // The check runs on the raw text, and only after it passes are all spaces removed.
                // For example, digits typed in groups separated by spaces become one unbroken
                // digit string before they reach the presenter.
                if (!PhoneUtils.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                phone = phone.replaceAll(" ", "").trim();
                String pwd = pwdInput.getText().toString();
                if (!PhoneUtils.isValidPassword(pwd)) {
                    showToast("请输入正确的登录密码");
                    return;
                }
                ((CodeLoginPresenter) presenter).loginByUsername(phone, pwd);
                break;

            case R.id.find_pwd:
                hideKeyboard();
                ActivityLauncher.startActivity(this, FindLoginPwdActivity.class);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Only which == 1 acts: exit is handed to MainService as a logout action carrying the
        // "QIUT" flag, and this activity does not finish itself here. Any other value does
        // nothing.
        dialogHelper.showConfirmDialog("确认退出？", "",true, new ConfirmDialogFragment.ConfirmClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    Intent service = new Intent(LoginActivity.this, MainService.class);
                    service.setAction("IHHD_ACTION_LOGOUT");
                    service.putExtra("QIUT", true);
                    startService(service);
                }
            }
        });
    }

    /**
     * Only recolours the button, which stays clickable either way; this is why onClick repeats
     * both checks.
     */
    private void updateLoginButton() {
        String phone = phoneInput.getText().toString();
        if (PhoneUtils.isValidPassword(pwdInput.getText().toString()) && PhoneUtils.isPhoneNumber(phone)) {
            loginButton.setBackgroundResource(R.drawable.bg_red_rectanger);
        } else {
            loginButton.setBackgroundResource(R.drawable.bg_corner_e3e3);
        }
    }

    /**
     * This screen never requests SMS codes or registration, so these contract callbacks are left
     * empty.
     */
    @Override
    public void onCaptchaSent(boolean result, String resultMsg) {
    }

    @Override
    public void onLoginResult(boolean result, String resultMsg) {
        // Only success acts here. Push is initialized before MainService gets the logged-in action
        // and the main screen opens; finish() then removes the login screen from the back stack.
        if (result) {
            JPushInterface.init(this);
            Intent service = new Intent(this, MainService.class);
            service.setAction("IHHD_ACTION_LOGINED");
            startService(service);
            ActivityLauncher.startActivity(this, MainActivity.class);
            finish();
        }
    }

    private void fillMobileFromIntent() {
        // A missing or empty extra leaves both fields untouched, while a present number also
        // clears the password field.
        if (getIntent() != null) {
            String mobile = getIntent().getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                phoneInput.setText(mobile);
                pwdInput.setText("");
            }
        }
    }

    @Override
    public void onCaptchaVerified(boolean result, String resultMsg) {
    }

    @Override
    public void onRegisterSubmitted(boolean result, String resultMsgOrLoginToken) {

    }

    @Override
    public void onConsignorLoaded(Consignor consignor) {
        // Null consignors and empty user names are skipped. The cursor moves after the last
        // character, for example to 11 for an 11-digit number.
        if (consignor != null && !TextUtils.isEmpty(consignor.getUserName())) {
            phoneInput.setText(consignor.getUserName());
            phoneInput.setSelection(phoneInput.getText().toString().length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results count. RegisterActivity sets that result with the mobile extra
        // when it moves on, and the null check covers a result delivered without an intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REGISTER:
                    if (data != null) {
                        phoneInput.setText(data.getStringExtra("mobile"));
                    }
                    break;
            }
        }
    }
}
