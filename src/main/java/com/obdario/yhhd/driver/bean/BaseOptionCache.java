/*
 * Gathers the six option lists under one Serializable object, built in a single step from a
 * LoginInfo. All but the delay-time list hold BaseOption entries. BaseOption and DriverDelayTime
 * are both Serializable, so the whole cache, lists included, can go through Java serialization.
 * Apart from fromLogin, it exposes only getters.
 */
package com.obdario.yhhd.driver.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存的客户端选项，来自登录信息或配置接口
 */
public class BaseOptionCache implements Serializable {
    private ArrayList<BaseOption> driver_order_cancel_reason;
    private ArrayList<BaseOption> driver_order_evaluate_label;
    private ArrayList<BaseOption> driver_order_cost_extra;
    private ArrayList<BaseOption> driver_order_complain_label;
    private ArrayList<BaseOption> driver_order_change_driver_reason;
    /**
     * The one list typed DriverDelayTime rather than BaseOption, pairing each driver type with a
     * wait time.
     */
    private ArrayList<DriverDelayTime> driver_order_accept_time_delay;

    /**
     * Assigns each list exactly as LoginInfo's getter returns it, without copying or null checks
     * here, so a missing list stays null. A null loginInfo throws NullPointerException on the
     * first getter call.
     */
    public static BaseOptionCache fromLogin(LoginInfo loginInfo) {
        BaseOptionCache cache = new BaseOptionCache();
        cache.driver_order_cancel_reason = loginInfo.getDriver_order_cancel_reason();
        cache.driver_order_evaluate_label = loginInfo.getDriver_order_evaluate_label();
        cache.driver_order_cost_extra = loginInfo.getDriver_order_cost_extra();
        cache.driver_order_complain_label = loginInfo.getDriver_order_complain_label();
        cache.driver_order_change_driver_reason = loginInfo.getDriver_order_change_driver_reason();
        cache.driver_order_accept_time_delay = loginInfo.getDriver_order_accept_time_delay();
        return cache;
    }

    public ArrayList<BaseOption> getDriver_order_cancel_reason() {
        return driver_order_cancel_reason;
    }

    public ArrayList<BaseOption> getDriver_order_evaluate_label() {
        return driver_order_evaluate_label;
    }

    public ArrayList<BaseOption> getDriver_order_cost_extra() {
        return driver_order_cost_extra;
    }

    public ArrayList<BaseOption> getDriver_order_complain_label() {
        return driver_order_complain_label;
    }

    public ArrayList<BaseOption> getDriver_order_change_driver_reason() {
        return driver_order_change_driver_reason;
    }

    public ArrayList<DriverDelayTime> getDriver_order_accept_time_delay() {
        return driver_order_accept_time_delay;
    }
}
