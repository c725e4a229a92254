/*
 * Opens the start and end time picker for a subject, passing the activity's current timestamps,
 * and waits for the result under request code 1.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SubjectStartEndTimeActivity;
import com.evvevan.ClassUp.subjectInputActivity;

public class SubjectTimeClickListener2 implements View.OnClickListener {
    public final subjectInputActivity activity;

    public SubjectTimeClickListener2(subjectInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SubjectStartEndTimeActivity.class);
        intent.putExtra("startTimestamp", subjectInputActivity.getStartTimestamp(activity));
        intent.putExtra("endTimestamp", subjectInputActivity.getEndTimestamp(activity));
        // The picked times come back through the activity's onActivityResult with request code 1,
        // which must match what it checks.
        activity.startActivityForResult(intent, 1);
    }
}
