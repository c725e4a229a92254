/*
 * Handles the choice in a dialog opened from a class time button. The button's Integer tag picks
 * the class slot. Item 0 marks the slot as needing a time and opens the time picker. Any other
 * item clears that mark, writes the item index as a count into the slot's schedule row, and
 * refreshes the list.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectInputActivity;

import java.util.HashMap;

public class SeriesDialogListener implements DialogInterface.OnClickListener
{
    public final subjectInputActivity activity;

    public SeriesDialogListener(subjectInputActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The dialog is closed first, before the time picker or the list refresh.
        dialog.dismiss();
        // The selected button's tag must be an Integer slot index, or the cast fails.
        int currentClass = (Integer) subjectInputActivity.getSelectedTimeButton(activity).getTag();
        if (which == 0)
        {
            subjectInputActivity.getCheckedTags(activity)[currentClass] = true;
            activity.showTimePicker();
        }
        else
        {
            subjectInputActivity.getCheckedTags(activity)[currentClass] = false;
            for (int i = 0; i < subjectInputActivity.getScheduleRows(activity).size(); i++)
            {
                HashMap<String, String> row = subjectInputActivity.getScheduleRows(activity).get(i);
                // Only the first row whose "tag" parses to the slot is changed. For item 2,
                // endTime becomes "2 " followed by the Series string, and series becomes "2". A
                // tag that is not numeric throws NumberFormatException.
                if (Integer.parseInt(row.get("tag")) == currentClass)
                {
                    row.put("endTime", which + " " + activity.getString(R.string.Series));
                    row.put("series", Integer.toString(which));
                    row.put("room", subjectInputActivity.getRoomMap(activity).get(row.get("tag")));
                    break;
                }
            }
            subjectInputActivity.getAdapter(activity).notifyDataSetChanged();
        }
    }
}
