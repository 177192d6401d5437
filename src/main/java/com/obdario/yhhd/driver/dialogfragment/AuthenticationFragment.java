/*
 * Shows a bottom-anchored dialog that collects a name and an ID number and sends them as a PUT to
 * the bind endpoint, together with the stored token and the current user id. Clicking the
 * next-step view checks the name first and then the ID, and only when both are present does
 * submitAuthentication run. The request callbacks open a loading dialog before sending and close
 * it afterwards; on a successful result the listener gets onResult(true) and the dialog closes.
 * The listener comes from setResultListener or from attachCallback, which the base class calls on
 * the first resume with the host's callback. The keyboard is raised in onStart and lowered on
 * close, on submit and on dismiss.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.entp.dailog.MessageDialog;
import com.obdario.entp.util.ShapeUtils;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class AuthenticationFragment extends BaseDialogFragment {

    /**
     * Fraction of background dimming, returned by getDimAmount and written into the window
     * attributes in onStart.
     */
    private static final float DIM_AMOUNT = 0.3f;
    private EditText nameInput;
    private EditText idInput;
    private MessageDialog loadingDialog;
    private OnAuthenticationResultListener listener;

    /**
     * attachCallback writes the same field, so a matching host callback found on the first resume
     * replaces a listener set here.
     */
    public void setResultListener(OnAuthenticationResultListener lis){
        listener = lis;
    }

    @Override
    protected void attachCallback(DialogCallback lis) {
        // Only callbacks implementing OnAuthenticationResultListener are taken; any other
        // DialogCallback leaves the current listener unchanged.
        if (lis instanceof OnAuthenticationResultListener) {
            listener = (OnAuthenticationResultListener) lis;
        }
    }

    /**
     * The flag is stored under the base class key; the base onCreate reads it back into the
     * cancelable field through readArguments.
     */
    public static AuthenticationFragment newInstance(boolean cancelable){
        AuthenticationFragment fragment = new AuthenticationFragment();
        Bundle bundle = new Bundle();
        putCancelable(bundle,cancelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = getDimAmount();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With the default getDialogHeight of MATCH_PARENT (-1) this check fails and the height
        // becomes WRAP_CONTENT; only an override returning a positive pixel value fixes the
        // height.
        if (getDialogHeight() > 0) {
            windowParams.height = getDialogHeight();
        } else {
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        // nameInput is assigned in onViewCreated, which runs before onStart, so the name field is
        // the one that gets focus and the keyboard.
        focusAndShowKeyboard(nameInput);
    }

    /**
     * Makes the view focusable, requests focus, then posts a task on the view that asks the input
     * method to force the soft keyboard open 100 ms later.
     */
    protected void focusAndShowKeyboard(final View view) {
        if (view != null) {
            // On API 10 and below, focus already held by the view is cleared first, so the
            // requestFocus below is a fresh focus change.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                if (view.hasFocus()) {
                    view.clearFocus();
                }
            }
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                                                                      .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }, 100);
        }
    }

    /**
     * Subclasses can override this to give a fixed height; the MATCH_PARENT returned here is not
     * positive, so onStart uses WRAP_CONTENT.
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount() {
        return DIM_AMOUNT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_authentication, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The hints view gets a #f1f1f1 rounded background whose 2 dp corner radius is converted
        // to pixels for this screen.
        view.findViewById(R.id.txt_hints).setBackground(ShapeUtils.roundRect(Color.parseColor("#f1f1f1"), ShapeUtils
                .dp2px(getContext(),2.0f)));
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // instance state.
                dismissAllowingStateLoss();
            }
        });
        nameInput = (EditText)view.findViewById(R.id.input_name);
        idInput = (EditText)view.findViewById(R.id.input_ids);
        view.findViewById(R.id.next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the name is empty, a message is shown and the ID is not read. Only when both
                // fields are non-empty does the request go out, with the ID passed as the account
                // argument.
                final String name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)){
                    showMessage("\u8bf7\u8f93\u771f\u5b9e\u59d3\u540d");
                }else{
                    String idNumber = idInput.getText().toString();
                    if (TextUtils.isEmpty(idNumber)){
                        showMessage("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7\u7801");
                    }else {
                       submitAuthentication(idNumber, name);
                    }
                }
            }
        });
    }

    /**
     * Each call creates a new MessageDialog and overwrites the field. An empty or null text keeps
     * the dialog's own loading text, which is what the empty string from onBefore gives.
     */
    public void showLoading(String text){
        loadingDialog = new MessageDialog(getActivity());
        if (!TextUtils.isEmpty(text)){
            loadingDialog.setLoadingText(text);
        }
        loadingDialog.show();
    }

    public void dismissLoading(){

        // The field is cleared only when the dialog was still showing; one already dismissed stays
        // referenced until the next showLoading replaces it.
        if (loadingDialog != null ){
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Hides the keyboard, then sends the token, the current user id, the account and the name as
     * params of an OkGo PUT whose JSON body is parsed into BaseResult.
     */
    public void submitAuthentication(String account, String name) {

        hideKeyboard();
        PutRequest put = OkGo.put(ApiUrls.WECHAT_BIND_URL).params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("account", account)
                .params("name", name);
        put.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                // A non-null result whose isSuccess is true notifies the listener and closes the
                // dialog. A non-null failure shows its msg and keeps the dialog open for another
                // try. A null result shows nothing.
                if (baseResult != null && baseResult.isSuccess() ) {
                    if (listener != null){
                        listener.onResult(true);
                    }
                    dismissAllowingStateLoss();
                } else if (baseResult != null){
                    showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void onAfter(BaseResult baseResult, Exception e) {
                super.onAfter(baseResult, e);
                // Closes the loading dialog that onBefore opened.
                dismissLoading();
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("");
            }
        });
    }
    /**
     * Hiding the keyboard needs a window token, so the activity's focused view is used, falling
     * back to nameInput; if neither exists nothing is done.
     */
    public void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view == null){
            view = nameInput;
        }
        if (view != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Lowering the keyboard here also covers dismissals that do not go through the close
        // button or a successful submit.
        hideKeyboard();
        super.onDismiss(dialog);
    }

    /**
     * Extends DialogCallback so it fits where a DialogCallback is expected: it is set through
     * setResultListener, or handed over by the host through attachCallback.
     */
    public interface OnAuthenticationResultListener extends DialogCallback{
        void onResult(boolean success);
    }
}
