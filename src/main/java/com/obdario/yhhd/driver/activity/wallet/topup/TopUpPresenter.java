/*
 * Starts a wallet top-up: asks the server to create a recharge, launches WeChat or Alipay payment
 * from the reply, and tells the view when payment completes. Alipay completion arrives through
 * alipayPayListener. WeChat completion arrives as an EventBus MessageEvent whose className is
 * "OrderPayed". Both paths end in toppedUp. initUserInfo separately loads the stored Consignor for
 * the current user id and token.
 */
package com.obdario.yhhd.driver.activity.wallet.topup;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.activity.wallet.ViewContact;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.pay.PaymentHelper;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.wxapi.WxPayHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Presenter for top-up; registers on EventBus when constructed and must be detached to unregister.
 */
public class TopUpPresenter extends BasePresenter<ViewContact.TopUpView> {
    /**
     * Alipay outcomes arrive through this listener; a cancelled payment counts as failed.
     */
    private PaymentHelper.PaymentListener alipayPayListener = new PaymentHelper.PaymentListener() {
        @Override
        public void onPaySuccess(String resultInfo, String resultStatus) {
            // Alipay success ends in the same toppedUp step as the WeChat event.
            toppedUp();
        }

        @Override
        public void onPayCancel(String resultInfo, String resultStatus) {
            onPayFailure(resultInfo, resultStatus);
        }

        @Override
        public void onPayFailure(String resultInfo, String resultStatus) {
            // Failure shows only a toast; the view gets no callback.
            showToast("支付宝支付，失败!");
        }
    };

    public TopUpPresenter(Context context, ViewContact.TopUpView view) {
        super(context, view);
        EventBus.getDefault().register(this);
    }

    public void initUserInfo(){
        // The query matches both user id and token. greenDAO's unique() returns null when no row
        // matches and throws when more than one does.
        Consignor mConsignor = HhdApplication.getHApplication().getDaoSession().getConsignorDao().queryBuilder()
                .where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId()),
                        ConsignorDao.Properties.Token.eq(HhdApplication.getHApplication().getToken()))
                .unique();
        // The view may receive null when no stored row matches.
        getView().onUserInfo(mConsignor);
    }

    /**
     * amountN is sent as "amount" and flag as "paymentType", with messageType "0" and clientType
     * 1.
     */
    public void topUpHhd(String amount, int amountN, int flag){
        // ACCOUNT_SUB_URL_2 is joined to the user id with no slash, so the constant itself ends with one.
        OkGo.<BaseResult>put(ApiUrls.ACCOUNT_SUB_URL_2 + HhdApplication.getHApplication().getCurrentUserId() + "/recharge")
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("amount",amountN)
                .params("paymentType",flag)
                .params("messageType","0")
                .params("clientType",1)
                .execute(new JsonCallback<BaseResult>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        getView().showLoading("正在处理");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // The reply is handed on to launch payment; the toast and dismiss happen
                        // afterwards in onAfter.
                        hanldePayforResult(result);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After a network error, onAfter still runs with no result, so this toast
                        // is followed by "支付失败！".
                        showToastRes(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        // "进入支付！" only means the recharge order was created, not that the payment
                        // is done. A null result, as after an error, takes the failure branch.
                        if(result!=null&&result.isSuccess()){
                            showToast("进入支付！");
                        }else{
                            showToast("支付失败！");
                        }
                        getView().dismissLoading();
                    }
                });
    }

    // The response carries WeChat pay parameters and/or an Alipay payment URL
    private void hanldePayforResult(BaseResult result) {
        // Only successful replies are used. The payload is re-serialised with Gson and parsed as a
        // JSONObject, so its keys can be tested whatever its Java type.
        if(result!=null&&result.isSuccess()){
            Gson gson = new Gson();
            try {
                JSONObject json = new JSONObject(gson.toJson(result.getResponse()));
                // The two keys are checked independently, so a reply carrying both would launch
                // both payment flows.
                if (json.has("weixinTransParameters")) {
                    String wxObj = json.getString("weixinTransParameters");
                    WxPayHelper.startWxPay(getContext(),wxObj);
                }
                if (json.has("paymentURL")) {
                    String aliObj = json.getString("paymentURL");
                    // The cast requires the presenter to be built with an Activity context.
                    // Otherwise the ClassCastException lands in the catch below.
                    PaymentHelper.startPayment((Activity) getContext(), aliObj, alipayPayListener);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shared ending for both payment channels: a toast, then onToppedUp on the view.
     */
    private void toppedUp() {
        showToast("充值成功!");
        getView().onToppedUp();
    }

    /**
     * With no threadMode set, EventBus delivers on the thread that posted the event.
     */
    @Subscribe
    public void onEventChange(MessageEvent message) {
        // className must be non-null because equals is called on it; events with any other
        // className are ignored.
        if (message.className.equals("OrderPayed")) {
            toppedUp();
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Unregisters after the base detach, pairing with the registration in the constructor.
        EventBus.getDefault().unregister(this);
    }
}
