/*
 * Drives the login screen under Robolectric against the API object inherited from ApiTest. Each
 * test opens a screen with open(), types into the phone and code fields, clicks a button and reads
 * back the toast that click produced. Every controller opened is kept in screens so closeScreens
 * can finish it after the test, including a second screen opened mid-test. The checks then look at
 * the codes, members and encrypted paths recorded on api, and at the preferences the login writes.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class LoginActivityTest extends ApiTest {
    private static final String MOBILE = "13800000001";
    /**
     * JUnit builds a new instance for each test, so this list only ever holds the screens of the
     * running test.
     */
    private final List<ActivityController<LoginActivity>> screens = new ArrayList<>();

    /** The screen as the app starts it: no extras. */
    private LoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // setup() runs create, start, resume and the post-create steps, so the views can be found
        // and clicked as soon as this returns.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<LoginActivity> controller : screens) {
            // Walks each screen opened in the test through the rest of its lifecycle, so none is
            // left resumed after the test ends.
            controller.pause().stop().destroy();
        }
    }

    private static TextView view(LoginActivity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    /** Clicks and waits for a toast: the reply's or the screen's own. */
    private static String clickForToast(LoginActivity screen, int id) {
        // Taking the count before the click lets the wait tell a new toast from an old one even
        // when both have the same text, as with the two refusals in a row below.
        int shown = ShadowToast.shownToastCount();
        view(screen, id).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types the mobile and asks for a code. */
    private static String askCode(LoginActivity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.login_edit_phone_number1)).setText(mobile);
        return clickForToast(screen, R.id.login_verification_text1);
    }

    private static String logIn(LoginActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.login_edit_verification_code1)).setText(code);
        return clickForToast(screen, R.id.login_top_view_finish1);
    }

    @Test
    public void badInputIsRefusedWithoutARequest() {
        LoginActivity screen = open();
        assertEquals("非法手机号，请重新输入", askCode(screen, "1380000000"));
        assertEquals("非法手机号，请重新输入", askCode(screen, "12800000001"));
        ((EditText) screen.findViewById(R.id.login_edit_phone_number1)).setText("");
        // An empty phone with a code typed gets the same message as a typed phone with an empty
        // code, so both fields are checked on the login click.
        assertEquals("手机号或验证码不能为空!!!", logIn(screen, "123456"));
        ((EditText) screen.findViewById(R.id.login_edit_phone_number1)).setText(MOBILE);
        assertEquals("手机号或验证码不能为空!!!", logIn(screen, ""));
        // No code and no member were recorded, so none of the four clicks above reached the API.
        assertTrue(api.codes.isEmpty());
        assertTrue(api.members.isEmpty());
    }

    @Test
    public void aGoodNumberGetsACodeAndTheCountdown() {
        LoginActivity screen = open();
        TextView button = view(screen, R.id.login_verification_text1);
        assertEquals("验证码已发送", askCode(screen, MOBILE));
        // api keeps the last code it issued for each mobile; it is six digits.
        assertTrue(api.codes.get(MOBILE).matches("\\d{6}"));
        assertFalse(button.isEnabled());
        assertFalse(screen.findViewById(R.id.login_edit_phone_number1).isEnabled());
        // The button label counts down while it stays disabled; reaching the 2s label shows the
        // countdown is ticking.
        idleUntil(() -> button.getText().toString().equals("已发送2s"));

        // Leaving and coming back within the 60 s: the stand-in refuses to send again.
        String code = api.codes.get(MOBILE);
        // A second screen starts with its own button enabled, but api still remembers the first
        // request for this mobile.
        LoginActivity again = open();
        assertTrue(askCode(again, MOBILE).endsWith("秒后再试"));
        assertTrue(view(again, R.id.login_verification_text1).isEnabled());
        // The stored code is unchanged, so the refused request issued no new one.
        assertEquals(code, api.codes.get(MOBILE));
    }

    @Test
    public void onlyTheCodeSentLogsInAndIsStored() {
        LoginActivity screen = open();
        askCode(screen, MOBILE);
        String code = api.codes.get(MOBILE);
        // Adds one and wraps within six digits, so the result never equals the code: 123456
        // becomes 123457 and 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        assertEquals("验证码错误", logIn(screen, wrong));
        assertFalse(screen.isFinishing());
        // The two-argument read returns its default ADC, so the failed login saved nothing under
        // key id.
        assertEquals("ADC", LocalShareUtils.ReadStringFromPre(screen, "id", "ADC"));

        ((EditText) screen.findViewById(R.id.login_edit_verification_code1)).setText(code);
        view(screen, R.id.login_top_view_finish1).performClick();
        // A successful login finishes the screen instead of showing a toast, so the wait is on
        // isFinishing.
        idleUntil(screen::isFinishing);
        // The Account file holds the member id api assigned to this mobile, and the mobile itself
        // as name.
        assertEquals(api.member(MOBILE), LocalShareUtils.ReadStringFromPre(screen, "Account", "id", "ADC"));
        assertEquals(MOBILE, LocalShareUtils.ReadStringFromPre(screen, "Account", "name", "ADC"));
        // the code and the login travel encrypted
        assertEquals(List.of("Index/getcode", "Index/login"), new ArrayList<>(api.overTls));
    }
}
