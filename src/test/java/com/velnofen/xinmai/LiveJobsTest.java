/*
 * Exercises the live screens end to end against the test server's store and the IM SDK. Helpers
 * put a host on air (IM login, a new chat group, a Store.Live entry), log viewers in as fresh
 * members, and open live screens the way the home page does; the tests then follow chat lines
 * between the host's device and the screens, gifts and reports changing store data, and the
 * publish flow that creates a live and closes it. The store is shared across tests, so lives
 * created here are recorded in `lives` and removed by dropLives after each test, and comment, coin
 * and message changes are undone in finally blocks.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.ChatEntity;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.activity.AvActivity;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.activity.BaseFragmentActivity;
import com.velnofen.xinmai.activity.FragmentMainActivity;
import com.velnofen.xinmai.activity.LiveCopeActivity;
import com.velnofen.xinmai.activity.LiveMessageActivity;
import com.velnofen.xinmai.activity.LivePhoneActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.PayThisActivity;
import com.velnofen.xinmai.activity.ReleaseLiveActivity;
import com.velnofen.xinmai.activity.UserMainActivity;
import com.velnofen.xinmai.activity.WebotherActivity;
import com.velnofen.xinmai.activity.ZhongActivity;
import com.velnofen.xinmai.bean.CommentList;
import com.velnofen.xinmai.bean.LiveContent;
import com.velnofen.xinmai.fragment.CopyOfZhongFragment;

import master.flame.danmaku.controller.IDanmakuView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import xinmai.server.Store;

/** Watching a live (PC and phone), its chat, gifts and reports; the host's comment page; going on air. */
public class LiveJobsTest extends AppTest {
    /**
     * The host's IM identity, "86-" followed by the phone the host tests log in with; viewers
     * appear in group member lists in the same form, "86-" plus their name.
     */
    private static final String HOST = "86-13800000000";
    /**
     * Ids of the store lives made during one test, including the one the release screen creates,
     * so dropLives can remove them afterwards.
     */
    private final List<Integer> lives = new ArrayList<>();
    /** What the host's own device sees of its live's chat, and sends to it. */
    private final List<String> hostInbox = new ArrayList<>();
    /**
     * Set by onAir; hostSends uses it, so a test must call onAir before sending anything as the
     * host.
     */
    private TIMConversation hostChat;

    @After
    public void dropLives() {
        // Only the store's live entries are removed here; the IM chat groups made for them are
        // left as they are.
        for (int id : lives) server.store.lives.remove(id);
    }

    /** A new member with these coins, logged in as the login screen leaves it. */
    private static Store.Member viewer(int coins) {
        // The member's name is the phone from index 7 on, and the same password goes to newMember
        // and to loginAs, so the login below matches the member just created.
        String phone = freshPhone();
        Store.Member m = server.store.newMember(phone, "观众" + phone.substring(7), "123456");
        // The gift test reads this value back as the balance shown in the gift dialog, for example
        // 100 for viewer(100).
        m.points = coins;
        loginAs(phone, "123456");
        return m;
    }

    /** The host's own device in IM, hearing what its lives' chats say. */
    private void hostInIm() {
        ((QavsdkApplication) RuntimeEnvironment.getApplication()).getQavsdkControl().startContext(HOST, "sig-1");
        // Only messages whose first element is text are kept, so images and custom elements never
        // reach hostInbox.
        TIMManager.getInstance().addMessageListener(msgs -> {
            for (TIMMessage m : msgs)
                if (m.getElement(0) instanceof TIMTextElem) hostInbox.add(((TIMTextElem) m.getElement(0)).getText());
            return false;
        });
    }

