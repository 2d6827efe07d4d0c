/*
 * Exercises the social and top-up screens end to end. Each test seeds server.store with fresh
 * members and their follows, circles, chat or system messages, then opens the screen under
 * Robolectric. It waits for the asynchronous load, taps views, and checks both the rendered rows
 * and the store afterwards. Tests that add circles remove them in finally blocks, so later list
 * screens see only their own rows. The paid top-up test sets PayService.paidForTests and clears it
 * again, because the unpaid test relies on the default.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnofen.xinmai.activity.BaseFragmentActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.MaiQuanPicActivity;
import com.velnofen.xinmai.activity.MessageActivity;
import com.velnofen.xinmai.activity.MessageMainActivity;
import com.velnofen.xinmai.activity.MyFollowActivity;
import com.velnofen.xinmai.activity.MyMaiquanActivity;
import com.velnofen.xinmai.activity.MyMessageActivity;
import com.velnofen.xinmai.activity.MySystemMesActivity;
import com.velnofen.xinmai.activity.PayActivity;
import com.velnofen.xinmai.activity.PayThisActivity;
import com.velnofen.xinmai.activity.UserMainActivity;
import com.velnofen.xinmai.alipay.PayDemoActivity;
import com.velnofen.xinmai.bean.MessageListItem;
import com.velnofen.xinmai.fragment.MaiQuanVdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import pay.stub.PayService;
import xinmai.server.Store;

/** Home pages, follows, private and system messages, my circles, coin top-up. */
public class SocialJobsTest extends AppTest {

    /**
     * Writes a follow straight into the store instead of through a screen. Its id comes from the
     * store's shared sequence, so it stays distinct from other ids drawn from that counter.
     */
    private static void follow(Store.Member from, Store.Member to) {
        Store.Follow f = new Store.Follow();
        f.id = server.store.seq.incrementAndGet(); f.from = from.id; f.to = to.id; f.time = System.currentTimeMillis();
        server.store.follows.add(f);
    }

    /**
     * The page picks the member from the member_id extra, so any seeded member can be shown
     * without logging in as them.
     */
    private static UserMainActivity homeOf(Store.Member m) {
        return open(UserMainActivity.class, new Intent().putExtra("member_id", m.id));
    }

    /** Past the home page's 800 ms guard against double taps. */
    private static void laterTap(View v) {
        pauseBeforeTap();
        v.performClick();
    }

    @Test
    public void homePageShowsTheMemberAndTheirCircles() {
        Store.Member host = newMember("麦友阿青", "123456"), fan = newMember("麦友阿蓝", "123456");
        host.type = 1;
        Store.Circle c = circle(host, "阿青的第一张照片", 1, "/img/qing_1.png");
        try {
            // Likes are kept as "circleId:memberId" strings; a circle with id 42 liked by member 7
            // is "42:7". This single like is what the page must count as 赞：1.
            server.store.likes.add(c.id + ":" + fan.id);
            // The fan's follow is host's only follower entry, giving the 关注：1 checked below.
            follow(fan, host);
            UserMainActivity a = homeOf(host);
            ListView lv = a.findViewById(R.id.listView_ta);
            // The circle list and the like count are separate asynchronous updates, so the wait
            // covers both before anything is read.
            waitFor(() -> items(lv).size() == 1 && text(a, R.id.zan_num).equals("赞：1"));
            assertEquals("麦友阿青", text(a, R.id.user_name));
            assertEquals("关注：1", text(a, R.id.guanzhu_num));
            assertEquals(View.VISIBLE, a.findViewById(R.id.my_mes).getVisibility());
            View r = row(lv, 0);
            assertEquals("阿青的第一张照片", text(r, R.id.maiquan_title));
            // The circle was created with review state 1, and on the home page an approved circle
            // shows no review label, unlike My Circles further down.
            assertEquals(View.GONE, r.findViewById(R.id.up_type).getVisibility());
            r.performClick();
            Intent i = next(a);
            assertEquals(MaiQuanPicActivity.class.getName(), i.getComponent().getClassName());
            // The row must hand its own circle id to the picture page.
            assertEquals(c.id, i.getIntExtra("circle_id", -1));
        } finally {
            server.store.circles.remove(c.id);
        }
    }

