package cn.belvazo.www.fww;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import houseapi.HouseApi;

/** Runs each test with the house-API stand-in started and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTest {
    protected HouseApi api;

    @Before
    public void startApi() throws Exception {
        api = new HouseApi().start();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("the condition did not hold within 10 s", condition.getAsBoolean());
    }
}
