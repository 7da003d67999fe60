/*
 * Turns one JSON object from a server reply into a flat record of a recommended listing, with
 * location IDs and names, prices, floor, orientation and room layout. Every value is read as text
 * through optString, so prices, area and floors stay strings, and a missing key becomes an empty
 * string rather than an error. The cover picture is the only field that is transformed.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

public class RECOMMEND {

    public String id;
    public String discid; // 区ID
    public String streetid; // 商圈ID
    public String buildingid; // 建筑ID
    public String sellingprice; // 二手房售价
    public String appcoverpic; // 首页封面
    public String houseforward; // 朝向文字
    public String area; // 面积
    public String houseforwardid; // 朝向ID
    public String livingfloor; // 楼层
    public String roomconfig; // 户型ID
    public String parlorconfigid; // 客厅ID
    public String bathroomconfigid; // 卫生间ID
    public String streetname; // 商圈名
    public String room; // 室
    public String parlor; // 厅
    public String bathroom; // 卫生间
    public String discname; // 区域
    public String buildingname; // 楼盘
    public String rentprice; // 租房价格
    public String countfloor; // 总楼层

    /**
     * Returns null for a null input. Otherwise it builds a fresh instance and fills each field
     * from the key of the same name, so the JSON keys and the field names must stay in step.
     */
    public static RECOMMEND fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        RECOMMEND item = new RECOMMEND();
        item.id = json.optString("id");
        item.discid = json.optString("discid");
        item.streetid = json.optString("streetid");
        item.buildingid = json.optString("buildingid");
        item.sellingprice = json.optString("sellingprice");
        String appcoverpic = json.optString("appcoverpic");
        // The literal text "false" is kept as it is. Any other value, including an empty string
        // from a missing key, gets a fixed suffix appended.
        if (!appcoverpic.equals("false"))
            item.appcoverpic = json.optString("appcoverpic") + "@1e_1c_0o_0l_105h_90w_90q.src";
        else
            item.appcoverpic = appcoverpic;
        item.houseforward = json.optString("houseforward");
        item.area = json.optString("area");
        item.houseforwardid = json.optString("houseforwardid");
        item.livingfloor = json.optString("livingfloor");
        item.roomconfig = json.optString("roomconfig");
        item.parlorconfigid = json.optString("parlorconfigid");
        item.bathroomconfigid = json.optString("bathroomconfigid");
        item.streetname = json.optString("streetname");
        item.room = json.optString("room");
        item.parlor = json.optString("parlor");
        item.bathroom = json.optString("bathroom");
        item.discname = json.optString("discname");
        item.buildingname = json.optString("buildingname");
        item.rentprice = json.optString("rentprice");
        item.countfloor = json.optString("countfloor");
        return item;
    }

}
