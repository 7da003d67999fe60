/*
 * Part of the house-API stand-in (see HouseApi): members, SMS codes and login, and versions.
 */
package houseapi;

import org.json.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

class Account {
    static void register(HouseApi api) {
        // POST memberid: is this a member the service knows
        api.on("Index", "getverify", r -> api.isMember(r.param("memberid"))
                ? HouseApi.ok("验证成功") : HouseApi.fail("账号不存在，请重新登录"));
        // POST mobile: makes a code for it and "sends" it to the log; once per 60 s a mobile
        api.on("Index", "getcode", r -> {
            String mobile = r.param("mobile");
            long now = System.currentTimeMillis();
            synchronized (api) {
                Long sent = api.codesSent.get(mobile);
                if (sent != null && now - sent < 60000) {
                    String wait = "验证码已发送，请" + (60 - (now - sent) / 1000) + "秒后再试";
                    return HouseApi.ok(wait).put("status", "false").put("msg", wait);
                }
                String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
                api.codes.put(mobile, code);
                api.codesSent.put(mobile, now);
                HouseApi.log("SMS to " + mobile + ": code " + code);
            }
            return HouseApi.ok("验证码已发送").put("status", "true");
        });
        // POST name (mobile), pwd (code): the member's id when pwd is the code last sent to name
        api.on("Index", "login", r -> {
            String mobile = r.param("name");
            synchronized (api) {
                if (!r.param("pwd").equals(api.codes.get(mobile))) {
                    return HouseApi.fail("验证码错误");
                }
            }
            return HouseApi.ok("登录成功").put("info", new JSONObject().put("id", api.member(mobile)));
        });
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
