/*
 * On click, records request code 0 on the background activity and opens timeTableColorEditActivity
 * for a result under that same code 0, so the result comes back to that activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SelectBackgroundActivity;
import com.evvevan.ClassUp.timeTableColorEditActivity;

public class OpenColorEditListener implements View.OnClickListener {
  public final SelectBackgroundActivity activity;

  public OpenColorEditListener(SelectBackgroundActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    SelectBackgroundActivity.setRequestCode(activity, 0);
    Intent EditIntent = new Intent(activity, timeTableColorEditActivity.class);
    activity.startActivityForResult(EditIntent, 0);
  }
}
