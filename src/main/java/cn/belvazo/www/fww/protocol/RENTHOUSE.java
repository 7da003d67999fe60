/*
 * Maps one rental listing from a JSON object to public string fields: location IDs and names, rent
 * and sale price, layout IDs, area, floor, unit, room number and bus lines. No value is parsed or
 * checked. The cover picture is copied unchanged, unlike RECOMMEND and XIAOQU_TUIJIAN, which add a
 * suffix.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

public class RENTHOUSE {

    public String id;
    public String discid; // 区ID
    public String streetid; // 商圈ID
    public String buildingid; // 建筑ID
    public String rentprice; // 租房价格
    public String sellingprice; // 二手房售价
    public String appcoverpic; // 首页封面
    public String roomconfig; // 户型ID
    public String parlorconfigid; // 客厅ID
    public String bathroomconfigid; // 卫生间ID
    public String area; // 面积
    public String floor; // 楼层
    public String unitnumber; // 所在单元
    public String roomno; // 房号
    public String streetname; // 商圈名
    public String discname; // 区域
    public String buildingname; // 楼盘
    /**
     * Bus lines arrive as one string and are not split into a list here.
     */
    public String buslines ; //公交线路

    /**
     * Gives null for a null object. Every other input yields an instance, with an empty string in
     * any field whose key is absent.
     */
    public static RENTHOUSE fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        RENTHOUSE item = new RENTHOUSE();
        item.id = json.optString("id");
        item.discid = json.optString("discid");
        item.streetid = json.optString("streetid");
        item.buildingid = json.optString("buildingid");
        item.rentprice = json.optString("rentprice");
        item.sellingprice = json.optString("sellingprice");
        item.appcoverpic = json.optString("appcoverpic");
        item.roomconfig = json.optString("roomconfig");
        item.parlorconfigid = json.optString("parlorconfigid");
        item.bathroomconfigid = json.optString("bathroomconfigid");
        item.area = json.optString("area");
        item.floor = json.optString("floor");
        item.unitnumber = json.optString("unitnumber");
        item.roomno = json.optString("roomno");
        item.streetname = json.optString("streetname");
        item.discname = json.optString("discname");
        item.buildingname = json.optString("buildingname");
        item.buslines = json.optString("buslines");
        return item;
    }

}
