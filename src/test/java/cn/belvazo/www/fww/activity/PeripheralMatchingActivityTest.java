/*
 * Opens the nearby-facilities screen with one community's coordinates and name, clicks a facility
 * kind, then checks the list, the bottom layout, the toast and the drawn map. It uses its own
 * Robolectric runner with native graphics and a 360 by 760 dp screen instead of extending ApiTest,
 * taking only ApiTest.idleUntil from it. Native graphics is what lets the map be drawn into a
 * bitmap whose pixels are read.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.adapter.PeriperalAdapter;

/** The nearby-facilities screen, started with a community's extras as its callers send them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class PeripheralMatchingActivityTest {

    /** 阳光花园 of the house-API stand-in's data, as XiaoQuDetialActivity sends it. */
    private PeripheralMatchingActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeripheralMatchingActivity.class);
        intent.putExtra("lat", 39.1037);
        intent.putExtra("lng", 117.1822);
        intent.putExtra("xiaoqu_name", "阳光花园");
        PeripheralMatchingActivity activity = Robolectric.buildActivity(PeripheralMatchingActivity.class, intent).setup().get();
        // The title shows the xiaoqu_name extra.
        assertEquals("阳光花园", ((TextView) activity.findViewById(R.id.top_view_title)).getText().toString());
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void busListsTheStopsNearTheCommunityNearestFirstWithMarkers() {
        PeripheralMatchingActivity activity = start();
        activity.findViewById(R.id.periperal_bus).performClick();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.periperal_recycler);
        // Waits until the search results have put rows into the list.
        ApiTest.idleUntil(() -> list.getChildCount() > 0);

        // Within the radius too: the stops of 翠湖苑 and 金桥公寓, its neighbours.
        String[][] expected = {{"1.阳光花园站", "和平区劝业场街南京路84号"}, {"2.和平路路口站", "和平区劝业场街滨江道121号"},
                {"3.滨江道北站", "和平区劝业场街和平路47号"}, {"4.浦口道东站", "和平区小白楼街浦口道30号"},
                {"5.翠湖苑站", "和平区劝业场街南京路168号"}, {"6.金桥公寓站", "和平区小白楼街解放北路173号"},
                {"7.和平路东站", "和平区劝业场街滨江道25号"}};
        // The adapter holds seven stops, but only the rows laid out on the 760 dp screen are
        // compared by text below.
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(expected[i][0], text(list.getChildAt(i), R.id.item_search_result_text));
            assertEquals(expected[i][1], text(list.getChildAt(i), R.id.item_search_result_text_detail));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.periperal_bottom_layout).getVisibility());

        // The map shows the community's marker in its middle and a numbered marker on each stop
        // its view reaches: the three nearest.
        MapView map = (MapView) activity.findViewById(R.id.peripheral_map);
        // Draws the map into an ARGB bitmap of its own size so marker pixels can be sampled.
        Bitmap shown = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shown));
        // The sample is taken 3 px above the centre, where the community marker is drawn, and
        // compared with that marker's colour.
        assertEquals(0xFFE53935, shown.getPixel(map.getWidth() / 2, map.getHeight() / 2 - 3));
        // The adapter's data in list order, nearest first, so the first three are the stops inside
        // the map view.
        List<PoiInfo> stops = ((PeriperalAdapter) list.getAdapter()).mData;
        for (PoiInfo stop : stops.subList(0, 3)) {
            // Projects each stop's location to screen pixels and samples 3 px above it, as for the
            // community marker.
            Point at = map.getMap().getProjection().toScreenLocation(stop.location);
            assertEquals(stop.name, 0xFF1E88E5, shown.getPixel(at.x, at.y - 3));
        }
    }

    @Test
    public void gasStationWithNoneNearShowsNoResults() {
        PeripheralMatchingActivity activity = start();
        activity.findViewById(R.id.periperal_gasstation).performClick();
        // Any toast ends the wait; the next line pins its text.
        ApiTest.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.periperal_recycler)).getChildCount());
    }

    @Test
    public void aKindWithNoneNearAfterOneWithSomeEmptiesTheList() {
        PeripheralMatchingActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.periperal_recycler);
        activity.findViewById(R.id.periperal_bus).performClick();
        ApiTest.idleUntil(() -> list.getChildCount() > 0);
        activity.findViewById(R.id.periperal_gasstation).performClick();
        ApiTest.idleUntil(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        // The rows go after the toast appears, so the empty list is awaited on its own rather than
        // asserted at once.
        ApiTest.idleUntil(() -> list.getChildCount() == 0);
    }
}
