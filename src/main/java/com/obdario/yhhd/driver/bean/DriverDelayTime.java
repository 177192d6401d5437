/*
 * Pairs a driver type with its wait time; both are strings, so callers must parse time before
 * doing arithmetic.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;

/**
 * 某一司机类型的抢单等待时间，time为秒数
 */
public class DriverDelayTime implements Serializable {
    private String driverType;
    private String time;

    public String getDriverType() {
        return driverType;
    }

    public String getTime() {
        return time;
    }
}
