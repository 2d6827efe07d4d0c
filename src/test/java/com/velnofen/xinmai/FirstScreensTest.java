/*
 * Drives the web page screen and the photo viewer through Robolectric, building each activity from
 * an intent that carries the extras these screens read. The web tests check the shadow WebView:
 * the URL it last loaded, its chrome client's custom view, and the JavaScript bridge it
 * registered. The photo test points each Photo path at the test server's port and checks which
 * page the pager starts on.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.velnofen.xinmai.activity.PhotoActivity;
import com.velnofen.xinmai.activity.WebotherActivity;
import com.velnofen.xinmai.bean.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

/** The screens that show what they are given: a web page, photos. */
public class FirstScreensTest extends AppTest {

    @Test
    public void webPageWithoutSchemeGetsOne() {
        WebotherActivity a = open(WebotherActivity.class, new Intent().putExtra("web_url", "www.example.com"));
        assertEquals("https://www.example.com", shadowOf((WebView) a.findViewById(R.id.webview_player)).getLastLoadedUrl());
    }

    @Test
    public void webPageShowsItsFullscreenVideoAndResumesAfterAPause() {
        // Built through a controller rather than open so that the test can drive pause and resume
        // on the same instance later.
        ActivityController<WebotherActivity> c = Robolectric.buildActivity(WebotherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebotherActivity.class).putExtra("web_url", "www.example.com")).setup();
        WebView w = c.get().findViewById(R.id.webview_player);
        View video = new View(c.get());
        // The no-op callback stands in for the one a page passes; the custom view must be attached
        // and visible afterwards.
        shadowOf(w).getWebChromeClient().onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        // Hiding must detach the video from its parent and leave the WebView itself showing again.
        shadowOf(w).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertTrue(w.isShown());
        // The screen's own pause and resume must be forwarded to the WebView, which the two shadow
        // flags record.
        c.pause().resume();
        assertTrue(shadowOf(w).wasOnPauseCalled());
        assertTrue(shadowOf(w).wasOnResumeCalled());
    }

    @Test
    public void pageScriptsHelpCallFromTheBridgeThreadIsTakenOnTheMainThread() throws Exception {
        WebotherActivity a = open(WebotherActivity.class, new Intent().putExtra("web_url", "www.example.com"));
        // The page reaches the bridge under the name "XinMai", so the lookup fails if the screen
        // registers it under another name.
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webview_player)).getJavascriptInterface("XinMai");
        Method help = bridge.getClass().getMethod("goHelp");
        // getMethod finds only public methods, but reflection still refuses to invoke them when
        // the declaring class is not public, so access is opened here.
        help.setAccessible(true);
        // The call runs on a fresh thread, as a page script's call does, so anything the bridge
        // does to views has to be posted to the main looper.
        FutureTask<Object> call = new FutureTask<>(() -> help.invoke(bridge));
        new Thread(call).start();
        call.get(); // throws what the call threw there
        // Runs whatever the bridge posted to the main thread, so an exception from that posted
        // work surfaces inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosOpenAtTheGivenOneAndATapClosesThem() {
        Photo p1 = new Photo();
        // Both photo paths point at the test server, so the pages load real images from it.
        p1.Path = "https://127.0.0.1:" + server.port() + "/img/a.png";
        Photo p2 = new Photo();
        p2.Path = "https://127.0.0.1:" + server.port() + "/img/b.png";
        // "ID" 1 selects the second of the two photos as the starting one.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("ID", 1).putExtra("Photos", new Photo[]{p1, p2});
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, i).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The counter shows the 1-based position over the total: index 1 of 2 photos gives "2/2".
        assertEquals("2/2", text(a, R.id.count));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Tapping a page view must finish the whole screen.
        pager.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }
}
