// Stand-in for the Baidu location SDK (not served): one fix; only its type, time, position and address are known.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {

    public static final int TypeGpsLocation = 61;

    public static final int TypeCriteriaException = 62;

    public static final int TypeNetWorkException = 63;

    public static final int TypeOffLineLocation = 66;

    public static final int TypeNetWorkLocation = 161;

    public static final int TypeServerError = 167;

    private final int locType;

    private final String time;

    private final double latitude;

    private final double longitude;

    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String addrStr) {
        this.locType = locType;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * From here on, each getter returns a fixed zero, null, false or empty list in this stub,
     * whereas the Baidu SDK fills these in from the fix.
     */
    public float getRadius() {
        return 0f;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public float getDirection() {
        return 0f;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return Collections.emptyList();
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0d;
    }

    public boolean hasAltitude() {
        return false;
    }

    public String getOperators() {
        return null;
    }
}
