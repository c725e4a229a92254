/*
 * Loads timetable entries in the background through the shared AsyncLoader queue and reports back
 * through runnables. Each request gets a new id from idCounter, which is stored in latestIds under
 * its read type before the task is queued. When a task runs, it fills its list from table settings
 * (read type 0), from a query by filter id (read type 4), or from a full entries query (any other
 * type). It then posts onSuccess on loader.handler only if its id is still the latest for that
 * read type, and otherwise onCancel; skip always posts onCancel.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evvevan.ClassUp.ClassUpApplication;

import java.util.LinkedList;

public class TimetableLoader extends AsyncLoader {
  /**
   * Static, so one switch controls debug logging of ids, read types and outcomes for every loader
   * and task.
   */
  public static boolean logEnabled;

  public TimetableLoader(Context context) {
    super(context);
  }

  /**
   * Leaves filterId at its default 0, so a read type 4 request made here would query the id "0".
   */
  public void loadEvents(LinkedList<TimetableEntry> list, int readType, Runnable onSuccess, Runnable onCancel) {
    // The id is recorded before the task is queued, so any older task of the same read type that
    // is still waiting or running will see a newer id when it finishes and post onCancel instead
    // of onSuccess.
    int id = idCounter.incrementAndGet();
    latestIds.put(readType, id);

    if (logEnabled) {
      Log.d("TimetableLoader", "id : " + id + ", readType : " + readType);
    }

    EventLoadTask task = new EventLoadTask(id, list, readType, onSuccess, onCancel);

    try {
      // put may block the calling thread until the queue accepts the task.
      taskQueue.put(task);
    } catch (InterruptedException e) {
      // When interrupted, this task is not queued, yet the id recorded above still makes earlier
      // tasks of this read type cancel.
      Log.e("Cal", "loadEventsInBackground() interrupted!");
    }
  }

  /**
   * Same as loadEvents, but internalId becomes the task's filterId, which only read type 4 uses as
   * the query id.
   */
  public void loadEventsWithReadType(LinkedList<TimetableEntry> list, int internalId, int readType, Runnable onSuccess, Runnable onCancel) {
    int id = this.idCounter.incrementAndGet();
    this.latestIds.put(readType, id);
    if (logEnabled) {
      Log.d("TimetableLoader", "id : " + id + ", readType : " + readType);
    }

    EventLoadTask task = new EventLoadTask(id, list, internalId, readType, onSuccess, onCancel);

    try {
      this.taskQueue.put(task);

    } catch (InterruptedException e) {
      Log.e("Cal", "loadEventsInBackground() interrupted!");
    }
  }

  /**
   * One queued request: load fills the list and then chooses between the success and cancel
   * callbacks, while skip only posts onCancel.
   */
  static class EventLoadTask implements AsyncLoader.LoadCallback {
    public int readType;
    /**
     * Read only by the read type 4 branch; it is 0 when the task is built by the shorter
     * constructor.
     */
    public int filterId;
    /**
     * Compared with latestIds at the end of load to tell a current request from a superseded one.
     */
    public int taskId;
    /**
     * The caller's list, filled in place; rows are added without clearing what it already holds.
     */
    public LinkedList<TimetableEntry> events;
    public Runnable onSuccess;
    public Runnable onCancel;

    public EventLoadTask(int taskId, LinkedList<TimetableEntry> events, int readType, Runnable onSuccess, Runnable onCancel) {
      this.taskId = taskId;
      this.readType = readType;
      this.events = events;
      this.onSuccess = onSuccess;
      this.onCancel = onCancel;
    }

    public EventLoadTask(int taskId, LinkedList<TimetableEntry> events, int filterId, int readType, Runnable onSuccess, Runnable onCancel) {
      this.taskId = taskId;
      this.filterId = filterId;
      this.readType = readType;
      this.events = events;
      this.onSuccess = onSuccess;
      this.onCancel = onCancel;
    }

    @Override
    public void skip(AsyncLoader loader) {
      if (logEnabled) {
        Log.d("TimetableLoader", "skiped id : " + loader.latestIds.get(Integer.valueOf(0)));
      }

      // onCancel runs on the handler's thread, and the list is left as it was.
      loader.handler.post(this.onCancel);
    }

    @Override
    public void load(AsyncLoader loader) {
      if (this.readType == 0) {
        // Read type 0 hands the whole read to ScheduleLoader.
        ScheduleLoader.loadTableSettings(loader.context, this.events);
      } else if (this.readType == 4) {
        Context context = loader.context;
        LinkedList<TimetableEntry> events = this.events;
        int s = this.filterId;

        // The int filter id is turned into its decimal text, so 42 becomes "42".
        Cursor c = NoteDatabase.getInstance(context).queryById("" + s, 15);

        // A null cursor leaves the list unchanged, and the task still goes on to the success or
        // cancel check.
        if (c != null) {

          // The finally block closes the cursor even when a parse below throws.
          try {
            while (c.moveToNext()) {
              String title = c.getString(0);
              String code = c.getString(1);
              String prof = c.getString(2);
              String room = c.getString(3);
              String memo = c.getString(4);

              // Columns parsed without a null check must hold integer text; a null or non-numeric
              // value makes Integer.parseInt throw NumberFormatException, which ends the load
              // before any callback is posted.
              int type = Integer.parseInt(c.getString(5));

              int repeat = Integer.parseInt(c.getString(6));
              int dday = Integer.parseInt(c.getString(7));
              int notify = Integer.parseInt(c.getString(8));

              int idx = Integer.parseInt(c.getString(9));
              int day = Integer.parseInt(c.getString(10));
              int startAt = Integer.parseInt(c.getString(11));
              int endAt = Integer.parseInt(c.getString(12));

              int color = Integer.parseInt(c.getString(13));
              int textColor = Integer.parseInt(c.getString(14));

              int lastFetchUTC = Integer.parseInt(c.getString(15));

              int titleSize = Integer.parseInt(c.getString(16));

              int borderWidth = Integer.parseInt(c.getString(17));

              int borderColor = Integer.parseInt(c.getString(18));

              int startMonth = Integer.parseInt(c.getString(19));
              int endMonth = Integer.parseInt(c.getString(20));

              int repeatedWeek = Integer.parseInt(c.getString(21));

              int professorSize = Integer.parseInt(c.getString(22));

              // Columns 23, 25, 26 and 28 to 33 may be null, and then these fixed defaults are
              // kept.
              int professorColor = 10;
              if (c.getString(23) != null) {
                professorColor = Integer.parseInt(c.getString(23));
              }

              int locationSize = Integer.parseInt(c.getString(24));

              int locationColor = 4;
              if (c.getString(25) != null) {
                locationColor = Integer.parseInt(c.getString(25));
              }

              int professorId = 60;
              if (c.getString(26) != null) {
                professorId = Integer.parseInt(c.getString(26));
              }

              int locationNotice = Integer.parseInt(c.getString(27));

              int visibility = 8;
              if (c.getString(28) != null) {
                visibility = Integer.parseInt(c.getString(28));
              }

              int agreeCount = 10;
              if (c.getString(29) != null) {
                agreeCount = Integer.parseInt(c.getString(29));
              }

              int primaryUserId = 1;
              if (c.getString(30) != null) {
                primaryUserId = Integer.parseInt(c.getString(30));
              }

              int versionId = 1;
              if (c.getString(31) != null) {
                versionId = Integer.parseInt(c.getString(31));
              }

              int fBool = 100;
              if (c.getString(32) != null) {
                fBool = Integer.parseInt(c.getString(32));
              }

              int gBool = 12;
              if (c.getString(33) != null) {
                gBool = Integer.parseInt(c.getString(33));
              }

              String extraText = c.getString(34);
              int extraFlag = Integer.parseInt(c.getString(35));
              int extraOption = Integer.parseInt(c.getString(36));
              int extraLevel = Integer.parseInt(c.getString(37));
              int extraState = Integer.parseInt(c.getString(38));


              // A start value of 0 or 2 forces idx and day to 0, whatever the row stored.
              if (startAt == 2 || startAt == 0) {
                idx = 0;
                day = 0;
              }


              // The row starts unique_id, server_timestamp, update_timestamp, device_timestamp,
              // tableName: the first goes to the entry's code and the fifth to its title.
              TimetableEntry item = new TimetableEntry(title, code, prof, room, memo, type, repeat, dday, notify, idx, day, startAt, endAt, color, textColor, lastFetchUTC, titleSize, borderWidth, borderColor, startMonth, endMonth, repeatedWeek, professorSize, professorColor, locationSize, locationColor, professorId, locationNotice, visibility, agreeCount, primaryUserId, versionId, fBool, gBool, extraText, extraFlag, extraOption, extraLevel, extraState);
              // Only this branch also copies fBool and gBool onto subjectAlpha and dtTextSize
              // after construction.
              item.subjectAlpha = fBool;
              item.dtTextSize = gBool;
              // addFirst reverses cursor order and puts new rows ahead of existing ones: rows A,
              // B, C read into a list holding X end up as C, B, A, X.
              events.addFirst(item);
            }

          } finally {
            c.close();
          }


        }
      } else {

        Context context = loader.context;
        LinkedList<TimetableEntry> mEventList = this.events;

        ClassUpApplication.getInstance();

        // Any read type other than 0 and 4 lands here and reads every row that queryEntries
        // returns.
        Cursor c = NoteDatabase.getInstance(context).queryEntries(null, 1);
        while (c.moveToNext()) {
          String title = c.getString(0);
          String code = c.getString(1);
          String prof = c.getString(2);
          String room = c.getString(3);
          String memo = c.getString(4);

          int type = Integer.parseInt(c.getString(5));

          int repeat = Integer.parseInt(c.getString(6));
          int dday = Integer.parseInt(c.getString(7));
          int notify = Integer.parseInt(c.getString(8));

          int idx = Integer.parseInt(c.getString(9));
          int day = Integer.parseInt(c.getString(10));
          int startAt = Integer.parseInt(c.getString(11));
          int endAt = Integer.parseInt(c.getString(12));

          int color = Integer.parseInt(c.getString(13));
          int textColor = Integer.parseInt(c.getString(14));

          int lastFetchUTC = Integer.parseInt(c.getString(15));

          int titleSize = Integer.parseInt(c.getString(16));

          int borderWidth = Integer.parseInt(c.getString(17));

          int borderColor = Integer.parseInt(c.getString(18));

          int startMonth = Integer.parseInt(c.getString(19));

          int endMonth = Integer.parseInt(c.getString(20));

          int repeatedWeek = Integer.parseInt(c.getString(21));

          int professorSize = Integer.parseInt(c.getString(22));

          int professorColor = 10;
          if (c.getString(23) != null) {
            professorColor = Integer.parseInt(c.getString(23));
          }

          int locationSize = Integer.parseInt(c.getString(24));

          int locationColor = 4;
          if (c.getString(25) != null) {
            locationColor = Integer.parseInt(c.getString(25));
          }

          int professorId = 60;
          if (c.getString(26) != null) {
            professorId = Integer.parseInt(c.getString(26));
          }

          int locationNotice = Integer.parseInt(c.getString(27));

          int visibility = 8;
          if (c.getString(28) != null) {
            visibility = Integer.parseInt(c.getString(28));
          }

          int agreeCount = 10;
          if (c.getString(29) != null) {
            agreeCount = Integer.parseInt(c.getString(29));
          }

          int primaryUserId = 1;
          if (c.getString(30) != null) {
            primaryUserId = Integer.parseInt(c.getString(30));
          }

          int versionId = 1;
          if (c.getString(31) != null) {
            versionId = Integer.parseInt(c.getString(31));
          }

          int fBool = 100;
          if (c.getString(32) != null) {
            fBool = Integer.parseInt(c.getString(32));
          }

          int gBool = 12;
          if (c.getString(33) != null) {
            gBool = Integer.parseInt(c.getString(33));
          }

          String extraText = c.getString(34);

          // Here columns 35, 36 and 38 may be null and default to 1, 0 and 0, while the read type
          // 4 branch parses them directly.
          int extraFlag = 1;
          if (c.getString(35) != null) {
            extraFlag = Integer.parseInt(c.getString(35));
          }

          int extraOption = 0;
          if (c.getString(36) != null) {
            extraOption = Integer.parseInt(c.getString(36));
          }

          int extraLevel = Integer.parseInt(c.getString(37));

          int extraState = 0;
          if (c.getString(38) != null) {
            extraState = Integer.parseInt(c.getString(38));
          }

          // Rows are appended in cursor order, unlike the addFirst used for read type 4.
          // Same row layout as above (timeTable columns): code from the first, title from the fifth.
          mEventList.add(new TimetableEntry(title, code, prof, room, memo, type, repeat, dday, notify, idx, day, startAt, endAt, color, textColor, lastFetchUTC, titleSize, borderWidth, borderColor, startMonth, endMonth, repeatedWeek, professorSize, professorColor, locationSize, locationColor, professorId, locationNotice, visibility, agreeCount, primaryUserId, versionId, fBool, gBool, extraText, extraFlag, extraOption, extraLevel, extraState));

        }
        // The cursor is closed once all rows have been read.
        c.close();

      }

      // All three branches reach this check, whatever they added to the list.
      if (logEnabled) {
        Log.d("TimetableLoader", "here~!! finish? : " + taskId);
      }

      // Only the most recent request for this read type counts as a success.
      if (taskId == loader.latestIds.get(readType).intValue()) {
        if (logEnabled) {
          Log.d("TimetableLoader", "success");
        }
        // Example: two read type 4 requests get ids 7 and 8; when task 7 finishes, latestIds holds
        // 8 for type 4, so task 7 posts onCancel, while task 8 posts onSuccess.
        loader.handler.post(onSuccess);
      } else {
        if (logEnabled) {
          Log.d("TimetableLoader", "cancel");
        }
        // A cancelled task has still written its rows into its list; only the callback differs.
        loader.handler.post(onCancel);
      }
    }
  }
}