    /** The host on air as the release screen leaves it: in IM, owning a new chat group, with a live room on the server. */
    private Store.Live onAir(int from) {
        // The IM login has to come first, because the group created below is made under the
        // logged-in identity.
        hostInIm();
        AtomicReference<String> group = new AtomicReference<>();
        // The host is the group's only initial member, which is why shown() treats a count of 2 as
        // "this viewer has joined".
        TIMGroupManager.getInstance().createGroup("ChatRoom", new ArrayList<>(Collections.singletonList(HOST)), "live",
                new TIMValueCallBack<String>() {
                    // A failed create throws on whatever thread the SDK calls back on, instead of
                    // leaving group empty.
                    public void onError(int code, String desc) { throw new AssertionError(desc); }
                    public void onSuccess(String id) { group.set(id); }
                });
        // The id arrives through the callback, so the chat is looked up only once it has been set.
        waitFor(() -> group.get() != null);
        hostChat = TIMManager.getInstance().getConversation(TIMConversationType.Group, group.get());
        Store.Live l = new Store.Live();
        l.id = server.store.seq.incrementAndGet();
        // member 1 is the host's store record (the gift test fetches the host as members.get(1));
        // from 0 opens the PC screen and from 1 the phone screen, and state 1 marks the live on
        // air, which the publish test sees drop to 0 once the host hangs up.
        l.member = 1; l.from = from; l.state = 1; l.name = "今晚聊音乐"; l.desc = "点歌请留言"; l.groupid = group.get();
        l.begin = l.heart = System.currentTimeMillis();
        server.store.lives.put(l.id, l);
        // Recorded so that dropLives removes this live after the test.
        lives.add(l.id);
        return l;
    }

    /** Taps the live's row in the home page's recommended lives and returns the intent it starts. */
    private static Intent openFromHome(Store.Live l) {
        // A fresh home screen fills its list asynchronously, so the row is found by polling until
        // an entry's program_id equals the live's id; when several rows match, the last one wins.
        FragmentMainActivity home = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        ListView list = home.findViewById(R.id.main_list1);
        int[] at = {-1};
        waitFor(() -> {
            List<LiveContent> shown = items(list);
            for (int i = 0; i < shown.size(); i++) if (shown.get(i).program_id == l.id) at[0] = i;
            return at[0] >= 0;
        });
        // The tap goes to the row's image view, not to the row itself.
        row(list, at[0]).findViewById(R.id.list_img).performClick();
        // The intent is returned without being started, so the caller decides which screen class
        // opens it.
        return shadowOf(home).getNextStartedActivity();
    }

