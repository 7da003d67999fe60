/*
 * Tests the Baidu map MainActivity shows at start, on a 360x760dp phone, with native graphics so
 * bubble bitmaps can be drawn and compared. AsyncTasks are set to run inline, so settle() after a
 * tap, drag or pinch leaves the reply's bubbles on the map. MapScreen helpers find a place's
 * position in the api data, tap or drag the map, and compare the bubble at a place with an
 * expected bitmap. The tests walk districts, streets and communities, open and page a community's
 * house sheet, follow it, narrow the counts with filters, search, and switch to the list or to
 * chanbie 12. TypeManager is a shared singleton, so it is reset before and after each test.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.LoginActivity;
import cn.belvazo.www.fww.activity.SearchActivity;
import cn.belvazo.www.fww.utils.LocalShareUtils;

/** The second-hand map as MainActivity shows it when the app starts (type 1, chanbie 13), on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class MapFragmentTest extends ApiTest {
    /**
     * Joined in this order by Tabs.row, as in "195  万 4室2厅1卫   79㎡   南 2.47万/平 13/30".
     */
    private static final int[] ROW = {R.id.item_pop_map_price, R.id.item_pop_map_price_unit, R.id.item_pop_map_detail,
            R.id.item_pop_map_avprice, R.id.item_pop_map_livingfloor};
    private MainActivity main;
    private MapView map;

    @Before
    public void reset() {
        // Dropping any leftover listener first means setting the chanbie reaches no activity from
        // an earlier test.
        TypeManager.getInstance().setOnChanBieTypeListener(null);
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
        // The bubble-drawing tasks run at once: a reply's bubbles are on the map once it is handled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void backToSecondHand() {
        TypeManager.getInstance().setOnChanBieTypeListener(null);
        // chanbie12MakesItThePublicHousingMapWithItsFiltersCleared leaves the singleton at 12, so
        // it is set back to 13.
        TypeManager.getInstance().setChanBieType(13);
    }

    /** MainActivity started as the app starts it, with the district bubbles on the map. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = main.findViewById(R.id.id_map_map);
        // Lets the start-up replies be handled, so the district bubbles are on the map when start
        // returns.
        settle();
    }

    /** Started, then 和平区 and 劝业场街 tapped: the street's communities on the map. */
    private void startAtCommunities() {
        start();
        tap("districts", "1");
        tap("streets", "11");
    }

    /** 阳光花园's bubble tapped: its houses' sheet. */
    private View openSunGarden() {
        startAtCommunities();
        tap("buildings", "101");
        return popup().getContentView();
    }

    private void tap(String list, String id) {
        // place gives the entry's position as a LatLng, and the settle after the tap lets the
        // resulting reply draw its bubbles.
        MapScreen.tap(map, MapScreen.place(api, list, id));
        settle();
    }

    private void drag(float x, float y, float dx, float dy) {
        MapScreen.drag(map, x, y, dx, dy);
        settle();
    }

    /** A pinch (with the pan it brings) ending on that centre and zoom. */
    private void pinch(LatLng centre, float zoom) {
        // One status update sets the centre and zoom together in place of a finger pinch; the
        // settle lets the resulting load finish.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(centre).zoom(zoom).build()));
        settle();
    }

    private boolean shows(String list, String id, Bitmap bubble) {
        // True when the bubble at that place matches the given bitmap.
        return MapScreen.shows(map, MapScreen.place(api, list, id), bubble);
    }

    private Bitmap district(String name, String count) {
        return MapScreen.district(main, name, count);
    }

    private float zoom() {
        return map.getMap().getMapStatus().zoom;
    }

    private String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the view of that id in a row of the open popup's list. */
    private void pick(int list, int position, int id) {
        RecyclerView rows = popup().getContentView().findViewById(list);
        idleUntil(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        settle();
    }

    @Test
    public void districtsThenStreetsThenCommunitiesEachTapZoomingIn() {
        start();
        assertTrue(shows("districts", "1", district("和平区", "24套")));
        assertTrue(shows("districts", "2", district("南开区", "12套")));
        assertTrue(shows("districts", "3", district("河西区", "12套")));
        assertTrue(shows("districts", "4", district("河东区", "12套")));
        for (String id : new String[]{"1", "2", "3", "4"}) {
            assertTrue(id, MapScreen.inView(map, MapScreen.place(api, "districts", id)));
        }
        // Districts are shown at zoom 14; each tap moves down one level, to 15 for streets and 17
        // for communities.
        assertEquals(14f, zoom(), 0);

        tap("districts", "1");
        // The two streets' counts, 18 + 6, add up to the district's 24套.
        assertTrue(shows("streets", "11", MapScreen.street(main, "劝业场街", "18套")));
        assertTrue(shows("streets", "12", MapScreen.street(main, "小白楼街", "6套")));
        // Once the streets load, the district bubble is no longer shown.
        assertFalse(shows("districts", "1", district("和平区", "24套")));
        for (String id : new String[]{"11", "12"}) {
            assertTrue(id, MapScreen.inView(map, MapScreen.place(api, "streets", id)));
        }
        assertEquals(15f, zoom(), 0);

        tap("streets", "11");
        // The two communities' counts, 15 + 3, add up to the street's 18套.
        assertTrue(shows("buildings", "101", MapScreen.community(main, "15套")));
        assertTrue(shows("buildings", "102", MapScreen.community(main, "3套")));
        for (String id : new String[]{"101", "102"}) {
            assertTrue(id, MapScreen.inView(map, MapScreen.place(api, "buildings", id)));
        }
        assertEquals(17f, zoom(), 0);
    }

    @Test
    public void aPinchFromTheDistrictsStraightToTheCommunitiesLoadsThem() {
        start();
        tap("districts", "1");
        LatLng sunGarden = MapScreen.place(api, "buildings", "101");
        // Zoom 17 is reached straight from the street level, and the communities are still loaded;
        // zoom 13 brings back the districts.
        pinch(sunGarden, 17);
        assertTrue(shows("buildings", "101", MapScreen.community(main, "15套")));
        pinch(sunGarden, 13);
        assertTrue(shows("districts", "1", district("和平区", "24套")));
        pinch(sunGarden, 17);
        assertTrue(shows("buildings", "101", MapScreen.community(main, "15套")));
    }

    /**
     * On a tablet held landscape: a drag loads what it brings into view only when half the view
     * spans 0.005° or more, and at the communities' zoom a phone's spans about 0.003°.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aDragLoadsTheCommunitiesThatLieInView() {
        startAtCommunities();
        LatLng sunGarden = MapScreen.place(api, "buildings", "101");
        // Eastwards: 阳光花园 leaves the view and is not loaded again; 翠湖苑 is.
        drag(1000, 100, -640, 560);
        // The drag carries 阳光花园 out of view, so its bubble is not drawn again.
        assertFalse(MapScreen.inView(map, sunGarden));
        assertFalse(shows("buildings", "101", MapScreen.community(main, "15套")));
        assertTrue(shows("buildings", "102", MapScreen.community(main, "3套")));
        // Back, 阳光花园 is in view and loaded again.
        drag(360, 660, 640, -560);
        assertTrue(MapScreen.inView(map, sunGarden));
        assertTrue(shows("buildings", "101", MapScreen.community(main, "15套")));
    }

    @Test
    public void aCommunityShowsItsHousesPageByPageAndATapOpensTheHouse() {
        View sheet = openSunGarden();
        assertEquals("阳光花园", text(sheet, R.id.pop_map_name));
        assertEquals("和平区 劝业场街", text(sheet, R.id.pop_map_address));
        RecyclerView rows = sheet.findViewById(R.id.pop_map_recycler);
        assertEquals(10, rows.getAdapter().getItemCount());
        // Page 1 has 10 rows; row 0 is house 5001.
        assertEquals("195  万 4室2厅1卫   79㎡   南 2.47万/平 13/30", Tabs.row(rows, 0, ROW));
        // The opened community's bubble turns gray.
        assertTrue(shows("buildings", "101", MapScreen.community(main, R.drawable.baidu_marker_gray, "15套")));

        // At the end of the list the next page comes; at the end of that, all are loaded.
        rows.smoothScrollToPosition(9);
        // The end of page 1 brings 5 more rows for 15, and row 10 is page 2's first house.
        idleUntil(() -> rows.getAdapter().getItemCount() == 15);
        assertEquals("162  万 2室1厅1卫   75㎡   东南 2.16万/平 5/6", Tabs.row(rows, 10, ROW));
        rows.smoothScrollToPosition(14);
        // The end of 15 rows raises the all-loaded toast instead of a further page.
        idleUntil(() -> "已加载全部房源!!!".equals(ShadowToast.getTextOfLatestToast()));

        rows.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent house = shadowOf(main).getNextStartedActivity();
        assertEquals(HomesDetailActivity.class.getName(), house.getComponent().getClassName());
        // The last row is house 5015.
        assertEquals("5015", house.getStringExtra("houseid"));
    }

    @Test
    public void followAsksForLoginWhenLoggedOutAndFollowsTheCommunityWhenLoggedIn() {
        View sheet = openSunGarden();
        View follow = sheet.findViewById(R.id.pop_map_focus_layout);
        follow.performClick();
        // With no id stored, the follow tap shows the login toast.
        assertEquals("请先登录!!!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The login screen is checked only after a second of looper time has passed.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        String member = api.member("13800000021");
        // The id is stored on the running activity, and the same follow control is tapped again
        // through Tabs.follow.
        LocalShareUtils.SaveStringToPre(main, "id", member);
        Tabs.follow(follow);
        assertEquals("已关注", text(sheet, R.id.pop_map_focus_text));
        assertTrue(api.followed(api.followedBuildings, member).contains("101"));
    }

    @Test
    public void priceRoomsAndTheFilterSheetNarrowTheDistrictsCounts() {
        start();
        main.findViewById(R.id.id_map_layout_price).performClick();
        // Price row 3 is 200-300万; the district counts drop from 24, 12, 12 and 12 to 11, 3, 5 and
        // 2.
        pick(R.id.pop_main_price_list, 3, R.id.item_pop_main_price_text);
        assertEquals("200-300万", text(main.getWindow().getDecorView(), R.id.id_map_price_text));
        assertTrue(shows("districts", "1", district("和平区", "11套")));
        assertTrue(shows("districts", "2", district("南开区", "3套")));
        assertTrue(shows("districts", "3", district("河西区", "5套")));
        assertTrue(shows("districts", "4", district("河东区", "2套")));

        main.findViewById(R.id.id_map_layout_sort).performClick();
        // On the map the sort tab picks rooms: row 2 is 三室, which narrows 和平区 from 11 to 5 and 河西区
        // from 5 to 1.
        pick(R.id.pop_main_price_list, 2, R.id.item_pop_main_price_text);
        assertEquals("三室", text(main.getWindow().getDecorView(), R.id.id_map_sort_text));
        assertTrue(shows("districts", "1", district("和平区", "5套")));
        assertTrue(shows("districts", "3", district("河西区", "1套")));

        // The sheet keeps both and adds a feature, 满五年, which 河西区's house lacks.
        main.findViewById(R.id.id_map_layout_srceen).performClick();
        View sheet = popup().getContentView();
        // Feature 8 is 满五年; 河西区's only house left lacks it, so that district's bubble no longer
        // shows.
        sheet.findViewById(R.id.srceen_feature_8).performClick();
        sheet.findViewById(R.id.srceen_ok).performClick();
        settle();
        assertTrue(shows("districts", "1", district("和平区", "4套")));
        assertTrue(shows("districts", "2", district("南开区", "1套")));
        assertTrue(shows("districts", "4", district("河东区", "1套")));
        assertFalse(shows("districts", "3", district("河西区", "1套")));
        // Confirming the sheet leaves the price label unchanged.
        assertEquals("200-300万", text(main.getWindow().getDecorView(), R.id.id_map_price_text));
    }

    @Test
    public void thePriceLabelShowsTheRowPicked() {
        start();
        main.findViewById(R.id.id_map_layout_price).performClick();
        pick(R.id.pop_main_price_list, 4, R.id.item_pop_main_price_text);
        // The label shows row 4's band, 300-500万.
        assertEquals("300-500万", text(main.getWindow().getDecorView(), R.id.id_map_price_text));
    }

    @Test
    public void searchPicksACommunityAndShowsItsHouses() {
        start();
        main.findViewById(R.id.id_map_float_search).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_map_title_layout).getVisibility());
        main.findViewById(R.id.id_map_layout_search).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), asked.getComponent().getClassName());
        // The map's search is started with type 2, while the list's uses 1.
        assertEquals(2, asked.getIntExtra("type", 0));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
        ((TextView) search.findViewById(R.id.search_edit_text)).setText("海河");
        RecyclerView found = search.findViewById(R.id.search_list);
        idleUntil(() -> found.getChildCount() > 0);
        // The tap goes to item_search_page inside the first row, not to the row itself.
        found.getChildAt(0).findViewById(R.id.item_search_page).performClick();
        // The search screen's own result code and intent are passed back, as a real return would
        // pass them.
        shadowOf(main).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();

        View sheet = popup().getContentView();
        assertEquals("海河家园", text(sheet, R.id.pop_map_name));
        assertEquals("和平区 小白楼街", text(sheet, R.id.pop_map_address));
        // 海河家园, id 104, has 3 houses; the map is at zoom 17 and centred on it within 1e-4 degrees.
        assertEquals(3, ((RecyclerView) sheet.findViewById(R.id.pop_map_recycler)).getAdapter().getItemCount());
        assertEquals(17f, zoom(), 0);
        LatLng centre = map.getMap().getMapStatus().bound.getCenter();
        assertEquals(MapScreen.place(api, "buildings", "104").latitude, centre.latitude, 1e-4);
        assertEquals(MapScreen.place(api, "buildings", "104").longitude, centre.longitude, 1e-4);
        // The result's gray bubble; a tap on it opens the community again.
        assertTrue(shows("buildings", "104", MapScreen.community(main, R.drawable.baidu_marker_gray, "3套")));
        // Dismissing the sheet first shows that the tap on the gray bubble opens it again.
        popup().dismiss();
        tap("buildings", "104");
        assertTrue(popup().isShowing());
        assertEquals("海河家园", text(popup().getContentView(), R.id.pop_map_name));
    }

    @Test
    public void theListButtonSwitchesToTheHouseList() {
        start();
        main.findViewById(R.id.id_map_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_shouye_list).getVisibility());
        // The map fragment has been replaced, so its map view is no longer found.
        assertNull(main.findViewById(R.id.id_map_map));
    }

    @Test
    public void chanbie12MakesItThePublicHousingMapWithItsFiltersCleared() {
        start();
        main.findViewById(R.id.id_map_layout_price).performClick();
        pick(R.id.pop_main_price_list, 3, R.id.item_pop_main_price_text);
        // As the type chooser sets it.
        TypeManager.getInstance().setChanBieType(12);
        settle();
        assertEquals("售价", text(main.getWindow().getDecorView(), R.id.id_map_price_text));
        assertTrue(shows("districts", "1", district("和平区", "4套")));
        // The chanbie 12 data gives 和平区 and 南开区 4套 each.
        assertTrue(shows("districts", "2", district("南开区", "4套")));
    }
}
