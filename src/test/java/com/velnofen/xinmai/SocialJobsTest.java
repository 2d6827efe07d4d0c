package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.alipay.PayDemoActivity;
import com.velnofen.xinmai.bean.MessageListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import pay.stub.PayService;
import xinmai.server.Store;

/** Home pages, follows, private and system messages, my circles, coin top-up. */
public class SocialJobsTest extends AppTest {

    private static final AtomicInteger phones = new AtomicInteger(66100000);

    private static Store.Member member(String nick, int type) {
        Store.Member m = server.store.newMember("135" + phones.incrementAndGet(), nick, "123456");
        m.type = type;
        return m;
    }

    /** An old circle (so it sorts after everyone else's in public lists); removed by the test that made it. */
    private static Store.Circle circle(Store.Member owner, String name, int status) {
        Store.Circle c = new Store.Circle();
        c.id = server.store.seq.incrementAndGet();
        c.member = owner.id; c.name = name; c.status = status; c.time = 1_000_000_000_000L + c.id;
        c.cover = "/img/circle_" + c.id + ".png";
        c.path.add(c.cover);
        server.store.circles.put(c.id, c);
        return c;
    }

    private static void follow(Store.Member from, Store.Member to) {
        Store.Follow f = new Store.Follow();
        f.id = server.store.seq.incrementAndGet(); f.from = from.id; f.to = to.id; f.time = System.currentTimeMillis();
        server.store.follows.add(f);
    }

