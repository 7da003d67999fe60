/*
 * Drives MainActivity under Robolectric against the HouseApi server the base class starts,
 * covering the bottom tabs, the type chooser popup, the entrust popup and the update dialog. Each
 * test builds the activity with start, marks a member as logged in by writing their id into shared
 * preferences, taps views, and then runs the main looper through tap, shown, started or idleUntil,
 * so that posted work and HTTP replies are handled before anything is asserted. Icons are compared
 * by the drawable resource they were created from. TypeManager is a shared singleton, so its state
 * is reset before each test.
 */
package cn.belvazo.www.fww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.activity.EntrustErHouseActivity;
import cn.belvazo.www.fww.activity.LoginActivity;
import cn.belvazo.www.fww.activity.LookMyHouseActivity;
import cn.belvazo.www.fww.fragment.FocusFragment;
import cn.belvazo.www.fww.fragment.MapFragment;
import cn.belvazo.www.fww.fragment.MeFragment;
import cn.belvazo.www.fww.fragment.MessageFragment;
import cn.belvazo.www.fww.fragment.RentHouseMapFragment;
import cn.belvazo.www.fww.model.EntrustXiaoQulModel;
import cn.belvazo.www.fww.utils.LocalShareUtils;

/** The main screen as the app opens it: tabs, the type chooser, the entrust popup and the version check. */
@Config(qualifiers = "w360dp-h760dp")
public class MainActivityTest extends ApiTest {
    /**
     * Replaced after recreate, since the controller then holds a new activity instance.
     */
    private MainActivity main;
    /**
     * Kept so a test can drive the lifecycle (pause, resume, recreate) of the same activity.
     */
    private ActivityController<MainActivity> screen;

    /** TypeManager outlives a test: back to second-hand, with no listener of an earlier test's map. */
    @Before
    public void secondHandByDefault() {
        // Cleared before the resets below, so no listener registered by an earlier test's fragment
        // stays attached.
        TypeManager.getInstance().setOnChanBieTypeListener(null);
        // Type 1 with ChanBie 13 is the starting state; the chooser test expects the second-hand
        // icon to be the selected one on first open.
        TypeManager.getInstance().setType(1);
        TypeManager.getInstance().setChanBieType(13);
    }

