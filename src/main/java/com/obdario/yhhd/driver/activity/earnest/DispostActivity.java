/*
 * Shows the driver's deposit amount and rules, with one button whose action depends on whether the
 * deposit is paid. onCreate asks DepositPresenter to load the record. showDeposit then fills the
 * screen and wires the button, which either calls payDeposit or, after a confirmation, opens
 * RefundActivity for a result. A successful payment (status 1) or a successful result returned
 * from RefundActivity closes this screen with RESULT_OK for its own caller.
 */
package com.obdario.yhhd.driver.activity.earnest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.util.ActivityLauncher;

public class DispostActivity extends BaseActivity implements DepositContract.DepositView {

    private TextView topupText, introText;
    private TextView actionButton;

    @Override
    public BasePresenter createPresenter() {
        // The base class stores this in presenter as a BasePresenter; every cast to
        // DepositPresenter in this class relies on newPresenter returning that type.
        return newPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispost);
        initTitleBar(R.string.label_my_deposit);
        topupText = (TextView) findViewById(R.id.txt_topup);
        actionButton = (TextView) findViewById(R.id.bnt_topup);
        introText = (TextView) findViewById(R.id.txt_intro);

        ((DepositPresenter) presenter).loadDeposit();
    }

    @Override
    public void showDeposit(final DepositInfo deposit) {
        if (deposit != null) {
            // The amount gets the yuan suffix, so a deposit of 500 shows as 500元.
            topupText.setText(deposit.getDeposit() + "元");

            // The rule text uses ### as a line separator, so "A###B" is shown as two lines.
            introText.setText(deposit.getDepositRule().replace("###", "\n"));

            // 缴纳状态 1：已缴纳
            if (deposit.getPayStatus() == 1) {
                actionButton.setText("我要退款");
            } else {
                actionButton.setText("立即缴纳");
            }
            // The listener reads the deposit captured by this call, so the button follows the pay
            // status from the most recent showDeposit.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deposit.getPayStatus() == 1) {
                        dialogHelper.showConfirm("退款", "退还保证金您将无法继续接单，请谨慎操作！", "就是要退", "我再想想",
                                new ConfirmDialogFragment.ConfirmClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only index 0 from the confirm dialog opens the refund
                                        // form; onActivityResult matches the request code 1086
                                        // used here.
                                        if (which == 0) {
                                            ActivityLauncher.startActivityForResult(DispostActivity.this,
                                                    RefundActivity.class, 1086);
                                        }
                                    }
                                });

                    } else {
                        ((DepositPresenter) presenter).payDeposit();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When RefundActivity finishes with RESULT_OK, its intent, carrying DispostStatus 0, is
        // passed unchanged to this screen's caller.
        if (requestCode == 1086 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void showResult(final int status, String msg) {
        // Only status 1 from payDeposit counts as success; -1 or any other code shows the server
        // message as a toast.
        if (status == 1) {
            //立即缴纳
            dialogHelper.showConfirm("缴纳成功", msg, "好的", new ConfirmDialogFragment.ConfirmClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        final Intent callback = new Intent();
                        // The caller receives DispostStatus 1 in the result intent.
                        callback.putExtra("DispostStatus", status);
                        setResult(RESULT_OK, callback);
                        finish();
                    }
                }
            });
        } else {
            showToast(msg);
        }
    }


    public DepositPresenter newPresenter() {
        return new DepositPresenter(this, this);
    }
}
