/*
 * Tests account verification through StartModel and the update check through VersionModel against
 * the test API that ApiTest provides. Both helpers register a listener that stores each reply's
 * text under its URL in one shared map, then wait until the expected URL appears. Verification
 * also checks that its request went over TLS.
 */
package cn.belvazo.www.fww.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cn.belvazo.www.fww.ApiTest;

public class StartAndVersionModelTest extends ApiTest {
    /**
     * Shared by both helpers and keyed by URL, so a stale entry would end a later wait at once.
     */
    private final Map<String, String> replies = new HashMap<>();

    private JSONObject verify(String memberId) throws Exception {
        StartModel model = new StartModel(RuntimeEnvironment.getApplication());
        model.addResponseListener((url, o) -> replies.put(url, o.toString()));
        Map<String, String> params = new HashMap<>();
        params.put("memberid", memberId);
        model.verificationAccount("test", params);
        String url = "https://www.house-api.example/api.php?m=Index&a=getverify";
        idleUntil(() -> replies.containsKey(url));
        // Requires the verify path to be among the requests the test API recorded as made over
        // TLS.
        assertTrue(api.overTls.contains("Index/getverify"));
        return new JSONObject(replies.get(url));
    }

    @Test
    public void verifyKnowsMembersAndRefusesOthers() throws Exception {
        String id = api.member("13800000001");
        assertEquals("0", verify(id).optString("errorcode"));
        // Cleared so the second verify waits for its own reply rather than finding the first.
        replies.clear();
        JSONObject refused = verify("ADC");
        assertEquals("1", refused.optString("errorcode"));
        assertFalse(refused.optString("errormsg").isEmpty());
    }

    private VersionModel check(String ver) {
        VersionModel model = new VersionModel(RuntimeEnvironment.getApplication());
        model.addResponseListener((url, o) -> replies.put(url, o.toString()));
        model.verificationAccount("test", "&ver=" + ver + "&client=android");
        // The awaited key does not include ver, so the same wait serves both versions.
        idleUntil(() -> replies.containsKey("http://www.house-api.example/api.php?m=Index&a=checkv&client=android&ver="));
        return model;
    }

    @Test
    public void versionCheckOffersANewerPack() {
        VersionModel model = check("1.0");
        assertEquals("2.0", model.getVersion());
        assertEquals("http://www.house-api.example/download/fww-2.0.apk", model.getFileurl());
        assertTrue(model.getNewVersionDesc().contains("地图找房"));
    }

    @Test
    public void versionCheckOffersNothingToTheNewest() {
        VersionModel model = check("2.0");
        // For the newest version the model leaves its update fields null.
        assertNull(model.getFileurl());
        assertNull(model.getVersion());
    }
}
