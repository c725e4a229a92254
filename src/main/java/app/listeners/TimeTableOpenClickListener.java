package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.timeTableSettingActivity;

/**
 * Click handler on a navigation-drawer timetable row that opens the timetable settings screen with
 * that timetable as a Parcelable extra, then closes the drawer.
 */
public class TimeTableOpenClickListener implements View.OnClickListener {
    public final ClassUpActivity.DrawerAdapter adapter;
    public final TimetableEntry timetable;

    public TimeTableOpenClickListener(ClassUpActivity.DrawerAdapter adapter, TimetableEntry timetable) {
        this.adapter = adapter;
        this.timetable = timetable;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("timeTable", this.timetable);

        Intent intent = new Intent(this.adapter.activity, timeTableSettingActivity.class);
        intent.putExtras(bundle);
        adapter.activity.startActivity(intent);
        // Closing the drawer after starting the screen leaves it shut when the user returns.
        ClassUpActivity.getDrawerLayout(adapter.activity).closeDrawer(ClassUpActivity.getDrawerList(adapter.activity));
    }
}
