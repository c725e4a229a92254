/*
 * Seek bar listener that maps the bar position to an entry of the activity's textSizeOptions
 * table, stores that entry as the activity's text size and applies it to the view from
 * getTextSizeView. Releasing the touch also marks the application settings as changed.
 */
package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.manageSelectedTimeTableActivity;

public class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
  public final manageSelectedTimeTableActivity activity;

  public TextSizeSeekListener(manageSelectedTimeTableActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // progress indexes the table directly, so the bar's maximum must not exceed the table's last
    // index; progress 2, for example, selects textSizeOptions[2].
    manageSelectedTimeTableActivity.setTextSize(activity, manageSelectedTimeTableActivity.textSizeOptions[progress]);
    // Reads back the value just stored, so the view shows the same size the activity now holds.
    manageSelectedTimeTableActivity.getTextSizeView(activity).setTextSize(manageSelectedTimeTableActivity.getTextSize(activity));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    ClassUpApplication application = ClassUpApplication.getInstance();
    // Repeats the update with the final progress, and sets settingsChanged only when the touch ends.
    manageSelectedTimeTableActivity.setTextSize(activity, manageSelectedTimeTableActivity.textSizeOptions[seekBar.getProgress()]);
    manageSelectedTimeTableActivity.getTextSizeView(activity).setTextSize(manageSelectedTimeTableActivity.getTextSize(activity));
    application.settingsChanged = true;
  }
}
