/*
 * Public-field body for driver registration; truckType holds the numeric vehicle type, and the two
 * photo fields hold the uploaded addresses.
 */
package com.obdario.yhhd.driver.request;

/**
 * 司机资料录入：注册的手机号和密码、姓名、车牌和车型；证件上传：驾驶证和本人照片的地址
 */
public class InfoEntryRequest {
    public String userName;
    public String loginPassword;
    public String realName;
    public String plateNumber;
    public int truckType;
    public String licencePhoto;
    public String driverPhoto;
}
