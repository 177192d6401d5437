/*
 * Receives a user's online-time summary from JSON through Gson: names, plate, truck type, address,
 * creation time and online durations. Every SerializedName matches its field name, so renaming a
 * field keeps the JSON key, and dayNum and hourNum stay 0 when absent.
 */
package com.obdario.yhhd.driver.bean;

import com.google.gson.annotations.SerializedName;

public class UserOnlineInfoVO {
    @SerializedName("commonAddress")
    public String commonAddress;
    @SerializedName("createTimeStr")
    public String createTimeStr;
    @SerializedName("currentMonthOnlineTime")
    public String currentMonthOnlineTime;
    @SerializedName("dayNum")
    public int dayNum;
    @SerializedName("hourNum")
    public int hourNum;
    @SerializedName("optStatus")
    public String optStatus;
    @SerializedName("plateNumber")
    public String plateNumber;
    @SerializedName("realName")
    public String realName;
    @SerializedName("todayOnlineTime")
    public String todayOnlineTime;
    @SerializedName("truckTypeStr")
    public String truckTypeStr;
    @SerializedName("userId")
    public String userId;
    @SerializedName("userName")
    public String userName;
}
