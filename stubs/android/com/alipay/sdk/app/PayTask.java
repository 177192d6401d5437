// Stand-in for the Alipay SDK (not served), a billing service: answers unpaid (6001) and takes over no web page.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The result status of every payment; "6001" is unpaid (the user cancelled). Set only by test code
     * in this package.
     */
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "");
        result.put("result", "");
        return result;
    }

    /**
     * Takes over no page: returns false, so the caller loads the URL as a page, and calls nothing.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }
}
