package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;

/** The public-housing map, which MainActivity's home tab places in main_content for type "12". */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp")
public class PublicMapFragmentTest extends ApiTest {
    @Before
    @After
    public void reset() {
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
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PublicMapFragment);

        MapView map = main.findViewById(R.id.id_public_map_map);
        idleUntil(() -> MapScreen.shows(map, MapScreen.place(api, "districts", "1"), MapScreen.district(main, "和平区", "4套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "districts", "2"), MapScreen.district(main, "南开区", "4套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "districts", "3"), MapScreen.district(main, "河西区", "4套")));
        assertTrue(MapScreen.shows(map, MapScreen.place(api, "districts", "4"), MapScreen.district(main, "河东区", "4套")));
    }
}
