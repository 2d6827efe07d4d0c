/*
 * Shows a chat conversation. Each MessageImList.thislist message becomes a bubble inflated from
 * message_right when its sender id equals the uid given to the constructor, and from message_left
 * otherwise. setData fills the avatar and time, then branches on content_type: 1 is text with
 * emoticons converted by FaceConversionUtil, 2 is an image, and 3 is a voice clip. Tapping a voice
 * bubble plays its audio through the adapter's single MediaPlayer and posts a read notice through
 * loadDataRd. Tapping an image opens PhotoActivity on it.
 */
package com.velnofen.xinmai.adapter;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.PhotoActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.MessageImList;
import com.velnofen.xinmai.bean.Photo;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * List Adapter
 */
public class MessageAdapter extends BaseListAdapter<MessageImList.thislist> {
    /**
     * Id of the viewing user; messages from this id are drawn on the right.
     */
    private int uid;
    private String TAG = "MessageAdapter";
    /**
     * One player is shared by all rows, so starting a clip stops any clip already playing.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    public MessageAdapter(Context context, List<MessageImList.thislist> list, int uid) {
        super(context, list);
        this.uid = uid;
    }

    /**
     * member_id_from is unboxed for the comparison, so a null sender id throws a
     * NullPointerException.
     */
    private View createViewByType(Integer member_id_from) {
        if (member_id_from == uid)
            return createView(R.layout.message_right);
        else
            return createView(R.layout.message_left);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final MessageImList.thislist item = list.get(position);
        // convertView is not reused: each call inflates a fresh view from the sender's layout, so
        // a row never carries over the other side's layout or an earlier message's listeners and
        // visibility.
        View view = createViewByType(item.member_id_from);
        setData(item, view);
        return view;
    }

