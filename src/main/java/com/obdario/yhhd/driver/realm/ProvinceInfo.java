/*
 * A Realm model of one province, holding a name, a numeric code and a list of CityInfo. This forms
 * the top of a province, city, district tree. Access goes through the realmGet$ and realmSet$
 * accessors, so a managed proxy reads and writes the database while an unmanaged instance uses the
 * fields. Unlike CityInfo and DistrictInfo, it does not implement Serializable.
 */
package com.obdario.yhhd.driver.realm;

import io.realm.ProvinceInfoRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class ProvinceInfo extends RealmObject implements ProvinceInfoRealmProxyInterface {
    public ProvinceInfo() {
        // Only Realm-created proxy subclasses inject their object context here. Instances built
        // with new remain unmanaged until they are inserted.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public RealmList<CityInfo> getCityInfos() {
        return realmGet$cityInfos();
    }

    public void setCityInfos(RealmList<CityInfo> cityInfos) {
        realmSet$cityInfos(cityInfos);
    }

    /**
     * For a managed province, list reads go through the proxy, so adding cities to the returned
     * list writes them into the database inside a transaction.
     */
    private RealmList<CityInfo> cityInfos;

    public String getProvinceName() {
        return realmGet$provinceName();
    }

    public void setProvinceName(String provinceName) {
        realmSet$provinceName(provinceName);
    }

    public int getProvinceCode() {
        return realmGet$provinceCode();
    }

    public void setProvinceCode(int provinceCode) {
        realmSet$provinceCode(provinceCode);
    }

    private String provinceName;
    private int provinceCode;

    @Override
    public RealmList realmGet$cityInfos() {
        return cityInfos;
    }

    @Override
    public int realmGet$provinceCode() {
        return provinceCode;
    }

    @Override
    public String realmGet$provinceName() {
        return provinceName;
    }

    @Override
    public void realmSet$cityInfos(RealmList cityInfos) {
        this.cityInfos = cityInfos;
    }

    @Override
    public void realmSet$provinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    @Override
    public void realmSet$provinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
