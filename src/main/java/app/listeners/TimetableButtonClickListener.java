/*
 * Forwards every click to the timetable settings activity, passing only the clicked view's id so
 * the activity can branch on which button was pressed.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimetableButtonClickListener implements View.OnClickListener {
    public final timeTableSettingActivity activity;

    public TimetableButtonClickListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleButtonClick(view.getId());
    }
}
