/*
 * Binds comment rows for three different screens. Each row shows the author's avatar and nickname,
 * the time, and a body chosen by content_type: 1 is text with emoticons converted, 2 is an image
 * and 3 is a voice clip. Replies, marked by a non-zero reply_id, prefix the body with a colored
 * reply label. The report button posts the comment to the server. The reply button prepares the
 * shared EditText and stores the comment id in a static field picked by type. Voice taps play
 * through one MediaPlayer held by the adapter.
 */
package com.velnofen.xinmai.adapter;

import com.velnofen.xinmai.constant.NetRequestConstant;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnofen.xinmai.R;
import com.velnofen.xinmai.activity.LiveMessageActivity;
import com.velnofen.xinmai.activity.LoginActivity;
import com.velnofen.xinmai.activity.PhotoActivity;
import com.velnofen.xinmai.adapter.base.BaseListAdapter;
import com.velnofen.xinmai.bean.CommentList;
import com.velnofen.xinmai.bean.MessageBean;
import com.velnofen.xinmai.bean.Photo;
import com.velnofen.xinmai.fragment.BroadcastFragment;
import com.velnofen.xinmai.fragment.MaiQuanPicFragment;
import com.velnofen.xinmai.util.AppToast;
import com.velnofen.xinmai.util.FaceConversionUtil;
import com.velnofen.xinmai.util.GSONUtils;
import com.velnofen.xinmai.util.HttpUtil;
import com.velnofen.xinmai.util.ImageLoadOptions;
import com.velnofen.xinmai.util.LogUtil;
import com.velnofen.xinmai.util.PixelUtil;

import java.util.List;

import org.apache.http.Header;

public class CommentAdapter extends BaseListAdapter<CommentList.thislist> {

    /**
     * Input box owned by the hosting screen; the reply button clears it and sets its hint to name
     * the chosen author.
     */
    private EditText commentEdit;
    /**
     * Selects which screen receives the reply target: 0 is MaiQuanPicFragment, 1 is
     * BroadcastFragment, and any other value is LiveMessageActivity.
     */
    private int type;
    public CommentAdapter(Context context,
                          List<CommentList.thislist> list, EditText commentEdit, int type) {
        super(context, list);
        this.commentEdit = commentEdit;
        this.type = type;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        final CommentList.thislist item = list.get(position);
        if (convertView == null)
            convertView = createView(R.layout.comment_item);
        setData(item, convertView);
        return convertView;
    }

