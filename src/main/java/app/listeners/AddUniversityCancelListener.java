/*
 * Dialog button handler for the add-university screen; a click only cancels the dialog it came
 * from, and no state is kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.addUniversityActivity;

public class AddUniversityCancelListener implements DialogInterface.OnClickListener {

    public AddUniversityCancelListener(addUniversityActivity activity){
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