    private static List<String> groupMembers(String group) {
        List<String> users = new ArrayList<>();
        // Errors are ignored, which yields an empty list; results arrive by callback, so callers
        // poll this inside waitFor rather than trusting a single read.
        TIMGroupManager.getInstance().getGroupMembers(group, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(List<TIMGroupMemberInfo> r) { for (TIMGroupMemberInfo i : r) users.add(i.getUser()); }
        });
        // Runs callbacks already posted to the main looper, so members delivered there are in the
        // list before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return users;
    }

    private static String streamOf(Activity a) {
        // The player container's first child is cast to VideoView; its path stays null until the
        // screen has loaded the room info, which shown() uses as its readiness signal.
        return shadowOf((VideoView) ((ViewGroup) a.findViewById(R.id.player)).getChildAt(0)).getVideoPath();
    }

    /** Opens the live as its home row does and waits for it to show. */
    private static <T extends Activity> T watch(Class<T> screen, Store.Live l) {
        return shown(open(screen, new Intent().putExtra("groupId", l.groupid).putExtra("room_id", l.id)));
    }

    /** Waits for the live screen's room info (and, when logged in, for it to join its chat in its own IM session:
     * a second screen of the same member would find the group joined, and its late login would land in the next test). */
    private static <T extends Activity> T shown(T a) {
        // The group id is read back from the screen's own intent, so this works for screens opened
        // by watch and by other paths alike.
        String group = a.getIntent().getStringExtra("groupId");
        // A nonzero stored login counts as logged in; a guest only has to wait for the stream.
        boolean in = BaseActivity.readLogin(a) != 0;
        // Two members means the host plus this viewer; mConversation is read reflectively as the
        // field the screen fills once it has joined its chat.
        waitFor(() -> streamOf(a) != null
                && (!in || groupMembers(group).size() == 2 && ReflectionHelpers.getField(a, "mConversation") != null));
        return a;
    }

    /** Taps the view with a finger, a moment after the screen's last change has been laid out: a touch at its centre,
     * dispatched through the window to whatever is on top there. */
    private static void tap(Activity a, View v) {
        // Idling 100 ms first lets pending layout and posted work run, so the coordinates read
        // below are current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Example: a view at (40, 600) in the window, 200 wide and 80 high, is touched at (140.0,
        // 640.0).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Going through the window rather than performClick means the tap fails if another view
        // covers this one at that point.
        touch(a, MotionEvent.ACTION_DOWN, x, y);
        touch(a, MotionEvent.ACTION_UP, x, y);
    }

    /** Whether the upper view ends on screen where the lower one begins, or above it. */
    private static boolean above(View upper, View lower) {
        int[] u = new int[2], l = new int[2];
        upper.getLocationInWindow(u);
        lower.getLocationInWindow(l);
        // Example: an upper view at y 100 with height 300 ends at 400, so a lower view starting at
        // 400 counts as below it, while one starting at 399 does not.
        return u[1] + upper.getHeight() <= l[1];
    }

    private static List<ChatEntity> chat(Activity a) {
        return items(a.findViewById(R.id.im_msg_items));
    }

    private static String text(ChatEntity e) {
        // Throws ClassCastException for a non-text entry, so the image tests' mapping over every
        // non-self entry also fails if an image reaches the list.
        return ((TIMTextElem) e.getElem()).getText();
    }

    /** Makes the screen the task's top one, as the live screens check before showing a chat message. */
    private static void onTop(Activity a) {
        // A single task whose top activity is this screen; the screen's top-of-task check then
        // passes for every incoming message.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
    }

    /** The host's device sends this element to its live's chat. */
    private void hostSends(TIMElem e) {
        TIMMessage m = new TIMMessage();
        m.addElement(e);
        // Errors fail the test by throwing from the callback; success needs no action, because the
        // tests watch the receiving side.
        hostChat.sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) { throw new AssertionError(desc); }
            public void onSuccess(TIMMessage msg) { }
        });
    }

    private static TIMElem image() {
        TIMImageElem e = new TIMImageElem();
        e.setPath("/sdcard/DCIM/live.jpg");
        return e;
    }

    private static TIMElem custom(String data) {
        TIMCustomElem e = new TIMCustomElem();
        // The bytes use the platform default charset, so the screens must decode with the same
        // charset.
        e.setData(data.getBytes());
        return e;
    }

    private static TIMElem line(String text) {
        TIMTextElem e = new TIMTextElem();
        e.setText(text);
        return e;
    }

    /** The centre of the view on screen. */
    private static float[] centre(View v) {
        int[] at = new int[2];
        // Screen coordinates here, unlike the window coordinates tap() uses; the voice note test
        // dispatches these values through touch().
        v.getLocationOnScreen(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    @Test
    public void pcLiveFromTheHomeRowShowsTheRoomAndJoinsItsChat() {
        // A PC-source live (from 0) and a logged-in viewer with no coins.
        Store.Live l = onAir(0);
        Store.Member me = viewer(0);
        Intent i = openFromHome(l);
        assertEquals(LiveCopeActivity.class.getName(), i.getComponent().getClassName());
        LiveCopeActivity a = open(LiveCopeActivity.class, i);
        TextView title = (TextView) a.findViewById(R.id.user_title);
        // Three things must all hold: the title is filled, the viewer has joined the group, and
        // shui_right has become visible.
        waitFor(() -> title.getText().length() > 0 && groupMembers(l.groupid).size() == 2
                && a.findViewById(R.id.shui_right).getVisibility() == View.VISIBLE);
        assertEquals("今晚聊音乐", title.getText().toString());
        assertEquals("主播小林", text(a, R.id.user_name));
        assertEquals("点歌请留言", text(a, R.id.user_content));
        // The stream path ends in the live id, e.g. id 57 gives "/live/57.m3u8".
        assertTrue(streamOf(a).endsWith("/live/" + l.id + ".m3u8"));
        // The host comes first, as group creator, then the viewer who joined.
        assertEquals(List.of(HOST, "86-" + me.name), groupMembers(l.groupid));
    }

    @Test
    public void phoneLiveFromTheHomeRowPlaysAndItsPromotionOpensTheRecommendPage() {
        // No viewer is logged in here, so the phone screen is watched as a guest.
        Store.Live l = onAir(1);
        Intent i = openFromHome(l);
        assertEquals(LivePhoneActivity.class.getName(), i.getComponent().getClassName());
        LivePhoneActivity a = open(LivePhoneActivity.class, i);
        waitFor(() -> streamOf(a) != null && a.findViewById(R.id.shui_right).getVisibility() == View.VISIBLE);
        assertTrue(streamOf(a).endsWith("/live/" + l.id + ".m3u8"));
        a.findViewById(R.id.tuiguang_btn).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebotherActivity.class.getName(), web.getComponent().getClassName());
        // The promotion page URL is built from the server's port and the live's id.
        assertEquals("https://127.0.0.1:" + server.port() + "/page/live/" + l.id, web.getStringExtra("web_url"));
    }

    @Test
    public void chatInTheBannerLiveReachesTheHostAndTheirComments() {
        // The banner's room is one the server already has; the host only needs to be listening in
        // IM, not put on air by onAir.
        hostInIm();
        Store.Member me = viewer(0);
        FragmentMainActivity home = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        // Waits for the banner title, so the tap below finds the banner's live loaded.
        waitFor(() -> text(home, R.id.top_title).length() > 0);
        home.findViewById(R.id.top_img).performClick();
        LiveCopeActivity a = shown(open(LiveCopeActivity.class, shadowOf(home).getNextStartedActivity()));
        assertEquals(List.of(HOST, "86-" + me.name), groupMembers("G24H10001"));
        // The chat radio switches the input area to chat, which makes the send button visible once
        // text is entered.
        a.findViewById(R.id.chat_radio).performClick();
        ((EditText) a.findViewById(R.id.comment_edit)).setText("主播唱得真好");
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_bt).getVisibility());
        tap(a, a.findViewById(R.id.input_bt));
        // After sending, the content layout must end above the input bar, not overlap it.
        assertTrue(above(a.findViewById(R.id.all_layout), a.findViewById(R.id.input_layout)));
        // The line sent is the nick, a colon and the text: nick "Ann" gives "Ann:主播唱得真好".
        String line = me.nick + ":主播唱得真好";
        // Both ends must see it: the host's inbox gets the line, and the viewer's own list shows
        // it marked as self.
        waitFor(() -> hostInbox.contains(line) && chat(a).stream().anyMatch(e -> text(e).equals(line) && e.getIsSelf()));
        // The chat line is also stored as a comment of kind 3 with target 1, the same kind and
        // target the host comment test seeds its comment with.
        waitFor(() -> server.store.comments.stream().anyMatch(c -> c.user == me.id && c.kind == 3 && c.target == 1
                && c.content.equals("主播唱得真好")));
        // Removes this member's comments so later tests read the store unchanged.
        server.store.comments.removeIf(c -> c.user == me.id);
    }

    @Test
    public void loggedOutChatOpensTheLoginAndJoinsTheChatOnReturn() {
        Store.Live l = onAir(1);
        // Watched as a guest, since no viewer has logged in yet.
        LivePhoneActivity a = watch(LivePhoneActivity.class, l);
        // Reporting as a guest starts a screen for result with request code 1004.
        tap(a, a.findViewById(R.id.report_btn));
        assertEquals(1004, shadowOf(a).getNextStartedActivityForResult().requestCode);
        ((EditText) a.findViewById(R.id.comment_edit)).setText("你好");
        a.findViewById(R.id.input_bt).performClick();
        assertEquals("您还没有登录，登录后才能跟主播进行互动", toast());
        // Sending as a guest starts the login screen with the same request code, which the test
        // takes as the next started-for-result intent.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1004, login.requestCode);
        // The member is created and logged in before the result arrives, so the screen reads a
        // valid login when it handles RESULT_OK.
        Store.Member me = viewer(0);
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> groupMembers(l.groupid).contains("86-" + me.name));
    }

    @Test
    public void viewerSeesWhatAnotherMemberSaysInTheChat() {
        Store.Live l = onAir(0);
        viewer(0);
        LiveCopeActivity a = watch(LiveCopeActivity.class, l);
        // The same setup as onTop: the screen only shows an incoming message while it is the
        // task's top activity.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = a.getComponentName();
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        TIMMessage m = new TIMMessage();
        TIMTextElem t = new TIMTextElem();
        // The host sends the name and the text joined by a colon; the row splits them, showing
        // "主播小林: " as the name and the rest as the content.
        t.setText("主播小林:欢迎来到直播间");
        m.addElement(t);
        hostChat.sendMessage(m, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) { throw new AssertionError(desc); }
            public void onSuccess(TIMMessage msg) { }
        });
        // Waits for an entry from the host that is not marked as self.
        waitFor(() -> chat(a).stream().anyMatch(e -> HOST.equals(e.getSenderName()) && !e.getIsSelf()));
        int at = 0;
        while (!HOST.equals(chat(a).get(at).getSenderName())) at++;
        View v = row(a.findViewById(R.id.im_msg_items), at);
        assertEquals("主播小林: ", text(v, R.id.tv_chat_name));
        assertEquals("欢迎来到直播间", text(v, R.id.tv_chatcontent));
    }

    @Test
    public void giftMovesCoinsToTheHostAndAShortBalanceOffersATopUp() {
        Store.Live l = onAir(0);
        // Member 1 is the host, the same member onAir sets as l.member.
        Store.Member me = viewer(100), host = server.store.members.get(1);
        // Saved so the finally block puts the host's coins back whatever the test did.
        int hostCoins = host.points;
        try {
            LiveCopeActivity a = watch(LiveCopeActivity.class, l);
            a.findViewById(R.id.image_bt).performClick();
            // The gift button opens a dialog, read as the latest one shown.
            Dialog d = ShadowDialog.getLatestDialog();
            waitFor(() -> ((TextView) d.findViewById(R.id.balance)).getText().toString().equals("余额：100金币"));
            // This option costs 10 coins, as the balances show: 100 becomes 90 and the host gains
            // 10.
            d.findViewById(R.id.money2).performClick();
            d.findViewById(R.id.give).performClick();
            // The gift is announced in the chat, so the host's inbox receives a line built from
            // the viewer's nick.
            waitFor(() -> hostInbox.contains("%$" + me.nick + "赠送给主播10X"));
            assertEquals("赠送成功", toast());
            assertEquals(90, me.points);
            assertEquals(hostCoins + 10, host.points);

            a.findViewById(R.id.image_bt).performClick();
            Dialog d2 = ShadowDialog.getLatestDialog();
            waitFor(() -> ((TextView) d2.findViewById(R.id.balance)).getText().toString().equals("余额：90金币"));
            // This option costs more than the 90 left, so giving it opens the top-up dialog
            // instead of moving coins, and the balance stays 90.
            d2.findViewById(R.id.money4).performClick();
            d2.findViewById(R.id.give).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.pay_ok).performClick();
            assertEquals(PayThisActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertEquals(90, me.points);
        } finally {
            host.points = hostCoins;
            // Removes the system messages the gift left for member 1, which start with the giver's
            // nick.
            server.store.sysMessages.removeIf(m -> m.member == 1 && m.content.startsWith(me.nick));
        }
    }

    @Test
    public void pcLiveReportAsksAGuestToLogInAndLeavingAtOnceCloses() {
        Store.Live l = onAir(0);
        LiveCopeActivity guest = watch(LiveCopeActivity.class, l);
        guest.findViewById(R.id.report).performClick();
        assertEquals("您还没有登录，登录后才能跟主播进行互动", toast());
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1004, login.requestCode);
        // A new member logs in and then has every session dropped, so the login stored on the
        // device is stale when the next screen checks it.
        server.store.logoutAll(viewer(0).id);
        // A second screen for the same live is created and destroyed at once, before its session
        // check answers; the expired-login toast must still show without a crash.
        ActivityController<LiveCopeActivity> c = Robolectric.buildActivity(LiveCopeActivity.class, guest.getIntent()).create();
        c.destroy();
        assertTrue(c.get().isDestroyed());
        waitToast("您的帐号已过期，请重新登录");
    }

    @Test
    public void reportReachesTheServerOnce() {
        Store.Live l = onAir(1);
        Store.Member me = viewer(0);
        LivePhoneActivity a = watch(LivePhoneActivity.class, l);
        a.findViewById(R.id.report_btn).performClick();
        waitToast("举报成功");
        // The store keys a report as "liveId:memberId", e.g. "57:12"; reporting again gets the
        // already-reported reply.
        assertTrue(server.store.liveReports.contains(l.id + ":" + me.id));
        a.findViewById(R.id.report_btn).performClick();
        waitToast("您已经举报过了");
    }

    @Test
    public void hostReadsTheCommentsLeftForThemAndReplies() {
        Store.Member fan = newMember("小粉丝", "123456");
        // Seeds a comment of kind 3 with target 1, the same kind and target a viewer's chat line
        // is stored with.
        Store.Comment c = comment(fan, 3, 1, "什么时候再开播？");
        try {
            // Logs in as the host, the member whose page and comments are opened below.
            loginAs("13800000000", "123456");
            UserMainActivity home = open(UserMainActivity.class, new Intent().putExtra("member_id", 1));
            waitFor(() -> home.findViewById(R.id.my_mes).getVisibility() == View.VISIBLE);
            home.findViewById(R.id.my_mes).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // The comment page is opened for the host's member id, taken from the intent the home
            // page started.
            assertEquals(1, next.getIntExtra("member_id", -1));
            LiveMessageActivity a = open(LiveMessageActivity.class, next);
            ListView list = a.findViewById(R.id.msg_list);
            int[] at = {-1};
            // The list mixes item types, so only CommentList.thislist entries are compared with
            // the seeded comment's id.
            waitFor(() -> {
                List<Object> shown = items(list);
                for (int k = 0; k < shown.size(); k++)
                    if (shown.get(k) instanceof CommentList.thislist && ((CommentList.thislist) shown.get(k)).comment_id == c.id) at[0] = k;
                return at[0] >= 0;
            });
            View v = row(list, at[0]);
            assertEquals("小粉丝", text(v, R.id.user_name));
            assertEquals("什么时候再开播？", text(v, R.id.connet));

            EditText edit = (EditText) a.findViewById(R.id.comment_edit);
            // Sending with an empty input is rejected before any reply target is chosen.
            a.findViewById(R.id.input_bt).performClick();
            assertEquals("评论不能为空", toast());
            // Tapping a row's reply puts the fan's name in the input hint, marking whom the next
            // send answers.
            v.findViewById(R.id.reply).performClick();
            assertEquals("回复小粉丝:", edit.getHint().toString());
            edit.setText("今晚八点见");
            a.findViewById(R.id.input_bt).performClick();
            waitToast("发送成功");
            // The reply is stored with replyId pointing at the seeded comment; get() throws if no
            // such comment was stored.
            Store.Comment r = server.store.comments.stream().filter(x -> x.replyId == c.id).findFirst().get();
            assertEquals("今晚八点见", r.content);
            assertEquals(1, r.user);
            assertEquals(1, r.target);
            // The input is cleared once the send succeeds.
            assertEquals("", edit.getText().toString());
        } finally {
            // Removes both the seeded comment and any replies to it.
            server.store.comments.removeIf(x -> x.id == c.id || x.replyId == c.id);
        }
    }

    /** The older publish sheet, whose live button enters the room itself, on a screen of its own. */
    public static class OlderPublishSheet extends BaseFragmentActivity<CopyOfZhongFragment> {
    }

    @Test
    public void olderPublishSheetTakesAClosedContextAndEntersTheRoom() {
        loginAs("13800000000", "123456");
        // Logs into the IM and idles the main looper, so the sheet opens with the IM session
        // already in.
        BaseActivity.loginIM(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle(); // in the IM before the sheet opens
        OlderPublishSheet a = Robolectric.setupActivity(OlderPublishSheet.class);
        // The close-context broadcast arrives before the live button is tapped; the sheet must
        // still be able to enter the room afterwards.
        a.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.zb_img).performClick();
        Intent av = next(a);
        assertEquals(AvActivity.class.getName(), av.getComponent().getClassName());
        assertEquals(HOST, av.getStringExtra("selfIdentifier"));
        assertEquals(78544, av.getIntExtra("roomnum", -1));
        // Entering the room also finishes the sheet's own screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void hostGoesOnAirFromTheCentreButtonAndLeavingClosesTheLive() throws Exception {
        loginAs("13800000000", "123456");
        // The centre screen finishes once it has started the release screen, whose intent is taken
        // from it below.
        ZhongActivity zhong = publish(R.id.zb_img);
        assertTrue(zhong.isFinishing());
        ReleaseLiveActivity r = Robolectric.buildActivity(ReleaseLiveActivity.class, shadowOf(zhong).getNextStartedActivity())
                .setup().visible().get();
        ((EditText) r.findViewById(R.id.live_title)).setText("周末点歌会");
        ((EditText) r.findViewById(R.id.live_content)).setText("想听什么就留言");
        // Without a cover the release is refused and the screen stays open.
        r.findViewById(R.id.btn).performClick();
        assertEquals("直播封面不能为空", toast());

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to JPEG gives real image bytes for the picked cover.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        pickImage(r, R.id.live_cover, jpeg.toByteArray());

        r.findViewById(R.id.btn).performClick();
        // The screen finishes only after the release has gone through, so the test polls for it.
        waitFor(r::isFinishing);
        Intent av = shadowOf(r).getNextStartedActivity();
        assertEquals(AvActivity.class.getName(), av.getComponent().getClassName());
        assertEquals(HOST, av.getStringExtra("selfIdentifier"));
        int room = av.getIntExtra("roomnum", -1);
        String group = av.getStringExtra("groupid");
        // The room number is the store's live id, so it is recorded for dropLives.
        lives.add(room);
        // Right after release the host is the group's only member.
        assertEquals(List.of(HOST), groupMembers(group));
        // one chat group, made once the IM login is in
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> "com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE".equals(b.getAction())).count());

        ActivityController<AvActivity> c = Robolectric.buildActivity(AvActivity.class, av).setup();
        Store.Live l = server.store.lives.get(room);
        // The store marks the live on air with this group only after the room screen is up, so the
        // test polls.
        waitFor(() -> l.state == 1 && group.equals(l.groupid));
        assertEquals("周末点歌会", l.name);
        assertEquals("想听什么就留言", l.desc);
        // The assertion message is the cover value itself, so a failure shows what was stored.
        assertTrue(l.cover, l.cover.startsWith("/files/"));
        // Hanging up finishes the room screen; the lifecycle calls then run its teardown, after
        // which the live goes back to state 0 and its group is emptied.
        c.get().findViewById(R.id.qav_topbar_hangup).performClick();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        waitFor(() -> l.state == 0);
        assertEquals(List.of(), groupMembers(group));
    }

    @Test
    public void anImageAndAMemberLeavingInThePcLiveChatLeaveItsChatGoing() {
        Store.Live l = onAir(0);
        viewer(0);
        LiveCopeActivity a = watch(LiveCopeActivity.class, l);
        onTop(a);
        // An image element and two custom elements come before the only text line; none of them
        // may show as a chat entry or close the screen.
        hostSends(image());
        hostSends(custom("86-13912345678&2&小王&null&")); // a member comes in
        hostSends(custom("86-13912345678&3&")); // and leaves
        hostSends(line("主播小林:图收到了吗"));
        // Waiting for the host's text line means everything sent before it has been handled too.
        waitFor(() -> chat(a).stream().anyMatch(e -> HOST.equals(e.getSenderName())));
        assertEquals(List.of("主播小林:图收到了吗"), chat(a).stream().filter(e -> !e.getIsSelf()).map(LiveJobsTest::text).toList());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anImageInThePhoneLiveChatLeavesItsChatGoing() {
        Store.Live l = onAir(1);
        viewer(0);
        LivePhoneActivity a = watch(LivePhoneActivity.class, l);
        onTop(a);
        // The same image check on the phone screen, without the custom elements.
        hostSends(image());
        hostSends(line("主播小林:图收到了吗"));
        waitFor(() -> chat(a).stream().anyMatch(e -> HOST.equals(e.getSenderName())));
        assertEquals(List.of("主播小林:图收到了吗"), chat(a).stream().filter(e -> !e.getIsSelf()).map(LiveJobsTest::text).toList());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aGuestLeavingThePcLiveReleasesItsCommentLayer() {
        Store.Live l = onAir(0);
        // Opened without logging anyone in, so this is a guest's screen.
        ActivityController<LiveCopeActivity> c = Robolectric.buildActivity(LiveCopeActivity.class,
                new Intent().putExtra("groupId", l.groupid).putExtra("room_id", l.id)).setup();
        IDanmakuView layer = (IDanmakuView) c.get().findViewById(R.id.sv_danmaku);
        // The comment layer prepares asynchronously; it must be released once the screen is
        // destroyed.
        waitFor(layer::isPrepared);
        c.pause().stop().destroy();
        assertFalse(layer.isPrepared());
    }

    @Test
    public void aCommentSentBeforeTheSessionCheckAnswersCrashesNoThread() {
        Store.Live l = onAir(1);
        viewer(0);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous default handler is kept so the finally block restores it even if an
        // assertion fails.
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from threads that have no handler of their own instead of letting
        // them end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        List<Activity> screens = new ArrayList<>();
        try {
            synchronized (server.store) { // the server answers nothing meanwhile, so the screens' session checks are still out
                for (Class<? extends Activity> screen : List.of(LiveCopeActivity.class, LivePhoneActivity.class)) {
                    Activity a = open(screen, new Intent().putExtra("groupId", l.groupid).putExtra("room_id", l.id));
                    ((EditText) a.findViewById(R.id.comment_edit)).setText("来早了");
                    a.findViewById(R.id.input_bt).performClick();
                    screens.add(a);
                }
                // Gives any background thread time to fail while the server is still held.
                settle(1000);
            }
            // the checks answer now: the screens log in to the IM within this test, not the next one
            for (Activity a : screens) shown(a);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        // Any uncaught exception recorded on any thread fails the test.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void aNetworkChangeOnAWifiOnlyDeviceLeavesTheLivesOpen() {
        Store.Live l = onAir(1);
        viewer(0);
        Activity phone = watch(LivePhoneActivity.class, l), pc = watch(LiveCopeActivity.class, l);
        // With no mobile network info the device has Wi-Fi only; the connectivity broadcast then
        // asks both screens to react to the change.
        shadowOf((ConnectivityManager) pc.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        pc.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(phone.isFinishing() || pc.isFinishing());
    }

    @Test
    public void theReleaseScreenAsksForACoverAfterACancelledCropAndOutlivesAnEarlyContextClose() {
        loginAs("13800000000", "123456");
        ReleaseLiveActivity r = Robolectric.buildActivity(ReleaseLiveActivity.class).setup().visible().get();
        // The close-context broadcast arrives before anything is released, and the screen must
        // survive it.
        r.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE"));
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) r.findViewById(R.id.live_title)).setText("周末点歌会");
        ((EditText) r.findViewById(R.id.live_content)).setText("想听什么就留言");
        r.findViewById(R.id.live_cover).performClick();
        // The gallery returns an image, which starts the crop step; cancelling the crop must leave
        // the screen without a cover.
        shadowOf(r).receiveResult(gallery(r).intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        r.findViewById(R.id.btn).performClick();
        // Without a cover the release is refused and the screen stays open.
        assertEquals("直播封面不能为空", toast());
        assertFalse(r.isFinishing());
    }

    @Test
    public void aVoiceNoteReleasedOnTheCancelBoxCancelledOrLeftIsDropped() {
        loginAs("13800000000", "123456");
        ActivityController<LiveMessageActivity> c = Robolectric.buildActivity(LiveMessageActivity.class,
                new Intent().putExtra("member_id", 1)).setup().visible();
        LiveMessageActivity a = c.get();
        // The voice button shows the record button, and idling lets its layout settle before its
        // centre is read.
        a.findViewById(R.id.voice_bt).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View rcd = a.findViewById(R.id.btn_rcd), popup = a.findViewById(R.id.rcChat_popup);
        float[] at = centre(rcd);

        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Moving the finger to x 1 drags toward the left edge, which brings up the cancel box
        // whose centre is read below.
        touch(a, MotionEvent.ACTION_MOVE, 1, at[1]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float[] box = centre(a.findViewById(R.id.del_re));
        // Releasing over the cancel box drops the note: the popup closes and the too-short hint
        // does not appear.
        touch(a, MotionEvent.ACTION_UP, box[0], box[1]);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.voice_rcd_hint_tooshort).getVisibility());

        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // A cancelled touch must close the popup as well.
        touch(a, MotionEvent.ACTION_CANCEL, at[0], at[1]);
        assertEquals(View.GONE, popup.getVisibility());

        touch(a, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // The finger stays down for 400 ms and the screen is destroyed mid-recording; idling one
        // more second afterwards runs any timers still posted, so a crash in them fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
