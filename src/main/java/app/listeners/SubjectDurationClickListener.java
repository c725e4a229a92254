/*
 * Turns a choice in the alarm-time dialog into minutes stored on the subject edit activity, then
 * refreshes that activity's adapter and dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectDurationClickListener implements DialogInterface.OnClickListener {
    public final subjectEditActivity activity;

    public SubjectDurationClickListener(subjectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClassUpApplication.getInstance();

        // Indexes 0 to 5 store 0, 5, 10, 15, 30 or 60 minutes; choice 4, for example, stores 30.
        // Any other index leaves the minutes unchanged but still refreshes and dismisses.
        switch(which) {
            case 0: {
                subjectEditActivity.setAlarmMinutes(activity, 0);
                break;
            }
            case 1: {
                subjectEditActivity.setAlarmMinutes(activity, 5);
                break;
            }
            case 2: {
                subjectEditActivity.setAlarmMinutes(activity, 10);
                break;
            }
            case 3: {
                subjectEditActivity.setAlarmMinutes(activity, 15);
                break;
            }
            case 4: {
                subjectEditActivity.setAlarmMinutes(activity, 30);
                break;
            }
            case 5: {
                subjectEditActivity.setAlarmMinutes(activity, 60);
                break;
            }
        }
        subjectEditActivity.getAdapter(activity).notifyDataSetChanged();

        dialog.dismiss();
    }
}
