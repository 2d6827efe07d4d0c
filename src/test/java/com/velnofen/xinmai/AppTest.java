package com.velnofen.xinmai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.fragment.Util_botton;
import com.velnofen.xinmai.util.GSONUtils;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import xinmai.server.Store;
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

    /** The app's double-tap guard keeps its last tap in a static and the clock restarts with each test, so a
     * tap of an earlier test could make the next one look double: tap the guard once, then wait a second. */
    protected static void pauseBeforeTap() {
        Util_botton.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Stores a password login of the member with this phone, as the login screen leaves it. */
    protected static User loginAs(String phone, String password) {
        Store.Member m = server.store.member(phone);
        User u = new User();
        u.member_id = m.id;
        u.member_name = m.name;
        u.member_nicname = m.nick;
        u.member_type = m.type;
        u.user_sig = m.sig;
        u.member_token = server.store.login(m);
        RuntimeEnvironment.getApplication().getSharedPreferences("XinMai", Context.MODE_PRIVATE).edit()
                .putString("user", GSONUtils.toJson(u)).putInt("state", 1).putString("password", password).commit();
        return u;
    }
}
