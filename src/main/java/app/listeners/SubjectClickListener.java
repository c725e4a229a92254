/*
 * Handles a click on a row of a subject list. It records the clicked position on the activity,
 * returns that position and the row's subject as RESULT_OK extras, and finishes the activity.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.evvevan.ClassUp.SubjectListsActivity;

public class SubjectClickListener implements View.OnClickListener {
    public final SubjectListsActivity.SubjectAdapter owner;
    public final int position;

    public SubjectClickListener(SubjectListsActivity.SubjectAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SubjectListsActivity.setSelectedRow(owner.activity, position);

        Intent result = new Intent();
        // The row is read back through getSelectedRow after being set, so the extra holds whatever
        // value the activity stored.
        result.putExtra("selected_row", SubjectListsActivity.getSelectedRow(owner.activity));
        // The subject at this position must be Parcelable, or the cast throws ClassCastException.
        result.putExtra("subject", (Parcelable) SubjectListsActivity.SubjectAdapter.getSubjects(owner).get(position));

        // The result must be set before finish so the calling screen receives it.
        owner.activity.setResult(Activity.RESULT_OK, result);
        owner.activity.finish();
    }
}
