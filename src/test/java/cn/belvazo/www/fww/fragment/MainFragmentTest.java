/*
 * Tests the house list that MainActivity shows after the map's list button is pressed, on a
 * 360x760dp screen. openList declines the version prompt, switches to the list, waits for the
 * first page and opens the search header. Its sort, price and filter tabs each open a popup that
 * popup() returns. showsRows is the sync point after every action that reloads the list: it takes
 * the latest dialog, which is the loading spinner, and waits until it hides. scrollToEnd drives
 * paging by repeating smooth scrolls until the last row is visible. TypeManager is reset before
 * each test, and the rent test switches it to type 2 before the activity is built.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.SearchActivity;

/** The house list, as a map's list button puts it in MainActivity's main_content. */
@Config(qualifiers = "w360dp-h760dp")
public class MainFragmentTest extends ApiTest {
    /**
     * Tabs.row joins these five texts in this order: name, district and street, area and rooms,
     * price, and unit.
     */
    private static final int[] ROW = {R.id.item_home_name, R.id.item_home_streetname, R.id.item_home_detail,
            R.id.item_home_sellingprice, R.id.item_home_sellingprice_unit};
    private MainActivity main;
    private RecyclerView rows;

    @Before
    public void resetType() {
        // Any chanbie listener left in the singleton by an earlier activity is dropped before the
        // type and chanbie are set.
        TypeManager.getInstance().setOnChanBieTypeListener(null);
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    /** MainActivity on its map, switched to the list by the map's list button; the search icon shows the header. */
    private void openList(int listButton) {
        // Each test builds a new MainActivity, so the version prompt appears every time.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the version check offers the new version first: later
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.findViewById(listButton).performClick();
        // Idling lets the fragment switch run before the list view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        rows = main.findViewById(R.id.id_shouye_list);
        // The first page must be handled before the header is opened and before any test reads
        // rows.
        showsRows();
        main.findViewById(R.id.id_shouye_float_search).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_shouye_title_layout).getVisibility());
    }

    /** Waits for the reply that closes the loading spinner and gives the count of rows listed. */
    private int showsRows() {
        // Takes whatever dialog is latest at call time, so it must be called after the action that
        // shows a new spinner; otherwise it waits on an old, hidden one and returns at once.
        Dialog spinner = ShadowDialog.getLatestDialog();
        idleUntil(() -> !spinner.isShowing());
        return rows.getAdapter().getItemCount();
    }

    /**
     * Scrolls to the last row, as a finger's fling does: the list asks for the next page when it
     * stops there. A smooth scroll that does not get under way is started again.
     */
    private void scrollToEnd() {
        // The target is fixed before scrolling, so a page that arrives during the retries does not
        // move it.
        int last = rows.getAdapter().getItemCount() - 1;
        LinearLayoutManager layout = (LinearLayoutManager) rows.getLayoutManager();
        idleUntil(() -> {
            rows.smoothScrollToPosition(last);
            // Two seconds of looper time let the smooth scroll animation run before the position
            // is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return layout.findLastVisibleItemPosition() == last;
        });
    }

    /** Taps a header tab and gives the popup it opens. */
    private View popup(int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String header(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void saleListShowsHousesAndOpensOne() {
        openList(R.id.id_map_fab);
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("售价", header(R.id.id_shouye_price_text));
        assertEquals("阳光花园 和平区  劝业场街 79㎡  4室 195  万", Tabs.row(rows, 0, ROW));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent house = shadowOf(main).getNextStartedActivity();
        assertEquals(HomesDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("5001", house.getStringExtra("houseid"));
    }

    @Test
    public void sortOrdersTheRowsByPrice() {
        openList(R.id.id_map_fab);
        // sort_1 orders prices from low to high, so the first row becomes the 48㎡ house at 106万;
        // sort_2 then puts the 653万 house first.
        popup(R.id.id_shouye_layout_sort).findViewById(R.id.sort_1).performClick();
        showsRows();
        assertEquals("价格由低到高", header(R.id.id_shouye_sort_text));
        assertEquals("阳光花园 和平区  劝业场街 48㎡  2室 106  万", Tabs.row(rows, 0, ROW));
        popup(R.id.id_shouye_layout_sort).findViewById(R.id.sort_2).performClick();
        showsRows();
        assertEquals("世纪花园 河东区  大王庄街 157㎡  4室 653  万", Tabs.row(rows, 0, ROW));
    }

    @Test
    public void priceBandAndFilterSheetNarrowTheRows() {
        openList(R.id.id_map_fab);
        RecyclerView bands = popup(R.id.id_shouye_layout_price).findViewById(R.id.pop_main_price_list);
        // Band position 1 is 100-150万, which leaves 4 houses.
        bands.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(4, showsRows());
        assertEquals("100-150万", header(R.id.id_shouye_price_text));

        // The sheet keeps the band and adds two rooms and the feature 0502.
        View sheet = popup(R.id.id_shouye_layout_srceen);
        sheet.findViewById(R.id.srceen_plus).performClick();
        // Two plus taps take the rooms from none to two, shown as "二室".
        sheet.findViewById(R.id.srceen_plus).performClick();
        sheet.findViewById(R.id.srceen_feature_3).performClick();
        assertEquals("二室", ((TextView) sheet.findViewById(R.id.srceen_huxing_text)).getText().toString());
        sheet.findViewById(R.id.srceen_ok).performClick();
        // Band, two rooms and the feature together leave one house: 106万, 2 rooms, 48㎡.
        assertEquals(1, showsRows());
        assertEquals("阳光花园 和平区  劝业场街 48㎡  2室 106  万", Tabs.row(rows, 0, ROW));
        // After the sheet is confirmed, the label carries 元, while the band popup alone set
        // "100-150万".
        assertEquals("100-150万元", header(R.id.id_shouye_price_text));
    }

    @Test
    public void theSheetsRoomsStayThroughASortAndItsClearSetsNoPrice() {
        openList(R.id.id_map_fab);
        View sheet = popup(R.id.id_shouye_layout_srceen);
        sheet.findViewById(R.id.srceen_plus).performClick();
        sheet.findViewById(R.id.srceen_plus).performClick();
        sheet.findViewById(R.id.srceen_ok).performClick();
        showsRows();
        popup(R.id.id_shouye_layout_sort).findViewById(R.id.sort_2).performClick();
        // The reload for the sort keeps the sheet's two rooms, so all 10 rows end with "  2室".
        assertEquals(10, showsRows());
        for (int i = 0; i < 10; i++) {
            assertTrue(Tabs.row(rows, i, R.id.item_home_detail).endsWith("  2室"));
        }

        sheet = popup(R.id.id_shouye_layout_srceen);
        // Clearing and confirming the sheet brings the price label back to "售价", the default sale
        // label.
        sheet.findViewById(R.id.srceen_empty).performClick();
        sheet.findViewById(R.id.srceen_ok).performClick();
        showsRows();
        assertEquals("售价", header(R.id.id_shouye_price_text));
    }

    @Test
    public void rentListShowsMonthlyRentsAndFiltersByRooms() {
        // The type is set before the activity is built, and the rent map has its own list button.
        TypeManager.getInstance().setType(2);
        openList(R.id.id_rent_map_fab);
        assertEquals("租金", header(R.id.id_shouye_price_text));
        // Rent rows show a monthly price with the unit "/月" instead of 万.
        assertEquals("阳光花园 和平区  劝业场街 146㎡  2室 2800  /月", Tabs.row(rows, 0, ROW));

        View sheet = popup(R.id.id_shouye_layout_srceen);
        // The feature choices are hidden for rentals.
        assertEquals(View.GONE, sheet.findViewById(R.id.srceen_feature_layout).getVisibility());
        sheet.findViewById(R.id.srceen_plus).performClick();
        sheet.findViewById(R.id.srceen_plus).performClick();
        sheet.findViewById(R.id.srceen_ok).performClick();
        assertEquals(10, showsRows());
        for (int i = 0; i < 10; i++) {
            assertTrue(Tabs.row(rows, i, R.id.item_home_detail).endsWith("  2室"));
        }
        // That is the one page there is: scrolling to its end loads nothing more.
        rows.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scrollToEnd();
        // The toast confirms that the 10 two-room rentals make up the only page.
        assertEquals("已加载全部房源!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        openList(R.id.id_map_fab);
        scrollToEnd();
        // Page 2 adds 10 rows for 20, and row 10 is the first row of that page.
        assertEquals(20, showsRows());
        assertEquals("阳光花园 和平区  劝业场街 75㎡  2室 162  万", Tabs.row(rows, 10, ROW));
    }

    @Test
    public void aSecondSwipeBeforeTheNextPageComesAsksForNoOther() {
        openList(R.id.id_map_fab);
        // Row 9 is the last row of page 1, so the idle-state calls below happen with the list at
        // its end.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // two flings end on the last row before page 2 has come
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // The count is 20, not 30, so the second idle state asked for no extra page, and row 10 is
        // still page 2's first house.
        assertEquals(20, rows.getAdapter().getItemCount());
        assertEquals("阳光花园 和平区  劝业场街 75㎡  2室 162  万", Tabs.row(rows, 10, ROW));
        scrollToEnd();
        settle();
        // Paging still works after the duplicate was ignored.
        assertTrue(rows.getAdapter().getItemCount() > 20);
    }

    @Test
    public void aRowBoundAgainShowsItsPictures() {
        openList(R.id.id_map_fab);
        scrollToEnd();
        assertEquals(20, showsRows());
        // Row 9, the last row of page 1, is bound again once page 2 arrives; its picture pager is
        // the last child of the picture container.
        ViewGroup pictures = rows.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.item_home_img_list);
        ViewPager shown = (ViewPager) pictures.getChildAt(pictures.getChildCount() - 1);
        assertEquals(3, shown.getAdapter().getCount());
    }

    @Test
    public void scrollingAfterANoHouseBandIsClearedKeepsTheRows() {
        openList(R.id.id_map_fab);
        RecyclerView bands = popup(R.id.id_shouye_layout_price).findViewById(R.id.pop_main_price_list);
        // Band 7 may be off-screen in the popup list, so it is scrolled into view and laid out
        // before being tapped.
        bands.scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        bands.findViewHolderForAdapterPosition(7).itemView.performClick();
        showsRows();
        // That band matches no house, so the no-data view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_shouye_no_data).getVisibility());

        // 不限 drops the band for the further pages too.
        popup(R.id.id_shouye_layout_price).findViewById(R.id.pop_main_price_text_all).performClick();
        // With 不限 the first page is the unfiltered 10, and the next page gives the same 20 rows
        // and row 10 as an unfiltered list.
        assertEquals(10, showsRows());
        scrollToEnd();
        assertEquals(20, showsRows());
        assertEquals("阳光花园 和平区  劝业场街 75㎡  2室 162  万", Tabs.row(rows, 10, ROW));
    }

    @Test
    public void aSearchedCommunityListsItsHouses() {
        openList(R.id.id_map_fab);
        // A band picked before the search narrows none of the community's pages.
        RecyclerView bands = popup(R.id.id_shouye_layout_price).findViewById(R.id.pop_main_price_list);
        // Band 1 (100-150万) would leave only 4 houses, but the community's pages below give 10 and
        // then 16.
        bands.findViewHolderForAdapterPosition(1).itemView.performClick();
        showsRows();
        main.findViewById(R.id.id_shouye_layout_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The list's search is started with type 1.
        assertEquals(1, search.getIntExtra("type", 0));

        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        ((TextView) screen.findViewById(R.id.search_edit_text)).setText("阳光花园");
        RecyclerView found = screen.findViewById(R.id.search_list);
        idleUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(screen.isFinishing());

        // Feeds the search screen's result to MainActivity as if the user had come back from it.
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(10, showsRows());
        assertEquals("阳光花园 和平区  劝业场街 79㎡  4室 195  万", Tabs.row(rows, 0, ROW));
        // Further pages keep to the community, as the first one does.
        scrollToEnd();
        // The second page adds 6 rows for 16, and all of them belong to 阳光花园.
        assertEquals(16, showsRows());
        for (int i = 10; i < 16; i++) {
            assertEquals("阳光花园", Tabs.row(rows, i, R.id.item_home_name));
        }
        rows.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scrollToEnd();
        // The toast shows that the 16 rows are all of that community's houses.
        assertEquals("已加载全部房源!!!", ShadowToast.getTextOfLatestToast());
    }
}
