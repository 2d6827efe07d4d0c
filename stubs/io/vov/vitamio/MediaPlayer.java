// Stands in for the Vitamio player library's MediaPlayer, over the platform MediaPlayer.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    private final android.media.MediaPlayer player;

    public MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    /** sets the speed on the host's playback parameters, fresh ones when the host gives none */
    public void setPlaybackSpeed(float speed) {
        PlaybackParams params = player.getPlaybackParams();
        player.setPlaybackParams((params != null ? params : new PlaybackParams()).setSpeed(speed));
    }
}
