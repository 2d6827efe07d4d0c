package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.velnofen.xinmai.activity.GuanYuActivity;
import com.velnofen.xinmai.activity.MessageMainActivity;
import com.velnofen.xinmai.activity.PhotoActivity;
import com.velnofen.xinmai.activity.WebotherActivity;
import com.velnofen.xinmai.activity.XieYiActivity;
import com.velnofen.xinmai.bean.MessageListItem;
import com.velnofen.xinmai.bean.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screens that show what they are given: about, agreement, a system message, a web page, photos. */
public class FirstScreensTest extends AppTest {

    @Test
    public void aboutShowsItsTitleAndBackClosesIt() {
        GuanYuActivity a = Robolectric.setupActivity(GuanYuActivity.class);
        assertEquals("关于", text(a, R.id.header_htv_subtitle));
        a.findViewById(R.id.back_layout).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void agreementLoadsTheAsset() {
        XieYiActivity a = Robolectric.setupActivity(XieYiActivity.class);
        String url = shadowOf((WebView) a.findViewById(R.id.webXieYi)).getLastLoadedUrl();
        assertEquals("file:///android_asset/xieyi.html", url.trim());
    }

    @Test
    public void systemMessageIsShownInFull() {
        MessageListItem m = new MessageListItem();
        m.title = "系统通知";
        m.content = "欢迎来到心麦";
        m.create_time = "2016-01-01";
        MessageMainActivity a = open(MessageMainActivity.class, new Intent().putExtra("message", m));
        assertEquals("系统通知", text(a, R.id.title_text));
        assertEquals("2016-01-01", text(a, R.id.time_text));
        assertEquals("欢迎来到心麦", text(a, R.id.content_text));
    }

    @Test
    public void webPageWithoutSchemeGetsOne() {
        WebotherActivity a = open(WebotherActivity.class, new Intent().putExtra("web_url", "www.example.com"));
        assertEquals("https://www.example.com", shadowOf((WebView) a.findViewById(R.id.webview_player)).getLastLoadedUrl());
    }

    @Test
    public void photosOpenAtTheGivenOneAndATapClosesThem() {
        Photo p1 = new Photo();
        p1.Path = "http://127.0.0.1:" + server.port() + "/img/a.png";
        Photo p2 = new Photo();
        p2.Path = "http://127.0.0.1:" + server.port() + "/img/b.png";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("ID", 1).putExtra("Photos", new Photo[]{p1, p2});
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, i).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(a, R.id.count));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }
}
