/*
 * Checks the public-housing map on a 360×760dp phone, using native graphics so the map's pixels
 * can be compared. Each test sets TypeManager to type 12, starts MainActivity, clicks the home tab
 * and waits until the replies are in and the first district bubble is drawn. MapScreen then finds
 * each record's point through the API, compares the picture drawn there and taps it. reset runs
 * before and after every test, so the shared TypeManager singleton goes back to type 1 and
 * chan-bie type 13 with no listener, and no test leaks its type into another.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;

/** The public-housing map, which MainActivity's home tab places in main_content for type "12", on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PublicMapFragmentTest extends ApiTest {
    /**
     * Set by start() and used by the search test; the first test keeps its own locals.
     */
    private MainActivity main;
    private MapView map;

    @Before
    @After
    public void reset() {
        // The listener is cleared before the types are set, so a listener left over from an
        // earlier activity does not react to the reset.
        TypeManager.getInstance().setOnChanBieTypeListener(null);
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    @Test
    public void placedInMainContentItShowsTheDistrictsOfPublicHousesOnly() {
        // No path of the app sets type "12".
        TypeManager.getInstance().setType(12);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_main).performClick();
        // Idling the main looper lets the tab click's fragment transaction run before main_content
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PublicMapFragment);

        MapView map = main.findViewById(R.id.id_public_map_map);
        // MapScreen.shows alone would pass too soon on a frame drawn before the reply. Adding
        // answered() means the loop stops only when every request has been answered and the bubble
        // is drawn.
        idleUntil(() -> answered() && MapScreen.shows(map, MapScreen.place(api, "districts", "1"), MapScreen.district(main, "和平区", "4套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "districts", "2"), MapScreen.district(main, "南开区", "4套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "districts", "3"), MapScreen.district(main, "河西区", "4套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "districts", "4"), MapScreen.district(main, "河东区", "4套")));
        // shows also accepts a marker drawn beyond the edge, so inView checks separately that each
        // district lies on the visible part.
        for (String id : new String[]{"1", "2", "3", "4"}) {
            assertTrue(id, MapScreen.inView(map, MapScreen.place(api, "districts", id)));
        }

        // A tap on 和平区 shows its streets, a tap on 劝业场街 its communities, all on screen.
        MapScreen.tap(map, MapScreen.place(api, "districts", "1"));
        // settle lets the tap's reply and the map's move finish before the street bubbles are
        // checked.
        settle();
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "streets", "11"), MapScreen.street(main, "劝业场街", "2套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "streets", "12"), MapScreen.street(main, "小白楼街", "2套")));
        for (String id : new String[]{"11", "12"}) {
            assertTrue(id, MapScreen.inView(map, MapScreen.place(api, "streets", id)));
        }
        MapScreen.tap(map, MapScreen.place(api, "streets", "11"));
        settle();
        // Both communities have one house, so a single expected picture serves for both.
        Bitmap community = MapScreen.community(main, R.drawable.baidu_marker3, "1套");
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "buildings", "101"), community));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "buildings", "102"), community));
        for (String id : new String[]{"101", "102"}) {
            assertTrue(id, MapScreen.inView(map, MapScreen.place(api, "buildings", id)));
        }
        // A delta of 0 requires exactly zoom 17 after the street tap.
        assertEquals(17f, map.getMap().getMapStatus().zoom, 0);
    }

    /** The public map placed by the home tab, with its districts drawn. */
    private void start() {
        TypeManager.getInstance().setType(12);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map = main.findViewById(R.id.id_public_map_map);
        // The wait is the same as the first test's: the districts must be answered and drawn
        // before a test acts on the map.
        idleUntil(() -> answered() && MapScreen.shows(map, MapScreen.place(api, "districts", "1"), MapScreen.district(main, "和平区", "4套")));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void aTapOnTheSearchResultsBubbleOpensTheCommunityAgain() {
        start();
        // The click starts SearchActivity; getNextStartedActivity takes that intent so
        // receiveResult can answer it as the picked result.
        main.findViewById(R.id.id_public_map_layout_search).performClick();
        LatLng sunGarden = MapScreen.place(api, "buildings", "101");
        // What SearchActivity answers when 阳光花园 is picked.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("buildingid", "101").putExtra("buildingname", "阳光花园")
                .putExtra("lat", sunGarden.latitude).putExtra("lng", sunGarden.longitude));
        settle();
        // After the result is handled, the latest popup names the picked community.
        assertEquals("阳光花园", text(popup(), R.id.pop_map_name));

        // Dismissing first means the later isShowing check can only pass if the tap on the bubble
        // opens the popup again.
        popup().dismiss();
        MapScreen.tap(map, sunGarden);
        settle();
        assertTrue(popup().isShowing());
        assertEquals("阳光花园", text(popup(), R.id.pop_map_name));
    }
}
