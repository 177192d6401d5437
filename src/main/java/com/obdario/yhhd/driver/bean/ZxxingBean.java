package com.obdario.yhhd.driver.bean;

import com.a.a.a.c;

public class ZxxingBean {

    /**
     * qrUrl : 站点支付URL
     * paymentType : 1
     */

    @c(a = "qrUrl")
    public String qrUrl;
    @c(a = "paymentType")
    public int paymentType;

}
