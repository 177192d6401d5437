/*
 * Request body for rating an order. orderNo is a public field, while the other values can only be
 * written through setters and have no getters here.
 */
package com.obdario.yhhd.driver.request;

/**
 * 提交订单评价
 */
public class EvaluateCreateRequest {
    public String orderNo;
    private int type;
    private String content;
    private String evaluatorId;
    private float starLevel;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEvaluatorId(String evaluatorId) {
        this.evaluatorId = evaluatorId;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }
}
