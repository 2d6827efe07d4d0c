/*
 * Drives three screens under Robolectric against the in-process server store and checks data in
 * both directions. Feedback and nickname edits must land in server.store. The live room header for
 * room 10001 must be filled from what the store holds. Both logged-in tests use member
 * 13800000000, so the nickname test puts that member's nick back in a finally block, keeping the
 * host name 主播小林 that the live room test expects.
 */
package com.velnofen.xinmai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velnofen.xinmai.activity.FeedBackActivity;
import com.velnofen.xinmai.activity.LiveActivity;
import com.velnofen.xinmai.activity.UserNameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens that send to the server replacement or show what it holds. */
public class ServerScreensTest extends AppTest {

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsRefused() {
        loginAs("13800000000", "123456");
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        a.findViewById(R.id.yes).performClick();
        // Confirming with the field still empty must be refused with this toast.
        assertEquals("投诉内容不能为空！", toast());
        // The count is taken after the refused attempt, so the later before + 1 shows that exactly
        // one feedback was stored, by the filled-in send.
        int before = server.store.feedbacks.size();
        ((EditText) a.findViewById(R.id.feedback)).setText("直播有点卡");
        a.findViewById(R.id.yes).performClick();
        waitFor(a::isFinishing);
        assertEquals(before + 1, server.store.feedbacks.size());
        // The list grew by one from size before, so index before is the entry this send appended.
        assertEquals("直播有点卡", server.store.feedbacks.get(before).content);
    }

    @Test
    public void nicknameReachesTheServerAndTheStoredUser() {
        loginAs("13800000000", "123456");
        try {
            UserNameActivity a = Robolectric.setupActivity(UserNameActivity.class);
            ((EditText) a.findViewById(R.id.nick_name)).setText("新昵称");
            a.findViewById(R.id.right_layout).performClick();
            waitFor(a::isFinishing);
            assertEquals("新昵称", server.store.member("13800000000").nick);
            // The login record saved in preferences must carry the new nickname too, not only the
            // server's member.
            String stored = prefs().getString("user", "");
            assertTrue(stored, stored.contains("新昵称"));
        } finally {
            // Restores the name the live room test reads for this member, and runs even when an
            // assertion above fails.
            server.store.member("13800000000").nick = "主播小林";
        }
    }

    @Test
    public void liveRoomHeaderComesFromTheServer() {
        LiveActivity a = open(LiveActivity.class, new Intent().putExtra("room_id", 10001));
        TextView title = (TextView) a.findViewById(R.id.user_title);
        // The header loads asynchronously, so the test waits for a non-empty title before reading
        // the three fields.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("24小时音乐频道", title.getText().toString());
        assertEquals("主播小林", text(a, R.id.user_name));
        assertEquals("全天不间断的音乐直播", text(a, R.id.user_content));
        assertTrue(a.findViewById(R.id.user_content).isShown());
    }
}
