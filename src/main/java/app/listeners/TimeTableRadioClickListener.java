/*
 * Keeps single selection among the minute buttons of the timetable time picker. It stores the
 * tapped minute as the start or end minute, depending on the picker mode.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableRadioClickListener implements Button.OnClickListener
{
    public final createNewTimeTableActivity activity;

    public TimeTableRadioClickListener(createNewTimeTableActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Button button = (Button) v;
        // Tapping the button that is already selected changes nothing.
        if (button.isSelected())
            return;

        button.setSelected(true);
        // The previous button may be null before any minute is chosen.
        if (createNewTimeTableActivity.getSelectedMinuteButton(activity) != null)
            createNewTimeTableActivity.getSelectedMinuteButton(activity).setSelected(false);

        createNewTimeTableActivity.setSelectedMinuteButton(activity, button);

        // Mode 0 sets the start minute and any other mode sets the end minute. The button's tag
        // must be an Integer.
        if (createNewTimeTableActivity.getPickerMode(activity) == 0)
            createNewTimeTableActivity.setStartMinute(activity, (Integer) v.getTag());
        else
            createNewTimeTableActivity.setEndMinute(activity, (Integer) v.getTag());
    }
}
