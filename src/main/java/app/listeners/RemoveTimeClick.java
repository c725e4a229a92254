/*
 * Removes one saved start/end time from the recent-times list on the subject time screen. It then
 * refreshes the screen's adapter and writes the shortened list back to user preferences under
 * SubjectRecentStartEndTime, so the removal persists.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.evvevan.ClassUp.SubjectStartEndTimeActivity;

import app.alarm.AlarmUtils;

public class RemoveTimeClick implements View.OnClickListener {
    public final SubjectStartEndTimeActivity.RecentAdapter parent;
    public final int position;

    public RemoveTimeClick(SubjectStartEndTimeActivity.RecentAdapter parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // Position 0 holds no stored time; the rest are offset by one.
        if (this.position != 0) {
            // E.g. a click on row 3 removes recentTimes[2].
            this.parent.recentTimes.remove(this.position - 1);
            SubjectStartEndTimeActivity.getRecentAdapter(this.parent.activity).notifyDataSetChanged();

            SharedPreferences prefs = AlarmUtils.getUserPreferences(this.parent.context);
            // The whole list is rewritten after each removal, replacing whatever was stored under
            // the key.
            AlarmUtils.saveStringList(prefs, "SubjectRecentStartEndTime", this.parent.recentTimes);
        }
    }

}