    @Test
    public void unfollowThenFollowAgainFromTheHomePage() {
        Store.Member me = newMember("麦友小周", "123456"), ta = newMember("麦友小吴", "123456");
        follow(me, ta);
        loginAs(me.name, "123456");
        UserMainActivity a = homeOf(ta);
        TextView num = (TextView) a.findViewById(R.id.guanzhu_num);
        ImageView mark = (ImageView) a.findViewById(R.id.guanzhu_img);
        // The existing follow must show both as the count and as the followed icon before the
        // first tap, so that tap is an unfollow.
        waitFor(() -> num.getText().toString().equals("关注：1")
                && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.guangzhu_wik_ygz);
        // Both toggles go through laterTap, because two quick taps would fall inside the page's
        // double-tap guard.
        laterTap(a.findViewById(R.id.guanzhu_layout));
        waitFor(() -> num.getText().toString().equals("关注：0"));
        assertEquals("取消关注成功", toast());
        assertNull(server.store.follow(me.id, ta.id));
        laterTap(a.findViewById(R.id.guanzhu_layout));
        waitFor(() -> num.getText().toString().equals("关注：1"));
        assertNotNull(server.store.follow(me.id, ta.id));
    }

    /** The video circle page, on a screen of its own. */
    public static class VideoCircleScreen extends BaseFragmentActivity<MaiQuanVdFragment> {
    }

    @Test
    public void unfollowThenFollowAgainFromAVideoCirclePage() {
        Store.Member me = newMember("麦友小秦", "123456"), ta = newMember("麦友小许", "123456");
        Store.Circle c = circle(ta, "小许的视频", 1, "/img/xu_a.png");
        try {
            loginAs(me.name, "123456");
            // The page is opened by circle id; it shows the circle's author, and its follow button
            // acts on that author.
            VideoCircleScreen a = open(VideoCircleScreen.class, new Intent().putExtra("circle_id", c.id));
            TextView follow = (TextView) a.findViewById(R.id.yuanj_sys);
            waitFor(() -> text(a, R.id.user_name).equals("麦友小许"));
            // me does not yet follow ta, so this first tap follows and the label turns to 取消关注.
            follow.performClick();
            waitFor(() -> follow.getText().toString().equals("取消关注"));
            follow.performClick();
            waitToast("取消关注成功");
            assertNull(server.store.follow(me.id, ta.id));
            // After the unfollow, the label must return to the follow prompt.
            assertEquals("+关注", follow.getText().toString());
            follow.performClick();
            // The third tap follows again; neither the store nor the label changes at once, so the
            // wait checks both.
            waitFor(() -> server.store.follow(me.id, ta.id) != null && follow.getText().toString().equals("取消关注"));
        } finally {
            server.store.circles.remove(c.id);
        }
    }

