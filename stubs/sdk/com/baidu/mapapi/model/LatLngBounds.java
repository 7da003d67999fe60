/*
 * Stand-in for the Baidu map SDK's LatLngBounds (com.baidu.mapapi.model), which no registry
 * serves: the area a map shows, from its south-west to its north-east corner.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {
    public final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The middle of the area, half way between its corners. */
    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
    }

    /** The map screens only make one; they never add points to it. */
    public static class Builder {
    }
}
