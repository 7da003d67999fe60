/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which no registry serves. No map
 * renderer is rebuilt: this is a plain view that draws a blank ground and the markers of its
 * BaiduMap at their places, pans the map on a drag (telling the status listener) and hands a tap on
 * a marker to the marker listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapView extends View {
    private static final int GROUND = 0xFFF2EFE9;

    private final BaiduMap map = new BaiduMap(this);
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This map draws no zoom controls, so there are none to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** No renderer runs, so there is nothing to resume. */
    public void onResume() {
    }

    /** No renderer runs, so there is nothing to pause. */
    public void onPause() {
    }

    /** Lets go of the overlays and their pictures. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(GROUND);
        map.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    map.changeStarted();
                }
                if (dragging) {
                    map.moveBy(lastX - event.getX(), lastY - event.getY());
                    lastX = event.getX();
                    lastY = event.getY();
                    map.changed();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.changeFinished();
                } else {
                    map.tap(event.getX() + getScrollX(), event.getY() + getScrollY());
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.changeFinished();
                }
                dragging = false;
                break;
        }
        return true;
    }
}
