/*
 * Applies a freshly loaded timetable list to the controller's shared static state. It stores the
 * list, picks the registered timetable and refreshes the adapter. It may then post follow-up
 * events back to the host, and it clears the host's subjects-loaded flag last.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import app.alarm.AlarmUtils;

import java.util.LinkedList;

public class RefreshTask implements Runnable {

    private final ClassUpController host;
    private final LinkedList items;
    private final boolean scheduled;

    public RefreshTask(ClassUpController host, LinkedList items, boolean scheduled) {
        this.host = host;
        this.items = items;
        this.scheduled = scheduled;
    }

    @Override
    public void run() {
        ClassUpController.mTimetableCompList = items;

        // The first entry with isRegistered equal to 1 wins. If none matches, mTimetable keeps its
        // previous value.
        for (TimetableEntry timetable : ClassUpController.mTimetableCompList) {
            if (timetable.isRegistered == 1) {
                ClassUpController.mTimetable = timetable;
                break;
            }
        }

        // If mTimetableInfo is null, the NullPointerException is swallowed and the remaining steps
        // still run.
        try {
            ClassUpController.mTimetableInfo.setItems(ClassUpController.mTimetableCompList);
            ClassUpController.mTimetableInfo.notifyDataSetChanged();
        } catch (NullPointerException ignored) {
        }

        if (scheduled) {
            host.sendEvent(this, 1024L);
        }

        Context context = ClassUpController.getContext(host);
        SharedPreferences prefs = AlarmUtils.getUserPreferences(context);
        // The ChangedDay preference, false by default, adds a second event, so one run can send
        // both events.
        if (prefs.getBoolean("ChangedDay", false)) {
            host.sendEvent(this, 16384L);
        }

        host.setSubjectsLoaded(false);
    }
}
