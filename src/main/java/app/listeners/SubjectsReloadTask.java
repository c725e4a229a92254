/*
 * Applies a freshly loaded subject list to a timetable view and redraws it. The list is stored on
 * the view, its controller and its subject cache, then in layout mode 1 it may gain one lunch and
 * one dinner row per weekday. Next it is sorted, the time range is recomputed, the row count is
 * adjusted for the layout mode, and the per-subject view buffers are made ready. Finally the view
 * is marked dirty, laid out and invalidated.
 */
package app.listeners;

import android.util.Log;
import android.widget.RelativeLayout;

import com.evvevan.ClassUp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SubjectsReloadTask implements Runnable {
    public final TimetableView timetable;
    public final ArrayList subjects;

    public SubjectsReloadTask(TimetableView timetable, ArrayList subjects) {
        this.timetable = timetable;
        this.subjects = subjects;
    }

    @Override
    public void run() {
        if (TimetableView.DEBUG)
            Log.d(TimetableView.TAG, "handle success : " + subjects.size());

        // The same list object is handed on here before any meal rows are added to it below.
        TimetableView.setSubjects(timetable, subjects);
        timetable.controller.setThisWeekSubjects(subjects);

        TimetableView.getSubjectCache(timetable).update(subjects);

        if (timetable.layoutMode == 1) {
            boolean hasLunchRows = false;
            if (timetable.showLunch == 1) {
                // Only add the lunch entries if none exist yet
                for (int i = subjects.size() - 1; i >= 0; i--) {
                    // Every element must be a ScheduleNote, or this cast throws. Rows with noteId
                    // "-1" are lunch rows, so a list that already holds them is not given a second
                    // set.
                    if (((ScheduleNote) subjects.get(i)).noteId.equals("-1")) {
                        hasLunchRows = true;
                        break;
                    }
                }

                if (!hasLunchRows) {
                    // Example: 50-minute periods, lunchPeriod 4 and a 9:00 start (540) give a
                    // start of 200 + 540 = 740 minutes; with 60 lunch minutes the end is 800.
                    final int lunchEndTime = (timetable.periodMinutes * timetable.lunchPeriod)
                            + timetable.startHour * 60 + timetable.startMinute + timetable.lunchMinutes;
                    final int lunchStartTime = (timetable.periodMinutes
                            * timetable.lunchPeriod) + timetable.startHour * 60 + timetable.startMinute;

                    // A lunch start already set, meaning nonzero, is kept, and only a zero value
                    // takes the computed times.
                    if (timetable.lunchStart == 0) {
                        timetable.lunchStart = lunchStartTime;
                        timetable.lunchEnd = lunchEndTime;
                    }

                    // One row is added per entry in koreanDayNames, and dayNames must be at least
                    // as long, or the non-KR label lookup goes out of bounds.
                    for (int i = 0; i < timetable.koreanDayNames.length; i++) {
                        String day = timetable.koreanDayNames[i];
                        if (!TimetableView.application.countryCode.equals("KR"))
                            day = timetable.dayNames[i];

                        // Rows are inserted at the front; their final position comes from the sort
                        // below.
                        subjects.add(0, new ScheduleNote("-1", 0, 0, timetable.context.getString(R.string.LunchTime), day, FileUtils.minutesToTimeString(lunchStartTime), FileUtils.minutesToTimeString(lunchEndTime),
                                "", "", 33, 0, 0));

                    }
                }
            }

            if (timetable.showDinner == 1) {
                // Only add the dinner entries if none exist yet
                boolean hasDinnerRows = false;
                for (int i = subjects.size() - 1; i >= 0; i--) {
                    if (((ScheduleNote) subjects.get(i)).noteId.equals("-2")) {
                        hasDinnerRows = true;
                        break;
                    }
                }

                if (!hasDinnerRows) {
                    // The dinner offset adds lunchMinutes only when lunch is shown. Example:
                    // 50-minute periods, dinnerPeriod 8, a 540 start and 60 lunch minutes give 400
                    // + 540 + 60 = 1000.
                    final int dinnerStartTime = (timetable.periodMinutes * timetable.dinnerPeriod)
                            + timetable.startHour * 60 + timetable.startMinute + (timetable.showLunch == 1 ? timetable.lunchMinutes : 0);
                    final int dinnerEndTime = (timetable.periodMinutes * timetable.dinnerPeriod) + timetable.startHour * 60 + timetable.startMinute
                            + (timetable.showLunch == 1 ? timetable.lunchMinutes : 0)
                            + timetable.dinnerMinutes;

                    if (timetable.dinnerStart == 0) {
                        timetable.dinnerStart = dinnerStartTime;
                        timetable.dinnerEnd = dinnerEndTime;
                    }

                    for (int i = 0; i < timetable.koreanDayNames.length; i++) {
                        String day = timetable.koreanDayNames[i];
                        if (!TimetableView.application.countryCode.equals("KR"))
                            day = timetable.dayNames[i];

                        subjects.add(0, new ScheduleNote("-2", 0, 0, timetable.context.getString(R.string.DinnerTime), day, FileUtils.minutesToTimeString(dinnerStartTime), FileUtils.minutesToTimeString(dinnerEndTime),
                                "", "", 33, 0, 0));

                    }
                }
            }
        }

        // The raw list is sorted by ScheduleNote's own ordering, so the meal rows added at the
        // front move into place.
        Collections.sort(subjects);

        // An empty list skips the range computation, leaving the previous range in place.
        if (subjects.size() != 0) {
            timetable.computeTimeRange();
        }

        if (timetable.layoutMode == 2) {
            timetable.startHour = TimetableView.getHourRange(timetable).firstHour;
            timetable.endHour = TimetableView.getHourRange(timetable).lastHour;
            // Example: a range from hour 9 to hour 17 gives 9 rows, both ends counted.
            timetable.rowCount = timetable.endHour - timetable.startHour + 1;
        }

        if (timetable.layoutMode == 1) {
            // Each meal shown adds one row in period mode, on top of whatever rowCount already
            // holds.
            if (timetable.showLunch == 1)
                timetable.rowCount++;

            if (timetable.showDinner == 1)
                timetable.rowCount++;
        }

        // Reuse the view buffers when they are large enough
        if (TimetableView.getSubjectViews(timetable) == null || TimetableView.getSubjectViews(timetable).length < subjects.size()) {
            // Each subject needs four ints in the rect array, so both arrays are sized from the
            // new list length.
            TimetableView.setSubjectViews(timetable, new RelativeLayout[subjects.size()]);
            TimetableView.setSubjectRects(timetable, new int[subjects.size() * 4]);
        } else {
            // Larger buffers are cleared rather than replaced, so slots past the current list size
            // hold null and zero.
            Arrays.fill(TimetableView.getSubjectViews(timetable), null);
            Arrays.fill(TimetableView.getSubjectRects(timetable), 0);
        }

        // The dirty flag is set before layoutSubjects runs, and invalidate then schedules the
        // redraw.
        TimetableView.setDirty(timetable, true);
        TimetableView.layoutSubjects(timetable);
        if (TimetableView.DEBUG)
            Log.d(TimetableView.TAG, "reload Subjects : " + TimetableView.getSubjects(timetable).size());

        timetable.invalidate();
    }
}
