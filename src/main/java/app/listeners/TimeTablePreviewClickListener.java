/*
 * Opens the preview settings screen with a timetable Parcelable under "timeTable". It sends the
 * activity's own timetable when one is set and otherwise the controller's current timetable.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.PreviewSettingActivity;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTablePreviewClickListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;

    public TimeTablePreviewClickListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick (View v) {
        Intent pASettingsIntent = new Intent(activity, PreviewSettingActivity.class);
        Bundle extras = new Bundle();
        // A null activity timetable falls back to the controller, so the extra is filled in either
        // case unless that one is also null.
        if (timeTableSettingActivity.getTimeTable(activity) != null)
            extras.putParcelable("timeTable", timeTableSettingActivity.getTimeTable(activity));
        else
            extras.putParcelable("timeTable", timeTableSettingActivity.getController(activity).getCurrentTimetable());
        pASettingsIntent.putExtras(extras);
        activity.startActivity(pASettingsIntent);
    }
}