    private static Store.ImMsg im(Store.Member from, Store.Member to, String text) {
        Store.ImMsg x = new Store.ImMsg();
        x.id = server.store.seq.incrementAndGet(); x.from = from.id; x.to = to.id; x.contentType = 1; x.content = text;
        x.time = System.currentTimeMillis();
        server.store.imMessages.add(x);
        return x;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static BaseListAdapter<?> data(Activity a, int listId) {
        ListAdapter ad = ((ListView) a.findViewById(listId)).getAdapter();
        return (BaseListAdapter<?>) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
    }

    /** The row the list's adapter builds for item i. */
    private static View row(Activity a, int listId, int i) {
        return data(a, listId).getView(i, null, (ListView) a.findViewById(listId));
    }

    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static UserMainActivity homeOf(Store.Member m) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserMainActivity.class).putExtra("member_id", m.id);
        return start(UserMainActivity.class, i);
    }

    /** Past the home page's 800 ms guard against double taps. */
    private static void laterTap(View v) {
        pauseBeforeTap();
        v.performClick();
    }

    @Test
    public void homePageShowsTheMemberAndTheirCircles() {
        Store.Member host = member("麦友阿青", 1), fan = member("麦友阿蓝", 0);
        Store.Circle c = circle(host, "阿青的第一张照片", 1);
        try {
            server.store.likes.add(c.id + ":" + fan.id);
            follow(fan, host);
            UserMainActivity a = homeOf(host);
            waitFor(() -> data(a, R.id.listView_ta).getCount() == 1 && text(a.getWindow().getDecorView(), R.id.zan_num).equals("赞：1"));
            View page = a.getWindow().getDecorView();
            assertEquals("关注：1", text(page, R.id.guanzhu_num));
            assertEquals(View.VISIBLE, a.findViewById(R.id.my_mes).getVisibility());
            View r = row(a, R.id.listView_ta, 0);
            assertEquals("阿青的第一张照片", text(r, R.id.maiquan_title));
            assertEquals(View.GONE, r.findViewById(R.id.up_type).getVisibility());
            r.performClick();
            Intent i = next(a);
            assertEquals(MaiQuanPicActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(c.id, i.getIntExtra("circle_id", -1));
        } finally {
            server.store.circles.remove(c.id);
        }
    }

    @Test
    public void unfollowThenFollowAgainFromTheHomePage() {
        Store.Member me = member("麦友小周", 0), ta = member("麦友小吴", 0);
        follow(me, ta);
        loginAs(me.name, "123456");
        UserMainActivity a = homeOf(ta);
        TextView num = (TextView) a.findViewById(R.id.guanzhu_num);
        ImageView mark = (ImageView) a.findViewById(R.id.guanzhu_img);
        waitFor(() -> num.getText().toString().equals("关注：1")
                && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.guangzhu_wik_ygz);
        laterTap(a.findViewById(R.id.guanzhu_layout));
        waitFor(() -> num.getText().toString().equals("关注：0"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.follow(me.id, ta.id));
        laterTap(a.findViewById(R.id.guanzhu_layout));
        waitFor(() -> num.getText().toString().equals("关注：1"));
        assertNotNull(server.store.follow(me.id, ta.id));
    }

    @Test
    public void aGuestOnAHomePageIsSentToLogIn() {
        Store.Member ta = member("麦友小郑", 0);
        UserMainActivity a = homeOf(ta);
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.guanzhu_num).equals("关注：0"));
        laterTap(a.findViewById(R.id.guanzhu_layout));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.message_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(server.store.follows.stream().noneMatch(f -> f.to == ta.id));
    }

    @Test
    public void privateMessageFromTheHomePageReachesTheServerAndTheList() {
        Store.Member me = member("麦友小王", 0), ta = member("麦友小李", 0);
        im(ta, me, "你好呀");
        loginAs(me.name, "123456");
        UserMainActivity home = homeOf(ta);
        home.findViewById(R.id.message_layout).performClick();
        Intent i = next(home);
        assertEquals(ta.id, i.getIntExtra("member_id", -1));
        MessageActivity a = start(MessageActivity.class, i);
        waitFor(() -> data(a, R.id.listView).getCount() == 1);
        assertEquals("你好呀", text(row(a, R.id.listView, 0), R.id.content));
        ((EditText) a.findViewById(R.id.comment_edit)).setText("周末一起听歌");
        a.findViewById(R.id.input_bt).performClick();
        waitFor(() -> data(a, R.id.listView).getCount() == 2);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        Store.ImMsg sent = server.store.imMessages.stream().filter(x -> x.from == me.id).findFirst().get();
        assertEquals(ta.id, sent.to);
        assertEquals("周末一起听歌", sent.content);
        assertEquals("周末一起听歌", text(row(a, R.id.listView, 1), R.id.content));
    }

    @Test
    public void anExpiredLoginInAChatLeadsToTheLoginScreen() {
        Store.Member me = member("麦友小赵", 0), ta = member("麦友小钱", 0);
        loginAs(me.name, "123456");
        server.store.logoutAll(me.id);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("member_id", ta.id);
        MessageActivity a = start(MessageActivity.class, i);
        waitFor(a::isFinishing);
        assertEquals("帐号已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(0, (int) a.getSharedPreferences("XinMai", 0).getInt("state", -1));
    }

    @Test
    public void unfollowFromMyFollowsRemovesTheRow() {
        Store.Member me = member("麦友小孙", 0), x = member("麦友小冯", 0), y = member("麦友小陈", 0);
        follow(me, x);
        follow(me, y);
        loginAs(me.name, "123456");
        MyFollowActivity a = Robolectric.setupActivity(MyFollowActivity.class);
        waitFor(() -> data(a, R.id.listView).getCount() == 2);
        View r = row(a, R.id.listView, 0);
        assertEquals("麦友小陈", text(r, R.id.user_name));
        r.findViewById(R.id.guanzhu_img).performClick();
        waitFor(() -> data(a, R.id.listView).getCount() == 1);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.follow(me.id, y.id));
        assertNotNull(server.store.follow(me.id, x.id));
        row(a, R.id.listView, 0).performClick();
        assertEquals(x.id, next(a).getIntExtra("member_id", -1));
    }

    @Test
    public void myCirclesShowTheirReviewState() {
        Store.Member me = member("麦友小褚", 0);
        Store.Circle done = circle(me, "通过的", 1), waiting = circle(me, "待审的", 0);
        try {
            loginAs(me.name, "123456");
            MyMaiquanActivity a = Robolectric.setupActivity(MyMaiquanActivity.class);
            waitFor(() -> data(a, R.id.listView).getCount() == 2);
            View first = row(a, R.id.listView, 0), second = row(a, R.id.listView, 1);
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
        Store.Member me = member("麦友小卫", 0), x = member("麦友小蒋", 0), y = member("麦友小沈", 0);
        im(me, x, "我先说");
        im(y, me, "在吗");
        loginAs(me.name, "123456");
        MyMessageActivity a = Robolectric.setupActivity(MyMessageActivity.class);
        waitFor(() -> data(a, R.id.listView).getCount() == 2);
        View fromY = row(a, R.id.listView, 0), toX = row(a, R.id.listView, 1);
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
        Store.Member me = member("麦友小韩", 0);
        server.store.notify(me.id, "新的关注", "有人关注了你");
        loginAs(me.name, "123456");
        MySystemMesActivity a = Robolectric.setupActivity(MySystemMesActivity.class);
        waitFor(() -> data(a, R.id.listView).getCount() == 1);
        View r = row(a, R.id.listView, 0);
        assertEquals("新的关注", text(r, R.id.title_text));
        assertEquals(View.VISIBLE, r.findViewById(R.id.yuanj_sys).getVisibility());
        r.performClick();
        Intent i = next(a);
        assertEquals(MessageMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("有人关注了你", ((MessageListItem) i.getSerializableExtra("message")).content);
    }

    @Test
    public void paidTopUpCreditsTheCoinsOnce() {
        Store.Member me = member("麦友小杨", 0);
        loginAs(me.name, "123456");
        PayService.paidForTests = true;
        try {
            PayThisActivity a = Robolectric.setupActivity(PayThisActivity.class);
            a.findViewById(R.id.pay_now).performClick();
            Intent i = next(a);
            assertEquals(PayDemoActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(10, i.getIntExtra("order_fee", 0));
            PayDemoActivity pay = start(PayDemoActivity.class, i);
            pay.findViewById(R.id.pay).performClick();
            waitFor(() -> "金币充值成功".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(pay.isFinishing());
            assertEquals(10, me.points);
            assertTrue(server.store.orders.stream().anyMatch(o -> o.member == me.id && o.paid == 1 && o.sn.equals(i.getStringExtra("order_sn"))));
        } finally {
            PayService.paidForTests = false;
        }
    }

    @Test
    public void unpaidOrOutOfRangeTopUpsCreditNothing() {
        Store.Member me = member("麦友小朱", 0);
        loginAs(me.name, "123456");
        PayThisActivity a = Robolectric.setupActivity(PayThisActivity.class);
        a.findViewById(R.id.teng_layout).performClick();
        EditText amount = (EditText) a.findViewById(R.id.radio_6);
        amount.setText("3001");
        a.findViewById(R.id.pay_now).performClick();
        assertEquals("请填写1-3000之间的数字", ShadowToast.getTextOfLatestToast());
        amount.setText("20");
        a.findViewById(R.id.pay_now).performClick();
        Intent i = next(a);
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        PayActivity pay = start(PayActivity.class, i);
        pay.findViewById(R.id.pay).performClick();
        waitFor(() -> "金币充值失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, me.points);
        assertTrue(server.store.orders.stream().anyMatch(o -> o.member == me.id && o.amount == 20 && o.paid == 0));
    }
}
