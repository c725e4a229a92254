/*
 * Applies a freshly loaded list of ScheduleNote entries to a TimetablePageView. It stores the
 * intervals and event cache, and in timeMode 1 adds lunch and dinner notes for each day when those
 * breaks are enabled but missing from the list. It then sorts the list, recomputes the time range
 * and row count, resizes the subject view and bounds arrays, and lays out and redraws the view.
 * The list is changed in place, so the caller's list also gains the inserted break notes.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RelativeLayout;

import com.evvevan.ClassUp.R;

import app.alarm.AlarmUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HandleSuccessRunnable implements Runnable {
    public final TimetablePageView controller;
    public final ArrayList list;
    public HandleSuccessRunnable(TimetablePageView controller, ArrayList list) {
        this.controller = controller;
        this.list = list;

    }

    @Override
    public void run() {

        // These user preferences supply the break colors and, in timeMode 2, the visible hour
        // range.
        SharedPreferences prefs = AlarmUtils.getUserPreferences(controller.context);
        if (TimetablePageView.isDebug) {
            Log.d(TimetablePageView.TAG, "handle success : " + list.size());
        }
        // Intervals and the event cache are set from the list before the break notes below are
        // added.
        TimetablePageView.setAllInterval(controller, list);
        TimetablePageView.getEventCache(controller).setEvents(list);
        //여기서 숨어있는 이벤트를 붙여준다.
        if (controller.timeMode == 1) {
            if (controller.lunchEnabled == 1) {
                boolean found = false;
                // Note id "-1" marks a lunch note, and the scan from the end stops at the first
                // one it finds.
                for (int i = list.size() - 1; i >= 0; i--) {
                    ScheduleNote note = (ScheduleNote) list.get(i);
                    if (note.noteId.equals("-1")) {
                        found = true;
                        break;
                    }
                }
                if (!found) { //점심이 없음
                    // Lunch begins lunchPeriod periods after the day start: with periodLength 50,
                    // lunchPeriod 4 and a 9:00 start, startTime is 200 + 540 = 740 minutes, and
                    // endTime adds lunchLength.
                    int baseNumber = controller.periodLength * controller.lunchPeriod;
                    int startTime = baseNumber + (controller.startHour * 60) + controller.startMinute;
                    int endTime = startTime + controller.lunchLength;
                    // The controller's lunch bounds are filled in only while lunchStart is still
                    // 0, so a value that is already set is kept.
                    if (controller.lunchStart == 0) {
                        controller.lunchStart = startTime;
                        controller.lunchEnd = endTime;
                    }
                    // One lunch note is created per entry of dayNamesKr and inserted at the front;
                    // Korean names are used only for country code KR, so dayNames must be at least
                    // as long as dayNamesKr.
                    for (int i = 0; i < controller.dayNamesKr.length; i++) {
                        String name = controller.dayNamesKr[i];
                        if (!TimetablePageView.application.countryCode.equals("KR")) {
                            name = controller.dayNames[i];
                        }
                        // The color key is the timetable id followed by _lunchColor, and 33 is
                        // used when no color is stored.
                        int lunchColor = prefs.getInt(controller.timetableId + "_" + "lunchColor", 33);
                        ScheduleNote note = new ScheduleNote("-1", 0, 0, controller.context.getString(R.string.LunchTime), name, AppUtils.formatMinutes(startTime), AppUtils.formatMinutes(endTime), "", "", lunchColor, 0, 0);
                        list.add(0, note);
                    }
                }
            }


            if (controller.dinnerEnabled == 1) {
                boolean found = false;
                for (int i = list.size() - 1; i >= 0; i--) {
                    ScheduleNote note = (ScheduleNote) list.get(i);
                    // Note id "-2" marks a dinner note; otherwise the dinner block mirrors the
                    // lunch block above.
                    if (note.noteId.equals("-2")) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    int baseNumber = controller.periodLength * controller.dinnerPeriod;
                    int startTime = baseNumber + (controller.startHour * 60) + controller.startMinute;
                    // With lunch enabled, dinner moves later by lunchLength; for example, a
                    // 1080-minute start with lunchLength 60 becomes 1140.
                    if (controller.lunchEnabled == 1) {
                        startTime += controller.lunchLength;
                    }
                    int endTime = startTime + controller.dinnerLength;
                    if (controller.dinnerStart == 0) {
                        controller.dinnerStart = startTime;
                        controller.dinnerEnd = endTime;
                    }
                    for (int i = 0; i < controller.dayNamesKr.length; i++) {
                        String name = controller.dayNamesKr[i];
                        if (!TimetablePageView.application.countryCode.equals("KR")) {
                            name = controller.dayNames[i];
                        }
                        int dinnerColor = prefs.getInt(controller.timetableId + "_" + "dinnerColor", 33);
                        ScheduleNote note = new ScheduleNote("-2", 0, 0, controller.context.getString(R.string.DinnerTime), name, AppUtils.formatMinutes(startTime), AppUtils.formatMinutes(endTime), "", "", dinnerColor, 0, 0);
                        list.add(0, note);
                    }
                }
            }
        }
        // Collections.sort relies on ScheduleNote's natural ordering, so the break notes inserted
        // at the front move into their ordered places.
        Collections.sort(list);

        // For an empty list applyTimeRange is skipped, and the previous range stays in place.
        if (list.size() != 0) {
            controller.applyTimeRange();
        }

        // In timeMode 2, rows are whole hours from the stored main_startHour to main_endHour; the
        // defaults 8 and 23 give 16 rows.
        if (controller.timeMode == 2) {
            controller.startHour = prefs.getInt("main_startHour", 8);
            controller.endHour = prefs.getInt("main_endHour", 23);
            controller.rowCount = controller.endHour - controller.startHour + 1;
        }

        // In timeMode 1, each enabled break adds one row to the current rowCount.
        if (controller.timeMode == 1) {
            if (controller.lunchEnabled == 1) {
                controller.rowCount += 1;
            }
            if (controller.dinnerEnabled == 1) {
                controller.rowCount += 1;
            }
        }

        // The view array and its bounds array, four ints per subject, are reallocated only when
        // they are too small; otherwise they are reused and cleared, so no entries from the
        // previous load remain.
        if (TimetablePageView.getSubjectViews(controller) == null || TimetablePageView.getSubjectViews(controller).length < list.size()) {
            TimetablePageView.setSubjectViews(controller, new RelativeLayout[list.size()]);
            TimetablePageView.setSubjectBounds(controller, new int[list.size() * 4]);
        } else {
            Arrays.fill(TimetablePageView.getSubjectViews(controller), null);
            Arrays.fill(TimetablePageView.getSubjectBounds(controller), 0);
        }

        // The reload flag is set before layoutSubjects runs, and invalidate at the end requests a
        // redraw with the new layout.
        TimetablePageView.setReloadSubjects(controller, true);
        TimetablePageView.layoutSubjects(controller);
        if (TimetablePageView.isDebug) {
            Log.d(TimetablePageView.TAG, "reload Subjects : " + TimetablePageView.getSubjects(controller).size());
        }
        controller.invalidate();
    }
}
