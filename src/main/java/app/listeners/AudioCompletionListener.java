/*
 * Stops and releases a media player as soon as its playback completes; the fragment passed to the
 * constructor is not stored.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.evvevan.ClassUp.newNoteFragment;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public AudioCompletionListener(newNoteFragment fragment) {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.stop();
        mediaPlayer.release();
    }
}
