/*
 * Queues background subject-loading jobs on the inherited task queue and reports their end through
 * the loader's handler. Each request takes a new id from idCounter and stores it in latestIds
 * under its mode, so for each mode only the newest request counts. When LoadTask.load has appended
 * rows to the caller's list, it posts onDone if its id is still the latest for its mode. Otherwise
 * it posts onCurrent. The mode selects the source: a dated range, every timetable row, per-slot
 * matches in a week window, or the plain subject list.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpApplication;

import java.util.ArrayList;
import java.util.Calendar;

public class SubjectLoader extends AsyncLoader {
  final static String TAG = "SubjectLoader";
  /**
   * Static switch shared by every instance; when true it enables the two log lines in this file
   * that are gated on it.
   */
  public static boolean debug;

  public SubjectLoader(Context context){
    super(context);
  }

  /**
   * Queues a job that carries the user id, start day and both dates, which modes 2 and 4 read.
   * Other modes store these values but do not read them. postDone and postMain are posted when the
   * job is, or is no longer, the latest for its mode.
   */
  public void loadEventsInBackground2(final ArrayList<ScheduleNote> events, final String userId, final int startDay, final String startDate, final String endDate, int mode, final Runnable postDone, final Runnable postMain){
    Log.d(TAG, "hello!");
    // Recording the id before queueing makes any job of the same mode that is already queued or
    // running stale. Example: two mode-4 calls get ids 7 and 8. When job 7 ends, latestIds holds 8
    // for mode 4, so job 7 posts postMain and only job 8 posts postDone.
    int taskId = idCounter.incrementAndGet();
    latestIds.put(mode, taskId);
    LoadTask loadTask = new LoadTask(taskId, userId, startDay, startDate, endDate, events, mode, postDone, postMain);
    try {
      // If put is interrupted, the job is not queued and only a log line is written, but its id
      // stays recorded as the latest for this mode.
      taskQueue.put(loadTask);
    } catch (InterruptedException e) {
      Log.e("Cal", "loadEventsInBackground() interrupted!");
    }
  }

  /**
   * Queues a job with no user or dates, for modes that read neither. It shares the id bookkeeping
   * and queue with loadEventsInBackground2, so requests of the same mode made through either
   * method supersede each other.
   */
  public void loadEventDaysInBackground2(final ArrayList<ScheduleNote> events, final int mode, final Runnable postDone, final Runnable postMain){
    if (debug)Log.d(TAG, "unMain : "+mode);
    int taskId = idCounter.incrementAndGet();
    latestIds.put(mode, taskId);
    LoadTask loadTask = new LoadTask(taskId, events, mode, postDone, postMain);
    try {
      taskQueue.put(loadTask);
    } catch (InterruptedException e) {
      Log.e("Cal", "loadEventDaysInBackground() interrupted!");
    }
  }

  /**
   * One queued request: its inputs, the caller's output list and two callbacks. load fills the
   * list according to mode and then posts one of the callbacks; skip only posts onCurrent.
   */
  static class LoadTask implements AsyncLoader.LoadCallback {
    /**
     * Compared with latestIds at the end of load to decide which callback runs.
     */
    public int taskId;
    public String userId;
    /**
     * Start-of-week index, read by mode 2 and by the week window in mode 4.
     */
    public int dayIndex;
    public String startDate;
    public String endDate;
    /**
     * Belongs to the caller and is only appended to here, so rows from earlier loads stay unless
     * the caller clears the list.
     */
    public ArrayList<ScheduleNote> events;
    public Runnable onDone;
    /**
     * Posted by skip, and by load when a newer task of the same mode has been registered.
     */
    public Runnable onCurrent;
    /**
     * Chooses the branch in load and the latestIds entry this task is compared against.
     */
    public int mode;

    public LoadTask(int taskId, String userId, int startDay, String startDate,
        String endDate, ArrayList<ScheduleNote> result, int default_mode, Runnable postDone,
        Runnable postMain) {
      this.taskId = taskId;
      this.userId = userId;
      this.dayIndex = startDay;
      this.startDate = startDate;
      this.endDate = endDate;
      this.events = result;
      this.mode = default_mode;
      this.onDone = postDone;
      this.onCurrent = postMain;
    }

    /**
     * Leaves userId and both dates null and dayIndex 0. Mode 2 would pass those nulls on, and mode
     * 4 would throw NumberFormatException parsing a null date.
     */
    public LoadTask(int taskId, ArrayList<ScheduleNote> result, int default_mode, Runnable postDone,
        Runnable postMain) {
      this.taskId = taskId;
      this.events = result;
      this.mode = default_mode;
      this.onDone = postDone;
      this.onCurrent = postMain;
    }

    @Override
    public void skip(AsyncLoader asyncLoader) {
      asyncLoader.handler.post(onCurrent);
    }

    @Override
    public void load(AsyncLoader asyncLoader) {
      // Mode 2 passes the whole range query to ScheduleLoader.loadSubjectsInRange together with
      // the same output list.
      if ( mode == 2 )
      {
        Log.d(TAG, "specific hello!");
        ScheduleLoader.loadSubjectsInRange(asyncLoader.context, this.userId, this.startDate, this.endDate, this.dayIndex,this.events);
      }
      else if ( mode == 1 || mode == 3 )
      {
        Context context = asyncLoader.context;
        ClassUpApplication.getInstance();
        Cursor cursor = TimetableDatabase.getInstance(context).queryEntries(null, 0);
        // Column positions are fixed: indices 1 to 60 feed the constructor, with uniqueId from
        // column 29 passed first. Reordering the query's columns would shift every field.
        while (cursor.moveToNext()) {
          String info1 = cursor.getString(1);
          String info2 = cursor.getString(2);
          String info3 = cursor.getString(3);
          String subjectName = cursor.getString(4);
          String slot1 = cursor.getString(5);
          String slot1Part2 = cursor.getString(6);
          String slot1Part3 = cursor.getString(7);
          String slot1Part4 = cursor.getString(8);
          String slot2 = cursor.getString(9);
          String slot2Part2 = cursor.getString(10);
          String slot2Part3 = cursor.getString(11);
          String slot2Part4 = cursor.getString(12);
          String slot3 = cursor.getString(13);
          String slot3Part2 = cursor.getString(14);
          String slot3Part3 = cursor.getString(15);
          String slot3Part4 = cursor.getString(16);
          String slot4 = cursor.getString(17);
          String slot4Part2 = cursor.getString(18);
          String slot4Part3 = cursor.getString(19);
          String slot4Part4 = cursor.getString(20);
          String slot5 = cursor.getString(21);
          String slot5Part2 = cursor.getString(22);
          String slot5Part3 = cursor.getString(23);
          String slot5Part4 = cursor.getString(24);
          String subjectExtra = cursor.getString(25);
          // Columns 26–28, 31–34, 36 and 59 are parsed as ints. A null or non-numeric value throws
          // NumberFormatException out of load, and then no callback is posted for this task.
          int option1 = Integer.parseInt(cursor.getString(26));
          int option2 = Integer.parseInt(cursor.getString(27));
          int option3 = Integer.parseInt(cursor.getString(28));
          String uniqueId = cursor.getString(29);
          String uniqueIdInfo = cursor.getString(30);
          int option4 = Integer.parseInt(cursor.getString(31));
          int option5 = Integer.parseInt(cursor.getString(32));
          int option6 = Integer.parseInt(cursor.getString(33));
          int status = Integer.parseInt(cursor.getString(34));
          String extraText = cursor.getString(35);
          int option7 = Integer.parseInt(cursor.getString(36));
          String slot6 = cursor.getString(37);
          String slot6Part2 = cursor.getString(38);
          String slot6Part3 = cursor.getString(39);
          String slot6Part4 = cursor.getString(40);
          String slot7 = cursor.getString(41);
          String slot7Part2 = cursor.getString(42);
          String slot7Part3 = cursor.getString(43);
          String slot7Part4 = cursor.getString(44);
          String slot8 = cursor.getString(45);
          String slot8Part2 = cursor.getString(46);
          String slot8Part3 = cursor.getString(47);
          String slot8Part4 = cursor.getString(48);
          String slot9 = cursor.getString(49);
          String slot9Part2 = cursor.getString(50);
          String slot9Part3 = cursor.getString(51);
          String slot9Part4 = cursor.getString(52);
          String slot10 = cursor.getString(53);
          String slot10Part2 = cursor.getString(54);
          String slot10Part3 = cursor.getString(55);
          String slot10Part4 = cursor.getString(56);
          String filterStart = cursor.getString(57);
          String filterEnd = cursor.getString(58);
          if (ScheduleLoader.debugLogging) {
            Log.d("ClassUpDbUtil", "unProcessed subject : " + subjectName + ", unique_id : " + uniqueId
                + ", status : " + status);
          }
          int filterType = Integer.parseInt(cursor.getString(59));
          String lastText = cursor.getString(60);
          this.events.add(new ScheduleNote(uniqueId, info1, info2, info3, subjectName, slot1, slot1Part2, slot1Part3,
              slot1Part4, slot2, slot2Part2, slot2Part3, slot2Part4, slot3, slot3Part2, slot3Part3, slot3Part4,
              slot4, slot4Part2, slot4Part3, slot4Part4, slot5, slot5Part2, slot5Part3, slot5Part4, subjectExtra,
              option1, option2, option3, uniqueIdInfo, option4, option5, option6, status, extraText, option7,
              slot6, slot6Part2, slot6Part3, slot6Part4, slot7, slot7Part2, slot7Part3, slot7Part4, slot8,
              slot8Part2, slot8Part3, slot8Part4, slot9, slot9Part2, slot9Part3, slot9Part4, slot10, slot10Part2,
              slot10Part3, slot10Part4, filterStart, filterEnd, filterType, lastText));
        }
        cursor.close();
      }
      else if ( mode == 4 )
      {
        Context context = asyncLoader.context;
        // week days are wrapped into the range 1..7
        int shiftedDay = dayIndex + 2;
        // lastDay lies six days after the start, so the window spans seven days. Both ends land in
        // 1..7 only when dayIndex is between -1 and 6.
        int lastDay = shiftedDay + 6;
        // Example: dayIndex 0 gives shiftedDay 2, firstDay 2 and lastDay 8 wrapped to 1. dayIndex
        // 6 gives shiftedDay 8, firstDay 1 and lastDay 14 wrapped to 7.
        int firstDay = shiftedDay > 7 ? shiftedDay - 7 : shiftedDay;
        if (lastDay > 7) {
          lastDay -= 7;
        }
        // True when the window crosses the end of the week, as with firstDay 2 and lastDay 1. It
        // is false only for dayIndex -1 or 6, where the window is exactly 1..7.
        boolean wrapsWeek = firstDay > lastDay;
        // throws NumberFormatException for an invalid start date
        Long.parseLong(this.startDate);
        // matchesRange receives the end as a parsed number but the start as its original string.
        long endTime = Long.parseLong(this.endDate);
        Calendar calendar = Calendar.getInstance();
        if (ScheduleLoader.debugLogging) {
          Log.d("ClassUpDbUtil", "table start : " + this.startDate + ", table end : " + this.endDate);
        }
        Cursor cursor = TimetableDatabase.getInstance(context).querySubjectsInRange(this.userId, this.startDate, this.endDate, true);
        while (cursor.moveToNext()) {
          // This path reads only some columns: it skips 1–3, 30, 34, 36 and 60 and builds the
          // shorter ScheduleNote form. Its int columns follow the same parse rule as in modes 1
          // and 3.
          String subjectName = cursor.getString(4);
          if (ScheduleLoader.debugLogging) {
            Log.d("ClassUpDbUtil", "here in read Subject sName : " + subjectName);
          }
          String slot1 = cursor.getString(5);
          String slot1Part2 = cursor.getString(6);
          String slot1Part3 = cursor.getString(7);
          String slot1Part4 = cursor.getString(8);
          String slot2 = cursor.getString(9);
          String slot2Part2 = cursor.getString(10);
          String slot2Part3 = cursor.getString(11);
          String slot2Part4 = cursor.getString(12);
          String slot3 = cursor.getString(13);
          String slot3Part2 = cursor.getString(14);
          String slot3Part3 = cursor.getString(15);
          String slot3Part4 = cursor.getString(16);
          String slot4 = cursor.getString(17);
          String slot4Part2 = cursor.getString(18);
          String slot4Part3 = cursor.getString(19);
          String slot4Part4 = cursor.getString(20);
          String slot5 = cursor.getString(21);
          String slot5Part2 = cursor.getString(22);
          String slot5Part3 = cursor.getString(23);
          String slot5Part4 = cursor.getString(24);
          String subjectExtra = cursor.getString(25);
          int option1 = Integer.parseInt(cursor.getString(26));
          int option2 = Integer.parseInt(cursor.getString(27));
          int option3 = Integer.parseInt(cursor.getString(28));
          String uniqueId = cursor.getString(29);
          int option4 = Integer.parseInt(cursor.getString(31));
          int option5 = Integer.parseInt(cursor.getString(32));
          int option6 = Integer.parseInt(cursor.getString(33));
          String extraText = cursor.getString(35);
          String slot6 = cursor.getString(37);
          String slot6Part2 = cursor.getString(38);
          String slot6Part3 = cursor.getString(39);
          String slot6Part4 = cursor.getString(40);
          String slot7 = cursor.getString(41);
          String slot7Part2 = cursor.getString(42);
          String slot7Part3 = cursor.getString(43);
          String slot7Part4 = cursor.getString(44);
          String slot8 = cursor.getString(45);
          String slot8Part2 = cursor.getString(46);
          String slot8Part3 = cursor.getString(47);
          String slot8Part4 = cursor.getString(48);
          String slot9 = cursor.getString(49);
          String slot9Part2 = cursor.getString(50);
          String slot9Part3 = cursor.getString(51);
          String slot9Part4 = cursor.getString(52);
          String slot10 = cursor.getString(53);
          String slot10Part2 = cursor.getString(54);
          String slot10Part3 = cursor.getString(55);
          String slot10Part4 = cursor.getString(56);
          String filterStart = cursor.getString(57);
          String filterEnd = cursor.getString(58);
          int filterType = Integer.parseInt(cursor.getString(59));
          // Each slot is tested on its own with the same row-level filter values, so one row can
          // add up to ten notes, each carrying that slot and its three parts. Slots 2 to 10 are
          // skipped when null.
          if (AppUtils.matchesRange(calendar, slot1, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot1, slot1Part2, slot1Part3, slot1Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot2 != null
              && AppUtils.matchesRange(calendar, slot2, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot2, slot2Part2, slot2Part3, slot2Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot3 != null
              && AppUtils.matchesRange(calendar, slot3, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot3, slot3Part2, slot3Part3, slot3Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot4 != null
              && AppUtils.matchesRange(calendar, slot4, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot4, slot4Part2, slot4Part3, slot4Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot5 != null
              && AppUtils.matchesRange(calendar, slot5, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot5, slot5Part2, slot5Part3, slot5Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot6 != null
              && AppUtils.matchesRange(calendar, slot6, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot6, slot6Part2, slot6Part3, slot6Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot7 != null
              && AppUtils.matchesRange(calendar, slot7, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot7, slot7Part2, slot7Part3, slot7Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot8 != null
              && AppUtils.matchesRange(calendar, slot8, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot8, slot8Part2, slot8Part3, slot8Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot9 != null
              && AppUtils.matchesRange(calendar, slot9, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot9, slot9Part2, slot9Part3, slot9Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
          if (slot10 != null
              && AppUtils.matchesRange(calendar, slot10, wrapsWeek, filterType, firstDay, lastDay, this.startDate, endTime, filterStart, filterEnd)) {
            this.events.add(new ScheduleNote(uniqueId, option1, option2, subjectName, slot10, slot10Part2, slot10Part3, slot10Part4,
                subjectExtra, option3, option4, option5, option6, extraText));
          }
        }
        cursor.close();
      }
      else
      {
        // Any other mode, for example 0 or 5, loads the plain subject list.
        ScheduleLoader.loadSubjectList(asyncLoader.context,this.events);
        if (debug)Log.d(TAG, "unMain readAll : "+this.events.size());
      }

      // Runs after every branch. latestIds is read now, not at queue time, so a same-mode request
      // made while this task was running turns its result into onCurrent.
      if (taskId != asyncLoader.latestIds.get(mode)) {
        asyncLoader.handler.post(onCurrent);
      } else {
        asyncLoader.handler.post(onDone);
      }
    }
  }
}
