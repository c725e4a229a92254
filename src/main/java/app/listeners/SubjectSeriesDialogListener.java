/*
 * Handles the series choice for one lesson slot on the subject edit screen. Index 0 marks the slot
 * as needing a time and opens the time picker. Any other index writes that series number into the
 * matching row and refreshes the list without asking for a time.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectEditActivity;

import java.util.HashMap;

public class SubjectSeriesDialogListener implements DialogInterface.OnClickListener {
    public final subjectEditActivity activity;

    public SubjectSeriesDialogListener(subjectEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The 'which' argument contains the index position of the selected item
        dialog.dismiss();
        // The slot is identified by the Integer tag on the time button, also used as the index
        // into the series flags.
        int tag = (Integer)subjectEditActivity.getTimeButton(activity).getTag();
        if(which !=  0){
            subjectEditActivity.getSeriesFlags(activity)[tag] = false;
            for (int i = 0; i < subjectEditActivity.getRows(activity).size(); i++){
                HashMap<String,String> oneRow = subjectEditActivity.getRows(activity).get(i);
                // Rows keep the tag as a string, so it is parsed for comparison. Only the first
                // matching row is updated.
                if(Integer.parseInt(oneRow.get("tag")) == tag){
                    // For example, which 2 shows "2 " plus the Series text in the end-time column.
                    // The room is copied from the room map under the same tag string.
                    oneRow.put("endTime", "" + which + " " + activity.getString(R.string.Series));
                    oneRow.put("series", Integer.toString(which));
                    oneRow.put("room", subjectEditActivity.getRoomMap(activity).get(oneRow.get("tag")));
                    break;
                }
            }
            // Returning here skips the time picker.
            subjectEditActivity.getAdapter(activity).notifyDataSetChanged();
            return;
        }
        else{
            subjectEditActivity.getSeriesFlags(activity)[tag] = true;
        }
        activity.showTimePicker();
    }

}
