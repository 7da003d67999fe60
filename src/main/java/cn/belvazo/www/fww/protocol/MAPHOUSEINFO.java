package cn.belvazo.www.fww.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "info" object of a community map reply (listmap, listrentmap).
 * JSON keys: "lat", "lng" (where to centre the map), "item_count" (text; "0" when nothing
 * matches), "items" (array of MAPHOUSE objects, or false when there are none).
 */
public class MAPHOUSEINFO {

    public double lat; // 纬度
    public double lng; // 经度
    public String item_count; // 数量
    public List<MAPHOUSE> maphouses = new ArrayList<>();

    public static MAPHOUSEINFO fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        MAPHOUSEINFO item = new MAPHOUSEINFO();
        item.lat = json.optDouble("lat", 0);
        item.lng = json.optDouble("lng", 0);
        item.item_count = json.optString("item_count");
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            item.maphouses.add(MAPHOUSE.fromJson(items.optJSONObject(i)));
        }
        return item;
    }

}
