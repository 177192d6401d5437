// Stand-in for the Baidu map SDK (not served), a renderer: an image for a marker; nothing is decoded.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    /**
     * Nothing was decoded, so there is nothing to free.
     */
    public void recycle() {
    }
}
