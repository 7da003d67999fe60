package cn.belvazo.www.fww;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.belvazo.www.fww.utils.VolleyUtil;
import houseapi.HouseApi;

/** Runs each test with the house-API stand-in started and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    protected HouseApi api;
    /** Requests the app has sent and not yet had answered and handled. */
    private final AtomicInteger open = new AtomicInteger();

    @Before
    public void startApi() throws Exception {
        api = new HouseApi().start();
        VolleyUtil.newRequestQueue.stop();
        VolleyUtil.newRequestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack(ApiTest::asAndroidSends));
        VolleyUtil.newRequestQueue.addRequestEventListener((request, event) -> open.addAndGet(
                event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : event == RequestQueue.RequestEvent.REQUEST_FINISHED ? -1 : 0));
    }

    /** Whether every request sent has been answered and handled. */
    protected boolean answered() {
        return open.get() == 0;
    }

    /**
     * Runs the main looper until every request sent has been answered and handled. A map's own
     * move to what a reply shows makes it ask again for what lies in view: that is waited for too.
     */
    protected void settle() {
        idleUntil(this::answered);
    }

    /**
     * Android's HTTP client sends the characters a URL leaves raw (typed Chinese search words) as
     * UTF-8 percent escapes; the JVM's sends the raw bytes, which the stand-in's server refuses.
     */
    static String asAndroidSends(String url) {
        StringBuilder sent = new StringBuilder();
        url.codePoints().forEach(c -> {
            if (c > ' ' && c < 0x7f) {
                sent.appendCodePoint(c);
            } else {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    sent.append(String.format("%%%02X", b & 0xff));
                }
            }
        });
        return sent.toString();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        boolean held;
        while (!(held = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("the condition did not hold within 10 s", held);
    }
}
