/*
 * Holds one order log entry as two display strings, the operation text and its preformatted time,
 * with plain getters and setters.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 订单流水详情
 */

public class OrderLogVO implements Serializable {
    private String optContent; //完成订单
    private String optTimeStr;//09-05 16:59

    public String getOptContent() {
        return optContent;
    }

    public void setOptContent(String optContent) {
        this.optContent = optContent;
    }

    public String getOptTimeStr() {
        return optTimeStr;
    }

    public void setOptTimeStr(String optTimeStr) {
        this.optTimeStr = optTimeStr;
    }

}
