/*
 * Checks the message tab for a logged-in member in its two modes: news about followed houses and
 * communities, shown by default, and notices, reached through message_notice. Both modes use one
 * RecyclerView. listing idles until that list holds the adapter class for the mode being tested,
 * and tap clicks a row and returns the intent the tab started. The news rows carry the current
 * date, so the expected strings are built from LocalDate.now().
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.NoticeDetailActivity;
import cn.belvazo.www.fww.activity.XiaoQuDetialActivity;
import cn.belvazo.www.fww.adapter.DynamicAdapter;
import cn.belvazo.www.fww.adapter.MessageAdapter;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class MessageFragmentTest extends ApiTest {
    @Before
    public void logIn() {
        // The login is saved before any test shows the fragment.
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member("13800000010"));
    }

    /**
     * Both modes fill the same recycler, so waiting for a non-null adapter is not enough; matching
     * the adapter class tells which list has arrived.
     */
    private static RecyclerView listing(FragmentActivity tab, Class<?> adapter) {
        RecyclerView list = tab.findViewById(R.id.message_recycler);
        idleUntil(() -> adapter.isInstance(list.getAdapter()));
        return list;
    }

    private static Intent tap(FragmentActivity tab, RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so only
        // positions already on screen can be tapped.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(tab).getNextStartedActivity();
    }

    @Test
    public void newsOfWhatIsFollowedOpensTheHouseOrTheCommunity() {
        // The follows are made before the fragment is shown, so its first load already includes
        // this house and this community.
        Tabs.followHouse("5001");
        Tabs.followCommunity("101");
        FragmentActivity tab = Tabs.show(new MessageFragment(), R.id.main_content).get();
        RecyclerView list = listing(tab, DynamicAdapter.class);
        String today = LocalDate.now().toString();
        // Tabs.row joins the texts of the given views in the row with single spaces, here the
        // title and then the date.
        assertEquals("你关注的阳光花园4室房源售价195万 " + today, Tabs.row(list, 0, R.id.item_dynamic_title, R.id.item_dynamic_date));
        assertEquals("你关注的小区阳光花园有16套在售房源 " + today, Tabs.row(list, 1, R.id.item_dynamic_title, R.id.item_dynamic_date));

        Intent house = tap(tab, list, 0);
        assertEquals(HomesDetailActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("5001", house.getStringExtra("houseid"));
        Intent community = tap(tab, list, 1);
        assertEquals(XiaoQuDetialActivity.class.getName(), community.getComponent().getClassName());
        assertEquals("101", community.getStringExtra("buildingid"));
    }

    @Test
    public void noticesAreListedAndOpenTheirPage() throws Exception {
        FragmentActivity tab = Tabs.show(new MessageFragment(), R.id.main_content).get();
        // With nothing followed, the default mode ends with the empty hint showing. Waiting for it
        // means the first load has finished before the mode is switched.
        idleUntil(() -> tab.findViewById(R.id.message_no_date).getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.message_notice).performClick();
        RecyclerView list = listing(tab, MessageAdapter.class);
        // Once notices arrive, the empty hint is hidden again.
        assertEquals(View.GONE, tab.findViewById(R.id.message_no_date).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        int[] row = {R.id.item_mess_title, R.id.item_mess_date, R.id.item_mess_content};
        // Row 1 is the second notice. Its title, date and content are joined in the order the ids
        // are listed.
        assertEquals("委托房源审核说明 2026-11-05 委托的房源经经纪人核实后上线。", Tabs.row(list, 1, row));

        Intent notice = tap(tab, list, 1);
        assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
        // The notice's id travels as a string extra, and the detail page is built from this same
        // intent.
        assertEquals("2", notice.getStringExtra("id"));
        NoticeDetailActivity screen = Robolectric.buildActivity(NoticeDetailActivity.class, notice).setup().get();
        assertEquals("公告详情", Tabs.text(screen, R.id.top_view_title));
        assertTrue(Tabs.page(screen.findViewById(R.id.notice_web)).contains("<h3>委托房源审核说明</h3>"));
    }
}
