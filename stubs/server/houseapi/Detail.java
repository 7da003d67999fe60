/*
 * Part of the house-API stand-in (see HouseApi): a house's and a community's detail, and following
 * or unfollowing either.
 *   getsecondhousedetail  GET houseid, type, memberid: the house as info (HOUSEDETAIL) and up to
 *                         five similar houses as tuijianlist (RECOMMEND), or "false"
 *   followlistings        POST memberid, houseid: toggles the member's follow of the house
 *   getbuildingdetail     POST memberid, buildingid: the community as info (XIAOQUDETAIL)
 *   followplot            POST memberid, buildingid: toggles the member's follow of the community
 * iscollect is "true" or "false": does memberid follow it (after the toggle).
 */
package houseapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Detail {
    static final int SIMILAR = 5;

    static void register(HouseApi api) {
        api.on("Index", "getsecondhousedetail", r -> {
            JSONObject house = api.find("houses", r.param("houseid"));
            if (house == null) {
                return HouseApi.fail("房源不存在");
            }
            JSONObject info = names(api, house);
            for (String key : new String[]{"buildingid", "sellingprice", "rentprice", "area", "houseforward", "FEATURE_HIER",
                    "mobile", "UUID", "houseno", "age", "housetype", "livingfloor", "countfloor"}) {
                info.put(key, house.optString(key));
            }
            JSONObject building = api.find("buildings", house.optString("buildingid"));
            info.put("lat", building.getDouble("lat")).put("lng", building.getDouble("lng"));
            JSONArray pics = new JSONArray(), given = house.optJSONArray("pics");
            for (int i = 0; given != null && i < given.length(); i++) {
                pics.put(new JSONObject().put("pic", given.getString(i)));
            }
            info.put("pic", pics.length() == 0 ? "false" : pics);
            info.put("iscollect", String.valueOf(follows(api, api.followedHouses, r).contains(house.optString("id"))));

            List<JSONObject> similar = new ArrayList<>();
            for (JSONObject h : similar(api, house)) {
                JSONObject item = names(api, h);
                for (String key : new String[]{"id", "buildingid", "sellingprice", "rentprice", "appcoverpic", "houseforward", "area",
                        "houseforwardid", "livingfloor", "roomconfig", "parlorconfigid", "bathroomconfigid", "countfloor"}) {
                    item.put(key, h.optString(key));
                }
                similar.add(item);
            }
            return HouseApi.ok("获取成功").put("info", info)
                    .put("tuijianlist", similar.isEmpty() ? "false" : new JSONArray(similar));
        });
        api.on("Index", "followlistings", r -> toggle(api, api.followedHouses, r, api.find("houses", r.param("houseid"))));
        api.on("Index", "getbuildingdetail", r -> {
            JSONObject building = api.find("buildings", r.param("buildingid"));
            if (building == null) {
                return HouseApi.fail("小区不存在");
            }
            JSONObject info = new JSONObject(building.toString())
                    .put("discname", api.find("districts", building.optString("disc")).optString("name"))
                    .put("streetname", api.find("streets", building.optString("street")).optString("name"))
                    .put("iscollect", String.valueOf(follows(api, api.followedBuildings, r).contains(building.optString("id"))));
            return HouseApi.ok("获取成功").put("info", info);
        });
        api.on("Index", "followplot", r -> toggle(api, api.followedBuildings, r, api.find("buildings", r.param("buildingid"))));
    }

    /** The house's place and layout names: district, street, community, rooms. */
    private static JSONObject names(HouseApi api, JSONObject house) throws JSONException {
        JSONObject b = api.find("buildings", house.optString("buildingid"));
        return new JSONObject()
                .put("discid", b.optString("disc")).put("streetid", b.optString("street"))
                .put("discname", api.find("districts", b.optString("disc")).optString("name"))
                .put("streetname", api.find("streets", b.optString("street")).optString("name"))
                .put("buildingname", b.optString("name"))
                .put("room", house.optString("roomconfig")).put("parlor", house.optString("parlorconfigid"))
                .put("bathroom", house.optString("bathroomconfigid"));
    }

    /** Other houses of the same type and chanbie: those of the same community, then of the same district. */
    private static List<JSONObject> similar(HouseApi api, JSONObject house) {
        String disc = api.find("buildings", house.optString("buildingid")).optString("disc");
        List<JSONObject> same = new ArrayList<>(), near = new ArrayList<>();
        for (JSONObject h : api.list("houses")) {
            if (h.optString("id").equals(house.optString("id")) || !h.optString("type").equals(house.optString("type"))
                    || !h.optString("chanbie").equals(house.optString("chanbie"))) {
                continue;
            }
            if (h.optString("buildingid").equals(house.optString("buildingid"))) {
                same.add(h);
            } else if (api.find("buildings", h.optString("buildingid")).optString("disc").equals(disc)) {
                near.add(h);
            }
        }
        same.addAll(near);
        return same.subList(0, Math.min(SIMILAR, same.size()));
    }

    /** What the request's memberid follows; nothing for one the service does not know. */
    private static Set<String> follows(HouseApi api, Map<String, Set<String>> follows, HouseApi.Request r) {
        return api.isMember(r.param("memberid")) ? api.followed(follows, r.param("memberid")) : Set.of();
    }

    private static JSONObject toggle(HouseApi api, Map<String, Set<String>> follows, HouseApi.Request r,
                                     JSONObject record) throws JSONException {
        if (!api.isMember(r.param("memberid"))) {
            return HouseApi.fail("请先登录");
        }
        if (record == null) {
            return HouseApi.fail("不存在");
        }
        Set<String> followed = api.followed(follows, r.param("memberid"));
        synchronized (api) {
            String id = record.optString("id");
            boolean now = !followed.remove(id);
            if (now) {
                followed.add(id);
            }
            return HouseApi.ok(now ? "关注成功" : "取消关注成功").put("iscollect", String.valueOf(now));
        }
    }
}
