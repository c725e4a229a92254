/*
 * Stops and releases a MediaPlayer as soon as its playback completes, so the player's resources
 * are freed and it can't be reused.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.evvevan.ClassUp.newNoteFragment;

public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public PlaybackCompletionListener(newNoteFragment newNoteFragment) {}

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
