/*
 * Holds what the login response returns, filled by Gson: the logged-in Consignor under the JSON
 * key "driver", a head image URL, a system time, the truck type list, an Oss_Config list and seven
 * option lists (six of BaseOption, one of DriverDelayTime). Every field has a plain getter and
 * setter; nothing is derived or checked, so any list whose key is missing from the JSON stays
 * null.
 */
package com.obdario.yhhd.driver.bean;

import com.google.gson.annotations.SerializedName;
import com.obdario.yhhd.driver.realm.Consignor;
import com.obdario.yhhd.driver.realm.TruckType;

import java.util.ArrayList;

/**
 * Fields without an annotation rely on Gson's default naming and read the key equal to the field
 * name; the annotated ones pin their key, so renaming the field does not break parsing, and
 * consignor reads from "driver" rather than its own name.
 */
public class LoginInfo {

    /**
     * 登录的Consignor
     */
    @SerializedName("driver")
    private Consignor consignor;

    /**
     * No annotation, so Gson reads the key "headUrl"; null when the response leaves it out.
     */
    private String headUrl ;

    /**
     * Read from "systemTime"; stays 0 when absent, since a primitive long cannot be null.
     */
    private long systemTime;


    /**
     * Each list is replaced whole on parsing, and the getters hand back the stored list itself, so
     * a caller that edits it changes this object.
     */
    @SerializedName("truckTypeList")
    private ArrayList<TruckType> truckTypeList;
    /**
     * Read from "driver_oss_config" into Oss_Config items.
     */
    @SerializedName("driver_oss_config")
    private ArrayList<Oss_Config> driver_oss_config;

    /**
     * Six BaseOption lists follow, each read from the key in its annotation.
     */
    @SerializedName("driver_order_cancel_reason")
    private ArrayList<BaseOption> driver_order_cancel_reason;
    @SerializedName("driver_recharge_label")
    private ArrayList<BaseOption> driver_recharge_label;
    @SerializedName("driver_order_evaluate_label")
    private ArrayList<BaseOption> driver_order_evaluate_label;
    @SerializedName("driver_order_cost_extra")
    private ArrayList<BaseOption> driver_order_cost_extra;

    @SerializedName("driver_order_complain_label")
    private ArrayList<BaseOption> driver_order_complain_label;

    @SerializedName("driver_order_change_driver_reason")
    private ArrayList<BaseOption> driver_order_change_driver_reason;

    /**
     * The only option list typed as DriverDelayTime rather than BaseOption.
     */
    @SerializedName("driver_order_accept_time_delay")
    private ArrayList<DriverDelayTime> driver_order_accept_time_delay;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(long systemTime) {
        this.systemTime = systemTime;
    }

    public ArrayList<TruckType> getTruckTypeList() {
        return truckTypeList;
    }

    public void setTruckTypeList(ArrayList<TruckType> truckTypeList) {
        this.truckTypeList = truckTypeList;
    }

    public Consignor getConsignor() {
        return consignor;
    }

    public void setConsignor(Consignor consignor) {
        this.consignor = consignor;
    }

    public void setDriver_oss_config(ArrayList<Oss_Config> driver_oss_config) {
        this.driver_oss_config = driver_oss_config;
    }

    public ArrayList<Oss_Config> getDriver_oss_config() {
        return driver_oss_config;
    }

    public ArrayList<BaseOption> getDriver_order_cancel_reason() {
        return driver_order_cancel_reason;
    }

    public void setDriver_order_cancel_reason(ArrayList<BaseOption> driver_order_cancel_reason) {
        this.driver_order_cancel_reason = driver_order_cancel_reason;
    }

    public ArrayList<BaseOption> getDriver_recharge_label() {
        return driver_recharge_label;
    }

    public void setDriver_recharge_label(ArrayList<BaseOption> driver_recharge_label) {
        this.driver_recharge_label = driver_recharge_label;
    }

    public ArrayList<BaseOption> getDriver_order_evaluate_label() {
        return driver_order_evaluate_label;
    }

    public void setDriver_order_evaluate_label(ArrayList<BaseOption> driver_order_evaluate_label) {
        this.driver_order_evaluate_label = driver_order_evaluate_label;
    }

    public ArrayList<BaseOption> getDriver_order_cost_extra() {
        return driver_order_cost_extra;
    }

    public void setDriver_order_cost_extra(ArrayList<BaseOption> driver_order_cost_extra) {
        this.driver_order_cost_extra = driver_order_cost_extra;
    }

    public ArrayList<BaseOption> getDriver_order_complain_label() {
        return driver_order_complain_label;
    }

    public void setDriver_order_complain_label(ArrayList<BaseOption> driver_order_complain_label) {
        this.driver_order_complain_label = driver_order_complain_label;
    }

    public ArrayList<BaseOption> getDriver_order_change_driver_reason() {
        return driver_order_change_driver_reason;
    }

    public void setDriver_order_change_driver_reason(ArrayList<BaseOption> driver_order_change_driver_reason) {
        this.driver_order_change_driver_reason = driver_order_change_driver_reason;
    }

    public ArrayList<DriverDelayTime> getDriver_order_accept_time_delay() {
        return driver_order_accept_time_delay;
    }

    public void setDriver_order_accept_time_delay(ArrayList<DriverDelayTime> driver_order_accept_time_delay) {
        this.driver_order_accept_time_delay = driver_order_accept_time_delay;
    }
}
