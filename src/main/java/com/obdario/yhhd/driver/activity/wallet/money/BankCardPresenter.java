/*
 * Drives the bank card binding screen with three independent requests: the list of banks that can
 * be bound, submitting a new card, and the city list. Each request reports to the view through its
 * own callback: showBankList, onBindResult or showCityList. The first two also wrap their request
 * in showLoading and hideLoading and show a network-error toast on failure. The user id and token
 * are read from the application object each time a call is made.
 */
package com.obdario.yhhd.driver.activity.wallet.money;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.WithdrawContract.BankCardView;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.CanBindBankInfo;
import com.obdario.yhhd.driver.bean.CityInfoBean;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.request.AddBankCardRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BankCardPresenter extends BasePresenter<BankCardView> {

    public BankCardPresenter(Context context, BankCardView view) {
        super(context, view);
    }

    public void loadBankCards() {
        OkGo.<BaseResult<List<CanBindBankInfo>>>get(ApiUrls.BANK_LIST_URL)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .execute(new JsonCallback<BaseResult<List<CanBindBankInfo>>>() {
                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult<List<CanBindBankInfo>> result, Call call, Response response) {
                        // A failed reply passes null to showBankList, so the view gets a call
                        // either way. A network error instead shows a toast and leaves the list as
                        // it was.
                        if(result.isSuccess()) {
                            getView().showBankList(result.getResponse());
                        }else {
                            getView().showBankList(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }

                    // Hides the loading indicator once the request ends, whether it succeeded or
                    // failed.
                    @Override public void onAfter(BaseResult<List<CanBindBankInfo>> result, Exception e) {
                        getView().hideLoading();
                    }
                });
    }

    public void addBankCard(AddBankCardRequest request) {
        // The token travels in the query string. The body holds the AddBankCardRequest serialized
        // to JSON with Gson.
        String url = ApiUrls.BANK_CARD_URL+"?token="+HhdApplication.getHApplication().getToken();
        OkGo.<BaseResult>post(url)
                .upJson(new com.google.gson.Gson().toJson(request))
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // The server's success flag and message go straight to the view, so a
                        // rejected card is reported with the server's own message.
                        getView().onBindResult(result.isSuccess(), result.getMsg());
                    }

                    @Override public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToastRes(R.string.network_err);
                    }

                    @Override public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        getView().hideLoading();
                    }
                });
    }

    /**
     * Sends no user id, no token and no loading indicator. The view hears back only when the reply
     * succeeds with at least one city; a failure or an empty list produces no callback.
     */
    public void loadCities() {
        OkGo.<BaseResult<List<CityInfoBean>>>get(ApiUrls.CITY_LIST_URL)
                .execute(new JsonCallback<BaseResult<List<CityInfoBean>>>() {
                    @Override
                    public void onSuccess(BaseResult<List<CityInfoBean>> result, Call call, Response response) {
                        List<CityInfoBean> cityInfoBeans = result.getResponse();
                        if(result.isSuccess() && cityInfoBeans != null && !cityInfoBeans.isEmpty()) {
                            getView().showCityList(cityInfoBeans);
                        }
                    }
                });
    }
}
