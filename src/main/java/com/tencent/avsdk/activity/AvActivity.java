/*
 * Runs the host's own live room. On create it reads the room number, group id and title from the
 * intent and registers the live with the server. Once the server reports success, it posts a
 * heartbeat every 30 seconds. Chat goes through the IM group conversation: incoming text elements
 * of this group, and the host's own messages once sent, become ChatEntity rows in a list the
 * adapter reads. On destroy it undoes these steps: it stops the heartbeat, reports the close,
 * drops the IM listener, deletes the group and resets the shared room control.
 */
package com.tencent.avsdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.avsdk.ChatEntity;
import com.tencent.avsdk.ChatMsgListAdapter;
import com.tencent.avsdk.QavsdkApplication;
import com.tencent.avsdk.R;
import com.velnofen.xinmai.activity.BaseActivity;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.constant.NetRequestConstant;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 主播自己的直播间：登记直播、心跳、群聊，离开时关闭直播并解散群
 */
public class AvActivity extends BaseActivity {

    private static final String TAG = "AvActivity";
    /** 心跳间隔 */
    private static final int HEART_TIME = 30 * 1000;
    /**
     * This is -1 when the intent carries no "roomnum". It is sent as room_id in every request.
     */
    private int roomnum;
    /**
     * When this is null, chat is off: there is no conversation, no listener and no group deletion.
     */
    private String groupid;
    private TIMConversation mConversation;
    private List<ChatEntity> mArrayListChatEntity = new ArrayList<ChatEntity>();
    private ChatMsgListAdapter mChatMsgListAdapter;
    private ListView mListViewMsgItems;
    private EditText mEditTextInputMsg;
    private Handler mHandler = new Handler();

    /**
     * After each send the heartbeat re-posts itself. It is first scheduled only after a successful
     * create, and onDestroy removes it.
     */
    private Runnable heart = new Runnable() {
        @Override
        public void run() {
            // The create flag is false, so heartbeat replies are only logged and failures show no
            // toast.
            post(NetRequestConstant.UPDATE_HEART, liveParams(), false);
            mHandler.postDelayed(this, HEART_TIME);
        }
    };

