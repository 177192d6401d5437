/*
 * Gson-mapped holder for a QR code URL and an integer payment type code.
 */
package com.obdario.yhhd.driver.bean;

import com.google.gson.annotations.SerializedName;

public class ZxxingBean {

    /**
     * qrUrl : 站点支付URL
     * paymentType : 1
     */

    @SerializedName("qrUrl")
    public String qrUrl;
    @SerializedName("paymentType")
    public int paymentType;

}
