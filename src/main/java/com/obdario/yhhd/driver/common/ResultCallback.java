package com.obdario.yhhd.driver.common;

/**
 * Receives an operation's success or failure message and a completion signal.
 */
public interface ResultCallback {
    void onSuccess(String msg)   ;
    void onFailure(String msg);
    void onComplete();
}
