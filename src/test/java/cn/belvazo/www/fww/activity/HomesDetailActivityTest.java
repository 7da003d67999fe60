/*
 * Drives HomesDetailActivity under Robolectric against the house API that ApiTest exposes through
 * its api field. The tests cover what a loaded house shows, following and unfollowing it, sharing,
 * the map link and opening the screen from a push. Before each test the TypeManager singleton is
 * set to type 1 and ChanBieType 13, and every controller that is opened goes into a list that the
 * After method drives to destroy. openHouse builds the screen for house 5001 and waits for its
 * price. clickForToast returns the text of the toast a click produces. Between them, assertions
 * read loaded views and fresh toasts, and some tests also check what the API recorded.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.utils.ShareUtils;
import cn.belvazo.www.fww.wxapi.WXEntryActivity;

public class HomesDetailActivityTest extends ApiTest {
    /**
     * Every controller opened by a test goes here, so the After method can destroy it even when an
     * assertion fails partway through the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void saleHouses() {
        app = RuntimeEnvironment.getApplication();
        // Set before any screen is created, so each test starts with the same type and ChanBieType
        // whatever an earlier test left in the singleton.
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
    }

    /** The house screen as the lists, the map and the similar-house rows start it. */
    private HomesDetailActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        ActivityController<HomesDetailActivity> controller = Robolectric.buildActivity(HomesDetailActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** House 5001 (阳光花园, 和平区 劝业场街), once its detail has arrived. */
    private HomesDetailActivity openHouse() {
        HomesDetailActivity screen = open(new Intent(app, HomesDetailActivity.class).putExtra("houseid", "5001"));
        // The price view stays empty until the house detail has been bound, so a non-empty price
        // is the readiness condition.
        idleUntil(() -> text(screen, R.id.home_detail_price).length() > 0);
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String clickForToast(View view) {
        // The toast count is recorded before the click, so the method waits for a new toast rather
        // than returning one left over from an earlier step.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aHouseOpensWithItsPriceCommunityAndSimilarHouses() {
        HomesDetailActivity screen = openHouse();
        assertEquals("195 ", text(screen, R.id.home_detail_price));
        assertEquals("万/套", text(screen, R.id.home_detail_price_unit));
        assertEquals("FY5001", text(screen, R.id.home_detail_houseno));
        assertEquals("阳光花园", text(screen, R.id.home_detail_xiaoqu_name));
        // Two spaces separate the district from the street in the shown text.
        assertEquals("和平区  劝业场街", text(screen, R.id.home_detail_street_name));
        assertEquals("4室2厅1卫", text(screen, R.id.home_detail_type));
        assertEquals("13/30", text(screen, R.id.home_detail_livingfloor));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.slider).getVisibility());
        // All three of its pictures, the first one first.
        SliderLayout slider = (SliderLayout) screen.findViewById(R.id.slider);
        assertEquals(3, slider.getPagerIndicator().getChildCount());
        slider.setCurrentPosition(0);
        assertTrue(slider.getCurrentSlider().getUrl().startsWith("http://img.house-api.example/house/5001_1.jpg"));

        // Similar houses: others of the same community first; a row opens that house.
        ListView list = (ListView) screen.findViewById(R.id.home_detail_list);
        // The similar-house rows arrive separately from the detail, so the test waits for all five
        // before reading the first one.
        idleUntil(() -> list.getChildCount() == 5);
        View row = list.getChildAt(0);
        assertEquals("阳光花园", ((TextView) row.findViewById(R.id.item_house_name)).getText().toString());
        assertEquals("227 ", ((TextView) row.findViewById(R.id.item_house_price)).getText().toString());
        row.performClick();
        // getNextStartedActivity consumes the intent the row click started, which must target
        // HomesDetailActivity for house 5002.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", next.getStringExtra("houseid"));
    }

    @Test
    public void followAsksForLoginWhenLoggedOut() {
        HomesDetailActivity screen = openHouse();
        assertEquals("请先登录!!!", clickForToast(screen.findViewById(R.id.home_detail_fucus_layout_homes)));
        // Advancing the main looper one second runs the delayed tasks posted in that time; only
        // after that is LoginActivity found among the started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The login prompt must not leave a follow recorded by the API.
        assertTrue(api.followedHouses.isEmpty());
    }

    @Test
    public void followTogglesWhenLoggedIn() {
        String member = api.member("13800000005");
        // Storing a member id under the "id" key is what makes the screen treat the user as logged
        // in.
        LocalShareUtils.SaveStringToPre(app, "id", member);
        HomesDetailActivity screen = openHouse();
        View follow = screen.findViewById(R.id.home_detail_fucus_layout_homes);
        assertEquals("关注", text(screen, R.id.home_detail_bottom_focus_text));

        assertEquals("关注成功", clickForToast(follow));
        assertEquals("已关注", text(screen, R.id.home_detail_bottom_focus_text));
        // The API's followed list for this member must now contain house 5001, not just the label
        // on screen.
        assertTrue(api.followed(api.followedHouses, member).contains("5001"));

        // Opened again, the house shows it is followed.
        assertEquals("已关注", text(openHouse(), R.id.home_detail_bottom_focus_text));

        // The unfollow click goes to the first screen's view, which still shows the followed state
        // from the earlier click.
        assertEquals("取消关注成功", clickForToast(follow));
        assertEquals("关注", text(screen, R.id.home_detail_bottom_focus_text));
        assertFalse(api.followed(api.followedHouses, member).contains("5001"));
    }

    @Test
    public void shareToFriendsEndsInWXEntryActivitysSuccessToast() {
        ShareUtils.instance = null; // its WeChat handle belongs to this test's application
        HomesDetailActivity screen = openHouse();
        screen.findViewById(R.id.home_detail_bottom_forward_text).performClick();
        // The share choices appear in a popup that the application's shadow tracks as the latest
        // popup window.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wx_share_friend).performClick();
        // Choosing a target dismisses the popup before the share goes out.
        assertFalse(popup.isShowing());

        // The share's answer comes back as an intent started through the application, aimed at
        // WXEntryActivity.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building WXEntryActivity from that intent plays the answer's arrival; the activity shows
        // the success toast and finishes itself.
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        screens.add(entry);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void thePositionImageOpensTheNearbyMapOfThisHouse() {
        HomesDetailActivity screen = openHouse();
        screen.findViewById(R.id.home_detail_position_img).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeripheralMatchingActivity.class.getName(), next.getComponent().getClassName());
        // Both coordinates are compared with a 1e-9 tolerance, and the default of 0 would fail the
        // check if the extra were missing.
        assertEquals(39.1037, next.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(117.1822, next.getDoubleExtra("lng", 0), 1e-9);
        assertEquals("阳光花园", next.getStringExtra("xiaoqu_name"));
        ActivityController<PeripheralMatchingActivity> map = Robolectric.buildActivity(PeripheralMatchingActivity.class, next).setup();
        screens.add(map);
        // The map screen's title is the community name passed in the xiaoqu_name extra.
        assertEquals("阳光花园", text(map.get(), R.id.top_view_title));
    }

    @Test
    public void aPushClickOpensTheHouseItNames() {
        // A push click carries no houseid extra, only the custom content string, so the screen
        // must take house 5003 from that string.
        Intent push = new Intent(app, HomesDetailActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"houseid\":\"5003\"}");
        HomesDetailActivity screen = open(push);
        idleUntil(() -> text(screen, R.id.home_detail_price).length() > 0);
        assertEquals("297 ", text(screen, R.id.home_detail_price));
        assertEquals("FY5003", text(screen, R.id.home_detail_houseno));
    }
}
