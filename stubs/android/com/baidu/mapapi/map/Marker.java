// Stand-in for the Baidu map SDK (not served), a renderer: a marker drawn on a BaiduMap.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
}
