/*
 * Handles a tap in the list of recent subject times and returns the choice to the caller. Row 0
 * clears both timestamps, and other rows load a stored start and end. The activity then finishes
 * with RESULT_OK, passing the two values as extras, which are null when cleared.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.SubjectStartEndTimeActivity;

public class SubjectTimeItemClickListener implements AdapterView.OnItemClickListener {
    public final SubjectStartEndTimeActivity activity;

    public SubjectTimeItemClickListener(SubjectStartEndTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            SubjectStartEndTimeActivity.setStartTimestamp(activity, null);
            SubjectStartEndTimeActivity.setEndTimestamp(activity, null);

        } else {
            // Rows after 0 read the recent times from the end of the list. With 4 entries, row 1
            // reads index 3 and row 4 reads index 0, so the position must not exceed the list
            // size.
            String info[] = SubjectStartEndTimeActivity.getRecentTimes(activity).
                    get(SubjectStartEndTimeActivity.getRecentTimes(activity).size() - position).split("_");
            // An entry must split on "_" into exactly three parts, and the first two become start
            // and end. Any other shape clears both values.
            if (info.length != 3) {
                SubjectStartEndTimeActivity.setStartTimestamp(activity, null);
                SubjectStartEndTimeActivity.setEndTimestamp(activity, null);
            } else {
                SubjectStartEndTimeActivity.setStartTimestamp(activity, info[0]);
                SubjectStartEndTimeActivity.setEndTimestamp(activity, info[1]);
            }

        }

        Intent it = new Intent();
        it.putExtra("startTimestamp", SubjectStartEndTimeActivity.getStartTimestamp(activity));
        it.putExtra("endTimestamp", SubjectStartEndTimeActivity.getEndTimestamp(activity));
        activity.setResult(Activity.RESULT_OK, it);
        activity.finish();
    }
}