    /**
     * A single player serves the whole adapter, so starting a clip on one row stops any clip still
     * playing from another row.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    private void setData(final CommentList.thislist item, View convertView) {
        ImageView user_img = ButterKnife.findById(convertView, R.id.user_img);
        TextView user_name = ButterKnife.findById(convertView, R.id.user_name);
        TextView content = ButterKnife.findById(convertView, R.id.connet);
        TextView time = ButterKnife.findById(convertView, R.id.time);
        TextView report = ButterKnife.findById(convertView, R.id.report);
        TextView reply = ButterKnife.findById(convertView, R.id.reply);
        ImageView connet_img = ButterKnife.findById(convertView, R.id.connet_img);
        ImageView connet_vid = ButterKnife.findById(convertView, R.id.connet_vid);
        String content_text;
        // A null avatar is passed as an empty string, and the header options are sized at 25dp
        // converted to pixels.
        ImageLoader.getInstance().displayImage(item.member_avatar != null ? item.member_avatar : "", user_img, ImageLoadOptions.getHeaderOptions(PixelUtil.dp2px(25)));
        user_name.setText(item.member_nicname);
        // A non-zero reply_id marks the comment as a reply to another user, so the body gets a
        // colored reply prefix.
        if (item.reply_id != 0) {
            //属于回复的评论
            if (item.content_type == 1) {
                //内容文字
                 content_text = "回复" + item.reply_username + ":" + item.content;
                SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, content_text);
                // The colored span runs from 0 to reply_username.length() + 3, which covers the
                // 2-character reply label, the username and the colon. For a username of "Tom" the
                // prefix is 6 characters long, so characters 0 to 5 are colored.
                SpannableStringBuilder style = new SpannableStringBuilder(spannableString);
                //设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_two)), 0, item.reply_username.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(style);
                connet_img.setVisibility(View.GONE);
                connet_vid.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            } else if (item.content_type == 2) {
                //内容图片
                content_text ="回复" + item.reply_username + ":";
                SpannableStringBuilder style = new SpannableStringBuilder(content_text);
                //设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_two)), 0, item.reply_username.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the first path entry is shown, and only when the path's text form is longer
                // than 10 characters; otherwise an empty URI is passed with the closed drawable in
                // the options.
                ImageLoader.getInstance().displayImage((item.path != null && item.path.toString().length() > 10) ? item.path.get(0) : "", connet_img, ImageLoadOptions.getDefaultOptions(R.drawable.closed));
                connet_img.setVisibility(View.VISIBLE);
                connet_vid.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                content.setText(style);
            } else if (item.content_type == 3) {
                connet_img.setVisibility(View.GONE);
                connet_vid.setVisibility(View.VISIBLE);

                // Voice replies show a speaker drawable plus the colored label; the clip's URI
                // sits in content and is played by the connet_vid click handler below.
                connet_vid.setBackgroundResource(R.drawable.chatto_voice_playing_two);
                content.setVisibility(View.VISIBLE);
                //内容语音
                content_text = "回复" + item.reply_username + ":";
                SpannableStringBuilder style = new SpannableStringBuilder(content_text);
                //设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_two)), 0, item.reply_username.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(style);
            }
            // Opens the tapped image in PhotoActivity as a one-element Photo array starting at
            // index 0. This listener is replaced by the identical one set after the branch.
            connet_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.content_type == 2 && item.path != null && item.path.toString().length() > 10) {
                        //内容图片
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
        } else {
            // Top-level comments carry no reply label, and image or voice comments hide the text
            // view entirely.
            if (item.content_type == 1) {
               content_text = item.content;
                connet_vid.setVisibility(View.GONE);
                SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, content_text);
                SpannableStringBuilder style = new SpannableStringBuilder(spannableString);
                content.setText(style);
                connet_img.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            } else if (item.content_type == 2) {
                ImageLoader.getInstance().displayImage((item.path != null && item.path.toString().length() > 10) ? item.path.get(0) : "", connet_img, ImageLoadOptions.getDefaultOptions(R.drawable.closed));
                connet_img.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                connet_vid.setVisibility(View.GONE);
            } else if (item.content_type == 3) {
                connet_img.setVisibility(View.GONE);
                connet_vid.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                connet_vid.setBackgroundResource(R.drawable.chatto_voice_playing_two);
            }
        }

        time.setText(item.create_date);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reporting needs a logged-in user; loadDataReport handles the redirect to login.
                loadDataReport(item.comment_id);
            }
        });
        connet_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only voice comments react to this tap, and their content field holds the audio
                // URI.
                if (item.content_type == 3)
                    playMusic(Uri.parse(item.content));
            }
        });
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is cleared first so that the new hint is visible.
                commentEdit.setText("");
                commentEdit.setHint("回复" + item.member_nicname + ":");
                LogUtil.d(item.comment_id + "");
                // Only one of the three static fields is written, chosen by type; the other two
                // keep whatever value they held before.
                if (type == 0) {
                    MaiQuanPicFragment.comment_id = item.comment_id;
                } else if (type == 1) {
                    BroadcastFragment.comment_id = item.comment_id;
                } else {
                    LiveMessageActivity.comment_id = item.comment_id;
                }
            }
        });
        // This listener replaces the one set in the reply branch, so it is the one that handles
        // image taps on every row.
        connet_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.content_type == 2 && item.path != null && item.path.toString().length() > 10) {
                    //内容图片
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
    /**
     * Plays an audio URI from the start. Any clip in progress is stopped and the player is reset
     * so it accepts a new source, and playback begins in the prepared callback. An exception while
     * setting the source is printed and nothing plays.
     */
    private void playMusic(Uri uri) {
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();// 把各项参数恢复到初始状态
            mMediaPlayer.setDataSource(mContext, uri);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();// 开始播放
                }
            });
            mMediaPlayer.prepareAsync(); // 进行缓冲
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports a comment by its id. Without a logged-in user it shows a toast and opens
     * LoginActivity instead of posting; otherwise it posts comment_id and the member_token to
     * REPORT_COMMENT.
     */
    private void loadDataReport(int id) {
        if (getUser() == null) {
            AppToast.toastShortMessage(mContext, "请先登录！");
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        String url = NetRequestConstant.REPORT_COMMENT;
        RequestParams params = new RequestParams();
        params.put("comment_id", id);
        params.put("member_token", getUser().member_token);
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                LogUtil.i(CommentAdapter.class.getSimpleName(), data);
                TypeToken<MessageBean<?>> token = new TypeToken<MessageBean<?>>() {
                };
                MessageBean<?> dataPackage = GSONUtils.fromJson(data, token);
                // A succeed value of 1 means the report was accepted; any other value shows the
                // server's error_desc.
                if (dataPackage.status.succeed == 1) {
                    AppToast.toastShortMessage(mContext, "举报成功");
                } else {
                    AppToast.toastShortMessage(mContext, dataPackage.status.error_desc);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                LogUtil.e(CommentAdapter.class.getSimpleName(), data, throwable);
                // A transport failure shows a generic network message, and the response body is
                // only logged.
                AppToast.toastShortMessage(mContext, "网络连接失败，请检查当前网络");
            }
        });
    }
}
