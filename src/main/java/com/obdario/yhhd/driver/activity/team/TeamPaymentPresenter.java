/*
 * Runs the team fee payment. It shows the stored Consignor and the fee details, posts a payment
 * request, and finishes the payment either at once or after a payment flow reports back. A
 * finished payment resets the Consignor's accept time delay, saves it and asks the view to
 * refresh. The presenter registers with EventBus when it is built and unregisters in detach, so an
 * OrderPayed event can also finish a payment. completePayment uses the Consignor loaded by
 * loadPaymentInfo, so that call has to come first.
 */
package com.obdario.yhhd.driver.activity.team;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.MemberInfoDetail;
import com.obdario.yhhd.driver.bean.MessageEvent;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;
import com.obdario.yhhd.driver.pay.PaymentHelper;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.ConsignorDao;
import com.obdario.yhhd.driver.realm.DaoSession;
import com.obdario.yhhd.driver.wxapi.WxPayHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TeamPaymentPresenter extends BasePresenter<TeamContract.TeamPaymentView> {

    private DaoSession daoSession;

    public TeamPaymentPresenter(Context context, TeamContract.TeamPaymentView view) {
        super(context, view);
        daoSession = HhdApplication.getHApplication().getDaoSession();
        // Registration happens in the constructor, so each instance stays subscribed until detach
        // runs.
        EventBus.getDefault().register(this);
    }
    /**
     * Set by loadPaymentInfo, then updated and saved by completePayment.
     */
    private Consignor consignor;

    public void loadPaymentInfo(){
        // Matches on user id only. unique() gives null if no row is stored and throws if several
        // rows match.
        consignor = daoSession.getConsignorDao().queryBuilder().where(ConsignorDao.Properties.UserId.eq(HhdApplication.getHApplication().getCurrentUserId())).unique();
        getView().showConsignor(consignor);
        loadMemberFee();
    }

    public void loadMemberFee() {
        GetRequest request = OkGo.get(ApiUrls.MEMBER_TEAM_FEE_URL)
                .params("invitorId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .tag(this);
        request.execute(new JsonCallback<BaseResult<MemberInfoDetail>>() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().onFailure("正在获取");
            }

            @Override
            public void onSuccess(BaseResult<MemberInfoDetail> memberInfoDetailBaseResult, Call call, Response response) {
                onResultSuccess(memberInfoDetailBaseResult, call, response);
            }

            // A failed request reaches the view through showError with the network error text; no
            // toast is shown here.
            @Override
            public void onError(Call call, Response response, Exception e) {
                getView().showError(getContext().getString(R.string.network_err));
            }

            public void onResultSuccess(BaseResult<MemberInfoDetail> memberInfoDetailBaseResult, Call call, Response response) {

                if (memberInfoDetailBaseResult != null && memberInfoDetailBaseResult.getResponse() != null) {
                    if (memberInfoDetailBaseResult.isSuccess()) {
                        getView().showMemberInfo(memberInfoDetailBaseResult.getResponse());
                    } else {
                        getView().showError(getContext().getString(R.string.error_get_driver_info));
                    }
                }
                else {
                    getView().showError(getContext().getString(R.string.network_err));
                }
            }

        });
    }

    /**
     * paymentType decides how the result is handled. With 3, the payment completes as soon as the
     * server accepts the request. Types 1 and 2 get a toast when the request ends. For any type
     * other than 3, a successful response is searched for payment parameters. cardType is passed
     * through unchanged.
     */
    public void pay(final int paymentType, int cardType) {

        PostRequest request = OkGo.post(ApiUrls.MEMBER_FEE_PAY_URL)
                .params("token", HhdApplication.getHApplication().getToken())
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("paymentType", paymentType)
                .params("cardType", cardType);
        request.execute(new JsonCallback<BaseResult>() {

            @Override 
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoading("正在处理");
            }

            @Override
            public void onSuccess(BaseResult payOrderRespBaseResult, Call call, Response response) {
                onResultSuccess(payOrderRespBaseResult, call, response);
            }

            @Override
            public void onAfter(BaseResult payOrderRespBaseResult, Exception e) {
                onResultAfter(payOrderRespBaseResult, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                TeamPaymentPresenter.this.showToastRes(R.string.network_err);
            }

            public void onResultSuccess(BaseResult baseResult, Call call, Response response) {
                handlePayResult(baseResult, paymentType);
            }

            public void onResultAfter(BaseResult baseResult, Exception e) {
                // Example: paymentType 2 with a successful result toasts that payment is starting,
                // and with a failed or null result it toasts that payment failed. Type 3 gets
                // neither toast.
                if (paymentType == 2 || paymentType == 1) {

                    if (baseResult != null && baseResult.isSuccess()){
                        showToast("进入支付！");
                    }else {
                        showToast("支付失败！");
                    }
                }
                hideLoading();
            }

        });
    }

    private void handlePayResult(BaseResult baseResult, int paymentType) {
        if (baseResult != null && baseResult.isSuccess()) {
            if (paymentType == 3) {
                completePayment();
            }
            else {
                // The untyped response is turned back into JSON text with Gson and read as a
                // JSONObject, so its keys can be looked up by name.
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    JSONObject jsonObject = new JSONObject(gson.toJson(baseResult.getResponse()));
                    // The two keys are checked independently. weixinTransParameters goes to
                    // WxPayHelper, and paymentURL goes to PaymentHelper with paymentListener; a
                    // response with neither key starts no payment. The PaymentHelper call needs
                    // the presenter's context to be an Activity.
                    if (jsonObject.has("weixinTransParameters")) {
                        String payParams = jsonObject.getString("weixinTransParameters");
                        WxPayHelper.startWxPay(getContext(), payParams);
                    }
                    if (jsonObject.has("paymentURL")) {
                        String payParams = jsonObject.getString("paymentURL");
                        PaymentHelper.startPayment((Activity) getContext(), payParams, paymentListener);
                    }
                } catch (Exception e) {
                    // unreadable payment parameters: no payment is started
                }
            }
        } else if (baseResult != null){
            // A non-success result shows the server's message; a null result shows nothing here.
            showToast(baseResult.getMsg());
        }
    }

    /**
     * Receives the outcome of the flow started through PaymentHelper: success completes the
     * payment, cancel does nothing and failure shows a toast.
     */
    private PaymentHelper.PaymentListener paymentListener = new PaymentHelper.PaymentListener() {

        @Override
        public void onPaySuccess(String orderNo, String message) {
            completePayment();
        }

        @Override
        public void onPayCancel(String orderNo, String message) {

        }

        @Override
        public void onPayFailure(String orderNo, String message) {
            showToast("支付宝支付失败!");
        }

    };

    private void completePayment() {
        showToast("缴费成功");
        // Resetting the delay to 0 and writing the row back keeps the stored Consignor in step
        // before the view reloads.
        consignor.setAcceptTimeDelay(0);
        daoSession.getConsignorDao().update(consignor);
        getView().refreshAfterPayment();
    }

    @Subscribe
    public void onEventChange(MessageEvent event) {
        // Only events whose className is "OrderPayed" finish the payment; all other events are
        // ignored.
        if (event.className.equals("OrderPayed")) {
            completePayment();
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Matches the register call in the constructor; without it the bus keeps this presenter,
        // and through it the view, reachable after detach.
        EventBus.getDefault().unregister(this);
    }
}
