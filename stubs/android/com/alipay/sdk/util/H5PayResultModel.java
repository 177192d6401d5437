// Stand-in for the Alipay SDK (not served): the result of a payment started from a web page.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private String returnUrl;

    public String getReturnUrl() {
        return returnUrl;
    }
}
