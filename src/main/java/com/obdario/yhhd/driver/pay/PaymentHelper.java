/*
 * Runs an Alipay order through PayTask.payV2 on a new worker thread, then posts the result map to
 * the main looper so the PaymentListener callbacks run on the UI thread. The status string picks
 * exactly one of the three callbacks, and each callback gets the map's "result" and "memo" values
 * as its two arguments.
 */
package com.obdario.yhhd.driver.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: PayTask runs on a worker thread, the listener is told on the main thread by the
 * result status (9000 paid, 6001 cancelled, anything else failed).
 */
public class PaymentHelper {

    public interface PaymentListener {
        void onPaySuccess(String orderNo, String message);

        void onPayCancel(String orderNo, String message);

        void onPayFailure(String orderNo, String message);
    }

    public static void startPayment(final Activity activity, final String orderString, final PaymentListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread; passing true asks the SDK to show its loading UI.
                final Map<String, String> result = new PayTask(activity).payV2(orderString, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing resultStatus key gives null, which matches neither constant
                        // and so reaches onPayFailure.
                        String status = result.get("resultStatus");
                        String info = result.get("result");
                        String memo = result.get("memo");
                        if ("9000".equals(status)) {
                            listener.onPaySuccess(info, memo);
                        } else if ("6001".equals(status)) {
                            listener.onPayCancel(info, memo);
                        } else {
                            listener.onPayFailure(info, memo);
                        }
                    }
                });
            }
        }).start();
    }
}
