/*
 * Stand-in for the Baidu search SDK's PoiDetailResult (com.baidu.mapapi.search.poi), which no
 * registry serves. The app never asks for a place's details, so none is ever made; the type is
 * there for the listener's second method.
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
    private PoiDetailResult() {
    }
}
