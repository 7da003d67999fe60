/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which no registry serves: the
 * state of one MapView. It keeps the status (centre and zoom; the area shown follows from the
 * view's size), the overlays, and the listeners it tells of status changes and marker taps.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    /** Told when the status starts to change (before it changes), while it changes and when it has. */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** Told of a tap on a marker. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    /** Until a status is set the map shows the crossing of equator and prime meridian. */
    private LatLng centre = new LatLng(0, 0);
    private float zoom = 12;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void remove(Overlay overlay) {
        overlay.map = null;
        overlays.remove(overlay);
        view.invalidate();
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    /**
     * Moves to the update's target and zoom (either left out keeps the current one) and tells the
     * listener: start, change, finish. An update that changes nothing moves nothing and tells nothing.
     */
    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.status.target != null ? update.status.target : centre;
        float newZoom = Float.isNaN(update.status.zoom) ? zoom : update.status.zoom;
        if (target.latitude == centre.latitude && target.longitude == centre.longitude && newZoom == zoom) {
            return;
        }
        changeStarted();
        centre = target;
        zoom = newZoom;
        view.invalidate();
        changed();
        changeFinished();
    }

    /** The status now, with the area the view shows at its present size. */
    public MapStatus getMapStatus() {
        Projection projection = getProjection();
        LatLngBounds bound = new LatLngBounds(projection.at(0, view.getHeight()), projection.at(view.getWidth(), 0));
        return new MapStatus(centre, zoom, bound);
    }

    public Projection getProjection() {
        return new Projection(centre, zoom, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density);
    }

    /** Pans by a drag of (dx, dy) px: what lay there comes to the middle. */
    void moveBy(float dx, float dy) {
        centre = getProjection().at(view.getWidth() / 2.0 + dx, view.getHeight() / 2.0 + dy);
        view.invalidate();
    }

    void changeStarted() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(getMapStatus());
        }
    }

    void changed() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChange(getMapStatus());
        }
    }

    void changeFinished() {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    /** Draws each marker's picture, its bottom centre on the marker's point, later ones on top. */
    void draw(Canvas canvas) {
        Projection projection = getProjection();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap bitmap = marker.icon.bitmap(view.getContext());
                Point point = projection.toScreenLocation(marker.getPosition());
                canvas.drawBitmap(bitmap, point.x - bitmap.getWidth() / 2f, point.y - bitmap.getHeight(), null);
            }
        }
    }

    /** Hands a tap at (x, y) on the map to the marker listener if it hits a marker, the top one. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                Bitmap bitmap = marker.icon.bitmap(view.getContext());
                Point point = projection.toScreenLocation(marker.getPosition());
                float left = point.x - bitmap.getWidth() / 2f;
                if (x >= left && x < left + bitmap.getWidth() && y >= point.y - bitmap.getHeight() && y < point.y) {
                    if (markerListener != null) {
                        markerListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
    }
}
