/*
 * Supplies the rows of a home-screen widget list that shows today's and the next day's classes in
 * alternating rows. onCreate prepares the map and the ClassUpController. onDataSetChanged reads
 * the timetable database, turns each subject's up to ten day slots into ScheduleNotes, and keeps
 * those AppUtils.isInRange accepts. It then sorts them and files today's and the next day's under
 * their Korean day names in rowsByDay. getViewAt reads those lists, so it depends on
 * onDataSetChanged having run; text colour and size come from shared preferences on every row.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class TimetableWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    public Context context;
    /**
     * Length of the longer of the two day lists, set by onDataSetChanged; getCount doubles it.
     */
    public int itemCount;

    public ClassUpController store;
    /**
     * After a refresh, this holds exactly two entries, keyed by the one-character Korean names of
     * today and the next day.
     */
    public HashMap<String, LinkedList<ScheduleNote>> rowsByDay;

    /**
     * Point sizes chosen by the "textSize43" preference, which is an index from 0 to 4.
     * Out-of-range values fall back to index 2, which is size 14.
     */
    public static int textSizes[] = { 10, 12, 14, 16, 18 };

    public TimetableWidgetFactory(Context context) {
        this.context = context;
    }

    // Maps a weekday name (Korean, English or localized) to its Korean short form
    public String toKoreanDay(String day) {
        String dayOfWeek[] = { context.getString(R.string.Mon), context.getString(R.string.Tue),
                context.getString(R.string.Wed), context.getString(R.string.Thu),
                context.getString(R.string.Fri), context.getString(
                R.string.Sat), context.getString(R.string.Sun) };
        String DOW = "월";

        // Each branch accepts the Korean name, the English abbreviation or the app's localized
        // string. Anything matching none of Monday to Saturday, Sunday included, yields "일".
        if (day.equals("월") || day.equals("Mon") || day.equals(dayOfWeek[0]))
            DOW = "월";
        else if (day.equals("화") || day.equals("Tue") || day.equals(dayOfWeek[1]))
            DOW = "화";
        else if (day.equals("수") || day.equals("Wed") || day.equals(dayOfWeek[2]))
            DOW = "수";
        else if (day.equals("목") || day.equals("Thu") || day.equals(dayOfWeek[3]))
            DOW = "목";
        else if (day.equals("금") || day.equals("Fri") || day.equals(dayOfWeek[4]))
            DOW = "금";
        else if (day.equals("토") || day.equals("Sat") || day.equals(dayOfWeek[5]))
            DOW = "토";
        else
            DOW = "일";


        return DOW;
    }
    /**
     * Today's and the next day's rows are interleaved, so each row needs two positions. For
     * example, 3 classes today and 5 tomorrow give itemCount 5 and 10 positions, and the shorter
     * day's extra positions render blank.
     */
    public int getCount() {
        return itemCount * 2;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning null lets the widget host show its default loading view.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    public RemoteViews getViewAt(int position) {

        // Preferences are read for each row, so a colour or size change shows on the next redraw
        // without a data refresh. Colour defaults to 35, and negative values become 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserPref",
                Context.MODE_PRIVATE);
        int textColor, textSize;
        textColor = sharedPreferences.getInt("textColor43", 35);
        textSize = sharedPreferences.getInt("textSize43", 2);

        if (textColor < 0)
            textColor = 0;
        if (textSize < 0)
            textSize = 2;
        else if (textSize > 4)
            textSize = 2;

        LinkedList<ScheduleNote> dayNoteList;

        // The index matches Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday;
        // slot 0 is filler, so no offset is needed.
        String mDay[] = {"", "일", "월", "화", "수", "목", "금", "토"};
        Calendar cal = Calendar.getInstance();
        int todayPosition = cal.get(Calendar.DAY_OF_WEEK);

        // Both days use row position / 2, so position 5 is row 2 of the next day.
        if (position % 2 == 0) {
            // 0, 2, 4
            // Today schedule
            dayNoteList = rowsByDay.get(mDay[todayPosition]);
        } else {
            // 1, 3, 5
            // Next day schedule
            if (todayPosition == 7) {
                // Saturday (7) wraps to 0 so that + 1 reaches 1, which is Sunday.
                todayPosition = 0;
            }
            dayNoteList = rowsByDay.get(mDay[todayPosition + 1]);
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.text_widget_row);
        // Before API 17 the first layout is always used; from API 17 on,
        // AppUtils.useAltWidgetLayout chooses between the two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AppUtils.useAltWidgetLayout())
                rv = new RemoteViews(context.getPackageName(), R.layout.text_widget_row2);
            else
                rv = new RemoteViews(context.getPackageName(), R.layout.text_widget_row);
        }

        // The fields are cleared first so that a position past the end of its day's list renders
        // as an empty row.
        rv.setTextViewText(R.id.subjectTime, "");
        rv.setTextViewText(R.id.classRoom, "");
        rv.setTextViewText(R.id.hyphone, "");
        rv.setTextViewText(R.id.subjectName, "");

        // The key is built from the current date. If the day has changed since the last
        // onDataSetChanged, the lookup misses and the row stays blank and unstyled.
        if (dayNoteList != null) {
            // Positions beyond the day's list keep the blank texts but still get the colour and
            // size below.
            if (dayNoteList.size() > position / 2) {
                ScheduleNote note = dayNoteList.get(position / 2);

                rv.setTextViewText(R.id.subjectTime,
                        AppUtils.formatTime(context, note.startTime, "HH:mm", -1, 3));
                rv.setTextViewText(R.id.classRoom, note.tag);
                rv.setTextViewText(R.id.hyphone, "-");
                rv.setTextViewText(R.id.subjectName, note.title);
            }
            rv.setInt(R.id.classRoom, "setLines", 1);
            rv.setInt(R.id.subjectName, "setLines", 1);

            int tmpColor;
            // Values from 0 to 35 index ClassUpApplication.colorPalette, and anything above 35 is
            // resolved by AppUtils.getCustomColor.
            if(textColor >35){
                tmpColor = AppUtils.getCustomColor(textColor);
            }
            else {
                tmpColor = ClassUpApplication.colorPalette[textColor];
            }
            rv.setInt(R.id.subjectTime, "setTextColor", tmpColor);
            rv.setInt(R.id.classRoom, "setTextColor", tmpColor);
            rv.setInt(R.id.hyphone, "setTextColor", tmpColor);
            rv.setInt(R.id.subjectName, "setTextColor", tmpColor);

            rv.setFloat(R.id.subjectTime, "setTextSize", textSizes[textSize]);
            rv.setFloat(R.id.classRoom, "setTextSize", textSizes[textSize]);
            rv.setFloat(R.id.hyphone, "setTextSize", textSizes[textSize]);
            rv.setFloat(R.id.subjectName, "setTextSize", textSizes[textSize]);
        }

        // An empty fill-in intent adds no extras to a click on widget_row.
        Intent fillInIntent = new Intent();

        rv.setOnClickFillInIntent(R.id.widget_row, fillInIntent);

        return rv;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the lists change, so they are not declared
        // stable.
        return false;
    }

    /**
     * This must run before onDataSetChanged, which clears and fills rowsByDay and queries through
     * store.
     */
    public void onCreate() {
        rowsByDay = new HashMap<String, LinkedList<ScheduleNote>>();
        store = ClassUpController.getInstance(context, 3);
    }

    public void onDataSetChanged() {
        // The map is rebuilt from scratch on each refresh, so its keys always follow the date at
        // the time of that refresh.
        rowsByDay.clear();

        store.updateDefaultRange();

        SharedPreferences sharedPreferences = context.getSharedPreferences("UserPref",
                Context.MODE_PRIVATE);
        String myServerId = sharedPreferences.getString("main_server_id", "0");
        // The stored start day is shifted by 2, so a stored 0 gives startDay 2 and endDay 8 before
        // wrapping.
        int startDay = sharedPreferences.getInt("main_startDay", 0) + 2;
        sharedPreferences.getInt("main_endDay", 4);
        // The shown range always spans a full week from the start day
        int endDay = startDay + 6;

        String startTime = store.getRecentStartTimestamp();
        String endTime = AppUtils.getEndTimestamp(store.getRecentStartTimestamp());

        LinkedList<ScheduleNote> scheduleNoteList = new LinkedList<ScheduleNote>();

        Cursor cursor = null;

        NoteDatabase db = null;

        try {
            db = NoteDatabase.getInstance(context);
        } catch (SQLException e) {
            throw e;
        }

        // Both ends wrap into 1 to 7. A stored 0 gives 2 and 1, so betweenWeek is true; it is
        // false only when startDay ends at 1, for example when a stored 6 gives 1 and 7.
        if (startDay > 7)
            startDay -= 7;
        if (endDay > 7)
            endDay -= 7;
        boolean betweenWeek = startDay > endDay;
        // Both timestamps must be numeric strings, or parseLong throws NumberFormatException and
        // the refresh stops.
        long timestampFrom = Long.parseLong(startTime);
        long timestampTo = Long.parseLong(endTime);

        Calendar cal = Calendar.getInstance();

        try {
            // A NullPointerException leaves cursor null, so no rows are added. A SQLException
            // makes the code reopen the database and retry once, and a second failure propagates.
            cursor = db.queryTimetable(myServerId, startTime, endTime, false);
        } catch (NullPointerException e) {
            // Ignore
        } catch (SQLException e) {
            db.closeDatabase();
            db.openDatabase();
            cursor = db.queryTimetable(myServerId, startTime, endTime, false);
        }

        if (cursor != null) {
            try {
                // Each row is one subject with up to ten day slots of four columns each: day,
                // start, end and place. Slots 1 to 5 sit in columns 5 to 24, and slots 6 to 10 in
                // columns 37 to 56.
                while (cursor.moveToNext()) {
                    String title = cursor.getString(4);
                    String day1 = cursor.getString(5);
                    String timeS1 = cursor.getString(6);
                    String timeE1 = cursor.getString(7);
                    String place1 = cursor.getString(8);
                    String day2 = cursor.getString(9);
                    String timeS2 = cursor.getString(10);
                    String timeE2 = cursor.getString(11);
                    String place2 = cursor.getString(12);
                    String day3 = cursor.getString(13);
                    String timeS3 = cursor.getString(14);
                    String timeE3 = cursor.getString(15);
                    String place3 = cursor.getString(16);
                    String day4 = cursor.getString(17);
                    String timeS4 = cursor.getString(18);
                    String timeE4 = cursor.getString(19);
                    String place4 = cursor.getString(20);
                    String day5 = cursor.getString(21);
                    String timeS5 = cursor.getString(22);
                    String timeE5 = cursor.getString(23);
                    String place5 = cursor.getString(24);
                    String memo = cursor.getString(25);
                    // These columns must hold integer text; null or any other text makes parseInt
                    // throw and ends the refresh.
                    int startPeriod = Integer.parseInt(cursor.getString(26));
                    int endPeriod = Integer.parseInt(cursor.getString(27));
                    int color = Integer.parseInt(cursor.getString(28));
                    String subjectId = cursor.getString(29);
                    String day6 = cursor.getString(37);
                    String timeS6 = cursor.getString(38);
                    String timeE6 = cursor.getString(39);
                    String place6 = cursor.getString(40);
                    String day7 = cursor.getString(41);
                    String timeS7 = cursor.getString(42);
                    String timeE7 = cursor.getString(43);
                    String place7 = cursor.getString(44);
                    String day8 = cursor.getString(45);
                    String timeS8 = cursor.getString(46);
                    String timeE8 = cursor.getString(47);
                    String place8 = cursor.getString(48);
                    String day9 = cursor.getString(49);
                    String timeS9 = cursor.getString(50);
                    String timeE9 = cursor.getString(51);
                    String place9 = cursor.getString(52);
                    String day10 = cursor.getString(53);
                    String timeS10 = cursor.getString(54);
                    String timeE10 = cursor.getString(55);
                    String place10 = cursor.getString(56);
                    String validFrom = cursor.getString(57);
                    String validTo = cursor.getString(58);
                    int weekCycle = Integer.parseInt(cursor.getString(59));

                    // Each slot in range becomes its own ScheduleNote sharing the subject's title,
                    // periods, memo and colour. Slot 1 is always tested, while slots 2 to 10 are
                    // tested only when their day is set.
                    if (AppUtils.isInRange(cal, day1, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                        scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day1,
                                timeS1, timeE1, place1, memo, color, 0, 0));
                    if (day2 != null)
                        if (AppUtils.isInRange(cal, day2, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day2,
                                    timeS2, timeE2, place2, memo, color, 0, 0));
                    if (day3 != null)
                        if (AppUtils.isInRange(cal, day3, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day3,
                                    timeS3, timeE3, place3, memo, color, 0, 0));
                    if (day4 != null)
                        if (AppUtils.isInRange(cal, day4, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day4,
                                    timeS4, timeE4, place4, memo, color, 0, 0));
                    if (day5 != null)
                        if (AppUtils.isInRange(cal, day5, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day5,
                                    timeS5, timeE5, place5, memo, color, 0, 0));
                    if (day6 != null)
                        if (AppUtils.isInRange(cal, day6, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day6,
                                    timeS6, timeE6, place6, memo, color, 0, 0));
                    if (day7 != null)
                        if (AppUtils.isInRange(cal, day7, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day7,
                                    timeS7, timeE7, place7, memo, color, 0, 0));
                    if (day8 != null)
                        if (AppUtils.isInRange(cal, day8, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day8,
                                    timeS8, timeE8, place8, memo, color, 0, 0));
                    if (day9 != null)
                        if (AppUtils.isInRange(cal, day9, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day9,
                                    timeS9, timeE9, place9, memo, color, 0, 0));
                    if (day10 != null)
                        if (AppUtils.isInRange(cal, day10, betweenWeek, weekCycle, startDay, endDay, startTime, timestampTo, validFrom, validTo))
                            scheduleNoteList.add(new ScheduleNote(subjectId, startPeriod, endPeriod, title, day10,
                                    timeS10, timeE10, place10, memo, color, 0, 0));

                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        // Sorting uses ScheduleNote's natural order, and the split below keeps that order within
        // each day.
        Collections.sort(scheduleNoteList);

        String mDay[] = {"", "일", "월", "화", "수", "목", "금", "토"};
        int todayPosition = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // The day after Saturday (7) is Sunday (1).
        int nextPosition = 1;
        if (todayPosition != 7)
            nextPosition = todayPosition + 1;

        LinkedList<ScheduleNote> todayDateNoteList = new LinkedList<ScheduleNote>();
        LinkedList<ScheduleNote> borderDateNoteList = new LinkedList<ScheduleNote>();

        // A note's path is normalised by toKoreanDay before matching. Since today and the next day
        // always differ, each note lands in at most one list.
        for (ScheduleNote note : scheduleNoteList) {
            if (mDay[todayPosition].equals(toKoreanDay(note.path))) {
                todayDateNoteList.add(note);
            }
            if (mDay[nextPosition].equals(toKoreanDay(note.path))) {
                borderDateNoteList.add(note);
            }
        }

        // itemCount takes the larger size, so the shorter day pads out with blank rows.
        itemCount = todayDateNoteList.size();
        if (todayDateNoteList.size() < borderDateNoteList.size())
            itemCount = borderDateNoteList.size();
        rowsByDay.put(mDay[todayPosition], todayDateNoteList);
        rowsByDay.put(mDay[nextPosition], borderDateNoteList);

    }

    public void onDestroy() {
        // Called when the last adapter bound to this factory disconnects; it drops this context
        // from ClassUpController.instances.
        ClassUpController.instances.remove(context);
    }

}
