package cn.belvazo.www.fww.protocol;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One community (building) bubble on the map, from one entry of the "items" array of a map reply.
 * JSON keys: "buildingid", "buildingname", "discname", "streetname", "listing_count" (houses in
 * it), "lat", "lng".
 */
public class MAPHOUSE implements Serializable {

    public String buildingid;
    public String buildingName; // 楼盘名
    public String discname; // 区域
    public String streetname; // 商圈名
    public String houseCount; // 房源数量
    public double latitude; // 纬度
    public double longitude; // 经度

    public static MAPHOUSE fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        MAPHOUSE item = new MAPHOUSE();
        item.buildingid = json.optString("buildingid");
        item.buildingName = json.optString("buildingname");
        item.discname = json.optString("discname");
        item.streetname = json.optString("streetname");
        item.houseCount = json.optString("listing_count");
        item.latitude = json.optDouble("lat", 0);
        item.longitude = json.optDouble("lng", 0);
        return item;
    }

}
