/*
 * Dialog button handler that starts the timetable settings screen, using the fragment's ClassUp
 * activity as the intent's context, and then cancels the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableSettingOpenListener implements DialogInterface.OnClickListener {
    
    public final TimetableFragment host;
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(TimetableFragment.getClassUpActivity(host),
                timeTableSettingActivity.class);
        host.startActivity(i);
        dialog.cancel();
    }
    
    public TimeTableSettingOpenListener(TimetableFragment host) {
        this.host = host;
    }
}
