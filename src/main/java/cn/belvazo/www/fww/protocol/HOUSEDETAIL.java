/*
 * Builds a house-detail object from one JSON reply object. Each text field is read with optString,
 * so a missing key gives an empty string rather than null, and lat and lng are read with optDouble
 * without a default, so a missing key gives NaN. The "pic" value is itself JSON text: unless it is
 * exactly "false", it is parsed as an array of objects. Each non-empty "pic" entry in that array,
 * with a fixed suffix appended, is collected into piclistss.
 */
package cn.belvazo.www.fww.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源详情
 */
public class HOUSEDETAIL {

    public String discname; // 区域
    public String streetname; // 商圈名
    public String buildingname; // 楼盘
    public String buildingid; // 建筑ID
    public String sellingprice; // 二手房售价
    public String rentprice; // 租房价格
    public String room; // 室
    public String parlor; // 厅
    public String bathroom; // 卫生间
    public String area; // 面积
    public String houseforward; // 朝向文字
    public String FEATURE_HIER; // 特色，逗号分隔
    public String mobile; // 经纪人电话
    public String UUID; // 分享用
    public String houseno; // 房源编号
    public String age; // 建筑年代
    public String housetype; // 住宅类别
    public String livingfloor; // 楼层
    public String countfloor; // 总楼层
    public String iscollect; // 是否关注
    public String pic; // 图片，无图时为 "false"
    public double lat; // 纬度
    public double lng; // 经度
    /**
     * Created with the object, so callers get an empty list rather than null when there are no
     * pictures.
     */
    public List<String> piclistss = new ArrayList<String>(); // 图片

    public static HOUSEDETAIL fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        HOUSEDETAIL item = new HOUSEDETAIL();
        item.discname = json.optString("discname");
        item.streetname = json.optString("streetname");
        item.buildingname = json.optString("buildingname");
        item.buildingid = json.optString("buildingid");
        item.sellingprice = json.optString("sellingprice");
        item.rentprice = json.optString("rentprice");
        item.room = json.optString("room");
        item.parlor = json.optString("parlor");
        item.bathroom = json.optString("bathroom");
        item.area = json.optString("area");
        item.houseforward = json.optString("houseforward");
        item.FEATURE_HIER = json.optString("FEATURE_HIER");
        item.mobile = json.optString("mobile");
        item.UUID = json.optString("UUID");
        item.houseno = json.optString("houseno");
        item.age = json.optString("age");
        item.housetype = json.optString("housetype");
        item.livingfloor = json.optString("livingfloor");
        item.countfloor = json.optString("countfloor");
        item.iscollect = json.optString("iscollect");
        // With no default given, optDouble yields NaN for an absent or non-numeric key, not 0.
        item.lat = json.optDouble("lat");
        item.lng = json.optDouble("lng");
        item.pic = json.optString("pic");
        // A missing "pic" key reads as "", which is not "false"; parsing "" then throws, is caught
        // below, and the list stays empty.
        if (!item.pic.equals("false")) {
            try {
                // For example, [{"pic":"a.jpg"},{"pic":""}] yields one entry: "a.jpg" followed by
                // the suffix.
                JSONArray pics = new JSONArray(item.pic);
                for (int i = 0; i < pics.length(); i++) {
                    // getJSONObject throws if an element is not an object. The catch then ends the
                    // loop, and URLs already added stay in the list.
                    JSONObject picJsonObj = pics.getJSONObject(i);
                    if (!picJsonObj.optString("pic").equals("")) {
                        item.piclistss.add(picJsonObj.optString("pic") + "@1e_1c_0o_0l_405h_540w_90q.src");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
