/*
 * Collects a new login password for the number passed in the "mobile" extra, checks it locally and
 * asks a PasswordResetPresenter to reset it. The presenter answers through onPasswordSetResult. On
 * success that callback opens the login screen with the same number and closes this one; otherwise
 * it shows the returned message. An eye icon toggles whether the password field masks its text.
 */
package com.obdario.yhhd.driver.activity.account;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.account.login.PasswordResetPresenter;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.util.PhoneUtils;
import com.obdario.yhhd.driver.util.ActivityLauncher;

public class InputLoginPwdActivity extends BaseActivity implements View.OnClickListener, AccountContract.PasswordResetView {

    private boolean pwdVisible = false;
    private EditText pwdInput;
    private String mobile;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete presenter type; onClick casts the inherited presenter field back to
     * this type when it calls resetPassword.
     */
    public PasswordResetPresenter newPresenter() {
        return new PasswordResetPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_login_pwd);
        initTitleBar(R.string.title_set_new_pwd);
        findViewById(R.id.pwd_visible_control).setOnClickListener(this);
        findViewById(R.id.next_step).setOnClickListener(this);
        pwdInput = (EditText) findViewById(R.id.input_pwd);
        // Null when the starting screen supplied no extra; the value is forwarded unchanged to the
        // presenter and to the login screen.
        mobile = getIntent().getStringExtra("mobile");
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
                // The flag flips only after the matching transformation and icon are applied, so
                // the next tap takes the other branch.
                pwdVisible = !pwdVisible;
                pwdInput.postInvalidate();
                // Puts the cursor after the last character so typing continues at the end; for
                // example, with 8 characters the selection is set to 8.
                CharSequence text = pwdInput.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;

            case R.id.next_step:
                String pwd = pwdInput.getText().toString();
                // An invalid password stops here with a toast, and the presenter is not called.
                if (!PhoneUtils.isValidPassword(pwd)) {
                    showToast(getString(R.string.error_input_register_pwd));
                    return;
                }
                ((PasswordResetPresenter) presenter).resetPassword(mobile,pwd);
                break;
        }
    }

    @Override
    public void onPasswordSetResult(boolean result, String resultMsg) {
        // Passing the mobile on lets LoginActivity's fillMobileFromIntent prefill the phone field
        // and clear the password field; finish() keeps this screen off the back stack.
        if(result) {
            showToast("密码设置成功!");
            Bundle params = new Bundle();
            params.putString("mobile",mobile);
            ActivityLauncher.startActivity(this, LoginActivity.class, params);
            finish();
        }else{
            showToast(resultMsg);
        }
    }
}
