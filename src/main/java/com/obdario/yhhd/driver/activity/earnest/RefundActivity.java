/*
 * Collects a refund reason, sends it through DepositPresenter.requestRefund, and closes with
 * RESULT_OK once the refund succeeds. DispostActivity starts it for a result with request code
 * 1086 and forwards the returned intent to its own caller.
 */
package com.obdario.yhhd.driver.activity.earnest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;

public class RefundActivity extends BaseActivity implements View.OnClickListener, DepositContract.DepositView {

    private EditText reasonInput;
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        initTitleBar(R.string.label_my_deposit);
        reasonInput = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.bnt_refund).setOnClickListener(this);
        findViewById(R.id.bnt_cancel).setOnClickListener(this);
    }


    /**
     * This screen never loads the deposit, so the interface method has nothing to do here.
     */
    @Override
    public void showDeposit(DepositInfo deposit) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bnt_cancel) {
            onBackPressed();
        } else if (v.getId() == R.id.bnt_refund) {
           final String reason = reasonInput.getText().toString();
            // A reason needs at least six characters: "too far" (7) is sent, while "bad" (3) only
            // gets a toast. The isEmpty test covers empty input before the length check.
            if (TextUtils.isEmpty(reason) || reason.length() < 6) {
                showToast("希望您认真填写退款原因!");
            } else {
                ((DepositPresenter) presenter).requestRefund(reason);
            }
        }
    }

    @Override
    public void showResult(final int status,String msg) {
        // Only status 0, a successful refund, opens the dialog; the -1 for a rejected refund
        // produces no message in this method.
        if (status == 0)
            dialogHelper.showConfirm("退款成功", msg,"我知道了", new ConfirmDialogFragment
                    .ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        final Intent callback = new Intent();
                        // DispostStatus 0 travels back through DispostActivity.onActivityResult to
                        // that screen's caller.
                        callback.putExtra("DispostStatus", status);
                        setResult(RESULT_OK, callback);
                        finish();
                    }
                }
            });
    }


    public DepositPresenter newPresenter() {
        return new DepositPresenter(this, this);
    }
}