    private TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            // The batch is walked from its last message to its first, and rows are appended in
            // that order.
            for (int i = msgs.size() - 1; i >= 0; i--) {
                TIMMessage msg = msgs.get(i);
                // Messages from other conversations are skipped. When there is no group id, every
                // message is skipped.
                if (groupid == null || !groupid.equals(msg.getConversation().getPeer())) {
                    continue;
                }
                for (int j = 0; j < msg.getElementCount(); j++) {
                    TIMElem elem = msg.getElement(j);
                    // Only text elements are shown. A message with two text elements gives two
                    // rows.
                    if (elem != null && elem.getType() == TIMElemType.Text) {
                        showTextMessage(msg, elem);
                    }
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_activity);
        roomnum = getIntent().getIntExtra("roomnum", -1);
        groupid = getIntent().getStringExtra("groupid");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.text_view_live_title)).setText(title != null ? title : "我的直播");
        ImageLoader.getInstance().displayImage(getUser_2().member_avatar, (ImageView) findViewById(R.id.host_head),
                ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(20)));
        mListViewMsgItems = (ListView) findViewById(R.id.im_msg_items);
        mEditTextInputMsg = (EditText) findViewById(R.id.qav_bottombar_msg_input);
        addOnClickListener(R.id.qav_topbar_hangup, R.id.qav_bottombar_send_msg);
        // The adapter reads mArrayListChatEntity directly, so adding a row only needs
        // notifyDataSetChanged. It also gets the shared member list from the room control.
        mChatMsgListAdapter = new ChatMsgListAdapter(mContext, mArrayListChatEntity,
                ((QavsdkApplication) getApplication()).getQavsdkControl().getMemberList(), mSelfUserInfo, 1);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);
        if (groupid != null) {
            // The conversation and the listener are set up only with a group id. Sending needs
            // mConversation, and onDestroy's group deletion needs groupid.
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupid);
            TIMManager.getInstance().addMessageListener(msgListener);
        }
        liveCreate(title, getIntent().getStringExtra("content"), getIntent().getStringExtra("image_path"));
    }

    /**
     * Member token and room id: the shared base of the create, heartbeat and close requests.
     */
    private RequestParams liveParams() {
        RequestParams params = new RequestParams();
        params.put("member_token", getUser_2().member_token);
        params.put("room_id", roomnum);
        return params;
    }

    /** 登记直播，成功后开始心跳 */
    private void liveCreate(String title, String content, String image_path) {
        RequestParams params = liveParams();
        params.put("groupid", groupid);
        params.put("live_name", title);
        params.put("live_desc", content);
        // The cover is attached only when a path is given. A missing file is logged, and the
        // request still goes out without a cover.
        if (image_path != null) {
            try {
                params.put("live_cover", new File(image_path));
            } catch (FileNotFoundException e) {
                LogUtil.e(TAG, "cover", e);
            }
        }
        post(NetRequestConstant.LIVE_CREATE, params, true);
    }

    /**
     * The create flag decides two things: only the create reply is parsed and can start the
     * heartbeat, and only a create failure shows a toast.
     */
    private void post(final String url, RequestParams params, final boolean create) {
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                LogUtil.i(TAG, response);
                if (!create) {
                    return;
                }
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {};
                MessageBean<?> dataPackage = GSONUtils.fromJson(response, token);
                // The heartbeat starts only when succeed is 1, and it first runs HEART_TIME later,
                // so the first heartbeat follows registration by 30 seconds. Any other value shows
                // the server's error_desc, and no heartbeat is sent.
                if (dataPackage.status.succeed == 1) {
                    mHandler.postDelayed(heart, HEART_TIME);
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                LogUtil.e(TAG, url + " " + response, e);
                if (create) {
                    AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qav_topbar_hangup) {
            // Hanging up only finishes the activity. All cleanup runs in onDestroy.
            finish();
        } else if (v.getId() == R.id.qav_bottombar_send_msg) {
            String msg = mEditTextInputMsg.getText().toString().trim();
            // Empty or whitespace-only input, or a missing conversation, sends nothing and leaves
            // the text in the box.
            if (msg.length() > 0 && mConversation != null) {
                // The nickname becomes part of the message text, for example "nick:hello", and the
                // whole string is masked, nickname included.
                final String s = getUser_2().member_nicname + ":" + msg;
                mEditTextInputMsg.setText("");
                hideSoftInputView();
                // Masking and sending run on a new thread, so the first mask call loads the word
                // list off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendText(mask(s));
                    }
                }).start();
            }
        }
        super.onClick(v);
    }

    private void sendText(String text) {
        // The 160-byte limit applies to the whole "nick:msg" string in the default charset. In
        // UTF-8 a CJK character takes 3 bytes, so about 53 of them fit.
        if (text.getBytes().length > 160) {
            AppToast.toastShortMessage(mContext, "消息太长，发送失败");
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        // A nonzero result from addElement drops the message without any notice.
        if (msg.addElement(elem) != 0) {
            return;
        }
        mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                // Error code 85 gets the same too-long toast as the local length check. Every
                // other code gets a generic failure toast.
                AppToast.toastShortMessage(mContext, code == 85 ? "消息太长，发送失败" : "发送失败");
            }

            @Override
            public void onSuccess(final TIMMessage timMessage) {
                // The host's own row appears only after IM confirms delivery. It is posted through
                // mHandler, created with the activity, so the list changes on that thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Element 0 is the single text element sendText added.
                        showTextMessage(timMessage, timMessage.getElement(0));
                    }
                });
            }
        });
    }

    /**
     * Builds a row from the message, appends it, refreshes the adapter and scrolls so the newest
     * row is visible.
     */
    private void showTextMessage(TIMMessage msg, TIMElem elem) {
        ChatEntity entity = new ChatEntity();
        entity.setElem(elem);
        entity.setIsSelf(msg.isSelf());
        entity.setIfMoney(false);
        entity.setTime(msg.timestamp());
        entity.setType(msg.getConversation().getType());
        entity.setSenderName(msg.getSender());
        entity.setStatus(msg.status());
        mArrayListChatEntity.add(entity);
        mChatMsgListAdapter.notifyDataSetChanged();
        mListViewMsgItems.setSelection(mArrayListChatEntity.size() - 1);
    }

    @Override
    protected void onDestroy() {
        // The heartbeat is removed before the close request, so no heartbeat follows the close.
        mHandler.removeCallbacks(heart);
        // The close reply is only logged, because the create flag is false.
        post(NetRequestConstant.LIVE_CLOSE, liveParams(), false);
        TIMManager.getInstance().removeMessageListener(msgListener);
        if (groupid != null) {
            // 主播离开即解散聊天室，观众收到群解散通知后退出直播
            TIMGroupManager.getInstance().deleteGroup(groupid, new TIMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "delete group succ");
                }

                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "delete group failed: " + code + " " + desc);
                }
            });
        }
        ((QavsdkApplication) getApplication()).getQavsdkControl().onDestroy();
        super.onDestroy();
    }
}
