/*
 * Click handler that asks the user to confirm a sync before anything runs, in a MaterialDialog
 * built on the fragment's activity.
 */
package app.listeners;

import com.afollestad.materialdialogs.MaterialDialog;

import android.view.View;

import com.evvevan.ClassUp.R;

public class SyncNowClickListener implements View.OnClickListener {

    public final TimetableFragment fragment;

    public SyncNowClickListener(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(
            TimetableFragment.getClassUpActivity(fragment));

        dialogBuilder.content(fragment.getString(R.string.SyncNow));
        dialogBuilder.positiveText(fragment.getString(R.string.Ok));
        dialogBuilder.negativeText(fragment.getString(R.string.Cancel));
        // Both button callbacks are given this listener; OK goes to ConfirmDialogListener and
        // Cancel to DismissClickListener3.
        dialogBuilder.onPositive(new ConfirmDialogListener(this));
        dialogBuilder.onNegative(new DismissClickListener3(this));
        dialogBuilder.show();
    }
}
