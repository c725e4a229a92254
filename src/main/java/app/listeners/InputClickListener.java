/*
 * Click listener that makes the activity held by the given schedule adapter show its alarm dialog;
 * the clicked view is not read.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.subjectInputActivity;

public class InputClickListener implements View.OnClickListener {
  public final subjectInputActivity.ScheduleAdapter owner;

  public InputClickListener(subjectInputActivity.ScheduleAdapter owner){
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.activity.showAlarmDialog();
  }
}
