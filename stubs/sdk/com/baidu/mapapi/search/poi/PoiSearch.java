/*
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi), which no registry
 * serves. It searches its own small list of places, pois.json beside it (name, address, kinds,
 * latitude and longitude): a nearby search finds the places whose kinds or name hold the keyword
 * within the radius of the point (great-circle distance), nearest first, at most the page
 * capacity, and hands the result to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private static final double EARTH_RADIUS = 6371000;
    private static JSONArray places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        JSONArray all = places();
        for (int i = 0; i < all.length(); i++) {
            JSONObject place = all.optJSONObject(i);
            LatLng location = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
            if (distance(option.location, location) <= option.radius && matches(place, option.keyword)) {
                PoiInfo info = new PoiInfo();
                info.name = place.optString("name");
                info.address = place.optString("address");
                info.location = location;
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(option.location, a.location), distance(option.location, b.location));
            }
        });
        final List<PoiInfo> nearest = new ArrayList<>(found.subList(0, Math.min(found.size(), option.pageCapacity)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(nearest));
                }
            }
        });
        // This stub always returns true because it makes no network request, while the SDK's
        // searchNearby uses this value to report whether it could send its online search request.
        return true;
    }

    /** Stops telling the listener, results on their way included. */
    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static boolean matches(JSONObject place, String keyword) {
        JSONArray kinds = place.optJSONArray("kinds");
        for (int i = 0; kinds != null && i < kinds.length(); i++) {
            if (kinds.optString(i).equals(keyword)) {
                return true;
            }
        }
        return place.optString("name").contains(keyword);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    private static synchronized JSONArray places() {
        if (places == null) {
            try (InputStream in = PoiSearch.class.getResourceAsStream("pois.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                places = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("pois.json cannot be read", e);
            }
        }
        return places;
    }
}
