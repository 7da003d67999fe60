/*
 * Checks the community detail screen started with a "buildingid" extra while the shared
 * TypeManager singleton is in sale mode (type 1, chanbie 13). open() builds the screen for
 * community 101 and waits for both its facts and its first house rows. The tests then check those
 * facts, ListView paging driven by setSelection, the hidden house section for a community whose
 * houses were removed from api.data, and the follow toggle. The controller field lets @After end
 * whichever screen a test built, so a test that never assigns it would make closeScreen throw.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class XiaoQuDetialActivityTest extends ApiTest {
    /**
     * Assigned by open() or directly by a test, and read by closeScreen.
     */
    private ActivityController<XiaoQuDetialActivity> controller;
    private Application app;

    @Before
    public void saleHouses() {
        app = RuntimeEnvironment.getApplication();
        // TypeManager is a singleton that other test classes switch, for example to type 2 or
        // chanbie 12, so both values are set again before each test.
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    @After
    public void closeScreen() {
        // Runs the remaining lifecycle so each test ends with its screen destroyed.
        controller.pause().stop().destroy();
    }

    /** Community 101 (阳光花园) as the house screen starts it, once its facts and first houses have arrived. */
    private XiaoQuDetialActivity open() {
        Intent intent = new Intent(app, XiaoQuDetialActivity.class).putExtra("buildingid", "101");
        controller = Robolectric.buildActivity(XiaoQuDetialActivity.class, intent).setup();
        XiaoQuDetialActivity screen = controller.get();
        // The wait needs both a non-empty title and at least one row, so no test reads the facts
        // before the list is filled, or the list before the facts.
        idleUntil(() -> text(screen, R.id.xiaoqu_title_name).length() > 0 && list(screen).getChildCount() > 0);
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(XiaoQuDetialActivity screen, int id) {
        // Searches from the window's decor view and then reuses the View overload.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static ListView list(XiaoQuDetialActivity screen) {
        return (ListView) screen.findViewById(R.id.xiaoqu_detail_list);
    }

    @Test
    public void aCommunityOpensWithItsFactsAndHouses() {
        XiaoQuDetialActivity screen = open();
        assertEquals("阳光花园", text(screen, R.id.xiaoqu_title_name));
        assertEquals("和平区  劝业场街", text(screen, R.id.xiaoqu_address));
        assertEquals("8路,600路", text(screen, R.id.xiaoqu_detail_bus));
        assertEquals("阳光置业有限公司", text(screen, R.id.xiaoqu_detail_developer));
        assertEquals("300", text(screen, R.id.xiaoqu_detail_count_house));

        // Its houses for sale, ten a page; a row opens that house.
        ListView list = list(screen);
        // The adapter count is the first page of 10; getChildCount can be lower because only rows
        // on screen get views.
        assertEquals(10, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("4室2厅1卫  79㎡", text(row, R.id.item_xiaoqu_detail));
        // The trailing space is part of the price text as the row shows it.
        assertEquals("195 ", text(row, R.id.item_xiaoqu_price));
        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("houseid"));
    }

    @Test
    public void reachingTheEndOfTheListLoadsTheNextPage() {
        XiaoQuDetialActivity screen = open();
        ListView list = list(screen);
        // Selecting row 9, the last of page 1, makes the screen ask for page 2; community 101's 15
        // houses give 10 + 5 = 15.
        list.setSelection(9);
        idleUntil(() -> list.getAdapter().getCount() == 15);
        list.setSelection(14);
        // The wait lets the scroll to row 14 settle before that row's item is read.
        idleUntil(() -> list.getLastVisiblePosition() == 14);
        assertEquals("5015", ((cn.belvazo.www.fww.protocol.XIAOQU_TUIJIAN) list.getAdapter().getItem(14)).id);
    }

    @Test
    public void everyPageOfThreeIsLoaded() throws Exception {
        JSONArray houses = api.data.getJSONArray("houses");
        for (int i = 1; i <= 6; i++) {
            // Each copy keeps 5001's buildingid and gets a new id "6001" to "6006", so community
            // 101 has 15 + 6 = 21 houses: pages of 10, 10 and 1.
            houses.put(new JSONObject(api.find("houses", "5001").toString()).put("id", "600" + i));
        }
        ListView list = list(open());
        list.setSelection(9);
        // After page 2 the count is 20; the selection at 19 then brings the single-house third
        // page, for 21.
        idleUntil(() -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        idleUntil(() -> list.getAdapter().getCount() == 21);
    }

    @Test
    public void aCommunityWithNoHousesHidesItsHouseListAndKeepsItsPicture() throws Exception {
        JSONArray houses = api.data.getJSONArray("houses");
        // Iterating from the end means a removal never shifts an entry that has not been checked
        // yet.
        for (int i = houses.length() - 1; i >= 0; i--) {
            if (houses.getJSONObject(i).getString("buildingid").equals("102")) {
                houses.remove(i);
            }
        }
        controller = Robolectric.buildActivity(XiaoQuDetialActivity.class,
                new Intent(app, XiaoQuDetialActivity.class).putExtra("buildingid", "102")).setup();
        XiaoQuDetialActivity screen = controller.get();
        // answered() is also required, so visibility is not read on the title alone.
        idleUntil(() -> text(screen, R.id.xiaoqu_title_name).equals("翠湖苑") && answered());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.xiaoqu_img).getVisibility());
        // With no houses, the whole house section is GONE while the community picture stays
        // VISIBLE.
        assertEquals(View.GONE, screen.findViewById(R.id.xiaoqu_detail_all_house_layout).getVisibility());
    }

    @Test
    public void followTogglesTheCommunity() {
        String member = api.member("13800000006");
        // The member id is saved before the screen is built, so follow requests carry it.
        LocalShareUtils.SaveStringToPre(app, "id", member);
        XiaoQuDetialActivity screen = open();
        ImageView follow = (ImageView) screen.findViewById(R.id.xiaoqu_focus);

        // Baseline count: the first tap waits for one new toast and the second for two, so the
        // first toast cannot satisfy the second wait.
        int shown = ShadowToast.shownToastCount();
        follow.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // getCreatedFromResId tells which drawable resource the icon now shows.
        assertEquals(R.drawable.home_detail_bottom_focus_ok_icon, shadowOf(follow.getDrawable()).getCreatedFromResId());
        // The api's followed list for this member contains "101" after the first tap and no longer
        // contains it after the second.
        assertTrue(api.followed(api.followedBuildings, member).contains("101"));

        follow.performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown + 1);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.home_detail_bottom_focus_shadow_icon, shadowOf(follow.getDrawable()).getCreatedFromResId());
        assertFalse(api.followed(api.followedBuildings, member).contains("101"));
    }
}
