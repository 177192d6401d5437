// Stand-in for the Baidu map SDK (not served), a renderer: describes something to draw on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
