/*
 * A Realm model of one city: its name, its numeric code and a list of DistrictInfo children. Each
 * public getter and setter goes through its realmGet$ or realmSet$ accessor instead of the field.
 * When Realm hands out a managed proxy subclass, those accessors are overridden to read and write
 * the database. On a plain instance they only touch the fields below.
 */
package com.obdario.yhhd.driver.realm;

import io.realm.CityInfoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class CityInfo extends RealmObject implements Serializable, CityInfoRealmProxyInterface {
    public CityInfo() {
        // Only a proxy subclass built by Realm passes this check and gets its object context
        // injected while it is being constructed. An instance created with new skips it and stays
        // unmanaged until it is inserted.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<DistrictInfo> getDistrictInfos() {
        return realmGet$districtInfos();
    }

    public void setDistrictInfos(RealmList<DistrictInfo> districtInfos) {
        realmSet$districtInfos(districtInfos);
    }

    /**
     * On a managed object this field is not used. Reads of the list go through the proxy, so the
     * list reflects the stored rows.
     */
    private RealmList<DistrictInfo> districtInfos;

    public String getCityName() {
        return realmGet$cityName();
    }

    public void setCityName(String cityName) {
        realmSet$cityName(cityName);
    }

    public int getCityCode() {
        return realmGet$cityCode();
    }

    public void setCityCode(int cityCode) {
        realmSet$cityCode(cityCode);
    }

    private String cityName;
    private int cityCode;

    /**
     * This plain field accessor only runs on unmanaged instances.
     */
    @Override
    public int realmGet$cityCode() {
        return cityCode;
    }

    @Override
    public String realmGet$cityName() {
        return cityName;
    }

    @Override
    public RealmList realmGet$districtInfos() {
        return districtInfos;
    }

    @Override
    public void realmSet$cityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public void realmSet$cityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public void realmSet$districtInfos(RealmList districtInfos) {
        this.districtInfos = districtInfos;
    }
}
