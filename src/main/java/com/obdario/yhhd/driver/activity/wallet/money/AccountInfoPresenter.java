/*
 * Fetches the current user's account details and hands them to the view. The user id goes in the
 * URL path and the token and client type go in as query parameters.
 */
package com.obdario.yhhd.driver.activity.wallet.money;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract.AccountInfoView;
import com.obdario.yhhd.driver.bean.AccountInfo;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

public class AccountInfoPresenter extends BasePresenter<AccountInfoView> {
    public AccountInfoPresenter(Context context, AccountInfoView view) {
        super(context, view);
    }

    public void loadAccountInfo() {
        OkGo.<BaseResult<AccountInfo>>get(ApiUrls.ACCOUNT_URL+"/"+ HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .params("clientType", "1")
                .execute(new JsonCallback<BaseResult<AccountInfo>>() {
                    @Override
                    public void onSuccess(BaseResult<AccountInfo> result, Call call, Response response) {
                        // A reply flagged as not successful leaves the view untouched; only the
                        // error path below reports anything on failure.
                        if(result.isSuccess()){
                            getView().showAccountInfo(result.getResponse());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Passing null is how the view learns that the load failed.
                        getView().showAccountInfo(null);
                    }
                });
    }
}
