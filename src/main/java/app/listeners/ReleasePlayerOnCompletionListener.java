/*
 * Stops and releases a media player once it finishes playing.
 */
package app.listeners;

import android.media.MediaPlayer;

public class ReleasePlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
    public ReleasePlayerOnCompletionListener(TimetableFragment fragment) {
    }

    public void onCompletion(MediaPlayer player) {
        player.stop();
        player.release();
    }
}
