/*
 * Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which no registry serves:
 * something drawn on a map, until it is removed or the map is cleared.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    /** The map showing it; null once removed. */
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.remove(this);
        }
    }
}
