// Stand-in for the Baidu map SDK (not served), a renderer: something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
