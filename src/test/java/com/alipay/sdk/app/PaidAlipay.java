package com.alipay.sdk.app;

/**
 * Test code only: sets the Alipay stand-in's answer (paid "9000" or the unpaid default "6001").
 */
public final class PaidAlipay {

    private PaidAlipay() {
    }

    public static void set(boolean paid) {
        PayTask.resultStatus = paid ? "9000" : "6001";
    }
}
