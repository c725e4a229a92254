/*
 * Click handler that opens the timetable settings screen from the timetable fragment, but only
 * once the fragment reports its timetable ready; clicks before that are ignored.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimetableOpenClickListener implements View.OnClickListener {
    public final TimetableFragment owner;

    public TimetableOpenClickListener(TimetableFragment owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        if (owner.isTimetableReady()) {
            Intent intent = new Intent(TimetableFragment.getClassUpActivity(owner), timeTableSettingActivity.class);
            // Started through the fragment rather than its activity.
            owner.startActivity(intent);
        }
    }
}
