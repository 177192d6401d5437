/*
 * Builds each dialog fragment from its factory, records the listener the dialog should find, and
 * adds it to the host's fragment manager, all through the private show method. Every call replaces
 * the stored listener. Dialogs whose listener goes in through a setter, or that take none, store
 * null instead. The many confirm, alert, result, tip and plain-dialog methods are thin overloads
 * over four ConfirmDialogFragment factories and differ only in button texts, cancelability and
 * title gravity.
 */
package com.obdario.yhhd.driver.common;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.obdario.entp.passwordview.GridPasswordView;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.dialogfragment.AuthenticationFragment;
import com.obdario.yhhd.driver.dialogfragment.BaseDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.ListDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.MonthDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.OrderDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.PasswordDialogFragment;
import com.obdario.yhhd.driver.dialogfragment.SelectCancelReasonDialog;

/**
 * Opens the app's dialogs for one host (an activity, or a fragment through its child fragment
 * manager). The listener of the last dialog opened is kept here: the host hands it to the dialog
 * through BaseActivity.getDialogCallback() / BaseFragment.getDialogCallback(), so it is found again
 * when the dialog is recreated. Dialogs with a listener setter also get it through the setter.
 * The order dialogs (showOrderDialog, showAssignedDialog) come with OrderDialogFragment.
 */
public class DialogHelper {

    /**
     * The host's manager. For a fragment host it is the child manager, so the dialogs are torn
     * down with that fragment.
     */
    private final FragmentManager fragmentManager;
    /**
     * Only the most recently shown dialog's listener is kept. Opening another dialog overwrites
     * it, and an earlier dialog that is recreated can no longer get its listener back through the
     * host.
     */
    private BaseDialogFragment.DialogCallback dialogCallback;

    public DialogHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public BaseDialogFragment.DialogCallback getDialogCallback() {
        return dialogCallback;
    }

    private void show(DialogFragment dialog, BaseDialogFragment.DialogCallback callback) {
        // The listener is stored before the transaction is committed, and the commit runs later,
        // so the listener is already in place when the new dialog asks its host for it.
        dialogCallback = callback;
        // The tag is the class's simple name, so two open dialogs of one class share a tag.
        // commitAllowingStateLoss lets this run after the host has saved its state instead of
        // throwing IllegalStateException, but such a dialog may then be missing after the state is
        // restored.
        fragmentManager.beginTransaction().add(dialog, dialog.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Two buttons with the default texts: 0 left, 1 right.
     */
    public void showConfirmDialog(String title, String msg, boolean cancelable, ConfirmDialogFragment.ConfirmClickListener listener) {
        show(ConfirmDialogFragment.newInstance(title, msg, cancelable), listener);
    }

    public void showConfirmDialog(String title, String msg, String leftText, String rightText, boolean cancelable, int titleGravity,
                                  ConfirmDialogFragment.ConfirmClickListener listener) {
        show(ConfirmDialogFragment.newInstance(title, msg, leftText, rightText, cancelable, titleGravity), listener);
    }

    public void showConfirm(String title, String msg, boolean cancelable, ConfirmDialogFragment.ConfirmClickListener listener) {
        showConfirmDialog(title, msg, cancelable, listener);
    }

    /**
     * This overload always makes the dialog cancelable, with a centered title.
     */
    public void showConfirm(String title, String msg, String leftText, String rightText, ConfirmDialogFragment.ConfirmClickListener listener) {
        showConfirmDialog(title, msg, leftText, rightText, true, Gravity.CENTER, listener);
    }

    /**
     * One button (reported as 2), then -1 on dismissal.
     */
    public void showConfirm(String title, String msg, String buttonText, ConfirmDialogFragment.ConfirmClickListener listener) {
        show(ConfirmDialogFragment.newInstance(title, msg, buttonText), listener);
    }

    public void showAlertDialog(String title, String msg, String buttonText, ConfirmDialogFragment.ConfirmClickListener listener) {
        showConfirm(title, msg, buttonText, listener);
    }

    public void showResultDialog(String title, String msg, String buttonText, ConfirmDialogFragment.ConfirmClickListener listener) {
        showConfirm(title, msg, buttonText, listener);
    }

    /**
     * There is no listener, so the stored callback becomes null.
     */
    public void showDialog(String title, String msg, String buttonText) {
        showConfirm(title, msg, buttonText, null);
    }

    /**
     * The same one-button dialog as showConfirm with a button text, except that the caller chooses
     * whether it can be cancelled.
     */
    public void showTipDialog(String title, String msg, String buttonText, boolean cancelable, ConfirmDialogFragment.ConfirmClickListener listener) {
        show(ConfirmDialogFragment.newInstance(title, msg, buttonText, cancelable), listener);
    }

    /**
     * An order offered for grabbing; the listener runs however the dialog closes.
     */
    public void showOrderDialog(OrderInfo order, DialogInterface.OnDismissListener listener) {
        OrderDialogFragment dialog = OrderDialogFragment.newInstance(order);
        // The dismiss listener goes in through the setter because show stores null for this
        // dialog.
        dialog.setDismissListener(listener);
        show(dialog, null);
    }

    /**
     * An assigned (type 2) order, with the assigned-order footer.
     */
    public void showAssignedDialog(OrderInfo order) {
        show(OrderDialogFragment.newInstance(order), null);
    }

    public void showCancelReasonDialog(SelectCancelReasonDialog.OnReasonSelectListener listener) {
        SelectCancelReasonDialog dialog = SelectCancelReasonDialog.newInstance();
        // The listener is handed over by the setter only, and the stored callback is cleared.
        dialog.setListener(listener);
        show(dialog, null);
    }

    public void showMonthDialog(boolean cancelable, MonthDialogFragment.MonthListener listener) {
        show(MonthDialogFragment.newInstance(cancelable), listener);
    }

    public void showListDialog(String[] items, boolean cancelable, ListDialogFragment.ListSelectListener listener) {
        show(ListDialogFragment.newInstance(items, cancelable), listener);
    }

    public void showAuthDialog(boolean cancelable, AuthenticationFragment.OnAuthenticationResultListener listener) {
        AuthenticationFragment dialog = AuthenticationFragment.newInstance(cancelable);
        // This listener reaches the dialog both ways: by the setter here and as the stored
        // callback below.
        dialog.setResultListener(listener);
        show(dialog, listener);
    }

    public void showAuthenticationDialog(boolean cancelable, AuthenticationFragment.OnAuthenticationResultListener listener) {
        showAuthDialog(cancelable, listener);
    }

    public void showPasswordDialog(String amount, GridPasswordView.PasswordListener listener) {
        PasswordDialogFragment dialog = PasswordDialogFragment.newInstance(amount);
        // As with the order and cancel-reason dialogs, the listener is set directly and the stored
        // callback is cleared.
        dialog.setPasswordListener(listener);
        show(dialog, null);
    }
}
