/*
 * Part of the house-API stand-in (see HouseApi): the house list, community search, a community's
 * addresses and the ads; and the house filters the list and the maps share.
 */
package houseapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Lists {
    static void register(HouseApi api) {
        // GET type (1 sale, 2 rent), chanbie, the filters of houses(), buildingid, order (0 as
        // listed, 1 price up, 2 price down, 3 newest first), p: a page of houses with maxpage
        api.on("Index", "getsecondhouselist", r -> {
            String type = r.param("type").equals("2") ? "2" : "1";
            List<JSONObject> houses = houses(api, r, type);
            String price = type.equals("1") ? "sellingprice" : "rentprice";
            Comparator<JSONObject> byPrice = Comparator.comparingDouble(h -> Double.parseDouble(h.optString(price)));
            switch (r.param("order")) {
                case "1": houses.sort(byPrice); break;
                case "2": houses.sort(byPrice.reversed()); break;
                case "3": houses.sort(Comparator.comparingInt((JSONObject h) -> Integer.parseInt(h.optString("id"))).reversed()); break;
                default: break;
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject house : houses) {
                items.add(listItem(api, house));
            }
            return HouseApi.page(items, r.param("p"));
        });
        // GET build, cityno, type: communities whose name starts with build, then those whose
        // name holds it
        api.on("Index", "gethomebuildings", r -> {
            String build = r.param("build"), city = r.param("cityno");
            List<JSONObject> starting = new ArrayList<>(), holding = new ArrayList<>();
            for (JSONObject b : api.list("buildings")) {
                String name = b.optString("name");
                if (!city.isEmpty() && !city.equals(b.optString("provinceid")) && !city.equals(b.optString("cityid"))
                        || !name.contains(build)) {
                    continue;
                }
                JSONObject item = new JSONObject().put("flag", "buildings").put("lat", b.getDouble("lat")).put("lng", b.getDouble("lng"));
                for (String key : new String[]{"id", "name", "provinceid", "cityid", "disc", "street"}) {
                    item.put(key, b.optString(key));
                }
                (name.startsWith(build) ? starting : holding).add(item);
            }
            starting.addAll(holding);
            return HouseApi.ok("获取成功").put("info", starting.isEmpty() ? "false" : new JSONArray(starting));
        });
        // GET buildid: the community's first address as one object, or all of them as a list
        api.on("Index", "getaddress", r -> {
            List<JSONObject> addresses = addresses(api, r.param("buildid"));
            return addresses.isEmpty() ? HouseApi.fail("该小区暂无地址") : HouseApi.ok("获取成功").put("info", addresses.get(0));
        });
        api.on("Index", "getaddresslist", r -> {
            List<JSONObject> addresses = addresses(api, r.param("buildid"));
            return addresses.isEmpty() ? HouseApi.fail("该小区暂无地址") : HouseApi.ok("获取成功").put("info", new JSONArray(addresses));
        });
        // GET: the ads (pic, link, starttime and endtime in epoch ms)
        api.on("Index", "getadv", r -> {
            List<JSONObject> ads = api.list("ads");
            return HouseApi.ok("获取成功").put("info", ads.isEmpty() ? "false" : new JSONArray(ads));
        });
    }

    /**
     * The houses of that type ("1" sale, "2" rent) that pass the request's filters: chanbie (12
     * when absent and the type asked is "12"), buildingid, pricemin/pricemax (万 for sale, 元 for
     * rent), doormodel (rooms; 6 is more than five, 0 any), areamin/areamax, houseagemin/houseagemax
     * (years since the community was built), main (feature codes, each required), and the public
     * map's main2 / main5 (held two / five years or more) and school. Empty means no bound.
     */
    static List<JSONObject> houses(HouseApi api, HouseApi.Request r, String type) {
        String chanbie = r.param("chanbie").isEmpty() && r.param("type").equals("12") ? "12" : r.param("chanbie");
        String building = r.param("buildingid"), rooms = r.param("doormodel");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : api.list("houses")) {
            int room = Integer.parseInt(h.optString("roomconfig"));
            if (h.optString("type").equals(type)
                    && (chanbie.isEmpty() || h.optString("chanbie").equals(chanbie))
                    && (building.isEmpty() || h.optString("buildingid").equals(building))
                    && within(h.optString(type.equals("1") ? "sellingprice" : "rentprice"), r.param("pricemin"), r.param("pricemax"))
                    && (rooms.isEmpty() || rooms.equals("0") || (rooms.equals("6") ? room > 5 : room == Integer.parseInt(rooms)))
                    && within(h.optString("area"), r.param("areamin"), r.param("areamax"))
                    && within(String.valueOf(Year.now().getValue() - Integer.parseInt(h.optString("age"))),
                            r.param("houseagemin"), r.param("houseagemax"))
                    && features(h.optString("FEATURE_HIER"), r.param("main"))
                    && (!r.param("main2").equals("1") || h.optInt("holdyears") >= 2)
                    && (!r.param("main5").equals("1") || h.optInt("holdyears") >= 5)
                    && (!r.param("school").equals("1") || h.optString("school").equals("1"))) {
                found.add(h);
            }
        }
        return found;
    }

    private static boolean within(String value, String min, String max) {
        double v = Double.parseDouble(value);
        return (min.isEmpty() || v >= Double.parseDouble(min)) && (max.isEmpty() || v <= Double.parseDouble(max));
    }

    private static boolean features(String has, String wanted) {
        List<String> codes = List.of(has.split(","));
        for (String code : wanted.split(",")) {
            if (!code.isEmpty() && !codes.contains(code)) {
                return false;
            }
        }
        return true;
    }

    /** A house as the list reads it (SECONDHOUSELIST), with its community's names. */
    private static JSONObject listItem(HouseApi api, JSONObject house) throws JSONException {
        JSONObject b = api.find("buildings", house.optString("buildingid"));
        JSONObject item = new JSONObject()
                .put("discid", b.optString("disc")).put("streetid", b.optString("street"))
                .put("discname", api.find("districts", b.optString("disc")).optString("name"))
                .put("streetname", api.find("streets", b.optString("street")).optString("name"))
                .put("buildingname", b.optString("name")).put("buslines", b.optString("buslines"));
        for (String key : new String[]{"id", "buildingid", "sellingprice", "rentprice", "appcoverpic", "area", "roomconfig",
                "parlorconfigid", "bathroomconfigid"}) {
            item.put(key, house.optString(key));
        }
        JSONArray pics = new JSONArray(), given = house.optJSONArray("pics");
        for (int i = 0; given != null && i < given.length(); i++) {
            pics.put(new JSONObject().put("pic", given.getString(i)));
        }
        return item.put("piclist", pics.length() == 0 ? "false" : pics);
    }

    private static List<JSONObject> addresses(HouseApi api, String buildingId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject address : api.list("addresses")) {
            if (address.optString("buildingid").equals(buildingId)) {
                found.add(address);
            }
        }
        return found;
    }
}
