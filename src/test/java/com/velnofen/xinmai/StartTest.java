/*
 * Checks where the splash leads in each login state, and how the main screen behaves. The splash
 * decides after two seconds of main-looper time, so each test idles for that long and then reads
 * the intent it started. ShadowActivity.getNextStartedActivity removes the intent it returns. A
 * later null therefore means nothing new was started, rather than the earlier intent being missed.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.activity.FragmentMainActivity;
import com.velnofen.xinmai.activity.IndexActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.ZhongActivity;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.fragment.MaiQuanFragment;
import com.velnofen.xinmai.fragment.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start from the launcher, and the main screen's tabs, centre button and double back. */
public class StartTest extends AppTest {

    /**
     * Shared check for the last step of the splash: after two seconds it must have started
     * FragmentMainActivity and be finishing itself.
     */
    private static void splashEndsInMainScreen(IndexActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FragmentMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void freshInstallGoesFromTheSplashToTheMainScreen() {
        IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
        // Before the delay has run, the splash stays open.
        assertFalse(a.isFinishing());
        splashEndsInMainScreen(a);
    }

    @Test
    public void storedPasswordLoginLogsInAgain() {
        User old = loginAs("13800000000", "123456");
        IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
        // Waits until the stored user no longer holds the old token, which shows a new login
        // answer replaced it.
        waitFor(() -> !prefs().getString("user", "").contains(old.member_token));
        assertEquals(1, (int) BaseActivity.readLogin(a));
        assertTrue(prefs().getString("user", "").contains("\"member_token\""));
        // The phone number comes back with the country code "86-" in front.
        assertEquals("86-13800000000", BaseActivity.mSelfUserInfo.getUserPhone());
        splashEndsInMainScreen(a);
    }

    @Test
    public void refusedPasswordClearsTheLoginAndOpensLogin() {
        loginAs("13800000000", "wrong-password");
        IndexActivity a = Robolectric.setupActivity(IndexActivity.class);
        // A state of 0 in prefs marks the login as cleared; -1 is only the default for a missing
        // key.
        waitFor(() -> prefs().getInt("state", -1) == 0);
        assertEquals("账户已过期，请重新登录", toast());
        // The cleared user is stored as the string "null", not removed.
        assertEquals("null", prefs().getString("user", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftByBackOrCoveredByTheLoginScreenOpensNoMainScreenOverIt() {
        IndexActivity back = Robolectric.setupActivity(IndexActivity.class);
        back.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The splash was left before the delay, so no main screen opens after it.
        assertNull(shadowOf(back).getNextStartedActivity());

        loginAs("13800000000", "wrong-password");
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        waitFor(() -> prefs().getInt("state", -1) == 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The login intent was already taken at the earlier check, so null here means the stopped
        // splash started nothing more.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        c.restart().resume(); // back from the login screen
        splashEndsInMainScreen(c.get());
    }

    @Test
    public void mainScreenTabsCentreButtonAndDoubleBack() {
        FragmentMainActivity a = Robolectric.setupActivity(FragmentMainActivity.class);
        assertNotNull(findShown(a, MainFragment.class));
        a.findViewById(R.id.id_tab_maiquan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findShown(a, MaiQuanFragment.class));
        // Switching tabs hides the old fragment instead of removing it, so it is looked up with
        // findShown.
        assertNull(findShown(a, MainFragment.class));
        pauseBeforeTap();
        a.findViewById(R.id.photo).performClick();
        assertEquals(ZhongActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.onBackPressed();
        // The first back only shows the toast, and the activity stays open until a second back.
        assertEquals("再按一次退出程序", toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Returns the first fragment of the given type that is not hidden, or null if there is none.
     * It searches the framework fragment manager, not the support one.
     */
    private static android.app.Fragment findShown(Activity a, Class<?> type) {
        for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return f;
        }
        return null;
    }
}
