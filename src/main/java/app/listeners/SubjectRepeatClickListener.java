/*
 * Opens a single-choice dialog offering weekly or every-two-weeks repetition for the subject being
 * edited, with the activity's repeatListener handling the pick.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectRepeatClickListener implements View.OnClickListener {
  public final subjectEditActivity activity;

  public SubjectRepeatClickListener(subjectEditActivity activity) {
    this.activity=activity;
  }

  @Override
  public void onClick(View v) {
    // Nothing is shown until both the start and end times are set.
    if (subjectEditActivity.getStartTimestamp(activity) == null || subjectEditActivity.getEndTimestamp(activity) == null) {
      return;
    }
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

    CharSequence[] day = new CharSequence[]{
        activity.getString(R.string.EveryWeek),
        activity.getString(R.string.Every2Week)
    };

    // The stored repeat value is used directly as the checked index: 0 checks EveryWeek, 1 checks
    // Every2Week.
    int defaultItem = subjectEditActivity.getRepeatWeeks(activity);
    DialogInterface.OnClickListener listener1 = activity.repeatListener;

    dialogBuilder.setSingleChoiceItems(day, defaultItem, listener1);
    dialogBuilder.create().show();
  }
}
