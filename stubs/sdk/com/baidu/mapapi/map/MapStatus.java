/*
 * Stand-in for the Baidu map SDK's MapStatus (com.baidu.mapapi.map), which no registry serves: a
 * map's centre and zoom level, and, for a status the map reports, the area it shows.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final float zoom;
    /** The area shown; null in a status that was only built, not reported by a map. */
    public final LatLngBounds bound;
    /** The centre; null when a built status keeps the map's centre. */
    final LatLng target;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /** Builds a status to move to; what is not given (target or zoom) stays as the map has it. */
    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, null);
        }
    }
}