    @Test
    public void aGuestOnAHomePageIsSentToLogIn() {
        Store.Member ta = newMember("麦友小郑", "123456");
        // No loginAs here, so the home page is seen by a guest.
        UserMainActivity a = homeOf(ta);
        waitFor(() -> text(a, R.id.guanzhu_num).equals("关注：0"));
        // As a guest, the follow tap must only prompt for login and open the login screen.
        laterTap(a.findViewById(R.id.guanzhu_layout));
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextClass(a));
        // The message button is guarded the same way for a guest.
        a.findViewById(R.id.message_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextClass(a));
        // No follow pointing at ta may exist, showing that the guest's tap sent nothing.
        assertTrue(server.store.follows.stream().noneMatch(f -> f.to == ta.id));
    }

    @Test
    public void privateMessageFromTheHomePageReachesTheServerAndTheList() {
        Store.Member me = newMember("麦友小王", "123456"), ta = newMember("麦友小李", "123456");
        // Seeds one incoming message, so the chat opens with a single row.
        im(ta, me, "你好呀");
        loginAs(me.name, "123456");
        UserMainActivity home = homeOf(ta);
        home.findViewById(R.id.message_layout).performClick();
        // The chat intent must carry the other party's id, which the chat screen is then opened
        // with.
        Intent i = next(home);
        assertEquals(ta.id, i.getIntExtra("member_id", -1));
        MessageActivity a = open(MessageActivity.class, i);
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> items(lv).size() == 1);
        assertEquals("你好呀", text(row(lv, 0), R.id.content));
        ((EditText) a.findViewById(R.id.comment_edit)).setText("周末一起听歌");
        a.findViewById(R.id.input_bt).performClick();
        // The sent message is appended below the existing one as the second row.
        waitFor(() -> items(lv).size() == 2);
        assertEquals("发送成功", toast());
        // me sent nothing else in this test, so the first message from me is the one just sent.
        Store.ImMsg sent = server.store.imMessages.stream().filter(x -> x.from == me.id).findFirst().get();
        assertEquals(ta.id, sent.to);
        assertEquals("周末一起听歌", sent.content);
        assertEquals("周末一起听歌", text(row(lv, 1), R.id.content));
    }

    @Test
    public void anExpiredLoginInAChatLeadsToTheLoginScreen() {
        Store.Member me = newMember("麦友小赵", "123456"), ta = newMember("麦友小钱", "123456");
        loginAs(me.name, "123456");
        // Ends me's sessions on the server while the app still holds its login, so the chat's
        // first request comes back as expired.
        server.store.logoutAll(me.id);
        MessageActivity a = open(MessageActivity.class, new Intent().putExtra("member_id", ta.id));
        waitFor(a::isFinishing);
        assertEquals("帐号已过期，请重新登录", toast());
        assertEquals(LoginActivity.class.getName(), nextClass(a));
        // The app must write state 0 into prefs; the default -1 makes a missing key fail instead
        // of pass.
        assertEquals(0, prefs().getInt("state", -1));
    }

    /** The voice clip the chat is recording; the recorder stand-in writes nothing, so it gets a few bytes here. */
    private static File recording(MessageActivity a) throws Exception {
        // Reads the private voiceName field by reflection; the clip's path is that name under
        // external storage.
        Field name = MessageActivity.class.getDeclaredField("voiceName");
        name.setAccessible(true);
        File clip = new File(Environment.getExternalStorageDirectory(), (String) name.get(a));
        // The few bytes make the file exist, so its later deletion can be seen through exists().
        Files.write(clip.toPath(), "#!AMR\n".getBytes());
        return clip;
    }

    @Test
    public void voiceClipDraggedOntoCancelOrCancelledIsNotSentAndLeavingStopsTheRecording() throws Exception {
        Store.Member me = newMember("麦友小秦", "123456"), ta = newMember("麦友小许", "123456");
        loginAs(me.name, "123456");
        // Built through a controller so that the test itself can pause, stop and destroy the chat
        // in the middle of a recording.
        ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("member_id", ta.id)).setup();
        MessageActivity a = c.get();
        a.findViewById(R.id.voice_bt).performClick();
        // Runs the posted work from the switch to voice input, so the record button is set up
        // before its position is read.
        shadowOf(Looper.getMainLooper()).idle();
        View btn = a.findViewById(R.id.btn_rcd), del = a.findViewById(R.id.del_re), popup = a.findViewById(R.id.rcChat_popup);
        int[] b = new int[2], d = new int[2];
        btn.getLocationInWindow(b);
        // The centre of the record button in window coordinates, the same space the touches use. A
        // button at (100, 500) that is 200 by 80 gives (200, 540).
        float x = b[0] + btn.getWidth() / 2f, y = b[1] + btn.getHeight() / 2f;
        // held a second (the chat times clips by the wall clock), dragged left off the button, released on the cancel sign
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        // Called after each press, so each check is on the clip for that press.
        File clip = recording(a);
        settle(1000);
        // One pixel left of the button's left edge: leaving the button must bring up the cancel
        // sign.
        touch(a, MotionEvent.ACTION_MOVE, b[0] - 1, y);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.getLocationInWindow(d);
        // Releasing on the centre of the cancel sign must close the popup and delete the clip.
        touch(a, MotionEvent.ACTION_UP, d[0] + del.getWidth() / 2f, d[1] + del.getHeight() / 2f);
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(clip.exists());
        // the system takes the gesture
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        clip = recording(a);
        // A system cancel must discard the clip just as the drag onto the cancel sign did.
        touch(a, MotionEvent.ACTION_CANCEL, x, y);
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(clip.exists());
        // the chat closed while recording: its hint and volume poll stop with it
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        // The chat is torn down while the press is still held, with no release ever sent.
        c.pause().stop().destroy();
        // Runs two seconds of scheduled main-thread work, so any hint or volume callback left
        // behind would have fired by the check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(1000);
        // None of the three gestures may have sent a message from me to the server.
        assertTrue(server.store.imMessages.stream().noneMatch(m -> m.from == me.id));
    }

    @Test
    public void unfollowFromMyFollowsRemovesTheRow() {
        Store.Member me = newMember("麦友小孙", "123456"), x = newMember("麦友小冯", "123456"), y = newMember("麦友小陈", "123456");
        follow(me, x);
        follow(me, y);
        loginAs(me.name, "123456");
        MyFollowActivity a = Robolectric.setupActivity(MyFollowActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> items(lv).size() == 2);
        View r = row(lv, 0);
        // y was followed after x yet is listed first, so the newest follow is at the top.
        assertEquals("麦友小陈", text(r, R.id.user_name));
        r.findViewById(R.id.guanzhu_img).performClick();
        waitFor(() -> items(lv).size() == 1);
        assertEquals("取消关注成功", toast());
        assertNull(server.store.follow(me.id, y.id));
        assertNotNull(server.store.follow(me.id, x.id));
        row(lv, 0).performClick();
        // After y's row is removed, the only row left is x, and it opens x's home page.
        assertEquals(x.id, next(a).getIntExtra("member_id", -1));
    }

    @Test
    public void myCirclesShowTheirReviewState() {
        Store.Member me = newMember("麦友小褚", "123456");
        // The third argument is the review state: 1 is shown as 已通过 and 0 as 审核中.
        Store.Circle done = circle(me, "通过的", 1, "/img/done.png"), waiting = circle(me, "待审的", 0, "/img/waiting.png");
        try {
            loginAs(me.name, "123456");
            MyMaiquanActivity a = Robolectric.setupActivity(MyMaiquanActivity.class);
            ListView lv = a.findViewById(R.id.listView);
            waitFor(() -> items(lv).size() == 2);
            View first = row(lv, 0), second = row(lv, 1);
            // The pending circle is listed first even though it was created second.
            assertEquals("待审的", text(first, R.id.maiquan_title));
            assertEquals("审核中", text(first, R.id.up_type));
            assertEquals("已通过", text(second, R.id.up_type));
            second.performClick();
            assertEquals(done.id, next(a).getIntExtra("circle_id", -1));
        } finally {
            server.store.circles.remove(done.id);
            server.store.circles.remove(waiting.id);
        }
    }

    @Test
    public void myMessageThreadsOpenAChatWithTheOtherParty() {
        Store.Member me = newMember("麦友小卫", "123456"), x = newMember("麦友小蒋", "123456"), y = newMember("麦友小沈", "123456");
        // One thread starts with a message from me and the other with a message to me, so the two
        // kinds of row can be told apart.
        im(me, x, "我先说");
        im(y, me, "在吗");
        loginAs(me.name, "123456");
        MyMessageActivity a = Robolectric.setupActivity(MyMessageActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> items(lv).size() == 2);
        // y's thread was added last and comes first.
        View fromY = row(lv, 0), toX = row(lv, 1);
        assertEquals("麦友小沈", text(fromY, R.id.user_name));
        assertEquals("在吗", text(fromY, R.id.mess_text));
        assertEquals(View.VISIBLE, fromY.findViewById(R.id.yuanj_mes).getVisibility());
        assertEquals("麦友小蒋", text(toX, R.id.user_name));
        assertEquals(View.GONE, toX.findViewById(R.id.yuanj_mes).getVisibility());
        toX.performClick();
        Intent i = next(a);
        assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(x.id, i.getIntExtra("member_id", -1));
    }

    @Test
    public void systemMessagesOpenOneInFull() {
        Store.Member me = newMember("麦友小韩", "123456");
        // Adds one system message for me, with a title and a body.
        server.store.notify(me.id, "新的关注", "有人关注了你");
        loginAs(me.name, "123456");
        MySystemMesActivity a = Robolectric.setupActivity(MySystemMesActivity.class);
        ListView lv = a.findViewById(R.id.listView);
        waitFor(() -> items(lv).size() == 1);
        View r = row(lv, 0);
        assertEquals("新的关注", text(r, R.id.title_text));
        assertEquals(View.VISIBLE, r.findViewById(R.id.yuanj_sys).getVisibility());
        r.performClick();
        Intent i = next(a);
        assertEquals(MessageMainActivity.class.getName(), i.getComponent().getClassName());
        MessageMainActivity m = open(MessageMainActivity.class, i);
        assertEquals("新的关注", text(m, R.id.title_text));
        // The detail screen must show the create_time that was passed in the serialized list item,
        // unchanged.
        assertEquals(((MessageListItem) i.getSerializableExtra("message")).create_time, text(m, R.id.time_text));
        assertEquals("有人关注了你", text(m, R.id.content_text));
    }

    @Test
    public void paidTopUpCreditsTheCoinsOnce() {
        Store.Member me = newMember("麦友小杨", "123456");
        loginAs(me.name, "123456");
        // With this flag set, the payment in this test succeeds; the finally clears it whatever
        // happens.
        PayService.paidForTests = true;
        try {
            PayThisActivity a = Robolectric.setupActivity(PayThisActivity.class);
            // Paying with the default selection sends a fee of 10 to the payment screen.
            a.findViewById(R.id.pay_now).performClick();
            Intent i = next(a);
            assertEquals(PayDemoActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(10, i.getIntExtra("order_fee", 0));
            PayDemoActivity pay = open(PayDemoActivity.class, i);
            pay.findViewById(R.id.pay).performClick();
            waitToast("金币充值成功");
            assertTrue(pay.isFinishing());
            // Exactly 10 coins, matching the fee, and the order with the serial number from the
            // intent is marked paid.
            assertEquals(10, me.points);
            assertTrue(server.store.orders.stream().anyMatch(o -> o.member == me.id && o.paid == 1 && o.sn.equals(i.getStringExtra("order_sn"))));
        } finally {
            PayService.paidForTests = false;
        }
    }

    @Test
    public void unpaidOrOutOfRangeTopUpsCreditNothing() {
        Store.Member me = newMember("麦友小朱", "123456");
        loginAs(me.name, "123456");
        PayThisActivity a = Robolectric.setupActivity(PayThisActivity.class);
        // Switches to the custom amount, which is typed into radio_6.
        a.findViewById(R.id.teng_layout).performClick();
        EditText amount = (EditText) a.findViewById(R.id.radio_6);
        // 3001 is one above the allowed 3000, so the tap must stop with the range toast and open
        // nothing.
        amount.setText("3001");
        a.findViewById(R.id.pay_now).performClick();
        assertEquals("请填写1-3000之间的数字", toast());
        // 20 is in range; a custom amount goes to PayActivity rather than the screen used for the
        // default amount.
        amount.setText("20");
        a.findViewById(R.id.pay_now).performClick();
        Intent i = next(a);
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        PayActivity pay = open(PayActivity.class, i);
        pay.findViewById(R.id.pay).performClick();
        waitToast("金币充值失败！");
        // An unpaid order adds no coins, but it is still stored with amount 20 and paid 0.
        assertEquals(0, me.points);
        assertTrue(server.store.orders.stream().anyMatch(o -> o.member == me.id && o.amount == 20 && o.paid == 0));
    }

    @Test
    public void aCustomAmountNotAWholeNumberShowsTheRangeAndTheClosedPayScreenLeavesNoReceiver() {
        loginAs(newMember("麦友小何", "123456").name, "123456");
        ActivityController<PayThisActivity> c = Robolectric.buildActivity(PayThisActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.radio_6)).setText("1.5");
        c.get().findViewById(R.id.pay_now).performClick();
        assertEquals("请填写1-3000之间的数字", toast());
        c.pause().stop().destroy();
        // Once the screen is destroyed, no receiver for the pay action may remain registered with
        // the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.velnofen.xinmai.pay")).isEmpty());
    }
}
