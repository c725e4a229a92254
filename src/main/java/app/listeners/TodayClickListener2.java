package app.listeners;

import android.view.View;

/**
 * The timetable's today button: moves the pages back to the current week (event 32 with the
 * animate-today flag 8).
 */
public class TodayClickListener2 implements View.OnClickListener {
    public final TimetableFragment fragment;

    public TodayClickListener2(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ClassUpController controller = ClassUpController.getInstance(TimetableFragment.getClassUpActivity(fragment), 0);
        controller.updateDefaultRange();
        controller.sendEventWithTimes(this, 32L, null, null, null, null, null,
                controller.getRecentStartTimestamp(), 8L);
    }
}
