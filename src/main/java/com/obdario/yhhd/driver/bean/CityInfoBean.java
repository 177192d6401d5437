package com.obdario.yhhd.driver.bean;

/**
 * 城市
 */
public class CityInfoBean {
}
