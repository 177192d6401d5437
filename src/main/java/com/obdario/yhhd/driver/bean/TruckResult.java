/*
 * Wraps a truck type list with a last update timestamp, and also supplies a built-in list of four
 * truck types. getTruckTypes creates new objects on each call, so callers may change the returned
 * list without affecting later calls.
 */
package com.obdario.yhhd.driver.bean;

import com.obdario.yhhd.driver.realm.TruckType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TruckResult implements Serializable {

    private List<TruckType> truckTypeList;

    /**
     * Stored as a long; its unit and source come from whoever calls setLastUpdateTime.
     */
    private long lastUpdateTime;

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setTruckTypeList(List<TruckType> truckTypeList) {
        this.truckTypeList = truckTypeList;
    }

    public List<TruckType> getTruckTypeList() {
        return truckTypeList;
    }

    /**
     * Entries are added in type order 1 to 4, so index i holds type i+1. Each sets name, weight,
     * capacity and size as display strings rather than numbers.
     */
    public static List<TruckType> getTruckTypes() {
        List<TruckType> list = new ArrayList<>();
        TruckType truckType1 = new TruckType();
        truckType1.setType(1);
        truckType1.setName("小面");
        truckType1.setCapacity("2.8立方");
        truckType1.setSize("1.8*1.3*1.2米");
        truckType1.setWeight("0.5吨");
        list.add(truckType1);

        TruckType truckType2 = new TruckType();
        truckType2.setType(2);
        truckType2.setName("中面");
        truckType2.setWeight("1.0吨");
        truckType2.setCapacity("4.5方");
        truckType2.setSize("2.7*1.4*1.2米");
        list.add(truckType2);

        TruckType truckType3 = new TruckType();
        truckType3.setType(3);
        truckType3.setName("小货");
        truckType3.setWeight("1.0吨");
        truckType3.setCapacity("6.1方");
        truckType3.setSize("2.7*1.5*1.5米");
        list.add(truckType3);

        TruckType truckType4 = new TruckType();
        truckType4.setType(4);
        truckType4.setName("中货");
        truckType4.setWeight("1.5吨");
        truckType4.setCapacity("13.6方");
        truckType4.setSize("4.2*1.8*1.8米");
        list.add(truckType4);

        return list;
    }
}
