/*
 * Click listener that opens the timetable screen's day picker for the clicked view's id, so one
 * instance can serve several views.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class IdClickListener implements View.OnClickListener
{
    public final createNewTimeTableActivity activity;

    public IdClickListener(createNewTimeTableActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.showDayPicker(v.getId());
    }
}
