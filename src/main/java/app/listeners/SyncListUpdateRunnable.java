package app.listeners;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Stores the reloaded lists of unsynced timetables and subjects in the controller and shows or
 * hides the sync indicator (event 0x0200) by whether anything is still waiting.
 */
public class SyncListUpdateRunnable implements Runnable {
    public final ClassUpController controller;
    public final LinkedList<TimetableEntry> timetables;
    public final ArrayList<ScheduleNote> subjects;
    public final boolean reload;

    public SyncListUpdateRunnable(ClassUpController controller, LinkedList<TimetableEntry> timetables,
                                  ArrayList<ScheduleNote> subjects, boolean reload) {
        this.controller = controller;
        this.timetables = timetables;
        this.subjects = subjects;
        this.reload = reload;
    }

    @Override
    public void run() {
        if (timetables != null) {
            controller.setRecentTimetables(timetables);
        }
        if (subjects != null) {
            controller.setUpcomingSubjects(subjects);
        }
        if (controller.getUpcomingSubjects().size() == 0 && controller.getRecentTimetables().size() == 0) {
            controller.sendEventWithValue(this, 0x0200L, null, View.GONE);
        } else {
            controller.sendEventWithValue(this, 0x0200L, null, View.VISIBLE);
        }
        if (reload) {
            controller.sendEvent(this, 0x2000L);
        }
    }
}
