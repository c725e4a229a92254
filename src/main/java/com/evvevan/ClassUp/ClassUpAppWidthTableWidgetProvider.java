/*
 * Draws a weekly class timetable into an Android home-screen widget as RemoteViews.
 * updateAppWidget reads display settings from the "UserPref" preferences and loads the selected
 * table's subjects into the static mySubjects list through readSubjectFromDatabase. In period mode
 * it also adds lunch and dinner rows, then fixes the visible range with setStartEndHourAndMinute.
 * For each shown day it turns the sorted subjects into parallel block and gap lengths in 5-minute
 * units and inflates clock_view layouts named by those lengths. The static startHour, endHour,
 * delta_period, mySubjects and mDbHelper are shared between these calls, so the helpers work only
 * after updateAppWidget has opened the database and created the list.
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import app.listeners.AppUtils;

/**
 * The receiver keeps no instance state: every drawing method and table is static. Other code can
 * redraw a widget by calling the static updateAppWidget overloads directly, without a broadcast.
 */
public class ClassUpAppWidthTableWidgetProvider extends AppWidgetProvider {

    private static String TAG = "ClassUpAppWidthTableWidgetProvider";

    /**
     * Text view ids of the row labels on the left edge, one per row. timeLayoutIds and
     * periodTimeIds are read with the same index, and the loops over timeIds.length touch all
     * three arrays, so the three must keep the same length.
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
            R.id.time38,
    };

    /**
     * Container of each row label; hiding one of these removes a whole row from the visible range.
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
            R.id.timeLayout38,
    };

    /**
     * Second label of each row, holding the start and end time of a period in period mode
     * (table_type 1); the hourly modes blank it.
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
            R.id.periodTime38,
    };

    /**
     * Hour labels in 12-hour form, indexed by hour minus 6: index 0 is six o'clock, index 6 is
     * twelve, index 7 is one in the afternoon. The 18 entries cover hours 6 through 23, which is
     * why drawing clamps startHour to at least 6.
     */
    private static String timeStrings[] = {
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12",
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11"
    };

    /**
     * Period numbers for period mode, read at index i - q (isZero on) or i + 1 - q. q counts the
     * meal rows already passed, so numbering continues across a meal row instead of skipping a
     * number.
     */
    private static String periodStrings[] = {
            "00",
            "01",
            "02",
            "03",
            "04",
            "05",
            "06",
            "07",
            "08",
            "09",
            "10",
            "11",
            "12",
            "13",
            "14",
            "15",
            "16",
            "17",
            "18",
            "19",
            "20",
            "21",
            "22",
            "23",
            "24",
            "25",
            "26",
            "27",
            "28",
            "29",
            "30",
            "31",
            "32",
            "33",
            "34",
            "35",
            "36",
            "37",
            "38",
    };

    /**
     * Column container layouts; the drawing code inflates only the first entry, once per day.
     */
    private static int[] dayLayoutIds = {
            R.layout.day_view9,
            R.layout.day_view10,
            R.layout.day_view11,
            R.layout.day_view12,
            R.layout.day_view13,
            R.layout.day_view14,
            R.layout.day_view15,
            R.layout.day_view16,
            R.layout.day_view17,
            R.layout.day_view18,
    };

    /**
     * Seven day columns, Monday first, that receive the subject blocks; the index matches kDays
     * and dayIds.
     */
    private static int[] viewIds = {
            R.id.dayView01,
            R.id.dayView02,
            R.id.dayView03,
            R.id.dayView04,
            R.id.dayView05,
            R.id.dayView06,
            R.id.dayView07,
    };

    /**
     * Seven parallel day columns that receive the grid-line cells when isLine is on.
     */
    private static int[] lviewIds = {
            R.id.ldayView01,
            R.id.ldayView02,
            R.id.ldayView03,
            R.id.ldayView04,
            R.id.ldayView05,
            R.id.ldayView06,
            R.id.ldayView07,
    };

    /**
     * Grid cell backgrounds, picked as [isLine - 1][lineAlpha], so isLine must be 1 or 2 and
     * lineAlpha 0 to 7 when lines are drawn.
     */
    private static int[][] lineBackViews = {
            {
                    R.drawable.widget_border_ff,
                    R.drawable.widget_border_dd,
                    R.drawable.widget_border_bb,
                    R.drawable.widget_border_99,
                    R.drawable.widget_border_88,
                    R.drawable.widget_border_66,
                    R.drawable.widget_border_44,
                    R.drawable.widget_border_22,
            },
            {
                    R.drawable.widget_wborder_ff,
                    R.drawable.widget_wborder_dd,
                    R.drawable.widget_wborder_bb,
                    R.drawable.widget_wborder_99,
                    R.drawable.widget_wborder_88,
                    R.drawable.widget_wborder_66,
                    R.drawable.widget_wborder_44,
                    R.drawable.widget_wborder_22,
            }
    };

    /**
     * Header views holding the day names, Monday first.
     */
    private static int[] dayIds = {
            R.id.day01,
            R.id.day02,
            R.id.day03,
            R.id.day04,
            R.id.day05,
            R.id.day06,
            R.id.day07,
    };

    /**
     * Visible range shared by the drawing steps. delta_period counts hour rows in the hourly modes
     * and period rows in period mode; updateAppWidget resets all three at the start of each call.
     */
    private static int startHour, endHour, delta_period;
    /**
     * Subjects of the current table, refilled by readSubjectFromDatabase and extended with meal
     * rows during a redraw.
     */
    private static ArrayList<Subject> mySubjects;
    /**
     * Opened and closed by updateAppWidget; readSubjectFromDatabase reads through it and needs it
     * open.
     */
    private static classUpDbAdapter mDbHelper;

    /**
     * Text sizes picked by the tableTextSize44 preference (0 to 3). The default index 1 gives 10,
     * which TextView.setTextSize(float) takes as scaled pixels.
     */
    private static int[] textSizes = {
            8,
            10,
            12,
            14,
    };

    /**
     * Border line colors, picked by the same backAlpha index (0 to 10) that sets the background
     * image's alpha.
     */
    private static int[] lineColors = {
            -13312, -436220928, -855651328, -1291858944, -1711289344, 2147470336, 1728039936,
            1291832320, 872401920, 436194304, 16763904,
    };

    /**
     * Gradient start colors for generated cell backgrounds, indexed by a subject's color number.
     * end_colors holds the matching end colors, so both arrays must keep the same length.
     */
    private static int colors[] = {
            -1097390, -888467, -616305, -19778, -11558, -823519, -551333, -279145, -1310580,
            -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337, -6363429, -4790050,
            -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449, -8793366, -6694164,
            -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012, -7577031, -5866414, -3761043,
            -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053, -212912, -275298, -925490, -12959147,
            -14129287, -9532787, -6964289, -4077625, -13413554, -16680608, -12208991, -8670422, -5056854, -10197727,
            -4735665, -4705419, -2985107, -2059588, -95232, -4185051, -865078, -207927, -74554, -803359, -204820,
            -888467, -888467, -3394, -4980821, -11264, -132025, -3809597, -16725505, -12333406, -2824201, -2626074,
            -9379339, -4004452, -261889, -2915566, -16756743, -3539009, -2910821, -8698985, -248500, -1745529, -7467520,
            -8912378, -3689770, -273431, -1118986, -668744, -4551934, -9793261, -3355470, -12802724, -16728177, -920907,
            -3761043, -1052741, -1578565, -1117453, -7430485, -1,
    };

