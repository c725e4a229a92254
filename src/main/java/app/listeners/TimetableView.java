/*
 * A timetable page that reads its grid settings, loads the subjects of one week and places one
 * item view per subject over a hand-drawn grid of day columns and time rows. The constructor reads
 * settings first, because weekStartOf needs startDay, and then fixes pageStart. reloadData starts
 * a read through the page's own loader. layoutSubjects turns the subject list into child views,
 * rebuilding them when dirty, and positions them by minutes from the table's first minute. onDraw
 * paints the header, row lines and today's column using the same column width and minute scale.
 * The subject list, subjectViews and subjectRects are parallel by index and are shared with other
 * code through the static accessors.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import app.alarm.AlarmUtils;
import app.ui.common.TimetableItemView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.friendTimetableActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * One page of a timetable: the week's day columns, the hour (or period) rows and one
 * TimetableItemView per subject slot. The settings come from the main_ prefs of the main table, or
 * from the TimetableEntry given through setTimetable (a friend's table). Subjects are read through
 * the SubjectLoader; SubjectsReloadTask hands them back and calls layoutSubjects.
 */
public class TimetableView extends RelativeLayout
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * When true, onClick logs the tapped subject id.
     */
    public static boolean DEBUG = false;
    public static final String TAG = "TimetableView";
    /**
     * Taken once when the class loads and retried in the constructor if still null; only its
     * density is read here.
     */
    public static ClassUpApplication application = ClassUpApplication.getInstance();

    /**
     * One week as a fixed 604800000 ms; reloadData uses pageStart plus this minus one as the
     * inclusive end of the page's range.
     */
    public static final long WEEK_MILLIS = 7L * 24L * 60L * 60L * 1000L;

    public Context context;
    public ClassUpController controller;
    public ViewSwitcher switcher;
    public SubjectLoader loader;
    public TimetableEntry timetable;

    // Day labels in stored order, 0 = Monday. Subjects name their day in one of these two forms.
    public String[] dayNames = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    public String[] koreanDayNames = {"월", "화", "수", "목", "금", "토", "일"};
    /**
     * Localized day names indexed by stored day (0 = Monday), used for the column headers.
     */
    public String[] dayLabels;

    // 0 hour rows from startHour to endHour, 1 period rows with meal rows, 2 hour rows fitted to
    // the subjects (main_table_type).
    public int layoutMode;
    /**
     * 1 means a lunch row is shown; totalMinutes only tests for 1, as it does for showDinner.
     */
    public int showLunch;
    public int showDinner;
    /**
     * Lesson plus pause length, such as 50 + 10 = 60; readSettings forces 60 when the sum is not
     * positive, so mode 1 never divides by zero.
     */
    public int periodMinutes;
    public int lessonMinutes;
    public int lunchPeriod;
    public int lunchMinutes;
    public int dinnerPeriod;
    public int dinnerMinutes;
    /**
     * The four meal bounds are reset to 0 by every readSettings.
     */
    public int lunchStart;
    public int lunchEnd;
    public int dinnerStart;
    public int dinnerEnd;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;
    public int rowCount;
    /**
     * Stored days, 0 = Monday through 6 = Sunday; startDay may exceed endDay for a week that wraps
     * past Sunday.
     */
    public int startDay;
    public int endDay;
    /**
     * Number of shown columns, 1 to 7, derived in readSettings.
     */
    public int dayCount;

    /**
     * Colour index: above 35 it goes through FileUtils.colorForIndex, otherwise it indexes
     * ClassUpApplication.colorPalette. subjectTextColor and the subjects' num3 are read the same
     * way.
     */
    public int highlightColor;
    /**
     * 1 makes the grid lines fully transparent in onDraw.
     */
    public int isLine;
    /**
     * 1 draws lines at alpha 60, any other value at 120.
     */
    public int lineAlpha;
    /**
     * 1 numbers period rows from 0 instead of 1.
     */
    public int isZero;
    public int viewType;
    public int subjectTextColor;
    public int textSize;
    public int isShowStartTime;
    public int isShowEndTime;
    /**
     * A percentage; styleItem scales it by 2.55 to the 0 to 255 alpha range.
     */
    public int subjectAlpha;
    public int dtTextSize;
    public String tableId;

    // Start of the week shown on this page, local midnight in epoch milliseconds.
    public long pageStart;
    /**
     * Lets onDraw tint today's column; goTo sets it.
     */
    public boolean showToday;

    /**
     * Kept index-aligned with subjectViews; subjectRects holds four ints per index.
     */
    private ArrayList<ScheduleNote> subjects = new ArrayList<>();
    /**
     * A null slot marks a subject that is not placed (hidden day or unreadable time); the layout
     * loop and noteOf skip it.
     */
    private RelativeLayout[] subjectViews;
    /**
     * Left, top, right and bottom of subject i at i*4 to i*4+3, so it must hold four ints for
     * every placed view.
     */
    private int[] subjectRects;
    /**
     * When true, the next layoutSubjects drops all children and builds them again from subjects.
     */
    private boolean dirty;
    private final SubjectCache subjectCache = new SubjectCache();
    private final HourRange hourRange = new HourRange();
    /**
     * Set by onLongClick before the menu opens, so the menu listeners can read it through
     * getSelectedNote.
     */
    private ScheduleNote selectedNote;
    /**
     * Kept so that pause can dismiss a menu that is still open.
     */
    private MaterialDialog menuDialog;

    /**
     * Paints are reused by every onDraw; their colour and alpha are set again each time.
     */
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint();

    /**
     * Subjects by id, refreshed on every reload.
     */
    public static class SubjectCache {
        public final HashMap<String, ScheduleNote> items = new HashMap<>();

        /**
         * Clears and refills the map. A note with a null id is skipped, and for a duplicate id the
         * first note wins. Any element that is not a ScheduleNote throws ClassCastException.
         */
        public void update(ArrayList list) {
            items.clear();
            for (Object o : list) {
                ScheduleNote note = (ScheduleNote) o;
                if (note.noteId != null && !items.containsKey(note.noteId)) {
                    items.put(note.noteId, note);
                }
            }
        }

        public ScheduleNote get(String id) {
            return items.get(id);
        }
    }

    /**
     * Earliest start hour and latest end hour over the loaded subjects.
     */
    public static class HourRange {
        /**
         * Both fields are written only by computeTimeRange.
         */
        public int firstHour;
        public int lastHour;
    }

    public TimetableView(Context context, ClassUpController controller, ViewSwitcher switcher, SubjectLoader loader) {
        // A null entry makes readSettings use the main_ prefs.
        this(context, controller, switcher, loader, null);
    }

    public TimetableView(Context context, ClassUpController controller, ViewSwitcher switcher, SubjectLoader loader,
                         TimetableEntry timetable) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.switcher = switcher;
        // Each page reads through a loader of its own: a loader keeps only the newest read of a
        // mode, so two pages on one loader would cancel each other's reads.
        this.loader = new SubjectLoader(context);
        this.timetable = timetable;
        if (application == null) {
            application = ClassUpApplication.getInstance();
        }
        // A ViewGroup skips onDraw by default; without this the grid would not be painted.
        setWillNotDraw(false);
        setBackgroundColor(Color.TRANSPARENT);
        dayLabels = new String[]{context.getString(R.string.Mon), context.getString(R.string.Tue),
                context.getString(R.string.Wed), context.getString(R.string.Thu), context.getString(R.string.Fri),
                context.getString(R.string.Sat), context.getString(R.string.Sun)};

        // Must run before pageStart is chosen, because weekStartOf aligns the week on startDay.
        readSettings();
        String recent = controller.getRecentStartTimestamp();
        // A stored recent timestamp is parsed as epoch millis and used as is; without one, the
        // page opens on the week holding now. Text that is not a number throws
        // NumberFormatException.
        pageStart = recent != null ? Long.parseLong(recent) : weekStartOf(System.currentTimeMillis());
        showToday = true;
    }

    public static ArrayList getSubjects(TimetableView view) {
        return view.subjects;
    }

    public static void setSubjects(TimetableView view, ArrayList subjects) {
        // Replacing the list without resizing subjectViews and subjectRects to match leaves
        // layoutSubjects bounded by the shorter of the list and the views array.
        view.subjects = subjects;
    }

    public static SubjectCache getSubjectCache(TimetableView view) {
        return view.subjectCache;
    }

    public static HourRange getHourRange(TimetableView view) {
        return view.hourRange;
    }

    public static RelativeLayout[] getSubjectViews(TimetableView view) {
        return view.subjectViews;
    }

    public static void setSubjectViews(TimetableView view, RelativeLayout[] views) {
        view.subjectViews = views;
    }

    public static int[] getSubjectRects(TimetableView view) {
        return view.subjectRects;
    }

    public static void setSubjectRects(TimetableView view, int[] rects) {
        view.subjectRects = rects;
    }

    public static void setDirty(TimetableView view, boolean dirty) {
        view.dirty = dirty;
    }

    public static ClassUpController getController(TimetableView view) {
        return view.controller;
    }

    public static ScheduleNote getSelectedNote(TimetableView view) {
        return view.selectedNote;
    }

    public static void layoutSubjects(TimetableView view) {
        view.layoutSubjects();
    }

    /**
     * The entry takes effect only at the next readSettings, which reloadData and applyStyle both
     * call.
     */
    public void setTimetable(TimetableEntry timetable) {
        this.timetable = timetable;
    }

    /**
     * Reads the table settings: the TimetableEntry when one is set, otherwise the main_ prefs that
     * mirror the main table.
     */
    public void readSettings() {
        SharedPreferences prefs = AlarmUtils.getUserPreferences(context);
        if (timetable != null) {
            tableId = timetable.code;
            startDay = timetable.startDay;
            endDay = timetable.endDay;
            startHour = timetable.startHour;
            endHour = timetable.endHour;
            startMinute = timetable.startMinute;
            endMinute = timetable.endMinute;
            layoutMode = timetable.tableType;
            isLine = timetable.isLine;
            highlightColor = timetable.color;
            lessonMinutes = timetable.lessonMinutes;
            periodMinutes = timetable.lessonMinutes + timetable.pauseMinutes;
            isZero = timetable.isZero;
            lineAlpha = timetable.lineAlpha;
            viewType = timetable.viewType;
            subjectTextColor = timetable.subjectTextColor;
            textSize = timetable.textSize;
            showLunch = timetable.isLunch;
            lunchPeriod = timetable.lunchAfterPeriod;
            lunchMinutes = timetable.lunchMinutes;
            showDinner = timetable.isDinner;
            dinnerPeriod = timetable.dinnerAfterPeriod;
            dinnerMinutes = timetable.dinnerMinutes;
            isShowStartTime = timetable.isShowStartTime;
            isShowEndTime = timetable.isShowEndTime;
            subjectAlpha = timetable.subjectAlpha;
            dtTextSize = timetable.dtTextSize;
        } else {
            // Defaults give Monday to Friday (0 to 4), 8:00 to 23:00 and 50-minute lessons with
            // 10-minute pauses.
            tableId = prefs.getString("main_server_id", "0");
            startDay = prefs.getInt("main_startDay", 0);
            endDay = prefs.getInt("main_endDay", 4);
            startHour = prefs.getInt("main_startHour", 8);
            endHour = prefs.getInt("main_endHour", 23);
            startMinute = prefs.getInt("main_startMinute", 0);
            endMinute = prefs.getInt("main_endMinute", 0);
            layoutMode = prefs.getInt("main_table_type", 0);
            isLine = prefs.getInt("main_isLine", 0);
            highlightColor = prefs.getInt("main_color", 35);
            lessonMinutes = prefs.getInt("main_lesson_period", 50);
            periodMinutes = lessonMinutes + prefs.getInt("main_pause_period", 10);
            isZero = prefs.getInt("main_isZero", 0);
            lineAlpha = prefs.getInt("main_lineAlpha", 1);
            viewType = prefs.getInt("main_viewType", 0);
            subjectTextColor = prefs.getInt("main_subjectTextColor", 35);
            textSize = prefs.getInt("main_textSize", 12);
            showLunch = prefs.getInt("main_isLunch", 0);
            lunchPeriod = prefs.getInt("main_lunch_after", 3);
            lunchMinutes = prefs.getInt("main_lunch_period", 60);
            showDinner = prefs.getInt("main_isDinner", 0);
            dinnerPeriod = prefs.getInt("main_dinner_after", 7);
            dinnerMinutes = prefs.getInt("main_dinner_period", 60);
            isShowStartTime = prefs.getInt("main_isShowStartTime", 1);
            isShowEndTime = prefs.getInt("main_isShowEndTime", 1);
            subjectAlpha = prefs.getInt("main_subjectAlpha", 100);
            dtTextSize = prefs.getInt("main_dtTextSize", 12);
        }
        if (periodMinutes <= 0) {
            periodMinutes = 60;
        }
        // Days wrap past Sunday when startDay > endDay: 5 to 1 gives Sat, Sun, Mon, Tue.
        dayCount = endDay - startDay + 1;
        if (startDay > endDay) {
            dayCount = 7 - (startDay - endDay) + 1;
        }
        lunchStart = 0;
        lunchEnd = 0;
        dinnerStart = 0;
        dinnerEnd = 0;
        // Rows depend on the hours and period length just read, so they are counted again on every
        // read.
        computeRows();
    }

    /**
     * Rows of the grid: one per hour in modes 0 and 2, one per period in mode 1 (the meal rows are
     * added by SubjectsReloadTask).
     */
    public void computeRows() {
        // Both bounds in minutes since midnight.
        int first = startHour * 60 + startMinute;
        int last = endHour * 60 + endMinute;
        if (layoutMode == 1) {
            // Whole periods only, at least one: 8:00 to 23:00 with 60-minute periods gives 900 /
            // 60 = 15 rows, and a trailing partial period is dropped.
            rowCount = Math.max(1, (last - first) / periodMinutes);
        } else {
            // A trailing partial hour gets its own row: 8:00 to 23:00 gives 15 rows and 8:00 to
            // 23:30 gives 16. startMinute does not change the count.
            rowCount = Math.max(1, endHour - startHour + (endMinute > 0 ? 1 : 0));
        }
    }

    /**
     * Earliest start and latest end hour of the loaded subjects; an empty list keeps the table's
     * own hours.
     */
    public void computeTimeRange() {
        // The sentinels 24 and 0 leave first > last when no subject has readable times.
        int first = 24;
        int last = 0;
        for (ScheduleNote note : subjects) {
            int s = toMinutes(note.startTime);
            int e = toMinutes(note.endTime);
            // A subject whose start or end fails toMinutes does not widen the range.
            if (s < 0 || e < 0) {
                continue;
            }
            first = Math.min(first, s / 60);
            // The end minute minus one keeps a subject ending on the hour out of the next hour:
            // 9:00 to 10:00 gives first 9 and last 9.
            last = Math.max(last, (e - 1) / 60);
        }
        if (first > last) {
            first = startHour;
            last = endHour;
        }
        hourRange.firstHour = first;
        hourRange.lastHour = last;
    }

    /**
     * Reads the settings again and loads the subjects of the table (the main one, or the entry's)
     * for the page's week; SubjectsReloadTask lays them out.
     */
    public void reloadData() {
        // Reading first keeps tableId, startDay and the read mode current with the settings.
        readSettings();
        // Mode 2 reads one entry per slot of the table's subjects that fall in this page's week;
        // mode 4 the same from the friend's subjects, on the friend's timetable screen.
        ArrayList<ScheduleNote> list = new ArrayList<>();
        // The same list object goes to the loader and to SubjectsReloadTask, so the task sees what
        // the loader fills in. The range is pageStart to the last millisecond of the week, passed
        // as decimal strings.
        loader.loadEventsInBackground2(list, tableId, startDay, Long.toString(pageStart),
                Long.toString(pageStart + WEEK_MILLIS - 1), context instanceof friendTimetableActivity ? 4 : 2,
                new SubjectsReloadTask(this, list),
                new SubjectReloadCancelRunnable(this));
    }

    public void reload() {
        reloadData();
    }

    public void refresh() {
        // refreshLayout rebuilds from the subjects held now; the newly read ones arrive later
        // through SubjectsReloadTask.
        reloadData();
        refreshLayout();
    }

    public void refreshLayout() {
        // Forces the children to be rebuilt, not only moved.
        dirty = true;
        layoutSubjects();
        invalidate();
    }

    /**
     * Applies the current text and colour settings to the subject views.
     */
    public void applyStyle() {
        // Restyles the existing item views in place without rebuilding them; null slots fail the
        // instanceof test.
        readSettings();
        if (subjectViews != null) {
            for (RelativeLayout v : subjectViews) {
                if (v instanceof TimetableItemView) {
                    styleItem((TimetableItemView) v, noteOf(v));
                }
            }
        }
        invalidate();
    }

    public void pause() {
        // Keeps the dialog from outliving a paused page.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
    }

    /**
     * Weeks between the page shown and the week of timestamp: 0 on the same week, positive when
     * timestamp lies later.
     */
    public int getPageDiff(Time time, String timestamp) {
        // Both sides are week starts, so diff is a multiple of a week up to a daylight-saving
        // hour; rounding absorbs that hour, and the clamp counts any other week as at least one
        // step. For example, 7 days minus 1 h gives 1.
        long target = weekStartOf(Long.parseLong(timestamp));
        long diff = target - pageStart;
        if (diff == 0) {
            return 0;
        }
        return diff > 0 ? (int) Math.max(1, Math.round(diff / (double) WEEK_MILLIS))
                : (int) Math.min(-1, Math.round(diff / (double) WEEK_MILLIS));
    }

    /**
     * Days from this page's first day to timestamp.
     */
    public int computeOffset(Time time, String timestamp) {
        // Adding each instant's zone offset compares local wall-clock times, so a daylight-saving
        // change inside the week does not shift the day. Division truncates toward zero: 2 days 15
        // h after pageStart gives 2, and half a day before gives 0.
        long ts = Long.parseLong(timestamp);
        TimeZone tz = TimeZone.getDefault();
        return (int) ((ts + tz.getOffset(ts) - pageStart - tz.getOffset(pageStart)) / (24L * 60L * 60L * 1000L));
    }

    public void goTo(Time time, String timestamp, boolean animateToday) {
        // Any timestamp in a week maps to the same week start, so jumps within the shown week do
        // not reload.
        long week = weekStartOf(Long.parseLong(timestamp));
        // Today's tint shows when requested or when the target week is the current one.
        showToday = animateToday || weekStartOf(System.currentTimeMillis()) == week;
        // Another week may hold other date-limited subjects, so they are read again.
        if (week != pageStart) {
            pageStart = week;
            reloadData();
        }
        invalidate();
    }

    public void moveTo(Time time, String timestamp, boolean animateToday) {
        goTo(time, timestamp, animateToday);
    }

    /**
     * Local midnight of the first table day (startDay) of the week that holds millis.
     */
    public long weekStartOf(long millis) {
        // Uses the default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Calendar days: SUNDAY 1 ... SATURDAY 7; stored days: Monday 0 ... Sunday 6.
        int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Days back to the start day. Wednesday gives (4 + 5) % 7 = 2; with startDay 0 that is
        // back 2 to Monday, and with startDay 5 it is back (2 - 5 + 7) % 7 = 4 to the previous
        // Saturday.
        int back = (today - startDay + 7) % 7;
        // Calendar.add carries across month and year boundaries.
        c.add(Calendar.DATE, -back);
        return c.getTimeInMillis();
    }

    /**
     * Parses "H:MM" into minutes since midnight, so "9:05" gives 545. Null input, anything other
     * than exactly one colon, or non-numeric parts give -1, which callers treat as unreadable.
     */
    public static int toMinutes(String time) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Column of a day name on this page, or -1 when the day is not shown.
     */
    public int columnOf(String day) {
        // Accepts either label form. With startDay 5 and dayCount 4, "Mon" (i = 0) maps to column
        // (0 - 5 + 7) % 7 = 2, and "Thu" maps to column 5, which is hidden, so it returns -1.
        for (int i = 0; i < 7; i++) {
            if (dayNames[i].equals(day) || koreanDayNames[i].equals(day)) {
                int column = (i - startDay + 7) % 7;
                return column < dayCount ? column : -1;
            }
        }
        return -1;
    }

    /**
     * 24 dp in pixels; labelWidth below gives 20 dp the same way.
     */
    public int headerHeight() {
        return (int) (24 * application.density);
    }

    public int labelWidth() {
        return (int) (20 * application.density);
    }

    public int firstMinute() {
        return startHour * 60 + startMinute;
    }

    /**
     * The height of the grid in minutes. In mode 1 each meal row replaces one period with its own
     * length: 15 rows of 60 plus a 90-minute lunch gives 930. The floor of 60 keeps the
     * pixels-per-minute scale finite.
     */
    public int totalMinutes() {
        int minutes;
        if (layoutMode == 1) {
            minutes = rowCount * periodMinutes;
            if (showLunch == 1) {
                minutes += lunchMinutes - periodMinutes;
            }
            if (showDinner == 1) {
                minutes += dinnerMinutes - periodMinutes;
            }
        } else {
            minutes = rowCount * 60;
        }
        return Math.max(60, minutes);
    }

    /**
     * Builds one TimetableItemView per subject slot on a shown day and places it by its times.
     */
    public void layoutSubjects() {
        // Nothing can be placed until an array of subject views has been supplied through
        // setSubjectViews.
        if (subjectViews == null) {
            return;
        }
        if (dirty) {
            // Old items are removed before new ones are added, so a rebuild never leaves
            // duplicates.
            removeAllViews();
            for (int i = 0; i < subjects.size() && i < subjectViews.length; i++) {
                ScheduleNote note = subjects.get(i);
                // Subjects on a hidden day or with unreadable times get a null slot and no view.
                if (columnOf(note.path) < 0 || toMinutes(note.startTime) < 0 || toMinutes(note.endTime) < 0) {
                    subjectViews[i] = null;
                    continue;
                }
                TimetableItemView item = new TimetableItemView(context, note);
                // The tag carries the note id that onClick and onLongClick read; "-1" and "-2"
                // mark meal rows.
                item.setTag(note.noteId);
                item.setOnClickListener(this);
                item.setOnLongClickListener(this);
                styleItem(item, note);
                subjectViews[i] = item;
                addView(item);
            }
            dirty = false;
        }

        // The size is zero before the first layout pass; onLayout calls this again once bounds are
        // known.
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int left0 = labelWidth();
        int top0 = headerHeight();
        float columnWidth = (width - left0) / (float) dayCount;
        // With a height of 924 px, a 24 px header and 900 minutes, this is exactly 1 px per
        // minute.
        float perMinute = (height - top0) / (float) totalMinutes();
        for (int i = 0; i < subjects.size() && i < subjectViews.length; i++) {
            RelativeLayout view = subjectViews[i];
            if (view == null) {
                continue;
            }
            ScheduleNote note = subjects.get(i);
            int column = columnOf(note.path);
            int l = (int) (left0 + column * columnWidth);
            // With the table starting at 8:00 and 1 px per minute, a 9:00 to 9:50 subject gets t =
            // 24 + 60 = 84 and b = 24 + 110 = 134, a height of 50.
            int t = (int) (top0 + (toMinutes(note.startTime) - firstMinute()) * perMinute);
            int b = (int) (top0 + (toMinutes(note.endTime) - firstMinute()) * perMinute);
            int w = (int) columnWidth;
            // A subject whose end is not after its start still gets a 1 px tall view.
            int h = Math.max(1, b - t);
            // The rectangle matches the layout params below: left and top margins plus width and
            // height.
            subjectRects[i * 4] = l;
            subjectRects[i * 4 + 1] = t;
            subjectRects[i * 4 + 2] = l + w;
            subjectRects[i * 4 + 3] = t + h;
            ((TimetableItemView) view).setSize(w, h);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.leftMargin = l;
            params.topMargin = t;
            view.setLayoutParams(params);
        }
    }

    /**
     * The subject shown by one of this page's item views.
     */
    public ScheduleNote noteOf(View v) {
        // Matches by identity; returns null when the view is not a current item.
        for (int i = 0; subjectViews != null && i < subjectViews.length && i < subjects.size(); i++) {
            if (subjectViews[i] == v) {
                return subjects.get(i);
            }
        }
        return null;
    }

    public void styleItem(TimetableItemView item, ScheduleNote note) {
        // num3 holds the subject's colour index, read the same way as the table's colours.
        int color = note.num3;
        int background = color > 35 ? FileUtils.colorForIndex(color) : ClassUpApplication.colorPalette[color];
        item.setBackgroundColor(background);
        item.getBackground().setAlpha((int) (subjectAlpha * 2.55));
        int text = subjectTextColor > 35 ? FileUtils.colorForIndex(subjectTextColor) : ClassUpApplication.colorPalette[subjectTextColor];
        item.setTextColor(text);
        item.setTextSize(textSize);
        // Meal rows keep the item's default view type.
        if (!"-1".equals(note.noteId) && !"-2".equals(note.noteId)) {
            item.setViewType(viewType);
        }
        item.setTimeVisibility(isShowStartTime, isShowEndTime);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Items are repositioned only when this view's bounds change; layoutSubjects needs the
        // width and height that are known here.
        if (changed && subjectViews != null) {
            layoutSubjects();
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int left0 = labelWidth();
        int top0 = headerHeight();
        float columnWidth = (width - left0) / (float) dayCount;
        float perMinute = (height - top0) / (float) totalMinutes();

        int lineColor = highlightColor > 35 ? FileUtils.colorForIndex(highlightColor) : ClassUpApplication.colorPalette[highlightColor];
        linePaint.setColor(lineColor);
        // An isLine value of 1 hides the lines entirely.
        linePaint.setAlpha(isLine == 1 ? 0 : (lineAlpha == 1 ? 60 : 120));
        textPaint.setColor(lineColor);
        // dtTextSize is in dp and is scaled to pixels.
        textPaint.setTextSize(dtTextSize * application.density);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // today's column
        long todayStart = weekStartOf(System.currentTimeMillis());
        // The tint appears only on the page of the current week.
        if (showToday && todayStart == pageStart) {
            Calendar c = Calendar.getInstance();
            // The same Calendar-to-stored-day mapping that weekStartOf uses.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int column = (today - startDay + 7) % 7;
            if (column < dayCount) {
                todayPaint.setColor(lineColor);
                todayPaint.setAlpha(30);
                canvas.drawRect(left0 + column * columnWidth, 0, left0 + (column + 1) * columnWidth, height, todayPaint);
            }
        }

        // day header with the date of each column
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(pageStart);
        for (int i = 0; i < dayCount; i++) {
            // The calendar advances one day per column, so the dates run on across a month end.
            String label = dayLabels[(startDay + i) % 7] + " " + day.get(Calendar.DAY_OF_MONTH);
            // The text baseline sits at 70% of the header height.
            canvas.drawText(label, left0 + (i + 0.5f) * columnWidth, top0 * 0.7f, textPaint);
            canvas.drawLine(left0 + i * columnWidth, top0, left0 + i * columnWidth, height, linePaint);
            day.add(Calendar.DATE, 1);
        }

        // row labels: hours, or period numbers from 0 or 1 (isZero)
        int minute = 0;
        // In hour mode the labels wrap past midnight: startHour 22 at row 3 shows (22 + 3) % 24 =
        // 1.
        for (int row = 0; row < rowCount; row++) {
            float y = top0 + minute * perMinute;
            canvas.drawLine(0, y, width, y, linePaint);
            String label;
            if (layoutMode == 1) {
                label = Integer.toString(isZero == 1 ? row : row + 1);
            } else {
                label = Integer.toString((startHour + row) % 24);
            }
            canvas.drawText(label, left0 / 2f, y + textPaint.getTextSize(), textPaint);
            // Rows are spaced by a period in mode 1 and by an hour otherwise, on the same minute
            // scale as the items.
            minute += layoutMode == 1 ? periodMinutes : 60;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the note id set in layoutSubjects.
        String id = (String) v.getTag();
        if (DEBUG) {
            Log.d(TAG, "subject : " + id);
        }
        // Meal rows have no subject page.
        if ("-1".equals(id) || "-2".equals(id)) {
            return;
        }
        // Other subjects are passed to the controller by their id.
        controller.sendEventWithKey(this, 1L, id);
    }

    /**
     * Subjects get the action menu (colour, sticker, alarm, edit, delete, link); meal rows only
     * their colour.
     */
    @Override
    public boolean onLongClick(View v) {
        String id = (String) v.getTag();
        // Set before either menu opens, so both listeners can read the pressed subject.
        selectedNote = noteOf(v);
        if ("-1".equals(id) || "-2".equals(id)) {
            menuDialog = new MaterialDialog.Builder(context)
                    .items(new CharSequence[]{context.getString(R.string.shareClass_ActionColor)})
                    .itemsCallback(new ColorPickListener(this))
                    .show();
            return true;
        }
        CharSequence[] items = {context.getString(R.string.shareClass_ActionColor),
                context.getString(R.string.shareClass_ActionSticker), context.getString(R.string.shareClass_ActionAlarm),
                context.getString(R.string.shareClass_ActionEdit), context.getString(R.string.shareClass_ActionDelete),
                context.getString(R.string.InviteViaLink)};
        // The array order is the order shown in the dialog, and the listener receives the subject
        // id.
        menuDialog = new MaterialDialog.Builder(context).items(items).itemsCallback(new EventMenuListener(this, id)).show();
        return true;
    }
}
