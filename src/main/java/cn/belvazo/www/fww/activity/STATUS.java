/*
 * Holds the error code and message read from a JSON object; fromJson returns null for null input
 * and empty strings for missing keys.
 */
package cn.belvazo.www.fww.activity;

import org.json.JSONObject;

public class STATUS {
    public String errorcode;
    public String errormsg;

    public static STATUS fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        STATUS status = new STATUS();
        status.errorcode = jsonObject.optString("errorcode");
        status.errormsg = jsonObject.optString("errormsg");
        return status;
    }
}
