/*
 * Public-field request body for applying for a truck sticker for a plate in a city.
 */
package com.obdario.yhhd.driver.request;

/**
 * 申请车贴
 */
public class ApplyRequest {
    public String userId;
    public String realName;
    public String plateNumber;
    public String cityName;
}
