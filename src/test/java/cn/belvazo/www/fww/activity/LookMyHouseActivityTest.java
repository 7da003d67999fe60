/*
 * Checks the screen listing a member's entrusted houses, with the houses put in through the app's
 * own models, not through the UI. logIn saves a member id from api in preferences; sell and rent
 * build one form map and send it through EntrustXiaoQulModel or TenementlModel. Each model's
 * listener files its reply under the request URL in replies, where reply waits for it and removes
 * it. open starts the screen with a houseType extra and waits until either the empty message or a
 * list adapter appears; row and icon then read what is shown.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.model.EntrustXiaoQulModel;
import cn.belvazo.www.fww.model.TenementlModel;
import cn.belvazo.www.fww.model.VersionModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class LookMyHouseActivityTest extends ApiTest {
    /**
     * Prefix of the sale-entrust URL that sell waits on; the rent and ishouse replies arrive under
     * another host, written out where they are awaited.
     */
    private static final String HOST = "http://api.house-service.example/api.php?m=Index&a=";
    /**
     * Reply bodies keyed by request URL; reply removes a key when it reads it, so a later request
     * to the same URL waits for its own reply instead of taking the old one.
     */
    private final Map<String, String> replies = new HashMap<>();
    private Activity context;
    private String member;

    @Before
    public void logIn() {
        // A plain Activity gives the models and the preferences a context; it is never shown as
        // one of the screens under test.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        member = api.member("13800000007");
        LocalShareUtils.SaveStringToPre(context, "id", member);
    }

    /** The keys and values ErhouseFragment / TenementFragment put in their maps. */
    private Map<String, String> form(String memberId, String buildingId, String roomNo) {
        // Every field but the prices, which sell and rent add; the refusal test empties buildingId
        // here and the year in sell to get the two rejections.
        Map<String, String> map = new HashMap<>();
        map.put("memberid", memberId);
        map.put("provinceid", "12");
        map.put("cityid", "1201");
        map.put("discid", "1");
        map.put("streetid", "11");
        map.put("buildingid", buildingId);
        map.put("addressid", "1001");
        map.put("realname", "王先生");
        map.put("sex", "0");
        map.put("floor", "3");
        map.put("unitnumber", "2");
        map.put("roomno", roomNo);
        map.put("roomconfig", "3");
        map.put("parlorconfigid", "2");
        map.put("bathroomconfigid", "1");
        map.put("area", "89");
        return map;
    }

    private JSONObject sell(Map<String, String> map, String year, String price) throws Exception {
        // Writes into the caller's map, so a map reused for a second request carries these values
        // with it.
        map.put("purchaseyear", year);
        map.put("sellingprice", price);
        EntrustXiaoQulModel model = new EntrustXiaoQulModel(context);
        // Stores the reply as text so reply can parse a fresh JSONObject from it.
        model.addResponseListener((url, o) -> replies.put(url, o.toString()));
        model.submitEntrust("ErhouseFragment", map);
        return reply(HOST + "addsecondhouse");
    }

    private JSONObject rent(Map<String, String> map, String price) throws Exception {
        map.put("rentprice", price);
        TenementlModel model = new TenementlModel(context);
        model.addResponseListener((url, o) -> replies.put(url, o.toString()));
        model.submitTenement("TenementFragment", map);
        return reply("http://www.house-api.example/api.php?m=Index&a=addrenthouse");
    }

    private String isHouse() throws Exception {
        VersionModel model = new VersionModel(context);
        model.addResponseListener((url, o) -> replies.put(url, o.toString()));
        model.getHouseInfo("MainActivity", "&memberid=" + member);
        // Only info is read: the tests expect 1 before any entrust, and afterwards the type of the
        // latest one, 13 for a sale and 4 for a rental.
        return reply("http://www.house-api.example/api.php?m=Index&a=ishouse").getString("info");
    }

    private JSONObject reply(String url) throws Exception {
        // Advances the looper until the listener has filed the reply for this exact URL.
        idleUntil(() -> replies.containsKey(url));
        return new JSONObject(replies.remove(url));
    }

    /** Starts the screen as MainActivity does with the ishouse answer, and waits for its list. */
    private LookMyHouseActivity open(String houseType) {
        // houseType carries the ishouse answer: 4 opens with the rental tab selected and 13 with
        // the sale tab, as the icon checks in the tests show.
        Intent intent = new Intent(context, LookMyHouseActivity.class).putExtra("houseType", houseType);
        LookMyHouseActivity activity = Robolectric.buildActivity(LookMyHouseActivity.class, intent).setup().get();
        TextView message = activity.findViewById(R.id.look_message);
        RecyclerView list = activity.findViewById(R.id.look_recyclerView);
        // Either outcome ends the wait, so each caller asserts which of the two it got.
        idleUntil(() -> message.getVisibility() == View.VISIBLE || list.getAdapter() != null);
        return activity;
    }

    private static String row(LookMyHouseActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.look_recyclerView);
        list.scrollToPosition(position);
        // Scrolling and then idling 100 ms lets the RecyclerView lay out the row, since
        // findViewHolderForAdapterPosition gives null for a position with no bound holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        // Joins the name, price, building, unit, room and layout labels in that order with single
        // spaces, e.g. 翠湖苑 2500/月 3号楼 2单元 1201 3室2厅1卫.
        for (int id : new int[]{R.id.item_look_name, R.id.item_look_price, R.id.item_look_loudong,
                R.id.item_look_danyuan, R.id.item_look_shihao, R.id.item_look_huxing}) {
            text.append(((TextView) item.findViewById(id)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    private static int icon(LookMyHouseActivity activity, int id) {
        // Compares the resource id the drawable was created from, which is how the selected tab
        // icon is told from the plain one.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entrustedHousesShowOnTheirTabs() throws Exception {
        // An errorcode of 0 means the entrust was accepted, for sales and rentals alike.
        assertEquals("0", sell(form(member, "101", "502"), "2008年", "350").getString("errorcode"));
        assertEquals("0", rent(form(member, "102", "1201"), "2500").getString("errorcode"));

        LookMyHouseActivity activity = open("4");
        RecyclerView list = activity.findViewById(R.id.look_recyclerView);
        assertEquals(R.drawable.rent_ok_icon, icon(activity, R.id.look_top_tenement));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("翠湖苑 2500/月 3号楼 2单元 1201 3室2厅1卫", row(activity, 0));

        // Keeping the old adapter lets the wait notice the tab switch, because the switch installs
        // a new adapter rather than refilling this one.
        RecyclerView.Adapter<?> rentals = list.getAdapter();
        activity.findViewById(R.id.look_top_erhouse).performClick();
        idleUntil(() -> list.getAdapter() != rentals);
        assertEquals(R.drawable.sell_ok_icon, icon(activity, R.id.look_top_erhouse));
        assertEquals(R.drawable.rent_icon, icon(activity, R.id.look_top_tenement));
        assertEquals("阳光花园 350万 3号楼 2单元 502 3室2厅1卫", row(activity, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Twelve sales priced 101 to 112, with rooms 101 to 109 and then 1010 to 1012; the
            // latest comes first, so row 0 is 112万 in room 1012 and row 11 is 101万 in room 101.
            sell(form(member, "101", "10" + i), "2008年", String.valueOf(100 + i));
        }
        LookMyHouseActivity activity = open("13");
        assertEquals(R.drawable.sell_ok_icon, icon(activity, R.id.look_top_erhouse));
        RecyclerView list = activity.findViewById(R.id.look_recyclerView);
        // The first page holds ten, leaving two of the twelve for the next page.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("阳光花园 112万 3号楼 2单元 1012 3室2厅1卫", row(activity, 0));

        list.smoothScrollToPosition(9);
        // Smooth scrolling needs frames: each pass advances the main looper 16 ms and sleeps 5 ms
        // of real time for the request, for at most 200 passes, stopping once the count moves from
        // 10.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(5);
        }
        // The remaining two are appended after the first ten, so the oldest sale ends up at
        // position 11.
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("阳光花园 101万 3号楼 2单元 101 3室2厅1卫", row(activity, 11));
    }

    /** Scrolls to the end of the first page until the next page is shown; gives the first row then in view. */
    private static int nextPage(RecyclerView list) {
        // The scroll is issued again on every poll, so a smooth scroll that stops short of the
        // last row is retried until the next page arrives.
        idleUntil(() -> {
            list.smoothScrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getItemCount() > 10;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A first visible position above 0 means adding the page did not send the list back to the
        // top.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void aNextPageLeavesTheRowsInViewOnBothTabs() throws Exception {
        // Eleven of each kind, so each tab has exactly one row on its second page.
        for (int i = 1; i <= 11; i++) {
            sell(form(member, "101", "10" + i), "2008年", "350");
            rent(form(member, "102", "12" + i), "2500");
        }
        LookMyHouseActivity activity = open("13");
        RecyclerView list = activity.findViewById(R.id.look_recyclerView);
        assertTrue(nextPage(list) > 0);

        RecyclerView.Adapter<?> sales = list.getAdapter();
        activity.findViewById(R.id.look_top_tenement).performClick();
        idleUntil(() -> list.getAdapter() != sales);
        assertTrue(nextPage(list) > 0);
        // Ten rentals from the first page plus the one from the second.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aSwipeOnAListThatCouldNotLoadIsHarmless() {
        // With the API stopped the list never receives an adapter.
        api.stop();
        LookMyHouseActivity activity = Robolectric.buildActivity(LookMyHouseActivity.class,
                new Intent(context, LookMyHouseActivity.class).putExtra("houseType", "13")).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.look_recyclerView);
        // a drag on the empty list ends
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(list.getAdapter() == null && !activity.isFinishing());
    }

    @Test
    public void aMemberWithNoneSeesTheEmptyMessage() throws Exception {
        // The entrust belongs to a different mobile, so the logged-in member has none of their
        // own.
        sell(form(api.member("13800000008"), "101", "502"), "2008年", "350");
        LookMyHouseActivity activity = open("13");
        TextView message = activity.findViewById(R.id.look_message);
        assertEquals("暂无委托二手房房源", message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.look_recyclerView).getVisibility());

        activity.findViewById(R.id.look_top_tenement).performClick();
        // The rental tab replaces the message text with its own wording.
        idleUntil(() -> message.getText().toString().equals("暂无委托租房房源"));
    }

    @Test
    public void ishouseAnswersOneBeforeAndTheLatestTypeAfter() throws Exception {
        assertEquals("1", isHouse());
        sell(form(member, "101", "502"), "2008年", "350");
        assertEquals("13", isHouse());
        rent(form(member, "102", "1201"), "2500");
        assertEquals("4", isHouse());
    }

    @Test
    public void anEntrustWithAFieldMissingIsRefusedAndNotKept() throws Exception {
        // An empty purchase year is refused with errorcode 1 and the field name in errormsg.
        JSONObject sale = sell(form(member, "101", "502"), "", "350");
        assertEquals("1", sale.getString("errorcode"));
        assertTrue(sale.getString("errormsg").contains("purchaseyear"));
        Map<String, String> map = form(member, "", "1201");
        JSONObject rental = rent(map, "2500");
        assertEquals("1", rental.getString("errorcode"));
        assertTrue(rental.getString("errormsg").contains("buildingid"));
        // Neither refused entrust was kept, and ishouse still answers 1 as it does before any
        // entrust.
        assertTrue(api.entrusted.isEmpty());
        assertEquals("1", isHouse());
    }
}
