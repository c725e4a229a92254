/*
 * Handles a choice in a dialog by mapping the chosen list index to an alarm lead time in minutes.
 * It stores that time on the subject input activity, refreshes the activity's adapter and closes
 * the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.subjectInputActivity;

public class SubjectDurationDialogListener implements DialogInterface.OnClickListener {
    public final subjectInputActivity activity;

    public SubjectDurationDialogListener(subjectInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication.getInstance();
        // Indexes 0 to 5 map to 0, 5, 10, 15, 30 and 60 minutes, so index 3 gives 15. Any other
        // value leaves the setting unchanged, but the adapter is still refreshed and the dialog
        // still dismissed.
        switch (which) {
            case 0:
                subjectInputActivity.setAlarmMinutes(activity, 0);
                break;
            case 1:
                subjectInputActivity.setAlarmMinutes(activity, 5);
                break;
            case 2:
                subjectInputActivity.setAlarmMinutes(activity, 10);
                break;
            case 3:
                subjectInputActivity.setAlarmMinutes(activity, 15);
                break;
            case 4:
                subjectInputActivity.setAlarmMinutes(activity, 30);
                break;
            case 5:
                subjectInputActivity.setAlarmMinutes(activity, 60);
                break;
        }

        subjectInputActivity.getAdapter(activity).notifyDataSetChanged();
        dialog.dismiss();
    }
}
