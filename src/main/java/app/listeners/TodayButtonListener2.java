/*
 * Click handler for the friend timetable's today button. It takes the data manager's default start
 * timestamp and the current time, logs both, and passes them with this listener to
 * sendEventWithTimes.
 */
package app.listeners;

import android.text.format.Time;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.friendTimetableActivity;

public class TodayButtonListener2 implements View.OnClickListener {
    public final friendTimetableActivity activity;

    public TodayButtonListener2(friendTimetableActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String queryStr = friendTimetableActivity.getDataManager(activity).getDefaultStartTimestamp();
        // The Time object is set to now. The same instance fills two argument slots, and the
        // timestamp string fills two others.
        Time todayTime = new Time();  todayTime.setToNow();

        Log.d("friendTimetableActivity", "today Btn onClick : "+ todayTime +", timestamp : "+queryStr+", extras : "+"10");
        friendTimetableActivity.getDataManager(activity).sendEventWithTimes(this, 32L, todayTime, null, todayTime, queryStr, null, queryStr, 10L);

    }
}
