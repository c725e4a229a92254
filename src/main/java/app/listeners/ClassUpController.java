/*
 * Keeps one controller per Context that loads timetables and subjects into static lists shared by
 * all controllers, works out the shown week's start and end timestamps, and routes events between
 * screens. The sendEvent* methods build an event, and dispatchEvent fills in its missing times
 * from the controller's Time and Calendar. It then delivers the event to each registered handler
 * whose mask shares a bit with the event type, the active handler first. Handler changes made
 * while a dispatch runs are queued and applied when the outermost dispatch ends. An event that no
 * handler takes may instead open an activity or the alarm-time dialog, for certain exact types.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;

import app.alarm.AlarmUtils;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.PreviewSettingActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.colorEditActivity;
import com.evvevan.ClassUp.eventListActivity;
import com.evvevan.ClassUp.stickerListActivity;
import com.evvevan.ClassUp.subjectEditActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

public class ClassUpController {

    /**
     * Keyed weakly by Context and holding the controller only through a WeakReference, so this map
     * keeps neither alive; getInstance synchronizes on it.
     */
    public static WeakHashMap<Context, WeakReference<ClassUpController>> instances = new WeakHashMap();
    public final Context context;
    /**
     * Registered handlers by id in insertion order; dispatchEvent visits them in this order after
     * the active handler.
     */
    public final LinkedHashMap<Integer, EventHandler> handlers = new LinkedHashMap(5);
    /**
     * Ids removed while dispatchDepth is above 0; dispatch skips them and the outermost dispatch
     * then deletes them from handlers.
     */
    public final LinkedList<Integer> removedHandlerIds = new LinkedList();

    /**
     * Handlers registered while a dispatch runs, merged into handlers when the outermost dispatch
     * ends.
     */
    public final LinkedHashMap<Integer, EventHandler> addedHandlers = new LinkedHashMap();
    /**
     * The controller's selected time, read and moved by dispatchEvent; events without their own
     * current time are given this same object.
     */
    public final Time currentTime = new Time();
    /**
     * Millisecond counterpart of currentTime, used by dispatchEvent for the string millis fields
     * of an event.
     */
    public final Calendar calendar = Calendar.getInstance();
    public TimetableLoader timetableLoader;
    public SubjectLoader localLoader;
    public EventLoader remoteLoader;
    /**
     * Server id of the subject whose alarm dialog is open, set by openAlarmTime just before the
     * dialog is shown.
     */
    public static String editingSubjectId;
    /**
     * The m-prefixed static collections below are shared by every controller instance; setters
     * replace the list object, so a caller keeps whatever list it fetched before.
     */
    public static LinkedList<TimetableEntry> mTimetableCompList = new LinkedList();

    /**
     * Passed as a Parcelable to the preview screen when a 0x800 event is not handled.
     */
    public static TimetableEntry mTimetable = null;
    public static ClassUpActivity.DrawerAdapter mTimetableInfo;

    public static LinkedList<TimetableEntry> mRecentTimetables = new LinkedList<>();
    public static ArrayList<ScheduleNote> mUpcomingSubjects = new ArrayList<>();
    public static ArrayList<ScheduleNote> mSubjects = new ArrayList<>();
    public static ArrayList<ScheduleNote> mThisWeekSubjects = new ArrayList<>();
    public static ArrayList<ScheduleNote> mTodaySubjects = new ArrayList<>();
    public static HashMap<String, LinkedList<Note>> mGroupedSessions = new HashMap<String, LinkedList<Note>>();
    public static HashMap<String, LinkedList<Note>> mAlwaysGroupedSessions = new HashMap<String, LinkedList<Note>>();
    /**
     * Filled by the constructor with six localized labels, the first with its spaces removed;
     * reset empties it.
     */
    public static LinkedList<String> mDayOfWeek = new LinkedList<>();
    /**
     * Week bounds as decimal epoch-millis strings: the Default pair is written by
     * updateTimetableRange, the Recent pair by updateDefaultRange.
     */
    public static String mDefaultStartTimestamp;
    public static String mDefaultEndTimestamp;
    public static String mRecentStartTimestamp;
    public static String mRecentEndTimestamp;
    /**
     * Both loaded flags change only through their setters; fetchDefaultSessions clears the
     * timetable flag before its request.
     */
    public static boolean mIsSubjectsLoaded = false;
    public static boolean mIsTimetablesLoaded = false;
    /**
     * Passed as the second runnable to every loader call below: the timetable one for timetable
     * and event loads, the subject one for subject reloads.
     */
    public final Runnable timetableLoadCallback = new TimetableRefreshRunnable(this);
    public final Runnable subjectLoadCallback = new SubjectRefreshRunnable(this);
    /**
     * Subjects with duplicate noteIds dropped, rebuilt by dedupeSubjects and searched by
     * searchSubjects.
     */
    public static LinkedList<ScheduleNote> mTagSubjects = new LinkedList();
    public static LinkedList<TagCount> mAllTags = new LinkedList<TagCount>();
    /**
     * Listener given to the single-choice alarm dialog built in openAlarmTime.
     */
    public DialogInterface.OnClickListener alarmClickListener = new AlarmTimeDialogListener(this);
    public int rootView;
    /**
     * Handler that receives each matching event before all others; cleared when its id is removed.
     */
    public Pair<Integer, EventHandler> activeHandler;
    public EventData pendingEvent;
    /**
     * Active handler requested during a dispatch, promoted once the outermost dispatch has applied
     * its queued removals.
     */
    public Pair<Integer, EventHandler> pendingHandler;
    /**
     * Nesting count of dispatchEvent calls; a handler sending an event from onEvent raises it
     * above 1, and handler map changes are queued while it is above 0.
     */
    public volatile int dispatchDepth = 0;

    /**
     * Modes 0, 1 and 4 stamp the current time and build all three loaders, mode 2 builds only the
     * event loader, and any other mode builds none, leaving the lazy getters to create them.
     */
    public ClassUpController(Context context, final int mode) {

        this.context = context;
        // The list is static, so clearing it first keeps it at six labels when several controllers
        // are built.
        mDayOfWeek.clear();

        switch (mode) {
            case 0:
            case 1:
            case 4:
                currentTime.setToNow();
                calendar.setTime(new Date());
                timetableLoader = new TimetableLoader(context);
                localLoader = new SubjectLoader(context);
                remoteLoader = new EventLoader(context);
                break;
            case 2:
                // Only the event loader is needed in this mode.
                remoteLoader = new EventLoader(context);
                break;

        }

        // Index order: always-today label without spaces, date, today, tomorrow, this week, next
        // week.
        mDayOfWeek.add(context.getString(R.string.AlwaysToday).replace(" ", ""));
        mDayOfWeek.add(context.getString(R.string.Date));
        mDayOfWeek.add(context.getString(R.string.Today));
        mDayOfWeek.add(context.getString(R.string.Tomorrow));
        mDayOfWeek.add(context.getString(R.string.ThisWeek));
        mDayOfWeek.add(context.getString(R.string.NextWeek));

        // Gives the Recent week timestamps a value as soon as the controller exists.
        updateDefaultRange();

    }

    public static Context getContext(ClassUpController controller) {
        return controller.context;
    }

    /**
     * Returns the live controller for this context or builds one; mode matters only when a new
     * controller is built, so a later call with another mode gets the existing controller.
     */
    public static ClassUpController getInstance(Context context, int mode) {
        synchronized (instances) {

            ClassUpController controller = null;
            WeakReference<ClassUpController> ref = instances.get(context);

            if (ref != null) {
                controller = ref.get();
            }
            if (controller == null) {
                controller = new ClassUpController(context, mode);
                instances.put(context, new WeakReference(controller));
            }
            return controller;

        }
    }

    public LinkedList<TimetableEntry> getTimetables() {
        return mTimetableCompList;
    }

    public void setTimetables(LinkedList<TimetableEntry> timetables) {
        mTimetableCompList = timetables;
    }

    /**
     * First timetable in list order with isRegistered equal to 1, or null when there is none.
     */
    public TimetableEntry getCurrentTimetable() {
        for (TimetableEntry comp : mTimetableCompList) {
            if (comp.isRegistered == 1) {
                return comp;
            }
        }

        return null;
    }

    public int getTimetableCount() {
        return mTimetableCompList.size();
    }

    public LinkedList<TimetableEntry> getRecentTimetables() {
        return mRecentTimetables;
    }

    public void setRecentTimetables(LinkedList<TimetableEntry> timetables) {
        mRecentTimetables = timetables;
    }

    public ArrayList<ScheduleNote> getTodaySubjects() {
        return mTodaySubjects;
    }

    public void setTodaySubjects(ArrayList<ScheduleNote> subjects) {
        mTodaySubjects = subjects;
    }

    public ArrayList<ScheduleNote> getUpcomingSubjects() {
        return mUpcomingSubjects;
    }

    public void setUpcomingSubjects(ArrayList<ScheduleNote> subjects) {
        mUpcomingSubjects = subjects;
    }

    public ArrayList<ScheduleNote> getSubjects() {
        return mSubjects;
    }

    public void setSubjects(ArrayList<ScheduleNote> subjects) {
        mSubjects = subjects;
    }

    public int getSubjectCount() {
        return mSubjects.size();
    }

    public HashMap<String, LinkedList<Note>> getGroupedSessions() {
        return mGroupedSessions;
    }

    public void setGroupedSessions(HashMap<String, LinkedList<Note>> sessions) {
        mGroupedSessions = sessions;
    }

    public LinkedList<String> getDayOfWeek() {
        return mDayOfWeek;
    }

    public String getRecentEndTimestamp() {
        return mRecentEndTimestamp;
    }

    public String getDefaultEndTimestamp() {
        return mDefaultEndTimestamp;
    }

    public String getDefaultStartTimestamp() {
        return mDefaultStartTimestamp;
    }

    public String getRecentStartTimestamp() {
        return mRecentStartTimestamp;
    }

    public ClassUpActivity.DrawerAdapter getTimetableInfo() {
        return mTimetableInfo;
    }

    public void setTimetableInfo(ClassUpActivity.DrawerAdapter timetableInfo) {
        mTimetableInfo = timetableInfo;
    }

    public HashMap<String, LinkedList<Note>> getGroupedSessionsAlt() {
        return mAlwaysGroupedSessions;
    }

    public void setGroupedSessionsAlt(HashMap<String, LinkedList<Note>> sessions) {
        mAlwaysGroupedSessions = sessions;
    }

    /**
     * Built on demand, because the constructor leaves it unset in modes other than 0, 1 and 4.
     */
    public SubjectLoader getLocalLoader() {
        if (localLoader == null) {
            localLoader = new SubjectLoader(context);
        }


        return localLoader;
    }


    public ArrayList<ScheduleNote> getThisWeekSubjects() {
        return mThisWeekSubjects;
    }

    public void setThisWeekSubjects(ArrayList<ScheduleNote> subjects) {
        mThisWeekSubjects = subjects;
    }

    public int getThisWeekSubjectCount() {
        return mThisWeekSubjects.size();
    }

    public LinkedList<ScheduleNote> getTagSubjects() {
        return mTagSubjects;
    }

    public LinkedList<TagCount> getAllTags() {
        return mAllTags;
    }


    /**
     * Built on demand, because the constructor leaves it unset in modes other than 0, 1 and 4.
     */
    public TimetableLoader getTimetableLoader() {
        if (timetableLoader == null) {
            timetableLoader = new TimetableLoader(context);
        }
        return timetableLoader;
    }

    /**
     * Built on demand, because the constructor leaves it unset in modes other than 0, 1, 2 and 4.
     */
    public EventLoader getRemoteLoader() {
        if (remoteLoader == null) {
            remoteLoader = new EventLoader(context);
        }
        return remoteLoader;
    }



    public int getTodaySubjectCount() {
        return mTodaySubjects.size();
    }

    /**
     * Empties the shared lists and drops the current timetable, drawer adapter and pending event;
     * mTodaySubjects, both grouped-session maps, the timestamps and the loaded flags keep their
     * values, and mDayOfWeek is refilled only by the constructor.
     */
    public void reset() {
        mTimetableCompList.clear();
        mThisWeekSubjects.clear();
        mSubjects.clear();

        mTagSubjects.clear();
        mRecentTimetables.clear();
        mUpcomingSubjects.clear();

        mAllTags.clear();
        mDayOfWeek.clear();


        mTimetable = null;
        mTimetableInfo = null;

        pendingEvent = null;

    }

    /**
     * Stored days count from Monday as 0, so adding 2 maps them to Calendar weekdays (Sunday 1,
     * Monday 2), wrapping values past 7, e.g. 6 → 8 → 1, Sunday; the defaults 0 and 4 give Monday
     * to Friday.
     */
    public void updateDefaultRange() {
        ClassUpApplication app = ClassUpApplication.getInstance();
        SharedPreferences preferences = AlarmUtils.getUserPreferences(context);
        int main_startDay = preferences.getInt("main_startDay", 0) + 2;
        int main_endDay = preferences.getInt("main_endDay", 4) + 2;
        if (main_startDay > 7) {
            main_startDay -= 7;
        }
        if (main_endDay > 7) {
            main_endDay -= 7;
        }
        Calendar start;
        start = Calendar.getInstance();
        // Also records today's Calendar weekday on the application object.
        app.weekDay = start.get(Calendar.DAY_OF_WEEK);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int today_day = app.weekDay;

        Log.d("ClassUpController", "start : " + main_startDay + ", end : " + main_endDay + ", today_day : " + app.weekDay);


        // A week crossing Sunday, e.g. Saturday (7) to Tuesday (3), is unrolled to 7..10, and a
        // today before the start (Monday 2 → 9) is moved into the same span so the offset reaches
        // back to the last Saturday.
        if (main_startDay > main_endDay) {
            main_endDay += 7;
            if (today_day < main_startDay) {
                today_day += 7;
            }
        }

        // Shifts from today's midnight to the start day, e.g. a Monday start seen on a Wednesday
        // (4) moves 2 − 4 = −2 days. In a non-wrapping week a Sunday (1) moves +1, to the coming
        // week, while a Saturday (7) moves −5, to the week just ended.
        start.add(Calendar.DATE, main_startDay - today_day);
        this.mRecentStartTimestamp = Long.toString(start.getTimeInMillis());


        // Moves to the end day and its last millisecond, so the range is inclusive: Monday
        // 00:00:00.000 through Friday 23:59:59.999.
        start.add(Calendar.DATE, main_endDay - main_startDay);
        start.set(Calendar.HOUR_OF_DAY, 23);
        start.set(Calendar.MINUTE, 59);
        start.set(Calendar.SECOND, 59);
        start.set(Calendar.MILLISECOND, 999);
        this.mRecentEndTimestamp = Long.toString(start.getTimeInMillis());
        // Only the start timestamp is persisted, with a synchronous commit.
        app.prefsEditor.putString("RecentTimetableStartTimestamp", mRecentStartTimestamp);
        app.prefsEditor.commit();

        Log.d("ClassUpController", "make Default start : " + mRecentStartTimestamp + ", end : " + mRecentEndTimestamp);
    }

    /**
     * Same week arithmetic as updateDefaultRange, but from the given timetable's days; it writes
     * the Default pair and stores nothing in preferences.
     */
    public void updateTimetableRange(TimetableEntry timetableItem) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        // startDay and endDay are the first and last weekday, 0-based like the stored
        // main_startDay and main_endDay.
        int main_startDay = timetableItem.startDay + 2;
        int main_endDay = timetableItem.endDay + 2;
        if (main_startDay > 7) {
            main_startDay -= 7;
        }
        if (main_endDay > 7) {
            main_endDay -= 7;
        }
        Calendar start;
        start = Calendar.getInstance();
        // Also records today's Calendar weekday on the application object.
        app.weekDay = start.get(Calendar.DAY_OF_WEEK);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int today_day = app.weekDay;

        Log.d("ClassUpController", "start : " + main_startDay + ", end : " + main_endDay + ", today_day : " + app.weekDay);


        if (main_startDay > main_endDay) {
            main_endDay += 7;
            if (today_day < main_startDay) {
                today_day += 7;
            }
        }

        start.add(Calendar.DATE, main_startDay - today_day);
        this.mDefaultStartTimestamp = Long.toString(start.getTimeInMillis());


        start.add(Calendar.DATE, main_endDay - main_startDay);
        start.set(Calendar.HOUR_OF_DAY, 23);
        start.set(Calendar.MINUTE, 59);
        start.set(Calendar.SECOND, 59);
        start.set(Calendar.MILLISECOND, 999);
        this.mDefaultEndTimestamp = Long.toString(start.getTimeInMillis());

        Log.d("ClassUpController", "make Default start : " + mRecentStartTimestamp + ", end : " + mRecentEndTimestamp);
    }

    /**
     * Carries only the type; dispatchEvent supplies all time fields from the controller's current
     * time.
     */
    public void sendEvent(final Object sender, final long eventType) {
        final EventData event = new EventData();
        event.type = eventType;
        dispatchEvent(sender, event);
    }

    public void sendEventWithKey(final Object sender, final long eventType,
                                 final String uniqueKey) {
        final EventData event = new EventData();
        event.type = eventType;
        event.uniqueId = uniqueKey;
        dispatchEvent(sender, event);
    }

    /**
     * The filters argument travels in timeMillis; the three millis strings must be decimal numbers
     * or null, since dispatchEvent parses them with Long.parseLong.
     */
    public void sendEventWithTimes(final Object sender, final long eventType,
                                   final Time start, final Time end, final Time selected,
                                   final String startMillis, final String endMillis,
                                   final String selectedMillis, long filters) {
        final EventData event = new EventData();
        event.type = eventType;
        event.fromTime = start;
        event.toTime = end;
        event.currentTime = selected;
        event.timeMillis = filters;
        event.startMillis = startMillis;
        event.endMillis = endMillis;
        event.selectedMillis = selectedMillis;
        dispatchEvent(sender, event);
    }

    /**
     * dataType carries a caller-defined code; the unhandled 0x2 fallback reads it as the color for
     * the color editor.
     */
    public void sendEventWithValue(final Object sender, final long eventType,
                                   int dataType, Object values) {
        final EventData event = new EventData();
        event.type = eventType;
        event.dataType = dataType;
        event.values = values;
        dispatchEvent(sender, event);
    }

    /**
     * Event with a payload and a visibility, such as 0x0200 for the indicator icons.
     */
    public void sendEventWithValue(final Object sender, final long eventType,
                                   Object values, int visibility) {
        final EventData event = new EventData();
        event.type = eventType;
        event.values = values;
        event.visibility = visibility;
        dispatchEvent(sender, event);
    }

    public void sendEventWithIds(final Object sender, final long eventType,
                                 final String uniqueKey, final int position) {
        final EventData event = new EventData();
        event.type = eventType;
        // position travels in dataType, the same field sendEventWithValue fills.
        event.dataType = position;
        event.uniqueId = uniqueKey;
        dispatchEvent(sender, event);
    }

    /**
     * Case-insensitive substring match over mAllTags, appended to the caller's list without
     * clearing it. An empty query matches every item; a null query or a null tag throws.
     */
    public void searchTags(String query, LinkedList<TagCount> filteredTags) {
        for (TagCount item : mAllTags) {
            if (item.tag.toLowerCase().contains(query.toLowerCase())) {
                filteredTags.add(item);
            }
        }
    }

    /**
     * Same matching as searchTags, applied to the titles in mTagSubjects.
     */
    public void searchSubjects(String query, LinkedList<ScheduleNote> filteredSubjects) {
        Log.d("ClassUpController", "mTagSubjects size : " + mTagSubjects.size());
        for (ScheduleNote item : mTagSubjects) {
            if (item.title.toLowerCase().contains(query.toLowerCase())) {
                filteredSubjects.add(item);
            }
        }
    }

    /**
     * Fills in the event's missing times, delivers it to matching handlers, and, when none took
     * it, falls back to opening a screen for a few exact types.
     */
    public void dispatchEvent(final Object sender, final EventData event) {
        String log;
        // The label follows the lowest set bit, so a type of 0x6 is logged as a color edit.
        if ((event.type & 0x1L) != 0) {
            log = "View Event List";
        } else if ((event.type & 0x2L) != 0) {
            log = "Edit Subject Color";
        } else if ((event.type & 0x4L) != 0) {
            log = "Edit Sticker";
        } else if ((event.type & 0x8L) != 0) {
            log = "Edit Alert";
        } else if ((event.type & 0x10L) != 0) {
            log = "Edit subject";
        } else if ((event.type & 0x20L) != 0) {
            log = "Go To Today";
        } else if ((event.type & 0x40L) != 0) {
            log = "Delete Subject";
        } else if ((event.type & 0x80L) != 0) {
            log = "Create Subject Uuid";
        } else if ((event.type & 0x100L) != 0) {
            log = "Table Is Need Update";
        } else if ((event.type & 0x200L) != 0) {
            log = "Update Notification Images";
        } else if ((event.type & 0x400L) != 0) {
            log = "Change Timetable";
        } else if ((event.type & 0x800L) != 0) {
            log = "View Preview Setting";
        } else if ((event.type & 0x1000L) != 0) {
            log = "Network Classup Background Network";
        } else {
            log = "Unknown";
        }
        Log.d("ClassUpController", log + ": unique_id=" + event.uniqueId + ", selected=" +
                event.selectedMillis + ", start=" + event.startMillis + ", end=" +
                event.endMillis + ", values=" + event.values + ", data_type=" + event.dataType);

        // With no current time on the event, the controller keeps its currentTime unless that lies
        // outside [fromTime, toTime], in which case it snaps to fromTime; the event then refers to
        // the controller's own currentTime object.
        Time c = event.currentTime;
        long startTime = (event.fromTime != null) ? event.fromTime.toMillis(false) : 0;
        if (c == null || c.toMillis(false) == 0) {
            // Force a time on the controller if none is specified.
            if (startTime != 0) {
                long now = currentTime.toMillis(false);
                if (now < startTime) {
                    // set to the start time of the range.
                    currentTime.set(event.fromTime);
                } else if (event.toTime != null) {
                    if (now > event.toTime.toMillis(false)) {
                        // set to the start time of the range.
                        currentTime.set(event.fromTime);
                    }
                }
            }
            event.currentTime = currentTime;
        } else {
            // An explicit time on the event moves the controller's time to it.
            currentTime.set(event.currentTime);
        }
        // With no range start, fromTime becomes that same currentTime object.
        if (startTime == 0) {
            event.fromTime = currentTime;
        }
        // The millis path mirrors the Time path using calendar, e.g. startMillis 1000, endMillis
        // 2000 and calendar at 2500: 2500 > 2000, so calendar and selectedMillis become 1000.
        long start = (event.startMillis != null) ? Long.parseLong(event.startMillis) : 0;
        if (event.selectedMillis == null || Long.parseLong(event.selectedMillis) == 0) {
            // Force a time on the controller if none is specified.
            if (start != 0) {
                long now = calendar.getTimeInMillis();
                if (now < start) {
                    // set to the start time of the range.
                    calendar.setTimeInMillis(Long.parseLong(event.startMillis));
                } else if (event.endMillis != null) {
                    if (now > Long.parseLong(event.endMillis)) {
                        // set to the start time of the range.
                        calendar.setTimeInMillis(Long.parseLong(event.startMillis));
                    }
                }
            }
            event.selectedMillis = Long.toString(calendar.getTimeInMillis());
        } else {
            calendar.setTimeInMillis(Long.parseLong(event.selectedMillis));
        }
        // With no startMillis, the event's start becomes the resolved selected time.
        if (start == 0) {
            event.startMillis = Long.toString((calendar.getTimeInMillis()));
        }

        boolean handled = false;
        // The lock is reentrant, so a handler sending another event from onEvent comes back in
        // here; handler changes are therefore queued, as changing handlers inside the entrySet
        // loop would break the iteration.
        synchronized (this) {
            dispatchDepth++;
            Log.d("ClassUpController", "sendEvent: Dispatching to " + handlers.size()
                    + " handlers");

            // Dispatch to our active handler first.
            if (activeHandler != null) {
                EventHandler eventHandler = activeHandler.second;
                // The active handler gets the event only if its mask matches and its id was not
                // removed during this dispatch.
                if (eventHandler != null
                        && (eventHandler.getEventMask() & event.type) != 0 && !removedHandlerIds.contains(activeHandler.first)) {
                    eventHandler.onEvent(event);
                    handled = true;
                }
            }

            // Dispatch to all handlers
            for (Map.Entry<Integer, EventHandler> entry : handlers.entrySet()) {
                int key = entry.getKey();
                // Skips the active handler so it sees each event at most once.
                if (activeHandler != null && key == activeHandler.first) {
                    continue;
                }
                EventHandler eventHandler = entry.getValue();
                if (eventHandler != null) {
                    long mask = eventHandler.getEventMask();
                    if ((event.type & mask) != 0 && !removedHandlerIds.contains(key)) {
                        eventHandler.onEvent(event);
                        handled = true;
                    }
                }
            }
            // Remove dead handlers and add in new handlers.
            dispatchDepth--;
            // Only the outermost dispatch applies queued changes: removals first (dropping
            // activeHandler when its id goes), then the pending active handler, then additions, so
            // an id removed and re-added during a dispatch ends up registered.
            if (dispatchDepth == 0) {
                if (removedHandlerIds.size() > 0) {
                    for (Integer key : removedHandlerIds) {
                        handlers.remove(key);
                        if (activeHandler != null && key.equals(activeHandler.first)) {
                            activeHandler = null;
                        }
                    }
                    removedHandlerIds.clear();
                }

                if (pendingHandler != null) {
                    activeHandler = pendingHandler;
                    pendingHandler = null;
                }
                if (addedHandlers.size() > 0) {
                    for (Map.Entry<Integer, EventHandler> entry : addedHandlers
                            .entrySet()) {
                        handlers.put(entry.getKey(), entry.getValue());
                    }
                    addedHandlers.clear();
                }
            }
        }

        // Fallbacks compare the type exactly, so an event with several bits set, or with a type
        // not listed here, opens nothing.
        if (!handled) {
            Log.d("ClassUpController", "not handled");
            if (event.type == 1L) {

                Bundle bundle = new Bundle();
                bundle.putString("server_id", event.uniqueId);
                Intent intent = new Intent(context, eventListActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (event.type == 256L) {
                Intent intent = new Intent(context, ClassUpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if (event.type == 2048L) {
                SharedPreferences prefs = AlarmUtils.getUserPreferences(context);
                Bundle bundle = new Bundle();
                // Passes the stored main color and main server id, with their defaults when unset,
                // together with the current timetable.
                bundle.putInt("highlightColor", prefs.getInt("main_color", 35));
                bundle.putString("unique_id", prefs.getString("main_server_id", "0"));
                bundle.putParcelable("timeTable", mTimetable);
                Intent intent = new Intent(context, PreviewSettingActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else if (event.type == 2L) {
                // The event's dataType is handed over as the color.
                openColorEdit(event.uniqueId, event.dataType);
            } else if (event.type == 4L) {
                openStickerList(event.uniqueId);
            } else if (event.type == 4L) {
                openStickerList(event.uniqueId);
            } else if (event.type == 8L) {
                openAlarmTime(event.uniqueId);
            } else if (event.type == 16L) {
                Bundle bundle = new Bundle();
                bundle.putString("unique_id", event.uniqueId);
                Intent intent = new Intent(context, subjectEditActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Registering an existing id replaces its handler; during a dispatch the change waits until
     * the outermost dispatch ends.
     */
    public void addHandler(int id, EventHandler eventHandler) {
        synchronized (this) {
            if (dispatchDepth > 0) {
                addedHandlers.put(id, eventHandler);
            } else {
                handlers.put(id, eventHandler);
            }
        }
    }

    /**
     * During a dispatch the id is only marked, which already stops any later delivery to it within
     * that dispatch.
     */
    public void removeHandler(Integer id) {
        synchronized (this) {
            if (dispatchDepth > 0) {
                removedHandlerIds.add(id);
            } else {
                handlers.remove(id);
                if ((activeHandler != null) && (activeHandler.first.equals(id))) {
                    activeHandler = null;
                }
            }
        }
    }

    /**
     * Registers the handler and makes it the active one. While an event is
     * being dispatched it becomes active once the dispatch has finished.
     */
    public void setActiveHandler(int id, EventHandler eventHandler) {
        synchronized (this) {

            // Called inside this lock; the monitor is reentrant, so addHandler sees the same
            // dispatchDepth as the check below.
            addHandler(id, eventHandler);

            if (dispatchDepth > 0) {
                pendingHandler = new Pair(id, eventHandler);
            } else {
                activeHandler = new Pair(id, eventHandler);
            }
        }

    }

    /**
     * During a dispatch every currently registered id is marked removed; handlers still queued in
     * addedHandlers are added afterwards.
     */
    public void clearHandlers() {
        synchronized (this) {

            if (dispatchDepth > 0) {
                removedHandlerIds.addAll(handlers.keySet());
            } else {
                handlers.clear();
                activeHandler = null;
            }
        }
    }

    /**
     * Type 2 loads into a TagCount list passed as the first list argument; any other type loads
     * into a String list passed as the second, with the unused slot null; both go through
     * remoteLoader.
     */
    public void loadSubjectsByType(final int sendEventType) {
        if (sendEventType == 2) {
            final ArrayList<TagCount> subjects = new ArrayList<TagCount>();
            remoteLoader.loadEventsFromList(subjects, null, sendEventType,
                    new ListCopyRunnable(this, subjects), this.timetableLoadCallback);

        } else {

            final ArrayList<String> subjects = new ArrayList<String>();
            remoteLoader.loadEventsFromList(null, subjects, sendEventType,
                    new ClearSubjectsRunnable(this, subjects), this.timetableLoadCallback);
        }
    }


    public void loadTimetables(final boolean bReload) {

        Log.d("ClassUpController", "read timetables : " + bReload);

        final LinkedList<TimetableEntry> timetables = new LinkedList<>();

        // A NullPointerException, such as from a timetableLoader the constructor's mode left
        // unset, makes a fresh loader and retries once with RefreshTask instead of
        // ListRefreshTask.
        try {

            timetableLoader.loadEvents(timetables, 0,
                    new ListRefreshTask(this, timetables, bReload), this.timetableLoadCallback);

        } catch (NullPointerException e) {
            timetableLoader = new TimetableLoader(
                    context);
            timetableLoader.loadEvents(timetables, 0, new RefreshTask(this, timetables, bReload), this.timetableLoadCallback);
        }

    }

    /**
     * Loads into a new list through localLoader directly, not the lazy getter, and hands filter on
     * to ReloadSubjectsRunnable.
     */
    public void reloadAllSubjects(final boolean filter) {
        final ArrayList<ScheduleNote> subjects = new ArrayList<>();

        Log.d("ClassUpController", "reloadAllSubjects");
        localLoader.loadEventDaysInBackground2(subjects, 0, new ReloadSubjectsRunnable(this, subjects, filter), this.subjectLoadCallback);
    }

    /**
     * Copies mSubjects into mTagSubjects, keeping the first subject for each noteId in order, e.g.
     * noteIds A, B, A, C give A, B, C. Each item is compared with every kept one, so cost grows
     * with the square of the list length; an empty mSubjects leaves mTagSubjects empty.
     */
    public void dedupeSubjects() {
        mTagSubjects.clear();

        if (mSubjects.size() != 0) {
            mTagSubjects.add(mSubjects.get(0));
        } else {
            return;
        }

        boolean isExisted = false;
        for (int index = 1; index < mSubjects.size(); index++) {
            ScheduleNote currentItem = mSubjects.get(index);

            isExisted = false;
            for (ScheduleNote item : mTagSubjects) {
                if (currentItem.noteId.equals(item.noteId)) {
                    isExisted = true;
                    break;
                }
            }

            if (isExisted == false) {
                mTagSubjects.add(currentItem);

            }
        }


    }

    /**
     * Marks timetables as not loaded, then requests the default sessions for the application's
     * main subject ids through JsonFetchTask.
     */
    public void fetchDefaultSessions() {

        setTimetablesLoaded(false);

        ClassUpApplication app = ClassUpApplication.getInstance();
        // Works on a clone, so changes to the application's list while the request is built do not
        // affect it.
        @SuppressWarnings("unchecked")
        LinkedList<CharSequence> timetableIds = (LinkedList<CharSequence>) app.mainSubjectIds
                .clone();


        // Joins the ids with '-', e.g. 3, 7, 9 give "3-7-9"; no ids give an empty value.
        String idLists = "";
        if (timetableIds.size() != 0) {
            idLists += timetableIds.get(0).toString();
            for (int i = 1; i < timetableIds.size(); i++) {
                idLists += "-" + timetableIds.get(i).toString();
            }
        }

        // A missing device token is sent as "__none".
        String deviceToken = app.prefs.getString("device", "__none");

        // The query carries the user id, the joined ids, the device token, an empty space list and
        // version 2.
        String url = "https://www.timetable-sync.example/sessions/get_default_v2?user_id=" + app.userId + "&idLists=" + idLists
                + "&deviceToken=" + deviceToken + "&spaceLists=" + "" + "&version=2";
        new JsonFetchTask(this.context, this, 1, 0).executeRequest(new String[]{url});
    }

    /**
     * Recomputes the visible week from the main_ prefs and clears isNeedReloadTable, so the pages
     * reload their table settings once per change.
     */
    public void reloadTable() {
        updateDefaultRange();
        SharedPreferences prefs = AlarmUtils.getUserPreferences(context);
        prefs.edit().putBoolean("isNeedReloadTable", false).commit();
    }

    /**
     * Reloads the timetables that still wait for a sync into mRecentTimetables, then updates the
     * sync indicator. reload also posts the timetables again through the handlers (0x2000).
     */
    public void updateTimetableSync(final boolean reload) {
        final LinkedList<TimetableEntry> timetables = new LinkedList<>();
        getTimetableLoader().loadEvents(timetables, 1, new SyncListUpdateRunnable(this, timetables, null, reload), this.timetableLoadCallback);
    }

    /**
     * After a subject sync: reloads all subjects, so mSubjects holds the server timestamps the
     * answer wrote (the edit screen reads them from there).
     */
    public void updateSubjectSync(final boolean reload) {
        reloadAllSubjects(reload);
    }

    /**
     * Keeps the timetables that wait for a sync; getSyncEntries hands them to the request body.
     */
    public void storeAll(LinkedList<TimetableEntry> timetables) {
        mRecentTimetables = timetables;
    }

    public LinkedList<TimetableEntry> getSyncEntries() {
        return mRecentTimetables;
    }

    /**
     * Keeps the subjects that wait for a sync; getSyncItems hands them to the request body.
     */
    public void saveAll(ArrayList<ScheduleNote> subjects) {
        mUpcomingSubjects = subjects;
    }

    public ArrayList<ScheduleNote> getSyncItems() {
        return mUpcomingSubjects;
    }

    /**
     * Names the other screens use for the members above: the timetable list, its count and
     * reload, and the subject list.
     */
    public int getTableCount() {
        return getTimetableCount();
    }

    public LinkedList<TimetableEntry> getTables() {
        return getTimetables();
    }

    public void loadTables(boolean bReload) {
        loadTimetables(bReload);
    }

    public ArrayList<ScheduleNote> getSubjectList() {
        return getSubjects();
    }

    public ArrayList<ScheduleNote> getScheduleNotes() {
        return getSubjects();
    }

    /**
     * The fragment shown in a container is a handler under the container's id: pushContainer
     * drops the old one, setRootFragment registers the new one.
     */
    public void pushContainer(Integer containerId) {
        removeHandler(containerId);
    }

    public void setRootFragment(int containerId, EventHandler fragment) {
        addHandler(containerId, fragment);
    }

    public boolean isTimetablesLoaded() {
        return mIsTimetablesLoaded;
    }

    public void setTimetablesLoaded(boolean isLoaded) {
        mIsTimetablesLoaded = isLoaded;
    }

    public boolean isSubjectsLoaded() {
        return mIsSubjectsLoaded;
    }

    public void setSubjectsLoaded(boolean mIsSubjectsLoaded) {
        ClassUpController.mIsSubjectsLoaded = mIsSubjectsLoaded;
    }

    /**
     * An event reaches a handler when getEventMask() ANDed with its type is nonzero, e.g. mask 0x3
     * takes types 0x1 and 0x2.
     */
    public interface EventHandler {

        void onEvent(EventData eventData);

        long getEventMask();

    }

    /**
     * Mutable event record; dispatchEvent fills in missing times before delivery, and every
     * handler receives the same instance.
     */
    public static class EventData {

        /**
         * Bit flags as named in dispatchEvent's log labels; the unhandled fallbacks need the exact
         * single value.
         */
        public long type;

        public String uniqueId;

        public Time fromTime;
        public Time toTime;
        public Time currentTime;
        /**
         * Holds the filters argument of sendEventWithTimes.
         */
        public long timeMillis;

        /**
         * Decimal epoch-millis strings; a null or zero selectedMillis is treated as unset.
         */
        public String startMillis;
        public String endMillis;
        public String selectedMillis;

        /**
         * Holds a position, a color or another caller code, depending on which send method built
         * the event.
         */
        public int dataType;
        public Object values;
        public int visibility;
    }

    public final void openStickerList(String server_id) {
        Bundle bundle = new Bundle();
        bundle.putString("server_id", server_id);
        Intent intent = new Intent(context, stickerListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Shows a single-choice list of alarm offsets for the subject with the stored one checked; the
     * choice goes to alarmClickListener.
     */
    private void openAlarmTime(String server_id) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        editingSubjectId = server_id;

        // Maps stored minutes to the list index: 5→1, 10→2, 15→3, 30→4, 60→5; 0 or any other value
        // checks Off at index 0.
        int choice = app.prefs.getInt("SubjectAlarmTime_" + server_id, 0);
        int result = 0;
        if (choice == 5) {
            result = 1;
        } else if (choice == 10) {
            result = 2;
        } else if (choice == 15) {
            result = 3;
        } else if (choice == 30) {
            result = 4;
        } else if (choice == 60) {
            result = 5;
        }

        CharSequence[] items;
        // For vi, ru, th and ar the Ago string is split at spaces and the number goes between its
        // first two words; it needs at least one space, and words past the second are dropped.
        if (!"vi".equals(app.language) &&
                !"ru".equals(app.language) &&
                !"th".equals(app.language) &&
                !"ar".equals(app.language)) {
            // Other languages pass "N <Ago>" through FileUtils.formatLabel.
            items = new CharSequence[]{
                    context.getString(R.string.Off),
                    FileUtils.formatLabel("5" + " " + context.getString(R.string.Ago)),
                    FileUtils.formatLabel("10" + " " + context.getString(R.string.Ago)),
                    FileUtils.formatLabel("15" + " " + context.getString(R.string.Ago)),
                    FileUtils.formatLabel("30" + " " + context.getString(R.string.Ago)),
                    FileUtils.formatLabel("60" + " " + context.getString(R.string.Ago))};
        } else {
            String[] split_str = context.getString(R.string.Ago)
                    .split(" ");
            items = new CharSequence[]{context.getString(R.string.Off),
                    split_str[0] + " " + "5" + " " + split_str[1],
                    split_str[0] + " " + "10" + " " + split_str[1],
                    split_str[0] + " " + "15" + " " + split_str[1],
                    split_str[0] + " " + "30" + " " + split_str[1],
                    split_str[0] + " " + "60" + " " + split_str[1]};
        }
        // single-choice list with the current alarm time checked
        alert.setSingleChoiceItems(items, result, alarmClickListener);
        alert.create().show();
    }

    /**
     * Opens the color editor with server_id and the color that the event carried in dataType.
     */
    private void openColorEdit(String server_id, int color) {
        Bundle bundle = new Bundle();
        bundle.putString("server_id", server_id);
        bundle.putInt("color", color);
        Intent intent = new Intent(context, colorEditActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
