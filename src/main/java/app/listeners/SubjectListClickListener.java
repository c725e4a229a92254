/*
 * On a click, opens the subject list screen with the currently selected row and asks it for a
 * result under request code 2, which is also stored as pending.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SubjectListsActivity;
import com.evvevan.ClassUp.UploadImageActivity;

public class SubjectListClickListener implements View.OnClickListener {
    public final UploadImageActivity activity;

    public SubjectListClickListener(UploadImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        UploadImageActivity.setPendingRequestCode(activity, 2);
        Intent intent = new Intent(activity, SubjectListsActivity.class);
        intent.putExtra("selected_row", UploadImageActivity.getSelectedRow(activity));
        activity.startActivityForResult(intent, 2);
    }
}
