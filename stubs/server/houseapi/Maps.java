/*
 * Part of the house-API stand-in (see HouseApi): the maps. m=Secondmap answers the second-hand
 * and public map on houses for sale (chanbie 13 / 12), m=Index the rental map on houses for rent,
 * each on the filters of Lists.houses:
 *   getlat, getrentlat            zoomLevel 1: the districts; zoomLevel 2: the streets of region
 *                                 (a district id), or those whose centre lies in the lng/lat/offset window
 *   listmap, listrentmap          the communities of region (a street's 9-character code), or those in the window
 *   getmaphouse, getmaprenthouse  the houses of buildingid, paged by p, with discname, streetname,
 *                                 count and iscollect (memberid follows the community)
 * Only places with matching houses are listed. A district's id is short and a street's is its
 * 9-character code: the screens drill into a district or a street by the id's length.
 * The key names inside info below are the ones the protocol classes read: keep the two in step.
 */
package houseapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Maps {
    /** info of getlat (MAPINFO) and of listmap (MAPHOUSEINFO); items, the list, is "false" when nothing is listed. */
    static final String LAT = "lat", LNG = "lng", ITEM_COUNT = "item_count", ITEMS = "items";
    /** One community of listmap (MAPHOUSE). */
    static final String M_BUILDINGID = "buildingid", M_NAME = "buildingname", M_DISCNAME = "discname",
            M_STREETNAME = "streetname", M_LAT = "lat", M_LNG = "lng", M_COUNT = "listing_count";
    /** One house of getmaphouse's info (MAPHOUSE_DETAIL): the house's own keys. */
    static final String[] DETAIL = {"id", "appcoverpic", "sellingprice", "roomconfig", "parlorconfigid",
            "bathroomconfigid", "area", "houseforward", "avprice", "livingfloor", "countfloor", "rentprice"};

    static void register(HouseApi api) {
        for (String[] m : new String[][]{{"Secondmap", "getlat", "listmap", "getmaphouse", "1"},
                {"Index", "getrentlat", "listrentmap", "getmaprenthouse", "2"}}) {
            String type = m[4];
            api.on(m[0], m[1], r -> regions(api, r, type));
            api.on(m[0], m[2], r -> communities(api, r, type));
            api.on(m[0], m[3], r -> houses(api, r, type));
        }
    }

    private static JSONObject regions(HouseApi api, HouseApi.Request r, String type) throws JSONException {
        boolean streets = r.param("zoomLevel").equals("2");
        String region = r.param("region");
        List<JSONObject> houses = Lists.houses(api, r, type);
        JSONArray list = new JSONArray();
        List<JSONObject> shown = new ArrayList<>();
        int total = 0;
        for (JSONObject place : api.list(streets ? "streets" : "districts")) {
            int count = count(api, houses, streets ? "street" : "disc", place.optString("id"));
            if (count > 0 && (!streets || (region.isEmpty() ? inWindow(r, place) : place.optString("discid").equals(region)))) {
                shown.add(place);
                list.put(new JSONObject().put("id", place.optString(streets ? "code" : "id")).put("name", place.optString("name"))
                        .put("lng", place.getDouble("lng")).put("lat", place.getDouble("lat"))
                        .put("listing_count", String.valueOf(count)).put("pid", streets ? place.optString("discid") : ""));
                total += count;
            }
        }
        JSONObject anchor = streets && !region.isEmpty() ? api.find("districts", region) : null;
        return info(api, r, anchor, shown, list, total);
    }

    private static JSONObject communities(HouseApi api, HouseApi.Request r, String type) throws JSONException {
        String region = r.param("region");
        JSONObject street = null;
        for (JSONObject s : api.list("streets")) {
            if (!region.isEmpty() && s.optString("code").equals(region)) {
                street = s;
            }
        }
        List<JSONObject> houses = Lists.houses(api, r, type);
        JSONArray list = new JSONArray();
        List<JSONObject> shown = new ArrayList<>();
        int total = 0;
        for (JSONObject b : api.list("buildings")) {
            int count = count(api, houses, "id", b.optString("id"));
            if (count > 0 && (region.isEmpty() ? inWindow(r, b) : street != null && b.optString("street").equals(street.optString("id")))) {
                shown.add(b);
                list.put(new JSONObject().put(M_BUILDINGID, b.optString("id")).put(M_NAME, b.optString("name"))
                        .put(M_DISCNAME, api.find("districts", b.optString("disc")).optString("name"))
                        .put(M_STREETNAME, api.find("streets", b.optString("street")).optString("name"))
                        .put(M_LAT, b.getDouble("lat")).put(M_LNG, b.getDouble("lng")).put(M_COUNT, String.valueOf(count)));
                total += count;
            }
        }
        return info(api, r, street, shown, list, total);
    }

    private static JSONObject houses(HouseApi api, HouseApi.Request r, String type) throws JSONException {
        JSONObject b = api.find("buildings", r.param("buildingid"));
        if (b == null) {
            return HouseApi.fail("没有这个小区");
        }
        List<JSONObject> houses = Lists.houses(api, r, type);
        for (int i = 0; i < houses.size(); i++) {
            JSONObject detail = new JSONObject();
            for (String key : DETAIL) {
                detail.put(key, houses.get(i).optString(key));
            }
            houses.set(i, detail);
        }
        String member = r.param("memberid");
        boolean followed = api.isMember(member) && api.followed(api.followedBuildings, member).contains(b.optString("id"));
        return HouseApi.page(houses, r.param("p"))
                .put("discname", api.find("districts", b.optString("disc")).optString("name"))
                .put("streetname", api.find("streets", b.optString("street")).optString("name"))
                .put("count", String.valueOf(houses.size())).put("iscollect", followed ? "true" : "false");
    }

    /** How many of the houses stand in a community whose key (disc, street or id) is that id. */
    private static int count(HouseApi api, List<JSONObject> houses, String key, String id) {
        int count = 0;
        for (JSONObject h : houses) {
            if (api.find("buildings", h.optString("buildingid")).optString(key).equals(id)) {
                count++;
            }
        }
        return count;
    }

    /** Whether the place lies within offset of the request's lng/lat; true when those are not all sent. */
    private static boolean inWindow(HouseApi.Request r, JSONObject place) {
        if (r.param("lng").isEmpty() || r.param("lat").isEmpty() || r.param("offset").isEmpty()) {
            return true;
        }
        double offset = Double.parseDouble(r.param("offset"));
        return Math.abs(place.optDouble("lng") - Double.parseDouble(r.param("lng"))) <= offset
                && Math.abs(place.optDouble("lat") - Double.parseDouble(r.param("lat"))) <= offset;
    }

    /**
     * The map's info: centred on the anchor (the asked district or street), else on the request's
     * lng/lat, else on the places listed (all districts when none).
     */
    private static JSONObject info(HouseApi api, HouseApi.Request r, JSONObject anchor, List<JSONObject> shown, JSONArray list,
            int total) throws JSONException {
        double lat, lng;
        if (anchor != null) {
            lat = anchor.getDouble("lat");
            lng = anchor.getDouble("lng");
        } else if (!r.param("lat").isEmpty() && !r.param("lng").isEmpty()) {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("lng"));
        } else {
            List<JSONObject> places = shown.isEmpty() ? api.list("districts") : shown;
            lat = lng = 0;
            for (JSONObject place : places) {
                lat += place.getDouble("lat") / places.size();
                lng += place.getDouble("lng") / places.size();
            }
        }
        JSONObject info = new JSONObject().put(LAT, lat).put(LNG, lng).put(ITEM_COUNT, String.valueOf(total))
                .put(ITEMS, list.length() == 0 ? "false" : list);
        return HouseApi.ok("获取成功").put("info", info);
    }
}
