package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertController;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.subjectEditActivity;

public class SubjectRepeatClickListener implements View.OnClickListener {
  public final subjectEditActivity activity;

  public SubjectRepeatClickListener(subjectEditActivity activity) {
    this.activity=activity;
  }

  @Override
  public void onClick(View v) {
    // The repeat dialog opens only once both start and end timestamps are set.
    if (subjectEditActivity.getStartTimestamp(activity) == null || subjectEditActivity.getEndTimestamp(activity) == null) {
      return;
    }
    b.a.a.l.a_2 dialogBuilder = new b.a.a.l.a_2(activity);

    // The order here, every week then every two weeks, must match the index getRepeatWeeks returns
    // as the default item.
    CharSequence[] day = new CharSequence[]{
        activity.getString(R.string.EveryWeek),
        activity.getString(R.string.Every2Week)
    };

    int defaultItem = subjectEditActivity.getRepeatWeeks(activity);
    DialogInterface.OnClickListener listener1 = activity.dayPickListener;

    AlertController.a_2 params = dialogBuilder.a;
    params.v = day;
    params.x = listener1;
    params.I = defaultItem;
    params.H = true;
    dialogBuilder.a().show();
  }
}
