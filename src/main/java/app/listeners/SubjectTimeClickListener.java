/*
 * Opens the start and end time screen for the subject being edited, passing the current start and
 * end timestamps as extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SubjectStartEndTimeActivity;
import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectTimeClickListener implements View.OnClickListener {
    public final subjectEditActivity activity;

    public SubjectTimeClickListener(subjectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SubjectStartEndTimeActivity.class);
        intent.putExtra("startTimestamp", subjectEditActivity.getStartTimestamp(activity));
        intent.putExtra("endTimestamp", subjectEditActivity.getEndTimestamp(activity));
        // Request code 1 identifies this result when the screen returns to the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
    }
}
