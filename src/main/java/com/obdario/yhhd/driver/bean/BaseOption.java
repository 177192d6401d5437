/*
 * Holds one client option's texts plus an on-screen selection flag; getTextString picks which text
 * to show.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 客户端选项（取消原因、评价标签、额外费用等）。原因类的选项带reason，标签类的选项带label
 */
public class BaseOption implements Serializable {
    private String label;
    private String reason;
    /**
     * Transient, so the selection is not serialized and reads back as false after deserialization.
     */
    private transient boolean check;

    public String getLabel() {
        return label;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The reason is used when it is non-empty; a reason of null or "" falls back to label, which
     * may itself be null.
     */
    public String getTextString() {
        return reason != null && reason.length() > 0 ? reason : label;
    }

    public String getTextStringByType(int messageType) {
        return getTextString();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
