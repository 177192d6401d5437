/*
 * Loads the current user's deposit details and account summary, each with its own GET request.
 * Both requests are tagged with this presenter, so OkGo.getInstance().cancelTag(this) can cancel
 * them together. loadDeposit passes the server's payload straight to showDeposit. loadAccountInfo
 * does the same with showAccountInfo and also manages a loading indicator and a network-error
 * toast.
 */
package com.obdario.yhhd.driver.activity.wallet.money;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract.DepositView;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.DepositInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class DepositPresenter extends BasePresenter<DepositView> {

    public DepositPresenter(Context context, DepositView view) {
        super(context, view);
    }

    public void loadDeposit() {
        OkGo.<BaseResult<DepositInfo>>get(ApiUrls.DEPOSIT_INFO_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this)
                .execute(new JsonCallback<BaseResult<DepositInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<DepositInfo> result, Call call, Response response) {
                        // The success flag is not checked here; the view receives the payload
                        // exactly as returned.
                        getView().showDeposit(result.getResponse());
                    }
                });
    }

    public void loadAccountInfo() {
        // The user id is part of the URL path, while the token and client type go in as query
        // parameters.
        OkGo.<BaseResult<AccountInfo>>get(ApiUrls.ACCOUNT_URL+"/"+ HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("clientType", "1")
                .tag(this)
                .execute(new JsonCallback<BaseResult<AccountInfo>>() {
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<AccountInfo> result, Call call, Response response) {
                        getView().showAccountInfo(result.getResponse());
                    }

                    // On a network or parse failure this shows the network-error toast and passes
                    // null, which is how the view learns that no account data arrived.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToastRes(R.string.network_err);
                        getView().showAccountInfo(null);
                    }

                    // Closes the loading indicator opened in onBefore, whether the call succeeded
                    // or failed.
                    @Override public void onAfter(BaseResult<AccountInfo> result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }
}
