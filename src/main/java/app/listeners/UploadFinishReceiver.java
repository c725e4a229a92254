/*
 * Reacts to a finished upload by asking the fragment to post its timetable again.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Reposts the timetable once an upload has finished.
 */
public class UploadFinishReceiver extends BroadcastReceiver {

    public final TimetableFragment fragment;

    public UploadFinishReceiver(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receiver gets triggers the repost, whatever its action or extras.
        fragment.postTimetable();
        Log.d("classFragment", "here finish upload received!! postTimetable!!");
    }
}
