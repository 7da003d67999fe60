/*
 * Part of the house-API stand-in (see HouseApi): what a member follows (the houses and communities
 * the detail screens' follow toggles put in api.followedHouses / api.followedBuildings) and the
 * news about them, the system notices and their pages, the site's must-know and agreement pages,
 * and feedback.
 */
package houseapi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Focus {
    /** types of a community's news; a house's news carries the house's type, "1" sale or "2" rent. */
    static final String COMMUNITY = "3";

    static void register(HouseApi api) {
        // POST memberid: the houses the member follows (FOCUS_HOME), or info "false"
        api.on("Index", "getfollowlistings", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : followed(api, api.followedHouses, r.param("memberid"))) {
                JSONObject h = api.find("houses", id), b = api.find("buildings", h.optString("buildingid"));
                boolean sale = h.optString("type").equals("1");
                list.add(names(api, b).put("type", h.optString("type")).put("houseid", id)
                        .put("appcoverpic", h.optString("appcoverpic"))
                        .put("sellingprice", sale ? h.optString("sellingprice") + "万" : h.optString("rentprice") + "元/月"));
            }
            return info(list);
        });
        // POST memberid: the communities the member follows (FOCUS), or info "false"
        api.on("Index", "getfollowplot", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (String id : followed(api, api.followedBuildings, r.param("memberid"))) {
                JSONObject b = api.find("buildings", id);
                list.add(names(api, b).put("buildingid", id).put("appcoverpic", b.optString("appcoverpic")));
            }
            return info(list);
        });
        // POST memberid: the list the follow tab opens on: 2 houses (some followed), 3 communities
        // (only those followed), 1 nothing followed
        api.on("Index", "getisfollowplot", r -> {
            String member = r.param("memberid");
            int info = !followed(api, api.followedHouses, member).isEmpty() ? 2
                    : !followed(api, api.followedBuildings, member).isEmpty() ? 3 : 1;
            return HouseApi.ok("获取成功").put("info", info);
        });
        // GET memberid: news of each followed house (its price) and community (its houses on sale)
        api.on("Index", "getfollownews", r -> {
            String member = r.param("memberid"), today = LocalDate.now().toString();
            List<JSONObject> list = new ArrayList<>();
            for (String id : followed(api, api.followedHouses, member)) {
                JSONObject h = api.find("houses", id);
                String name = api.find("buildings", h.optString("buildingid")).optString("name");
                String price = h.optString("type").equals("1") ? "售价" + h.optString("sellingprice") + "万"
                        : "租金" + h.optString("rentprice") + "元/月";
                list.add(news(h.optString("type"), id, "你关注的" + name + h.optString("roomconfig") + "室房源" + price, today));
            }
            for (String id : followed(api, api.followedBuildings, member)) {
                int onSale = 0;
                for (JSONObject h : api.list("houses")) {
                    onSale += h.optString("buildingid").equals(id) && h.optString("type").equals("1") ? 1 : 0;
                }
                String name = api.find("buildings", id).optString("name");
                list.add(news(COMMUNITY, id, "你关注的小区" + name + "有" + onSale + "套在售房源", today));
            }
            return info(list);
        });
        // GET: the system notices (NOTICE), and a notice's page
        api.on("Index", "getnotice", r -> info(api.list("notices")));
        api.on("Index", "noticeview", r -> {
            JSONObject n = api.find("notices", r.param("id"));
            return n == null ? page("公告详情", "该公告不存在")
                    : page(n.optString("subject"), n.optString("indate") + "</p><p>" + n.optString("contents"));
        });
        // the site's pages (wap.php)
        api.on("Other", "mustknow02", r -> page("购房须知", "看房前请核实房源信息与产权，签约前请仔细阅读合同条款。"));
        api.on("Other", "xieyi", r -> page("用户协议", "使用本应用即表示您同意按本协议使用找房、关注与委托服务。"));
        // POST memberid, contents: keeps a member's feedback
        api.on("Index", "addmes", r -> {
            if (r.param("contents").isEmpty()) {
                return HouseApi.fail("内容不能为空");
            }
            if (!api.isMember(r.param("memberid"))) {
                return HouseApi.fail("账号不存在，请重新登录");
            }
            synchronized (api.feedback) {
                api.feedback.add(new JSONObject().put("memberid", r.param("memberid")).put("contents", r.param("contents")));
            }
            return HouseApi.ok("提交成功，感谢您的反馈");
        });
    }

    private static List<String> followed(HouseApi api, Map<String, Set<String>> follows, String member) {
        synchronized (api) {
            return new ArrayList<>(api.followed(follows, member));
        }
    }

    /** A community's name with its street's and district's. */
    private static JSONObject names(HouseApi api, JSONObject b) throws Exception {
        return new JSONObject().put("buildingname", b.optString("name"))
                .put("streetname", api.find("streets", b.optString("street")).optString("name"))
                .put("discname", api.find("districts", b.optString("disc")).optString("name"));
    }

    private static JSONObject news(String types, String id, String subject, String date) throws Exception {
        return new JSONObject().put("types", types).put("houseid", id).put("subject", subject).put("indate", date);
    }

    private static JSONObject info(List<JSONObject> list) throws Exception {
        return HouseApi.ok("获取成功").put("info", list.isEmpty() ? "false" : new JSONArray(list));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }
}
