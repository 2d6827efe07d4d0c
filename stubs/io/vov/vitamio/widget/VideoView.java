// Stands in for the Vitamio player library's VideoView, on the platform VideoView; it starts playing by
// itself once prepared.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    private MediaPlayer.OnPreparedListener listener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                start();
                if (listener != null)
                    listener.onPrepared(new MediaPlayer(mp));
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        listener = l;
    }
}
