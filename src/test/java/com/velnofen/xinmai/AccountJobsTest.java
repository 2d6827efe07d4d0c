/*
 * Robolectric tests that drive the account screens by typing into and clicking their views,
 * against the in-process server that AppTest starts. Each test seeds what it needs straight into
 * server.store, starts the screens, and follows each started intent with next or open. It waits
 * with waitFor or waitToast for replies that arrive on the main looper. Checks then look both at
 * the server's store and at what the app keeps in its preferences through BaseActivity. The store
 * is held by a static server shared by the tests, so each test works on a member with a fresh
 * phone, and the static BaseActivity.mSelfUserInfo is cleared where a test checks that it gets
 * set.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velnofen.xinmai.activity.AccountActivity;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.activity.ChengePswActivity;
import com.velnofen.xinmai.activity.ForgetPswOneActivity;
import com.velnofen.xinmai.activity.ForgetPswTwoActivity;
import com.velnofen.xinmai.activity.GuanYuActivity;
import com.velnofen.xinmai.activity.IndexActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.MyFollowActivity;
import com.velnofen.xinmai.activity.MyMaiquanActivity;
import com.velnofen.xinmai.activity.MyMessageActivity;
import com.velnofen.xinmai.activity.MySystemMesActivity;
import com.velnofen.xinmai.activity.PayThisActivity;
import com.velnofen.xinmai.activity.RegisterActivity;
import com.velnofen.xinmai.activity.RegisterOtherActivity;
import com.velnofen.xinmai.activity.SettingActivity;
import com.velnofen.xinmai.activity.UserCenterActivity;
import com.velnofen.xinmai.activity.UserNameActivity;
import com.velnofen.xinmai.activity.XieYiActivity;
import com.velnofen.xinmai.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import xinmai.server.Store;

/** Account jobs: log in (password, third party + phone binding), register, forgotten password, personal centre, profile, settings. */
public class AccountJobsTest extends AppTest {

    /**
     * Sets the text directly on the view, without key events; the view with this id must be an
     * EditText or the cast throws.
     */
    private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    /**
     * performClick runs the view's click listener at once on this thread; anything the listener
     * sends to the server still needs waitFor.
     */
    private static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /**
     * Reads the code the server recorded for this phone, not one the app shows; it throws a
     * NullPointerException if no code was sent yet, so call it only after the send toast has been
     * awaited.
     */
    private static String sms(String phone) { return server.store.sms.get(phone).code; }

    /** Fills the register form with this phone and nickname and the password secret1, typed twice. */
    private static void fillRegister(Activity a, String phone, String name) {
        type(a, R.id.phone, phone);
        type(a, R.id.name, name);
        type(a, R.id.password, "secret1");
        type(a, R.id.password_again, "secret1");
    }

