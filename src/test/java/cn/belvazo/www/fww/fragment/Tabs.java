/*
 * Test helpers that host a fragment in a bare support activity, drive the house and community
 * detail screens to follow an item, and read back what views show. Each screen-driving helper
 * waits with ApiTest.idleUntil for the asynchronous reply before acting or reading, so the order
 * is: build the screen, wait for a loaded field to get text, then tap. Following counts toasts
 * before the click and waits for a newer one, whose text it compares. The readers fetch a web
 * view's last loaded URL over the network or join a list row's texts.
 */
package cn.belvazo.www.fww.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.belvazo.www.fww.ApiTest;
import cn.belvazo.www.fww.Manager.TypeManager;
import cn.belvazo.www.fww.R;
import cn.belvazo.www.fww.activity.HomesDetailActivity;
import cn.belvazo.www.fww.activity.XiaoQuDetialActivity;

/** The tabs' fragments hosted as MainActivity and FocusFragment add them, and follows made as the user makes them. */
public class Tabs {
    /** A support FragmentActivity whose container (main_content, or focus_frame) the fragment replaces. */
    public static ActivityController<FragmentActivity> show(Fragment tab, int container) {
        // setup() takes the activity through create, start and resume, so the transaction below
        // runs against a live host.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FrameLayout content = new FrameLayout(controller.get());
        // The frame must carry the caller's container id; replace() looks the container up by that
        // id and fails if no view has it.
        content.setId(container);
        controller.get().setContentView(content);
        controller.get().getSupportFragmentManager().beginTransaction().replace(container, tab).commit();
        // commit() only queues the transaction, so the main looper is idled to create the
        // fragment's view before the controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Follows a house for sale with the house screen's follow button. */
    static void followHouse(String houseId) {
        // Set before the screen is built, so the value is in place when setup() runs the screen's
        // lifecycle.
        TypeManager.getInstance().setType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomesDetailActivity.class).putExtra("houseid", houseId);
        HomesDetailActivity screen = Robolectric.buildActivity(HomesDetailActivity.class, intent).setup().get();
        // A non-empty price means the detail reply has been bound; only then is the follow button
        // tapped.
        ApiTest.idleUntil(() -> text(screen, R.id.home_detail_price).length() > 0);
        follow(screen.findViewById(R.id.home_detail_fucus_layout_homes));
    }

    /** Follows a community with the community screen's follow button. */
    static void followCommunity(String buildingId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaoQuDetialActivity.class).putExtra("buildingid", buildingId);
        XiaoQuDetialActivity screen = Robolectric.buildActivity(XiaoQuDetialActivity.class, intent).setup().get();
        ApiTest.idleUntil(() -> text(screen, R.id.xiaoqu_title_name).length() > 0);
        follow(screen.findViewById(R.id.xiaoqu_focus));
    }

    static void follow(View button) {
        follow(button, "关注成功");
    }

    /** Taps a follow button and checks the toast the reply brings. */
    static void follow(View button, String toast) {
        // The count is read before the click so that an earlier toast is not taken for this reply;
        // the wait below ends only once the count rises past it.
        int shown = ShadowToast.shownToastCount();
        button.performClick();
        ApiTest.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The page a web view loads, as the site serves it. */
    static String page(WebView web) throws IOException {
        // Opens the URL over the network, so the test needs the site reachable; the stream is
        // closed by try-with-resources and the bytes are decoded as UTF-8 whatever the server
        // declares.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String text(Activity screen, int id) {
        // The id must name a TextView on the screen, or the cast or the lookup throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row's texts, space-separated. */
    static String row(RecyclerView list, int position, int... ids) {
        list.scrollToPosition(position);
        // Idling 100 ms lets layout bind the scrolled-to holder; without it the lookup below can
        // return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder text = new StringBuilder();
        for (int id : ids) {
            text.append(((TextView) item.findViewById(id)).getText()).append(' ');
        }
        // Each text is followed by a space and trim drops the last one, so texts "A" and "B" give
        // "A B".
        return text.toString().trim();
    }
}
