/*
 * Robolectric tests of the home page, the full lists, the circle and theme tabs, a circle post,
 * the web and broadcast screens, voice recording, posting and search, run against the in-process
 * server from AppTest. Tests put circles, comments and broadcasts straight into server.store, open
 * screens with intents built as the app builds them, and read lists through items and row. Data a
 * test adds to the shared store is removed again, in a finally block, right after the screen has
 * loaded it, or by posted, so later tests' lists do not change. Voice tests press the record
 * button with touch events through the window and advance the main looper's clock with idleFor,
 * while waitFor and settle wait in real time for server replies.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velnofen.xinmai.activity.BroadcastActivity;
import com.velnofen.xinmai.activity.BroadcastListActivity;
import com.velnofen.xinmai.activity.EditVideoActivity;
import com.velnofen.xinmai.activity.FragmentMainActivity;
import com.velnofen.xinmai.activity.ListActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.MaiQuanPicActivity;
import com.velnofen.xinmai.activity.PhotoActivity;
import com.velnofen.xinmai.activity.ReleasedDynamicPicActivity;
import com.velnofen.xinmai.activity.SerachActivity;
import com.velnofen.xinmai.activity.TakeVideoActivity;
import com.velnofen.xinmai.activity.ThemeActivity;
import com.velnofen.xinmai.activity.WebActivity;
import com.velnofen.xinmai.bean.BroadcastListList;
import com.velnofen.xinmai.bean.CircleList;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.bean.MainAd;
import com.velnofen.xinmai.bean.Photo;
import com.velnofen.xinmai.bean.Serach_list;
import com.velnofen.xinmai.bean.ThemeList;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import xinmai.server.Store;

/** Home page, full lists, circles and themes, a circle post, web links, broadcasts, posting, search. */
public class CircleJobsTest extends AppTest {

    /** The intent the screen has started (without waiting for it). */
    private static Intent started(Activity a) {
        // Unlike next in AppTest, this does not wait, so the screen must already have started the
        // activity. The intent is taken off the queue, so each start can be read only once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no activity started", i);
        return i;
    }

    /** A new member, logged in as the login screen leaves it. */
    private static Store.Member loginNew(String nick) {
        // The member's name is its phone, which loginAs takes.
        Store.Member m = newMember(nick, "123456");
        loginAs(m.name, "123456");
        return m;
    }

    /** Waits for the posting screen to close on the review notice; takes the circle this member posted off the server. */
    private static Store.Circle posted(Activity a, int member) {
        // Waits for the screen to close, then checks the review notice at once.
        waitFor(a::isFinishing);
        assertEquals("投稿成功，请耐心等待审核", toast());
        // The first circle of this member in the store; each posting test uses a new member, so it
        // has just this one. It is removed so later tests' lists stay as before.
        Store.Circle c = server.store.circles.values().stream().filter(x -> x.member == member).findFirst().get();
        server.store.circles.remove(c.id);
        return c;
    }

    @Test
    public void homePageShowsTheLiveBannerAdsAndRecommendedLists() {
        FragmentMainActivity a = Robolectric.setupActivity(FragmentMainActivity.class);
        // The three home lists: lives, ads and circles.
        ListView lives = a.findViewById(R.id.main_list1), ads = a.findViewById(R.id.main_list2), circles = a.findViewById(R.id.main_list3);
        // The ad strip is the first child of the vp_1 pager.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.vp_1)).getChildAt(0);
        // Waits for all three parts: the live title, the ad strip and the circle list.
        waitFor(() -> text(a, R.id.top_title).length() > 0 && strip.getChildCount() > 0 && !items(circles).isEmpty());
        assertEquals("正在直播：24小时音乐频道", text(a, R.id.top_title));
        assertEquals("新人有礼", text(strip.getChildAt(0), R.id.new_text));
        // One page in the strip for each ad in the store.
        assertEquals(server.store.ads.size(), strip.getChildCount());
        LiveContent live = (LiveContent) items(lives).get(0);
        // The first live in the list is one the store marks as on air, state 1.
        assertEquals(1, server.store.lives.get(live.program_id).state);
        assertEquals(live.live_name, text(row(lives, 0), R.id.list_title));
        assertEquals("主播招募", ((MainAd) items(ads).get(1)).name);
        // The position of circle 1 among the items; row adds the header count itself.
        int at = items(circles).indexOf(items(circles).stream().filter(o -> ((CircleList) o).circle_id == 1).findFirst().get());
        assertEquals("直播间的一角", text(row(circles, at), R.id.list_title));

        // Tapping the first ad opens the web screen with the ad's title and page address.
        strip.getChildAt(0).performClick();
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新人有礼", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("web_url").endsWith("/page/ad/1"));
        // Tapping the circle's picture opens the post with the circle's id.
        row(circles, at).findViewById(R.id.list_img).performClick();
        Intent pic = started(a);
        assertEquals(MaiQuanPicActivity.class.getName(), pic.getComponent().getClassName());
        assertEquals(1, pic.getIntExtra("circle_id", -1));
    }

