/*
 * Holds a single city name, exposed read-only.
 */
package com.obdario.yhhd.driver.bean;

/**
 * 城市
 */
public class CityInfoBean {
    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
