// Stand-in for the Baidu map SDK (not served), a renderer: an image for a marker, known by its resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Nothing was decoded, so there is nothing to free.
     */
    public void recycle() {
    }
}
