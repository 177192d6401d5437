package com.obdario.yhhd.driver.common;

public interface ResultCallback {
    void onSuccess(String data)   ;
    void onFailure(String error);
    void onComplete();
}