    /** Set once the app announces its IM login. */
    private static AtomicBoolean imLoggedIn() {
        // The receiver listens on the application for the app's IM broadcast and is not
        // unregistered. Each broadcast overwrites the flag with whether its "type" extra is "ok",
        // so a later broadcast of another type sets it back to false. Call this before the screen
        // that logs in starts, or an earlier broadcast is missed.
        AtomicBoolean ok = new AtomicBoolean();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) { ok.set("ok".equals(i.getStringExtra("type"))); }
        }, new IntentFilter("com.velnofen.xinmai.Im"));
        return ok;
    }

    @Test
    public void passwordLoginStoresTheLoginAndLogsIntoIm() {
        // newMember puts the phone in the member's name, and the login screen takes that as its
        // user name.
        String phone = newMember("登录用户", "secret1").name;
        // Cleared so the last assertion shows that this login filled it in.
        BaseActivity.mSelfUserInfo = null;
        AtomicBoolean im = imLoggedIn();
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // Clicked with the fields empty; the toast is read without waiting, so this check happens
        // in the app before any request.
        click(a, R.id.login);
        assertEquals(a.getString(R.string.m_phone), toast());
        type(a, R.id.phone, phone);
        type(a, R.id.password, "wrong1");
        // A wrong password goes to the server, so its refusal is awaited as a toast, and the
        // screen must stay open.
        click(a, R.id.login);
        waitToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        type(a, R.id.password, "secret1");
        click(a, R.id.login);
        // Both must hold: the login screen has closed and the IM broadcast has reported "ok".
        waitFor(() -> a.isFinishing() && im.get());
        // Login kind 1 is stored for a password login; the QQ test below expects 2.
        assertEquals(1, (int) BaseActivity.readLogin(a));
        assertEquals("secret1", BaseActivity.readPass(a));
        assertEquals(phone, BaseActivity.readUser(a).member_name);
        // The IM profile carries the phone with the "86-" prefix.
        assertEquals("86-" + phone, BaseActivity.mSelfUserInfo.getUserPhone());
    }

    @Test
    public void qqLoginThenBindsAPhoneWithTheSmsCodeAndKeepsItsLoginThroughProfileChanges() throws Exception {
        // Any member already bound to this QQ identity is unbound, so the login finds no account
        // and asks for a phone to bind; a binding from an earlier run would stay in the shared
        // store.
        for (Store.Member m : server.store.members.values()) if (m.other.equals("QQ:qq_user")) m.other = "";
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.qq);
        // The QQ login starts the binding screen and closes itself.
        Intent i = next(login);
        assertEquals(RegisterOtherActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(login.isFinishing());
        AtomicBoolean im = imLoggedIn();
        RegisterOtherActivity a = open(RegisterOtherActivity.class, i);
        String phone = freshPhone();
        type(a, R.id.phone, phone);
        click(a, R.id.have_code);
        waitToast("验证码发送成功");
        // The code the server sent is typed in; the login button then binds the phone and logs in.
        type(a, R.id.phone_code, sms(phone));
        click(a, R.id.login);
        waitFor(() -> a.isFinishing() && im.get());
        // Binding writes the QQ identity onto the member with this phone.
        assertEquals("QQ:qq_user", server.store.member(phone).other);
        assertEquals(phone, BaseActivity.readUser(a).member_name);
        assertEquals("86-" + phone, BaseActivity.mSelfUserInfo.getUserPhone());
        AccountActivity acc = Robolectric.setupActivity(AccountActivity.class);
        // The avatar and then the nickname are changed after the QQ login, so the last check can
        // show that neither update resets the stored login kind.
        pickImage(acc, R.id.img, new byte[]{1});
        waitFor(() -> storedAvatar(acc).contains("/files/"));
        UserNameActivity name = Robolectric.setupActivity(UserNameActivity.class);
        type(name, R.id.nick_name, "QQ新名");
        click(name, R.id.right_layout);
        waitFor(name::isFinishing);
        // Still 2, the login kind of the QQ login, after both profile updates.
        assertEquals(2, (int) BaseActivity.readLogin(a));
    }

    @Test
    public void registerWithTheSmsCodeOpensTheUserCentre() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.register);
        RegisterActivity a = open(RegisterActivity.class, next(login));
        click(a, R.id.xieyi);
        XieYiActivity xieyi = open(XieYiActivity.class, next(a));
        // The agreement screen loads its page from the app's assets.
        assertEquals("file:///android_asset/xieyi.html", shadowOf((WebView) xieyi.findViewById(R.id.webXieYi)).getLastLoadedUrl().trim());
        String phone = freshPhone();
        fillRegister(a, phone, "新用户");
        click(a, R.id.have_code);
        waitToast("验证码发送成功");
        // The appended "9" makes the code one digit longer, so it cannot match: a sent code 4821
        // would be typed as 48219.
        type(a, R.id.phone_code, sms(phone) + "9");
        click(a, R.id.login);
        waitToast("验证码错误");
        // A refused code must create no member.
        assertNull(server.store.member(phone));
        type(a, R.id.phone_code, sms(phone));
        click(a, R.id.login);
        assertEquals(UserCenterActivity.class.getName(), nextClass(a));
        // Both the register and the login screens close, leaving only the user centre.
        assertTrue(a.isFinishing() && login.isFinishing());
        Store.Member m = server.store.member(phone);
        assertEquals("新用户", m.nick);
        assertTrue(server.store.checkPassword(m, "secret1"));
        assertEquals(phone, BaseActivity.readUser(a).member_name);
        // The token of the new member's stored login; opening IndexActivity makes the app store a
        // login whose JSON no longer contains it, while the login kind stays 1.
        String token = BaseActivity.readUser(a).member_token;
        Robolectric.setupActivity(IndexActivity.class);
        waitFor(() -> !prefs().getString("user", "").contains(token));
        assertEquals(1, (int) BaseActivity.readLogin(a));
    }

    /** The server's reply to this form, posted as the app posts it. */
    private static String post(String actOp, String form) throws Exception {
        // The same address the app uses; the server's certificate is accepted through the trust
        // store that AppTest sets. actOp is the query, such as act=login&op=send_sms.
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:" + server.port() + "/mobile/index.php?" + actOp).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is sent as given, so callers pass it already URL-encoded.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, which fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theSmsCodeGoesOnlyToThePhone() throws Exception {
        String phone = freshPhone();
        String reply = post("act=login&op=send_sms", "mobile=" + phone);
        // The reply must report success yet not carry the code the store holds; the reply is the
        // failure message, so a failure shows it.
        assertTrue(reply, reply.contains("\"succeed\":1") && !reply.contains(sms(phone)));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = newMember("忘记密码", "oldpass1").name;
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.forget_psw);
        ForgetPswOneActivity one = open(ForgetPswOneActivity.class, next(login));
        type(one, R.id.phone, phone);
        click(one, R.id.have_code);
        waitToast("验证码发送成功");
        type(one, R.id.phone_code, sms(phone));
        click(one, R.id.next);
        ForgetPswTwoActivity two = open(ForgetPswTwoActivity.class, next(one));
        type(two, R.id.password, "newpass1");
        // Two different passwords are refused in the app itself: the toast is read at once, with
        // no request.
        type(two, R.id.password_again, "newpass2");
        click(two, R.id.yes);
        assertEquals(two.getString(R.string.m_psd_no), toast());
        type(two, R.id.password_again, "newpass1");
        click(two, R.id.yes);
        waitFor(two::isFinishing);
        assertEquals("密码重置成功，请重新登录", toast());
        // The first step of the reset closes too.
        assertTrue(one.isFinishing());
        assertTrue(server.store.checkPassword(server.store.member(phone), "newpass1"));
        // The reset replaces the old password rather than adding a second one.
        assertFalse(server.store.checkPassword(server.store.member(phone), "oldpass1"));
    }

    @Test
    public void userCentreShowsBadgesAndBalanceAndOpensItsRows() {
        Store.Member me = newMember("个人中心", "secret1");
        // 120 points should show as "120金币", one IM message from member 1 as badge "1", and the
        // two notices as badge "2".
        me.points = 120;
        im(server.store.members.get(1), me, "你好");
        server.store.notify(me.id, "通知", "一");
        server.store.notify(me.id, "通知", "二");
        loginAs(me.name, "secret1");
        UserCenterActivity a = Robolectric.setupActivity(UserCenterActivity.class);
        TextView money = (TextView) a.findViewById(R.id.user_money), im = (TextView) a.findViewById(R.id.yuanj_mes),
                sys = (TextView) a.findViewById(R.id.yuanj_sys);
        // Waits until all three values are shown.
        waitFor(() -> money.getText().toString().equals("120金币") && sys.getText().toString().equals("2")
                && im.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, im.getVisibility());
        assertEquals(View.VISIBLE, sys.getVisibility());
        assertEquals(me.nick, text(a, R.id.user_name));
        // Each row pairs a view of the centre with the screen its click must start. nextClass
        // takes each started intent off the queue, so every check sees only the intent of its own
        // click.
        Object[][] rows = {{R.id.top_layout, AccountActivity.class}, {R.id.my_follow, MyFollowActivity.class},
                {R.id.my_maiquan, MyMaiquanActivity.class}, {R.id.my_mes, MyMessageActivity.class},
                {R.id.my_sy_mes, MySystemMesActivity.class}, {R.id.my_money, PayThisActivity.class},
                {R.id.my_set, SettingActivity.class}};
        for (Object[] row : rows) {
            click(a, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), nextClass(a));
        }
    }

    /** The avatar of the stored login, "" until the app stores one. */
    private static String storedAvatar(Context c) {
        User u = BaseActivity.readUser(c);
        // A null user and a null avatar both give "", so waitFor conditions can call contains or
        // endsWith on the result.
        return u == null || u.member_avatar == null ? "" : u.member_avatar;
    }

    @Test
    public void accountChangesTheAvatarWithAPickedImage() throws Exception {
        String phone = newMember("换头像", "secret1").name;
        loginAs(phone, "secret1");
        AccountActivity a = Robolectric.setupActivity(AccountActivity.class);
        // The account screen shows the nickname the server holds.
        assertEquals(server.store.member(phone).nick, text(a, R.id.nickname));
        // The fankui row opens the nickname screen.
        click(a, R.id.fankui);
        assertEquals(UserNameActivity.class.getName(), nextClass(a));
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        pickImage(a, R.id.img, image);
        // Waits until the server has stored the upload under /files/.
        waitFor(() -> server.store.member(phone).avatar.startsWith("/files/"));
        String avatar = server.store.member(phone).avatar;
        // The server holds exactly the bytes the crop wrote.
        assertArrayEquals(image, uploaded(avatar));
        // The stored login's avatar must end with the server's path; something before it is
        // allowed.
        waitFor(() -> storedAvatar(a).endsWith(avatar));
    }

    @Test
    public void changingThePasswordLogsOutAndOpensLogin() {
        String phone = newMember("改密码", "oldpass1").name;
        // loginAs returns the stored User, whose token the server must drop after the change.
        String token = loginAs(phone, "oldpass1").member_token;
        SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
        click(set, R.id.che_pass);
        ChengePswActivity a = open(ChengePswActivity.class, next(set));
        type(a, R.id.old_password, "oldpass1");
        type(a, R.id.password, "newpass1");
        type(a, R.id.password_again, "newpass1");
        click(a, R.id.yes);
        // After the change the app opens login and closes both this screen and the settings.
        assertEquals(LoginActivity.class.getName(), nextClass(a));
        assertTrue(a.isFinishing() && set.isFinishing());
        assertEquals("密码修改成功，请重新登录", toast());
        // State 0 and no stored user mean logged out; -1 would mean the key is missing.
        assertEquals(0, prefs().getInt("state", -1));
        assertNull(BaseActivity.readUser(a));
        assertTrue(server.store.checkPassword(server.store.member(phone), "newpass1"));
        // The old token is no longer valid on the server.
        assertFalse(server.store.tokens.containsKey(token));
    }

    @Test
    public void settingsClearTheCacheOpenAboutAndLogOut() throws Exception {
        String token = loginAs(newMember("设置", "secret1").name, "secret1").member_token;
        // mSelfUserInfo is cleared and the IM login run again for this member, so the later null
        // check shows that logging out cleared it.
        BaseActivity.mSelfUserInfo = null;
        BaseActivity.loginIM(RuntimeEnvironment.getApplication());
        // Kept as a controller so it can be paused behind the settings and resumed after logout.
        ActivityController<UserCenterActivity> centre = Robolectric.buildActivity(UserCenterActivity.class).setup();
        click(centre.get(), R.id.my_set);
        SettingActivity a = open(SettingActivity.class, next(centre.get()));
        centre.pause();
        // A file in the cache directory, which the clean row must delete.
        File cached = new File(a.getCacheDir(), "img.tmp");
        Files.write(cached.toPath(), new byte[]{1});
        click(a, R.id.clean);
        assertEquals("缓存已清除！", toast());
        assertFalse(cached.exists());
        click(a, R.id.about);
        GuanYuActivity about = open(GuanYuActivity.class, next(a));
        assertEquals("关于", text(about, R.id.header_htv_subtitle));
        click(about, R.id.back_layout);
        assertTrue(about.isFinishing());
        click(a, R.id.out_login);
        assertEquals(0, prefs().getInt("state", -1));
        assertNull(BaseActivity.readUser(a));
        assertNull(BaseActivity.mSelfUserInfo);
        // The server drops the token on a request of its own, so this is awaited.
        waitFor(() -> !server.store.tokens.containsKey(token));
        // Back on the user centre after logout, it closes itself.
        centre.resume();
        assertTrue(centre.get().isFinishing());
    }

    @Test
    public void serverRefusalsAreShown() {
        String phone = newMember("被拒", "oldpass1").name;
        RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(reg, phone, "重名");
        click(reg, R.id.have_code);
        // A registered phone is refused before any code is sent, so the store holds no SMS for it.
        waitToast("该手机号已被注册，请重新填写手机号！");
        assertNull(server.store.sms.get(phone));

        ForgetPswOneActivity one = Robolectric.setupActivity(ForgetPswOneActivity.class);
        String unknown = freshPhone();
        type(one, R.id.phone, unknown);
        click(one, R.id.have_code);
        // A phone with no member is refused on the forgotten-password screen, again before any
        // code is sent.
        waitToast("该手机号尚未注册");
        assertNull(server.store.sms.get(unknown));

        loginAs(phone, "oldpass1");
        ChengePswActivity chg = Robolectric.setupActivity(ChengePswActivity.class);
        type(chg, R.id.old_password, "wrong1");
        type(chg, R.id.password, "newpass1");
        type(chg, R.id.password_again, "newpass1");
        click(chg, R.id.yes);
        // A wrong old password is refused by the server; the screen stays, and the password and
        // the stored login are unchanged.
        waitToast("原密码错误");
        assertFalse(chg.isFinishing());
        assertTrue(server.store.checkPassword(server.store.member(phone), "oldpass1"));
        assertNotNull(BaseActivity.readUser(chg));
    }
}
