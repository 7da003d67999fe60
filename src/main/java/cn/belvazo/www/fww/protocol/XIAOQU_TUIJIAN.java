/*
 * Parses one recommended listing shown for a complex, much like RECOMMEND but with fewer fields:
 * location IDs and names, prices, layout IDs and area, all as strings.
 */
package cn.belvazo.www.fww.protocol;

import org.json.JSONObject;

public class XIAOQU_TUIJIAN {

    public String id;
    public String discid; // 区ID
    public String streetid; // 商圈ID
    public String buildingid; // 建筑ID
    public String sellingprice; // 二手房售价
    public String appcoverpic; // 首页封面
    public String streetname; // 商圈名
    public String discname; // 区域
    public String buildingname; // 楼盘名称
    public String roomconfig; // 户型
    public String rentprice; // 租房价格
    public String parlorconfigid; // 客厅配置
    public String bathroomconfigid; // 卫生间配置
    public String area; // 面积
    public String pic; // 图片

    /**
     * Returns null for null input. Otherwise it returns an instance whose fields default to an
     * empty string when their key is missing.
     */
    public static XIAOQU_TUIJIAN fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        XIAOQU_TUIJIAN item = new XIAOQU_TUIJIAN();
        item.id = json.optString("id");
        item.discid = json.optString("discid");
        item.streetid = json.optString("streetid");
        item.buildingid = json.optString("buildingid");
        item.sellingprice = json.optString("sellingprice");
        String appcoverpic = json.optString("appcoverpic");
        // Same rule as RECOMMEND: the text "false" is stored unchanged, and any other value, even
        // an empty string, gets the fixed suffix.
        if(!appcoverpic.equals("false"))
            item.appcoverpic = json.optString("appcoverpic") + "@1e_1c_0o_0l_105h_90w_90q.src";
        else
            item.appcoverpic = appcoverpic;
        item.streetname = json.optString("streetname");
        item.discname = json.optString("discname");
        item.buildingname = json.optString("buildingname");
        item.roomconfig = json.optString("roomconfig");
        item.rentprice = json.optString("rentprice");
        item.parlorconfigid = json.optString("parlorconfigid");
        item.bathroomconfigid = json.optString("bathroomconfigid");
        item.area = json.optString("area");
        return item;
    }

}
