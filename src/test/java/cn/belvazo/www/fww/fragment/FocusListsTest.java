/*
 * Covers the follow tab's house and community lists, each shown alone in a host activity's
 * focus_frame via Tabs.show, with member 13800000009 logged in through preferences. Follows are
 * made beforehand through Tabs.followHouse or Tabs.followCommunity. A test taps a row and builds
 * the detail screen from the started intent, then unfollows there while the host is paused and
 * stopped. When the host is started and resumed, the test waits for the list to come back without
 * that item. A last test checks each list's no-data view when nothing is followed.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.FocusHomesDetailActivity;
import cn.belvazo.www.fww.activity.XiaoQuDetialActivity;
import cn.belvazo.www.fww.utils.LocalShareUtils;

/** The follow tab's two lists, as FocusFragment puts them in its focus_frame. */
public class FocusListsTest extends ApiTest {
    /**
     * Tabs.row joins these four texts in this order, name, price, street and district, as in "阳光花园
     * 195万 劝业场街 和平区".
     */
    private static final int[] ROW = {R.id.item_focus_name, R.id.item_focus_sellingprice, R.id.item_focus_streetname, R.id.item_focus_discname};

    @Before
    public void logIn() {
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000009"));
    }

    private static RecyclerView listed(FragmentActivity tab, int list) {
        RecyclerView recycler = tab.findViewById(list);
        // Waits until an adapter is attached, so callers can read the list.
        idleUntil(() -> recycler.getAdapter() != null);
        return recycler;
    }

    private static Intent tap(FragmentActivity tab, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition needs the row to be laid out; the row's click is what
        // records the started intent read next.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(tab).getNextStartedActivity();
    }

    @Test
    public void followedHousesAreListedAndOpenTheirDetailAndReloadOnReturn() {
        Tabs.followHouse("5001");
        Tabs.followHouse("5002");
        ActivityController<FragmentActivity> host = Tabs.show(new FocusHomeFragment(), R.id.focus_frame);
        FragmentActivity tab = host.get();
        RecyclerView list = listed(tab, R.id.focus_home_recycler);
        // The two follows above give two rows; row 1 is house 5002 at 227万.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("阳光花园 195万 劝业场街 和平区", Tabs.row(list, 0, ROW));
        assertEquals("阳光花园 227万 劝业场街 和平区", Tabs.row(list, 1, ROW));

        Intent detail = tap(tab, list, 1);
        assertEquals(FocusHomesDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The type extra is the string "1", not an int.
        assertEquals("1", detail.getStringExtra("type"));
        assertEquals("5002", detail.getStringExtra("houseid"));
        // The host is paused and stopped as if the detail screen covered it, so start().resume()
        // later is a genuine return to the list.
        host.pause().stop();
        FocusHomesDetailActivity screen = Robolectric.buildActivity(FocusHomesDetailActivity.class, detail).setup().get();
        // Waits for the house's own price of 227 before the unfollow control is used.
        idleUntil(() -> Tabs.text(screen, R.id.focus_home_detail_price).equals("227 "));

        // Unfollowed there, the house is gone when the list is back.
        Tabs.follow(screen.findViewById(R.id.focus_home_detail_fucus_layout_homes), "取消关注成功");
        host.start().resume();
        // The count drops from 2 to 1, and the remaining row is house 5001 at 195万.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("阳光花园 195万 劝业场街 和平区", Tabs.row(list, 0, ROW));
    }

    @Test
    public void followedCommunitiesOpenTheirDetailAndReloadOnReturn() {
        Tabs.followCommunity("101");
        ActivityController<FragmentActivity> host = Tabs.show(new FocusXiaoQuFragment(), R.id.focus_frame);
        FragmentActivity tab = host.get();
        RecyclerView list = listed(tab, R.id.focus_xiaoqu_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("阳光花园 劝业场街", Tabs.row(list, 0, R.id.item_focus_name, R.id.item_focus_streetname));

        // Unfollowed on the community screen it opens, the community is gone when the list is back.
        Intent detail = tap(tab, list, 0);
        assertEquals(XiaoQuDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("buildingid"));
        host.pause().stop();
        XiaoQuDetialActivity screen = Robolectric.buildActivity(XiaoQuDetialActivity.class, detail).setup().get();
        idleUntil(() -> Tabs.text(screen, R.id.xiaoqu_title_name).length() > 0);
        Tabs.follow(screen.findViewById(R.id.xiaoqu_focus), "取消关注成功");
        host.start().resume();
        // With its only community unfollowed, the no-data view shows and the list itself is GONE.
        idleUntil(() -> tab.findViewById(R.id.focus_xiaoqu_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void withNothingFollowedBothListsSayNoData() {
        // Each fragment gets its own host, so the two no-data views are checked separately.
        FragmentActivity houses = Tabs.show(new FocusHomeFragment(), R.id.focus_frame).get();
        idleUntil(() -> houses.findViewById(R.id.focus_home_no_data).getVisibility() == View.VISIBLE);
        FragmentActivity communities = Tabs.show(new FocusXiaoQuFragment(), R.id.focus_frame).get();
        idleUntil(() -> communities.findViewById(R.id.focus_xiaoqu_no_data).getVisibility() == View.VISIBLE);
    }
}
