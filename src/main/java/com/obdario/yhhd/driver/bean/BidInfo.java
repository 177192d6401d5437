/*
 * Read-only holder for one tender task in the task hall; it exposes only getters, and most of its
 * fields are strings. needDriver, needConfirm, pointNum, driverBidRelation, isShort and status
 * stay int codes. The truck type comes both as a label string and as an int code. The only derived
 * value is the truck icon, which goes through TruckType so it matches the truck picker.
 */
package com.obdario.yhhd.driver.bean;

import com.obdario.yhhd.driver.realm.TruckType;

import java.io.Serializable;

/**
 * 任务大厅的招标任务
 */
public class BidInfo implements Serializable {
    private String bidNo;
    private String entpName;
    private String driverPrice;
    private int needDriver;
    private int needConfirm;
    private String beginTime;
    private String endTime;
    private String arrivalTime;
    private String finishTime;
    private int pointNum;
    private String goods;
    private String remark;
    private String deliveryTimeStr;
    private String matchStr;
    private String warehouse;
    private String point;
    /**
     * Has no getter of its own; it is read only by getTruckIcon, while truckTypeStr carries the
     * text label.
     */
    private int truckType;
    private String truckTypeStr;
    private String estimatedMileage;
    private String otherService;
    private int driverBidRelation;
    private int isShort;
    private int status;

    public String getBidNo() {
        return bidNo;
    }

    public String getEntpName() {
        return entpName;
    }

    public String getDriverPrice() {
        return driverPrice;
    }

    public int getNeedDriver() {
        return needDriver;
    }

    public int getNeedConfirm() {
        return needConfirm;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public int getPointNum() {
        return pointNum;
    }

    public String getGoods() {
        return goods;
    }

    public String getRemark() {
        return remark;
    }

    public String getDeliveryTimeStr() {
        return deliveryTimeStr;
    }

    public String getMatchStr() {
        return matchStr;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public String getPoint() {
        return point;
    }

    /**
     * 车型图标，与车型选择所用的图标相同
     */
    public int getTruckIcon() {
        // Builds a throwaway TruckType, sets the int code on it and returns that object's resource
        // id, so the code-to-icon mapping lives in TruckType alone.
        TruckType type = new TruckType();
        type.setType(truckType);
        return type.getResId();
    }

    public String getTruckTypeStr() {
        return truckTypeStr;
    }

    public String getEstimatedMileage() {
        return estimatedMileage;
    }

    public String getOtherService() {
        return otherService;
    }

    public int getDriverBidRelation() {
        return driverBidRelation;
    }

    public int getIsShort() {
        return isShort;
    }

    public int getStatus() {
        return status;
    }
}