    private void setData(final MessageImList.thislist item, View convertview) {
        // This test matches the one in createViewByType, so each branch looks up ids in the layout
        // that was chosen there.
        if (item.member_id_from == uid) {
            ImageView myImg;
            TextView content, time;
            LinearLayout report_layout;
            ImageView image;
            myImg = ButterKnife.findById(convertview, R.id.myImg);
            content = ButterKnife.findById(convertview, R.id.content);
            time = ButterKnife.findById(convertview, R.id.time);
            report_layout = ButterKnife.findById(convertview, R.id.report_layout);
            image = ButterKnife.findById(convertview, R.id.image);
            ImageLoader.getInstance().displayImage(item.member_avatar_from != null ? item.member_avatar_from : "", myImg, ImageLoadOptions
                    .getHeaderOptions(PixelUtil.dp2px(25)));
            time.setText(item.create_time);
            // content_type is compared as an int; a type other than 1, 2 or 3 leaves the layout's
            // default visibility and text.
            if (item.content_type == 1) {

                content.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                String content_text = item.content;
                // FaceConversionUtil turns the raw text into a SpannableString so that emoticons
                // appear within it.
                SpannableString spannableString = FaceConversionUtil.getInstace().
                        getExpressionString(mContext, content_text);
                content.setText(spannableString);
            } else if (item.content_type == 2) {
                image.setVisibility(View.VISIBLE);
                report_layout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                // The first path entry is used only when path is non-null and its string form is
                // longer than 10 characters; otherwise the loader gets "".
                ImageLoader.getInstance().displayImage(item.path != null && item.path.toString().length() > 10 ? item.path.get(0) : "", image, ImageLoadOptions
                        .getDefaultOptions());
            } else if (item.content_type == 3) {
                content.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                content.setText("");
                // Voice bubbles show no text, only the chatto_voice_playing icon on the right
                // side; incoming bubbles use chatto_voice_playing_two instead.
                content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
            }


            // The listener is attached for every type but acts only for voice messages, whose
            // content holds the audio URI.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.content_type == 3) {
                        playMusic(Uri.parse(item.content));
                        loadDataRd(item.message_id);
                    }
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This repeats the display-time check, so tapping an image without a usable
                    // path does nothing.
                    if (item.content_type == 2 && (item.path != null && item.path.toString().length() > 10)) {
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        // PhotoActivity gets a one-element Photo array and start index 0, and only
                        // SmallPath is filled in.
                        intent.putExtra("ID", 0);
                        Photo[] photos = new Photo[1];
                        Photo photo = new Photo();
                        photo.SmallPath = item.path.get(0).toString();
                        photos[0] = photo;
                        intent.putExtra("Photos", photos);
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            ImageView otherImg;
            TextView content, time;
            LinearLayout report_layout;
            ImageView image_lift;
            otherImg = ButterKnife.findById(convertview, R.id.otherImg);
            content = ButterKnife.findById(convertview, R.id.content);
            time = ButterKnife.findById(convertview, R.id.time);
            report_layout = ButterKnife.findById(convertview, R.id.report_layout);
            image_lift = ButterKnife.findById(convertview, R.id.image_lift);
            ImageLoader.getInstance().displayImage(item.member_avatar_from != null ? item.member_avatar_from : "", otherImg, ImageLoadOptions
                    .getHeaderOptions(PixelUtil.dp2px(25)));
            time.setText(item.create_time);
            // Unlike the right-hand branch, text here does not set content visible; it relies on
            // the layout default, which holds because views are never recycled.
            if (item.content_type == 1) {
                String content_text = item.content;
                SpannableString spannableString = FaceConversionUtil.getInstace().
                        getExpressionString(mContext, content_text);
                content.setText(spannableString);
                image_lift.setVisibility(View.GONE);
            } else if (item.content_type == 2) {
                image_lift.setVisibility(View.VISIBLE);
                report_layout.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.path != null && item.path.toString().length() > 10 ? item.path.get(0) : "", image_lift, ImageLoadOptions
                        .getDefaultOptions());
            } else if (item.content_type == 3) {
                content.setText("");
                content.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing_two, 0);
                image_lift.setVisibility(View.GONE);
            }


            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.content_type == 3) {
                        playMusic(Uri.parse(item.content));
                        loadDataRd(item.message_id);
                    }
                }
            });
            image_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.content_type == 2 && (item.path != null && item.path.toString().length() > 10)) {
                        Intent intent = new Intent(mContext, PhotoActivity.class);
                        intent.putExtra("ID", 0);
                        Photo[] photos = new Photo[1];
                        Photo photo = new Photo();
                        photo.SmallPath = item.path.get(0).toString();
                        photos[0] = photo;
                        intent.putExtra("Photos", photos);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Posts message_id and the current user's token, taken from getUser in BaseListAdapter, to
     * READ_IM_MESSAGE. On success the reply is logged and parsed into a MessageBean. On failure
     * the error is logged and a network-failure toast is shown. It runs on every voice tap, so
     * replaying a clip sends the notice again.
     */
    private void loadDataRd(int message_id) {
        RequestParams params = new RequestParams();
        params.put("message_id", message_id);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(NetRequestConstant.READ_IM_MESSAGE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(TAG, data);
                TypeToken<MessageBean<?>> typeToken = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> containerData = GSONUtils.fromJson(data, typeToken);
                int succeed = containerData.status.succeed;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(TAG, data, throwable);
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");

            }
        });
    }

    /**
     * Stops any clip that is playing, resets the player, sets the new source and prepares it
     * asynchronously. Playback starts in onPrepared, so this method returns before any audio
     * begins. Any exception from the source or the player is printed, and the clip simply does not
     * play.
     */
    private void playMusic(Uri data) {
        try {
            if (mMediaPlayer.isPlaying()) {// 如果音频文件已经正在播放
                mMediaPlayer.stop();// 停止当前播放
            }
            // setDataSource works only from the idle state, so without this reset a second clip
            // would fail.
            mMediaPlayer.reset();// 重置为初始状态

            // 指定音频文件的路径
            mMediaPlayer.setDataSource(mContext, data);
            // 准备好后开始播放音频
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Called once the preparation started by prepareAsync below has finished.
                    mp.start();
                }
            });
            // 让MediaPlayer在后台进入到准备状态
            mMediaPlayer.prepareAsync();
            // 监听播放是否完成
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // Completion does nothing, and the player stays in the completed state until the
                // next playMusic call resets it.
                public void onCompletion(MediaPlayer mp) {// 在播放完毕被回调
                }
            });

        } catch (Exception e) {
            e.printStackTrace();// 输出异常信息
        }
    }
}
