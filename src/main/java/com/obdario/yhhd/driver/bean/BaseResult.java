/*
 * Generic envelope for an API reply: a success flag, a code, a message and a payload of the
 * caller-chosen type T, as JsonCallback fills it through Gson.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 接口返回的统一结构：success/code/msg，数据在response中
 */
public class BaseResult<T> {
    private boolean success;
    private int code;
    private String msg;
    private T response;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResponse() {
        return response;
    }
}
