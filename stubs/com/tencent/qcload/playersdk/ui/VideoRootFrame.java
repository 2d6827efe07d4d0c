// Stands in for the Tencent cloud video player SDK's VideoRootFrame: a platform VideoView under the app's
// controller layout qcloud_player_media_controller (pause, time_current, mediacontroller_progress, time,
// video_src, and fullscreen if the layout has it).
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.velnofen.xinmai.R;

import java.util.List;

/**
 * Plays a stream through a platform VideoView under the controller layout. The pause button
 * toggles play and pause, and preparing the stream starts play. Play, pause and completion reach
 * the listener as STATE_ codes, and player errors reach it as an exception. Of a list of streams,
 * only the first is set.
 */
public class VideoRootFrame extends FrameLayout {
    public static final int STATE_PLAY = 1, STATE_PAUSE = 2, STATE_END = 3;
    private final VideoView video;
    private PlayerListener listener;
    private UiChangeInterface fullScreenHandler;
    private boolean fullScreen;

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.qcloud_player_media_controller, this, true);
        findViewById(R.id.pause).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video.isPlaying())
                    pause();
                else
                    play();
            }
        });
        View full = findViewById(R.id.fullscreen);
        if (full != null)
            full.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullScreenHandler != null)
                        fullScreenHandler.OnChange();
                    fullScreen = !fullScreen;
                }
            });
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                play();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state(STATE_END);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null)
                    listener.onError(new Exception("media error " + what + "/" + extra));
                return true;
            }
        });
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** plays the first of the given streams */
    public void play(List<VideoInfo> videos) {
        VideoInfo v = videos.get(0);
        ((TextView) findViewById(R.id.video_src)).setText(v.description);
        video.setVideoPath(v.url);
    }

    public void play() {
        video.start();
        state(STATE_PLAY);
    }

    public void pause() {
        video.pause();
        state(STATE_PAUSE);
    }

    private void state(int s) {
        if (listener != null)
            listener.onStateChanged(s);
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        fullScreenHandler = handler;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
