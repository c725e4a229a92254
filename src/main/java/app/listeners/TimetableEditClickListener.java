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
        int startDay = timeTableSettingActivity.getStartIndex(activity);
        int endDay = timeTableSettingActivity.getEndIndex(activity);
        int startHour = timeTableSettingActivity.getStartHour(activity);
        int endHour = timeTableSettingActivity.getEndHour(activity);
        int startMinute = timeTableSettingActivity.getStartMinute(activity);
        int endMinute = timeTableSettingActivity.getEndMinute(activity);

        Bundle bundle = new Bundle();
        // The "datas" order is start day, end day, start hour, end hour, start minute, end minute.
        // Whatever reads it must use the same order.
        bundle.putIntArray("datas", new int[]{startDay, endDay, startHour, endHour, startMinute, endMinute});
        intent.putExtras(bundle);
        // Request code 2 identifies this result when the edit screen returns.
        activity.startActivityForResult(intent, 2);
    }
}
