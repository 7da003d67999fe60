/*
 * Walks the entrust screens as a logged-in member against the HouseApi server.
 * EntrustErHouseActivity collects sex, name, phone, community and address. EntrustSearchActivity
 * returns a community picked from the results of typed searches. EntrustContentActivity takes the
 * sale or rent details and submits them. Each activity is built directly with Robolectric from the
 * intent the previous screen started, and a picked result is handed back with receiveResult.
 * Wheels are moved with synthetic touch drags, popups are found as the application's latest, and
 * each flow ends on a validation toast, the record in api.entrusted, or TypeManager's state.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.MainActivity;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;
import cn.belvazo.www.fww.view.wheel.widget.WheelView;

/** Entrusting a house: the owner's form, the community search, the sale and rent forms, and their checks. */
@Config(qualifiers = "w360dp-h760dp")
public class EntrustFlowTest extends ApiTest {
    /**
     * The mobile number stored under the Account preferences, which the owner's form shows as the
     * phone.
     */
    private static final String MOBILE = "13800000021";
    private Application app;
    /**
     * The server's id for MOBILE, stored as "id" so every screen sees a logged-in member.
     */
    private String member;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        member = api.member(MOBILE);
        LocalShareUtils.SaveStringToPre(app, "id", member);
        LocalShareUtils.SaveStringToPre(app, "Account", "name", MOBILE);
        TypeManager.getInstance().setOnChanBieTypeListener(null); // a map another test left
    }

    /** The owner's form as the main screen's entrust popup starts it: no extras. */
    private EntrustErHouseActivity openForm() {
        // setup runs the full start-up, so views exist and the first requests are sent before the
        // test looks.
        return Robolectric.buildActivity(EntrustErHouseActivity.class, new Intent(app, EntrustErHouseActivity.class)).setup().get();
    }

    /** The second screen with the extras the owner's form puts, for 翠湖苑 (one address). */
    private EntrustContentActivity openContent() {
        // Community 102 with address 1003 comes back in the rent test as buildingid and addressid
        // in the kept record.
        Intent intent = new Intent(app, EntrustContentActivity.class).putExtra("sex", 1).putExtra("phone", MOBILE)
                .putExtra("name", "李女士").putExtra("xiaoqu_name_id", "102").putExtra("provinceid", "12")
                .putExtra("cityid", "1201").putExtra("disc", "1").putExtra("street", "11")
                .putExtra("xiaoqu_name", "翠湖苑").putExtra("xiaoqu_address_id", "1003");
        return Robolectric.buildActivity(EntrustContentActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String clickForToast(Activity screen, int id) {
        // Toasts are counted before the click, so a toast from an earlier step is not read as this
        // one; the wait also covers toasts shown after a reply.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        // Depth-first with each parent before its children, so views higher and earlier in the
        // tree come first; pickRooms relies on this order to index the wheels.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View withText(View root, String text) {
        // Returns the first TextView, or subclass such as a Button, whose text equals the string
        // exactly; otherwise it throws.
        for (TextView view : views(root, TextView.class)) {
            if (text(view).equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Drags the wheel up by whole rows, as a finger does, holds still (no fling) and lets go. */
    private static void drag(WheelView wheel, int rows, int visible) {
        // dy is negative, so the finger moves up: on a 350 px wheel showing 5 rows, dragging 1 row
        // gives dy = -1.25 × 70 = -87.5 px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -(rows + 0.25f) * wheel.getHeight() / visible;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart cover the distance in tenths over 300 ms.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Ten more moves at the end point over another 300 ms keep the finger still, so the
        // movements just before release carry no speed and the wheel does not fling.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 + 30 * i, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        // Released at 610 ms; idling a second of looper time lets the wheel finish scrolling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the room picker with the given view, moves its columns by the given rows and confirms. */
    private static void pickRooms(Activity screen, int opener, int... rows) {
        screen.findViewById(opener).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Lets the dialog's wheels be laid out, since drag reads their width and height.
        shadowOf(Looper.getMainLooper()).idle();
        View root = picker.getWindow().getDecorView();
        List<WheelView> wheels = views(root, WheelView.class);
        for (int i = 0; i < rows.length; i++) {
            // A count of 0 leaves a column where it is; with no counts at all the starting values
            // are confirmed, 1室1厅0卫 in the rent test.
            if (rows[i] > 0) {
                drag(wheels.get(i), rows[i], 5);
            }
        }
        // 确定 confirms the choice, and the dialog must then be closed.
        withText(root, "确定").performClick();
        assertFalse(picker.isShowing());
    }

    /** Opens the purchase-year wheel with the given view, drags it and returns its popup. */
    private PopupWindow dragYear(Activity screen, int opener, int rows) {
        screen.findViewById(opener).performClick();
        PopupWindow wheel = popup();
        shadowOf(Looper.getMainLooper()).idle();
        // The year wheel shows 7 rows, so each dragged row is a seventh of its height and one
        // year: 1 row gives 1984年, 7 give 1990年.
        drag(wheel.getContentView().findViewById(R.id.pop_wheel), rows, 7);
        return wheel;
    }

    /** Submits, waits for the success popup and taps 完成; the main screen is opened, once. */
    private void submitAndComplete(Activity screen, int submit) {
        // The popup from before the submit is remembered, so the wait ends only when a new popup,
        // the success one, is showing.
        PopupWindow before = popup();
        screen.findViewById(submit).performClick();
        idleUntil(() -> popup() != before && popup().isShowing());
        View success = popup().getContentView();
        withText(success, "委托成功");
        // Earlier starts are cleared so that exactly one MainActivity start can be counted after
        // 完成; the null check fails if a second screen was started.
        shadowOf(screen).clearNextStartedActivities();
        success.findViewById(R.id.entrust_success_complete).performClick();
        assertFalse(popup().isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Taps the community row, searches as the user types and picks the named result; the form gets it back. */
    private void pickCommunity(EntrustErHouseActivity form, String typed, String name) {
        form.findViewById(R.id.erhouse_xiaoqu_name_layout).performClick();
        // The community row starts the search for a result, not as a plain start.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(EntrustSearchActivity.class.getName(), asked.intent.getComponent().getClassName());
        EntrustSearchActivity search = Robolectric.buildActivity(EntrustSearchActivity.class, asked.intent).setup().get();
        type(search, R.id.search_edit_text, typed);
        RecyclerView list = search.findViewById(R.id.search_list);
        // Waits until the search reply has filled at least one row.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = withText(list, name);
        assertEquals("（小区）", text(((View) row.getParent()).findViewById(R.id.item_search_text_flag)));
        ((View) row.getParent()).performClick();
        assertTrue(search.isFinishing());
        // Picking finishes the search with a result; receiveResult hands that code and intent to
        // the form as onActivityResult would.
        shadowOf(form).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void aSaleIsEntrustedFromTheOwnersFormToTheSuccessPopup() throws Exception {
        EntrustErHouseActivity form = openForm();
        assertEquals("在线委托", text(form, R.id.top_view_title));
        assertEquals(MOBILE, text(form, R.id.entrust_er_phone_number));
        type(form, R.id.entrust_er_name, "王先生");
        form.findViewById(R.id.erhouse_man_layout).performClick();
        ImageView man = form.findViewById(R.id.erhouse_man_img);
        assertEquals(R.drawable.select_ok_icon, shadowOf(man.getDrawable()).getCreatedFromResId());

        // The community's first address is filled in; the list offers both and one is chosen.
        pickCommunity(form, "阳光", "阳光花园");
        assertEquals("阳光花园", text(form, R.id.erhouse_xiaoqu_name));
        // After the pick the form loads the community's addresses and fills in the first, so this
        // waits for that reply.
        idleUntil(() -> text(form, R.id.entrust_er_xiaoqu_address).equals("1号楼"));
        form.findViewById(R.id.erhouse_xiaoqu_address_layout).performClick();
        idleUntil(() -> popup() != null && popup().isShowing());
        PopupWindow addresses = popup();
        RecyclerView rows = addresses.getContentView().findViewById(R.id.pop_xiaoqu_address_recycler);
        // The address list has two rows; choosing 2号楼 closes the popup and replaces the field.
        idleUntil(() -> rows.getChildCount() == 2);
        assertEquals("1号楼", text(rows.getChildAt(0)));
        withText(rows, "2号楼").performClick();
        assertFalse(addresses.isShowing());
        assertEquals("2号楼", text(form, R.id.entrust_er_xiaoqu_address));

        form.findViewById(R.id.erhouse_next_step).performClick();
        // The next step starts the sale form with extras taken from the owner's form, and the sale
        // form is built from that same intent.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(EntrustContentActivity.class.getName(), next.getComponent().getClassName());
        EntrustContentActivity content = Robolectric.buildActivity(EntrustContentActivity.class, next).setup().get();
        type(content, R.id.en_xiaoqu_louhao, "3");
        type(content, R.id.en_xiaoqu_danyuanhao, "2");
        type(content, R.id.en_xiaoqu_room_number, "502");
        type(content, R.id.en_xiaoqu_area, "89");
        type(content, R.id.en_xiaoqu_price, "350");
        // From the starting 1室1厅0卫, moving the first and third columns one row each gives 2室1厅1卫.
        pickRooms(content, R.id.en_xiaoqu_huxing_layout, 1, 0, 1);
        assertEquals("2室1厅1卫", text(content, R.id.en_xiaoqu_huxing));
        PopupWindow year = dragYear(content, R.id.en_xiaoqu_time, 7);
        assertEquals("1990年", text(content, R.id.en_xiaoqu_time));
        // The field already shows the year before confirming; confirming only closes the popup.
        year.getContentView().findViewById(R.id.pop_select_confirm).performClick();
        assertFalse(year.isShowing());

        submitAndComplete(content, R.id.en_submit);
        JSONObject kept = api.entrusted.get(0);
        // addressid 1002 is 2号楼, the second address; sex "0" comes from the man row; the kept
        // record also carries id 7001 and type 13, which were not typed in. The comparison is of
        // JSON strings, so key order counts as well as values.
        JSONObject expected = new JSONObject().put("memberid", member).put("provinceid", "12").put("cityid", "1201")
                .put("discid", "1").put("streetid", "11").put("buildingid", "101").put("addressid", "1002")
                .put("realname", "王先生").put("sex", "0").put("floor", "3").put("unitnumber", "2").put("roomno", "502")
                .put("roomconfig", "2").put("parlorconfigid", "1").put("bathroomconfigid", "1").put("area", "89")
                .put("purchaseyear", "1990年").put("sellingprice", "350").put("id", "7001").put("type", "13");
        assertEquals(expected.toString(), kept.toString());
        // Success also leaves "0" in the isFirstLogin/ADC preference and TypeManager on type 1
        // with ChanBie 13.
        assertEquals("0", LocalShareUtils.ReadStringFromPre(app, "isFirstLogin", "ADC"));
        assertEquals("1", TypeManager.getInstance().getType());
        assertEquals("13", TypeManager.getInstance().getChanBie());
    }

    @Test
    public void aRentalIsEntrustedOnTheRentTabAfterItsChecks() throws Exception {
        EntrustContentActivity content = openContent();
        content.findViewById(R.id.top_tenement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView tab = content.findViewById(R.id.top_tenement);
        // The rent tab is an image; selecting it shows the tenement_title_ok_icon drawable.
        assertEquals(R.drawable.tenement_title_ok_icon, shadowOf(tab.getDrawable()).getCreatedFromResId());
        // Checks come in order: empty fields first, then the room layout.
        assertEquals("请完整委托信息!!!", clickForToast(content, R.id.tenement_submit));
        type(content, R.id.tenement_louhao, "5");
        type(content, R.id.tenement_danyuanhao, "1");
        type(content, R.id.tenement_room_number, "1201");
        type(content, R.id.tenement_area, "60");
        type(content, R.id.tenement_price, "2500");
        assertEquals("请选择户型!!!", clickForToast(content, R.id.tenement_submit));
        // Confirming the picker untouched gives 1室1厅0卫.
        pickRooms(content, R.id.tenement_huxing);
        assertEquals("1室1厅0卫", text(content, R.id.tenement_huxing));

        submitAndComplete(content, R.id.tenement_submit);
        JSONObject kept = api.entrusted.get(0);
        JSONObject expected = new JSONObject().put("memberid", member).put("provinceid", "12").put("cityid", "1201")
                .put("discid", "1").put("streetid", "11").put("buildingid", "102").put("addressid", "1003")
                .put("realname", "李女士").put("sex", "1").put("floor", "5").put("unitnumber", "1").put("roomno", "1201")
                .put("roomconfig", "1").put("parlorconfigid", "1").put("bathroomconfigid", "0").put("area", "60")
                .put("rentprice", "2500").put("id", "7001").put("type", "4");
        // A rental keeps rentprice instead of sellingprice and type 4, and moves TypeManager to
        // type 2.
        assertEquals(expected.toString(), kept.toString());
        assertEquals("2", TypeManager.getInstance().getType());
    }

    @Test
    public void theOwnersFormAsksForSexNameCommunityAndAddressInTurn() throws Exception {
        // 翠湖苑 has no address on file.
        JSONArray addresses = api.data.getJSONArray("addresses");
        // Removes 翠湖苑's addresses (buildingid 102) from the server's data, walking backwards so
        // each removal does not shift entries still to be checked.
        for (int i = addresses.length() - 1; i >= 0; i--) {
            if (addresses.getJSONObject(i).getString("buildingid").equals("102")) {
                addresses.remove(i);
            }
        }
        EntrustErHouseActivity form = openForm();
        // The next step checks sex, then name, then community, with one toast per missing field;
        // the address row also refuses until a community is set.
        assertEquals("请选择性别!!!", clickForToast(form, R.id.erhouse_next_step));
        form.findViewById(R.id.erhouse_lady_layout).performClick();
        assertEquals("请填写您姓名", clickForToast(form, R.id.erhouse_next_step));
        type(form, R.id.entrust_er_name, "李女士");
        assertEquals("请填写小区名", clickForToast(form, R.id.erhouse_next_step));
        assertEquals("请填写小区名", clickForToast(form, R.id.erhouse_xiaoqu_address_layout));

        pickCommunity(form, "翠湖", "翠湖苑");
        // Loading the addresses shows a dialog; once it closes, no address has been filled and the
        // next step asks for one.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertEquals("", text(form, R.id.entrust_er_xiaoqu_address));
        assertEquals("请填写小区地址", clickForToast(form, R.id.erhouse_next_step));
    }

    @Test
    public void withNoPhoneStoredTheOwnersFormStopsAtThePhone() {
        // With the Account preferences cleared the phone field starts empty, and the phone is the
        // only check left once everything else is filled in.
        LocalShareUtils.clearFromPre(app, "Account");
        EntrustErHouseActivity form = openForm();
        assertEquals("", text(form, R.id.entrust_er_phone_number));
        form.findViewById(R.id.erhouse_man_layout).performClick();
        type(form, R.id.entrust_er_name, "王先生");
        pickCommunity(form, "阳光", "阳光花园");
        idleUntil(() -> text(form, R.id.entrust_er_xiaoqu_address).equals("1号楼"));
        assertEquals("电话不能为空!!!", clickForToast(form, R.id.erhouse_next_step));
    }

    @Test
    public void theSaleFormAsksForFieldsThenRoomsThenAYearThatCancelClears() {
        EntrustContentActivity content = openContent();
        // The sale form checks in order: empty fields, then the room layout, then the purchase
        // year.
        assertEquals("请完整委托信息!!!", clickForToast(content, R.id.en_submit));
        type(content, R.id.en_xiaoqu_louhao, "3");
        type(content, R.id.en_xiaoqu_danyuanhao, "2");
        type(content, R.id.en_xiaoqu_room_number, "301");
        type(content, R.id.en_xiaoqu_area, "75");
        type(content, R.id.en_xiaoqu_price, "200");
        assertEquals("请选择户型!!!", clickForToast(content, R.id.en_submit));
        pickRooms(content, R.id.en_xiaoqu_huxing_layout);
        assertEquals("请选择时间!!!", clickForToast(content, R.id.en_submit));

        PopupWindow year = dragYear(content, R.id.en_xiaoqu_time_layout, 1);
        assertEquals("1984年", text(content, R.id.en_xiaoqu_time));
        // Cancel clears the year the drag had put in the field, so the submit still asks for a
        // time and nothing reaches the server.
        year.getContentView().findViewById(R.id.pop_select_cancel).performClick();
        assertFalse(year.isShowing());
        assertEquals("", text(content, R.id.en_xiaoqu_time));
        assertEquals("请选择时间!!!", clickForToast(content, R.id.en_submit));
        assertTrue(api.entrusted.isEmpty());
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndCancelBringsNothingBack() {
        EntrustErHouseActivity form = openForm();
        form.findViewById(R.id.erhouse_xiaoqu_name_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        EntrustSearchActivity search = Robolectric.buildActivity(EntrustSearchActivity.class, asked.intent).setup().get();
        // the rows of an earlier search go when a longer word finds nothing
        type(search, R.id.search_edit_text, "阳光");
        RecyclerView list = search.findViewById(R.id.search_list);
        // The first search fills the list; the longer word with no match then shows a toast and
        // empties it.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        int before = ShadowToast.shownToastCount();
        type(search, R.id.search_edit_text, "阳光无此小区");
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        idleUntil(() -> list.getChildCount() == 0);
        // With text in the box this button clears the word.
        search.findViewById(R.id.search_cancel).performClick();

        int shown = ShadowToast.shownToastCount();
        type(search, R.id.search_edit_text, "无此小区");
        // With text in the box the button reads 清除.
        assertEquals("清除", text(search, R.id.search_cancel));
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("暂无您搜索的小区", ShadowToast.getTextOfLatestToast());

        // Clearing empties the box and turns the button back to 取消, and searching with an empty
        // box only shows a toast.
        search.findViewById(R.id.search_cancel).performClick();
        assertEquals("", text(search, R.id.search_edit_text));
        assertEquals("取消", text(search, R.id.search_cancel));
        assertEquals("搜搜内容不能为空!!!", clickForToast(search, R.id.search_search));
        // With the box empty, 取消 finishes the search without a result intent, so the form's
        // community stays empty.
        search.findViewById(R.id.search_cancel).performClick();
        assertTrue(search.isFinishing());
        assertNull(shadowOf(search).getResultIntent());
        assertEquals("", text(form, R.id.erhouse_xiaoqu_name));
    }
}
