/*
 * Bottom sheet where the user picks one of three payment methods and confirms. Tapping a row
 * checks its box and clears the other two. The commit button turns the checked box into a numeric
 * pay type, passes it to the listener set by setOnConfirmListener, and closes the sheet. onCreate
 * applies the no-title bottom style, onCreateView turns on cancel on outside touch and the slide
 * animation, and onStart stretches the window to full width at the bottom of the screen.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.obdario.yhhd.driver.R;

public class PayDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private CheckBox walletCheckBox, alipayCheckBox, wechatCheckBox;
    /**
     * Receives the chosen pay type as its second argument; the dialog argument is passed as null.
     */
    private DialogInterface.OnClickListener confirmListener;

    public static PayDialogFragment newInstance(boolean cancelable) {
        PayDialogFragment fragment = new PayDialogFragment();
        Bundle args = new Bundle();
        // The cancelable flag goes into the arguments through the base class helper.
        putCancelable(args, cancelable);
        fragment.setArguments(args);
        return fragment;
    }


    public void setOnConfirmListener(DialogInterface.OnClickListener onConfirmListener) {
        this.confirmListener = onConfirmListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width and wrapped height, anchored to the bottom edge, so the sheet spans the
        // screen under the content.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);// 外部点击取消
        WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
        wl.windowAnimations = R.style.BOTTOM_ANIM_STYLE; // 添加动画
        View view = inflater.inflate(R.layout.bottom_pay_sheet, container, false);
        walletCheckBox = (CheckBox) view.findViewById(R.id.select_wallet);
        alipayCheckBox = (CheckBox) view.findViewById(R.id.select_alipay);
        wechatCheckBox = (CheckBox) view.findViewById(R.id.select_wechat);
        view.findViewById(R.id.ll_wallet).setOnClickListener(this);
        view.findViewById(R.id.ll_alipay).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat_pay).setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each row click leaves exactly one of the three boxes checked.
            case R.id.ll_wallet:
                walletCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(false);
                break;
            case R.id.ll_alipay:
                walletCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                break;
            case R.id.ll_wechat_pay:
                walletCheckBox.setChecked(false);
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                break;
            case R.id.commit:
                // Boxes are checked in the order wallet, WeChat, Alipay, which map to 3, 2 and 1.
                // A value of 0 means none is checked.
                int payType = 0;
                if (walletCheckBox.isChecked()) {
                    payType = 3;
                } else if (wechatCheckBox.isChecked()) {
                    payType = 2;
                } else if (alipayCheckBox.isChecked()) {
                    payType = 1;
                }
                // With no method chosen, the sheet stays open and shows a prompt.
                if (payType == 0) {
                    showMessage("请选择一种支付方式");
                } else {
                    if (confirmListener != null) {
                        confirmListener.onClick(null, payType);
                    }
                    // The sheet closes after the listener call, and also when no listener is set.
                    dismiss();
                }
                break;

        }
    }
}
