/*
 * Declares the Realm accessors a proxy uses to read and write a city's name, code and list of
 * districts.
 */
package io.realm;

import com.obdario.yhhd.driver.realm.DistrictInfo;

public interface CityInfoRealmProxyInterface {
    public String realmGet$cityName();
    public RealmList<DistrictInfo> realmGet$districtInfos();
    public int realmGet$cityCode();
    public void realmSet$cityName(String value);
    public void realmSet$districtInfos(RealmList<DistrictInfo> value);
    public void realmSet$cityCode(int value);
}