    private static int[] end_colors = {
            -1097390, -888467, -616305, -19778, -11558, -823519, -551333, -279145, -1310580,
            -803359, -3584, -8960, -5226, -856140, -684085, -16734639, -13650832, -8990337, -6363429, -4790050,
            -10080879, -6915364, -5467412, -3626782, -2901275, -16732433, -16732162, -6824449, -8793366, -6694164,
            -16777216, -10197916, -3618616, -5922921, -2961978, -10471149, -9090012, -7577031, -5866414, -3761043,
            -7457481, -5296338, -2990549, -678013, -668744, -4229374, -2061053, -212912, -275298, -925490, -12959147,
            -14129287, -9532787, -6964289, -4077625, -13413554, -16680608, -12208991, -8670422, -5056854, -10197727,
            -4735665, -4705419, -2985107, -2059588, -510464, -996555, -50384, -888467, -823519, -551333, -684085, -8960,
            -216794, -8960, -8960, -15532041, -14352831, -16734639, -7143779, -15181155, -16732433, -10566474, -11884,
            -10177548, -16720930, -5754247, -1716, -20547, -4200774, -2350032, -16072772, -10501148, -14738408,
            -16379551, -10080879, -4507779, -5467412, -5296338, -15198184, -15461097, -9079527, -4871095, -16771824,
            -15511464, -10471149, -7569805, -12567734, -7430485, -1117453, -1,
    };

    /**
     * Uses ClassUpAppTableWidthWidgetConfig as the screen the gear button opens.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws RuntimeException {
        updateAppWidget(context, appWidgetManager, appWidgetId, ClassUpAppTableWidthWidgetConfig.class);
    }

    /**
     * The same drawing, with the gear opening configClass (the table widget shares this grid).
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Class<?> configClass) throws RuntimeException {

        /* 초기 설정 */
        SharedPreferences pref = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String login = pref.getString("login", "NO");

        if ("NO".equals(login)) {
        }

        // Internal files directory of the app; the per-table background image is read from here.
        String directory = context.getFilesDir().getAbsolutePath();

        // This stays open for readSubjectFromDatabase and is closed once the widget is
        // pushed.
        mDbHelper = new classUpDbAdapter(context);
        // open() runs before the try, so if it throws the finally is not reached and there is
        // nothing to close; once it succeeds, every later exit goes through the close in the
        // finally.
        mDbHelper.open();
        try {

        // A new list is created on each redraw because readSubjectFromDatabase clears and refills
        // this shared field and meal rows are appended to it below.
        mySubjects = new ArrayList<Subject>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Day keys, Monday through Sunday in Korean. Index i is the same column in dayIds, viewIds
        // and lviewIds, and default_day maps the stored day names onto these keys.
        String[] kDays = new String[]{
                "월", "화", "수", "목", "금", "토", "일",
        };

        /* 기본 변수 설정 */
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.classup_table_widget);
        // Default range of 6 to 23, which is 18 hour rows, matching the 18 labels in timeStrings.
        startHour = 6;
        endHour = 23;
        delta_period = 18;

        /* 테이블 설정과 아이템 설정 적용 */
        int startDay = pref.getInt("main_startDay", 0);
        // startDay and endDay are inclusive indexes into kDays; the defaults 0 and 4 show Monday
        // to Friday.
        int endDay = pref.getInt("main_endDay", 4);
        int isBackground = pref.getInt("main_isBackground", 0);
        int table_type = pref.getInt("main_table_type", 0);
        int isLunch = pref.getInt("main_isLunch", 0);
        int lunch_after = pref.getInt("main_lunch_after", 0);
        int lunch_period = pref.getInt("main_lunch_period", 0);
        int isDinner = pref.getInt("main_isDinner", 0);
        int dinner_after = pref.getInt("main_dinner_after", 0);
        int dinner_period = pref.getInt("main_dinner_period", 0);
        int startMinute = pref.getInt("main_startMinute", 0);
        int lesson_period = pref.getInt("main_lesson_period", 50);
        int pause_period = pref.getInt("main_pause_period", 10);
        // Length of one period row in minutes; the defaults give 50 + 10 = 60.
        int one_period = lesson_period + pause_period;
        int isZero = pref.getInt("main_isZero", 0);
        int viewType = pref.getInt("main_viewType", 0);

        // backAlpha is used both as a step of 25.5 in background transparency and as an index into
        // lineColors, so it must stay within 0 to 10.
        int backAlpha = pref.getInt("tableBackAlpha44", 0);
        int dayColor = pref.getInt("tableDayColor44", 35);

        int isLine = pref.getInt("tableIsLine44", 0);
        int subjectColor = pref.getInt("tableSubjectColor44", 35);
        int textSize = pref.getInt("tableTextSize44", 1);

        int boxAlpha = pref.getInt("tableBoxAlpha44", 0);
        int lineAlpha = pref.getInt("tableLineAlpha44", 0);
        dayColor = AppUtils.paletteColor(dayColor);
        subjectColor = AppUtils.paletteColor(subjectColor);
        int isOpenClick = pref.getInt("isOpenClick", 1);
        int isShowSetting = pref.getInt("isShowSetting", 1);
        int isShowBorder = pref.getInt("isShowBorder", 1);
        // Server id of the shown table; it selects the database rows and the background file name.
        String table_id = pref.getString("main_server_id", "0");
        int isShowStartTime = pref.getInt("main_isShowStartTime", 1);
        int isShowEndTime = pref.getInt("main_isShowEndTime", 1);

        /* 데이터베이스에서 현재 표시할 테이블의 과목표 가져온다 */
        readSubjectFromDatabase(table_id);

        // Period mode takes its first row's hour from the settings before the meal rows are built,
        // because their times are counted from startHour.
        if (table_type == 1) {
            startHour = pref.getInt("main_startHour", 6);
        }

        /* 클릭시 설정 */
        // 위젯을 클릭하면 일어나는 인텐트를 설정하는 부분
        Intent intent = new Intent();

        // Request code appWidgetId keeps this widget's PendingIntents apart from other widgets',
        // and FLAG_UPDATE_CURRENT replaces the extras of an existing one. The empty intent is the
        // click target unless isOpenClick installs the app intent below.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rootLayout, pendingIntent);
        // The settings button starts hidden and both border lines shown; the preference checks
        // below then switch each one.
        views.setViewVisibility(R.id.settingBtn, View.GONE);
        views.setViewVisibility(R.id.topLine, View.VISIBLE);
        views.setViewVisibility(R.id.bottomLine, View.VISIBLE);

