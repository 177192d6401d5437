/*
 * onCreate builds the DialogHelper and then the presenter; onDestroy dismisses the loading dialog
 * and detaches the presenter before super.onDestroy. Several entry points are aliases. All the
 * title setters run initTitleBar, and every toast helper ends in showToast(String). getPresenter
 * reaches initPresenter through createPresenter. showLoading and hideLoading manage one lazily
 * created LoadingDialog, which the ResultCallback methods drive.
 */
package com.obdario.yhhd.driver.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdario.entp.dailog.LoadingDialog;
import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.entp.util.ToastUtil;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.dialogfragment.BaseDialogFragment;
import com.obdario.yhhd.driver.widget.TitleBar;

/**
 * Base of the app's screens. It creates the presenter, holds the dialog helper and the loading
 * dialog, and answers ResultCallback the way the presenters use it: onFailure(text) means busy
 * (loading dialog with that text), onComplete() means done, onSuccess(text) shows an error text.
 * It sets no content view, so a subclass may set its theme before super.onCreate.
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity implements ResultCallback {

    /**
     * Null for screens whose initPresenter is not overridden, so every use must check for null, as
     * onDestroy does.
     */
    protected P presenter;
    protected DialogHelper dialogHelper;
    protected TitleBar titleBar;
    private LoadingDialog loadingDialog;

    /**
     * May return null for screens without a presenter.
     */
    public P createPresenter() {
        return initPresenter();
    }

    public P initPresenter() {
        return null;
    }

    public P getPresenter() {
        // Builds a new presenter on each call; onCreate calls it once and keeps the result, so
        // later calls would create a second instance.
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new DialogHelper(getSupportFragmentManager());
        // Runs after super.onCreate and the DialogHelper are set up, so the presenter is created
        // with both already in place.
        presenter = getPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        hideLoading();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    /**
     * The listener of the dialog last opened through dialogHelper.
     */
    public BaseDialogFragment.DialogCallback getDialogCallback() {
        return dialogHelper.getDialogCallback();
    }

    public void initTitleBar(int titleRes) {
        // Needs a layout with a title_bar view already set, or titleBar is null and the next line
        // throws.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.titleView.setText(titleRes);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click whose view id is left_btn acts, by going back.
                if (v.getId() == R.id.left_btn) {
                    onBackPressed();
                }
            }
        });
    }

    public void setTitleRes(int titleRes) {
        initTitleBar(titleRes);
    }

    public void initTitle(int titleRes) {
        initTitleBar(titleRes);
    }

    public void setHeaderTitle(int titleRes) {
        initTitleBar(titleRes);
    }

    public void showToast(String msg) {
        ToastUtil.makeToast(this, msg).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public void showMessage(int resId) {
        showToast(getString(resId));
    }

    public void showLoading(String msg) {
        // Created once and then reused, so later calls only change its text or visibility.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // An empty or null msg keeps whatever text the dialog showed last.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        // Checked so that repeated calls never show the same dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(String msg) {
        showLoading(msg);
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onSuccess(String msg) {
        showToast(msg);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void loadFragment(int containerId, SupportFragment fragment) {
        // commitAllowingStateLoss lets the replace run after the state has been saved, but that
        // change can be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
