package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.subjectInputActivity;

public class InputClickListener implements View.OnClickListener {
  public final com.evvevan.ClassUp.ScheduleAdapter owner;

  public InputClickListener(com.evvevan.ClassUp.ScheduleAdapter owner){
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    // The clicked view is ignored; the adapter's activity handles the click.
    owner.activity.showAlarmDialog();
  }
}
