/*
 * Builds a second-hand listing summary from JSON, including a page count and a list of picture
 * addresses. Plain fields are copied with optString and optInt. The picture list is nested JSON
 * carried as text, which fromJson parses separately and decorates with a fixed suffix.
 */
package cn.belvazo.www.fww.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SECONDHOUSELIST {

    public String id;
    public String discid; // 区ID
    public String streetid; // 商圈ID
    public String rentprice; // 租房价格
    public String buildingid; // 建筑ID
    public String sellingprice; // 二手房售价
    public String appcoverpic; // 首页封面
    public String discname; // 区域
    public String streetname; // 商圈名
    public String buildingname; // 楼盘
    public int maxpage;
    public String buslines;
    public String area;
    public String roomconfig; // 户型
    /**
     * Starts empty, so piclist is never null even when no pictures are parsed.
     */
    public List<String> piclist = new ArrayList<String>(); // 图片
    public static SECONDHOUSELIST fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        SECONDHOUSELIST item = new SECONDHOUSELIST();
        item.id = json.optString("id");
        item.discid = json.optString("discid");
        item.streetid = json.optString("streetid");
        item.rentprice = json.optString("rentprice");
        item.buildingid = json.optString("buildingid");
        item.sellingprice = json.optString("sellingprice");
        item.appcoverpic = json.optString("appcoverpic");
        item.discname = json.optString("discname");
        item.streetname = json.optString("streetname");
        item.buildingname = json.optString("buildingname");
        // A missing or non-integer maxpage yields 0.
        item.maxpage=json.optInt("maxpage");
        item.buslines=json.optString("buslines");
        item.area=json.optString("area");
        item.roomconfig=json.optString("roomconfig");
        String plist = json.optString("piclist");
        // The literal "false" means no pictures, and anything else is parsed as a JSON array. A
        // parse failure is only printed, so the item is still returned with whatever pictures were
        // added before the failure.
        if(!plist.equals("false")) {
            try {
                JSONArray plists = new JSONArray(plist);
                for (int i = 0; i < plists.length(); i++) {
                    JSONObject plistsJsonObj = plists.getJSONObject(i);
                    // Entries whose pic is empty are skipped. For example, pics "a", "" and "b"
                    // give two list entries, each with the suffix.
                    if(!plistsJsonObj.optString("pic").equals("")) {
                        item.piclist.add(plistsJsonObj.optString("pic") + "@1e_1c_0o_0l_405h_540w_90q.src");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return item;
    }
    }
