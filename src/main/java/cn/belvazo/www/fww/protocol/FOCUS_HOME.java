/*
 * Builds one followed house from a JSON object and returns null for a null object. Every field,
 * the type and price included, is kept as a string read with optString, so a missing key gives an
 * empty string. The price is never parsed into a number here.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

/**
 * A followed house (getfollowlistings).
 */
public class FOCUS_HOME {

    public String type; // 1 二手房 2 租房
    public String houseid; // 房源ID
    public String buildingname; // 小区名
    public String streetname; // 商圈名
    public String discname; // 区域
    public String appcoverpic; // 封面
    public String sellingprice; // 价格

    public static FOCUS_HOME fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        FOCUS_HOME item = new FOCUS_HOME();
        item.type = json.optString("type");
        item.houseid = json.optString("houseid");
        item.buildingname = json.optString("buildingname");
        item.streetname = json.optString("streetname");
        item.discname = json.optString("discname");
        item.appcoverpic = json.optString("appcoverpic");
        item.sellingprice = json.optString("sellingprice");
        return item;
    }

}
