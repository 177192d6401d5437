/*
 * Base for the app's dialog fragments. Static put helpers write options into an arguments Bundle
 * under fixed keys, and onCreate reads them back into protected fields through readArguments,
 * which subclasses extend. On the first onResume it asks a parent BaseFragment for a
 * DialogCallback, or else the BaseActivity captured in onAttach, and passes any result to
 * attachCallback, which subclasses override to keep callbacks of their own type. It also provides
 * toast helpers and forwards dismiss events to an optional OnDismissListener.
 */
package com.obdario.yhhd.driver.dialogfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;

import com.obdario.entp.activity.ActivityManager2;
import com.obdario.entp.toast.BLToast;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BaseFragment;

public class BaseDialogFragment extends DialogFragment{

    /**
     * The put helpers and readArguments share these keys, so a value is read back only through the
     * key it was written under.
     */
    private static final String TITLE_KEY = "extra_dialog_title_key";
    private static final String LEFT_TITLE_KEY = "extra_dialog_title_left";
    private static final String RIGHT_TITLE_KEY = "extra_dialog_title_right";
    private static final String MIDDLE_TITLE_KEY = "extra_dialog_title_middle";

    private static final String MESSAGE_KEY = "extra_dialog_message_key";
    private static final String CANCELABLE_KEY = "extra_dialog_cancelable";
    private static final String CUSTOM_KEY = "extra_dialog_is_custom";
    private static final String ID_KEY = "extra_dialog_id";
    private static final String BTN_NUM_KEY = "extra_dialog_btnNum";
    private static final String GRAVITY_KEY = "extra_dialog_title_griavty";
    /**
     * Set in onAttach only when the host is a BaseActivity; otherwise it stays null and the
     * callback lookup skips it.
     */
    protected BaseActivity activity;

    /**
     * Empty marker type: subclasses declare listener interfaces extending it, so hosts can hand
     * out one object through getDialogCallback.
     */
    public static interface DialogCallback{

    }
    protected int dialogId;
    protected String title;
    protected String leftTitle;
    protected String rightTitle;
    protected String middleTitle;
    protected boolean isCustom = false;
    /**
     * Makes the callback lookup in onResume run once per instance rather than on every resume.
     */
    protected boolean argsRead;
    protected boolean cancelable = true;
    protected DialogInterface.OnDismissListener dismissListener;
    protected int btnNum = 2;
    protected int titleGravity = Gravity.CENTER;

    @Override
    public void onResume() {
        super.onResume();
        if(!argsRead) {
            argsRead = true;
            DialogCallback lis = null;

            // A parent BaseFragment takes precedence over the activity. If the lookup yields null,
            // attachCallback is not called and any listener set directly on the subclass is kept.
            if (getParentFragment() instanceof BaseFragment){
                lis = ((BaseFragment) getParentFragment()).getDialogCallback();
            }else if (activity != null){
                lis = activity.getDialogCallback();
            }

            if( lis != null){
                attachCallback(lis);
            }

        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getActivity() instanceof BaseActivity){
            this.activity  = (BaseActivity) getActivity();
        }
    }

    /**
     * Does nothing by default; subclasses override it to keep callbacks of their own listener
     * type.
     */
    protected void attachCallback(DialogCallback lis){

    }

    protected void showMessage(String message){
        BLToast.makeText(getActivity(), message).show();
    }

    protected void showMessageRes(@StringRes int stringRes){
        BLToast.makeText(getActivity(), getString(stringRes)).show();
    }

    /**
     * Missing ints default to 0 for the id, 2 for btnNum and CENTER for gravity. Missing booleans
     * become false, so a dialog built without putCancelable ends with cancelable false, replacing
     * the field's initial true.
     */
    protected void readArguments(Bundle bundle){
        dialogId = bundle.getInt(ID_KEY);
        title = bundle.getString(TITLE_KEY);
        leftTitle = bundle.getString(LEFT_TITLE_KEY);
        middleTitle = bundle.getString(MIDDLE_TITLE_KEY);
        rightTitle = bundle.getString(RIGHT_TITLE_KEY);
        btnNum = bundle.getInt(BTN_NUM_KEY, 2);
        titleGravity = bundle.getInt(GRAVITY_KEY, Gravity.CENTER);
        cancelable = bundle.getBoolean(CANCELABLE_KEY);
        isCustom = bundle.getBoolean(CUSTOM_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager2.getInstance().applyDensity(getActivity());
        // getArguments() is passed straight in, so each subclass of this class needs arguments set
        // before onCreate, as the newInstance factories do.
        readArguments(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The external listener runs after the framework's own dismiss handling.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * This is the one put helper that checks for a null bundle; the others write into it directly.
     */
    protected static void putDialogId(Bundle bundle, int did){
        if (bundle != null){
            bundle.putInt(ID_KEY, did);
        }

    }

    @NonNull
    protected static void putCustom(Bundle bundle, boolean custom){
        bundle.putBoolean(CUSTOM_KEY, custom);
    }

    @NonNull
    protected static void putLeftTitle(Bundle bundle, String leftTitle){
        bundle.putString(LEFT_TITLE_KEY, leftTitle);
    }

    @NonNull
    protected static void putMiddleTitle(Bundle bundle, String middleTitle){
        bundle.putString(MIDDLE_TITLE_KEY, middleTitle);
    }
    @NonNull
    protected static void putRightTitle(Bundle bundle, String rightTitle){
        bundle.putString(RIGHT_TITLE_KEY, rightTitle);
    }
    @NonNull
    protected static void putTitle(Bundle bundle, String title){
        bundle.putString(TITLE_KEY, title);
    }

    @NonNull
    protected static void putCancelable(Bundle bundle, boolean cancelable){
        bundle.putBoolean(CANCELABLE_KEY, cancelable);
    }


    @NonNull
    protected static void putTitleGravity(Bundle bundle, int gravity){
        bundle.putInt(GRAVITY_KEY, gravity);
    }



    @NonNull
    protected static void putMessage(Bundle bundle, String message){
        bundle.putString(MESSAGE_KEY, message);
    }

    @NonNull
    protected static void putBtnNum(Bundle bundle, int btnNum){
        bundle.putInt(BTN_NUM_KEY, btnNum);
    }

    /**
     * Returns null when there are no arguments or no message entry; readArguments does not load
     * the message, so subclasses call this.
     */
    protected String getMessage(){
        String message = null;
        Bundle bundle = getArguments();
        if (bundle != null){
            message = bundle.getString(MESSAGE_KEY);
        }
        return message;
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