    private void start() {
        // setup runs create, start, postCreate, resume and visible, so the first fragment is
        // attached before the idle runs its posted work.
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn(String mobile) {
        // Logging in is only a stored id: the member id the server gives this mobile number is
        // written under the "id" preference, which the app reads.
        LocalShareUtils.SaveStringToPre(main, "id", api.member(mobile));
    }

    private Fragment shown() {
        // Idles first, so a fragment transaction posted by the last tap is committed before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private int icon(int tab) {
        // The tab's icon as the resource it was created from, for example
        // R.drawable.tab_main_ok_icon while the home tab is selected.
        return shadowOf(((ImageView) main.findViewById(tab)).getDrawable()).getCreatedFromResId();
    }

    private void tap(int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, once the looper has run what is due by then (delayed posts too). */
    private static Intent started() {
        // A one-element array lets the lambda keep the intent once found; later checks return it
        // without polling again.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Each poll advances the looper clock by 20 ms, so delayed posts fall due even though
            // little real time passes; idleUntil gives up after ten seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    private static View popup() {
        // The last popup the application created; the assertion fails if it has already been
        // dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void tabsShowTheirScreensAndAskForLoginWhenLoggedOut() {
        start();
        assertTrue(shown() instanceof MapFragment);
        assertEquals(R.drawable.tab_main_ok_icon, icon(R.id.main_tab_main));

        tap(R.id.main_tab_focus);
        assertTrue(shown() instanceof FocusFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.focus_no_data_goto_search).getVisibility());
        assertEquals(R.drawable.tab_focus_ok_icon, icon(R.id.main_tab_focus));
        assertEquals(R.drawable.tab_main_icon, icon(R.id.main_tab_main));

        tap(R.id.main_tab_message);
        // Without a stored id the message tab only shows a toast and starts LoginActivity, and the
        // focus tab stays on screen.
        assertEquals("请先登录!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof FocusFragment);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        logIn("13800000021");
        tap(R.id.main_tab_message);
        assertTrue(shown() instanceof MessageFragment);
        assertEquals(R.drawable.tab_message_ok_icon, icon(R.id.main_tab_message));
        tap(R.id.main_tab_me);
        assertTrue(shown() instanceof MeFragment);
        assertEquals(R.drawable.tab_me_ok_icon, icon(R.id.main_tab_me));
        assertEquals(R.drawable.tab_message_icon, icon(R.id.main_tab_message));

        tap(R.id.main_tab_main);
        assertTrue(shown() instanceof MapFragment);

        // Nothing followed: 去找房 opens the map; back on 关注, 类型 → 二手房 shows the map, and
        // every reply is handled with no screen gone.
        tap(R.id.main_tab_focus);
        // The focus fragment is built again on return, so its empty-state button is waited for
        // before it is tapped.
        idleUntil(() -> main.findViewById(R.id.focus_no_data_goto_search) != null);
        tap(R.id.focus_no_data_goto_search);
        assertTrue(shown() instanceof MapFragment);
        tap(R.id.main_tab_focus);
        tap(R.id.main_tab_pop);
        // Choosing 二手房 in the chooser; settle then waits until every request this switch and the
        // map sent is answered.
        popup().findViewById(R.id.entrust_erhouse).performClick();
        settle();
        assertTrue(shown() instanceof MapFragment);
    }

    @Test
    public void followedTabOpensOnFollowedHousesAndSwitchesToCommunities() {
        start();
        logIn("13800000022");
        // The server's follow lists are filled directly for this member: house 5001 and community
        // 101.
        api.followed(api.followedHouses, api.member("13800000022")).add("5001");
        api.followed(api.followedBuildings, api.member("13800000022")).add("101");
        tap(R.id.main_tab_focus);
        idleUntil(() -> rows(R.id.focus_home_recycler) == 1);
        // The first row's name and selling price, joined with a space.
        assertEquals("阳光花园 195万", row(R.id.focus_home_recycler, R.id.item_focus_name, R.id.item_focus_sellingprice));

        // Switching to the community list loads it separately; its row shows the name and the
        // street.
        tap(R.id.focus_data_xiaoqu);
        idleUntil(() -> rows(R.id.focus_xiaoqu_recycler) == 1);
        assertEquals("阳光花园 劝业场街", row(R.id.focus_xiaoqu_recycler, R.id.item_focus_name, R.id.item_focus_streetname));
    }

    @Test
    public void aFirstFollowShowsTheListOnReturnAndTheListsLeaveWithTheTab() {
        start();
        logIn("13800000024");
        tap(R.id.main_tab_focus);
        idleUntil(() -> main.findViewById(R.id.focus_no_data_goto_search) != null);
        // A member with nothing followed gets the empty state, with the data layout gone.
        assertEquals(View.GONE, main.findViewById(R.id.focus_data_layout).getVisibility());

        api.followed(api.followedHouses, api.member("13800000024")).add("5001");
        // The follow is added on the server after the first load; pause and resume make the
        // fragment load again, and the list replaces the empty state.
        screen.pause().resume();
        idleUntil(() -> rows(R.id.focus_home_recycler) == 1);
        assertTrue(main.findViewById(R.id.focus_home_recycler).isShown());
        assertFalse(main.findViewById(R.id.focus_no_data_goto_search).isShown());

        // Left for the map, the list is gone with the tab, and the screen can be made again.
        tap(R.id.main_tab_main);
        assertTrue(shown() instanceof MapFragment);
        // Null here means no fragment is left in the focus frame once the tab has changed.
        assertEquals(null, main.getSupportFragmentManager().findFragmentById(R.id.focus_frame));
        // recreate builds a new activity instance, so main is taken again from the controller.
        main = screen.recreate().get();
        assertTrue(shown() instanceof MapFragment);
    }

    private int rows(int list) {
        RecyclerView recycler = main.findViewById(list);
        // Returns -1 while the list view or its adapter is missing, so a wait for a count of 0 or
        // more cannot mistake a list that has not loaded for a loaded one.
        return recycler == null || recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    private String row(int list, int... ids) {
        // Only the first child is read, the first row laid out.
        View item = ((RecyclerView) main.findViewById(list)).getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            // Texts follow the order of ids, each followed by one space; the trim drops the last
            // space.
            text.append(((TextView) item.findViewById(id)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    private int chosen(View popup, int id) {
        // Same lookup as icon, but inside the popup's view.
        return shadowOf(((ImageView) popup.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typeChooserSwitchesTheMapOnClose() {
        start();
        tap(R.id.main_tab_pop);
        View chooser = popup();
        assertEquals(R.drawable.erhouse_ok_icon, chosen(chooser, R.id.entrust_erhouse));
        // Choosing rent sets type "2" and swaps in the rent map at once, with no further tap.
        chooser.findViewById(R.id.entrust_tenement).performClick();
        assertEquals("2", TypeManager.getInstance().getType());
        assertTrue(shown() instanceof RentHouseMapFragment);
        tap(R.id.main_tab_focus);
        // Leaving for 关注 and coming back still shows the rent map.
        tap(R.id.main_tab_main);
        assertTrue(shown() instanceof RentHouseMapFragment);

        tap(R.id.main_tab_pop);
        chooser = popup();
        assertEquals(R.drawable.tenement_ok_icon, chosen(chooser, R.id.entrust_tenement));
        // Public delivery goes back to type "1" but with ChanBie "12", not the default 13, and the
        // plain map returns.
        chooser.findViewById(R.id.entrust_public).performClick();
        assertEquals("1", TypeManager.getInstance().getType());
        assertEquals("12", TypeManager.getInstance().getChanBie());
        assertTrue(shown() instanceof MapFragment);
        tap(R.id.main_tab_pop);
        assertEquals(R.drawable.public_delivery_ok_icon, chosen(popup(), R.id.entrust_public));
    }

    /** Opens the entrust popup from the type chooser and taps one of its two rows. */
    private PopupWindow entrust(int row) {
        tap(R.id.main_tab_pop);
        // The entrust row of the type chooser opens a second popup, taken as the latest one.
        popup().findViewById(R.id.entrust_entrust).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(row).performClick();
        // Lets the row's click handler run, along with anything it posts.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void entrustPopupPublishesOrLooksUpMyHouses() {
        start();
        // Logged out, publishing only shows a toast and starts LoginActivity.
        entrust(R.id.pop_entrust_push);
        assertEquals("请先登录!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // A member with nothing entrusted is offered to entrust. The entrust popup closes under the offer: left
        // open, its rows would crash on the popup field the offer's dismissal empties.
        logIn("13800000023");
        // The look-up's reply shows the no-entrust offer as a new popup; by then the entrust popup
        // must have been dismissed.
        PopupWindow menu = entrust(R.id.pop_entrust_look);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != menu);
        assertFalse(menu.isShowing());
        // Confirming the offer starts the owner's entrust form.
        popup().findViewById(R.id.pop_no_entrust_confirm).performClick();
        assertEquals(EntrustErHouseActivity.class.getName(), started().getComponent().getClassName());

        // Once a house is entrusted, the look-up opens it.
        Map<String, String> form = new HashMap<>();
        // Each space-separated pair is split at '=' into a form field; no value holds a space or
        // '=', so the two splits are enough.
        for (String pair : ("provinceid=12 cityid=1201 discid=1 streetid=11 buildingid=101 addressid=1001 realname=王先生 sex=0 floor=3"
                + " unitnumber=2 roomno=301 roomconfig=3 parlorconfigid=2 bathroomconfigid=1 area=89 purchaseyear=1990年 sellingprice=150").split(" ")) {
            form.put(pair.split("=")[0], pair.split("=")[1]);
        }
        form.put("memberid", api.member("13800000023"));
        // Submitted through the app's own model for this member, so the server holds one sale
        // entrust before the next look-up.
        new EntrustXiaoQulModel(main).submitEntrust("test", form);
        idleUntil(() -> api.entrusted.size() == 1);
        entrust(R.id.pop_entrust_look);
        Intent look = started();
        assertEquals(LookMyHouseActivity.class.getName(), look.getComponent().getClassName());
        // The look-up passes the stored entrust's type on as houseType, "13" for this sale.
        assertEquals("13", look.getStringExtra("houseType"));
    }

    private static PopupWindow latest() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the entrust popup, taps 查看 and closes the popup (a tap outside) before the reply. */
    private PopupWindow lookUpAndClose() {
        tap(R.id.main_tab_pop);
        popup().findViewById(R.id.entrust_entrust).performClick();
        PopupWindow menu = latest();
        menu.getContentView().findViewById(R.id.pop_entrust_look).performClick();
        // Dismissed right after the tap and before any idle, so the reply arrives after the
        // entrust popup has closed.
        menu.dismiss();
        return menu;
    }

    @Test
    public void aLookUpAnsweredAfterTheEntrustPopupClosedStillShowsItsAnswer() throws Exception {
        start();
        logIn("13800000024");
        PopupWindow menu = lookUpAndClose();
        // The offer popup still appears; its cancel row closes it.
        idleUntil(() -> latest() != menu);
        popup().findViewById(R.id.pop_no_entrust_cancel).performClick();

        // A rental entrust of type 4 is put straight into the server's list.
        api.entrusted.add(new JSONObject().put("memberid", api.member("13800000024")).put("type", "4")
                .put("buildingid", "101").put("discid", "1").put("streetid", "11"));
        lookUpAndClose();
        Intent look = started();
        assertEquals(LookMyHouseActivity.class.getName(), look.getComponent().getClassName());
        // The stored entrust's type, "4", reaches the look-up screen as houseType.
        assertEquals("4", look.getStringExtra("houseType"));
    }

    @Test
    public void updateShowsTheNewVersionAndInstallsItsPack() {
        start();
        // The version check runs on start, and its reply shows an AlertDialog, so this waits in
        // real time.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 地图找房更快\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        // Confirming starts the download, and after the idle the latest dialog is its
        // ProgressDialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();

        // By the time the install screen starts, the download is complete: progress is 100 and the
        // dialog is closed.
        Intent install = started();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The pack is saved under the version's name and is 64 KiB long, which is 65536 bytes.
        File apk = new File(install.getData().getPath());
        assertEquals("fww-2.0.apk", apk.getName());
        assertEquals(64 * 1024, apk.length());
    }
}