    @Test
    public void homePageWithNoLiveOnAirKeepsItsBanner() {
        // The 24-hour lives are switched off so nothing is on air; the finally block restores only
        // these, as the store is shared.
        List<Store.Live> allDay = server.store.lives.values().stream().filter(l -> l.is24H == 1).collect(Collectors.toList());
        allDay.forEach(l -> l.is24H = 0);
        try {
            FragmentMainActivity a = Robolectric.setupActivity(FragmentMainActivity.class);
            ListView circles = a.findViewById(R.id.main_list3);
            waitFor(() -> !items(circles).isEmpty());
            settle(1000); // the live banner's (empty) reply
            // With no live on air the banner keeps its bare title, with no name after it.
            assertEquals("正在直播", text(a, R.id.top_title));
        } finally {
            allDay.forEach(l -> l.is24H = 1);
        }
    }

    @Test
    public void eachHomeListOpensItsFullList() {
        FragmentMainActivity a = Robolectric.setupActivity(FragmentMainActivity.class);
        ListView[] lists = {a.findViewById(R.id.main_list1), a.findViewById(R.id.main_list2), a.findViewById(R.id.main_list3)};
        // The third list having items is taken as the sign that the page has loaded.
        waitFor(() -> !items(lists[2]).isEmpty());
        String[] titles = {"全部直播", "全部推广", "全部麦圈"};
        String[] known = {null, "投稿活动", "直播间的一角"}; // lives: whichever are on air
        for (int t = 0; t < 3; t++) {
            // Each list's first row carries the "more" button.
            row(lists[t], 0).findViewById(R.id.list_more).performClick();
            Intent i = started(a);
            // The full list is told its kind as 1, 2 or 3, in the order lives, ads, circles.
            assertEquals(t + 1, i.getIntExtra("type", -1));
            ListActivity l = open(ListActivity.class, i);
            ListView lv = l.findViewById(R.id.listView);
            waitFor(() -> !items(lv).isEmpty());
            assertEquals(titles[t], text(l, R.id.header_htv_subtitle));
            String k = known[t];
            // A live item must be on air in the store; an ad or circle item must carry the known
            // name. Lives have no known name, so for them only the on-air check decides.
            assertTrue(t + "", items(lv).stream().anyMatch(o -> o instanceof LiveContent ? server.store.lives.get(((LiveContent) o).program_id).state == 1
                    : k.equals(o instanceof MainAd ? ((MainAd) o).name : ((CircleList) o).circle_name)));
        }
    }

