/*
 * Applies a time picker choice in the timetable settings. It writes the formatted time to the
 * start or end field and works out how many lectures fit between start and end. The lunch and
 * dinner slots are set to that count when it is at or below their maximum. It then resets the
 * start and end indexes in repeat mode 2, refreshes the summary, flags the settings as changed and
 * closes the dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimeTableConfirmListener2 implements View.OnClickListener {
    public final timeTableSettingActivity activity;
    public final Dialog dialog;

    public TimeTableConfirmListener2(timeTableSettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        int selectedIndex = timeTableSettingActivity.getSelectedPicker(this.activity);
        // 0 is the start picker and 1 is the end picker. Other values, such as -1, update no
        // label, but the rest of the method still runs.
        if (selectedIndex == 0) {
            TextView startView = timeTableSettingActivity.getStartTimeView(this.activity);
            timeTableSettingActivity act = this.activity;
            startView.setText(AppUtils.formatTime(act, timeTableSettingActivity.getStartHour(act), timeTableSettingActivity.getStartMinute(this.activity)));
        } else if (selectedIndex == 1) {
            TextView endView = timeTableSettingActivity.getEndTimeView(this.activity);
            timeTableSettingActivity act = this.activity;
            endView.setText(AppUtils.formatTime(act, timeTableSettingActivity.getEndHour(act), timeTableSettingActivity.getEndMinute(this.activity)));
        }
        int startHour = timeTableSettingActivity.getStartHour(this.activity);
        int endHour = timeTableSettingActivity.getEndHour(this.activity);
        int startMinute = timeTableSettingActivity.getStartMinute(this.activity);
        int endMinute = timeTableSettingActivity.getEndMinute(this.activity);
        // The span in minutes: 9:00 to 17:30 gives (17 - 9) * 60 + 30 - 0
        // = 510 minutes.
        int totalMinutes = (endHour - startHour) * 60 + endMinute - startMinute;
        int gap = timeTableSettingActivity.getBreakMinutes(this.activity);
        int lectureTime = timeTableSettingActivity.getMinutesPerUnit(this.activity);
        // Integer division drops any partial slot: 510 / (10 + 50) = 8. A gap plus length of zero
        // throws ArithmeticException.
        int calculatedMaxLecture = totalMinutes / (gap + lectureTime);
        // With room for exactly one lecture, each checked lunch or dinner box is passed to its
        // press handler.
        if (calculatedMaxLecture == 1) {
            if (timeTableSettingActivity.getLunchBox(this.activity).isChecked()) {
                this.activity.lunchBtnPressed(timeTableSettingActivity.getLunchBox(this.activity));
            }
            if (timeTableSettingActivity.getDinnerBox(this.activity).isChecked()) {
                this.activity.dinnerBtnPressed(timeTableSettingActivity.getDinnerBox(this.activity));
            }
        }
        // For example, 8 lectures against a maximum lunch slot of 10 sets the lunch slot to 8 and
        // passes a checked dinner box to its handler.
        if (calculatedMaxLecture <= timeTableSettingActivity.getMaxLunchSlot(this.activity)) {
            timeTableSettingActivity.setLunchSlot(this.activity, calculatedMaxLecture);
            if (timeTableSettingActivity.getDinnerBox(this.activity).isChecked()) {
                this.activity.dinnerBtnPressed(timeTableSettingActivity.getDinnerBox(this.activity));
            }
        }
        if (calculatedMaxLecture <= timeTableSettingActivity.getMaxDinnerSlot(this.activity)) {
            timeTableSettingActivity.setDinnerSlot(this.activity, calculatedMaxLecture);
        }
        int repeatMode = timeTableSettingActivity.getRepeatMode(this.activity);
        // Only repeat mode 2 resets both indexes to 0.
        if (repeatMode == 2) {
            timeTableSettingActivity.setStartIndex(this.activity, 0);
            timeTableSettingActivity.setEndIndex(this.activity, 0);
        }
        this.activity.updateSummary();
        app.settingsChanged = true;
        this.dialog.cancel();
    }
}
