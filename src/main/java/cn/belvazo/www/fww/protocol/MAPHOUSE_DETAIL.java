package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

/**
 * One house of a community's list in the map popup, from one entry of the "info" array of the
 * getmaphouse / getmaprenthouse reply.
 * JSON keys: "id", "appcoverpic", "sellingprice", "rentprice", "roomconfig", "parlorconfigid",
 * "bathroomconfigid", "area", "houseforward", "avprice", "livingfloor", "countfloor".
 */
public class MAPHOUSE_DETAIL {

    public String id;
    public String appcoverpic; // 封面
    public String sellingprice; // 二手房售价
    public String rentprice; // 租房价格
    public String roomconfig; // 室
    public String parlorconfigid; // 厅
    public String bathroomconfigid; // 卫
    public String area; // 面积
    public String houseforward; // 朝向
    public String avprice; // 单价
    public String livingfloor; // 楼层
    public String countfloor; // 总楼层

    public static MAPHOUSE_DETAIL fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        MAPHOUSE_DETAIL item = new MAPHOUSE_DETAIL();
        item.id = json.optString("id");
        item.appcoverpic = json.optString("appcoverpic");
        item.sellingprice = json.optString("sellingprice");
        item.rentprice = json.optString("rentprice");
        item.roomconfig = json.optString("roomconfig");
        item.parlorconfigid = json.optString("parlorconfigid");
        item.bathroomconfigid = json.optString("bathroomconfigid");
        item.area = json.optString("area");
        item.houseforward = json.optString("houseforward");
        item.avprice = json.optString("avprice");
        item.livingfloor = json.optString("livingfloor");
        item.countfloor = json.optString("countfloor");
        return item;
    }

}
