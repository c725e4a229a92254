/*
 * Runs on a posted thread to hand a list of timetables to the controller as its recent set. Each
 * entry's title and background type is logged, so every element must be a TimetableEntry. When
 * refresh is set, the fragment posts the timetable view if the list has entries, and the subjects
 * view if it is empty.
 */
package app.listeners;

import android.util.Log;

import java.util.LinkedList;

public class ReloadTimetablesTask implements Runnable {
    public final TimetableFragment fragment;
    public final ClassUpController store;
    public final LinkedList timetables;
    public final boolean refresh;

    public ReloadTimetablesTask(TimetableFragment view, ClassUpController store, LinkedList timetables, boolean refresh) {
        this.fragment = view;
        this.store = store;
        this.timetables = timetables;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        Log.d("classFragment", "reloadUnprocessedTimetables here");
        this.store.setRecentTimetables(this.timetables);
        for (int i = 0; i < this.timetables.size(); i++) {
            TimetableEntry tt = (TimetableEntry) this.timetables.get(i);
            Log.d("classFragment", "tt : " + tt.title + ", tt : " + tt.backgroundExtensionType);
        }
        if (this.refresh) {
            // An empty list, size 0, falls back to showing subjects instead of a timetable.
            if (this.timetables.size() != 0) {
                this.fragment.postTimetable();
            } else {
                this.fragment.postSubjects();
            }
        }
    }
}
