/*
 * Serializable place record: name, detail address, an optional pointLoc string, and latitude and
 * longitude as doubles that are rebuilt into a LatLng on demand.
 */
package com.obdario.yhhd.driver.bean;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 地点：名称、详细地址和百度坐标(bd09ll)。坐标按数值保存，因为LatLng不能序列化
 */
public class PlaceInfo implements Serializable {
    private String name;
    private String detailAddress;
    private String pointLoc;
    private double lat;
    private double lng;

    public PlaceInfo() {
    }

    /**
     * Takes the location's description as name and its address string as detailAddress, and stores
     * lat and lng as the location reports them; pointLoc stays null.
     */
    public PlaceInfo(BDLocation location) {
        name = location.getLocationDescribe();
        detailAddress = location.getAddrStr();
        lat = location.getLatitude();
        lng = location.getLongitude();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setPointLoc(String pointLoc) {
        this.pointLoc = pointLoc;
    }

    /**
     * 单行显示：有名称显示名称，否则显示详细地址
     */
    public String getAddrText() {
        // TextUtils.isEmpty treats both null and "" as empty, so a name of "" also falls back to
        // detailAddress.
        return !TextUtils.isEmpty(name) ? name : detailAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Returns a new LatLng on each call; a place built by the no-argument constructor gives (0.0,
     * 0.0).
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
