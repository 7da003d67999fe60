/*
 * Part of the house-API stand-in (see HouseApi): houses members entrust for sale or rent, and the
 * lists of them. A kept house holds the fields the entrust forms send, an id, and its type, the
 * value ishouse reports: "4" rent (LookMyHouseActivity opens its rent tab on it) and "13" sale,
 * the chanbie the app gives second-hand houses (ErhouseFragment sets it after a sale entrust; the
 * screen opens its second-hand tab on any value but "4"). "1" from ishouse means none.
 */
package houseapi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Entrust {
    static final String SALE = "13", RENT = "4";
    static final String[] FIELDS = {"memberid", "provinceid", "cityid", "discid", "streetid", "buildingid",
            "addressid", "realname", "sex", "floor", "unitnumber", "roomno", "roomconfig", "parlorconfigid",
            "bathroomconfigid", "area"};

    static void register(HouseApi api) {
        // POST the form's fields: keeps the house for the member
        api.on("Index", "addsecondhouse", r -> add(api, r, SALE, "purchaseyear", "sellingprice"));
        api.on("Index", "addrenthouse", r -> add(api, r, RENT, "rentprice"));
        // GET memberid, p: the member's entrusted houses of that kind, newest first
        api.on("Index", "getsecondhouse", r -> HouseApi.page(houses(api, r.param("memberid"), SALE), r.param("p")));
        api.on("Index", "getrenthouse", r -> HouseApi.page(houses(api, r.param("memberid"), RENT), r.param("p")));
        // GET memberid: "1" when the member has entrusted nothing, else the type of the latest house
        api.on("Index", "ishouse", r -> {
            List<JSONObject> houses = houses(api, r.param("memberid"), null);
            return HouseApi.ok("获取成功").put("info", houses.isEmpty() ? "1" : houses.get(0).getString("type"));
        });
    }

    private static JSONObject add(HouseApi api, HouseApi.Request r, String type, String... more) throws Exception {
        JSONObject house = new JSONObject();
        List<String> keys = new ArrayList<>(List.of(FIELDS));
        keys.addAll(List.of(more));
        for (String key : keys) {
            if (r.param(key).isEmpty()) {
                return HouseApi.fail("缺少" + key);
            }
            house.put(key, r.param(key));
        }
        synchronized (api.entrusted) {
            api.entrusted.add(house.put("id", String.valueOf(7001 + api.entrusted.size())).put("type", type));
        }
        return HouseApi.ok("委托成功");
    }

    /** The member's houses of that type (any type for null), newest first, with their places' names. */
    private static List<JSONObject> houses(HouseApi api, String memberId, String type) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        synchronized (api.entrusted) {
            for (JSONObject house : api.entrusted) {
                if (house.getString("memberid").equals(memberId) && (type == null || house.getString("type").equals(type))) {
                    list.add(0, new JSONObject(house.toString()));
                }
            }
        }
        for (JSONObject house : list) {
            JSONObject building = api.find("buildings", house.getString("buildingid"));
            JSONObject district = api.find("districts", house.getString("discid"));
            JSONObject street = api.find("streets", house.getString("streetid"));
            house.put("buildingname", building == null ? "" : building.optString("name"))
                    .put("appcoverpic", building == null ? "" : building.optString("appcoverpic"))
                    .put("buslines", building == null ? "" : building.optString("buslines"))
                    .put("discname", district == null ? "" : district.optString("name"))
                    .put("streetname", street == null ? "" : street.optString("name"));
        }
        return list;
    }
}
