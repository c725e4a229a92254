/*
 * Click handler in the subject edit adapter that reaches the adapter's activity and asks it to
 * show its alarm dialog.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectDoneClickListener implements View.OnClickListener {
    public final subjectEditActivity.ScheduleAdapter host;

    public SubjectDoneClickListener(subjectEditActivity.ScheduleAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.activity.showAlarmDialog();
    }
}
