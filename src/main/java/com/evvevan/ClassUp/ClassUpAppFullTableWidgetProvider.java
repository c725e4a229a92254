/*
 * Draws a home-screen widget that shows the user's weekly timetable as a grid. The grid has one
 * column per selected day, a label column of hours or class periods, and stacked cells whose
 * heights encode times. updateAppWidget does all the work in one pass: it reads settings from the
 * "UserPref" preferences, loads subjects through readSubjectFromDatabase, adds synthetic lunch and
 * dinner entries, fits the visible range with setStartEndHourAndMinute, then turns each day's
 * subjects into cell and gap weights in five-minute units and inflates matching clock_view
 * layouts. The static fields carry that pass's state, so the helper methods only work after
 * updateAppWidget has set mDbHelper, mySubjects and the hour range. onUpdate and onReceive call
 * updateAppWidget for each widget id.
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
import android.os.TransactionTooLargeException;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import app.listeners.AppUtils;

/**
 * Instances keep no state of their own; all working data sits in static fields that each
 * updateAppWidget call resets before using them.
 */
public class ClassUpAppFullTableWidgetProvider extends AppWidgetProvider {
    /**
     * Log tag used by the lifecycle callbacks below.
     */
    private static String TAG = "ClassUpAppTableWidgetProvider";
    /**
     * A new adapter is assigned and opened at the start of updateAppWidget and closed just before
     * the widget is pushed. readSubjectFromDatabase reads through it, so it must be open whenever
     * that method runs.
     */
    private static classUpDbAdapter mDbHelper;
    
    // 표 위젯 관련 오브젝트들
    private static ArrayList<Subject> mySubjects;

    // 시작 시간 끝 시간 변경
    private static int startHour;
    /**
     * Hour range of the grid. updateAppWidget resets it to 6..23. Table type 1 then reads
     * startHour from preferences, setStartEndHourAndMinute narrows the range to the subjects for
     * type 0, and table type 2 takes both values from preferences.
     */
    private static int endHour;

    /**
     * Label text views, one per grid row. In hourly tables index i is the row for hour 6 + i; in
     * the period table it is the i-th period row. timeLayoutIds and periodTimeIds share this
     * indexing and the same 38 entries, and loops over timeIds.length index all three arrays.
     */
    private static int[] timeIds = {
        R.id.time01,
        R.id.time02,
        R.id.time03,
        R.id.time04,
        R.id.time05,
        R.id.time06,
        R.id.time07,
        R.id.time08,
        R.id.time09,
        R.id.time10,
        R.id.time11,
        R.id.time12,
        R.id.time13,
        R.id.time14,
        R.id.time15,
        R.id.time16,
        R.id.time17,
        R.id.time18,
        R.id.time19,
        R.id.time20,
        R.id.time21,
        R.id.time22,
        R.id.time23,
        R.id.time24,
        R.id.time25,
        R.id.time26,
        R.id.time27,
        R.id.time28,
        R.id.time29,
        R.id.time30,
        R.id.time31,
        R.id.time32,
        R.id.time33,
        R.id.time34,
        R.id.time35,
        R.id.time36,
        R.id.time37,
        R.id.time38
    };

    /**
     * Containers that hold each row's labels; rows outside the visible range are hidden through
     * these, not through the text views.
     */
    private static int[] timeLayoutIds = {
        R.id.timeLayout01,
        R.id.timeLayout02,
        R.id.timeLayout03,
        R.id.timeLayout04,
        R.id.timeLayout05,
        R.id.timeLayout06,
        R.id.timeLayout07,
        R.id.timeLayout08,
        R.id.timeLayout09,
        R.id.timeLayout10,
        R.id.timeLayout11,
        R.id.timeLayout12,
        R.id.timeLayout13,
        R.id.timeLayout14,
        R.id.timeLayout15,
        R.id.timeLayout16,
        R.id.timeLayout17,
        R.id.timeLayout18,
        R.id.timeLayout19,
        R.id.timeLayout20,
        R.id.timeLayout21,
        R.id.timeLayout22,
        R.id.timeLayout23,
        R.id.timeLayout24,
        R.id.timeLayout25,
        R.id.timeLayout26,
        R.id.timeLayout27,
        R.id.timeLayout28,
        R.id.timeLayout29,
        R.id.timeLayout30,
        R.id.timeLayout31,
        R.id.timeLayout32,
        R.id.timeLayout33,
        R.id.timeLayout34,
        R.id.timeLayout35,
        R.id.timeLayout36,
        R.id.timeLayout37,
        R.id.timeLayout38
    };


    /**
     * Second text of each row. The period table fills it with "start\nend"; hourly tables clear
     * it.
     */
    private static int[] periodTimeIds = {
        R.id.periodTime01,
        R.id.periodTime02,
        R.id.periodTime03,
        R.id.periodTime04,
        R.id.periodTime05,
        R.id.periodTime06,
        R.id.periodTime07,
        R.id.periodTime08,
        R.id.periodTime09,
        R.id.periodTime10,
        R.id.periodTime11,
        R.id.periodTime12,
        R.id.periodTime13,
        R.id.periodTime14,
        R.id.periodTime15,
        R.id.periodTime16,
        R.id.periodTime17,
        R.id.periodTime18,
        R.id.periodTime19,
        R.id.periodTime20,
        R.id.periodTime21,
        R.id.periodTime22,
        R.id.periodTime23,
        R.id.periodTime24,
        R.id.periodTime25,
        R.id.periodTime26,
        R.id.periodTime27,
        R.id.periodTime28,
        R.id.periodTime29,
        R.id.periodTime30,
        R.id.periodTime31,
        R.id.periodTime32,
        R.id.periodTime33,
        R.id.periodTime34,
        R.id.periodTime35,
        R.id.periodTime36,
        R.id.periodTime37,
        R.id.periodTime38
    };