    @Test
    public void circleTabShowsCirclesAndThemesAndAThemeOpens() {
        FragmentMainActivity a = Robolectric.buildActivity(FragmentMainActivity.class).setup().visible().get();
        a.findViewById(R.id.id_tab_maiquan).performClick();
        // The theme radio exists once the circle tab's page has been inflated.
        waitFor(() -> a.findViewById(R.id.zhuti_radio) != null);
        ListView circles = a.findViewById(R.id.id_viewpager).findViewById(R.id.listView);
        waitFor(() -> !items(circles).isEmpty());
        assertTrue(items(circles).stream().anyMatch(o -> "直播间的一角".equals(((CircleList) o).circle_name)));
        a.findViewById(R.id.zhuti_radio).performClick();
        // The pager holds more than one page once the theme page has been made.
        waitFor(() -> ((ViewGroup) a.findViewById(R.id.id_viewpager)).getChildCount() > 1);
        ViewGroup pager = a.findViewById(R.id.id_viewpager);
        ListView themes = null;
        // The theme list is the listView of a pager page other than the circle list; if there are
        // several, the last one wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lv = pager.getChildAt(i).findViewById(R.id.listView);
            if (lv != circles) themes = lv;
        }
        ListView th = themes;
        waitFor(() -> !items(th).isEmpty());
        View r = row(th, 0);
        assertEquals("城市之声", text(r, R.id.top_title));
        // Tapping the row's black_layout opens the theme screen with the ThemeList as an extra.
        r.findViewById(R.id.black_layout).performClick();
        Intent i = started(a);
        assertEquals(ThemeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, (int) ((ThemeList) i.getSerializableExtra("class_theme")).class_id);
    }

    @Test
    public void themeShowsItsCirclesAndAMissingThemeIsRefused() {
        // Built as the circle tab passes a theme; play_count is a string here.
        ThemeList t = new ThemeList();
        t.class_id = 1;
        t.class_name = "城市之声";
        t.class_desc = "记录你身边的声音";
        t.play_count = "1";
        ThemeActivity a = open(ThemeActivity.class, new Intent().putExtra("class_theme", t));
        assertEquals("城市之声", text(a, R.id.header_htv_subtitle));
        assertEquals("记录你身边的声音", text(a, R.id.img_text));
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> !items(lv).isEmpty());
        // Every circle the theme lists belongs to class 1 in the store.
        assertTrue(items(lv).stream().allMatch(o -> server.store.circles.get(((CircleList) o).circle_id).classid == 1));
        // image_layout opens the circle post.
        row(lv, 0).findViewById(R.id.image_layout).performClick();
        assertEquals(MaiQuanPicActivity.class.getName(), started(a).getComponent().getClassName());

        // The same ThemeList with an id the store lacks; the server's refusal shows as a toast.
        t.class_id = 999999;
        open(ThemeActivity.class, new Intent().putExtra("class_theme", t));
        waitToast("主题不存在");
    }

    @Test
    public void circlePostCountsTheViewTakesALikeACommentAndAReport() {
        // A new logged-in member, whose id the like and the comment must carry.
        int me = loginNew("圈友小雨").id;
        // A circle of member 1 with two pictures, removed in the finally block.
        Store.Circle c = circle(server.store.members.get(1), "雨后的街", 1, "/img/rain_a.png", "/img/rain_b.png");
        try {
            MaiQuanPicActivity a = open(MaiQuanPicActivity.class, new Intent().putExtra("circle_id", c.id).putExtra("circle_type", 1));
            // Opening the post counts one view on the server, so mcount reaches 1.
            waitFor(() -> text(a, R.id.content_text).length() > 0 && c.mcount == 1);
            assertEquals("雨后的街", text(a, R.id.content_text));
            assertEquals("主播小林", text(a, R.id.user_name));

            // The like count is shown in parentheses, "(1)" after the first like.
            a.findViewById(R.id.zan).performClick();
            waitFor(() -> "(1)".equals(text(a, R.id.zan_num)));
            // The store keeps a like as "circleId:memberId".
            assertTrue(server.store.likes.contains(c.id + ":" + me));

            ((EditText) a.findViewById(R.id.comment_edit)).setText("好看");
            a.findViewById(R.id.input_bt).performClick();
            waitToast("评论成功");
            // The first comment of kind 1 on this circle.
            Store.Comment cm = server.store.comments.stream().filter(x -> x.kind == 1 && x.target == c.id).findFirst().get();
            assertEquals("好看", cm.content);
            assertEquals(me, cm.user);
            ListView comments = a.findViewById(R.id.main_list);
            // The comment list reloads with the one new comment.
            waitFor(() -> comments.getCount() == 1);
            View r = row(comments, 0);
            assertEquals("好看", text(r, R.id.connet));
            r.findViewById(R.id.report).performClick();
            waitToast("举报成功");
            // The first report counts once; the second is refused and the count stays 1.
            assertEquals(1, cm.reports);
            r.findViewById(R.id.report).performClick();
            waitToast("您已经举报过了");
            assertEquals(1, cm.reports);

            ((ViewGroup) ((ViewGroup) a.findViewById(R.id.vp_1)).getChildAt(0)).getChildAt(1).performClick();
            // The second picture of the post's image pager opens the photo screen with ID 1, its
            // index, and both photos.
            Intent photos = started(a);
            assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
            assertEquals(1, photos.getIntExtra("ID", -1));
            Object[] ps = (Object[]) photos.getSerializableExtra("Photos");
            assertEquals(2, ps.length);
            // The second photo's small path is built from the circle's second path.
            assertTrue(((Photo) ps[1]).SmallPath.endsWith("/img/rain_b.png"));
        } finally {
            server.store.circles.remove(c.id);
        }
    }

    @Test
    public void circlePostAsksForLoginAndRefusesAnEmptyComment() {
        // The circle and its comment are removed from the store right after the screen has shown
        // them; each check that follows reads its toast at once, without waiting for the server.
        Store.Circle c = circle(server.store.members.get(1), "路边的花", 1, "/img/flower.png");
        Store.Comment cm = comment(server.store.members.get(1), 1, c.id, "真美");
        MaiQuanPicActivity a = open(MaiQuanPicActivity.class, new Intent().putExtra("circle_id", c.id).putExtra("circle_type", 1));
        ListView comments = a.findViewById(R.id.main_list);
        waitFor(() -> text(a, R.id.content_text).length() > 0 && comments.getCount() == 1);
        server.store.circles.remove(c.id);
        server.store.comments.remove(cm);
        // With no stored login, reporting shows the login toast and opens the login screen.
        row(comments, 0).findViewById(R.id.report).performClick();
        assertEquals("请先登录！", toast());
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.zan).performClick();
        assertEquals("请先登录！", toast());
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        // An empty comment is refused first, before the login check.
        a.findViewById(R.id.input_bt).performClick();
        assertEquals("评论不能为空", toast());
        ((EditText) a.findViewById(R.id.comment_edit)).setText("你好");
        a.findViewById(R.id.input_bt).performClick();
        // A non-empty comment without a login opens the login screen too.
        assertEquals("您还没有登录，登录后才能留言", toast());
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void voiceCommentPlaysWithoutHoldingTheScreen() {
        Store.Circle c = circle(server.store.members.get(1), "雨声", 1, "/img/flower.png");
        // Content type 3 makes this a voice comment, whose content is the file's path on the
        // server.
        Store.Comment cm = comment(server.store.members.get(1), 1, c.id, "/files/rain.amr");
        cm.contentType = 3;
        // the voice takes 2 s to buffer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("https://127.0.0.1:" + server.port() + "/files/rain.amr")), new ShadowMediaPlayer.MediaInfo(5000, 2000));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app makes is collected, to find the one that plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        try {
            MaiQuanPicActivity a = open(MaiQuanPicActivity.class, new Intent().putExtra("circle_id", c.id).putExtra("circle_type", 1));
            ListView comments = a.findViewById(R.id.main_list);
            waitFor(() -> text(a, R.id.content_text).length() > 0 && comments.getCount() == 1);
            // Measured on SystemClock, which the looper's clock drives here; the tap must return
            // in less than the 2000 ms preparation set above.
            long tapped = SystemClock.uptimeMillis();
            row(comments, 0).findViewById(R.id.connet_vid).performClick();
            assertTrue("the tap held the screen while the voice buffered", SystemClock.uptimeMillis() - tapped < 2000);
            // Once the two seconds of preparation pass on the looper, one of the players is
            // playing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(players.stream().anyMatch(MediaPlayer::isPlaying));
        } finally {
            server.store.circles.remove(c.id);
            server.store.comments.remove(cm);
        }
    }

    @Test
    public void webLinkShowsThePageAndShares() {
        // The intent as the home ad passes it: a full page address, a title and a picture path.
        WebActivity a = open(WebActivity.class, new Intent().putExtra("web_url", "https://127.0.0.1:" + server.port() + "/page/ad/1")
                .putExtra("title", "新人有礼").putExtra("path", "/img/ad_1.png"));
        assertEquals("新人有礼", text(a, R.id.header_htv_subtitle));
        assertEquals("https://127.0.0.1:" + server.port() + "/page/ad/1",
                shadowOf((WebView) a.findViewById(R.id.webview_player)).getLastLoadedUrl());
        a.findViewById(R.id.right_layout).performClick();
        // The share carries the page address and the title; OnekeyShare.shown holds the share last
        // shown.
        assertEquals("https://127.0.0.1:" + server.port() + "/page/ad/1", OnekeyShare.shown.params.get("url"));
        assertEquals("新人有礼", OnekeyShare.shown.params.get("title"));
        WebActivity b = open(WebActivity.class, new Intent().putExtra("url", "www.example.com/a").putExtra("title", "链接"));
        assertEquals("http://www.example.com/a", shadowOf((WebView) b.findViewById(R.id.webview_player)).getLastLoadedUrl());
    }

    @Test
    public void broadcastListOpensABroadcast() {
        FragmentMainActivity home = Robolectric.setupActivity(FragmentMainActivity.class);
        // top_lift opens the broadcast list.
        home.findViewById(R.id.top_lift).performClick();
        BroadcastListActivity a = open(BroadcastListActivity.class, started(home));
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> !items(lv).isEmpty());
        // The position of broadcast 1 among the items.
        int at = items(lv).indexOf(items(lv).stream().filter(o -> ((BroadcastListList) o).broadcast_id == 1).findFirst().get());
        // The item position counts the headers, the id does not.
        lv.performItemClick(row(lv, at), at + lv.getHeaderViewsCount(), at);
        Intent i = started(a);
        assertEquals(BroadcastActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("晚间电台", ((BroadcastListList) i.getSerializableExtra("broadcast")).broadcast_name);
    }

    @Test
    public void broadcastPlaysShowsItsPageAndTakesAComment() {
        loginNew("圈友电台");
        // A broadcast of member 1 for the comment to target; the finally block removes it.
        Store.Broadcast b = new Store.Broadcast();
        b.id = server.store.seq.incrementAndGet();
        b.user = 1;
        b.name = "午后电台";
        b.desc = "午后的歌";
        server.store.broadcasts.put(b.id, b);
        try {
            BroadcastListList bl = new BroadcastListList();
            bl.broadcast_id = b.id;
            bl.broadcast_name = b.name;
            bl.broadcast_desc = b.desc;
            bl.broadcast_username = "主播小林";
            bl.broad_url = "https://127.0.0.1:" + server.port() + "/live/radio2.m3u8";
            bl.recommend_url = "127.0.0.1:" + server.port() + "/page/broadcast/" + b.id;
            BroadcastActivity a = open(BroadcastActivity.class, new Intent().putExtra("broadcast", bl));
            assertEquals("午后电台", text(a, R.id.user_title));
            // The player plays the broadcast's stream address.
            assertEquals(bl.broad_url, shadowOf((android.widget.VideoView) a.findViewById(R.id.surface_view)).getVideoPath());
            assertEquals("https://" + bl.recommend_url, shadowOf((WebView) a.findViewById(R.id.webXieYi)).getLastLoadedUrl());
            a.findViewById(R.id.top_right).performClick();
            assertEquals(bl.recommend_url, OnekeyShare.shown.params.get("url"));
            assertEquals("午后电台", OnekeyShare.shown.params.get("title"));
            assertEquals("午后的歌", OnekeyShare.shown.params.get("text"));
            // The chat tab shows the comment input.
            a.findViewById(R.id.chat_radio).performClick();
            assertEquals(View.VISIBLE, a.findViewById(R.id.input_layout).getVisibility());
            ((EditText) a.findViewById(R.id.comment_edit)).setText("晚上好");
            a.findViewById(R.id.input_bt).performClick();
            waitToast("评论成功");
            // A broadcast comment has kind 2 and the broadcast as its target.
            assertTrue(server.store.comments.stream().anyMatch(x -> x.kind == 2 && x.target == b.id && "晚上好".equals(x.content)));
            ListView lv = a.findViewById(R.id.msg_list);
            waitFor(() -> items(lv).size() == 1);
            assertEquals("晚上好", text(row(lv, 0), R.id.connet));
        } finally {
            server.store.broadcasts.remove(b.id);
        }
    }

    /** A finger at this point of the screen's window, then 400 ms for what it changed (the record hint's 300 ms too). */
    private static void finger(Activity a, int action, float x, float y) {
        touch(a, action, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Presses the shown record button this far right of its left edge and checks that it records; holds it over a
     * second (shorter is dropped as too short), slides left of it, where the cancel area shows, and lets go on that
     * area; checks the recording is put away. Returns the toast then shown (a sent voice is "视频不存在" here, as
     * the recorder writes no file). */
    private static String recordAndLetGoOnTheCancelArea(Activity a, float from) {
        View btn = a.findViewById(R.id.btn_rcd), del = a.findViewById(R.id.del_re), popup = a.findViewById(R.id.rcChat_popup);
        int[] b = new int[2], d = new int[2];
        btn.getLocationInWindow(b);
        // The finger stays on the button's vertical middle for the press and the slide.
        float y = b[1] + btn.getHeight() / 2f;
        finger(a, MotionEvent.ACTION_DOWN, b[0] + from, y);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Held for a second of real time, so the recording is not dropped as too short.
        settle(1000);
        // Five pixels left of the button's left edge, where the cancel area appears.
        finger(a, MotionEvent.ACTION_MOVE, b[0] - 5, y);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.getLocationInWindow(d);
        // Let go on the centre of the cancel area.
        finger(a, MotionEvent.ACTION_UP, d[0] + del.getWidth() / 2f, d[1] + del.getHeight() / 2f);
        settle(500);
        assertEquals(View.GONE, popup.getVisibility());
        return toast();
    }

    /** Presses the record button and closes the screen while it is held; then the recorder's poll time passes. */
    private static void closeWhileRecording(ActivityController<? extends Activity> c) {
        View btn = c.get().findViewById(R.id.btn_rcd);
        int[] b = new int[2];
        btn.getLocationInWindow(b);
        // Pressed at the button's centre.
        finger(c.get(), MotionEvent.ACTION_DOWN, b[0] + btn.getWidth() / 2f, b[1] + btn.getHeight() / 2f);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rcChat_popup).getVisibility());
        // The screen is paused, stopped and destroyed while the finger is still down, with no
        // release.
        c.pause().stop().destroy();
        // A second of looper time lets any poll the recorder left behind run after the destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The broadcast screen of broadcast 1 with its chat tab and record button shown. */
    private static ActivityController<BroadcastActivity> broadcastWithRecordButton() {
        BroadcastListList bl = new BroadcastListList();
        bl.broadcast_id = 1;
        bl.broadcast_name = "晚间电台";
        bl.broad_url = "https://127.0.0.1:" + server.port() + "/live/radio1.m3u8";
        // An empty recommend_url, as this screen needs no page here.
        bl.recommend_url = "";
        ActivityController<BroadcastActivity> c = Robolectric.buildActivity(BroadcastActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BroadcastActivity.class).putExtra("broadcast", bl)).setup();
        // The chat tab, then voice_bt to bring up the record button; the 100 ms let it show.
        c.get().findViewById(R.id.chat_radio).performClick();
        c.get().findViewById(R.id.voice_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c;
    }

    @Test
    public void broadcastVoiceIsPutAwayWhenLetGoOnTheCancelAreaOrCancelledOrLeft() {
        ActivityController<BroadcastActivity> c = broadcastWithRecordButton();
        BroadcastActivity a = c.get();
        View btn = a.findViewById(R.id.btn_rcd), popup = a.findViewById(R.id.rcChat_popup);
        // Pressed at the button's centre; the toast after cancelling must not be the one a sent
        // voice gives.
        assertNotEquals("视频不存在", recordAndLetGoOnTheCancelArea(a, btn.getWidth() / 2f));

        int[] b = new int[2];
        btn.getLocationInWindow(b);
        float x = b[0] + btn.getWidth() / 2f, y = b[1] + btn.getHeight() / 2f;
        finger(a, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(View.VISIBLE, popup.getVisibility());
        // A cancel at the same point must put the recording away, as a release on the cancel area
        // does.
        finger(a, MotionEvent.ACTION_CANCEL, x, y); // a parent took the gesture over
        assertEquals(View.GONE, popup.getVisibility());
        // Reuses the same screen's controller, which this then destroys.
        closeWhileRecording(c);
    }

    @Test
    public void broadcastTakesAConnectivityChangeOnAWifiOnlyDevice() {
        BroadcastActivity a = broadcastWithRecordButton().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No mobile network and a connected Wi-Fi, so the device has only Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast, handled once the main looper runs.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With Wi-Fi up, the screen must not report a lost connection.
        assertNotEquals("网络连接失败，请检查当前网络", toast());
    }

    @Test
    public void circleVoiceRecordsFromTheButtonsLeftPartAndIsPutAwayOnTheCancelAreaOrLeft() {
        loginNew("圈友录音");
        Store.Circle c = circle(server.store.members.get(1), "录音的圈", 1, "/img/voice_a.png");
        try {
            ActivityController<MaiQuanPicActivity> pic = Robolectric.buildActivity(MaiQuanPicActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MaiQuanPicActivity.class).putExtra("circle_id", c.id).putExtra("circle_type", 1)).setup();
            MaiQuanPicActivity a = pic.get();
            waitFor(() -> text(a, R.id.content_text).length() > 0);
            // voice_bt brings up the record button, as on the broadcast screen.
            a.findViewById(R.id.voice_bt).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Pressed 10 px right of the button's left edge, in its left part.
            assertNotEquals("视频不存在", recordAndLetGoOnTheCancelArea(a, 10));
            // Then closed while the button is held, as in the broadcast test.
            closeWhileRecording(pic);
        } finally {
            server.store.circles.remove(c.id);
        }
    }

    @Test
    public void pictureCircleIsPostedForReview() throws Exception {
        int me = loginNew("圈友小猫").id;
        // publish taps the centre button and then the picture button; started takes the posting
        // screen's intent.
        ReleasedDynamicPicActivity a = open(ReleasedDynamicPicActivity.class, started(publish(R.id.zj_pupian)));
        // With nothing filled in, the missing title is refused first, then the missing picture.
        a.findViewById(R.id.selectimg_send).performClick();
        assertEquals("标题不能为空", toast());
        ((EditText) a.findViewById(R.id.edit_title)).setText("我的小猫");
        ((EditText) a.findViewById(R.id.edit_text)).setText("晒太阳");
        a.findViewById(R.id.selectimg_send).performClick();
        assertEquals("请添加图片", toast());
        // A 40 by 30 JPEG written to the cache and then picked from the gallery.
        File pic = new File(a.getCacheDir(), "cat.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        GridView grid = a.findViewById(R.id.noScrollgridview);
        // The grid's first cell opens the photo popup.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(a).receiveResult(gallery(a).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The picked picture makes the grid hold two cells.
        assertEquals(2, grid.getAdapter().getCount());
        a.findViewById(R.id.selectimg_send).performClick();
        Store.Circle c = posted(a, me);
        assertEquals("我的小猫", c.name);
        // Type 1 is a picture circle; status 0 means awaiting review.
        assertEquals(1, c.type);
        assertEquals(0, c.status);
        byte[] sent = uploaded(c.path.get(0));
        // The uploaded picture decodes with a height of 30.
        assertEquals(30, BitmapFactory.decodeByteArray(sent, 0, sent.length).getHeight());
    }

    @Test
    public void postingAsksForLoginFirst() {
        // Without a login, the sheet opens login instead of the posting screen.
        assertEquals(LoginActivity.class.getName(), started(publish(R.id.zj_pupian)).getComponent().getClassName());
        assertEquals("请先登录", toast());
    }

    @Test
    public void videoCircleIsRecordedUploadedAndPosted() throws Exception {
        int me = loginNew("圈友街头").id;
        TakeVideoActivity t = open(TakeVideoActivity.class, started(publish(R.id.zj_shiping)));
        // The first tap starts recording and the second stops it; then the confirm button shows.
        t.findViewById(R.id.video_new_img_start).performClick();
        t.findViewById(R.id.video_new_img_start).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.video_new_img_enter).getVisibility());
        t.findViewById(R.id.video_new_img_enter).performClick();
        // The confirm button starts the edit screen with the recording's path.
        Intent i = started(t);
        String path = i.getStringExtra("path");
        // Eight bytes are written at that path so the upload has content; the last check counts
        // them on the server.
        Files.write(new File(path).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}); // the recorder stand-in writes nothing
        // A frame at time 1 for this path, so a thumbnail can be taken from the file.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        EditVideoActivity a = open(EditVideoActivity.class, i);
        ((EditText) a.findViewById(R.id.edit_title_info)).setText("街头演奏");
        ((EditText) a.findViewById(R.id.edit_introduce_info)).setText("周末的广场");
        // right_layout sends the title and introduction along with the upload.
        a.findViewById(R.id.right_layout).performClick();
        Store.Circle c = posted(a, me);
        assertEquals("街头演奏", c.name);
        // Type 2 is a video circle.
        assertEquals(2, c.type);
        assertEquals(8, uploaded(c.path.get(0)).length);
    }

    @Test
    public void emptyVideoFailsToUploadAndTheWaitEnds() throws Exception {
        loginNew("圈友空镜");
        // An empty temp file, whose upload fails.
        File empty = File.createTempFile("video", ".mp4"); // nothing recorded
        EditVideoActivity a = open(EditVideoActivity.class, new Intent().putExtra("path", empty.getPath()));
        ((EditText) a.findViewById(R.id.edit_title_info)).setText("空镜");
        ((EditText) a.findViewById(R.id.edit_introduce_info)).setText("什么也没录到");
        a.findViewById(R.id.right_layout).performClick();
        waitToast("视频上传失败，请稍后重试");
        // After the failure, the wait dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchFromTheBroadcastListOpensAResult() {
        BroadcastListActivity b = Robolectric.setupActivity(BroadcastListActivity.class);
        // With an empty field the search is refused at once.
        b.findViewById(R.id.seach_img).performClick();
        assertEquals("请输入检索内容！", toast());
        ((EditText) b.findViewById(R.id.seach_edit)).setText("晚间");
        b.findViewById(R.id.seach_img).performClick();
        Intent i = started(b);
        // The keyword goes as the "keysword" extra.
        assertEquals("晚间", i.getStringExtra("keysword"));
        SerachActivity s = open(SerachActivity.class, i);
        ListView lv = s.findViewById(R.id.search_listView);
        waitFor(() -> !items(lv).isEmpty());
        // Type 4 marks a broadcast result.
        int at = items(lv).indexOf(items(lv).stream().filter(o -> ((Serach_list) o).type == 4).findFirst().get());
        View r = row(lv, at);
        assertEquals("晚间电台", text(r, R.id.serach_title));
        assertEquals("广播", text(r, R.id.serach_type));
        r.performClick();
        Intent o = next(s);
        assertEquals(BroadcastActivity.class.getName(), o.getComponent().getClassName());
        BroadcastActivity a = open(BroadcastActivity.class, o);
        // The broadcast page is built from the server's address and the broadcast's id.
        String page = "https://127.0.0.1:" + server.port() + "/page/broadcast/1";
        assertEquals(page, shadowOf((WebView) a.findViewById(R.id.webXieYi)).getLastLoadedUrl());
        a.findViewById(R.id.top_right).performClick();
        assertEquals(page, OnekeyShare.shown.params.get("url"));
        // The share text and picture are those of broadcast 1 on the server.
        assertEquals("睡前半小时，听听故事", OnekeyShare.shown.params.get("text"));
        assertEquals("https://127.0.0.1:" + server.port() + "/img/broad_1.png", OnekeyShare.shown.params.get("imageUrl"));

        // A search for "新人" finds the ad, and type 3 marks an ad result.
        SerachActivity ads = open(SerachActivity.class, new Intent().putExtra("keysword", "新人"));
        ListView al = ads.findViewById(R.id.search_listView);
        waitFor(() -> !items(al).isEmpty());
        row(al, items(al).indexOf(items(al).stream().filter(x -> ((Serach_list) x).type == 3).findFirst().get())).performClick();
        Intent web = started(ads);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // An ad result opens the web screen on the ad's page.
        assertEquals("https://127.0.0.1:" + server.port() + "/page/ad/1", web.getStringExtra("web_url"));
    }
}
