/*
 * Stand-in for the Baidu search SDK's PoiResult (com.baidu.mapapi.search.poi), which no registry
 * serves: the places one POI search found, nearest first; empty when it found none.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
