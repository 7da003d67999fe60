/*
 * Drives the rental map that MainActivity shows for type 2 on a 360×760dp phone. Bubbles are
 * checked by the labels read from the map's markers and, for the districts, by pixels. Helpers
 * build on each other: start launches MainActivity and waits for the four districts, openStreet
 * taps down to one street's communities, and openSunGarden opens one community's popup. tap, drag,
 * control and choose act on the screen as a finger would. waitFor combines answered() with the
 * exact list of labels, so a test goes on only when every reply is handled and no old bubble is
 * left. The main and map fields are set by start, or by a test itself, and the helpers all read
 * them.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.LoginActivity;
import cn.belvazo.www.fww.activity.SearchActivity;
import cn.belvazo.www.fww.protocol.MAPHOUSE;
import cn.belvazo.www.fww.protocol.REGION_LISTING;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.ApiTest;
import houseapi.HouseApi;

/** The rental map as MainActivity shows it when the app starts with the rental type, on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class RentHouseMapFragmentTest extends ApiTest {
    /**
     * Written by start() or directly by a test; every map helper reads map, so it must be set
     * first.
     */
    private MainActivity main;
    private MapView map;

    @Before
    public void rentals() {
        // The type is set before MainActivity is built, which is how the rental map ends up in
        // main_content.
        TypeManager.getInstance().setType(2);
        // The bubble-drawing tasks run at once: a reply's bubbles are on the map once it is handled,
        // before the next reply clears the map (else a slow task adds its bubbles after that).
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachTapZoomsFromDistrictsToStreetsToCommunities() {
        start();
        // The districts are first shown at zoom 14; the street level is 15 and the community level
        // 17.
        assertEquals(14, map.getMap().getMapStatus().zoom, 0);
        // The whole map is drawn once, and each bubble's area is cut from that one picture.
        Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(screen));
        for (String label : new String[]{"和平区 17套", "南开区 8套", "河西区 8套", "河东区 8套"}) {
            Point at = inView(label);
            Bitmap bubble = bubble(label.split(" "));
            // A marker's bottom centre sits on its point, so the crop starts half a width left and
            // a full height above it. For a 100×60 bubble at (180, 300), the crop starts at (130,
            // 240).
            assertTrue(label, alike(bubble, Bitmap.createBitmap(screen, at.x - bubble.getWidth() / 2,
                    at.y - bubble.getHeight(), bubble.getWidth(), bubble.getHeight())));
        }

        tap("和平区 17套");
        waitFor("劝业场街 13套", "小白楼街 4套");
        assertEquals(15, map.getMap().getMapStatus().zoom, 0);
        inView("劝业场街 13套");
        inView("小白楼街 4套");

        tap("劝业场街 13套");
        waitFor("阳光花园 11套", "翠湖苑 2套");
        assertEquals(17, map.getMap().getMapStatus().zoom, 0);
        assertCentredOn(39.1045, 117.183);
        inView("阳光花园 11套");
        inView("翠湖苑 2套");
    }

    @Test
    public void dragsLoadTheCommunitiesThatComeIntoView() {
        openStreet();
        // The drags move the map by raw pixels. After the first, only 翠湖苑 is left among the loaded
        // communities; the second leaves only 金桥公寓, and it must be in view.
        drag(-80, 340);
        waitFor("翠湖苑 2套");
        drag(-320, -80);
        waitFor("金桥公寓 2套");
        inView("金桥公寓 2套");
    }

    @Test
    public void aCommunityListsItsRentalsPageByPageAndARowOpensTheHouse() {
        View popup = openSunGarden();
        assertEquals("阳光花园", text(popup, R.id.pop_map_rent_name));
        assertEquals("和平区  劝业场街", text(popup, R.id.pop_map_rent_address));
        RecyclerView rows = (RecyclerView) popup.findViewById(R.id.pop_map_rent_recycler);
        // The first page holds 10 rentals. Scrolling to the last row asks for the next page, and a
        // count of 11 shows that page added one row.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("2800  元/月 2室1厅2卫   146㎡   南 7/24", row(rows, 0));

        rows.smoothScrollToPosition(9);
        idleUntil(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals("3900  元/月 3室1厅1卫   140㎡   南 10/18", row(rows, 10));
        // The next page leaves the bubbles behind the popup, the opened one gray.
        assertEquals(Arrays.asList("翠湖苑 2套", "阳光花园 11套"), shown());
        // Returning to the top and scrolling to the end again asks once more. With no rows left,
        // the answer is the all-loaded toast.
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.smoothScrollToPosition(10);
        idleUntil(() -> "已加载全部房源!!!".equals(ShadowToast.getTextOfLatestToast()));

        // Row 10 is the one the second page added, and it opens house 5117.
        rows.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent house = shadowOf(main).getNextStartedActivity();
        assertEquals(HomesDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("5117", house.getStringExtra("houseid"));
    }

    @Test
    public void followAsksALoggedOutUserToLogInAndFollowsTheCommunityForAMember() {
        View popup = openSunGarden();
        View follow = popup.findViewById(R.id.pop_map_rent_focus_layout);
        follow.performClick();
        assertEquals("请先登录!!!", ShadowToast.getTextOfLatestToast());
        // The login screen starts a second after the hint, so the test idles that long before
        // looking for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The member id is saved only now, so the same follow control that asked for a login now
        // follows for this member.
        String member = api.member("13800000010");
        LocalShareUtils.SaveStringToPre(main, "Account", "id", member);
        Tabs.follow(follow);
        assertEquals("已关注", text(popup, R.id.pop_map_rent_focus_text));
        // The follow is checked on the API side as well, not only through the popup's text.
        assertTrue(api.followed(api.followedBuildings, member).contains("101"));
    }

    @Test
    public void leavingWithinASecondOfTheLoginHintOpensNoLogin() {
        View popup = openSunGarden();
        popup.findViewById(R.id.pop_map_rent_focus_layout).performClick();
        // Switching tabs before the second is up must stop the delayed start of the login screen.
        main.findViewById(R.id.main_tab_focus).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every started intent is taken in turn until none is left, so a login start anywhere in
        // the list fails the test.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aZoomToTheStreetsAfterAFailedFirstLoadShowsThem() throws Exception {
        // Offline as the app starts: the districts do not come.
        api.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = (MapView) main.findViewById(R.id.id_rent_map_map);
        idleUntil(this::answered);
        // A fresh API is started and assigned to api, so place() reads records from the running
        // one.
        api = new HouseApi().start();
        // Moving to street 11 at zoom 15 by hand, with no tap, checks that the street level loads
        // its bubbles even though the districts never did.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(MapScreen.place(api, "streets", "11")).zoom(15).build()));
        idleUntil(() -> answered() && shown().contains("劝业场街 13套"));
    }

    @Test
    public void priceRoomsAndTheFilterSheetNarrowTheCounts() {
        start();
        // Row 1 of the price list narrows every district's count. All four labels are matched
        // exactly, counts included.
        choose(R.id.id_rent_map_layout_price, 1);
        waitFor("和平区 2套", "南开区 5套", "河西区 3套", "河东区 3套");
        assertEquals("2000-3000元", text(main, R.id.id_rent_map_price_text));

        // Row 0 of the rooms list narrows further, and 和平区 drops out of the list altogether.
        choose(R.id.id_rent_map_layout_sort, 0);
        waitFor("南开区 2套", "河西区 3套", "河东区 1套");
        assertEquals("一室", text(main, R.id.id_rent_map_sort_text));

        // The filter sheet starts from the choices already made. srceen_plus raises the rooms by
        // one, from one room to two.
        View sheet = control(R.id.id_rent_map_layout_srceen);
        assertEquals("租金（元）", text(sheet, R.id.srceen_price_text));
        assertEquals("一室", text(sheet, R.id.srceen_huxing_text));
        sheet.findViewById(R.id.srceen_plus).performClick();
        sheet.findViewById(R.id.srceen_ok).performClick();
        waitFor("和平区 1套");
        assertEquals("两室", text(main, R.id.id_rent_map_sort_text));
    }

    @Test
    public void searchCentresOnThePickedCommunityAndListsItsRentals() {
        start();
        // The search control opens no popup, so its return value is unused; the started intent is
        // read next.
        control(R.id.id_rent_map_layout_search);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The rental type is passed to SearchActivity as extra "type".
        assertEquals(2, search.getIntExtra("type", 0));
        // What SearchActivity answers when 翠湖苑 is picked.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("buildingid", "102")
                .putExtra("buildingname", "翠湖苑").putExtra("lat", 39.1053).putExtra("lng", 117.1838));

        waitFor("阳光花园 11套", "翠湖苑 2套");
        assertEquals(17, map.getMap().getMapStatus().zoom, 0);
        assertCentredOn(39.1053, 117.1838);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("翠湖苑", text(popup, R.id.pop_map_rent_name));
        RecyclerView rows = (RecyclerView) popup.findViewById(R.id.pop_map_rent_recycler);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("3500  元/月 4室1厅1卫   111㎡   东南 18/24", row(rows, 0));
    }

    /** On a small phone half the view spans under 0.002°, so the result's bubble is not replaced by a load of what lies around. */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void aTapOnTheSearchResultsBubbleListsItsRentals() {
        start();
        control(R.id.id_rent_map_layout_search);
        LatLng result = new LatLng(39.1053, 117.1838);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("buildingid", "102").putExtra("buildingname", "翠湖苑")
                .putExtra("lat", result.latitude).putExtra("lng", result.longitude));
        // answered() is not enough here: the wait also needs the popup that the result opens,
        // before it can be dismissed.
        idleUntil(() -> answered() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        MapScreen.tap(map, result);
        // The tap's reply has to be handled and the popup shown again before its rows are read.
        idleUntil(() -> answered() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("翠湖苑", text(popup, R.id.pop_map_rent_name));
        assertEquals(2, ((RecyclerView) popup.findViewById(R.id.pop_map_rent_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void theListButtonSwitchesToTheHouseListUnlessOffline() {
        start();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the list button must only show the hint and keep the map
        // fragment in place.
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.id_rent_map_fab).performClick();
        assertEquals("无网络连接,请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof RentHouseMapFragment);

        shadowOf(network).setActiveNetworkInfo(online);
        main.findViewById(R.id.id_rent_map_fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the fragment swap commit before main_content is checked.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MainFragment);
        // The list is opened with rental filters, shown by the price control's label.
        assertEquals("租金", text(main, R.id.id_shouye_price_text));
    }

    // ---- the screen ----

    /** Starts the app's main screen and waits for the district bubbles. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = (MapView) main.findViewById(R.id.id_rent_map_map);
        waitFor("和平区 17套", "南开区 8套", "河西区 8套", "河东区 8套");
    }

    /** The communities of 劝业场街, reached by tapping 和平区 and then the street. */
    private void openStreet() {
        start();
        tap("和平区 17套");
        waitFor("劝业场街 13套", "小白楼街 4套");
        tap("劝业场街 13套");
        waitFor("阳光花园 11套", "翠湖苑 2套");
    }

    /** The popup of 阳光花园's rentals, opened by tapping its bubble. */
    private View openSunGarden() {
        openStreet();
        tap("阳光花园 11套");
        idleUntil(() -> answered() && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Reveals the title bar with the floating search button, taps a control on it, and gives its popup's view, if any. */
    private View control(int id) {
        // The controls are reached through the title bar, which the floating search button
        // reveals, so it is clicked first.
        main.findViewById(R.id.id_rent_map_float_search).performClick();
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the control opened no popup, as search does, or when no popup has been shown
        // yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? null
                : shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks a row of a dropdown (price or rooms). */
    private void choose(int control, int row) {
        // The price and the rooms dropdowns both use pop_main_price_list and
        // item_pop_main_price_text.
        RecyclerView rows = (RecyclerView) control(control).findViewById(R.id.pop_main_price_list);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_pop_main_price_text).performClick();
    }

    // ---- the map ----

    /** The bubbles on the map, as "name N套" (a community's bubble shows the count only), in the order drawn. */
    private List<String> shown() {
        List<String> labels = new ArrayList<>();
        for (Marker marker : markers()) {
            // Districts and streets carry a REGION_LISTING under "info", communities a MAPHOUSE.
            // Markers with other info are left out, so an index in this list matches an index in
            // markers() only while every marker carries one of these two.
            Object info = marker.getExtraInfo().get("info");
            if (info instanceof REGION_LISTING) {
                labels.add(((REGION_LISTING) info).name + " " + ((REGION_LISTING) info).listing_count + "套");
            } else if (info instanceof MAPHOUSE) {
                labels.add(((MAPHOUSE) info).buildingName + " " + ((MAPHOUSE) info).houseCount + "套");
            }
        }
        return labels;
    }

    /** Waits until every reply is in and the map shows just these bubbles. */
    private void waitFor(String... labels) {
        idleUntil(() -> answered() && shown().equals(Arrays.asList(labels)));
    }

    @SuppressWarnings("unchecked")
    private List<Marker> markers() {
        try {
            // BaiduMap is read through its private overlays field, whose order keeps the order in
            // which markers were added.
            Field overlays = BaiduMap.class.getDeclaredField("overlays");
            overlays.setAccessible(true);
            List<Marker> markers = new ArrayList<>();
            for (Object overlay : (List<Object>) overlays.get(map.getMap())) {
                if (overlay instanceof Marker) {
                    markers.add((Marker) overlay);
                }
            }
            return markers;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Where the bubble's point lies on the map view, checked to be in view. */
    private Point inView(String label) {
        // If the label is not shown, indexOf gives -1 and get throws, failing the check.
        Point at = map.getMap().getProjection().toScreenLocation(markers().get(shown().indexOf(label)).getPosition());
        // The map view's scroll is taken off, so the point is in the view's own coordinates.
        at.offset(0, -map.getScrollY());
        // The y check accepts a point on the bottom edge, because a bubble sits above its point.
        assertTrue(label + " at " + at, at.x > 0 && at.x < map.getWidth() && at.y > 0 && at.y <= map.getHeight());
        return at;
    }

    /** A district bubble as baidu_marker draws it. */
    private Bitmap bubble(String... texts) {
        View bubble = LayoutInflater.from(main).inflate(R.layout.baidu_marker, null);
        ((TextView) bubble.findViewById(R.id.marker_name)).setText(texts[0]);
        ((TextView) bubble.findViewById(R.id.marker_number)).setText(texts[1]);
        // The UNSPECIFIED constant is passed as a whole measure spec; its size bits are zero, so
        // the bubble measures to its content.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        Bitmap picture = Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888);
        bubble.draw(new Canvas(picture));
        return picture;
    }

    private void assertCentredOn(double lat, double lng) {
        // The height is rounded rather than truncated: a height of 1521 expects y 761, while the
        // width is divided as an int.
        assertEquals(new Point(map.getWidth() / 2, (int) Math.round(map.getHeight() / 2.0)),
                map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng)));
    }

    /** The same picture, but for the 16-bit colour a marker picture is made in. */
    private static boolean alike(Bitmap expected, Bitmap shown) {
        // Only the blue, green and red bytes are compared, at shifts 0, 8 and 16; alpha is
        // ignored. Each may differ by up to 8, so 0xF8 against 0xFF passes, with a difference of
        // 7.
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                int a = expected.getPixel(x, y), b = shown.getPixel(x, y);
                for (int shift = 0; shift < 24; shift += 8) {
                    if (Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) > 8) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void tap(String label) {
        Point at = inView(label);
        // The touch lands 5 px above the point, inside the bubble that stands over it.
        touch(MotionEvent.ACTION_DOWN, at.x, at.y - 5);
        touch(MotionEvent.ACTION_UP, at.x, at.y - 5);
    }

    /** Drags the map by (dx, dy) px through its middle. */
    private void drag(int dx, int dy) {
        // The start is placed half the drag before the centre, so the finger ends half the drag
        // past it. With a 1000 px wide map and dx -80, x goes from 540 to 460.
        int x = map.getWidth() / 2 - dx / 2, y = map.getHeight() / 2 - dy / 2;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Four moves of a quarter each; integer division can drop a pixel on the way, but the up
        // event lands on the exact end.
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, which is enough for single taps and drags that do
        // not depend on timing.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String row(RecyclerView rows, int position) {
        // A row's price, unit, description and floor, joined as Tabs.row joins them.
        return Tabs.row(rows, position, R.id.item_pop_map_house_rent_price, R.id.item_pop_map_house_rent_price_unit,
                R.id.item_pop_map_house_rent_description, R.id.item_pop_map_house_rent_livingfloor);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
