package com.obdario.yhhd.driver.config;

public class EntpConstant {
    /** Currency prefix put in front of amounts. */
    public static final String RMB = "¥";
}
