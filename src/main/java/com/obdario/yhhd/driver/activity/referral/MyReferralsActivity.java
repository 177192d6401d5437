/*
 * Lets the user view or enter a referrer's mobile number. onCreate shows the input panel and asks
 * ReferralPresenter to load the stored referrer. showReferral switches to the display panel when a
 * number comes back. A valid typed number passes through a confirm dialog to submitReferral, and
 * the reply arrives in showCommitResult. The presenter comes from createPresenter and is cast back
 * to ReferralPresenter wherever its referral methods are needed.
 */
package com.obdario.yhhd.driver.activity.referral;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.PhoneUtils;

public class MyReferralsActivity extends BaseActivity implements View.OnClickListener, ReferralView {

    private TextView referralMobile;
    private EditText referralInput;
    private View commitView;

    @Override
    public BasePresenter createPresenter() {
        return createReferralPresenter();
    }

    public ReferralPresenter createReferralPresenter() {
        return new ReferralPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrals);

        setTitleRes(R.string.label_my_referrals);

        View showView = findViewById(R.id.show_my_referrals);
        View inputView = findViewById(R.id.input_my_referrals);
        referralMobile = (TextView) findViewById(R.id.my_referrals_mobile);
        // The number field gets an initial text and the input panel is shown first; showReferral
        // replaces both when a stored referrer is returned.
        referralMobile.setText("10086110000");
        showView.setVisibility(View.GONE);
        inputView.setVisibility(View.VISIBLE);
        referralInput = (EditText) findViewById(R.id.input_referrals);
        findViewById(R.id.clear).setOnClickListener(this);
        commitView = findViewById(R.id.commit);
        commitView.setOnClickListener(this);

        referralInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The later setEnabled call decides the final button state on every change,
                // including an emptied field, from whether PhoneUtils.isValidMobile accepts the
                // text.
                if (TextUtils.isEmpty(s)) {
                    commitView.setEnabled(false);
                }
                commitView.setEnabled(PhoneUtils.isValidMobile(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((ReferralPresenter) presenter).loadReferral();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // The number is checked again on click, so invalid text gets the error toast
                // instead of the dialog. It is held in a final local so the dialog callback
                // submits exactly the confirmed text.
                final String referral = referralInput.getText().toString();
                if (PhoneUtils.isValidMobile(referral)) {
                    dialogHelper.showConfirmDialog(getString(R.string.label_my_referrals), getString(R.string.content_save_my_referral, referral), true,
                            new ConfirmDialogFragment.ConfirmClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only which == 1 submits; any other value sends no request.
                                    if (which == 1) {
                                        ((ReferralPresenter) presenter).submitReferral(referral);
                                    }
                                }
                            });
                } else {
                    showToastRes(R.string.error_referral);
                }
                break;
            case R.id.clear:
                // Emptying the field fires the text watcher, which re-evaluates the commit button.
                referralInput.setText("");
                break;
        }
    }

    @Override
    public void showReferral(boolean isValid, String mobile) {
        // isValid false is what the presenter sends for both network errors and unsuccessful
        // replies, and it only shows a toast. A valid reply with an empty number keeps the input
        // panel; a non-empty number is shown and the input panel is hidden.
        if (isValid) {
            if (TextUtils.isEmpty(mobile)) {
                findViewById(R.id.show_my_referrals).setVisibility(View.GONE);
                findViewById(R.id.input_my_referrals).setVisibility(View.VISIBLE);
            } else {
                referralMobile.setText(mobile);
                findViewById(R.id.show_my_referrals).setVisibility(View.VISIBLE);
                findViewById(R.id.input_my_referrals).setVisibility(View.GONE);
            }
        } else {
            showToastRes(R.string.network_err);
        }
    }

    @Override
    public void showCommitResult(boolean isSuccess, String msg) {
        showToast(msg);
        if (isSuccess) {
            // The number shown is copied from the input field, not from the reply, so the field
            // must still hold the submitted text when the reply arrives.
            referralMobile.setText(referralInput.getText().toString());
            findViewById(R.id.show_my_referrals).setVisibility(View.VISIBLE);
            findViewById(R.id.input_my_referrals).setVisibility(View.GONE);
        }
    }
}
