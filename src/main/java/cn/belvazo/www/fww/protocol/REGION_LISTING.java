/*
 * Reads one region entry from JSON: its id, name, parent id, listing count as text, and
 * coordinates. Being Serializable, it can go through Java serialization.
 */
package cn.belvazo.www.fww.protocol;

import java.io.Serializable;

import org.json.JSONObject;

public class REGION_LISTING implements Serializable {

    public String id;
    public String name;
    public double lng; // 经度
    public double lat; // 纬度
    public String listing_count; // 数量.
    public String pid;

    public static REGION_LISTING fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        REGION_LISTING item = new REGION_LISTING();
        item.id = json.optString("id");
        item.name = json.optString("name");
        // Missing or non-numeric coordinates fall back to 0 here, not to NaN as in SEARCHITEM.
        item.lng = json.optDouble("lng", 0);
        item.lat = json.optDouble("lat", 0);
        item.listing_count = json.optString("listing_count");
        item.pid = json.optString("pid");
        return item;
    }

}
