package cn.belvazo.www.fww.protocol;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Holds one search suggestion read from JSON, with its kind in flag, region IDs and coordinates,
 * and can be serialized.
 */
public class SEARCHITEM implements Serializable {
	/**
	 * These are the values flag is compared against. fromJson copies flag as given and never
	 * checks it against them.
	 */
	public final static String SHANGQUAN = "shangquan";
	public final static String STREET = "street";
	public final static String BUILDING = "buildings";
	public final static String BUS= "bus";
	public final static String SUBWAY= "subway";
	public String id;
	public String name;
	public String provinceid;
	public String cityid;
	public String disc;
	public String street;
	public String flag; // shangquan:商圈 street:小区. buildings:公寓楼盘.
	public double lat;
	public double lng;

	public static SEARCHITEM fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		SEARCHITEM item = new SEARCHITEM();
		item.id = json.optString("id");
		item.name = json.optString("name");
		item.provinceid = json.optString("provinceid");
		item.cityid = json.optString("cityid");
		item.disc=json.optString("disc");
		item.street=json.optString("street");
		item.flag=json.optString("flag");
		// optDouble without a default gives NaN when the key is missing or not numeric, so check
		// coordinates with Double.isNaN, not against 0.
		item.lat = json.optDouble("lat");
		item.lng = json.optDouble("lng");
		return item;
	}

}
