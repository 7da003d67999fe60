/*
 * Builds one followed community from a JSON object and returns null for a null object. Every field
 * is read with optString, so a missing key gives an empty string.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

/**
 * A followed community (getfollowplot).
 */
public class FOCUS {

    public String buildingid; // 小区ID
    public String buildingname; // 小区名
    public String streetname; // 商圈名
    public String appcoverpic; // 封面

    public static FOCUS fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        FOCUS item = new FOCUS();
        item.buildingid = json.optString("buildingid");
        item.buildingname = json.optString("buildingname");
        item.streetname = json.optString("streetname");
        item.appcoverpic = json.optString("appcoverpic");
        return item;
    }

}
