/*
 * Draws a home-screen widget that lays out a weekly class timetable as one column of cells per
 * day, each cell showing a start time, subject name and classroom over a colored background.
 * Update broadcasts and time changes reach onReceive, which calls onUpdate, which calls
 * updateAppWidget once per widget id. updateAppWidget reads the user's preferences, fills the
 * static mySubjects list through readSubjectFromDatabase, groups the entries by a Korean day key
 * produced by default_day, and builds the RemoteViews row by row. Cell backgrounds come from
 * getBackground, which reads a cached JPEG from the app's files directory and falls back to
 * makeCubeBackground to draw and save one.
 */
package com.evvevan.ClassUp;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.TransactionTooLargeException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class ClassUpAppSmallCubeWidgetProvider extends AppWidgetProvider{
    private static String TAG = "ClassUpAppCubeWidgetProvider";
    /**
     * Static list shared by every widget update; updateAppWidget assigns a new list before
     * readSubjectFromDatabase clears and refills it, so readSubjectFromDatabase must not run
     * before that assignment.
     */
    private static ArrayList<Subject> mySubjects;
    private static classUpDbAdapter mDbHelper;

    /**
     * Header text views for up to seven day columns, addressed by screen position rather than by
     * weekday: position 0 shows the first visible day whatever startDay is.
     */
    private static int[] dayIds  = { R.id.dayView01, R.id.dayView02, R.id.dayView03, R.id.dayView04, R.id.dayView05, R.id.dayView06, R.id.dayView07 };
    /**
     * Cell containers for the seven columns, also filled by position; dayIds and layoutIds must
     * both hold seven entries because the loops below walk indices 0 to 6 on each.
     */
    private static int[] layoutIds = { R.id.first_layout, R.id.second_layout, R.id.third_layout, R.id.fourth_layout, R.id.fifth_layout, R.id.sixth_layout, R.id.seventh_layout };
    /**
     * Text sizes in sp, picked by the saved cubeTextSize42 index; the default index 1 gives 10,
     * and an index above 3 is lowered to 3 before the lookup.
     */
    private static int[] textSizes = { 8, 10, 12, 14 };


    // onEnabled() 위젯의 유일한(전체다 합쳐서) 인스턴스 단위 생성시에 호출됨.
    // 2개 이상의 위젯이 생성된 상태에서, 또 추가되는것은 호출되지 않음.
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "Called onEnabled");
    }

    // onUpdate() : update 요청시에 호출된다.
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d(TAG, Arrays.toString(appWidgetIds));

        final int N = appWidgetIds.length;

        // Each id is updated separately and its exceptions are caught here, so a failure while
        // building one widget, such as a non-numeric year in the database, is logged and the loop
        // still goes on to the remaining ids.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            Log.d(TAG, "in onUpdated appId : " + appWidgetId);

            // 실제 RemoteView 를 업데이트하는 부분
            try {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            } catch (TransactionTooLargeException e) {
                e.printStackTrace();
            } catch (RuntimeException re) { re.printStackTrace();}
        }
    }

    // updateAppWidget() : 각각의 appWidgetId 마다 실행되고, 사용자의 설정을 모두 적용해서
    // 위젯의 RemoteViews 를 갱신한다.
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
            throws TransactionTooLargeException, RuntimeException {
        ClassUpApplication.getInstance();

        // SharedPreference 를 가져오는 부분
        final String PREFS_NAME = "UserPref";
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // main_server_id chooses which timetable is read from the database; "0" is used when
        // nothing is saved.
        final String table_id = pref.getString("main_server_id", "0");
        final String login = pref.getString("login", "NO");
        if ("NO".equals(login)) {
        }

        // A fresh list must exist before readSubjectFromDatabase runs, because that method calls
        // clear() on this static field.
        mySubjects = new ArrayList<Subject>();

        final String[] kDays = new String[] {"월", "화", "수", "목", "금", "토", "일"};

        final String[] smallDays= new String[] { context.getString(R.string.Mo), context.getString(R.string.Tu),
                context.getString(R.string.We), context.getString(R.string.Th), context.getString(R.string.Fr),
                context.getString(R.string.Sa), context.getString(R.string.Su) };

        // Construct the RemoteViews object
        // 업데이트 되는 위젯의 layout 을 inflate 시켜줌.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_cube_widget);

        // 데이터베이스로부터 과목 데이터를 읽어온다.
        readSubjectFromDatabase(table_id, context);

        // 색상 setting 용 데이터
        int dayColor = pref.getInt("cubeDayColor42", 35);
        // startDay and endDay are weekday indices into kDays, 0 for Monday through 6 for Sunday;
        // when startDay is greater than endDay the shown range wraps past Sunday.
        int startDay = pref.getInt("main_startDay", 0);
        int endDay = pref.getInt("main_endDay", 4);
        int textSize = pref.getInt("cubeTextSize42", 1);
        int subjectColor = pref.getInt("cubeSubjectColor42", 35);
        // alpha is a 0 to 100 percentage that getBackground scales to the 0 to 255 range.
        int alpha = pref.getInt("cubeAlpha42", 70);

        views.setViewVisibility(R.id.settingLayout, View.GONE);
        final Intent intent2 = new Intent(context, ClassUpActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.putExtra("pType", 1); //이렇게 해서 데이터를 intent 에 붙여 보낼 수 있는것이다.

        // 위젯을 눌렀을 때 앱을 여는 pending intent.
        final PendingIntent pendingIntent2 = PendingIntent.getActivity(context, appWidgetId, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        // Taps anywhere on the root layout open ClassUpActivity in a fresh task with pType set to
        // 1.
        views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent2);
        views.setViewVisibility(R.id.settingLayout, View.VISIBLE);

        // 위젯의 톱니바퀴를 눌렀을 때 Config 액티비티를 열 수 있도록 하기 위한 intent, pending intent.
        final Intent intent3 = new Intent(context, ClassUpAppCubeSmallWidgetConfig.class);

        // widget configuration 을 새 태스크로 열어주기 위해서 아래처럼 FLAG 를 삽입.
        intent3.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using appWidgetId as the request code keeps one PendingIntent per widget instance, and
        // FLAG_UPDATE_CURRENT refreshes its extras, so each gear button opens the config screen
        // with its own EXTRA_APPWIDGET_ID.
        final PendingIntent pendingIntent3 = PendingIntent.getActivity(context, appWidgetId, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.settingBtn, pendingIntent3);

        // 요일별로 과목 목록(LinkedList)을 묶어서 HashMap 에 저장한다.
        HashMap<String, LinkedList<Subject>> subjectDict = new HashMap<String, LinkedList<Subject>>();
        // Creates one empty list per visible day, keyed by Korean day name. Example with startDay
        // 5 and endDay 1: i runs 5 to 11, the wrap test admits i up to 8, and i of 7 or more is
        // reduced by 7, giving keys 토, 일, 월, 화. With the defaults 0 and 4 the keys are 월 through
        // 금.
        for (int i= startDay; i< startDay + 7; i++) {
            LinkedList<Subject> sDatas = new LinkedList<Subject>();
            String key = null;
            if (startDay > endDay) {
                if (i >= startDay && i <= endDay + 7)
                    key = i >= 7 ? kDays[i - 7] : kDays[i];
            }
            else {
                if (i >= startDay && i <= endDay) {
                    key = kDays[i];
                }
            }
            if (key != null)
                subjectDict.put(key, sDatas);
        }
        // default_day turns each stored day text into the same Korean key; subjects on days that
        // are not shown find no list and are dropped.
        for (int i= 0; i< mySubjects.size(); i++) {
            Subject sd = mySubjects.get(i);
            LinkedList<Subject> sDatas = subjectDict.get(default_day(context, sd.subjectDay));
            if (sDatas != null)
                sDatas.add(sd);
        }
        // Sorting uses Subject's natural ordering, which sets the top-to-bottom order of cells in
        // each column.
        for (LinkedList<Subject> sds: subjectDict.values()) {
            Collections.sort(sds);
        }

        // Text Viewresource.(요일 관련)
        int dayRealColor;
        // Color settings above 35 are passed to ClassUpUtil.intColorWithInt, while 35 or below
        // index ClassUpApplication.colorPalette; subjectColor follows the same rule further down.
        if (dayColor > 35) {
            dayRealColor = ClassUpUtil.intColorWithInt(dayColor);
        }
        else
            dayRealColor = ClassUpApplication.colorPalette[dayColor];
        for (int i=0; i< 7; i++)
            views.setInt(dayIds[i], "setTextColor", dayRealColor);

        // max is the length of the longest day list; every visible column later gets exactly max
        // rows so that the columns line up.
        int max = 0;
        for (String key: subjectDict.keySet()) {
            LinkedList<Subject> sDatas = subjectDict.get(key);
            if (max < sDatas.size()) {
                max = sDatas.size();
            }
        }
        for (LinkedList<Subject> sds: subjectDict.values()) {
            Collections.sort(sds);
        }
        for (int i=0; i< 7; i++)
            views.setInt(dayIds[i], "setTextColor", dayRealColor);

        // Number of visible days. Without wrap, 0 to 4 gives 5; with wrap, startDay 5 and endDay 1
        // gives 7 - 4 + 1 = 4, for Saturday, Sunday, Monday and Tuesday.
        int delta_day = endDay - startDay + 1;
        if (startDay > endDay) {
            delta_day = 7 - (startDay - endDay) + 1;
        }

        // All seven columns are hidden first and then only the first delta_day headers are shown,
        // so positions beyond the visible range stay hidden whatever the layout's defaults are.
        for (int i=0; i< 7; i++) {
            views.setViewVisibility(dayIds[i], View.GONE);
            views.setViewVisibility(layoutIds[i], View.GONE);
        }

        for (int i=0; i< delta_day; i++) {
            views.setViewVisibility(dayIds[i], View.VISIBLE);
        }

        // 위젯에 Text 데이터를 넣어주는 작업.
        int tc=0;
        // Header labels use the short localized day names; tc advances on every pass, but the
        // visible days come first in this loop, so their labels land in positions 0 to delta_day -
        // 1 and the null labels go to positions that stay hidden.
        for (int i= startDay; i< startDay + 7; i++) {
            String key = null;
            if (startDay > endDay) {
                if (i >= startDay && i <= endDay + 7)
                    key = i >= 7 ? smallDays[i - 7] : smallDays[i];
            }
            else {
                if (i >= startDay && i <= endDay) {
                    key = smallDays[i];
                }
            }
            views.setTextViewText(dayIds[tc], key);
            tc++;
        }

        // 데이터를 적용시킬 Layout 을 모두 삭제.(리스트 아이템들을 갖는 linear layout)
        for (int i=0; i< 7; i++)
            views.removeAllViews(layoutIds[i]);

        // Columns are emptied above before rows are added with addView, which appends; here only
        // the first delta_day columns are made visible.
        for (int i=0; i< delta_day; i++) {
            views.setViewVisibility(layoutIds[i], View.VISIBLE);
        }

        // 데이터를 적용시키는 부분.
        int lc=0;
        // Fills each visible column in turn; lc counts visible days, so cells go into layoutIds by
        // position and match the header positions set above.
        for (int i= startDay; i< startDay + 7; i++) {
            String key = null;
            int layoutId = 0;
            if (startDay > endDay) {
                if (i >= startDay && i <= endDay + 7) {
                    if (i >= 7) {
                        key = kDays[i - 7];
                        layoutId = layoutIds[i - 7];
                    }
                    else {
                        key = kDays[i];
                        layoutId = layoutIds[i];
                    }
                }
            }
            else {
                if (i >= startDay && i <= endDay) {
                    key = kDays[i];
                    layoutId = layoutIds[i];
                }
            }
            if (key != null) {
                // key is already Korean, so default_day returns it unchanged and the lookup finds
                // the list created for that day.
                LinkedList<Subject> sDatas = subjectDict.get(default_day(context, key));
                // Example: if Monday has 3 subjects and Tuesday has 1, max is 3 and Tuesday gets
                // one filled row plus two blank rows from the unfilled row layout.
                for (int j = 0; j< max; j++) {
                    final RemoteViews newViews = new RemoteViews(context.getPackageName(), R.layout.cube_widget_row);

                    if (sDatas.size() > j) {
                        Subject sd = sDatas.get(j);
                        // Three lines: the start time localized through
                        // ClassUpUtil.dateLocalization with an HH:mm pattern, then the subject
                        // name, then the classroom.
                        final String text = ClassUpUtil.dateLocalization(context, sd.subStartTime, "HH:mm", -1, 3) + "\n" +
                                sd.subjectName + "\n" + sd.classRoom;
                        // Keeps the textSizes index at most 3; a saved 5 becomes 3 and gives 14
                        // sp.
                        if (textSize > 3) textSize = 3;
                        newViews.setTextViewText(R.id.text, text);
                        if (subjectColor > 35) {
                            final int kTextColor = ClassUpUtil.intColorWithInt(subjectColor);
                            newViews.setInt(R.id.text, "setTextColor", kTextColor);
                        }
                        else {
                            newViews.setInt(R.id.text, "setTextColor", ClassUpApplication.colorPalette[subjectColor]);
                        }
                        newViews.setFloat(R.id.text, "setTextSize", textSizes[textSize]);
                        // The background uses the subject's color index and the saved alpha; index
                        // 111 ends up fully transparent inside getBackground.
                        newViews.setImageViewBitmap(R.id.cellBackground, ClassUpAppSmallCubeWidgetProvider.getBackground(context, sd.color, alpha));
                    }
                    views.addView(layoutIds[lc], newViews);
                }
                lc++;
            }
        }

        // 위젯 매니저에게 위젯을 업데이트 하라는 명령을 내리는 부분
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // 위젯 하나가 삭제될 때 호출된다.
        super.onDeleted(context, appWidgetIds);
        Log.d(TAG, "Called onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        // 위젯의 마지막 인스턴스가 지워질 때 호출된다.
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.d(TAG, "Called onReceive");
        final String action = intent.getAction();
        Log.d(TAG, "Action : " + action);

        // Looks up every placed instance of this provider, so the redraw below covers all of them
        // rather than only the ids carried in the intent.
        final AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context.getApplicationContext());
        final ComponentName thisAppWidget = new ComponentName(context, getClass());
        final int[] appWidgetIds;

        appWidgetIds =
                appWidgetManager.getAppWidgetIds(thisAppWidget);

        // 업데이트 요청이나 시간 변경 시에만 위젯을 다시 그린다.
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
        }
        else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            // Update requests, option changes such as a resize, and ACTION_TIME_CHANGED all redraw
            // every instance; enable, delete and disable actions do no extra work here.
            this.onUpdate(context, appWidgetManager, appWidgetIds);
        }
        else if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
        }
        else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Returns a cell background bitmap for a color index at the given opacity. It decodes
     * cellBackground_<index>.jpeg under the files directory path; if any step throws, the catch
     * builds the image with makeCubeBackground, which also saves it so the next call can read it.
     */
    public static Bitmap getBackground(Context context, int index, int alpha) {
        Bitmap bitmap = null;
        String directory;
        directory = context.getFilesDir().getAbsolutePath();
        try {
            Bitmap background = BitmapFactory.decodeFile(directory + "cellBackground_" + index + ".jpeg");
            BitmapDrawable bd = new BitmapDrawable(background);
            // Index 111 is forced to alpha 0, fully transparent; other indices scale the
            // percentage to 0 to 255, so 70 becomes 178 once the int cast drops the fraction.
            if (index == 111) {
                bd.setAlpha(0);
            }
            else
                bd.setAlpha((int)(alpha * 2.55));
            // The drawable is painted onto a new ARGB_8888 bitmap of its own size so that the
            // alpha is baked into the returned pixels.
            bitmap = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bd.draw(canvas);
        }
        catch (Exception e) {
            // 저장된 배경 이미지가 없으면 새로 만들어서 사용한다.
            e.printStackTrace();
            Bitmap background = makeCubeBackground(context, index);
            BitmapDrawable bd = new BitmapDrawable(background);
            if (index == 111) {
                bd.setAlpha(0);
            }
            else
                bd.setAlpha((int)(alpha * 2.55));
            bitmap = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bd.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Loads every subject row for table_id into mySubjects, replacing what was there. Each
     * database row holds one subject with up to five day, time and room slots, and each slot
     * becomes a separate Subject, so a class meeting on several days appears in several columns.
     */
    public static void readSubjectFromDatabase(String table_id, Context context) {
        mySubjects.clear();

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(context);
        Cursor mClassUpCursor = dbAdapter.fetchData(table_id, 0);

        // Construct Subject Objects
        String sName, sProf, sDay; //subject
        String tDay, fourDay, fiveDay;
        String fsTime, feTime, ssTime, seTime, tsTime, teTime, foursTime, foureTime, fivesTime, fiveeTime;
        String fcRoom, scRoom, tcRoom, fourcRoom, fivecRoom;
        int year, semester, color;

        String uId;

        if (mClassUpCursor != null) {
            try {
                // Columns are read by fixed position, 4 through 29, so this depends on the column
                // order that fetchData returns.
                while (mClassUpCursor.moveToNext()) {
                    sName = mClassUpCursor.getString(4); // subject
                    sDay = mClassUpCursor.getString(5);
                    fsTime = mClassUpCursor.getString(6);
                    feTime = mClassUpCursor.getString(7);
                    fcRoom = mClassUpCursor.getString(8);
                    tDay = mClassUpCursor.getString(9);
                    ssTime = mClassUpCursor.getString(10);
                    seTime = mClassUpCursor.getString(11);
                    scRoom = mClassUpCursor.getString(12);
                    fourDay = mClassUpCursor.getString(13);
                    tsTime = mClassUpCursor.getString(14);
                    teTime = mClassUpCursor.getString(15);
                    tcRoom = mClassUpCursor.getString(16);
                    fiveDay = mClassUpCursor.getString(17);
                    foursTime = mClassUpCursor.getString(18);
                    foureTime = mClassUpCursor.getString(19);
                    fourcRoom = mClassUpCursor.getString(20);
                    String sixDay = mClassUpCursor.getString(21);
                    fivesTime = mClassUpCursor.getString(22);
                    fiveeTime = mClassUpCursor.getString(23);
                    fivecRoom = mClassUpCursor.getString(24);
                    sProf = mClassUpCursor.getString(25); // subject
                    // Integer.parseInt throws NumberFormatException on a null or non-numeric
                    // value; the finally block still closes the cursor, and the exception reaches
                    // the catch in onUpdate.
                    year = Integer.parseInt(mClassUpCursor.getString(26));	// subject
                    semester = Integer.parseInt(mClassUpCursor.getString(27));	// subject
                    color = Integer.parseInt(mClassUpCursor.getString(28)); // subject
                    uId = mClassUpCursor.getString(29);

                    Subject subjectData1 = new Subject(uId, year,
                            semester, sName,
                            sDay, fsTime, feTime, fcRoom,
                            sProf, color, 0, 0);

                    Subject subjectData2 = new Subject(uId, year,
                            semester, sName,
                            tDay, ssTime, seTime, scRoom,
                            sProf, color, 0, 0);

                    Subject subjectData3 = new Subject(uId, year,
                            semester, sName,
                            fourDay, tsTime, teTime, tcRoom,
                            sProf, color, 0, 0);

                    Subject subjectData4 = new Subject(uId, year,
                            semester, sName,
                            fiveDay, foursTime, foureTime, fourcRoom,
                            sProf, color, 0, 0);

                    Subject subjectData5 = new Subject(uId, year,
                            semester, sName,
                            sixDay, fivesTime, fiveeTime, fivecRoom,
                            sProf, color, 0, 0);

                    // The first slot is always kept; the other four are kept only when their day
                    // is set.
                    mySubjects.add(subjectData1);
                    if (subjectData2.subjectDay != null) {
                        mySubjects.add(subjectData2);
                    }
                    if (subjectData3.subjectDay != null) {
                        mySubjects.add(subjectData3);
                    }
                    if (subjectData4.subjectDay != null) {
                        mySubjects.add(subjectData4);
                    }
                    if (subjectData5.subjectDay != null) {
                        mySubjects.add(subjectData5);
                    }

                }
            } finally {

                // Closing in finally releases the cursor even when reading or parsing a row fails.
                mClassUpCursor.close();
            }
        }
    }

    /**
     * Draws a 10x10 fill for a color index, saves it as cellBackground_<index>.jpeg under the
     * files directory and returns the bitmap whether or not the save worked. Indices above 110 get
     * their drawable from ClassUpUtil.colorWithInt; others use a bottom-to-top gradient between
     * gradientStartColors and gradientEndColors at that index, so the index must lie within those
     * arrays.
     */
    public static Bitmap makeCubeBackground(Context context, final int index) {
        Bitmap bitmap = null;
        String directory;
        directory = context.getFilesDir().getAbsolutePath();
        bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        final Canvas saveCanvas = new Canvas(bitmap);
        GradientDrawable gd;
        if (index > 110)
            gd = ClassUpUtil.colorWithInt(index);
        else
            gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {
                            ClassUpApplication.gradientStartColors[index], ClassUpApplication.gradientEndColors[index] });
        gd.setCornerRadius(0f);
        gd.setBounds(0, 0, saveCanvas.getWidth(), saveCanvas.getHeight());
        gd.draw(saveCanvas);

        File oFile = new File(directory + "cellBackground_" + index + ".jpeg");
        OutputStream oOut = null;
        try {
            oOut = new FileOutputStream(oFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the file cannot be opened the error is only logged and the in-memory bitmap is still
        // returned, so the cell still shows a background and getBackground tries the file again on
        // its next call.
        if (oOut != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, oOut);
            try {
                oOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Maps a day name in any of three spellings (Korean, English three-letter, or the app's
     * localized R.string.Mon to Sun text) to the one-character Korean key used in subjectDict; for
     * example "Tue" returns 화. Text that matches none of the first six days, Sunday spellings
     * included, returns 일, and key must be non-null because equals is called on it.
     */
    public static String default_day(Context context, String key) {
        final String[] days = new String[] { context.getString(R.string.Mon), context.getString(R.string.Tue),
                context.getString(R.string.Wed), context.getString(R.string.Thu), context.getString(R.string.Fri),
                context.getString(R.string.Sat), context.getString(R.string.Sun) };
        if (key.equals("월") || key.equals("Mon") || key.equals(days[0]))
            return "월";
        else if (key.equals("화") || key.equals("Tue") || key.equals(days[1]))
            return "화";
        else if (key.equals("수") || key.equals("Wed") || key.equals(days[2]))
            return "수";
        else if (key.equals("목") || key.equals("Thu") || key.equals(days[3]))
            return "목";
        else if (key.equals("금") || key.equals("Fri") || key.equals(days[4]))
            return "금";
        else if (key.equals("토") || key.equals("Sat") || key.equals(days[5]))
            return "토";
        return "일";

    }
}
