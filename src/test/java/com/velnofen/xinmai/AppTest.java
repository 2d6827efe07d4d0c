package com.velnofen.xinmai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import xinmai.server.XinMaiServer;

/** Base of the app's tests: the server replacement runs in-process on a free port, and the app's
 * Constant reads its address from xinmai.host / xinmai.port, set here before Constant first loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final XinMaiServer server = XinMaiServer.start(0);

    static {
        System.setProperty("xinmai.host", "127.0.0.1");
        System.setProperty("xinmai.port", String.valueOf(server.port()));
    }

    /** Runs the main looper (where async-http delivers its replies) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
