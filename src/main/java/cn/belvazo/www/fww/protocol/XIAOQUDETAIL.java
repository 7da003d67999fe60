/*
 * Maps the detail record of one residential complex from JSON: region IDs and names, building
 * facts, developer and property manager, transit lines and times, average price, cover pictures,
 * coordinates and a collected flag. Every text field goes through optString, so numbers such as
 * totalhousing and prices stay strings.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

public class XIAOQUDETAIL {

    public String id;
    public String provinceid; // 省Id
    public String cityid; // 城市ID
    public String disc; // 区
    public String discname; // 区
    public String street; // 商圈
    public String streetname; // 商圈
    public String name; // 小区名
    public String housetype; // 住宅类别
    public String housetypetree; // 住宅结构
    public String age; // 建筑年代
    public String developers; // 开发商
    public String property; // 物业公司
    public String totalhousing; // 总户数
    public String issubway; // 是否在地铁附近
    public String subwayline; // 地铁线路
    public String buslines; // 公交线路
    public String bustime; // 时间
    public String subwaytime; // 时间
    public String prices; // 均价
    public String is_delete;
    public String appcoverpic; // 首页封面
    public String coverpic; // 小区图片封面
    public double lng; // 经度
    public double lat; // 纬度
    public String enname;
    public String szm; // 首字母
    public String iscollect; // 是否收藏小区
    /**
     * Null input gives null. The order of assignments in the body has no effect, since each one
     * reads its own key. disc and discname come from separate keys, as do street and streetname.
     */
    public static XIAOQUDETAIL fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        XIAOQUDETAIL item = new XIAOQUDETAIL();
        item.id = json.optString("id");
        item.provinceid = json.optString("provinceid");
        item.cityid = json.optString("cityid");
        item.disc = json.optString("disc");
        item.street = json.optString("street");
        item.name = json.optString("name");
        item.housetypetree = json.optString("housetypetree");
        item.age = json.optString("age");
        item.developers = json.optString("developers");
        item.property = json.optString("property");
        item.totalhousing = json.optString("totalhousing");
        item.issubway = json.optString("issubway");
        item.subwayline = json.optString("subwayline");
        item.buslines = json.optString("buslines");
        item.bustime = json.optString("bustime");
        item.subwaytime = json.optString("subwaytime");
        item.prices = json.optString("prices");
        item.is_delete = json.optString("is_delete");
        // Unlike in RECOMMEND, the suffix is appended with no check for "false". A missing key
        // gives the suffix alone, and "false" gives "false" plus the suffix, while coverpic below
        // stays unchanged.
        item.appcoverpic = json.optString("appcoverpic") + "@1e_1c_0o_0l_405h_540w_90q.src";
        item.coverpic = json.optString("coverpic");
        // No default is passed, so a missing or non-numeric coordinate becomes NaN.
        item.lng = json.optDouble("lng");
        item.lat = json.optDouble("lat");
        item.enname = json.optString("enname");
        item.szm = json.optString("szm");
        item.streetname = json.optString("streetname");
        item.discname = json.optString("discname");
        item.iscollect = json.optString("iscollect");
        item.housetype = json.optString("housetype");
        return item;
    }

}
