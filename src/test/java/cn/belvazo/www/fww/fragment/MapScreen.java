package cn.belvazo.www.fww.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONObject;

import cn.belvazo.www.fww.R;
import houseapi.HouseApi;

/** The map screens' bubbles as the user sees them, and a finger on the map. */
class MapScreen {
    /** Where a record of the stand-in's data (a district, street or community) lies. */
    static LatLng place(HouseApi api, String list, String id) {
        JSONObject record = api.find(list, id);
        return new LatLng(record.optDouble("lat"), record.optDouble("lng"));
    }

    /** A district bubble with its name and count. */
    static Bitmap district(Context context, String name, String count) {
        View bubble = LayoutInflater.from(context).inflate(R.layout.baidu_marker, null);
        ((TextView) bubble.findViewById(R.id.marker_name)).setText(name);
        ((TextView) bubble.findViewById(R.id.marker_number)).setText(count);
        return picture(bubble);
    }

    /** A street bubble with its name and count. */
    static Bitmap street(Context context, String name, String count) {
        View bubble = LayoutInflater.from(context).inflate(R.layout.baidu_marker2, null);
        ((TextView) bubble.findViewById(R.id.marker_name2)).setText(name);
        ((TextView) bubble.findViewById(R.id.marker_number2)).setText(count);
        return picture(bubble);
    }

    /** The second-hand map's community bubble with its count, as MapFragment styles it. */
    static Bitmap community(Context context, String count) {
        TextView bubble = new TextView(context);
        bubble.setBackgroundResource(R.drawable.baidu_marker3);
        bubble.setTextColor(Color.WHITE);
        bubble.setGravity(Gravity.CENTER_HORIZONTAL);
        bubble.setPadding(0, 8, 0, 0);
        bubble.setTextSize(18f);
        bubble.setText(count);
        return picture(bubble);
    }

    /** A community bubble of the baidu_marker3 layout with its count, on that background. */
    static Bitmap community(Context context, int background, String count) {
        View bubble = LayoutInflater.from(context).inflate(R.layout.baidu_marker3, null);
        bubble.findViewById(R.id.marker_bg3).setBackgroundResource(background);
        ((TextView) bubble.findViewById(R.id.marker_number3)).setText(count);
        return picture(bubble);
    }

    /** The picture of a bubble, taken as the map screens take marker pictures (from the drawing cache). */
    private static Bitmap picture(View bubble) {
        bubble.setDrawingCacheEnabled(true);
        bubble.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        bubble.buildDrawingCache();
        return bubble.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Whether the map draws the picture as a marker on that point (its bottom centre there), on
     * screen or beyond its edge. Colours may differ by the rounding of a 16-bit picture.
     */
    static boolean shows(MapView map, LatLng point, Bitmap picture) {
        Point at = map.getMap().getProjection().toScreenLocation(point);
        Bitmap drawn = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        canvas.translate(picture.getWidth() / 2f - at.x, picture.getHeight() - at.y);
        map.draw(canvas);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int want = picture.getPixel(x, y), got = drawn.getPixel(x, y);
                if (Color.alpha(want) == 255 && (Math.abs(Color.red(want) - Color.red(got)) > 8
                        || Math.abs(Color.green(want) - Color.green(got)) > 8 || Math.abs(Color.blue(want) - Color.blue(got)) > 8)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the point lies on the screen's part of the map. */
    static boolean inView(MapView map, LatLng point) {
        Point at = map.getMap().getProjection().toScreenLocation(point);
        return at.x >= 0 && at.x < map.getWidth() && at.y >= 0 && at.y < map.getHeight();
    }

    /** A finger's tap on the marker standing on that point. */
    static void tap(MapView map, LatLng point) {
        Point at = map.getMap().getProjection().toScreenLocation(point);
        touch(map, MotionEvent.ACTION_DOWN, at.x, at.y - 4);
        touch(map, MotionEvent.ACTION_UP, at.x, at.y - 4);
    }

    /** A finger's drag across the map by (dx, dy) px from (x, y), in small steps. */
    static void drag(MapView map, float x, float y, float dx, float dy) {
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            touch(map, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(map, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
