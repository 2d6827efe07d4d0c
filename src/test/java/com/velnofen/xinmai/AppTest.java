package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.xinmai.activity.FragmentMainActivity;
import com.velnofen.xinmai.app.TestAppApplication;
import com.velnofen.xinmai.activity.ZhongActivity;
import com.velnofen.xinmai.bean.User;
import com.velnofen.xinmai.fragment.Util_botton;
import com.velnofen.xinmai.util.GSONUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import xinmai.server.Store;
import xinmai.server.XinMaiServer;

/** Base of the app's tests: the server replacement runs in-process on a free port, and the app's
 * Constant reads its address from xinmai.host / xinmai.port, set here before Constant first loads;
 * the JVM trusts the server's certificate. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final XinMaiServer server = XinMaiServer.start(0);

    static {
        System.setProperty("xinmai.host", "127.0.0.1");
        System.setProperty("xinmai.port", String.valueOf(server.port()));
        System.setProperty("javax.net.ssl.trustStore", server.keyStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", XinMaiServer.PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Closes the screens the test left open, as Android does: destroyed, and their windows (dialogs too) removed. So
     * their timers and polls stop, and a late reply that changes their views lays out nothing while the next test starts. */
    @After
    public void closeScreens() {
        List<Activity> open = new ArrayList<>(TestAppApplication.screens);
        Collections.reverse(open);
        for (Activity a : open) new Instrumentation().callActivityOnDestroy(a);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger event at (x, y) in the window, dispatched through the window to whatever is on top there; then what
     * it set off at once runs. */
    protected static void touch(Activity a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- time

    /** Runs the main looper (where async-http delivers its replies) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idleAndSleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for this long in real time, whatever arrives. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) idleAndSleep();
    }

    private static void idleAndSleep() {
        shadowOf(Looper.getMainLooper()).idle();
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /** The app's double-tap guard keeps its last tap in a static and the clock restarts with each test, so a
     * tap of an earlier test could make the next one look double: tap the guard once, then wait a second. */
    protected static void pauseBeforeTap() {
        Util_botton.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // ---- members and server data

    /** A phone no member has. */
    protected static String freshPhone() {
        return "139" + String.format("%08d", server.store.seq.incrementAndGet());
    }

    /** A new member with a fresh phone (its name). */
    protected static Store.Member newMember(String nick, String password) {
        return server.store.newMember(freshPhone(), nick, password);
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
        prefs().edit().putString("user", GSONUtils.toJson(u)).putInt("state", 1).putString("password", password).commit();
        return u;
    }

    /** The app's own preferences, where it keeps the login. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("XinMai", Context.MODE_PRIVATE);
    }

    /** A picture circle of this member, dated long ago so it sorts after everyone else's in public lists;
     * the test that makes it removes it. */
    protected static Store.Circle circle(Store.Member owner, String name, int status, String... path) {
        Store.Circle c = new Store.Circle();
        c.id = server.store.seq.incrementAndGet();
        c.member = owner.id; c.name = name; c.desc = name + "的正文"; c.status = status; c.time = 1_000_000_000_000L + c.id;
        c.cover = path[0];
        c.path.addAll(List.of(path));
        server.store.circles.put(c.id, c);
        return c;
    }

    /** A private text message, sent now. */
    protected static Store.ImMsg im(Store.Member from, Store.Member to, String text) {
        Store.ImMsg x = new Store.ImMsg();
        x.id = server.store.seq.incrementAndGet(); x.from = from.id; x.to = to.id; x.contentType = 1; x.content = text;
        x.time = System.currentTimeMillis();
        server.store.imMessages.add(x);
        return x;
    }

    /** A text comment of this member, made now: kind 1 on a circle, 2 on a broadcast, 3 for a live host (target). */
    protected static Store.Comment comment(Store.Member from, int kind, int target, String text) {
        Store.Comment c = new Store.Comment();
        c.id = server.store.seq.incrementAndGet(); c.kind = kind; c.target = target; c.user = from.id; c.contentType = 1;
        c.content = text; c.time = System.currentTimeMillis();
        server.store.comments.add(c);
        return c;
    }

    /** The bytes the server replacement keeps for the uploaded file at this address. */
    protected static byte[] uploaded(String url) {
        return server.store.files.get(url.substring(url.lastIndexOf('/') + 1)).data;
    }

    // ---- screens

    /** Opens this screen with the intent (its class set to the screen). */
    protected static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /** Waits for the screen to start another one and takes its intent. */
    protected static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The class of the screen next(a) takes. */
    protected static String nextClass(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /** The text the TextView with this id shows. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest toast's text, as it is now. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the latest toast to be this text. */
    protected static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** The items a list holds (its header and footer carry none). */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> items(ListView lv) {
        List<T> l = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) if (lv.getItemAtPosition(i) != null) l.add((T) lv.getItemAtPosition(i));
        return l;
    }

    /** The view the list shows for its row-th item. */
    protected static View row(ListView lv, int row) {
        return lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps the main screen's centre button, then this button on the publish sheet it opens; returns the sheet. */
    protected static ZhongActivity publish(int button) {
        FragmentMainActivity home = Robolectric.setupActivity(FragmentMainActivity.class);
        pauseBeforeTap();
        home.findViewById(R.id.photo).performClick();
        ZhongActivity z = open(ZhongActivity.class, shadowOf(home).getNextStartedActivity());
        z.findViewById(button).performClick();
        return z;
    }

    /** Chooses the gallery in the photo popup the screen has just opened; returns the pick it starts. */
    protected static ShadowActivity.IntentForResult gallery(Activity a) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        return pick;
    }

    /** Taps button, chooses the gallery in the photo popup it opens, picks an image and lets the crop give these bytes. */
    protected static void pickImage(Activity a, int button, byte[] image) throws Exception {
        a.findViewById(button).performClick();
        shadowOf(a).receiveResult(gallery(a).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), image);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }
}
