/*
 * When the time picker dialog is cancelled, this resets the picker to 0:00 and unchecks the slot
 * named by the selected time button's tag.
 */
package app.listeners;

import android.content.DialogInterface;

import com.evvevan.ClassUp.subjectInputActivity;

public class SubjectCancelListener implements DialogInterface.OnCancelListener {
  public final subjectInputActivity activity;

  public SubjectCancelListener(subjectInputActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    subjectInputActivity.setPickerHour(this.activity, 0);
    subjectInputActivity.setPickerMinute(this.activity, 0);
    // The tag must be a non-null Integer. Only the upper bound is checked below, so the tag must
    // not be negative.
    Integer tag = (Integer)subjectInputActivity.getSelectedTimeButton(this.activity).getTag();

    if ((tag < subjectInputActivity.getCheckedTags(this.activity).length)) {
      subjectInputActivity.getCheckedTags(this.activity)[tag] = false;
    }
  }
}
