package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.manageSelectedTimeTableActivity;
import com.evvevan.ClassUp.timeTableSettingActivity;

public class TimetableEditClickListener implements View.OnClickListener{

    public final timeTableSettingActivity activity;

    public TimetableEditClickListener(timeTableSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, manageSelectedTimeTableActivity.class);
        Bundle bundle = new Bundle();
        // The "datas" order is the one manageSelectedTimeTableActivity reads and returns: division
        // lines (isLine), day colour (color), line opacity, subject text colour, text size, date text size.
        bundle.putIntArray("datas", new int[]{activity.toggleState, activity.color, activity.lineAlpha,
                activity.subjectTextColor, activity.textSize, activity.dtTextSize});
        intent.putExtras(bundle);
        // Request code 2 identifies this result when the edit screen returns.
        activity.startActivityForResult(intent, 2);
    }
}