    /**
     * Hour labels in 12-hour form, indexed by hour minus 6. Index 0 is 06, index 7 (13:00) wraps
     * to 01, and the 18 entries end at 11 for 23:00, matching the default 6..23 range.
     */
    private static String[] timeStrings = {"06", "07", "08", "09", "10", "11", "12", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11"};
    /**
     * Period numbers. updateAppWidget picks index i - q or i + 1 - q, so numbering starts at "00"
     * or "01" depending on main_isZero and continues past the rows used for meals.
     */
    private static String[] periodStrings = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38"};

    /**
     * Day-column container layouts. Only the first entry is inflated here, as the parent for each
     * day's stacked cells and grid lines.
     */
    private static int[] dayLayoutIds = {
        R.layout.day_view9, R.layout.day_view10, R.layout.day_view11, R.layout.day_view12, R.layout.day_view13,
        R.layout.day_view14, R.layout.day_view15, R.layout.day_view16, R.layout.day_view17, R.layout.day_view18
    };
    
    /**
     * Column hosts for subject cells, in the same 0..6 order as kDays in updateAppWidget.
     */
    private static int[] viewIds = {
        R.id.dayView01,
        R.id.dayView02,
        R.id.dayView03,
        R.id.dayView04,
        R.id.dayView05,
        R.id.dayView06,
        R.id.dayView07
    };
    
    /**
     * Column hosts for the optional grid-line layer, one per day in the same order.
     */
    private static int[] lviewIds = {
        R.id.ldayView01,
        R.id.ldayView02,
        R.id.ldayView03,
        R.id.ldayView04,
        R.id.ldayView05,
        R.id.ldayView06,
        R.id.ldayView07
    };

    /**
     * Grid-line cell backgrounds. The outer index is isLine - 1 and picks one of the two drawable
     * sets; the inner index is lineAlpha, so lineAlpha must stay between 0 and 7.
     */
    private static int[][] lineBackViews = { {
        R.drawable.widget_border_ff,
        R.drawable.widget_border_dd,
        R.drawable.widget_border_bb,
        R.drawable.widget_border_99,
        R.drawable.widget_border_88,
        R.drawable.widget_border_66,
        R.drawable.widget_border_44,
        R.drawable.widget_border_22
    }, {
        R.drawable.widget_wborder_ff,
        R.drawable.widget_wborder_dd,
        R.drawable.widget_wborder_bb,
        R.drawable.widget_wborder_99,
        R.drawable.widget_wborder_88,
        R.drawable.widget_wborder_66,
        R.drawable.widget_wborder_44,
        R.drawable.widget_wborder_22
    }
    };

    /**
     * Header text views for the seven day names, also indexed like kDays.
     */
    private static int[] dayIds = {
        R.id.day01,
        R.id.day02,
        R.id.day03,
        R.id.day04,
        R.id.day05,
        R.id.day06,
        R.id.day07
    };
    
    /**
     * Subject text sizes chosen by the tableTextSize55 preference, so valid values are 0 to 3; the
     * default 1 gives size 10.
     */
    private static int[] textSizes = {8, 10, 12, 14};
    
    /**
     * Colors for the top and bottom border lines, indexed by backAlpha. The 11 entries make 0 to
     * 10 the valid backAlpha range.
     */
    private static int[] lineColors = {
        -13312,
        -436220928,
        -855651328,
        -1291858944,
        -1711289344,
        2147470336,
        1728039936,
        1291832320,
        872401920,
        436194304,
        16763904
    };

    /**
     * Number of visible rows: hours for types 0 and 2, or lesson periods before meal rows are
     * added for type 1.
     */
    private static int delta_period;
    
    /**
     * Only logs; all drawing happens on update broadcasts.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(TAG, "Called onEnabled");
    }
    
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Each id is drawn on its own. A TransactionTooLargeException for one widget is printed
        // and the loop goes on, so the remaining widgets still get updated.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            try {
                updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
            } catch (TransactionTooLargeException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Rebuilds the whole widget for one id from stored preferences and the database, then pushes
     * it with AppWidgetManager.updateAppWidget. The phases run in a fixed order that matters:
     * subjects load before meals are added, meals are added before the per-day split, the split
     * comes before the time range is fitted, and the range must be final before row weights are
     * computed, since every offset is measured from startHour and startMinute.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws TransactionTooLargeException {
        
        // Every setting below falls back to its default when its key is missing. With no stored
        // keys this draws Monday to Friday with hourly rows and no meals.
        SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String login = pref.getString("login", "NO");
        if ("NO".equals(login)) {
            // TODO: 로그인 안되면 처리해야 함.
        }
        
        // 데이터 폴더 어디
        String directory = context.getFilesDir().getAbsolutePath();
        
        // A fresh adapter replaces the static one on every update and stays open until the end of
        // this method.
        mDbHelper = new classUpDbAdapter(context);
        mDbHelper.open();
        
        // 유저가 선택한 시간표 + 비어있는 곳 오브젝트 만들기
        mySubjects = new ArrayList<Subject>();
        
        // Used only to decode the background image smaller on narrow screens.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        
        // Day keys in column order, index 0 to 6. default_day maps each subject's day onto one of
        // these, so subjects stored with either these keys or English three-letter names land in
        // the right column.
        String[] kDays = {"월", "화", "수", "목", "금", "토", "일"};
        
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.classup_table_widget);
        
        // Defaults applied before any preference or subject data. 6 to 23 gives 18 hourly rows,
        // the full length of timeStrings.
        startHour = 6;
        endHour = 23;
        delta_period = endHour - startHour + 1;
        
        int startDay, endDay;
        int isBackground, table_type, isLunch, lunch_after, lunch_period, isDinner, dinner_after, dinner_period;
        // startDay and endDay are inclusive indexes into kDays. Days outside them get no subjects
        // and their columns are hidden.
        startDay = pref.getInt("main_startDay", 0);
        endDay = pref.getInt("main_endDay", 4);
        isBackground = pref.getInt("main_isBackground", 0);
        table_type = pref.getInt("main_table_type", 0);
        isLunch = pref.getInt("main_isLunch", 0);
        lunch_after = pref.getInt("main_lunch_after", 0);
        lunch_period = pref.getInt("main_lunch_period", 0);
        isDinner = pref.getInt("main_isDinner", 0);
        dinner_after = pref.getInt("main_dinner_after", 0);
        dinner_period = pref.getInt("main_dinner_period", 0);
        
        int startMinute, lesson_period, one_period, isZero, viewType;
        startMinute = pref.getInt("main_startMinute", 0);
        lesson_period = pref.getInt("main_lesson_period", 50);
        // Height of one period row in the period table: lesson plus break, 50 + 10 = 60 minutes by
        // default. Meal start times and the type 1 grid height are multiples of it.
        one_period = lesson_period + pref.getInt("main_pause_period", 10);
        isZero = pref.getInt("main_isZero", 0);
        viewType = pref.getInt("main_viewType", 0);
        
        int backAlpha, dayColor, isLine, subjectColor, textSize, boxAlpha, lineAlpha;
        
        // Appearance settings. dayColor and subjectColor are stored as palette indexes and passed
        // through AppUtils.paletteColor on the next lines; the results are used directly as text
        // colors.
        backAlpha = pref.getInt("tableBackAlpha55", 0);
        dayColor = pref.getInt("tableDayColor55", 35);
        isLine = pref.getInt("tableIsLine55", 0);
        subjectColor = pref.getInt("tableSubjectColor55", 35);
        textSize = pref.getInt("tableTextSize55", 1);
        boxAlpha = pref.getInt("tableBoxAlpha55", 0);
        lineAlpha = pref.getInt("tableLineAlpha55", 0);
        dayColor = AppUtils.paletteColor(dayColor);
        subjectColor = AppUtils.paletteColor(subjectColor);
        
        int isOpenClick, isShowSetting, isShowBorder;
        String table_id;
        isOpenClick = pref.getInt("isOpenClick", 0);
        isShowSetting = pref.getInt("isShowSetting", 0);
        isShowBorder = pref.getInt("isShowBorder", 0);
        // Selects which timetable readSubjectFromDatabase loads and which background file is read.
        table_id = pref.getString("main_server_id", "0");
        
        int isShowStartTime, isShowEndTime;
        isShowStartTime = pref.getInt("main_isShowStartTime", 1);
        isShowEndTime = pref.getInt("main_isShowEndTime", 1);
        
        // 유저가 선택한 시간표 읽어오기
        readSubjectFromDatabase(table_id);
        
        // The period table takes its start hour from preferences here, before the meal times below
        // are computed from it.
        if (table_type == 1) {
            startHour = pref.getInt("main_startHour", 6);
        }
        
        // 기본 클릭 동작은 빈 인텐트
        Intent intent = new Intent();
        // The default click target is an empty intent. Using appWidgetId as the request code keeps
        // each widget's PendingIntents apart, and FLAG_CANCEL_CURRENT replaces any earlier one
        // with the same code. The settings button and border lines are reset to a known state so
        // the branches below only have to change them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent);
        views.setViewVisibility(R.id.settingBtn, View.GONE);
        views.setViewVisibility(R.id.topLine, View.VISIBLE);
        views.setViewVisibility(R.id.bottomLine, View.VISIBLE);
        
        // When enabled, a tap on the widget opens the main activity instead. CLEAR_TOP and
        // SINGLE_TOP bring an existing instance to the front rather than stacking a new one.
        if (isOpenClick == 1) {
            Intent mainActivityIntent = new Intent(context, ClassUpActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(context, appWidgetId, mainActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.rootLayout, mainActivityPendingIntent);
        }
        
        
        // The settings button opens the configuration activity and passes this widget id as
        // EXTRA_APPWIDGET_ID, so the configuration knows which widget to change.
        if (isShowSetting == 1) {
            views.setViewVisibility(R.id.settingBtn, View.VISIBLE);
            Intent settingIntent = new Intent(context, ClassUpAppTableFullWidgetConfig.class);
            settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent settingPendingIntent = PendingIntent.getActivity(context, appWidgetId, settingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            views.setOnClickPendingIntent(R.id.settingBtn, settingPendingIntent);
        }
        
        if (isShowBorder == 0) {
            views.setViewVisibility(R.id.topLine, View.GONE);
            views.setViewVisibility(R.id.bottomLine, View.GONE);
        }
        
        
        // 요일별로 LinkedList 만들기..
        HashMap<String, LinkedList<Subject>> subjectDict = new HashMap<String, LinkedList<Subject>>();
        // Per-day parallel lists keyed by kDays: layoutDict holds cell heights and marginDict
        // holds gap heights, both in five-minute units. Entry j of the two lists describes one
        // stacked view. A subject cell has layout > 0 and margin 0, a gap has layout 0 and margin
        // > 0, and (0, 0) marks a subject that takes no space but must still be skipped when cells
        // are filled.
        HashMap<String, LinkedList<Integer>> layoutDict = new HashMap<String, LinkedList<Integer>>();
        HashMap<String, LinkedList<Integer>> marginDict = new HashMap<String, LinkedList<Integer>>();
        
        // init
        for (int i = 0; i < 7; i++) {
            // Clears the background resource of every header and all 38 row views; 0 means no
            // resource.
            views.setInt(dayIds[i], "setBackgroundResource", 0);
        }
        
        for (int i = 0; i < timeIds.length; i++) {
            views.setInt(timeLayoutIds[i], "setBackgroundResource", 0);
            views.setInt(periodTimeIds[i], "setBackgroundResource", 0);
            views.setInt(timeIds[i], "setBackgroundResource", 0);
        }
        
        
        // 배경 이미지 불러오기
        if (isBackground == 1) {
            // 파일 객체 생성
            String path = directory + "/background_" + table_id + ".jpeg";
            File backFile = new File(path);
            
            // The image path is the files directory plus "/background_<table_id>.jpeg". A missing
            // file, a stream that cannot be opened, or a decode that returns null all fall back to
            // the bundled bg_main drawable.
            if (backFile.exists()) {
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                
                options.inInputShareable = true;
                options.inDither = false;
                options.inTempStorage = new byte[32 * 1024];
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;
                // On screens narrower than 640 pixels, inSampleSize 2 decodes at half width and
                // half height, a quarter of the pixels, which shrinks the bitmap sent to the
                // widget host.
                if (metrics.widthPixels < 640) {
                    options.inSampleSize = 2;
                }
                
                // If opening the file fails, fs stays null, and the next block then decodes
                // nothing.
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(backFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                
                Bitmap background = null;
                
                // The stream is closed in finally, whether decoding succeeded or threw.
                try {
                    if (fs != null) {
                        background = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                
                if (background == null) {
                    views.setImageViewResource(R.id.widgetBackground, R.drawable.bg_main);
                } else {
                    views.setImageViewBitmap(R.id.widgetBackground, background);
                }
                
            } else {
                views.setImageViewResource(R.id.widgetBackground, R.drawable.bg_main);
            }
        } else {
            views.setImageViewResource(R.id.widgetBackground, R.drawable.bg_main);
        }
        
        // Background opacity falls in steps of 25.5: backAlpha 0 keeps 255, 4 gives 255 - 102 =
        // 153, and 10 gives 0.
        views.setInt(R.id.widgetBackground, "setAlpha", 255 - (int)(backAlpha * 25.5));
        // Border lines take their color from lineColors at the same backAlpha index.
        views.setInt(R.id.topLine, "setBackgroundColor", lineColors[backAlpha]);
        views.setInt(R.id.bottomLine, "setBackgroundColor", lineColors[backAlpha]);
        
        // 파라미터 적용... 여기서 기본적인 파라미터 적용이다...
        // 점심시간 추가
        if (table_type == 1) {
            // Lunch is added only once. A subject whose unique_id is "-1" already in the list
            // counts as existing lunch, and the scan stops at the first one found from the end.
            if (isLunch == 1) {
                boolean isAlreadyLunch = false;
                if (mySubjects.size() != 0) {
                    for (int i = (mySubjects.size() - 1); i >= 0; i--) {
                        Subject lunch = mySubjects.get(i);
                        
                        if ("-1".equals(lunch.unique_id)) {
                            isAlreadyLunch = true;
                            break;
                        }
                    }
                }
                
                if (isAlreadyLunch == false) {
                    // 점심 시작 시간
                    int stM = startHour * 60 + startMinute + one_period * lunch_after;
                    // Lunch starts after lunch_after full periods. With startHour 9, startMinute
                    // 0, one_period 60 and lunch_after 4, stM is 540 + 240 = 780, which is 13:00;
                    // etM adds lunch_period.
                    int etM = stM + lunch_period;
        
                    // One lunch entry is created for every day of the week, with id "-1" and color
                    // 33. Days outside startDay..endDay drop it in the split below.
                    for (int i = 0; i < kDays.length; i++) {
                        String day = kDays[i];
                        Subject lunchTime = new Subject("-1", 0, 0, context.getString(R.string.lunchTime), day, makeMinuteToTime(stM),
                                makeMinuteToTime(etM), "", "", 33, 0, 0);
                        mySubjects.add(lunchTime);
                    }
                }
            }
            // 저녁시간 추가
            if (isDinner == 1) {
                // Dinner uses id "-2" and the same duplicate check.
                boolean isAlreadyDinner = false;
                if (mySubjects.size() != 0) {
                    for (int i = (mySubjects.size() - 1); i >= 0; i--) {
                        Subject lunch = mySubjects.get(i);
                        
                        if ("-2".equals(lunch.unique_id)) {
                            isAlreadyDinner = true;
                            break;
                        }
                    }
                }
                
                if (isAlreadyDinner == false) {
                    // 저녁 시작 시간
                    int stM = startHour * 60 + startMinute + one_period * dinner_after;
                    // When lunch is on, dinner moves later by lunch_period because the lunch row
                    // takes real time before it. With lunch 60, dinner_after 8 and the same 9:00
                    // start, stM is 540 + 480 + 60 = 1080, which is 18:00.
                    if (isLunch == 1)
                        stM += lunch_period;
                    int etM = stM + dinner_period;
                    
                    for (int i = 0; i < kDays.length; i++) {
                        String day = kDays[i];
                        Subject lunchTime = new Subject("-2", 0, 0, context.getString(R.string.dinnerTime), day, makeMinuteToTime(stM),
                                makeMinuteToTime(etM), "", "", 33, 0, 0);
                        mySubjects.add(lunchTime);
                    }
                }
            }
        }
        
        // 요일별 나누기
        for (int i = 0; i < 7; i++) {
            // Each day gets a list, empty when the day is outside the selected range, so later
            // lookups by key never return null.
            LinkedList<Subject> sDatas = new LinkedList<Subject>();
            String key = kDays[i];
            
            if (i >= startDay && i <= endDay) {
                for (int j = 0; j < mySubjects.size(); j++) {
                    Subject sd = mySubjects.get(j);
                    if (key.equals(default_day(sd.subjectDay)))
                        sDatas.add(sd);
                }
            }
            subjectDict.put(key, sDatas);
        }
        
        // 정렬
        for (LinkedList<Subject> list : subjectDict.values()) {
            // Sorted by Subject's natural ordering. The layout pass measures each gap from one
            // entry to the next, so this order decides where the cells sit.
            Collections.sort(list);
        }
        
        // With no subjects the default range stays. Otherwise setStartEndHourAndMinute fits the
        // range to every loaded entry, including the meals added above and subjects on hidden
        // days.
        if (mySubjects.size() != 0)
            // 신규 시작 시간 및 끝 시간 설정
            setStartEndHourAndMinute(table_type, startMinute, isLunch, isDinner, lunch_period, dinner_period, one_period);

        // 그 다음 간트형
        if (table_type == 2) {
            // The gantt type ignores the fitted range and uses the configured hours instead.
            startHour = pref.getInt("main_startHour", 6);
            endHour = pref.getInt("main_endHour", 23);
            delta_period = endHour - startHour + 1;
        }
        
        // mondayView
        for (int i = 0; i < 7; i++) {
            // All columns, line layers and headers are first made visible, and then those outside
            // startDay..endDay are hidden, so every column ends up in the right state whatever it
            // was before.
            views.setViewVisibility(viewIds[i], View.VISIBLE);
        }
        
        // mondayView Line
        for (int i = 0; i < 7; i++) {
            views.setViewVisibility(lviewIds[i], View.VISIBLE);
        }
        
        for (int i = 0; i < 7; i++) {
            views.setViewVisibility(dayIds[i], View.VISIBLE);
            views.setViewVisibility(viewIds[i], View.VISIBLE);
            views.setViewVisibility(lviewIds[i], View.VISIBLE);
        }
        
        for (int i = 0; i < 7; i++) {
            if (i < startDay || i > endDay) {
                views.setViewVisibility(dayIds[i], View.GONE);
                views.setViewVisibility(viewIds[i], View.GONE);
                views.setViewVisibility(lviewIds[i], View.GONE);
            }
        }
        
        // 요일별 글자 색
        for (int i = 0; i < 7; i++) {
            views.setInt(dayIds[i], "setTextColor", dayColor);
        }
        
        // Old children are removed from columns 0..endDay before new cells are added. Without
        // this, addView would append each update's cells below the previous ones.
        for (int i = 0; i < endDay + 1; i++) {
            views.removeAllViews(viewIds[i]);
        }
        
        for (int i = 0; i < endDay + 1; i++) {
            views.removeAllViews(lviewIds[i]);
        }
        
        // 시간 설정
        for (int i = 0; i < timeLayoutIds.length; i++) {
            // Every row is reset to visible with no gravity; the type-specific code then hides
            // unused rows and centers meal rows.
            views.setViewVisibility(timeLayoutIds[i], View.VISIBLE);
            views.setInt(timeLayoutIds[i], "setGravity", Gravity.NO_GRAVITY);
            views.setInt(timeIds[i], "setTextColor", dayColor);
            views.setInt(periodTimeIds[i], "setTextColor", dayColor);
        }
        
        // heightSize is the grid height in minutes: 60 per hourly row, replaced by one_period per
        // row for the period table. Divided by 5, it is the total weight each day column must add
        // up to.
        int wPeriod = delta_period;
        int mPeriod = 60;
        int heightSize = wPeriod * mPeriod;
        
        // Hourly tables label rows by hour. A start before 6 cannot be indexed into timeStrings,
        // so the range falls back to 6..23.
        if (table_type == 0 || table_type == 2) {
            // 기본형 시간표
            if (startHour - 6 < 0) {
                startHour = 6;
                endHour = 23;
                delta_period = endHour - startHour + 1;
                wPeriod = delta_period;
            }

            // Row i shows hour 6 + i. With startHour 9 and endHour 14, rows 3 to 8 are labeled 09,
            // 10, 11, 12, 01, 02.
            for (int i = startHour-6; i < startHour - 6 + wPeriod; i++) {
                views.setViewVisibility(timeIds[i], View.VISIBLE);
                views.setTextViewText(timeIds[i], timeStrings[i]);
                views.setTextViewText(periodTimeIds[i], "");
            }

            // Rows before startHour and rows after endHour are hidden, which leaves exactly
            // wPeriod rows.
            for (int i = 0; i < startHour - 6; i++) {
                views.setViewVisibility(timeLayoutIds[i], View.GONE);
            }

            for (int i = endHour - 6 + 1; i < timeIds.length; i++) {
                views.setViewVisibility(timeLayoutIds[i], View.GONE);
            }
            
        } else if (table_type == 1) {
            
            // Each enabled meal adds one row on top of the lesson periods.
            if (isLunch == 1)
                wPeriod += 1;
            
            if (isDinner == 1)
                wPeriod += 1;
            
            // Every row, meal rows included, counts as one_period tall. Six periods plus lunch
            // with one_period 60 give 7 × 60 = 420 minutes.
            heightSize = wPeriod * one_period;

            for (int i = 0; i < timeLayoutIds.length; i++) {
                if (i >= wPeriod)
                    views.setViewVisibility(timeLayoutIds[i], View.GONE);
            }
            
            // The loop below gives all 38 rows a start/end label and a number; rows past wPeriod
            // are hidden but still filled. q counts the meal rows already passed, so lesson
            // numbers continue across them.
            int startTotalMinute = startHour * 60 + startMinute;
            int endTotalMinute = startTotalMinute + lesson_period;
            
            int q = 0;
            
            for (int i = 0; i < timeIds.length; i++) {
                views.setViewVisibility(timeIds[i], View.VISIBLE);
               
                String start = makeMinuteToTime(startTotalMinute);
                String end = makeMinuteToTime(endTotalMinute);
                views.setTextViewText(periodTimeIds[i], start + "\n" + end);
                views.setInt(timeLayoutIds[i], "setGravity", Gravity.NO_GRAVITY);
                
                String tt = "";
                // With isZero 1 numbering starts at "00", otherwise at "01". Subtracting q makes
                // the row after a meal take the number the meal row did not use.
                if (isZero == 1) {
                    tt = periodStrings[i - q];
                } else {
                    tt = periodStrings[i + 1 - q];
                }
                
                // Without meals, each row starts one_period after the previous one: 09:00–09:50,
                // then 10:00–10:50, for a 9:00 start with the defaults.
                if (isLunch != 1 && isDinner != 1) {
                    startTotalMinute += one_period;
                    endTotalMinute = startTotalMinute + lesson_period;
                } else if (isLunch == 1 && isDinner != 1) {
                    // With lunch only, row lunch_after is the lunch row. The row before it makes
                    // the next range lunch_period long, and the lunch row then advances by
                    // lunch_period. Example: start 9:00, one_period 60, lesson 50, lunch_after 1,
                    // lunch 60. Row 0 is 09:00–09:50, row 1 is lunch at 10:00–11:00, and row 2 is
                    // "02" at 11:00–11:50.
                    if (lunch_after == i) {
                        tt = context.getString(R.string.lunchTime);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);
                        q++;
                    }
                    
                    if (lunch_after == i+1) {
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + lunch_period;
                    } else if (lunch_after == i) {
                        startTotalMinute += lunch_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    } else {
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    }
                } else if (isLunch != 1 && isDinner == 1) {
                    // Dinner alone follows the same scheme, using dinner_after and dinner_period.
                    if (dinner_after == i) {
                        tt = context.getString(R.string.dinnerTime);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);
                        q++;
                    }
                    
                    if (dinner_after == i+1) {
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + dinner_period;
                    } else if (dinner_after == i) {
                        startTotalMinute += dinner_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    } else {
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    }
                } else {
                    // With both meals, the lunch row sits at lunch_after and the dinner row at
                    // dinner_after + 1, one lower because the lunch row comes before it. These
                    // rows use the lunch and dinner strings rather than lunchTime and dinnerTime.
                    // The time steps mirror the single-meal cases: the row before each meal sets
                    // that meal's length, and the meal row advances by it.
                    if (lunch_after == i) {
                        tt = context.getString(R.string.lunch);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);
                        q++;
                    } else if (dinner_after == i-1) {
                        tt = context.getString(R.string.dinner);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);
                        q++;
                    }
                    
                    if (lunch_after == i + 1) {
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + lunch_period;
                    } else if (dinner_after == i){
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + dinner_period;
                    } else if (lunch_after == i) {
                        startTotalMinute += lunch_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    } else if (dinner_after == i - 1) {
                        startTotalMinute += dinner_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    } else {
                        startTotalMinute += one_period;
                        endTotalMinute = startTotalMinute + lesson_period;
                    }
                }
                
                // The first label gets the period number or the meal name; the start/end times
                // were already written to periodTimeIds.
                views.setTextViewText(timeIds[i], tt);
            }
        }
        
        // Optional grid lines. Each visible day gets its own container holding wPeriod copies of
        // the clock_view12 cell, drawn as a separate layer in that day's lviewIds column.
        if (isLine > 0) {
            LinkedList<RemoteViews> lrvLists = new LinkedList<RemoteViews>();
            
            for (int i = 0; i < 7; i++) {
                RemoteViews newViews = new RemoteViews(context.getPackageName(), dayLayoutIds[0]);
                lrvLists.add(newViews);
            }
            
            for (int i = 0; i < 7; i++) {
                if (i >= startDay && i <= endDay) {
                    RemoteViews lrv = lrvLists.get(i);
                
                    for (int j = 0; j < wPeriod; j++) {
                        // The cell layout is looked up by name at run time. Its background depends
                        // on isLine, which picks the drawable set, and lineAlpha, which picks the
                        // shade.
                        RemoteViews nvs = new RemoteViews(context.getPackageName(), context.getResources().getIdentifier("clock_view"+12, "layout", context.getPackageName()));
                        nvs.setInt(R.id.clockView, "setBackgroundResource", lineBackViews[isLine-1][lineAlpha]);
                        lrv.addView(R.id.dayLayout, nvs);
                    }
                    views.addView(lviewIds[i], lrv);
                }
            }
        }
        
        // One container per day receives the subject cells and gaps; only visible days are filled
        // and attached.
        LinkedList<RemoteViews> rvLists = new LinkedList<RemoteViews>();
        
        for (int i = 0; i < 7; i++) {
            RemoteViews newViews = new RemoteViews(context.getPackageName(), dayLayoutIds[0]);
            rvLists.add(newViews);
        }
        
        // 5:50 --> 07:00 같은 것을 처리하기 위한 부분
        for (int i = 0; i < 7; i++) {
            // 표시되는 요일만 처리
            if (i >= startDay && i <= endDay) {

                // Once a meal entry is followed by another subject, isWLunch or isWDinner stays
                // set for the rest of the day. The trailing space then also loses the height that
                // the meal rows stretched into.
                boolean isWLunch = false;
                boolean isWDinner = false;

                // First pass: turns the sorted subjects of one day into the parallel layout and
                // margin lists. Offsets are minutes from the grid top, divided by 5. Only the
                // period table subtracts startMinute, since the hourly grids start on the hour.
                LinkedList<Subject> sDatas = subjectDict.get(kDays[i]);
                String key = kDays[i];
                
                LinkedList<Integer> layoutLists = new LinkedList<Integer>();
                LinkedList<Integer> marginLists = new LinkedList<Integer>();
                
                // weightSum ends as the space left below the last subject. It is reset to
                // heightSize for every subject, so only the last one decides it.
                int weightSum = heightSize;
                
                for (int j = 0; j < sDatas.size(); j++) {
                    boolean isL = false;
                    boolean isD = false;
                    boolean isLastDinner = false;
                    
                    weightSum = heightSize;
                    Subject sd = sDatas.get(j);
                    
                    String startTime = sd.subStartTime;
                    String[] startList = startTime.split(":");
                    String sh = startList[0];
                    String sm = startList[1];
                    
                    String endTime = sd.subEndTime;
                    String[] endList = endTime.split(":");
                    String eh = endList[0];
                    String em = endList[1];
                    
                    int startHourToInt = Integer.parseInt(sh);
                    int endHourToInt = Integer.parseInt(eh);
                    int startMinuteToInt = Integer.parseInt(sm);
                    int endMinuteToInt = Integer.parseInt(em);
                    
                    // start and end are whole hours from startHour, negative when the subject lies
                    // before the grid; minutes are handled separately.
                    int start = startHourToInt - startHour;
                    int end = endHourToInt - startHour;
                    
                    int size = 0;
                    
                    // 교시형
                    if (table_type != 0 && table_type != 2) {
                        // 시작 시간이 표의 시작 시간보다 이르거나 같은 경우
                        if (start <= 0) {
                            // In the period table a subject that starts in the first hour is
                            // clipped at startMinute. With the grid at 9:30, a 09:00–10:20 subject
                            // has start 0 and a start minute below 30, so size = 60 + 20 − 30 = 50
                            // minutes.
                            if (start == 0) {
                                if (startMinuteToInt - startMinute >= 0)
                                    size = end * 60 + endMinuteToInt - startMinuteToInt;
                                else
                                    size = end * 60 + endMinuteToInt - startMinute;
                            } else {
                                // A subject that starts in an earlier hour is measured from the
                                // grid top.
                                size = end * 60 + endMinuteToInt - startMinute;
                            }

                            // The subject ends within the first hour. If any of it lies inside the
                            // grid, it is drawn from its start, or from the top when it starts
                            // earlier. Otherwise it becomes a (0, 0) placeholder. The gap to the
                            // next subject is measured from where this block ends.
                            if (end == 0) {
                                if (size > 0) {
                                    if (size >= heightSize)
                                        size = heightSize;
                                    int top = start * 60 + startMinuteToInt - startMinute;
                                    if (top < 0)
                                        top = 0;
                                    // A leading gap is added only for the first entry, or for the
                                    // second when the first became a (0, 0) placeholder, so the
                                    // space above is filled once.
                                    if (top / 5 > 0 && (j == 0 || (j == 1 && layoutLists.get(0) == 0 && marginLists.get(0) == 0))) {
                                        marginLists.add(top / 5);
                                        layoutLists.add(0);
                                    }
                                    layoutLists.add(size / 5);
                                    marginLists.add(0);

                                    if (j + 1 < sDatas.size()) {
                                        sd = sDatas.get(j+1);

                                        String startTime1 = sd.subStartTime;
                                        String[] startList1 = startTime1.split(":");
                                        String startHour1 = startList1[0];
                                        String startMinute1 = startList1[1];

                                        int startHourToInt1 = Integer.parseInt(startHour1);
                                        int startMinuteToInt1 = Integer.parseInt(startMinute1);

                                        // Worked example with the grid at 9:30: a 09:00–09:50
                                        // subject has size 50 − 30 = 20 and top 0. A next subject
                                        // at 10:30 gives 60 + 30 − 30 − 0 − 20 = 40 minutes, a gap
                                        // of 8 units.
                                        int remain = (startHourToInt1 - startHour) * 60 + startMinuteToInt1 - startMinute - top - size;
                                        if (remain > 0) {
                                            marginLists.add(remain / 5);
                                            layoutLists.add(0);
                                        }
                                    }
                                } else {
                                    // The subject ends at or before the grid top, so it becomes a
                                    // placeholder.
                                    layoutLists.add(0);
                                    marginLists.add(0);
                                }
                            } else if (end > 0) {

                                // Blocks longer than the whole grid are capped at its height.
                                if (size >= heightSize)
                                    size = heightSize;
                                
                                if (j == 0) {
                                    int marginTime = (start * 60 + startMinuteToInt - startMinute);
                                    if (marginTime / 5 > 0) {
                                        // 몇 분이나 비어있는가
                                        marginLists.add(marginTime / 5);
                                        layoutLists.add(0);
                                    }
                                } else if (j == 1) {
                                    // For the second subject, a leading gap is added only when the
                                    // first one became a (0, 0) placeholder, since nothing above
                                    // has taken space yet.
                                    int layoutId = layoutLists.get(j-1);
                                    int marginId = marginLists.get(j-1);

                                    if (layoutId == 0 && marginId == 0) {
                                        int remain = start * 60 + startMinuteToInt - startMinute;
                                        if (remain > 0) {
                                            marginLists.add(remain / 5);
                                            layoutLists.add(0);
                                        }
                                    }
                                }

                                layoutLists.add(size / 5);
                                marginLists.add(0);

                                if (j + 1 < sDatas.size()) {
                                    sd = sDatas.get(j+1);

                                    String startTime1 = sd.subStartTime;
                                    String[] startList1 = startTime1.split(":");
                                    String startHour1 = startList1[0];
                                    String startMinute1 = startList1[1];

                                    int startHourToInt1 = Integer.parseInt(startHour1);
                                    int startMinuteToInt1 = Integer.parseInt(startMinute1);

                                    // The block's top is clamped to 0 for subjects that began
                                    // before the grid, so the gap is measured from the visible
                                    // end.
                                    int remain = (startHourToInt1 - startHour) * 60 + startMinuteToInt1 - startMinute - (Math.max(0, start * 60 + startMinuteToInt - startMinute) +  size);
                                    
                                    if (remain > 0) {
                                        marginLists.add(remain / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            // 현재 end가 0보다 작음
                            } else {
                                // end below zero means the subject finished before the grid
                                // starts.
                                layoutLists.add(0);
                                marginLists.add(0);
                            }
                        } else {
                            // Subjects that start after the first hour use their plain duration:
                            // 10:00–11:15 is 75 minutes, 15 units.
                            size = (endHourToInt - startHourToInt) * 60 + (endMinuteToInt - startMinuteToInt);
                        
                            // Meal entries, whose ids start with "-", are drawn one_period tall so
                            // they fill their meal row in the label column, even though the meal
                            // itself lasts lunch_period or dinner_period.
                            if (sd.unique_id.startsWith("-")) {
                                size = one_period;

                                if ("-1".equals(sd.unique_id) && j + 1 < sDatas.size()) {
                                    isL = true;
                                    isWLunch = true;
                                }
                                if ("-2".equals(sd.unique_id) && j + 1 < sDatas.size()) {
                                    isD = true;
                                    isWDinner = true;
                                }
                            }
                            
                            if (size >= heightSize)
                                size = heightSize;
                            
                            if (j == 0) {
                                int marginTime = (start * 60 + startMinuteToInt - startMinute);
                                if (marginTime / 5 != 0) {
                                    // 몇 분이나 비어있는가
                                    marginLists.add(marginTime / 5);
                                    layoutLists.add(0);
                                }
                            } else if (j == 1) {
                                int layoutId = layoutLists.get(j-1);
                                int marginId = marginLists.get(j-1);

                                if (layoutId == 0 && marginId == 0) {
                                    int remain = start * 60 + startMinuteToInt - startMinute;
                                    if (remain > 0) {
                                        marginLists.add(remain / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            }
                            
                            marginLists.add(0);
                            layoutLists.add(size / 5);
                            
                            if (j + 1 < sDatas.size()) {
                                sd = sDatas.get(j+1);

                                String startTime1 = sd.subStartTime;
                                String[] startList1 = startTime1.split(":");
                                String startHour1 = startList1[0];
                                String startMinute1 = startList1[1];

                                int startHourToInt1 = Integer.parseInt(startHour1);
                                int startMinuteToInt1 = Integer.parseInt(startMinute1);

                                // Gap from this block's end to the next start. After a meal the
                                // block is one_period tall but the meal is shorter, so the
                                // difference is added back. With one_period 60 and lunch 40, a
                                // 12:00–12:40 lunch followed by a 12:50 class gives 50 − 60 + 20 =
                                // 10 minutes, 2 units. Later blocks thus sit one_period −
                                // lunch_period lower, in step with the period labels.
                                int remain = (startHourToInt1 - startHour) * 60 + startMinuteToInt1 - startMinute - (start * 60 + startMinuteToInt - startMinute +  size);
                                
                                if (isL || isD) {
                                    if (isL && !isD) {
                                        remain = remain + one_period - lunch_period;
                                    } else if (!isL && isD) {
                                        remain = remain + one_period - dinner_period;
                                    } else
                                        remain = remain + one_period - lunch_period + one_period - dinner_period;
                                }
                                
                                if (remain > 0) {
                                    marginLists.add(remain / 5);
                                    layoutLists.add(0);
                                }
                            } else {
                                // When dinner is the day's last entry, its own one_period height
                                // already covers its row, so the dinner part of the trailing-space
                                // deduction is skipped below.
                                if ("-2".equals(sd.unique_id))
                                    isLastDinner = true;
                            }
                        }
                    // 기본 방식 + 간트 차트, 시작 시간이 표의 시작 시간보다 이른 경우
                    } else if (start < 0) {
                        // Hourly table, subject starting before the grid: only the part after
                        // startHour counts. With startHour 6, 05:30–07:20 gives 1 × 60 + 20 = 80
                        // minutes.
                        size = end * mPeriod + endMinuteToInt;

                        // Ends within the first hour: drawn from the top if any of it shows,
                        // otherwise a placeholder.
                        if (end == 0) {
                            if (size != 0) {
                                if (size >= heightSize)
                                    size = heightSize;
                                layoutLists.add(size / 5);
                                marginLists.add(0);

                                if (j + 1 < sDatas.size()) {
                                    sd = sDatas.get(j+1);

                                    String startTime1 = sd.subStartTime;
                                    String[] startList1 = startTime1.split(":");
                                    String startHour1 = startList1[0];
                                    String startMinute1 = startList1[1];

                                    int startHourToInt1 = Integer.parseInt(startHour1);
                                    int startMinuteToInt1 = Integer.parseInt(startMinute1);

                                    // This block starts at the grid top, so the gap is the next
                                    // subject's offset minus size.
                                    int remain = (startHourToInt1 - startHour) * mPeriod + startMinuteToInt1 - size;
                                    if (remain > 0) {
                                        marginLists.add(remain / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            } else {
                                layoutLists.add(0);
                                marginLists.add(0);
                            }
                        } else if (end > 0) {
                            if (size >= heightSize)
                                size = heightSize;
                            layoutLists.add(size / 5);
                            marginLists.add(0);

                            if (j + 1 < sDatas.size()) {
                                sd = sDatas.get(j+1);

                                String startTime1 = sd.subStartTime;
                                String[] startList1 = startTime1.split(":");
                                String startHour1 = startList1[0];
                                String startMinute1 = startList1[1];

                                int startHourToInt1 = Integer.parseInt(startHour1);
                                int startMinuteToInt1 = Integer.parseInt(startMinute1);

                                int remain = (startHourToInt1 - startHour) * mPeriod + startMinuteToInt1 - size;
                                if (remain > 0) {
                                    marginLists.add(remain / 5);
                                    layoutLists.add(0);
                                }
                            }
                        } else {
                            // The subject ends before startHour and takes no space.
                            layoutLists.add(0);
                            marginLists.add(0);
                        }
                    // 기본 방식 + 간트 차트
                    } else {
                        // Hourly table, normal case: the height is the duration in minutes, capped
                        // at the grid height.
                        size = (endHourToInt - startHourToInt) * mPeriod + (endMinuteToInt - startMinuteToInt);
                        if (size >= heightSize)
                            size = heightSize;
                        
                        if (j == 0) {
                            // startMinuteToInt / 5 + start is zero only when the first subject
                            // starts within five minutes of startHour. So any offset of at least
                            // one unit gets a gap: a first class at 9:40 with startHour 9 gets 40
                            // minutes, 8 units.
                            if (startMinuteToInt / 5 + start != 0) {
                                // 몇 분이나 비어있는가
                                marginLists.add((start * mPeriod + startMinuteToInt) / 5);
                                layoutLists.add(0);
                            }
                        } else if (j == 1) {
                            int layoutId = layoutLists.get(j-1);
                            int marginId = marginLists.get(j-1);

                            if (layoutId == 0 && marginId == 0) {
                                int remain = start * mPeriod + startMinuteToInt;
                                if (remain > 0) {
                                    marginLists.add(remain / 5);
                                    layoutLists.add(0);
                                }
                            }
                        }

                        marginLists.add(0);
                        layoutLists.add(size / 5);

                        if (j + 1 < sDatas.size()) {
                            sd = sDatas.get(j+1);

                            String startTime1 = sd.subStartTime;
                            String[] startList1 = startTime1.split(":");
                            String startHour1 = startList1[0];
                            String startMinute1 = startList1[1];

                            int startHourToInt1 = Integer.parseInt(startHour1);
                            int startMinuteToInt1 = Integer.parseInt(startMinute1);

                            // Same gap rule as in the period table: the next offset minus this
                            // block's end offset.
                            int remain = (startHourToInt1 - startHour) * mPeriod + startMinuteToInt1 - (start * mPeriod + startMinuteToInt + size);
                            
                            if (remain > 0) {
                                marginLists.add(remain / 5);
                                layoutLists.add(0);
                            }
                        }
                    }
                    
                    // Hourly tables subtract the last subject's end offset. With startHour 9 and
                    // heightSize 360, an end at 15:00 leaves 360 − 360 = 0, so no trailing gap.
                    if (table_type == 0 || table_type == 2) {
                        weightSum -= (end * mPeriod + endMinuteToInt);
                    } else {
                        // The period table subtracts where the last block ends, plus the extra
                        // height that earlier meal rows pushed it down by; a dinner that is itself
                        // last has already filled its row.
                        weightSum -= (start * 60 + startMinuteToInt - startMinute +  size);
                        // 이 곳에서 빼와야 하는 것... 필요없으면 아닌 경우에만 빼주는 것으로...
                        if (isWLunch || isWDinner) {
                            if (isWLunch && !isWDinner) {
                                weightSum -= (one_period - lunch_period);
                            } else if (!isWLunch && isWDinner) {
                                weightSum -= (one_period - dinner_period);
                            } else {
                                weightSum -= (one_period - lunch_period);
                                if (isLastDinner == false)
                                    weightSum -= (one_period - dinner_period);
                            }
                        }
                    }
                }

                // Whatever height remains below the last subject becomes a final gap, so the
                // column's weights add up to about heightSize / 5.
                if (weightSum > 0) {
                    // 몇 분이나 비어있는가
                    marginLists.add(weightSum / 5);
                    layoutLists.add(0);
                }

                layoutDict.put(key, layoutLists);
                marginDict.put(key, marginLists);
            }
        }

        // 계산한 칸들을 rvLists에 넣는 부분
        for (int i = 0; i < 7; i++) {
            // 표시되는 요일만 처리
            if (i >= startDay && i <= endDay) {
                
                // Second pass: walks the two lists together. k is the index of the next subject in
                // sDatas and advances for every cell and placeholder, so entries and subjects stay
                // matched.
                LinkedList<Subject> sDatas = subjectDict.get(kDays[i]);
                
                LinkedList<Integer> layoutLists = layoutDict.get(kDays[i]);
                LinkedList<Integer> marginLists = marginDict.get(kDays[i]);

                RemoteViews rv = rvLists.get(i);

                int k = 0;
                int checkWeight = 0;

                for (int j = 0; j < layoutLists.size(); j++) {
                    int lw = layoutLists.get(j);
                    int mw = marginLists.get(j);
                    
                    int weight = lw + mw;
                    checkWeight += weight;
                    // Running total against the column's capacity. When an entry pushes past
                    // heightSize / 5, it is shortened by the overflow and checkWeight is brought
                    // back to the capacity. With capacity 72, a total of 75 after a 10-unit cell
                    // cuts that cell to 7.
                    int delta = (heightSize / 5) - checkWeight;
                    if (delta < 0) {
                        if (lw == 0 && mw == 0) {

                        } else {
                            if (lw == 0)
                                mw = mw + delta;
                            else if (mw == 0)
                                lw = lw + delta;
                        }
                        checkWeight += delta;

                    }

                    // Weights are clamped to the range 0..228 before they are used to name a
                    // layout.
                    if (lw < 0)
                        lw = 0;

                    if (mw < 0)
                        mw = 0;

                    if (lw > 228)
                        lw = 228;

                    if (mw > 228)
                        mw = 228;
                    
                    int lId = 0;
                    int mId = 0;

                    // getIdentifier returns 0 when no layout with that name exists, which the
                    // branches below handle like a zero weight.
                    if (lw != 0) {
                        lId = context.getResources().getIdentifier("clock_view"+lw, "layout", context.getPackageName());
                    }

                    if (mw != 0) {
                        mId = context.getResources().getIdentifier("clock_view"+mw, "layout", context.getPackageName());
                    }

                    // A (0, 0) entry only consumes a subject. A margin-only entry adds a spacer
                    // view. A layout entry is filled with the next subject. The loop stops early
                    // once every subject has been placed.
                    if (lId == 0 && mId == 0)
                        k++;
                    else if (lId == 0) {
                        RemoteViews newViews = new RemoteViews(context.getPackageName(), mId);
                        rv.addView(R.id.dayLayout,newViews);
                    } else if (sDatas.size() == k){
                        break;
                    } else {
                        Subject sd = sDatas.get(k);
                        RemoteViews newViews = new RemoteViews(context.getPackageName(), lId);

                        // view type에 따라 subView 변경하는 부분
                        if (viewType == 0) {
                            // viewType 0 shows name and room, 1 only the name, 2 name and
                            // professor, and any other value all three.
                            newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
                            newViews.setViewVisibility(R.id.classRoom, View.VISIBLE);
                            newViews.setViewVisibility(R.id.profName, View.GONE);
                        } else if (viewType == 1) {
                            newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
                            newViews.setViewVisibility(R.id.classRoom, View.GONE);
                            newViews.setViewVisibility(R.id.profName, View.GONE);
                        } else if (viewType == 2) {
                            newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
                            newViews.setViewVisibility(R.id.classRoom, View.GONE);
                            newViews.setViewVisibility(R.id.profName, View.VISIBLE);
                        } else {
                            newViews.setViewVisibility(R.id.subjectName, View.VISIBLE);
                            newViews.setViewVisibility(R.id.classRoom, View.VISIBLE);
                            newViews.setViewVisibility(R.id.profName, View.VISIBLE);
                        }

                        // The start and end time labels are shown or hidden independently by their
                        // own settings, which both default to shown.
                        if (isShowStartTime == 1) {
                            newViews.setViewVisibility(R.id.startTime, View.VISIBLE);
                        } else {
                            newViews.setViewVisibility(R.id.startTime, View.GONE);
                        }

                        if (isShowEndTime == 1) {
                            newViews.setViewVisibility(R.id.endTime, View.VISIBLE);
                        } else {
                            newViews.setViewVisibility(R.id.endTime, View.GONE);
                        }

                        newViews.setTextViewText(R.id.subjectName, sd.subjectName);

                        String classRoom = "";
                        String classProf = "";

                        // Null room or professor values become empty strings, so the spans below
                        // always get text.
                        if (sd.classRoom != null) {
                            classRoom = sd.classRoom;
                        }

                        if (sd.classProf != null) {
                            classProf = sd.classProf;
                        }
                        
                        String time = sd.subStartTime;
                        
                        // Times become 12-hour labels: "09:10" gets "AM " in front unchanged,
                        // "13:05" becomes "PM 01:05", and "12:30" keeps hour 12 as "PM 12:30".
                        String[] timeArr = sd.subStartTime.split(":");
                        int hour = Integer.parseInt(timeArr[0]);
                        if (hour < 12) {
                            time = "AM " + time;
                        } else {
                            if (hour != 12)
                                hour = hour - 12;
                            time = hour + ":" + timeArr[1];
                            if (hour < 10)
                                time = "0" + hour + ":" + timeArr[1];

                            time = "PM " + time;
                        }
                        
                        String time2 = sd.subEndTime;
                        
                        // Same conversion for the end time.
                        String[] timeArr2 = sd.subEndTime.split(":");
                        int hour2 = Integer.parseInt(timeArr2[0]);
                        if (hour2 < 12) {
                            time2 = "AM " + time2;
                        } else {
                            if (hour2 != 12)
                                hour2 = hour2 - 12;
                            time2 = hour2 + ":" + timeArr2[1];
                            
                            if (hour2 < 10)
                                time2 = "0" + hour2 + ":" + timeArr2[1];
                            
                            time2 = "PM " + time2;
                        }
                        
                        // The icon drawable is named "sti_" plus the emoticon id and resolved at
                        // run time.
                        newViews.setImageViewResource(R.id.icon,
                                context.getResources().getIdentifier("sti_" + sd.emoticon_id, "drawable", context.getPackageName()));
                        
                        newViews.setTextViewText(R.id.endTime, time2);
                        newViews.setTextViewText(R.id.startTime, time);
                        newViews.setTextViewText(R.id.classRoom, classRoom);
                        newViews.setTextViewText(R.id.profName, classProf);
                        // Subject texts use the configured subjectColor, separate from the
                        // dayColor of headers and row labels.
                        newViews.setInt(R.id.endTime, "setTextColor", subjectColor);
                        newViews.setInt(R.id.startTime, "setTextColor", subjectColor);
                        newViews.setInt(R.id.classRoom, "setTextColor", subjectColor);
                        newViews.setInt(R.id.subjectName, "setTextColor", subjectColor);
                        newViews.setInt(R.id.profName, "setTextColor", subjectColor);
                        
                        // Each label is then replaced by a bold SpannableString of the same text,
                        // which overrides the plain text set above.
                        SpannableString s5 = new SpannableString(time2);
                        s5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, time2.length(), 0);
                        newViews.setTextViewText(R.id.endTime, s5);
                        SpannableString s4 = new SpannableString(time);
                        s4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, time.length(), 0);
                        newViews.setTextViewText(R.id.startTime, s4);
                        SpannableString s = new SpannableString(classRoom);
                        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, classRoom.length(), 0);
                        newViews.setTextViewText(R.id.classRoom, s);
                        SpannableString s2 = new SpannableString(sd.subjectName);
                        s2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sd.subjectName.length(), 0);
                        newViews.setTextViewText(R.id.subjectName, s2);
                        SpannableString s3 = new SpannableString(classProf);
                        s3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, classProf.length(), 0);
                        newViews.setTextViewText(R.id.profName, s3);
                        
                        // Start and end times always use size 8; the other labels use the
                        // configured textSizes entry, in scaled pixels as
                        // TextView.setTextSize(float) uses.
                        newViews.setFloat(R.id.endTime, "setTextSize", 8);
                        newViews.setFloat(R.id.startTime, "setTextSize", 8);
                        newViews.setFloat(R.id.classRoom, "setTextSize", textSizes[textSize]);
                        newViews.setFloat(R.id.subjectName, "setTextSize", textSizes[textSize]);
                        newViews.setFloat(R.id.profName, "setTextSize", textSizes[textSize]);
                        // The cell background is a bitmap from
                        // ClassUpAppWidthTableWidgetProvider.getBackground, built from the
                        // subject's color and the boxAlpha setting.
                        newViews.setImageViewBitmap(R.id.clockBackView, ClassUpAppWidthTableWidgetProvider.getBackground(context, sd.color, boxAlpha));
                        
                        rv.addView(R.id.dayLayout, newViews);
                        k++;
                    }
                }
                // The filled day container is attached to its column after all its cells have been
                // added.
                views.addView(viewIds[i], rv);
            }
        }
        
        // The adapter is closed before the push; everything needed from the database is already in
        // mySubjects.
        mDbHelper.close();
        // One call sends every recorded action, together with any bitmaps such as the background
        // image, to the widget host.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Only logs; there is no per-widget data here to remove.
        Log.d(TAG, "Called onDeleted");
    }
    
    
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Only logs.
        Log.d(TAG, "Called onDisabled");
    }
    
    /**
     * After the base class handles the broadcast, update and options-changed actions redraw every
     * widget of this provider found by getAppWidgetIds, not only the ids in the intent. The other
     * actions do nothing more.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d(TAG, "Called onReceive");
        final String action = intent.getAction();
        
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)
                     || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            
        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
            
        }
    }
    
    /**
     * Replaces mySubjects with the subjects of table_id. It needs mySubjects to be non-null and
     * mDbHelper open, as updateAppWidget arranges. Each row holds up to five day slots, each with
     * day, start, end and room at fixed column positions. Each slot becomes one Subject that
     * shares the row's name, professor, year, semester, color and emoticon.
     */
    public static void readSubjectFromDatabase(String table_id) {
        mySubjects.clear();
        
        Cursor mClassUpCursor;
        mClassUpCursor = mDbHelper.fetchData(table_id, 0);
        
        while (mClassUpCursor.moveToNext()) {
            String sName = mClassUpCursor.getString(4);
            String fDay = mClassUpCursor.getString(5);
            String fsTime = mClassUpCursor.getString(6);
            String feTime = mClassUpCursor.getString(7);
            String fcRoom = mClassUpCursor.getString(8);
            String sDay = mClassUpCursor.getString(9);
            String ssTime = mClassUpCursor.getString(10);
            String seTime = mClassUpCursor.getString(11);
            String scRoom = mClassUpCursor.getString(12);
            String tDay = mClassUpCursor.getString(13);
            String tsTime = mClassUpCursor.getString(14);
            String teTime = mClassUpCursor.getString(15);
            String tcRoom = mClassUpCursor.getString(16);
            String fourDay = mClassUpCursor.getString(17);
            String foursTime = mClassUpCursor.getString(18);
            String foureTime = mClassUpCursor.getString(19);
            String fourcRoom = mClassUpCursor.getString(20);
            String fiveDay = mClassUpCursor.getString(21);
            String fivesTime = mClassUpCursor.getString(22);
            String fiveeTime = mClassUpCursor.getString(23);
            String fivecRoom = mClassUpCursor.getString(24);
            String cProf = mClassUpCursor.getString(25);
            
            // Year, semester, color and emoticon are stored as text and parsed; a non-numeric
            // value throws NumberFormatException out to the caller.
            int year = Integer.parseInt(mClassUpCursor.getString(26));
            int semester = Integer.parseInt(mClassUpCursor.getString(27));
            String sId = mClassUpCursor.getString(29);
            int color = Integer.parseInt(mClassUpCursor.getString(28));
            int emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));
            
            // 첫번째 날
            Subject subjectData1 = new Subject(sId, year, semester, sName, fDay, fsTime, feTime, fcRoom, cProf, color, emoticon_id, 0);
            Subject subjectData2 = new Subject(sId, year, semester, sName, sDay, ssTime, seTime, scRoom, cProf, color, emoticon_id, 0);
            Subject subjectData3 = new Subject(sId, year, semester, sName, tDay, tsTime, teTime, tcRoom, cProf, color, emoticon_id, 0);
            Subject subjectData4 = new Subject(sId, year, semester, sName, fourDay, foursTime, foureTime, fourcRoom, cProf, color, emoticon_id, 0);
            Subject subjectData5 = new Subject(sId, year, semester, sName, fiveDay, fivesTime, fiveeTime, fivecRoom, cProf, color, emoticon_id, 0);
            
            // The first slot is always added; slots two to five only when their day column is not
            // null.
            mySubjects.add(subjectData1);
            
            if (subjectData2.subjectDay != null)
                mySubjects.add(subjectData2);
            if (subjectData3.subjectDay != null)
                mySubjects.add(subjectData3);
            if (subjectData4.subjectDay != null)
                mySubjects.add(subjectData4);
            if (subjectData5.subjectDay != null)
                mySubjects.add(subjectData5);
        }
        // The cursor is closed once every row has been read.
        mClassUpCursor.close();
    }
    
    // 분 단위 시간을 HH:mm 문자열로 변환
    public static String makeMinuteToTime(int totalMinute) {
        // Converts minutes since midnight into zero-padded "HH:mm": 780 gives "13:00" and 65 gives
        // "01:05". Values of 1440 or more are not wrapped, so 1500 gives "25:00".
        int h = totalMinute / 60;
        int m = totalMinute % 60;

        String minutes = "" + m;
        String hours = "" + h;

        if (m < 10) {
            minutes = "0" + m;
        }

        if (h < 10) {
            hours = "0" + h;
        }

        return hours + ":" + minutes;
    }
    
    /**
     * Fits the grid to every entry in mySubjects, which must not be empty because the first entry
     * seeds the range. min and max become the earliest start and the latest end in minutes. The
     * result is written to the static startHour, endHour and delta_period for type 0, and only to
     * delta_period otherwise.
     */
    public static void setStartEndHourAndMinute(int table_type, int startMinute, int isLunch, int isDinner, int lunch_period, int dinner_period, int one_period) {
        Subject first = mySubjects.get(0);
        String[] f_s = first.subStartTime.split(":");
        String[] f_e = first.subEndTime.split(":");
        int f_sH = Integer.parseInt(f_s[0]);
        int f_sM = Integer.parseInt(f_s[1]);
        int f_eH = Integer.parseInt(f_e[0]);
        int f_eM = Integer.parseInt(f_e[1]);

        int min = f_sH * 60 + f_sM;
        int max = f_eH * 60 + f_eM;

        for (int i = 1; i < mySubjects.size(); i++) {
            Subject sd = mySubjects.get(i);
            String[] sArr = sd.subStartTime.split(":");
            String[] eArr = sd.subEndTime.split(":");
            int sH = Integer.parseInt(sArr[0]);
            int sM = Integer.parseInt(sArr[1]);
            int eH = Integer.parseInt(eArr[0]);
            int eM = Integer.parseInt(eArr[1]);

            int toMin = sH * 60 + sM;
            int toMax = eH * 60 + eM;

            if (min > toMin)
                min = toMin;
            if (max < toMax)
                max = toMax;
        }

        // Type 0 turns minutes into hours: 9:30–15:00 gives startHour 9 and endHour 14, because an
        // end exactly on the hour needs no row of its own, so delta_period is 6. An end at 15:10
        // keeps endHour 15 and gives 7 rows.
        if (table_type == 0) {
            startHour = min / 60;

            endHour = max / 60;
            if ((max % 60) == 0)
                endHour = endHour - 1;

            delta_period = endHour - startHour + 1;
        } else {
            // Other types count periods from the configured start. With a 9:00 start, a latest end
            // at 15:50 (950), lunch 60 and one_period 60, the count is 950 − 540 − 60 = 350
            // minutes, which rounds up to 6 periods.
            int total_minute = max - (startHour * 60 + startMinute);

            if (isLunch == 1)
                total_minute -= lunch_period;

            if (isDinner == 1)
                total_minute -= dinner_period;

            delta_period = total_minute / one_period;

            if (total_minute % one_period != 0) {
                delta_period += 1;
            }
        }
    }
    
    /**
     * Maps a day string onto one of the Korean keys in kDays, accepting either those keys or
     * English three-letter abbreviations. Anything that matches none of the first six, including
     * "Sun", maps to the last key.
     */
    public static String default_day(String key) {
        if (key.equals("월") || key.equals("Mon")) {
            return "월";
        }
        else if (key.equals("화") || key.equals("Tue")) {
            return "화";
        }
        else if (key.equals("수") || key.equals("Wed")) {
            return "수";
        }
        else if (key.equals("목") || key.equals("Thu")) {
            return "목";
        }
        else if (key.equals("금") || key.equals("Fri")) {
            return "금";
        }
        else if (key.equals("토") || key.equals("Sat")) {
            return "토";
        }
        else {
            return "일";
        }
    }
}