        if (isOpenClick == 1) {
            Intent appintent = new Intent(context, ClassUpActivity.class);
            appintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, appWidgetId, appintent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.rootLayout, pendingActivityIntent);
        }

        if (isShowSetting == 1) {
            views.setViewVisibility(R.id.settingBtn, View.VISIBLE);
            // The widget id travels in the extras so the settings screen knows which widget to
            // edit; it differs by component from the app intent, so both PendingIntents exist side
            // by side.
            Intent settingIntent = new Intent(context, configClass);
            settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent pendingSettingIntent = PendingIntent.getActivity(context, appWidgetId, settingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            views.setOnClickPendingIntent(R.id.settingBtn, pendingSettingIntent);
        }

        if (isShowBorder == 0) {
            views.setViewVisibility(R.id.topLine, View.GONE);
            views.setViewVisibility(R.id.bottomLine, View.GONE);
        }

        /* 요일에 해당하는 아이템 배열과 간격 배열을 나타낸 해쉬 테이블 초기화*/
        HashMap<String, LinkedList<Subject>> subjectDict = new HashMap<String, LinkedList<Subject>>();
        HashMap<String, LinkedList<Integer>> layoutDict = new HashMap<String, LinkedList<Integer>>();
        HashMap<String, LinkedList<Integer>> marginDict = new HashMap<String, LinkedList<Integer>>();

        // Clears backgrounds of the headers and every row label before the new drawing is applied.
        for (int i = 0; i < 7; i++) {
            views.setInt(dayIds[i], "setBackgroundResource", 0);
        }

        for (int i = 0; i < timeIds.length; i++) {
            views.setInt(timeLayoutIds[i], "setBackgroundResource", 0);
            views.setInt(periodTimeIds[i], "setBackgroundResource", 0);
            views.setInt(timeIds[i], "setBackgroundResource", 0);
        }

        // Per-table background image, for example files/background_12.jpeg for table id "12".
        String path = directory + "/background_" + table_id + ".jpeg";
        if (isBackground == 1) {
            File backFile = new File(path);

            if (backFile.exists()) {
                Bitmap background = null;

                /* 메모리 부족과 관련한 코드 수정 로직 */
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so
                // the size is known before any pixels are allocated.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(path, options);

                // 가져 보아야 하는 이미지의 크기
                if (metrics.widthPixels < 640) {
                    // Screens narrower than 640 pixels always load the image at half size,
                    // whatever its dimensions.
                    options.inSampleSize = 2;
                } else {
                    // 설정한 화면에 비율을 계산하여 얼마나 줄일 것인지 적용
                    Log.d("TAG", "image width : " + options.outWidth + " height : " + options.outHeight);
                    Log.d("TAG", "width : " + metrics.widthPixels + " height : " + metrics.heightPixels);
                    Log.d("TAG", "scael : " + getScale(options.outWidth, options.outHeight, metrics.widthPixels, metrics.heightPixels));
                    // Sample size from getScale, for example 2000 x 3000 on a 1080 x 1920 screen
                    // gives round(3000 / 1920) = 2.
                    options.inSampleSize = getScale(options.outWidth, options.outHeight, metrics.widthPixels, metrics.heightPixels);
                }

                options.inInputShareable = true;
                options.inDither = false;
                options.inTempStorage = new byte[32 * 1024];
                options.inPurgeable = true;
                options.inJustDecodeBounds = false;

                FileInputStream fs = null;

                try {
                    // A failed open leaves fs null; the decode below is then skipped and the
                    // default background is used.
                    fs = new FileInputStream(backFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // Decoding from the open descriptor with the options above; the finally closes
                    // the stream on both outcomes.
                    if (fs != null) background = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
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

                // A null bitmap (undecodable file or failed read) falls back to the built-in
                // bg_main drawable.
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

        // backAlpha 0 gives alpha 255 (opaque), 4 gives 255 - 102 = 153, and 10 gives 0 (fully
        // transparent).
        views.setInt(R.id.widgetBackground, "setAlpha", 255 - (int) (backAlpha * 25.5));
        views.setInt(R.id.topLine, "setBackgroundColor", lineColors[backAlpha]);
        views.setInt(R.id.bottomLine, "setBackgroundColor", lineColors[backAlpha]);

        // Meal rows exist only in period mode; the hourly modes draw subjects by their clock times
        // alone.
        if (table_type == 1) {
            if (isLunch == 1) {
                boolean isLunch_already = false;

                if (mySubjects.size() != 0) {
                    // Searches from the end for a subject that already carries the lunch id "-1";
                    // if one is found, no lunch rows are added.
                    for (int i = mySubjects.size() - 1; i >= 0; i--) {
                        Subject lunch = mySubjects.get(i);

                        if ("-1".equals(lunch.unique_id)) {
                            isLunch_already = true;
                            break;
                        }
                    }
                }

                if (!isLunch_already) {
                    // Lunch starts after lunch_after full periods. For example 9:00 start,
                    // 60-minute periods and lunch_after 3 give st = 540 + 180 = 720 (12:00); with
                    // lunch_period 60 it ends at 13:00.
                    int st = (startHour * 60) + startMinute + (one_period * lunch_after);
                    int et = st + lunch_period;

                    for (int i = 0; i < kDays.length; i++) {
                        String day = kDays[i];
                        // One lunch row is added for each of the seven days, with color index 33
                        // and no room or teacher.
                        mySubjects.add(new Subject("-1", 0, 0, context.getString(R.string.lunchTime), day, makeMinuteToTime(st), makeMinuteToTime(et),
                                "", "", 33, 0,0));
                    }
                }
            }

            if (isDinner == 1) {
                boolean isDinner_already = false;

                if (mySubjects.size() != 0) {
                    for (int i = mySubjects.size() - 1; i >= 0; i--) {
                        Subject lunch = mySubjects.get(i);

                        if ("-2".equals(lunch.unique_id)) {
                            isDinner_already = true;
                            break;
                        }
                    }
                }

                if (!isDinner_already) {
                    int st = (startHour * 60) + startMinute + (one_period * dinner_after);
                    // Dinner is moved later by the lunch length when lunch is on, because the
                    // lunch row takes time ahead of it. For example 9:00 start, 60-minute periods,
                    // dinner_after 8 and a 60-minute lunch give 17:00 + 60 = 18:00.
                    st = isLunch == 1 ? st + lunch_period : st;
                    int et = st + dinner_period;

                    for (int i = 0; i < kDays.length; i++) {
                        String day = kDays[i];
                        mySubjects.add(new Subject("-2", 0, 0, context.getString(R.string.dinnerTime), day, makeMinuteToTime(st), makeMinuteToTime(et),
                                "", "", 33, 0,0));
                    }
                }
            }
        }

        /* 각 요일별 해당하는 아이템들을 테이블에 종류별로 저장. */
        for (int i = 0; i < 7; i++) {
            // Days outside startDay..endDay still get an empty list, so later lookups in
            // subjectDict never return null.
            LinkedList<Subject> sDatas = new LinkedList<Subject>();
            String key = kDays[i];
            if (i >= startDay && i <= endDay) {
                for (int j = 0; j < mySubjects.size(); j++) {
                    Subject sd = mySubjects.get(j);

                    // default_day turns both Korean and English day names into the kDays key; a
                    // day it doesn't recognize counts as Sunday.
                    if (!key.equals(default_day(sd.subjectDay))) continue;

                    sDatas.add(sd);
                }
            }
            subjectDict.put(key, sDatas);
        }

        /* 제일 앞에 나와야할 아이템이 먼저 오도록 정렬 */
        for (LinkedList<Subject> list : subjectDict.values()) {
            // Sorted with Subject's own ordering. The layout pass measures each gap from one
            // subject to the next in this list, so the order decides where the gaps go.
            Collections.sort(list);
        }

        /* 테이블에 나타낼 최소 시간부터 최대 시간까지를 구하는 부분 */
        if (mySubjects.size() != 0) {
            // Skipped when there are no subjects, which leaves the 6 to 23 default. For table_type
            // 2 the result is replaced by the fixed user range just below.
            setStartEndHourAndMinute(table_type, startMinute, isLunch, isDinner, lunch_period, dinner_period, one_period);
        }

        if (table_type == 2) {
            startHour = pref.getInt("main_startHour", 6);
            endHour = pref.getInt("main_endHour", 23);
            // Fixed range in table_type 2, for example 8 to 17 gives 10 hour rows.
            delta_period = endHour - startHour + 1;
        }

        /* View의 visibility 값을 설정 */
        for (int i = 0; i < 7; i++) {
            views.setViewVisibility(viewIds[i], View.VISIBLE);
        }

        for (int i = 0; i < 7; i++) {
            views.setViewVisibility(lviewIds[i], View.VISIBLE);
        }

        for (int i = 0; i < 7; i++) {
            views.setViewVisibility(dayIds[i], View.VISIBLE);
            views.setViewVisibility(viewIds[i], View.VISIBLE);
            views.setViewVisibility(lviewIds[i], View.VISIBLE);
        }

        // Hides the header and both columns of every day outside startDay..endDay.
        for (int i = 0; i < 7; i++) {
            if (i < startDay || i > endDay) {
                views.setViewVisibility(dayIds[i], View.GONE);
                views.setViewVisibility(viewIds[i], View.GONE);
                views.setViewVisibility(lviewIds[i], View.GONE);
            }
        }

        for (int i = 0; i < 7; i++) {
            views.setInt(dayIds[i], "setTextColor", dayColor);
        }

        // Empties columns 0 to endDay so the addView calls below start from empty columns instead
        // of adding to the children from a previous drawing.
        for (int i = 0; i < endDay + 1; i++) {
            views.removeAllViews(viewIds[i]);
        }

        for (int i = 0; i < endDay + 1; i++) {
            views.removeAllViews(lviewIds[i]);
        }

        // Shows every row label and resets its gravity; the mode branches below then hide the rows
        // outside the range and center the meal labels.
        for (int i = 0; i < timeLayoutIds.length; i++) {
            views.setViewVisibility(timeLayoutIds[i], View.VISIBLE);
            views.setInt(timeLayoutIds[i], "setGravity", Gravity.NO_GRAVITY);
            views.setInt(timeIds[i], "setTextColor", dayColor);
            views.setInt(periodTimeIds[i], "setTextColor", dayColor);
        }

        /* 시간표를 나타내기 위해 만들어야하는 전체 블록의 개수*/
        int widgetPeriod = delta_period;
        // Total height of the grid in minutes: hour rows are 60 minutes each, so 18 rows give
        // 1080. Period mode recomputes this from one_period.
        int heightSize = widgetPeriod * 60;

        /* 각 테이블 형태별 시간표를 만들기 위한 실질적인 작업 */
        if (table_type == 0 || table_type == 2) {
            // Hour labels begin at 6, so a computed start before 6 falls back to the full 6 to 23
            // range.
            if (startHour - 6 < 0) {
                startHour = 6;
                endHour = 23;
                delta_period = 18;
                widgetPeriod = delta_period;
            }

            // Row index is hour minus 6. For example startHour 9 with 8 rows fills rows 3 to 10
            // with "09" through "04".
            for (int i = startHour - 6; i < startHour - 6 + widgetPeriod; i++) {
                views.setViewVisibility(timeIds[i], View.VISIBLE);
                views.setTextViewText(timeIds[i], timeStrings[i]);
                views.setTextViewText(periodTimeIds[i], "");
            }

            // Hides the rows above startHour and, in the next loop, the rows after endHour.
            for (int i = 0; i < startHour - 6; i++) {
                views.setViewVisibility(timeLayoutIds[i], View.GONE);
            }

            for (int i = endHour - 6 + 1; i < timeIds.length; i++) {
                views.setViewVisibility(timeLayoutIds[i], View.GONE);
            }
        } else if (table_type == 1) {
            // Each meal adds one extra row to the count of period rows.
            if (isLunch == 1) widgetPeriod += 1;
            if (isDinner == 1) widgetPeriod += 1;

            // Period mode height, for example 8 periods plus lunch at 60 minutes each gives 9 x 60
            // = 540 minutes.
            heightSize = widgetPeriod * one_period;

            for (int i = 0; i < timeLayoutIds.length; i++) {
                if (i >= widgetPeriod) {
                    views.setViewVisibility(timeLayoutIds[i], View.GONE);
                }
            }

            // ss and se are the start and end, in minutes since midnight, of the row being
            // labelled; each pass through the loop moves them on to the next row.
            int ss = startHour * 60 + startMinute;
            int se = ss + lesson_period;
            // Count of meal rows passed so far. For example, with isZero off and lunch_after 3,
            // rows 0 to 2 read "01" to "03", row 3 is lunch, and row 4 reads periodStrings[4 + 1 -
            // 1] = "04".
            int q = 0;

            for (int i = 0; i < timeIds.length; i++) {
                views.setViewVisibility(timeIds[i], View.VISIBLE);

                String startTxt = makeMinuteToTime(ss);
                String finTxt = makeMinuteToTime(se);

                views.setTextViewText(periodTimeIds[i], startTxt + "\n" + finTxt);
                views.setInt(timeLayoutIds[i], "setGravity", Gravity.NO_GRAVITY);

                String tt = "";

                // The label is picked before the meal check, and a meal row then overwrites it
                // with the meal text.
                if (isZero == 1) {
                    tt = periodStrings[i - q];
                } else {
                    tt = periodStrings[i + 1 - q];
                }

                // No meals: every row moves forward by one full period.
                if (isLunch != 1 && isDinner != 1) {
                    ss += one_period;
                    se = ss + lesson_period;
                } else if (isLunch == 1 && isDinner != 1) {
                    // The lunch row sits at index lunch_after. The row before it sets se to the
                    // lunch length, so the lunch row shows its own span. The lunch row moves ss by
                    // lunch_period only, so the next lesson begins right after lunch. With 9:00,
                    // 50/10 and lunch_after 3 this gives 11:00–11:50, then 12:00–13:00 for lunch,
                    // then 13:00–13:50.
                    if (lunch_after == i) {
                        tt = context.getString(R.string.lunchTime);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);

                        q += 1;
                    }

                    if (lunch_after == i + 1) {
                        ss += one_period;
                        se = ss + lunch_period;
                    } else if (lunch_after == i) {
                        ss += lunch_period;
                        se = ss + lesson_period;
                    } else {
                        ss += one_period;
                        se = ss + lesson_period;
                    }
                } else if (isLunch != 1 && isDinner == 1) {
                    // Same scheme as lunch, applied to the dinner row at index dinner_after.
                    if (dinner_after == i) {
                        tt = context.getString(R.string.dinnerTime);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);

                        q += 1;
                    }

                    if (dinner_after == i + 1) {
                        ss += one_period;
                        se = ss + dinner_period;
                    } else if (dinner_after == i) {
                        ss += dinner_period;
                        se = ss + lesson_period;
                    } else {
                        ss += one_period;
                        se = ss + lesson_period;
                    }
                } else {
                    // With both meals, the lunch row comes first, so the dinner row sits one index
                    // later at dinner_after + 1. These labels use the lunch and dinner strings
                    // rather than lunchTime and dinnerTime.
                    if (lunch_after == i) {
                        tt = context.getString(R.string.lunch);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);

                        q += 1;
                    } else if (dinner_after == i - 1) {
                        tt = context.getString(R.string.dinner);
                        views.setViewVisibility(timeIds[i], View.GONE);
                        views.setInt(timeLayoutIds[i], "setGravity", Gravity.CENTER_VERTICAL);

                        q += 1;
                    }

                    // dinner_after == i means the next row is dinner, because of the one-row shift
                    // the lunch row causes.
                    if (lunch_after == i + 1) {
                        ss += one_period;
                        se = ss + lunch_period;
                    } else if (dinner_after == i) {
                        ss += one_period;
                        se = ss + dinner_period;
                    } else if (lunch_after == i) {
                        ss += lunch_period;
                        se = ss + lesson_period;
                    } else if (dinner_after == i - 1) {
                        ss += dinner_period;
                        se = ss + lesson_period;
                    } else {
                        ss += one_period;
                        se = ss + lesson_period;
                    }
                }

                views.setTextViewText(timeIds[i], tt);
            }
        }

        // Grid-line layer: each shown day column gets widgetPeriod cells.
        if (isLine > 0) {
            LinkedList<RemoteViews> lrvLists = new LinkedList<RemoteViews>();

            for (int i = 0; i < 7; i++) {
                RemoteViews newViews = new RemoteViews(context.getPackageName(), dayLayoutIds[0]);
                lrvLists.add(newViews);
            }

            for (int i = 0; i < 7; i++) {
                if (i < startDay || i > endDay) continue;

                RemoteViews lrv = lrvLists.get(i);

                for (int j = 0; j < widgetPeriod; j++) {
                    // clock_view layouts are named by a length in 5-minute units, as with the
                    // subject blocks below, so each grid cell uses the 12-unit (60-minute) layout.
                    RemoteViews nvs = new RemoteViews(context.getPackageName(), context.getResources().getIdentifier("clock_view" + 12, "layout", context.getPackageName()));

                    // Also needs lineAlpha within 0 to 7; the first index comes from isLine.
                    nvs.setInt(R.id.clockView, "setBackgroundResource", lineBackViews[isLine - 1][lineAlpha]);
                    lrv.addView(R.id.dayLayout, nvs);
                }

                views.addView(lviewIds[i], lrv);
            }
        }

        // One column container per day for the subject blocks; only the shown days are filled.
        LinkedList<RemoteViews> rvLists = new LinkedList<RemoteViews>();

        for (int i = 0; i < 7; i++) {
            RemoteViews newViews = new RemoteViews(context.getPackageName(), dayLayoutIds[0]);
            rvLists.add(newViews);
        }

        // For each shown day, builds two parallel lists in 5-minute units (minutes / 5). An entry
        // with a layout value is a subject block, an entry with a margin value is an empty gap,
        // and an entry with both at 0 stands for a subject that is not drawn.
        for (int i = 0; i < 7; i++) {
            if (i < startDay || i > endDay) continue;

            int size, start, end;
            int startHourToInt, endHourToInt;
            int startMinuteToInt, endMinuteToInt;

            boolean isWeekZeroLunch = false;
            boolean isWeekZeroDinner = false;

            LinkedList<Subject> sDatas = subjectDict.get(kDays[i]);
            String key = kDays[i];

            LinkedList<Integer> layoutLists = new LinkedList<Integer>();
            LinkedList<Integer> marginLists = new LinkedList<Integer>();

            // wSum is reset to the full height for every subject, so after the loop it holds the
            // space left below the last subject only.
            int wSum = heightSize;

            for (int j = 0; j < sDatas.size(); j++) {
                boolean isL = false;
                boolean isD = false;
                boolean isLastDinner = false;

                wSum = heightSize;

                Subject sd = sDatas.get(j);

                String[] startList = sd.subStartTime.split(":");
                String sh = startList[0];
                String sm = startList[1];

                String[] endList = sd.subEndTime.split(":");
                String eh = endList[0];
                String em = endList[1];

                startHourToInt = Integer.parseInt(sh);
                endHourToInt = Integer.parseInt(eh);

                startMinuteToInt = Integer.parseInt(sm);
                endMinuteToInt = Integer.parseInt(em);

                // Whole-hour offsets of the subject from the top row; they are negative when the
                // subject starts before the visible range.
                start = startHourToInt - startHour;
                end = endHourToInt - startHour;

                // Hourly modes (0 and 2) measure offsets from startHour on the hour.
                if (table_type == 0 || table_type == 2) {
                    // The subject starts above the visible range, so only its visible part is
                    // drawn. For example startHour 9 and 8:30–9:40 give start -1, end 0 and size
                    // 40, which is a block of 8 units at the top.
                    if (start < 0) {
                        size = end * 60 + endMinuteToInt - startMinute;
                        // end == 0 means the subject ends inside the first row; a negative end
                        // means it ends above the grid and becomes a 0/0 entry.
                        if (end == 0) {
                            if (size != 0) {
                                size = size >= heightSize ? heightSize : size;

                                layoutLists.add(size / 5);
                                marginLists.add(0);

                                if (j + 1 < sDatas.size()) {
                                    Subject sd2 = sDatas.get(j + 1);

                                    String[] startList2 = sd2.subStartTime.split(":");
                                    String sh2 = startList2[0];
                                    String sm2 = startList2[1];

                                    int sh2ToInt = Integer.parseInt(sh2);
                                    int sm2ToInt = Integer.parseInt(sm2);

                                    // This clipped block begins at offset 0, so the gap to the
                                    // next subject is that subject's offset minus size.
                                    int s = (sh2ToInt - startHour) * 60 + sm2ToInt - size;

                                    if (s > 0) {
                                        marginLists.add(s / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            } else {
                                layoutLists.add(0);
                                marginLists.add(0);
                            }
                        } else if (end > 0) {
                            // Ends below the first row; for example 8:00–10:30 with startHour 9
                            // gives size 90, which is 18 units.
                            size = size >= heightSize ? heightSize : size;

                            layoutLists.add(size / 5);
                            marginLists.add(0);

                            if (j + 1 < sDatas.size()) {
                                Subject sd2 = sDatas.get(j + 1);

                                String[] startList2 = sd2.subStartTime.split(":");
                                String sh2 = startList2[0];
                                String sm2 = startList2[1];

                                int sh2ToInt = Integer.parseInt(sh2);
                                int sm2ToInt = Integer.parseInt(sm2);

                                int s = (sh2ToInt - startHour) * 60 + sm2ToInt - size;

                                if (s > 0) {
                                    marginLists.add(s / 5);
                                    layoutLists.add(0);
                                }
                            }
                        } else {
                            layoutLists.add(0);
                            marginLists.add(0);
                        }
                    } else {
                        // Subject inside the range: its length in minutes, capped at the grid
                        // height, for example 10:15–11:30 gives 75 minutes, or 15 units.
                        size = (endHourToInt - startHourToInt) * 60 + (endMinuteToInt - startMinuteToInt);
                        size = size >= heightSize ? heightSize : size;

                        // The first subject gets a gap from the top unless it starts exactly at
                        // startHour:00. For example 10:15 with startHour 9 gives (60 + 15) / 5 =
                        // 15 units.
                        if (j == 0) {
                            if ((startMinuteToInt / 5) + start != 0) {
                                marginLists.add((start * 60 + startMinuteToInt) / 5);
                                layoutLists.add(0);
                            }
                        } else if (j == 1) {
                            // Entry 0 of the lists is 0/0 when the first subject was clipped away
                            // above the grid, so the second subject then needs the gap from the
                            // top.
                            int layoutId = layoutLists.get(j - 1);
                            int marginId = marginLists.get(j - 1);

                            if (layoutId == 0 && marginId == 0) {
                                int hour = start * 60 + startMinuteToInt;

                                if (hour > 0) {
                                    marginLists.add(hour / 5);
                                    layoutLists.add(0);
                                }
                            }
                        }

                        marginLists.add(0);
                        layoutLists.add(size / 5);

                        if (j + 1 < sDatas.size()) {
                            Subject sd2 = sDatas.get(j + 1);

                            String[] startList2 = sd2.subStartTime.split(":");
                            String sh2 = startList2[0];
                            String sm2 = startList2[1];

                            int sh2ToInt = Integer.parseInt(sh2);
                            int sm2ToInt = Integer.parseInt(sm2);

                            // Gap from this block's end to the next subject's start. For example
                            // an end at offset 150 (11:30) and a next start at 12:00 (offset 180)
                            // give 30 minutes, or 6 units; an overlap gives no gap.
                            int s = (sh2ToInt - startHour) * 60 + sm2ToInt
                                    - (start * 60 + startMinuteToInt + size);

                            if (s > 0) {
                                marginLists.add(s / 5);
                                layoutLists.add(0);
                            }
                        }
                    }
                } else {
                    // Period mode measures offsets from startHour:startMinute, so startMinute is
                    // subtracted throughout.
                    if (start <= 0) {
                        // A subject in the first hour at or after startMinute is measured from its
                        // own start. For example with a start at 9:00, 9:10–9:50 gives 40.
                        if (start == 0 && startMinuteToInt - startMinute >= 0) {
                            size = end * 60 + endMinuteToInt - startMinuteToInt;
                        } else {
                            size = end * 60 + endMinuteToInt - startMinute;
                        }

                        if (end == 0) {
                            if (size > 0) {
                                size = size >= heightSize ? heightSize : size;

                                layoutLists.add(size / 5);
                                marginLists.add(0);

                                if (j + 1 < sDatas.size()) {
                                    Subject sd2 = sDatas.get(j + 1);

                                    String[] startList2 = sd2.subStartTime.split(":");
                                    String sh2 = startList2[0];
                                    String sm2 = startList2[1];

                                    int sh2ToInt = Integer.parseInt(sh2);
                                    int sm2ToInt = Integer.parseInt(sm2);

                                    // This block starts at offset 0, so the gap is the next
                                    // subject's offset from startMinute minus size.
                                    int s = (sh2ToInt - startHour) * 60 + sm2ToInt - startMinute - size;

                                    if (s > 0) {
                                        marginLists.add(s / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            } else {
                                layoutLists.add(0);
                                marginLists.add(0);
                            }
                        } else if (end > 0) {
                            size = size >= heightSize ? heightSize : size;

                            // Leading gap for the first subject, measured from
                            // startHour:startMinute.
                            if (j == 0) {
                                if (((start * 60 + startMinuteToInt - startMinute) / 5) > 0) {
                                    marginLists.add(((start * 60 + startMinuteToInt - startMinute) / 5));
                                    layoutLists.add(0);
                                }
                            } else if (j == 1) {
                                int layoutId = layoutLists.get(j - 1);
                                int marginId = marginLists.get(j - 1);

                                if (layoutId == 0 && marginId == 0) {
                                    int hour = ((start * 60 + startMinuteToInt - startMinute));

                                    if (hour > 0) {
                                        marginLists.add(hour / 5);
                                        layoutLists.add(0);
                                    }
                                }
                            }

                            layoutLists.add(size / 5);
                            marginLists.add(0);

                            if (j + 1 < sDatas.size()) {
                                Subject sd2 = sDatas.get(j + 1);

                                String[] startList2 = sd2.subStartTime.split(":");
                                String sh2 = startList2[0];
                                String sm2 = startList2[1];

                                int sh2ToInt = Integer.parseInt(sh2);
                                int sm2ToInt = Integer.parseInt(sm2);

                                // Gap from this block's end, which is its offset plus size, to the
                                // next subject's offset.
                                int s = (sh2ToInt - startHour) * 60 + sm2ToInt
                                        - startMinute - ((start * 60 + startMinuteToInt - startMinute) + size);

                                if (s > 0) {
                                    marginLists.add(s / 5);
                                    layoutLists.add(0);
                                }
                            }
                        } else {
                            layoutLists.add(0);
                            marginLists.add(0);
                        }
                    } else {
                        size = (endHourToInt - startHourToInt) * 60 + (endMinuteToInt - startMinuteToInt);

                        // Meal rows (ids starting with "-") are drawn one full period tall to
                        // match their row in the labels. isL and isD mark a meal that has a
                        // subject after it on the same day.
                        if (sd.unique_id.startsWith("-")) {
                            size = one_period;

                            if ("-1".equals(sd.unique_id) && j + 1 < sDatas.size()) {
                                isL = true;
                                isWeekZeroLunch = true;
                            }

                            if ("-2".equals(sd.unique_id) && j + 1 < sDatas.size()) {
                                isD = true;
                                isWeekZeroDinner = true;
                            }
                        }

                        // No block is longer than the whole grid.
                        size = size >= heightSize ? heightSize : size;

                        if (j == 0) {
                            if (((start * 60 + startMinuteToInt - startMinute) / 5) != 0) {
                                marginLists.add(((start * 60 + startMinuteToInt - startMinute) / 5));
                                layoutLists.add(0);
                            }
                        } else if (j == 1) {
                            int layoutId = layoutLists.get(j - 1);
                            int marginId = marginLists.get(j - 1);

                            if (layoutId == 0 && marginId == 0) {
                                int hour = ((start * 60 + startMinuteToInt - startMinute));

                                if (hour > 0) {
                                    marginLists.add(hour / 5);
                                    layoutLists.add(0);
                                }
                            }
                        }

                        marginLists.add(0);
                        layoutLists.add(size / 5);

                        if (j + 1 < sDatas.size()) {
                            Subject sd2 = sDatas.get(j + 1);

                            String[] startList2 = sd2.subStartTime.split(":");
                            String sh2 = startList2[0];
                            String sm2 = startList2[1];

                            int sh2ToInt = Integer.parseInt(sh2);
                            int sm2ToInt = Integer.parseInt(sm2);

                            int s = (sh2ToInt - startHour) * 60 + sm2ToInt
                                    - startMinute - ((start * 60 + startMinuteToInt - startMinute) + size);

                            // A meal block is drawn one_period long although the meal lasts
                            // lunch_period or dinner_period, so the difference is added back to
                            // the gap. For example a 40-minute lunch in 60-minute periods: the
                            // block ends 20 minutes late, the raw gap is -20, and adding 20 makes
                            // it 0.
                            if (isL || isD) {
                                if (isL && !isD) {
                                    s += one_period - lunch_period;
                                } else if (!isL && isD) {
                                    s += one_period - dinner_period;
                                } else {
                                    s += one_period - lunch_period;
                                    s += one_period - dinner_period;
                                }
                            }

                            if (s > 0) {
                                marginLists.add(s / 5);
                                layoutLists.add(0);
                            }
                        } else if ("-2".equals(sd.unique_id)) {
                            isLastDinner = true;
                        }
                    }
                }


                if (table_type == 0 || table_type == 2) {
                    // Hourly modes: the full height minus the subject's end offset. For example
                    // 600 minutes with an end at 16:30 and startHour 9 leaves 600 - 450 = 150, or
                    // 30 trailing units.
                    wSum -= end * 60 + endMinuteToInt;
                } else {
                    // Period mode: the full height minus the block's end offset. The meal flags
                    // stay set for the rest of the day, so each later subject also subtracts the
                    // minutes that a meal row was stretched by.
                    wSum -= (start * 60 + startMinuteToInt - startMinute) + size;

                    if (isWeekZeroLunch || isWeekZeroDinner) {
                        if (isWeekZeroLunch && !isWeekZeroDinner) {
                            wSum -= (one_period - lunch_period);
                        } else if (!isWeekZeroLunch && isWeekZeroDinner) {
                            wSum -= (one_period - dinner_period);
                        } else {
                            wSum -= (one_period - lunch_period);

                            if (!isLastDinner) {
                                wSum -= (one_period - dinner_period);
                            }
                        }
                    }
                }
            }

            // The space left below the last subject becomes a trailing gap.
            if (wSum > 0) {
                int remain = wSum;

                marginLists.add(remain / 5);
                layoutLists.add(0);
            }

            layoutDict.put(key, layoutLists);
            marginDict.put(key, marginLists);
        }

        for (int i = 0; i < 7; i++) {
            if (i < startDay || i > endDay) continue;

            LinkedList<Subject> sDatas = subjectDict.get(kDays[i]);
            LinkedList<Integer> layoutLists = layoutDict.get(kDays[i]);
            LinkedList<Integer> marginLists = marginDict.get(kDays[i]);
            RemoteViews rv = rvLists.get(i);

            // k is the index of the next subject to draw; it moves on at a drawn block or at an
            // entry with no usable layout, and stays put at a gap.
            int k = 0;
            // Running total of units placed in the column so far, compared against the grid height
            // in units.
            int checkWeight = 0;

            for (int j = 0; j < layoutLists.size(); j++) {
                int lw = layoutLists.get(j);
                int mw = marginLists.get(j);
                int weight = lw + mw;

                checkWeight += weight;

                // Units still free in the column. For example 540 minutes is 108 units, so after
                // 110 units delta is -2.
                int delta = heightSize / 5 - checkWeight;

                // On overshoot, the entry that crosses the limit is shortened by the excess (a
                // 20-unit block becomes 18). The total is then set back to the limit, so later
                // entries get negative deltas and end at 0 after the clamp.
                if (delta < 0) {
                    if (lw != 0 || mw != 0) {
                        if (lw == 0) {
                            mw += delta;
                        } else if (mw == 0) {
                            lw += delta;
                        }
                    }

                    checkWeight += delta;
                }

                // Lengths are clamped to 0 to 228 units (0 to 1140 minutes), which limits which
                // clock_view layout names are looked up.
                lw = lw < 0 ? 0 : lw;
                mw = mw < 0 ? 0 : mw;

                lw = lw > 228 ? 228 : lw;
                mw = mw > 228 ? 228 : mw;

                int lId = 0, mId = 0;

                if (lw != 0) {
                    // getIdentifier returns 0 when no layout has that name, and such an entry then
                    // takes the no-view path below.
                    lId = context.getResources().getIdentifier("clock_view" + lw, "layout", context.getPackageName());
                }

                if (mw != 0) {
                    mId = context.getResources().getIdentifier("clock_view" + mw, "layout", context.getPackageName());
                }

                // Neither name resolved, so nothing is drawn for this entry but it still uses up
                // one subject.
                if (lId == 0 && mId == 0) {
                    k++;
                } else if (lId == 0) {
                    RemoteViews newViews = new RemoteViews(context.getPackageName(), mId);
                    rv.addView(R.id.dayLayout, newViews);
                } else {
                    // Stops this column once every subject of the day has been used.
                    if (sDatas.size() == k) break;

                    Subject sd = sDatas.get(k);
                    RemoteViews newViews = new RemoteViews(context.getPackageName(), lId);

                    // viewType 0 shows name and room, 1 shows the name only, 2 shows name and
                    // teacher, and any other value shows all three.
                    if (viewType == 0) {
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

                    // Null room or teacher becomes an empty string, so the spans below always have
                    // text to cover.
                    if (sd.classRoom != null) classRoom = sd.classRoom;
                    if (sd.classProf != null) classProf = sd.classProf;

                    String s = sd.subStartTime;

                    String[] startTimeArray = sd.subStartTime.split(":");
                    int startHourInt = Integer.parseInt(startTimeArray[0]);
                    // Converts to 12-hour form: hours below 12 keep the stored text after the AM
                    // string, 12 stays 12, and later hours drop by 12 with a leading zero, so
                    // "14:05" becomes PM "02:05".
                    if (startHourInt < 12) {
                        s = context.getString(R.string.AM) + " " + s;
                    } else {
                        startHourInt = startHourInt != 12 ? startHourInt - 12 : startHourInt;
                        s = startHourInt + ":" + startTimeArray[1];
                        if (startHourInt < 10) {
                            s = "0" + startHourInt + ":" + startTimeArray[1];
                        }

                        s = context.getString(R.string.PM) + " " + s;
                    }

                    String e = sd.subEndTime;

                    String[] endTimeArray = sd.subEndTime.split(":");
                    int endHourInt = Integer.parseInt(endTimeArray[0]);
                    if (endHourInt < 12) {
                        e = context.getString(R.string.AM) + " " + e;
                    } else {
                        endHourInt = endHourInt != 12 ? endHourInt - 12 : endHourInt;
                        e = endHourInt + ":" + endTimeArray[1];
                        if (endHourInt < 10) {
                            e = "0" + endHourInt + ":" + endTimeArray[1];
                        }

                        e = context.getString(R.string.PM) + " " + e;
                    }

                    // Icon drawable is named "sti_" plus the subject's emoticon number.
                    newViews.setImageViewResource(R.id.icon, context.getResources().getIdentifier("sti_" + sd.emoticon_id, "drawable", context.getPackageName()));

                    newViews.setTextViewText(R.id.startTime, s);
                    newViews.setTextViewText(R.id.endTime, e);
                    newViews.setTextViewText(R.id.classRoom, classRoom);
                    newViews.setTextViewText(R.id.profName, classProf);

                    newViews.setInt(R.id.startTime, "setTextColor", subjectColor);
                    newViews.setInt(R.id.endTime, "setTextColor", subjectColor);
                    newViews.setInt(R.id.classRoom, "setTextColor", subjectColor);
                    newViews.setInt(R.id.subjectName, "setTextColor", subjectColor);
                    newViews.setInt(R.id.profName, "setTextColor", subjectColor);

                    // The bold versions set here replace the plain texts set just above.
                    SpannableString s4 = new SpannableString(s);
                    s4.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, s.length(), 0);
                    newViews.setTextViewText(R.id.startTime, s4);

                    SpannableString s5 = new SpannableString(e);
                    s5.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, e.length(), 0);
                    newViews.setTextViewText(R.id.endTime, s5);

                    SpannableString s3 = new SpannableString(classRoom);
                    s3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, classRoom.length(), 0);
                    newViews.setTextViewText(R.id.classRoom, s3);

                    SpannableString s2 = new SpannableString(sd.subjectName);
                    s2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, sd.subjectName.length(), 0);
                    newViews.setTextViewText(R.id.subjectName, s2);

                    SpannableString pn = new SpannableString(classProf);
                    pn.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, classProf.length(), 0);
                    newViews.setTextViewText(R.id.profName, pn);

                    // Start and end times are fixed at 8; the other three texts follow the chosen
                    // text size.
                    newViews.setFloat(R.id.endTime, "setTextSize", 8);
                    newViews.setFloat(R.id.startTime, "setTextSize", 8);

                    newViews.setFloat(R.id.classRoom, "setTextSize", textSizes[textSize]);
                    newViews.setFloat(R.id.subjectName, "setTextSize", textSizes[textSize]);
                    newViews.setFloat(R.id.profName, "setTextSize", textSizes[textSize]);

                    // Cell background from the subject's color index, with the user's box
                    // transparency applied.
                    newViews.setImageViewBitmap(R.id.clockBackView, getBackground(context, sd.color, boxAlpha));
                    rv.addView(R.id.dayLayout, newViews);
                    k++;
                }
            }

            // Each day column is filled while it is detached and then added to the widget as one
            // nested RemoteViews.
            views.addView(viewIds[i], rv);
        }

        // Pushes the finished view tree for this widget id; the database is closed afterwards in
        // the finally.
        appWidgetManager.updateAppWidget(appWidgetId, views);
        } finally {
            mDbHelper.close();
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Perform this loop procedure for each App Widget that belongs to this provider
        final int N = appWidgetIds.length;
        // Each widget is drawn on its own; a RuntimeException, such as a parse failure in the
        // stored data, is printed and the next widget is still drawn.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            try {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the broadcast first. UPDATE and OPTIONS_CHANGED then also
        // redraw every widget id registered for this class.
        super.onReceive(context, intent);

        final String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // Looked up through this.getClass(), so a subclass gets its own widget ids.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));

        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action)) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {

        }
    }

    /* 데이터 베이스를 읽는 부분 */
    public static void readSubjectFromDatabase(String table_id) {
        // Rebuilds mySubjects from the rows of one table. Each row holds one subject with up to
        // five day/start/end/room slots, and each filled slot becomes a separate Subject entry.
        // Requires mDbHelper to be open and mySubjects to exist.
        String sName, cProf;
        String sDay, sTime, eTime, cRoom;
        String sDay2, sTime2, eTime2, cRoom2;
        String sDay3, sTime3, eTime3, cRoom3;
        String sDay4, sTime4, eTime4, cRoom4;
        String sDay5, sTime5, eTime5, cRoom5;
        int year, semester, color, emoticon_id;
        String sId;

        // Clears first, so repeated calls do not pile up entries.
        mySubjects.clear();
        Subject subjectData1, subjectData2, subjectData3, subjectData4, subjectData5;
        Cursor mClassUpCursor = mDbHelper.fetchData(table_id, 0);

        try {
        while (mClassUpCursor.moveToNext()) {
            // Columns are read by position: 4 is the name, 5 to 24 are the five slots of four
            // values each, 25 is the teacher.
            sName = mClassUpCursor.getString(4);
            sDay = mClassUpCursor.getString(5);
            sTime = mClassUpCursor.getString(6);
            eTime = mClassUpCursor.getString(7);
            cRoom = mClassUpCursor.getString(8);
            sDay2 = mClassUpCursor.getString(9);
            sTime2 = mClassUpCursor.getString(10);
            eTime2 = mClassUpCursor.getString(11);
            cRoom2 = mClassUpCursor.getString(12);
            sDay3 = mClassUpCursor.getString(13);
            sTime3 = mClassUpCursor.getString(14);
            eTime3 = mClassUpCursor.getString(15);
            cRoom3 = mClassUpCursor.getString(16);
            sDay4 = mClassUpCursor.getString(17);
            sTime4 = mClassUpCursor.getString(18);
            eTime4 = mClassUpCursor.getString(19);
            cRoom4 = mClassUpCursor.getString(20);
            sDay5 = mClassUpCursor.getString(21);
            sTime5 = mClassUpCursor.getString(22);
            eTime5 = mClassUpCursor.getString(23);
            cRoom5 = mClassUpCursor.getString(24);
            cProf = mClassUpCursor.getString(25);
            // Year, semester, color and icon are stored as text and parsed; a non-numeric value
            // throws NumberFormatException out of this method.
            year = Integer.parseInt(mClassUpCursor.getString(26));
            semester = Integer.parseInt(mClassUpCursor.getString(27));
            sId = mClassUpCursor.getString(29);
            color = Integer.parseInt(mClassUpCursor.getString(28));
            emoticon_id = Integer.parseInt(mClassUpCursor.getString(31));

            subjectData1 = new Subject(sId, year, semester, sName, sDay, sTime, eTime, cRoom, cProf, color, emoticon_id, 0);
            subjectData2 = new Subject(sId, year, semester, sName, sDay2, sTime2, eTime2, cRoom2, cProf, color, emoticon_id, 0);
            subjectData3 = new Subject(sId, year, semester, sName, sDay3, sTime3, eTime3, cRoom3, cProf, color, emoticon_id, 0);
            subjectData4 = new Subject(sId, year, semester, sName, sDay4, sTime4, eTime4, cRoom4, cProf, color, emoticon_id, 0);
            subjectData5 = new Subject(sId, year, semester, sName, sDay5, sTime5, eTime5, cRoom5, cProf, color, emoticon_id, 0);

            // The first slot is always added; slots two to five are added only when their day is
            // non-null.
            mySubjects.add(subjectData1);

            if (subjectData2.subjectDay != null) mySubjects.add(subjectData2);
            if (subjectData3.subjectDay != null) mySubjects.add(subjectData3);
            if (subjectData4.subjectDay != null) mySubjects.add(subjectData4);
            if (subjectData5.subjectDay != null) mySubjects.add(subjectData5);
        }
        } finally {
            // The cursor is closed even when parsing throws.
            mClassUpCursor.close();
        }
    }

    /**
     * Formats minutes since midnight as zero-padded "HH:MM", for example 545 gives "09:05". Hours
     * do not wrap, so 1500 gives "25:00".
     */
    public static String makeMinuteToTime(int totalMinute) {
        int h = totalMinute / 60;
        int m = totalMinute % 60;

        String minutes = m + "";
        String hours = h + "";

        if (m < 10) minutes = "0" + m;
        if (h < 10) hours = "0" + h;

        return hours + ":" + minutes;
    }

    /**
     * Sets the visible range from the earliest start and latest end across all subjects, meal rows
     * included. It needs mySubjects to be non-empty, which the caller checks.
     */
    public static void setStartEndHourAndMinute(int table_type,
                                                int startMinute, int isLunch, int isDinner,
                                                int lunch_period, int dinner_period, int one_period) {
        /* 제일 처음 탐색 시작 */
        Subject first = mySubjects.get(0);

        String[] f_s = first.subStartTime.split(":");
        String[] f_e = first.subEndTime.split(":");

        String f_s_H = f_s[0];
        String f_s_M = f_s[1];
        String f_e_H = f_e[0];
        String f_e_M = f_e[1];

        int f_sH = Integer.parseInt(f_s_H);
        int f_sM = Integer.parseInt(f_s_M);
        int f_eH = Integer.parseInt(f_e_H);
        int f_eM = Integer.parseInt(f_e_M);

        // Tracks the earliest start and latest end in minutes since midnight.
        int min = f_sH * 60 + f_sM;
        int max = f_eH * 60 + f_eM;

        for (int i = 1; i < mySubjects.size(); i++) {
            Subject sd = mySubjects.get(i);

            String[] sArr = sd.subStartTime.split(":");
            String[] eArr = sd.subEndTime.split(":");

            String sH = sArr[0];
            String sM = sArr[1];

            String eH = eArr[0];
            String eM = eArr[1];

            int sH_Int = Integer.parseInt(sH);
            int sM_Int = Integer.parseInt(sM);
            int eH_Int = Integer.parseInt(eH);
            int eM_Int = Integer.parseInt(eM);

            int toMin = sH_Int * 60 + sM_Int;
            int toMax = eH_Int * 60 + eM_Int;

            if (min > toMin) min = toMin;
            if (max < toMax) max = toMax;
        }

        // Hourly mode: whole hours from the earliest start through the latest end.
        if (table_type == 0) {
            startHour = min / 60;
            endHour = max / 60;

            // An end exactly on the hour needs no row for that hour. For example 9:30 to 17:00
            // gives startHour 9, endHour 16 and 8 rows.
            if (max % 60 == 0) {
                endHour--;
            }

            delta_period = endHour - startHour + 1;
        } else {
            // Period mode counts minutes from the configured start to the latest end and takes out
            // the meal minutes, since meals get their own rows.
            int total_minute = max - (startHour * 60 + startMinute);

            if (isLunch == 1) total_minute -= lunch_period;
            if (isDinner == 1) total_minute -= dinner_period;

            delta_period = total_minute / one_period;

            // Rounds up. For example 9:00 to 15:20 with a 60-minute lunch gives 920 - 540 - 60 =
            // 320, and 320 / 60 = 5 with remainder 20, so 6 rows.
            if ((total_minute % one_period) != 0) {
                delta_period += 1;
            }
        }
    }

    /**
     * Maps Korean or three-letter English day names to the kDays key; any other value, "Sun"
     * included, returns the Sunday key.
     */
    public static String default_day(String key) {
        if (key.equals("월") || key.equals("Mon")) {
            return "월";
        } else if (key.equals("화") || key.equals("Tue")) {
            return "화";
        } else if (key.equals("수") || key.equals("Wed")) {
            return "수";
        } else if (key.equals("목") || key.equals("Thu")) {
            return "목";
        } else if (key.equals("금") || key.equals("Fri")) {
            return "금";
        } else if (key.equals("토") || key.equals("Sat")) {
            return "토";
        } else {
            return "일";
        }
    }

    /**
     * Gives 1 when the image fits in both dimensions. Otherwise it divides the longer image side
     * by the matching screen side and rounds, for example 3000 / 1920 gives 2.
     */
    public static int getScale(int originalWidth, int originalHeight, int requiredWidth, int requiredHeight) {
        int scale = 1;

        if (originalWidth > requiredWidth || originalHeight > requiredHeight) {
            if (originalWidth < originalHeight) {
                scale = Math.round((float) originalHeight / (float) requiredHeight);
            } else {
                scale = Math.round((float) originalWidth / (float) requiredWidth);
            }
        }
        return scale;
    }

    /**
     * Builds the cell background for a color index by redrawing the cached file with the wanted
     * alpha. If anything in that path throws, it makes a fresh gradient with makeCubeBackground
     * and treats it the same way.
     */
    public static Bitmap getBackground(Context context, int index, int alpha) {
        String directory = context.getFilesDir().getAbsolutePath();

        Bitmap bit;

        try {
            // A missing file makes decodeFile return null; the drawable then has no positive size,
            // createBitmap throws, and the catch path runs.
            Bitmap background = BitmapFactory.decodeFile(directory + "cellBackground_" + index + ".jpeg");
            BitmapDrawable bd = new BitmapDrawable(background);

            // Index 111 is always drawn fully transparent, whatever the alpha setting.
            if (index == 111) {
                bd.setAlpha(0);
            } else {
                // alpha is a percentage, for example 40 gives 255 - 102 = 153.
                bd.setAlpha(255 - (int) (alpha * 2.55));
            }

            bit = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bit);
            bd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bd.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();

            Bitmap background = makeCubeBackground(context, index);

            BitmapDrawable bd = new BitmapDrawable(background);

            if (index == 111) {
                bd.setAlpha(0);
            } else {
                bd.setAlpha(255 - (int) (alpha * 2.55));
            }

            bit = Bitmap.createBitmap(bd.getIntrinsicWidth(), bd.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bit);
            bd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            bd.draw(canvas);
        }

        return bit;
    }

    /**
     * Paints a 10 x 10 bitmap with a bottom-to-top gradient from colors[index] to
     * end_colors[index] and writes it as a JPEG, so a later getBackground can read it instead of
     * redrawing.
     */
    public static Bitmap makeCubeBackground(Context context, int index) {
        String directory = context.getFilesDir().getAbsolutePath();
        Bitmap bit = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{colors[index], end_colors[index]});

        gd.setCornerRadius(0f);
        gd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        gd.draw(canvas);

        File oFile;
        OutputStream oOut = null;

        oFile = new File(directory + "cellBackground_" + index + ".jpeg");

        try {
            oOut = new FileOutputStream(oFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file can't be opened, the gradient is still returned, just without being
            // saved.
            return bit;
        }

        // Saved at JPEG quality 100; the bitmap is returned whether or not the close succeeds.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, oOut);
        try {
            oOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bit;
    }
}
