/*
 * Drives the settings screen the way a logged-in member reaches it from the profile tab.
 * openSettings stores the member's id and name, shows MeFragment through Tabs.show and taps its
 * settings entry. It then builds SettingActivity from the intent that tap started. The feedback
 * tests go one step further through feedback(), and results are read back from api.feedback,
 * shared preferences and the intents each screen starts.
 */
package cn.belvazo.www.fww.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.fragment.MeFragment;
import cn.belvazo.www.fww.fragment.Tabs;
import cn.belvazo.www.fww.utils.LocalShareUtils;

public class SettingActivityTest extends ApiTest {
    private String member;
    private SettingActivity settings;

    /** Logged in, the settings as the profile tab opens them. */
    @Before
    public void openSettings() {
        // The id returned here is the value the first feedback test expects to find as memberid.
        member = api.member("13800000006");
        // Both name and id are written so the logout test has two stored values it can see
        // removed.
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "Account", "name", "13800000006");
        LocalShareUtils.SaveStringToPre(RuntimeEnvironment.getApplication(), "id", member);
        Activity tab = Tabs.show(new MeFragment(), R.id.main_content).get();
        tab.findViewById(R.id.me_setting).performClick();
        // Building from the recorded intent gives the settings screen exactly the extras the
        // profile tab sent.
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the settings screen's feedback entry and builds FeedBackActivity from the intent it
     * started, so it depends on openSettings having run first.
     */
    private FeedBackActivity feedback() {
        settings.findViewById(R.id.setting_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
    }

    @Test
    public void emptyFeedbackIsRefusedAndSentFeedbackIsKeptAndClosesTheScreen() {
        FeedBackActivity screen = feedback();
        screen.findViewById(R.id.feedback_submit).performClick();
        // api.feedback ends with a single entry, which shows the empty submit recorded nothing.
        assertEquals("内容不能为空!!!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("希望增加学区筛选");
        screen.findViewById(R.id.feedback_submit).performClick();
        // The reply is handled asynchronously, so the test waits for the screen to close itself
        // before reading the toast and the stored entry.
        idleUntil(screen::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.feedback.size());
        assertEquals(member, api.feedback.get(0).optString("memberid"));
        assertEquals("希望增加学区筛选", api.feedback.get(0).optString("contents"));
    }

    @Test
    public void feedbackOfAnUnknownMemberIsRefusedAndTheScreenStays() {
        // Replaced after the settings screen is already open, so only the feedback request carries
        // the unknown id "9999".
        LocalShareUtils.SaveStringToPre(settings, "id", "9999");
        FeedBackActivity screen = feedback();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("你好");
        // Counted before the click, so the final equality proves the failed submit raised no toast
        // at all.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.feedback_submit).performClick();
        // The loading dialog is captured right after the click, because its hiding is the only
        // visible sign that the reply was handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(api.feedback.isEmpty());
    }

    @Test
    public void loggingOutClearsTheMemberAndOpensTheStartScreen() {
        settings.findViewById(R.id.setting_logout).performClick();
        // "ADC" is only the default returned for an absent key, so getting it back proves the key
        // was removed.
        assertEquals("ADC", LocalShareUtils.ReadStringFromPre(settings, "id", "ADC"));
        assertEquals("ADC", LocalShareUtils.ReadStringFromPre(settings, "name", "ADC"));
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals("cn.belvazo.www.fww.activity.StartActivity", start.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
