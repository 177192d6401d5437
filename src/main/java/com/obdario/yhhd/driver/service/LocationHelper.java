/*
 * Wraps a Baidu LocationClient so that each start yields one location result for a single
 * callback. The constructor applies a cached default option: high accuracy, bd09ll coordinates,
 * GPS on, and address, POI list and location description requested. start registers this object as
 * the client's listener and starts the client, and stop does the reverse, both under one lock.
 * Every result first stops the client, so a caller gets one fix per start or setListener call
 * despite the three-second scan span. GPS and network fixes are stored through the application's
 * setNowLocation and passed on as a PlaceInfo, while the other handled types go to
 * onLocationError.
 */
package com.obdario.yhhd.driver.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.lzy.okgo.klog.KLog;
import com.obdario.yhhd.driver.HhdApplication;
import com.obdario.yhhd.driver.bean.PlaceInfo;

/**
 * 定位结果监听一般要在Activity或者service生命周期中对其进行移除监听
 */
public class LocationHelper implements BDLocationListener {


    /**
     * 定位客户端
     */
    private LocationClient locationClient = null;

    /**
     * Receives at most one call per result and may be null; GPS and network fixes are still stored
     * through the application when it is null.
     */
    private LocationCallback listener;

    private LocationClientOption defaultOption;

    /**
     * Stays null until setOption is given a non-null option, because the constructor applies the
     * default option to the client without setting this field.
     */
    private LocationClientOption option;

    /**
     * Shared by the constructor, start and stop, so register-then-start and unregister-then-stop
     * each run as one step.
     */
    private Object lock;

    /**
     * 初始化
     */
    public LocationHelper(Context context) {
        lock = new Object();
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(getDefaultOption());
            }
        }
    }

    public void setListener(LocationCallback listener) {
        // Stopping before the swap and starting after it makes the next result a fresh request
        // that goes to the new callback, even if a request was already running.
        stop();
        this.listener = listener;
        start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping on every result, before any checks, turns the periodic client into a one-shot
        // request: nothing more arrives until start or setListener runs again.
        stop();
        // A null location and a server-error type both take the else branch at the end, which
        // reports onLocationError.
        if (null != location && location.getLocType() != BDLocation.TypeServerError) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            /**
             * 时间也可以使用systemClock.elapsedRealtime()方法 获取的是自从开机至今的毫秒数（不包含睡眠时间）
             */
            sb.append(location.getTime());
            sb.append("\nlocType : ");// 定位类型
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");// 经度
            sb.append(location.getLongitude());
            sb.append("\nradius : ");// 半径
            sb.append(location.getRadius());
            sb.append("\nCountryCode : ");// 国家码
            sb.append(location.getCountryCode());
            sb.append("\nCountry : ");// 国家名称
            sb.append(location.getCountry());
            sb.append("\ncitycode : ");// 城市编码
            sb.append(location.getCityCode());
            sb.append("\ncity : ");// 城市
            sb.append(location.getCity());
            sb.append("\nDistrict : ");// 区
            sb.append(location.getDistrict());
            sb.append("\nStreet : ");// 街道
            sb.append(location.getStreet());
            sb.append("\naddr : ");// 地址信息
            sb.append(location.getAddrStr());
            sb.append("\nDirection(not all devices have value): ");
            sb.append(location.getDirection());// 方向
            sb.append("\nlocationdescribe: ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            sb.append("\nPoi: ");// POI信息
            if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
                for (int i = 0; i < location.getPoiList().size(); i++) {
                    Poi poi = location.getPoiList().get(i);
                    sb.append(poi.getName() + ";");
                }
            }
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 速度 单位：km/h
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());// 卫星数目
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 海拔高度 单位：米
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
                // Only the GPS and network branches store the fix, and the PlaceInfo handed to
                // onLocation is the value setNowLocation returns.
                PlaceInfo placeInfo = HhdApplication.getHApplication().setNowLocation(location);
                if (listener != null) {
                    listener.onLocation(placeInfo);
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                if (location.hasAltitude()) {// *****如果有海拔高度*****
                    sb.append("\nheight : ");
                    sb.append(location.getAltitude());// 单位：米
                }
                sb.append("\noperationers : ");// 运营商信息
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
                PlaceInfo placeInfo = HhdApplication.getHApplication().setNowLocation(location);
                KLog.e("BDLocation>>>" + placeInfo.toString());
                if (listener != null) {
                    listener.onLocation(placeInfo);
                }
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
                // An offline fix is reported through onLocationError, not as a PlaceInfo, and is
                // not stored.
                if (listener != null) {
                    listener.onLocationError();
                }
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                if (listener != null) {
                    listener.onLocationError();
                }
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
                if (listener != null) {
                    listener.onLocationError();
                }
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                if (listener != null) {
                    listener.onLocationError();
                }
            }
        } else {
            // 无法定位
            if (listener != null) {
                listener.onLocationError();
            }
        }
    }

    /**
     * 注册监听
     */
    private boolean registerListener() {
        // Called only from start while the client is not running, and always returns true.
        locationClient.registerLocationListener(this);
        return true;
    }

    /**
     * 移除监听
     */
    public void unregisterListener() {
        locationClient.unRegisterLocationListener(this);
    }

    /**
     * 设置Option
     */
    public boolean setOption(LocationClientOption option) {
        // A null option is ignored. A running client is stopped first and stays stopped, so the
        // new option is used from the next start.
        if (option != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            this.option = option;
            locationClient.setLocOption(option);
        }
        return false;
    }

    /**
     * 获取Option
     */
    public LocationClientOption getOption() {
        return this.option;
    }

    /**
     * 获取默认的Option
     */
    public LocationClientOption getDefaultOption() {
        // Built once and cached, so later calls return the same object and any change a caller
        // makes to it persists.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            // 可选，设置定位模式，默认高精度 LocationMode. Hight_Accuracy：高精度；
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            defaultOption.setCoorType("bd09ll");
            // 可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，即仅定位一次，默认为0
            // 设置发起定位请求的间隔需要大于等于1000ms才是有效的
            defaultOption.setScanSpan(3 * 1000);// 毫秒
            // 可选，设置是否使用gps，默认false 使用高精度和仅用设备两种定位模式的，参数必须设置为true
            defaultOption.setOpenGps(true);
            // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
            defaultOption.setLocationNotify(false);
            // 可选，定位SDK内部是一个service，并放到了独立进程。
            // 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
            defaultOption.setIgnoreKillProcess(true);
            // 可选，设置是否收集Crash信息，默认收集，即参数为false
            defaultOption.SetIgnoreCacheException(false);

            // These match what onReceiveLocation reads: getAddrStr, getPoiList and
            // getLocationDescribe. Device direction is not requested.
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.setNeedDeviceDirect(false);// 设置是否需要设备方向结果
            defaultOption.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            // The isStarted check makes a repeated start do nothing, and registering before
            // starting means the first result already has a listener.
            if (locationClient != null && !locationClient.isStarted()) {
                registerListener();
                locationClient.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            // Only a running client is unregistered and stopped, so calling stop when already
            // stopped does nothing.
            if (locationClient != null && locationClient.isStarted()) {
                unregisterListener();
                locationClient.stop();
            }
        }
    }

    /**
     * Each delivered result leads to at most one of these two calls.
     */
    public interface LocationCallback {

        void onLocation(PlaceInfo placeInfo);

        void onLocationError();
    }

}
