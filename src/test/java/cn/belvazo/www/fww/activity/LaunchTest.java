/*
 * Runs the app's launch path from the launcher intent and follows where WhiteLogoActivity sends
 * each kind of user. A cleared install goes to GuideActivity and no stored member goes to
 * StartActivity. A stored member goes to GuanggaoActivity or MainActivity, depending on the ads
 * and the storage state, and an unknown member goes back to StartActivity. State is shared through
 * the preferences behind LocalShareUtils, the TypeManager singleton and the api data from ApiTest,
 * all set before launch. launch() mimics the system lifecycle, waits for the first started intent
 * and consumes it; open() checks that intent's target before building that screen, so each test
 * walks the path one screen at a time.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.bean.Guanggao;
import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import houseapi.HouseApi;

/** The launch path, through WhiteLogoActivity as Android starts it. */
public class LaunchTest extends ApiTest {
    @Before
    public void installed() {
        // Every test starts from this install state; the first-install test undoes it by clearing
        // all preferences before launching.
        LocalShareUtils.FirstInstall();
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    private static String pref(String key) {
        // "ADC" is the fallback returned when a key is absent, so a check against it shows the key
        // was removed or never written.
        return LocalShareUtils.ReadStringFromPre(RuntimeEnvironment.getApplication(), key, "ADC");
    }

    /** The launch screen of the latest launch. */
    private WhiteLogoActivity shown;

    /**
     * Launches the app as Android does (a screen that finishes in onCreate is not resumed) and
     * returns the screen it opens, as a started intent.
     */
    private Intent launch() {
        // The package manager's launch intent is the one the launcher sends, so WhiteLogoActivity
        // receives the same action and categories as a real launch.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only create runs first, because the screen may decide where to go and finish itself
        // inside onCreate.
        ActivityController<WhiteLogoActivity> logo = Robolectric.buildActivity(WhiteLogoActivity.class, main).create();
        shown = logo.get();
        // Android does not start or resume an activity that finished in onCreate, so the rest of
        // the lifecycle runs only when it is still alive.
        if (!logo.get().isFinishing()) {
            logo.start().postCreate(null).resume().visible();
        }
        // The next screen can be started later, after the member check answers, so this waits
        // until an intent is queued; peek leaves it in place and the following get consumes it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the launch went somewhere else, before building the expected screen from
        // the intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstInstallShowsTheGuideWhichLeadsToTheStartScreen() {
        LocalShareUtils.ClearPre(RuntimeEnvironment.getApplication());
        GuideActivity guide = open(GuideActivity.class, launch());
        // Showing the guide writes "yes" under isFirstInstall.
        assertEquals("yes", pref("isFirstInstall"));
        guide.findViewById(R.id.guide_start).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The guide finishes itself when it moves on, so Back does not return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void noStoredMemberOpensTheStartScreenWhoseButtonsShowAfterFiveSeconds() throws Exception {
        StartActivity start = open(StartActivity.class, launch());
        View buttons = start.findViewById(R.id.start_layout_btn);
        assertEquals(View.GONE, buttons.getVisibility());
        // A real four-second sleep followed by running the pending main-looper tasks must still
        // leave the buttons hidden; only afterwards does idleUntil see them become visible.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, buttons.getVisibility());
        idleUntil(() -> buttons.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theStartScreenPlaysTheIntroVideo() {
        StartActivity start = open(StartActivity.class, launch());
        String video = shadowOf((VideoView) start.findViewById(R.id.start_video)).getVideoURIString();
        // The last path segment of the video URI is a resource id, which is mapped back to its
        // entry name to check which raw resource plays.
        assertEquals("start_video", start.getResources().getResourceEntryName(Integer.parseInt(Uri.parse(video).getLastPathSegment())));
    }

    @Test
    public void aStoredMemberOpensTheMainScreenThroughTheCurrentAd() throws Exception {
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000001"));
        // With storage mounted the ad path runs; the tests that leave it unmounted send the same
        // member straight to MainActivity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent ad = launch();
        Guanggao gg = (Guanggao) ad.getSerializableExtra("guanggao");
        // The ad passed on is the first entry of the API's ads list, matched by its link.
        assertEquals(api.list("ads").get(0).getString("link"), gg.getLink());
        GuanggaoActivity shown = open(GuanggaoActivity.class, ad);
        // a tap opens the ad's link above the main screen
        shown.findViewById(R.id.guanggao_img).performClick();
        // The tap starts two activities: the first consumed intent is the one for the link and the
        // second is MainActivity.
        Intent linked = shadowOf(shown).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        MustKnowActivity link = open(MustKnowActivity.class, linked);
        // The link screen's web view must have loaded exactly the ad's link.
        assertEquals(gg.getLink(), shadowOf((android.webkit.WebView) link.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void withoutACurrentAdAStoredMemberOpensTheMainScreen() throws Exception {
        // An endtime one second in the past, in milliseconds as a string, makes the only ad
        // expired, so no ad screen comes first.
        api.list("ads").get(0).put("endtime", String.valueOf(System.currentTimeMillis() - 1000));
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000001"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aStoredMemberIsVerifiedOnceAndOpensTheMainScreenOnce() {
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000001"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // After everything pending has run, nothing further may be started, so the member check
        // and the move to MainActivity happen once.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void onAWiredNetworkAStoredMemberOpensTheMainScreen() {
        // Makes an Ethernet connection the active network, instead of the default one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true,
                        NetworkInfo.State.CONNECTED));
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000001"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aFailedAdCheckStillOpensTheMainScreen() throws Exception {
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000001"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The ad request now throws; the launch must still reach MainActivity, show its own toast
        // and finish the launch screen.
        api.on("Index", "getadv", r -> {
            throw new IllegalStateException("服务器维护");
        });
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());
        // A failure response rather than an exception gives a different toast but the same
        // destination.
        api.on("Index", "getadv", r -> HouseApi.fail("维护中"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void anUnknownMemberIsLoggedOutAndSentToTheStartScreen() {
        // "9999" is not a member the API knows, so the check fails; the stored id is removed and
        // the user lands on StartActivity.
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", "9999");
        assertEquals(StartActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("账号不存在，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("ADC", pref("id"));
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aFirstLookAroundOffersTheTypesAndTheChoiceOpensTheMainScreen() {
        StartActivity start = open(StartActivity.class, launch());
        start.findViewById(R.id.start_want_to_look).performClick();
        EntrustActivity choose = open(EntrustActivity.class, shadowOf(start).getNextStartedActivity());
        choose.findViewById(R.id.first_tenement).performClick();
        // Choosing the first option sets the type that getType returns as the string "2", and the
        // isFirstLogin preference becomes "0".
        assertEquals("2", TypeManager.getInstance().getType());
        assertEquals("0", pref("isFirstLogin"));
        assertEquals(MainActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChooserLooksUpTheMembersEntrustedHouses() throws Exception {
        String member = api.member("13800000001");
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", member);
        // Built directly, with no launch path, for a logged-in member.
        EntrustActivity choose = Robolectric.buildActivity(EntrustActivity.class).setup().get();
        choose.findViewById(R.id.first_entrust).performClick();
        // The entrust option opens a popup whose look button asks the API for this member's
        // entrusted houses.
        View look = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_entrust_look);
        look.performClick();
        // With no entrusted houses the only result is a toast and no screen is started.
        idleUntil(() -> "你还没委托过房源，去委托吧".equals(ShadowToast.getTextOfLatestToast()));
        // Adds one entrusted record of type 4 for the member, then presses the same button again.
        api.entrusted.add(new JSONObject().put("memberid", member).put("type", "4").put("buildingid", "101").put("discid", "1").put("streetid", "11"));
        look.performClick();
        idleUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent mine = shadowOf(choose).getNextStartedActivity();
        assertEquals(LookMyHouseActivity.class.getName(), mine.getComponent().getClassName());
        // The type of the member's entrusted record reaches LookMyHouseActivity as the houseType
        // extra.
        assertEquals("4", mine.getStringExtra("houseType"));
    }
}
