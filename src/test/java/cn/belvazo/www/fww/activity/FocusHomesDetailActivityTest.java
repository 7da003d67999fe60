/*
 * Opens FocusHomesDetailActivity under Robolectric the way the followed-houses list and a push
 * click would, using the house data that ApiTest's API serves, and checks what the screen shows
 * once it has loaded. Each test first sets the global type in TypeManager. It then builds an
 * intent that carries either type and houseid extras or only the push's custom content, and runs
 * the activity to resumed with setup(). It waits for a sign that the data has been bound, asserts
 * on the views and finally ends the lifecycle.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import com.daimajia.slider.library.SliderLayout;
import com.tencent.android.tpush.XGPushManager;

public class FocusHomesDetailActivityTest extends ApiTest {
    /**
     * Finds the TextView under any parent view and returns its text, so the same helper works for
     * the decor view and for rows of the list.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aFollowedRentHouseOpensWithItsRentAndSimilarHouses() {
        // TypeManager is a singleton shared by every test, so the type is set here, before the
        // activity is built, instead of being left over from an earlier test.
        TypeManager.getInstance().setType(2);
        // As the followed-houses list starts it: the house's type and id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusHomesDetailActivity.class)
                .putExtra("type", "2").putExtra("houseid", "5017");
        ActivityController<FocusHomesDetailActivity> controller = Robolectric.buildActivity(FocusHomesDetailActivity.class, intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        ListView list = (ListView) screen.findViewById(R.id.focus_home_detail_list);
        // The list holding five similar-house rows is the readiness condition; reading the detail
        // views before that could find them still empty.
        idleUntil(() -> list.getChildCount() == 5);

        // Price and unit are separate views, and the price text keeps a trailing space, so the
        // comparison includes it.
        assertEquals("2800 ", text(screen, R.id.focus_home_detail_price));
        assertEquals("/月", text(screen, R.id.focus_home_detail_price_unit));
        assertEquals("146平", text(screen, R.id.focus_home_detail_area));
        assertEquals("阳光花园", text(screen, R.id.focus_home_detail_little_xiaoqu));
        // With type 2 the house-number row is hidden, while the type 1 push test below expects it
        // to be visible.
        assertEquals(View.GONE, screen.findViewById(R.id.focus_home_detail_houseno_layout).getVisibility());
        assertEquals("5800 ", text(list.getChildAt(0), R.id.item_house_price));
        assertEquals("/月", text(list.getChildAt(0), R.id.item_house_price_unit));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPushClickOpensTheHouseItsContentNames() {
        TypeManager.getInstance().setType(1);
        // As a notification click starts it: no extras but the push's custom content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusHomesDetailActivity.class)
                .putExtra(XGPushManager.EXTRA_CUSTOM_CONTENT, "{\"houseid\":\"5001\",\"type\":\"1\"}");
        ActivityController<FocusHomesDetailActivity> controller = Robolectric.buildActivity(FocusHomesDetailActivity.class, intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        // The unit view changing to the text expected for type 1 is the condition that shows the
        // detail has been bound.
        idleUntil(() -> text(screen, R.id.focus_home_detail_price_unit).equals("万"));

        assertEquals("195 ", text(screen, R.id.focus_home_detail_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.focus_home_detail_houseno_layout).getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void aFollowedHouseShowsAllItsPicturesFirstOneFirst() {
        TypeManager.getInstance().setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusHomesDetailActivity.class)
                .putExtra("type", "1").putExtra("houseid", "5001");
        ActivityController<FocusHomesDetailActivity> controller = Robolectric.buildActivity(FocusHomesDetailActivity.class, intent).setup();
        FocusHomesDetailActivity screen = controller.get();
        idleUntil(() -> text(screen.getWindow().getDecorView(), R.id.focus_home_detail_price_unit).equals("万"));

        // All three of its pictures, the first one first.
        SliderLayout slider = (SliderLayout) screen.findViewById(R.id.focus_slider);
        // The pager indicator has one child per slide, so three children means three pictures.
        assertEquals(3, slider.getPagerIndicator().getChildCount());
        // Moves to the first slide before reading it, so the check does not depend on where the
        // slider happens to be.
        slider.setCurrentPosition(0);
        // startsWith allows anything appended after the picture's file name.
        assertTrue(slider.getCurrentSlider().getUrl().startsWith("http://img.house-api.example/house/5001_1.jpg"));
        controller.pause().stop().destroy();
    }
}
