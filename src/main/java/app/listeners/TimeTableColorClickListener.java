/*
 * Handles a click by marking the day text as the pending colour target, then opening the colour
 * editor with the current day colour and waiting for its result under request code 0.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.manageSelectedTimeTableActivity;
import com.evvevan.ClassUp.timeTableColorEditActivity;

public class TimeTableColorClickListener implements View.OnClickListener {
    public final manageSelectedTimeTableActivity activity;

    public TimeTableColorClickListener(manageSelectedTimeTableActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Recorded on the activity before launch, because the chosen colour comes back later
        // through the activity's result handling, not here.
        manageSelectedTimeTableActivity.setPendingColorTarget(activity, R.id.tableDayText);
        Intent intent = new Intent(activity, timeTableColorEditActivity.class);
        intent.putExtra("color", manageSelectedTimeTableActivity.getDayColor(activity));
        activity.startActivityForResult(intent, 0);
    }
}
