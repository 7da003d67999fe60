/*
 * Part of the house-API stand-in (see HouseApi): members and versions.
 */
package houseapi;

import org.json.JSONObject;

class Account {
    static void register(HouseApi api) {
        // POST memberid: is this a member the service knows
        api.on("Index", "getverify", r -> api.isMember(r.param("memberid"))
                ? HouseApi.ok("验证成功") : HouseApi.fail("账号不存在，请重新登录"));
        // GET ver, client: is there a version newer than ver
        api.on("Index", "checkv", r -> {
            JSONObject version = api.data.getJSONObject("version");
            boolean newer = compare(version.getString("newversionno"), r.param("ver")) > 0;
            JSONObject reply = HouseApi.ok(newer ? "有新版本" : "已是最新版本").put("newversion", newer);
            if (newer) {
                reply.put("pack", version.getString("pack"))
                        .put("newversionno", version.getString("newversionno"))
                        .put("newVersionDesc", version.getString("newVersionDesc"));
            }
            return reply;
        });
    }

    /** Compares dotted version numbers part by part; a missing or empty part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
