/*
 * Keeps single selection among the hour buttons of the timetable time picker. It stores the tapped
 * hour as the start or end hour, depending on the picker mode.
 */
package app.listeners;

import android.view.View;
import android.widget.Button;

import com.evvevan.ClassUp.createNewTimeTableActivity;

public class TimeTableButtonClickListener implements Button.OnClickListener
{
    public final createNewTimeTableActivity activity;

    public TimeTableButtonClickListener(createNewTimeTableActivity activity)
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
        // The previous button may be null before any hour is chosen.
        if (createNewTimeTableActivity.getSelectedHourButton(activity) != null)
            createNewTimeTableActivity.getSelectedHourButton(activity).setSelected(false);

        createNewTimeTableActivity.setSelectedHourButton(activity, button);

        // Mode 0 sets the start hour and any other mode sets the end hour. The button's tag must
        // be an Integer.
        if (createNewTimeTableActivity.getPickerMode(activity) == 0)
            createNewTimeTableActivity.setStartHour(activity, (Integer) v.getTag());
        else
            createNewTimeTableActivity.setEndHour(activity, (Integer) v.getTag());
    }
}
