/*
 * A Realm model of one district, holding an area name and an area code, and used as the element
 * type of CityInfo's list. Getters and setters route through the realmGet$ and realmSet$
 * accessors, so a managed proxy reads and writes the database while a plain instance just uses the
 * fields.
 */
package com.obdario.yhhd.driver.realm;

import io.realm.DistrictInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class DistrictInfo extends RealmObject implements Serializable, DistrictInfoRealmProxyInterface {
    public DistrictInfo() {
        // Context is injected only when Realm itself constructs the proxy subclass. A plain new
        // DistrictInfo() stays unmanaged.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAreaName() {
        return realmGet$areaName();
    }

    public void setAreaName(String areaName) {
        realmSet$areaName(areaName);
    }

    public int getAreaCode() {
        return realmGet$areaCode();
    }

    public void setAreaCode(int areaCode) {
        realmSet$areaCode(areaCode);
    }

    private String areaName;
    private int areaCode;

    @Override
    public int realmGet$areaCode() {
        return areaCode;
    }

    @Override
    public String realmGet$areaName() {
        return areaName;
    }

    @Override
    public void realmSet$areaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public void realmSet$areaName(String areaName) {
        this.areaName = areaName;
    }
}
