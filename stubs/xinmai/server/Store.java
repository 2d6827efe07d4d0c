// Stands in for the app's own server (a replacement, not the original): the data store, all in memory.
// Seeded from seed.json with what only an operator creates; everything else comes from requests.
// Tests may read (and adjust) these public collections; hold `synchronized (store)` for compound changes.
package xinmai.server;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    public static class Member { public int id, type, points; public String name = "", nick = "", pass = "", avatar = "", mobile = "", other = "", desc = "", sig = ""; public String password; }
    public static class Live { public int id, member, from, is24H, state, online; public String name = "", desc = "", cover = "", rtmp = "", recommend = "", share = "", groupid = ""; public long begin, heart; }
    public static class Circle { public int id, member, type = 1, classid, mcount, status = 1; public String name = "", desc = "", cover = "", share = ""; public List<String> path = new ArrayList<>(), pathUrl = new ArrayList<>(); public long time; }
    public static class Theme { public int id; public String name = "", desc = "", image = ""; public long time; }
    public static class Broadcast { public int id, user; public String name = "", desc = "", url = "", cover = "", recommend = ""; public long time; }
    public static class Ad { public int id; public String name = "", image = "", link = "", target = ""; public boolean recommend; }
    /** kind: 1 circle, 2 broadcast, 3 live (target = anchor member id). state: 0 normal, 1 deleted, 2 blocked. */
    public static class Comment { public int id, kind, target, user, contentType, replyId, replyUser, state, reports; public String content = "", replyName = ""; public List<String> path = new ArrayList<>(); public long time; }
    public static class ImMsg { public int id, from, to, contentType, isRead; public String content = ""; public List<String> path = new ArrayList<>(); public long time; }
    public static class SysMsg { public int id, member, isRead; public String title = "", content = ""; public long time; }
    public static class Follow { public int id, from, to; public long time; }
    public static class Order { public int id, member, amount, paid; public String sn = ""; public long time; }
    public static class Feedback { public int id, member; public String content = ""; public long time; }
    public static class Sms { public String mobile, code; public long time; }
    public static class Token { public String token; public int member; public long expires; }
    public static class Upload { public String name, type; public byte[] data; }
    public static class Config { public String startup_img = "", startup_link = "", startup_name = "", water_mark = ""; public int water_pos; public String appid = "", bucket = ""; }
    static class Seed { List<Member> members = List.of(); List<Live> lives = List.of(); List<Circle> circles = List.of(); List<Theme> themes = List.of(); List<Broadcast> broadcasts = List.of(); List<Ad> ads = List.of(); Config config = new Config(); }

    public final Map<Integer, Member> members = new ConcurrentHashMap<>();
    public final Map<Integer, Live> lives = new ConcurrentHashMap<>();
    public final Map<Integer, Circle> circles = new ConcurrentHashMap<>();
    public final Map<Integer, Theme> themes = new ConcurrentHashMap<>();
    public final Map<Integer, Broadcast> broadcasts = new ConcurrentHashMap<>();
    public final Map<Integer, Ad> ads = new ConcurrentHashMap<>();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    public final List<ImMsg> imMessages = new CopyOnWriteArrayList<>();
    public final List<SysMsg> sysMessages = new CopyOnWriteArrayList<>();
    public final List<Follow> follows = new CopyOnWriteArrayList<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    /** "circleId:memberId" */ public final Set<String> likes = ConcurrentHashMap.newKeySet();
    /** "commentId:memberId" */ public final Set<String> commentReports = ConcurrentHashMap.newKeySet();
    /** "roomId:memberId" */ public final Set<String> liveReports = ConcurrentHashMap.newKeySet();
    /** by mobile: the latest code sent */ public final Map<String, Sms> sms = new ConcurrentHashMap<>();
    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    /** uploaded files by stored name, served at /files/<name> */ public final Map<String, Upload> files = new ConcurrentHashMap<>();
    public Config config = new Config();
    public final AtomicInteger seq = new AtomicInteger(1000);
    public long tokenTtlMs = 30L * 24 * 3600 * 1000, smsTtlMs = 10 * 60 * 1000, heartTimeoutMs = 120_000;

    int next() { return seq.incrementAndGet(); }

    public Member member(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Member m : members.values()) if (m.name.equals(name) || m.mobile.equals(name)) return m;
        return null;
    }
    public Member byToken(String t) {
        Token k = t == null ? null : tokens.get(t);
        if (k == null) return null;
        if (k.expires < System.currentTimeMillis()) { tokens.remove(t); return null; }
        return members.get(k.member);
    }
    public String login(Member m) {
        Token k = new Token();
        k.token = UUID.randomUUID().toString().replace("-", "");
        k.member = m.id; k.expires = System.currentTimeMillis() + tokenTtlMs;
        tokens.put(k.token, k);
        return k.token;
    }
    public void logoutAll(int memberId) { tokens.values().removeIf(k -> k.member == memberId); }

    static String hash(String pw) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("xm:" + pw).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }
    public boolean checkPassword(Member m, String pw) { return pw != null && !pw.isEmpty() && hash(pw).equals(m.pass); }
    public void setPassword(Member m, String pw) { m.pass = hash(pw); }

    public Member newMember(String name, String nick, String pw) {
        Member m = new Member();
        m.id = next(); m.name = name; m.mobile = name; m.nick = nick;
        defaults(m);
        if (pw != null) setPassword(m, pw);
        members.put(m.id, m);
        return m;
    }
    /** An unset avatar or IM signature gets the member's default. */
    private static void defaults(Member m) {
        if (m.avatar.isEmpty()) m.avatar = "/img/avatar_" + m.id + ".png";
        if (m.sig.isEmpty()) m.sig = "sig-" + m.id;
    }
    public void notify(int memberId, String title, String content) {
        SysMsg s = new SysMsg();
        s.id = next(); s.member = memberId; s.title = title; s.content = content; s.time = System.currentTimeMillis();
        sysMessages.add(s);
    }
    public int followers(int memberId) { int n = 0; for (Follow f : follows) if (f.to == memberId) n++; return n; }
    public Follow follow(int from, int to) { for (Follow f : follows) if (f.from == from && f.to == to) return f; return null; }
    public int likeCount(int circleId) { int n = 0; String s = circleId + ":"; for (String k : likes) if (k.startsWith(s)) n++; return n; }
    public int memberLikes(int memberId) { int n = 0; for (Circle c : circles.values()) if (c.member == memberId) n += likeCount(c.id); return n; }
    public Comment comment(int id) { for (Comment c : comments) if (c.id == id) return c; return null; }

    /** A live that has not sent a heartbeat for heartTimeoutMs is over (24-hour channels never time out). */
    public void expireLives() {
        long now = System.currentTimeMillis();
        for (Live l : lives.values()) if (l.state == 1 && l.is24H == 0 && l.heart > 0 && now - l.heart > heartTimeoutMs) l.state = 0;
    }

    public void load() {
        String text = null;
        try (InputStream in = XinMaiServer.class.getResourceAsStream("seed.json")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ignored) { }
        try {
            if (text == null) text = Files.readString(Paths.get("stubs/xinmai/server/seed.json"));
        } catch (Exception e) { throw new IllegalStateException("seed.json not found on the class path or at stubs/xinmai/server/seed.json", e); }
        Seed s = new Gson().fromJson(text, Seed.class);
        long now = System.currentTimeMillis(), t = now - 3600_000L * 24 * 3;
        int max = 1000;
        for (Member m : s.members) {
            if (m.password != null) setPassword(m, m.password);
            m.password = null;
            if (m.mobile.isEmpty()) m.mobile = m.name;
            defaults(m);
            members.put(m.id, m); max = Math.max(max, m.id);
        }
        for (Live l : s.lives) { if (l.begin == 0) l.begin = now; lives.put(l.id, l); max = Math.max(max, l.id); }
        for (Circle c : s.circles) { if (c.time == 0) c.time = t; circles.put(c.id, c); max = Math.max(max, c.id); }
        for (Theme x : s.themes) { if (x.time == 0) x.time = t; themes.put(x.id, x); max = Math.max(max, x.id); }
        for (Broadcast b : s.broadcasts) { if (b.time == 0) b.time = t; broadcasts.put(b.id, b); max = Math.max(max, b.id); }
        for (Ad a : s.ads) { ads.put(a.id, a); max = Math.max(max, a.id); }
        if (s.config != null) config = s.config;
        seq.set(max);
    }
}
