/*
 * Dialog button handler that ignores every click. Its constructor discards the timetable settings
 * activity it is given.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener2(timeTableSettingActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
