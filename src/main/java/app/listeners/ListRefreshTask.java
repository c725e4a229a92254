/*
 * Installs a new timetable list into ClassUpController's static state and picks the first
 * registered entry as the current timetable. It then refreshes the timetable adapter, sends event
 * 0x400 when asked to refresh and event 16384 when the "ChangedDay" preference is set, and finally
 * marks subjects as not loaded.
 */
package app.listeners;

import app.alarm.AlarmUtils;

import java.util.LinkedList;

public class ListRefreshTask implements Runnable {
    public final LinkedList list;
    public final boolean shouldRefresh;

    public ListRefreshTask(ClassUpController owner, LinkedList list, boolean shouldRefresh) {
        this.owner = owner;
        this.list = list;
        this.shouldRefresh = shouldRefresh;
    }

    @Override
    public void run() {
        ClassUpController.mTimetableCompList = list;
        // The first entry with isRegistered == 1 wins; if none matches, mTimetable keeps its
        // previous value.
        for (TimetableEntry timetable : ClassUpController.mTimetableCompList) {
            if (timetable.isRegistered == 1) {
                ClassUpController.mTimetable = timetable;
                break;
            }
        }
        // A NullPointerException from a missing adapter is swallowed so the events and the
        // subjects flag below are still handled.
        try {
            ClassUpController.mTimetableInfo.setItems(ClassUpController.mTimetableCompList);
            ClassUpController.mTimetableInfo.notifyDataSetChanged();
        } catch (NullPointerException ignored) {}
        if (this.shouldRefresh) {
            owner.sendEvent(this, 0x400L);
        }
        if (AlarmUtils.getUserPreferences(ClassUpController.getContext(owner)).getBoolean("ChangedDay", false)) {
            owner.sendEvent(this, 16384L);
        }
        owner.setSubjectsLoaded(false);
    }

    public final ClassUpController owner;
}
