/*
 * Loads the price detail of one order once, when the screen is created, and writes four amounts
 * into the layout. The order id from the intent is used twice: appended to the detail URL and sent
 * as the orderNo parameter, along with the session's user id and token. The request is tagged with
 * the activity so that onDestroy can cancel it. Only a successful result that has a body reaches
 * showPrice.
 */
package com.obdario.yhhd.driver.activity.order;

import android.os.Bundle;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.R;
import com.obdario.yhhd.driver.bean.BaseResult;
import com.obdario.yhhd.driver.bean.OrderInfo;
import com.obdario.yhhd.driver.callback.JsonCallback;
import com.obdario.yhhd.driver.common.BaseActivity;
import com.obdario.yhhd.driver.common.BasePresenter;
import com.obdario.yhhd.driver.core.ApiUrls;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Price detail of the order passed as "orderId": distance, order price, the part the shipper pays
 * offline and the driver's income.
 */
public class PriceInfoActivity extends BaseActivity {

    @Override
    public BasePresenter createPresenter() {
        // No presenter; the activity makes its single request itself.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_info);
        initTitleBar(R.string.title_price_detail);
        String orderId = getIntent().getStringExtra("orderId");
        OkGo.get(ApiUrls.PRICE_DETAIL_URL + orderId).tag(this)
                .params("orderNo", orderId)
                .params("clientType", 1)
                .params("userId", HhdApplication.getHApplication().getCurrentUserId())
                .params("token", HhdApplication.getHApplication().getToken())
                .execute(new JsonCallback<BaseResult<OrderInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        onFailure("正在查询");
                    }

                    @Override
                    public void onSuccess(BaseResult<OrderInfo> result, Call call, Response response) {
                        // A null result shows nothing, while a failed one toasts the server's
                        // message.
                        if (result != null && result.isSuccess() && result.getResponse() != null) {
                            showPrice(result.getResponse());
                        } else if (result != null) {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult<OrderInfo> result, Exception e) {
                        // Called after both success and error, so the busy state opened in
                        // onBefore is closed in both cases.
                        onComplete();
                    }
                });
    }

    /**
     * Distance gets a kilometre suffix and each price a ¥ prefix. The view ids keep the layout's
     * names, so txt_cost holds the accepter price.
     */
    private void showPrice(OrderInfo price) {
        ((TextView) findViewById(R.id.txt_distance)).setText(price.getEstimateDistance() + "公里");
        ((TextView) findViewById(R.id.txt_real_price)).setText("¥" + price.getRealPrice());
        ((TextView) findViewById(R.id.txt_sender_price)).setText("¥" + price.getSenderPrice());
        ((TextView) findViewById(R.id.txt_cost)).setText("¥" + price.getAccepterPrice());
    }

    @Override
    protected void onDestroy() {
        // Cancels any detail request still pending under this activity's tag before the screen
        // goes away.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
