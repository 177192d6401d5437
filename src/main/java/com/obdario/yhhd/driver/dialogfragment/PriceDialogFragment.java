/*
 * Dialog that shows the owner's quoted price from its "price" argument and asks the user to type
 * their own price. On resume it sizes its card to a share of the screen width and opens the
 * keyboard. The confirm button passes the typed text to a BindDialogFragment.BindInputListener,
 * and any other click just closes the dialog. Back and outside touches cannot cancel it, so only
 * its buttons close it, and the keyboard is hidden before every close.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdario.entp.activity.ActivityManager2;
import com.obdario.entp.util.ShapeUtils;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.common.BaseActivity;

public class PriceDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView confirmButton, labelText, contentText;
    protected DisplayMetrics displayMetrics;
    /**
     * Share of the screen width given to the price card. At 0.85, a 1080 px screen gives 918 px.
     */
    protected float dialogWidthRatio = 0.85f;
    private EditText priceInput;
    /**
     * Reuses the bind dialog's listener type; the entered price arrives through onPhoneConfirmed.
     */
    private BindDialogFragment.BindInputListener listener;
    private LinearLayout priceLayout;
    /**
     * Fetched lazily by ensureInputMethodManager and then reused.
     */
    private InputMethodManager inputMethodManager;
    private TextView refuseButton;

    public PriceDialogFragment() {
    }

    public void setListener(BindDialogFragment.BindInputListener listener) {
        this.listener = listener;
    }

    public static PriceDialogFragment newInstance(String price) {
        PriceDialogFragment fragment = new PriceDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("price", price);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager2.getInstance().applyDensity(getActivity());
        setStyle(STYLE_NO_TITLE, 0);
        displayMetrics = getResources().getDisplayMetrics();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_price, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded card drawn in onResume visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        return view;
    }

    public void hideKeyboard(View view) {
        if (view == null)
            return;
        ensureInputMethodManager();
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * On first use, looks up the input method service from the host activity and caches it.
     */
    private void ensureInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * 显示键盘的简便方法，延迟0.1秒显示键盘
     */
    protected void showKeyboard(final View view) {
        if (view == null)
            return;
        ensureInputMethodManager();
        // Focus is requested first so that the soft keyboard opens for this field.
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so priceLayout and priceInput are already bound.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) priceLayout.getLayoutParams();
        layoutParams.width = (int) (displayMetrics.widthPixels * dialogWidthRatio);
        priceLayout.setBackground(ShapeUtils.createRoundDrawable(Color.WHITE, ShapeUtils.dp2px(getContext(), 4.0F)));
        showKeyboard(priceInput);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        priceLayout = (LinearLayout) view.findViewById(R.id.price_layout);
        confirmButton = (TextView) view.findViewById(R.id.txt_confrim);
        confirmButton.setOnClickListener(this);
        confirmButton.setBackground(ShapeUtils.createSelectorDrawable(ShapeUtils.dp2px(getContext(), 4.0F), getResources().getColor(R.color.colorRedBg),
                getResources().getColor(R.color.colorPressedRedBg), 1));

        refuseButton = (TextView) view.findViewById(R.id.txt_refuse);
        refuseButton.setOnClickListener(this);
        refuseButton.setBackground(ShapeUtils.createSelectorDrawable(ShapeUtils.dp2px(getContext(), 4.0F), Color.WHITE, getResources().getColor(R.color.item_bg_pre), 0));
        labelText = (TextView) view.findViewById(R.id.txt_lable);
        contentText = (TextView) view.findViewById(R.id.txt_content);
        priceInput = (EditText) view.findViewById(R.id.input_price);
        // The quoted price is shown as given, followed by a ten-thousand-yuan unit.
        String price = getArguments().getString("price");
        contentText.setText("车主报价：" + price + "万元");
    }

    @Override
    public void onClick(View v) {
        // Confirming with an empty field shows a toast and returns, so the dialog stays open. The
        // host must be a BaseActivity for that toast to be shown.
        if (v.getId() == R.id.txt_confrim) {
            if (TextUtils.isEmpty(priceInput.getText().toString())) {
                ((BaseActivity) getActivity()).showToast("请输入您的心里价格！");
                return;
            }
            if (listener != null) {
                listener.onPhoneConfirmed(priceInput.getText().toString());
            }
        }
        // Both the refuse button and a valid confirm reach this point.
        hideKeyboard(priceInput);
        dismiss();
    }

}
