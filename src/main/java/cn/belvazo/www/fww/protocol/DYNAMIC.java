/*
 * Builds one news item from a JSON object and returns null for a null object. A missing key gives
 * 0 for types and an empty string for the other fields.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

/**
 * News about a followed house or community (getfollownews).
 */
public class DYNAMIC {

    public int types; // 类型
    public String houseid; // 房源或小区ID
    public String subject; // 内容
    public String indate; // 日期

    public static DYNAMIC fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        DYNAMIC item = new DYNAMIC();
        item.types = json.optInt("types");
        item.houseid = json.optString("houseid");
        item.subject = json.optString("subject");
        item.indate = json.optString("indate");
        return item;
    }

}
