/*
 * Checks the profile tab for a logged-in member. Setup saves the member's mobile number and the id
 * the test API gives it, then shows MeFragment in main_content. The first test reads the masked
 * number and version and opens each linked page; the second opens the account screen and picks
 * each gender from its popup. Each page is built from the intent the tab actually started, so any
 * extras the tab adds reach the page as they would in the app.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.AboutWeActivity;
import cn.belvazo.www.fww.activity.MustKnowActivity;
import cn.belvazo.www.fww.activity.PersonalAcitivity;
import cn.belvazo.www.fww.activity.SettingActivity;
import cn.belvazo.www.fww.activity.XieYiActivity;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class MeFragmentTest extends ApiTest {
    /**
     * The same number is saved as the account name and registered with the API; the profile shows
     * it masked, the account screen in full.
     */
    private static final String MOBILE = "13812345678";
    private FragmentActivity tab;

    @Before
    public void openTheTabLoggedIn() {
        // Both values are saved before Tabs.show, so the fragment is created with them already in
        // place.
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "Account", "name", MOBILE);
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", api.member(MOBILE));
        tab = Tabs.show(new MeFragment(), R.id.main_content).get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such view.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the view and starts the screen it asks for, as Android would. */
    private <T extends Activity> T open(int id, Class<T> screen) {
        // Under Robolectric the click only records the startActivity call; getNextStartedActivity
        // removes it, so each open call uses up one started intent. If the click started nothing,
        // the intent is null and getComponent throws.
        tab.findViewById(id).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume, so its views are filled before
        // they are read.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void theProfileShowsTheMaskedNumberAndOpensItsPages() throws Exception {
        // Only the first three and last four digits of MOBILE are kept, and the middle four become
        // asterisks: 13812345678 gives 138****5678.
        assertEquals("138****5678", text(tab, R.id.me_name));
        assertEquals("当前版本1.0v", text(tab, R.id.me_version));

        MustKnowActivity mustKnow = open(R.id.me_must_know, MustKnowActivity.class);
        assertEquals("购房须知", text(mustKnow, R.id.top_view_title));
        assertTrue(Tabs.page(mustKnow.findViewById(R.id.web_view)).contains("<h3>购房须知</h3>"));
        XieYiActivity xieYi = open(R.id.me_xieyi, XieYiActivity.class);
        assertEquals("用户协议", text(xieYi, R.id.top_view_title));
        assertTrue(Tabs.page(xieYi.findViewById(R.id.web_view)).contains("<h3>用户协议</h3>"));
        // The about page shows the same version text as the tab.
        assertEquals("当前版本1.0v", text(open(R.id.me_about, AboutWeActivity.class), R.id.about_version));
        assertEquals("设置", text(open(R.id.me_setting, SettingActivity.class), R.id.top_view_title));
    }

    @Test
    public void personalEditOpensTheAccountWhereTheGenderIsChosen() {
        PersonalAcitivity account = open(R.id.me_personal_edit, PersonalAcitivity.class);
        assertEquals("我的账号", text(account, R.id.top_view_title));
        assertEquals(MOBILE, text(account, R.id.personal_phone_number));

        // Choosing lady and then gentleman means the second pick must replace the first, so the
        // field is shown to follow each choice rather than being set once.
        for (int choice : new int[]{R.id.pop_personal_lady, R.id.pop_personal_gentleman}) {
            account.findViewById(R.id.personal_gender_layout).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            TextView chosen = pop.getContentView().findViewById(choice);
            chosen.performClick();
            assertEquals(chosen.getText().toString(), text(account, R.id.personal_gender));
            assertFalse(pop.isShowing());
        }
    }
}
