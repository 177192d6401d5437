// Stand-in for the Baidu map SDK (not served), a renderer: a change of the map's centre or zoom, which draws nothing.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
