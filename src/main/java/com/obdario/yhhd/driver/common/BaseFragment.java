/*
 * Gives the app's fragments a presenter, a DialogHelper and one reusable loading dialog, and turns
 * the ResultCallback events into UI. onCreate builds the DialogHelper and then asks the subclass
 * for its presenter, and onDestroy dismisses the loading dialog and detaches the presenter.
 * onLazyInitView fans out into five empty hooks that subclasses override as needed. onSuccess
 * shows a toast and onComplete hides the loading dialog.
 */
package com.obdario.yhhd.driver.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.obdario.entp.dailog.LoadingDialog;
import com.obdario.entp.fragmentation.SupportFragment;
import com.obdario.entp.util.ToastUtil;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.dialogfragment.BaseDialogFragment;
import com.obdario.yhhd.driver.widget.TitleBar;

/**
 * Base of the app's fragments. The presenter is created once the fragment is attached; the
 * first-show hooks all run once, after onViewCreated, when SupportFragment calls onLazyInitView.
 * Dialogs go through the child fragment manager so that they find this fragment as their parent.
 */
public abstract class BaseFragment<P extends BasePresenter> extends SupportFragment implements ResultCallback {

    protected P presenter;
    protected DialogHelper dialogHelper;
    /**
     * Created on the first showLoading and reused afterwards, so repeated calls update one dialog
     * rather than stacking new ones.
     */
    private LoadingDialog loadingDialog;

    public abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager keeps the dialogs under this fragment. It is built before
        // createPresenter runs, so it already exists when the subclass makes its presenter.
        dialogHelper = new DialogHelper(getChildFragmentManager());
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        hideLoading();
        // createPresenter may return null, so detach is guarded.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The hooks run in this fixed order, and each receives the same saved-state bundle.
        super.onLazyInitView(savedInstanceState);
        onFirstVisible();
        loadData(savedInstanceState);
        lazyLoad(savedInstanceState);
        onLazyLoad(savedInstanceState);
        initData(savedInstanceState);
    }

    public void onFirstVisible() {
    }

    public void loadData(@Nullable Bundle savedInstanceState) {
    }

    public void lazyLoad(@Nullable Bundle savedInstanceState) {
    }

    public void onLazyLoad(@Nullable Bundle savedInstanceState) {
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * The listener of the dialog last opened through dialogHelper.
     */
    public BaseDialogFragment.DialogCallback getDialogCallback() {
        return dialogHelper.getDialogCallback();
    }

    public void initTitleBar(View root, int titleRes) {
        TitleBar titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        titleBar.titleView.setText(titleRes);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.left_btn) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    public void showToast(String msg) {
        ToastUtil.makeToast(getActivity(), msg).show();
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // A null or empty message keeps whatever text the dialog showed last time.
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setMessage(msg);
        }
        // A dialog that is already visible is not shown again, so repeated showLoading calls only
        // refresh the message.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden, which lets
        // onDestroy call it unconditionally.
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
}
