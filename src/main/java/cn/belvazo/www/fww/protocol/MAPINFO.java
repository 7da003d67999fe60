package cn.belvazo.www.fww.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "info" object of a district or street map reply (getlat, getrentlat).
 * JSON keys: "lat", "lng" (where to centre the map), "item_count" (text; "0" when nothing
 * matches), "items" (array of REGION_LISTING objects, or false when there are none).
 */
public class MAPINFO {

    public double lat; // 纬度
    public double lng; // 经度
    public String item_count; // 数量
    public List<REGION_LISTING> regionListings = new ArrayList<>();

    public static MAPINFO fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        MAPINFO item = new MAPINFO();
        item.lat = json.optDouble("lat", 0);
        item.lng = json.optDouble("lng", 0);
        item.item_count = json.optString("item_count");
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            item.regionListings.add(REGION_LISTING.fromJson(items.optJSONObject(i)));
        }
        return item;
    }

}
