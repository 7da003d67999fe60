/*
 * Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map), which no registry serves:
 * turns points on the earth into places on the map view for the status it has now. The scale is
 * Web Mercator's: at zoom z the whole world is 256 * 2^z dp wide.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    /** Width of the world in px at this zoom, and the centre's place in it. */
    private final double size;
    private final double centreX;
    private final double centreY;
    private final int width;
    private final int height;

    Projection(LatLng centre, float zoom, int width, int height, float density) {
        this.size = 256 * density * Math.pow(2, zoom);
        this.centreX = x(centre.longitude);
        this.centreY = y(centre.latitude);
        this.width = width;
        this.height = height;
    }

    /** Where the point lies on the view, in px from its top left corner (the centre in the middle). */
    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(x(point.longitude) - centreX + width / 2.0),
                (int) Math.round(y(point.latitude) - centreY + height / 2.0));
    }

    /** The point of the earth at a place on the view. */
    LatLng at(double viewX, double viewY) {
        double worldX = centreX + viewX - width / 2.0;
        double worldY = centreY + viewY - height / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size)))),
                worldX / size * 360 - 180);
    }

    private double x(double longitude) {
        return (longitude + 180) / 360 * size;
    }

    private double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }
}
