/*
 * Keeps one timetable's settings in plain fields: readTable fills them in onCreate from the extra,
 * the controller or the main_ prefs. onCreate hands the rows to listener classes that receive the
 * activity, and those listeners read and change the fields through the static accessors or call
 * the public methods here. Every edit sets the application's settingsChanged flag, which
 * onBackPressed checks before leaving. saveBtnPressed then copies the fields into the database row
 * and, for the main table only, into the main_ prefs, under the same keys readTable reads back.
 */
package com.evvevan.ClassUp;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvevan.ClassUp.wheel.ArrayWheelAdapter;
import com.evvevan.ClassUp.wheel.WheelView;

import app.alarm.AlarmUtils;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ClassUpController;
import app.listeners.DurationInputListener;
import app.listeners.LoadingDialog;
import app.listeners.NoOpDialogClickListener2;
import app.listeners.PeriodCalcListener;
import app.listeners.RenameTimetableClickListener;
import app.listeners.StoragePermissionAllowListener;
import app.listeners.StoragePermissionDenyListener;
import app.listeners.TaskQueue;
import app.listeners.TimeTableCancelListener2;
import app.listeners.TimeTableConfirmListener;
import app.listeners.TimeTableDeleteClickListener;
import app.listeners.TimeTablePermissions;
import app.listeners.TimeTablePreviewClickListener;
import app.listeners.TimeTableSaveClickListener;
import app.listeners.TimeTableSeekListener;
import app.listeners.TimeTableSettingClickListener;
import app.listeners.TimeTableSettingClickListener3;
import app.listeners.TimeTableSettingClickListener4;
import app.listeners.TimeTableSettingFirstClickListener;
import app.listeners.TimeTableSettingListener;
import app.listeners.TimeTableSettingSecondClickListener;
import app.listeners.TimeTableSettingsAppInfoListener;
import app.listeners.TimeTableSyncMenuListener;
import app.listeners.TimeTableToggleListener;
import app.listeners.TimetableButtonClickListener;
import app.listeners.TimetableDatabase;
import app.listeners.TimetableEditClickListener;
import app.listeners.TimetableEntry;
import app.listeners.TimetableHideListener;
import app.listeners.TimetablePermissionClickListener;
import app.listeners.TimetablePrefSelectListener;
import app.listeners.TimetableSelectListener;
import app.listeners.TimetableSettingItemListener;
import app.listeners.TimetableShareListener;
import app.listeners.TimetableSyncListener;
import app.listeners.TimetableView;
import app.listeners.YellowAlphaSeekListener;

import permissions.dispatcher.PermissionRequest;

/**
 * Settings of one timetable: the table given as the "timeTable" extra (drawer gear), or the main
 * table mirrored in the main_ prefs (timetable edit button). It renames, deletes, makes main,
 * shares as an image, resyncs or resets the sync of the table; sets its days, hours, periods,
 * lunch and dinner, view toggles and alphas; and opens the day/hour editor, the colour palette and
 * the theme preview. Saving writes the row, marks it for the next sync and mirrors the main table
 * into the main_ prefs.
 */
public class timeTableSettingActivity extends BaseActivity {
    /**
     * With this request code, onActivityResult expects a six-int "datas" extra.
     */
    public static final int REQUEST_EDIT_DAYS = 2;
    /**
     * Request code of the palette started from the colour row; the palette's result code itself
     * carries the chosen colour.
     */
    public static final int REQUEST_COLOR = 3;

    /**
     * The application object holds prefs, prefsEditor and the settingsChanged flag, so that flag
     * outlives this screen.
     */
    public ClassUpApplication app;
    public ClassUpController controller;
    /**
     * Its listener is a TimetableSyncListener bound to this activity, set in onCreate before any
     * task can be queued.
     */
    public TaskQueue networkManager;
    /**
     * Read and replaced only through getProgressDialog and setProgressDialog.
     */
    public LoadingDialog progressDialog;

    /**
     * The "timeTable" extra, else the controller's current table; it can stay null, and then
     * readTable takes the main_ prefs.
     */
    public TimetableEntry timeTable;
    /**
     * The table's code, or main_server_id for the main table; isMainTable compares it with the
     * prefs, and saveBtnPressed matches the row by it as unique_id.
     */
    public String tableId;
    public String tableName;
    public int tableType;
    public String sharedKey;
    /**
     * Taken from the entry's status or from main_status.
     */
    public int syncMode;
    public String serverTimestamp;
    public String deviceTimestamp;

    /**
     * Indexes into values (0 Monday to 6 Sunday); the main table defaults are 0 and 4, Monday to
     * Friday.
     */
    public int startIndex;
    public int endIndex;
    /**
     * 24-hour values; the main table defaults to 8:00 through 23:00.
     */
    public int startHour;
    public int endHour;
    public int startMinute;
    public int endMinute;
    /**
     * Lesson and pause lengths in minutes (main defaults 50 and 10), both changed through setMode.
     */
    public int minutesPerUnit;
    public int breakMinutes;
    /**
     * 0 or 1, mirrored in lunchBox; isDinner below works the same way with dinnerBox.
     */
    public int isLunch;
    /**
     * The lunch_after value (main default 3); getMaxLunchSlot and getLunchHour both return it.
     */
    public int lunchSlot;
    public int lunchMinutes;
    public int isDinner;
    public int dinnerSlot;
    public int dinnerMinutes;
    /**
     * A palette index (main default 35), replaced by the colour result in onActivityResult.
     */
    public int color;
    /**
     * The isLine value, 0 or 1, mirrored in toggleView.
     */
    public int toggleState;
    /**
     * A text size the seek bar maps onto textSizes, 8 to 16; setValue also writes it.
     */
    public int textSize;
    public int lineAlpha;
    public int subjectTextColor;
    public int dtTextSize;
    public int viewType;
    public int repeatMode;
    public int classHour;
    /**
     * Both start equal to the table's start hour and minute after readTable.
     */
    public int classMinute;
    /**
     * Set only through setValue, which also parses it into textSize.
     */
    public String value;

    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;
    public int defaultValue;

    /**
     * Seven day labels, index 0 Monday to 6 Sunday, filled in onCreate.
     */
    public String[] values;
    /**
     * Three table-type labels indexed by tableType; updateTimeTable clamps the index.
     */
    public String[] selectionValues;
    /**
     * setSelectedIndex also writes tableType, so a pick in the type list changes the table type at
     * once.
     */
    public int selectedIndex;
    public int selectedPicker = -1;
    /**
     * 0 before the start-day list and 1 before the end-day list; both lists share
     * TimetablePrefSelectListener, and this field records which one is open.
     */
    public int pickerMode;
    /**
     * Eleven steps, 0 to 100 by 10, matching the alpha seek bar's 0 to 10 range.
     */
    public int[] alphaValues = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
    /**
     * Nine sizes; the seek position is the size minus 8, so 12 sits at position 4.
     */
    public String[] textSizes = {"8", "9", "10", "11", "12", "13", "14", "15", "16"};

    /**
     * openSetting sets these two: exactly one is true after openSetting(1) or openSetting(2), and
     * both are false for any other argument.
     */
    public boolean settingStart;
    public boolean settingEnd;
    /**
     * While true, a back press only hides the wheel picker.
     */
    public boolean pickerShown;
    public boolean lunchPicked;
    public boolean classPicked;
    /**
     * While true, a back press only hides the action panel.
     */
    public boolean actionPanelVisible;
    public boolean actionEditing;
    public boolean actionSelected;
    public String imagePath;

    /**
     * All the view fields are null until onCreate looks them up.
     */
    public TextView nameView;
    public TextView summaryView;
    public TextView startView;
    public TextView endView;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView minutesView;
    public TextView breakView;
    public TextView selectedView;
    public TextView colorView;
    public CheckBox lunchBox;
    public CheckBox dinnerBox;
    public CompoundButton toggleView;
    public View pickerLayout;
    public View actionPanel;
    /**
     * The two wheels are also returned as getPeriodWheel and getTimeWheel.
     */
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public FrameLayout previewLayout;
    public TimetableView timetableView;

    /**
     * Static accessors used by the listener classes. They read or write one field, except setValue
     * and setSelectedIndex, which write two.
     */
    public static ClassUpController getController(timeTableSettingActivity a) { return a.controller; }
    public static TaskQueue getNetworkManager(timeTableSettingActivity a) { return a.networkManager; }
    public static LoadingDialog getProgressDialog(timeTableSettingActivity a) { return a.progressDialog; }
    public static void setProgressDialog(timeTableSettingActivity a, LoadingDialog d) { a.progressDialog = d; }
    public static TimetableEntry getTimeTable(timeTableSettingActivity a) { return a.timeTable; }
    public static String getTableId(timeTableSettingActivity a) { return a.tableId; }
    public static String getTableName(timeTableSettingActivity a) { return a.tableName; }
    public static void setTableName(timeTableSettingActivity a, String name) { a.tableName = name; }
    public static int getTableType(timeTableSettingActivity a) { return a.tableType; }
    public static String getSharedKey(timeTableSettingActivity a) { return a.sharedKey; }
    public static int getSyncMode(timeTableSettingActivity a) { return a.syncMode; }
    public static String getServerTimestamp(timeTableSettingActivity a) { return a.serverTimestamp; }
    public static String getDeviceTimestamp(timeTableSettingActivity a) { return a.deviceTimestamp; }
    public static int getStartIndex(timeTableSettingActivity a) { return a.startIndex; }
    public static void setStartIndex(timeTableSettingActivity a, int v) { a.startIndex = v; }
    public static int getEndIndex(timeTableSettingActivity a) { return a.endIndex; }
    public static void setEndIndex(timeTableSettingActivity a, int v) { a.endIndex = v; }
    public static int getStartHour(timeTableSettingActivity a) { return a.startHour; }
    public static void setStartHour(timeTableSettingActivity a, int v) { a.startHour = v; }
    public static int getEndHour(timeTableSettingActivity a) { return a.endHour; }
    public static void setEndHour(timeTableSettingActivity a, int v) { a.endHour = v; }
    public static int getStartMinute(timeTableSettingActivity a) { return a.startMinute; }
    public static void setStartMinute(timeTableSettingActivity a, int v) { a.startMinute = v; }
    public static int getEndMinute(timeTableSettingActivity a) { return a.endMinute; }
    public static void setEndMinute(timeTableSettingActivity a, int v) { a.endMinute = v; }
    public static int getMinutesPerUnit(timeTableSettingActivity a) { return a.minutesPerUnit; }
    public static void setMinutesPerUnit(timeTableSettingActivity a, int v) { a.minutesPerUnit = v; }
    public static int getBreakMinutes(timeTableSettingActivity a) { return a.breakMinutes; }
    public static void setBreakMinutes(timeTableSettingActivity a, int v) { a.breakMinutes = v; }
    /**
     * Same field as getLunchHour.
     */
    public static int getMaxLunchSlot(timeTableSettingActivity a) { return a.lunchSlot; }
    public static void setLunchSlot(timeTableSettingActivity a, int v) { a.lunchSlot = v; }
    public static int getMaxDinnerSlot(timeTableSettingActivity a) { return a.dinnerSlot; }
    public static void setDinnerSlot(timeTableSettingActivity a, int v) { a.dinnerSlot = v; }
    public static int getLunchHour(timeTableSettingActivity a) { return a.lunchSlot; }
    public static int getLunchMinute(timeTableSettingActivity a) { return a.lunchMinutes; }
    public static int getClassHour(timeTableSettingActivity a) { return a.classHour; }
    public static int getClassMinute(timeTableSettingActivity a) { return a.classMinute; }
    public static void setLunchPicked(timeTableSettingActivity a, boolean v) { a.lunchPicked = v; }
    public static void setClassPicked(timeTableSettingActivity a, boolean v) { a.classPicked = v; }
    public static int getRepeatMode(timeTableSettingActivity a) { return a.repeatMode; }
    public static void setToggleState(timeTableSettingActivity a, int v) { a.toggleState = v; }
    public static String[] getValues(timeTableSettingActivity a) { return a.values; }
    /**
     * Integer.parseInt throws NumberFormatException for a value that is not a number, and then
     * textSize keeps its old value while value has already changed.
     */
    public static void setValue(timeTableSettingActivity a, String v) { a.value = v; a.textSize = Integer.parseInt(v); }
    public static String[] getSelectionValues(timeTableSettingActivity a) { return a.selectionValues; }
    public static int getSelectedIndex(timeTableSettingActivity a) { return a.selectedIndex; }
    /**
     * A type pick updates tableType through this setter as well.
     */
    public static void setSelectedIndex(timeTableSettingActivity a, int v) { a.selectedIndex = v; a.tableType = v; }
    public static int getSelectedPicker(timeTableSettingActivity a) { return a.selectedPicker; }
    public static void setSelectedPicker(timeTableSettingActivity a, int v) { a.selectedPicker = v; }
    public static int getPickerMode(timeTableSettingActivity a) { return a.pickerMode; }
    public static int[] getAlphaValues(timeTableSettingActivity a) { return a.alphaValues; }
    public static void setFirstValue(timeTableSettingActivity a, int v) { a.firstValue = v; }
    public static void setSecondValue(timeTableSettingActivity a, int v) { a.secondValue = v; }
    public static void setThirdValue(timeTableSettingActivity a, int v) { a.thirdValue = v; }
    public static void setFourthValue(timeTableSettingActivity a, int v) { a.fourthValue = v; }
    public static void setFifthValue(timeTableSettingActivity a, int v) { a.fifthValue = v; }
    public static void setDefaultValue(timeTableSettingActivity a, int v) { a.defaultValue = v; }
    public static boolean isSettingStart(timeTableSettingActivity a) { return a.settingStart; }
    public static void setSettingStart(timeTableSettingActivity a, boolean v) { a.settingStart = v; }
    public static boolean isSettingEnd(timeTableSettingActivity a) { return a.settingEnd; }
    public static void setSettingEnd(timeTableSettingActivity a, boolean v) { a.settingEnd = v; }
    public static void setPickerShown(timeTableSettingActivity a, boolean v) { a.pickerShown = v; }
    public static void setActionPanelVisible(timeTableSettingActivity a, boolean v) { a.actionPanelVisible = v; }
    public static void setActionEditing(timeTableSettingActivity a, boolean v) { a.actionEditing = v; }
    public static void setActionSelected(timeTableSettingActivity a, boolean v) { a.actionSelected = v; }
    public static String getImagePath(timeTableSettingActivity a) { return a.imagePath; }
    public static void setImagePath(timeTableSettingActivity a, String v) { a.imagePath = v; }
    public static TextView getNameView(timeTableSettingActivity a) { return a.nameView; }
    public static TextView getSummaryView(timeTableSettingActivity a) { return a.summaryView; }
    public static TextView getStartView(timeTableSettingActivity a) { return a.startView; }
    public static TextView getEndView(timeTableSettingActivity a) { return a.endView; }
    public static TextView getStartTimeView(timeTableSettingActivity a) { return a.startTimeView; }
    public static TextView getEndTimeView(timeTableSettingActivity a) { return a.endTimeView; }
    public static TextView getMinutesView(timeTableSettingActivity a) { return a.minutesView; }
    public static TextView getBreakView(timeTableSettingActivity a) { return a.breakView; }
    public static TextView getSelectedView(timeTableSettingActivity a) { return a.selectedView; }
    public static CheckBox getLunchBox(timeTableSettingActivity a) { return a.lunchBox; }
    public static CheckBox getDinnerBox(timeTableSettingActivity a) { return a.dinnerBox; }
    public static CompoundButton getToggleView(timeTableSettingActivity a) { return a.toggleView; }
    public static View getPickerLayout(timeTableSettingActivity a) { return a.pickerLayout; }
    public static View getActionPanel(timeTableSettingActivity a) { return a.actionPanel; }
    public static WheelView getHourWheel(timeTableSettingActivity a) { return a.hourWheel; }
    public static WheelView getMinuteWheel(timeTableSettingActivity a) { return a.minuteWheel; }
    /**
     * These two return the same wheels as getHourWheel and getMinuteWheel.
     */
    public static WheelView getPeriodWheel(timeTableSettingActivity a) { return a.hourWheel; }
    public static WheelView getTimeWheel(timeTableSettingActivity a) { return a.minuteWheel; }
    public static View getTimetableView(timeTableSettingActivity a) { return a.timetableView; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_table_setting);
        app = ClassUpApplication.getInstance();
        // Cleared on every open, so only edits made in this screen make onBackPressed ask to save.
        app.settingsChanged = false;
        // The controller is needed before readTable, which may ask it for the current table.
        controller = ClassUpController.getInstance(this, 0);
        networkManager = new TaskQueue();
        networkManager.listener = new TimetableSyncListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getParcelable("timeTable") != null) {
            timeTable = extras.getParcelable("timeTable");
        }
        // Fills the fields before any view shows them; updateTimeTable at the end of onCreate
        // reads them.
        readTable();

        // A startIndex or endIndex outside 0 to 6 makes updateTimeTable throw on these arrays.
        values = new String[]{getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed),
                getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat), getString(R.string.Sun)};
        selectionValues = new String[]{getString(R.string.TableStartTime), getString(R.string.LessonLength),
                getString(R.string.TableEndTime)};

        nameView = (TextView) findViewById(R.id.nameTitle);
        summaryView = (TextView) findViewById(R.id.nameSummary);
        startView = (TextView) findViewById(R.id.startDayText);
        endView = (TextView) findViewById(R.id.endDayText);
        startTimeView = (TextView) findViewById(R.id.startTimeText);
        endTimeView = (TextView) findViewById(R.id.endTimeText);
        minutesView = (TextView) findViewById(R.id.lessonText);
        breakView = (TextView) findViewById(R.id.pauseText);
        selectedView = (TextView) findViewById(R.id.tableTypeText);
        colorView = (TextView) findViewById(R.id.colorText);
        lunchBox = (CheckBox) findViewById(R.id.lunchBox);
        dinnerBox = (CheckBox) findViewById(R.id.dinnerBox);
        toggleView = (CompoundButton) findViewById(R.id.lineToggle);
        pickerLayout = findViewById(R.id.pickerLayout);
        actionPanel = findViewById(R.id.actionPanel);
        hourWheel = (WheelView) findViewById(R.id.hour);
        minuteWheel = (WheelView) findViewById(R.id.period);
        previewLayout = (FrameLayout) findViewById(R.id.previewLayout);

        // Each listener gets the activity and acts through its accessors and public methods.
        findViewById(R.id.nameLayout).setOnClickListener(new RenameTimetableClickListener(this));
        findViewById(R.id.dayHourLayout).setOnClickListener(new TimetableEditClickListener(this));
        findViewById(R.id.startDayLayout).setOnClickListener(new TimeTableSettingClickListener3(this));
        // TimetableButtonClickListener is shared by several rows (end day, lesson, colour, main,
        // more, resync, reset sync); these are the ids that handleButtonClick tells apart.
        findViewById(R.id.endDayLayout).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.startTimeLayout).setOnClickListener(new TimeTableSettingFirstClickListener(this));
        findViewById(R.id.endTimeLayout).setOnClickListener(new TimeTableSettingSecondClickListener(this));
        findViewById(R.id.lessonLayout).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.pauseLayout).setOnClickListener(new TimeTableSettingClickListener4(this));
        findViewById(R.id.tableTypeLayout).setOnClickListener(new TimeTableSettingClickListener(this));
        findViewById(R.id.recalcLayout).setOnClickListener(new TimeTableSettingListener(this));
        findViewById(R.id.colorLayout).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.previewBtn).setOnClickListener(new TimeTablePreviewClickListener(this));
        findViewById(R.id.pickerConfirm).setOnClickListener(new TimeTableConfirmListener(this));
        findViewById(R.id.mainLayout).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.moreBtn).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.shareLayout).setOnClickListener(new TimetablePermissionClickListener(this));
        findViewById(R.id.resyncLayout).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.resetSyncLayout).setOnClickListener(new TimetableButtonClickListener(this));
        findViewById(R.id.deleteLayout).setOnClickListener(new TimeTableDeleteClickListener(this));
        findViewById(R.id.hideBtn).setOnClickListener(new TimetableHideListener(this));
        toggleView.setOnClickListener(new TimeTableToggleListener(this));

        SeekBar alphaSeek = (SeekBar) findViewById(R.id.alphaSeek);
        // Max 10 gives 11 positions, one for each entry of alphaValues.
        alphaSeek.setMax(alphaValues.length - 1);
        // The yellow alpha comes from the app prefs, not from the table; the default 100 puts the
        // thumb at 10.
        alphaSeek.setProgress(app.prefs.getInt("YellowAlpha", 100) / 10);
        alphaSeek.setOnSeekBarChangeListener(new YellowAlphaSeekListener(this));
        SeekBar textSizeSeek = (SeekBar) findViewById(R.id.textSizeSeek);
        textSizeSeek.setMax(textSizes.length - 1);
        // Clamped to the nine positions: size 12 gives 4, 5 gives 0 and 20 gives 8.
        textSizeSeek.setProgress(Math.max(0, Math.min(textSizes.length - 1, textSize - 8)));
        textSizeSeek.setOnSeekBarChangeListener(new TimeTableSeekListener(this));

        String[] hours = new String[24];
        // Label i is i + 1, so the wheel reads "1" to "24", and hour h sits at index h - 1.
        for (int i = 0; i < 24; i++) {
            hours[i] = Integer.toString(i + 1);
        }
        String[] minutes = new String[12];
        for (int i = 0; i < 12; i++) {
            // (i + 1) * 5 % 60: index 0 is "05", index 10 is "55" and index 11 is "00", which
            // openSetting's index formula undoes.
            minutes[i] = String.format("%02d", (i + 1) * 5 % 60);
        }
        hourWheel.setViewAdapter(new ArrayWheelAdapter<>(this, hours));
        minuteWheel.setViewAdapter(new ArrayWheelAdapter<>(this, minutes));

        // For the main table the preview gets no entry; any other table is drawn from its own
        // entry.
        timetableView = new TimetableView(this, controller, null, controller.getLocalLoader(), isMainTable() ? null : timeTable);
        previewLayout.addView(timetableView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        timetableView.reloadData();

        // The boxes and the toggle reflect the 0/1 fields read by readTable.
        lunchBox.setChecked(isLunch == 1);
        dinnerBox.setChecked(isDinner == 1);
        toggleView.setChecked(toggleState == 1);
        // updateSummary calls updateTimeTable again, so the rows are filled twice; the order only
        // matters for the summary line.
        updateTimeTable();
        updateSummary();
    }

    /**
     * Reads the table: the extra when one was given, otherwise the main table from the main_
     * prefs. The TimetableEntry fields follow the main_ mirror written by loadTableSettings.
     */
    public void readTable() {
        SharedPreferences prefs = AlarmUtils.getUserPreferences(this);
        if (timeTable == null) {
            // Falls back to the controller's current table, which may also be null.
            timeTable = controller.getCurrentTimetable();
        }
        // An entry whose code equals main_server_id goes to the else branch: with main_server_id
        // "42", an extra with code "42" is read from the main_ prefs, not from the entry. A null
        // code throws here.
        if (timeTable != null && !timeTable.code.equals(prefs.getString("main_server_id", "0"))) {
            tableId = timeTable.code;
            tableName = timeTable.title;
            serverTimestamp = timeTable.serverTimestamp;
            deviceTimestamp = timeTable.deviceTimestamp;
            startIndex = timeTable.startDay;
            endIndex = timeTable.endDay;
            startHour = timeTable.startHour;
            endHour = timeTable.endHour;
            startMinute = timeTable.startMinute;
            endMinute = timeTable.endMinute;
            tableType = timeTable.tableType;
            toggleState = timeTable.isLine;
            color = timeTable.color;
            minutesPerUnit = timeTable.lessonMinutes;
            breakMinutes = timeTable.pauseMinutes;
            viewType = timeTable.viewType;
            textSize = timeTable.textSize;
            lineAlpha = timeTable.lineAlpha;
            subjectTextColor = timeTable.subjectTextColor;
            dtTextSize = timeTable.dtTextSize;
            isLunch = timeTable.isLunch;
            lunchSlot = timeTable.lunchAfterPeriod;
            lunchMinutes = timeTable.lunchMinutes;
            isDinner = timeTable.isDinner;
            dinnerSlot = timeTable.dinnerAfterPeriod;
            dinnerMinutes = timeTable.dinnerMinutes;
            syncMode = timeTable.status;
        } else {
            // Main defaults: id "0", Monday to Friday, 8:00 to 23:00, 50-minute lessons and
            // 10-minute pauses.
            tableId = prefs.getString("main_server_id", "0");
            tableName = prefs.getString("main_tableName", getString(R.string.MyTimetable));
            serverTimestamp = prefs.getString("main_server_timestamp", null);
            deviceTimestamp = prefs.getString("main_device_timestamp", null);
            startIndex = prefs.getInt("main_startDay", 0);
            endIndex = prefs.getInt("main_endDay", 4);
            startHour = prefs.getInt("main_startHour", 8);
            endHour = prefs.getInt("main_endHour", 23);
            startMinute = prefs.getInt("main_startMinute", 0);
            endMinute = prefs.getInt("main_endMinute", 0);
            tableType = prefs.getInt("main_table_type", 0);
            toggleState = prefs.getInt("main_isLine", 0);
            color = prefs.getInt("main_color", 35);
            minutesPerUnit = prefs.getInt("main_lesson_period", 50);
            breakMinutes = prefs.getInt("main_pause_period", 10);
            viewType = prefs.getInt("main_viewType", 0);
            textSize = prefs.getInt("main_textSize", 12);
            lineAlpha = prefs.getInt("main_lineAlpha", 35);
            subjectTextColor = prefs.getInt("main_subjectTextColor", 0);
            dtTextSize = prefs.getInt("main_dtTextSize", 12);
            isLunch = prefs.getInt("main_isLunch", 0);
            lunchSlot = prefs.getInt("main_lunch_after", 3);
            lunchMinutes = prefs.getInt("main_lunch_period", 60);
            isDinner = prefs.getInt("main_isDinner", 0);
            dinnerSlot = prefs.getInt("main_dinner_after", 7);
            dinnerMinutes = prefs.getInt("main_dinner_period", 60);
            syncMode = prefs.getInt("main_status", 0);
        }
        // Runs on both branches, after the start hour and minute are known.
        classHour = startHour;
        classMinute = startMinute;
    }

    public boolean isMainTable() {
        // Re-read from the prefs on each call; a null tableId gives false.
        return tableId != null && tableId.equals(AlarmUtils.getUserPreferences(this).getString("main_server_id", "0"));
    }

    public static String timeLabel(int hour, int minute) {
        // Zero-padded 24-hour text: 9 and 5 give "09:05".
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * Shows the current values in the rows.
     */
    public void updateTimeTable() {
        nameView.setText(tableName);
        summaryView.setText(tableName);
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to 6.
        startView.setText(values[startIndex]);
        endView.setText(values[endIndex]);
        startTimeView.setText(timeLabel(startHour, startMinute));
        endTimeView.setText(timeLabel(endHour, endMinute));
        minutesView.setText(minutesPerUnit + " " + getString(R.string.Minutes));
        breakView.setText(breakMinutes + " " + getString(R.string.Minutes));
        // Clamped into 0 to 2: a tableType of 5 shows the last label and -1 the first.
        selectedView.setText(selectionValues[Math.max(0, Math.min(selectionValues.length - 1, tableType))]);
        // Shows the colour index as a number.
        colorView.setText(Integer.toString(color));
    }

    public void updateSummary() {
        TextView dayHour = (TextView) findViewById(R.id.dayHourSummary);
        // With the main defaults this reads "Mon - Fri, 08:00 - 23:00", using the localized day
        // labels.
        dayHour.setText(values[startIndex] + " - " + values[endIndex] + ", " + timeLabel(startHour, startMinute) + " - "
                + timeLabel(endHour, endMinute));
        updateTimeTable();
    }

    /**
     * Same as updateSummary.
     */
    public void refreshTable() {
        updateSummary();
    }

    /**
     * Labels of the period blocks "1" to count for the wheel pickers.
     */
    public String[] getBlockLabels(int count) {
        // A negative count gives an empty array; 3 gives "1", "2", "3".
        String[] labels = new String[Math.max(count, 0)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = Integer.toString(i + 1);
        }
        return labels;
    }

    /**
     * Rows handled by id: end day, lesson length, colour, make main, the action panel, resync and
     * reset sync.
     */
    public void handleButtonClick(int id) {
        if (id == R.id.endDayLayout) {
            // Marks the list as the end-day one before it opens, since the same listener serves
            // the start-day list.
            pickerMode = 1;
            // The current end day is preselected.
            new MaterialDialog.Builder(this).items(values).itemsCallbackSingleChoice(endIndex,
                    new TimetablePrefSelectListener(this)).show();
        } else if (id == R.id.lessonLayout) {
            setMode(2);
        } else if (id == R.id.colorLayout) {
            Intent intent = new Intent(this, timeTableColorEditActivity.class);
            // The current index goes along to the palette; the pick comes back through
            // onActivityResult as REQUEST_COLOR.
            intent.putExtra("color", color);
            startActivityForResult(intent, REQUEST_COLOR);
        } else if (id == R.id.mainLayout) {
            makeMainTable();
        } else if (id == R.id.moreBtn) {
            // The flag lets the next back press hide the panel instead of leaving.
            actionPanel.setVisibility(View.VISIBLE);
            actionPanelVisible = true;
        } else if (id == R.id.resyncLayout) {
            // Two items, resync and cancel; TimetableSettingItemListener handles the pick.
            new MaterialDialog.Builder(this).items(getString(R.string.SyncApp_ResyncApp), getString(R.string.Cancel))
                    .itemsCallback(new TimetableSettingItemListener(this)).show();
        } else if (id == R.id.resetSyncLayout) {
            // Two items, recover and cancel; TimeTableSyncMenuListener handles the pick.
            new MaterialDialog.Builder(this).items(getString(R.string.RecoverAllYourData), getString(R.string.Cancel))
                    .itemsCallback(new TimeTableSyncMenuListener(this)).show();
        }
    }

    /**
     * 0: the start day picker.
     */
    public void showSetting(int which) {
        // Any other argument does nothing.
        if (which == 0) {
            pickerMode = 0;
            new MaterialDialog.Builder(this).items(values).itemsCallbackSingleChoice(startIndex,
                    new TimetablePrefSelectListener(this)).show();
        }
    }

    /**
     * 2: lesson length, 3: pause length; both through the number input dialog.
     */
    public void setMode(int mode) {
        // The dialog opens with the current length filled in.
        int prefill = mode == 2 ? minutesPerUnit : breakMinutes;
        // Numbers only; the false argument means an empty input cannot be confirmed.
        // DurationInputListener gets the mode, so it knows which length was typed.
        new MaterialDialog.Builder(this).content(mode == 2 ? R.string.InputLessonPeriodTime : R.string.InputPausePeriodTime)
                .inputType(InputType.TYPE_CLASS_NUMBER).input(getString(mode == 2 ? R.string.InputLessonPeriodTimePlaceholder : R.string.InputPausePeriodTimePlaceholder),
                Integer.toString(prefill), false, new DurationInputListener(this, mode)).show();
    }

    /**
     * 1: start time, 2: end time; shows the hour and minute wheels.
     */
    public void openSetting(int which) {
        // Records which end of the day the wheels edit, so the confirm listener can tell start
        // from end.
        settingStart = which == 1;
        settingEnd = which == 2;
        int hour = settingStart ? startHour : endHour;
        int minute = settingStart ? startMinute : endMinute;
        // The wheel labels start at "1", so hour 8 goes to index 7 and hour 0 is clamped to index
        // 0, which reads "1".
        hourWheel.setCurrentItem(Math.max(0, hour - 1));
        // Maps minutes onto the wheel's labels: 0 goes to 11 ("00"), 5 to 0 ("05"), 30 to 5
        // ("30"), and 7 rounds down to 0 ("05").
        minuteWheel.setCurrentItem((minute / 5 + 11) % 12);
        pickerLayout.setVisibility(View.VISIBLE);
        pickerShown = true;
    }

    /**
     * 5: the table type (start time, periods, fitted to the subjects).
     */
    public void selectTab(int which) {
        // The argument is not read; the list always opens on the current tableType.
        selectedIndex = tableType;
        new MaterialDialog.Builder(this).items(selectionValues).itemsCallbackSingleChoice(selectedIndex,
                new TimetableSelectListener(this)).show();
    }

    /**
     * Asks before recalculating the lunch and dinner slots for the current hours and periods.
     */
    public void showSettingDialog(int mode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.PeriodAfter));
        // PeriodCalcListener gets the mode, so the recalculation it runs knows which case was
        // asked for.
        builder.setPositiveButton(getString(R.string.Ok), new PeriodCalcListener(this, mode));
        builder.setNegativeButton(getString(R.string.Cancel), new NoOpDialogClickListener2(this));
        builder.create().show();
    }

    /**
     * Leaving with changes asks whether to save them.
     */
    public void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.Done));
        // Ok goes to TimeTableSaveClickListener and Cancel to TimeTableCancelListener2.
        builder.setPositiveButton(getString(R.string.Ok), new TimeTableSaveClickListener(this));
        builder.setNegativeButton(getString(R.string.Cancel), new TimeTableCancelListener2(this));
        builder.create().show();
    }

    public void lunchBtnPressed(View v) {
        // The row tap flips the box itself, then the flag is read back from it.
        lunchBox.setChecked(!lunchBox.isChecked());
        isLunch = lunchBox.isChecked() ? 1 : 0;
        app.settingsChanged = true;
    }

    public void dinnerBtnPressed(View v) {
        dinnerBox.setChecked(!dinnerBox.isChecked());
        isDinner = dinnerBox.isChecked() ? 1 : 0;
        app.settingsChanged = true;
    }

    public void onLunchBoxClicked(View v) {
        // A tap on the box has already flipped it, so the flag only copies the new state.
        isLunch = lunchBox.isChecked() ? 1 : 0;
        app.settingsChanged = true;
    }

    public void onDinnerBoxClicked(View v) {
        isDinner = dinnerBox.isChecked() ? 1 : 0;
        app.settingsChanged = true;
    }

    /**
     * Makes this table the main one, as a drawer pick does, and goes back to the timetable.
     */
    public void makeMainTable() {
        SharedPreferences prefs = AlarmUtils.getUserPreferences(this);
        String recentMain = prefs.getString("main_server_id", "0");
        // When this table is already the main one, nothing changes and the screen just closes.
        if (!tableId.equals(recentMain)) {
            TimetableDatabase db = TimetableDatabase.getInstance(this);
            // The old main's flag is cleared before the new one is set, so both rows are never
            // flagged together.
            db.setMainFlag(recentMain, 0);
            db.setMainFlag(tableId, 1);
            // Allows background sync and makes the timetable pages reload the table.
            app.prefsEditor.putBoolean("IsCanBackgroundSync", true);
            app.prefsEditor.putBoolean("isNeedReloadTable", true);
            app.prefsEditor.commit();
            // true here, false in saveBtnPressed.
            controller.loadTimetables(true);
        }
        finish();
    }

    /**
     * Storage is granted: asks whether to save the table as an image only or to share it.
     */
    public void onPermissionGranted() {
        // The two choices, image only or share, go to TimetableShareListener.
        new MaterialDialog.Builder(this).items(getString(R.string.timeTableSetting_OnlyImage),
                getString(R.string.timeTableSetting_ShareOther)).itemsCallback(new TimetableShareListener(this)).show();
    }

    public void onStoragePermissionGranted() {
        onPermissionGranted();
    }

    public void onStoragePermissionDenied() {
        // The denial is only reported; no retry is offered.
        AppUtils.showToast(this, new StringBuilder().append(getString(R.string.WriteExternalStoragePermissionMessage)), Toast.LENGTH_SHORT);
    }

    public void onStoragePermissionPermanentlyDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.WriteExternalStoragePermissionDenyNeverAskMessage));
        // The positive button goes to TimeTableSettingsAppInfoListener, since the system no longer
        // shows the request.
        builder.setPositiveButton(getString(R.string.PermissionAppSettings), new TimeTableSettingsAppInfoListener(this));
        builder.setNegativeButton(getString(R.string.Cancel), new NoOpDialogClickListener2(this));
        builder.create().show();
    }

    public void showPermissionRationale(PermissionRequest request) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.WriteExternalStoragePermissionTitle));
        builder.setMessage(getString(R.string.WriteExternalStoragePermissionMessage));
        // The allow and deny listeners get the pending request, so the choice continues or cancels
        // it.
        builder.setPositiveButton(getString(R.string.PermissionAllow), new StoragePermissionAllowListener(this, request));
        builder.setNegativeButton(getString(R.string.PermissionDeny), new StoragePermissionDenyListener(this, request));
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // TimeTablePermissions matches the request code and calls back onStoragePermissionGranted,
        // Denied or PermanentlyDenied.
        TimeTablePermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_DAYS && resultCode == RESULT_OK && data != null) {
            int[] datas = data.getIntArrayExtra("datas");
            // The six values are, in order, isLine, colour, line alpha, subject text colour, text
            // size and day/time text size; an array of any other length is ignored.
            if (datas != null && datas.length == 6) {
                toggleState = datas[0];
                color = datas[1];
                lineAlpha = datas[2];
                subjectTextColor = datas[3];
                textSize = datas[4];
                dtTextSize = datas[5];
                app.settingsChanged = true;
                updateTimeTable();
            }
        } else if (requestCode == REQUEST_COLOR && resultCode != RESULT_OK) {
            // The palette returns the chosen index as the result code; custom colours come offset
            // by 0x1000000.
            color = resultCode >= 16777216 ? resultCode - 16777216 : resultCode;
            // Marks the screen dirty, so back asks to save the new colour.
            app.settingsChanged = true;
            updateTimeTable();
        }
    }

    /**
     * Writes the settings into the table's row with a fresh update timestamp, so the next sync
     * posts it, mirrors the main table into the main_ prefs and asks the pages to reload.
     */
    public void saveBtnPressed(View v) {
        // One timestamp for the row and the main_ prefs, so the two stay equal.
        String now = AppUtils.getTimestamp();
        ContentValues cv = new ContentValues();
        cv.put("tableName", tableName);
        cv.put("startDay", startIndex);
        cv.put("endDay", endIndex);
        cv.put("startHour", startHour);
        cv.put("endHour", endHour);
        cv.put("startMinute", startMinute);
        cv.put("endMinute", endMinute);
        // The table type is stored in the "type" column.
        cv.put("type", tableType);
        cv.put("isLine", toggleState);
        cv.put("color", color);
        cv.put("lesson_period", minutesPerUnit);
        cv.put("pause_period", breakMinutes);
        cv.put("textSize", textSize);
        cv.put("lineAlpha", lineAlpha);
        cv.put("subjectTextColor", subjectTextColor);
        cv.put("dtTextSize", dtTextSize);
        cv.put("isLunch", isLunch);
        cv.put("lunch_after", lunchSlot);
        cv.put("lunch_period", lunchMinutes);
        cv.put("isDinner", isDinner);
        cv.put("dinner_after", dinnerSlot);
        cv.put("dinner_period", dinnerMinutes);
        // A fresh update_timestamp is what lets the next sync send the row.
        cv.put("update_timestamp", now);
        TimetableDatabase db = TimetableDatabase.getInstance(this);
        // Opens the database before its db handle is used for the update.
        db.open();
        // Updates the row in the second entry of TABLE_NAMES whose unique_id equals tableId; when
        // no row matches, nothing is written there, but the prefs steps below still run.
        db.db.update(TimetableDatabase.TABLE_NAMES[1], cv, "unique_id = ?", new String[]{tableId});

        // Only the main table is mirrored into the prefs, under the same main_ keys readTable
        // reads, so the next open of the main table shows the saved values.
        if (isMainTable()) {
            app.prefsEditor.putString("main_tableName", tableName);
            app.prefsEditor.putString("main_update_timestamp", now);
            app.prefsEditor.putInt("main_startDay", startIndex);
            app.prefsEditor.putInt("main_endDay", endIndex);
            app.prefsEditor.putInt("main_startHour", startHour);
            app.prefsEditor.putInt("main_endHour", endHour);
            app.prefsEditor.putInt("main_startMinute", startMinute);
            app.prefsEditor.putInt("main_endMinute", endMinute);
            app.prefsEditor.putInt("main_table_type", tableType);
            app.prefsEditor.putInt("main_isLine", toggleState);
            app.prefsEditor.putInt("main_color", color);
            app.prefsEditor.putInt("main_lesson_period", minutesPerUnit);
            app.prefsEditor.putInt("main_pause_period", breakMinutes);
            app.prefsEditor.putInt("main_textSize", textSize);
            app.prefsEditor.putInt("main_lineAlpha", lineAlpha);
            app.prefsEditor.putInt("main_subjectTextColor", subjectTextColor);
            app.prefsEditor.putInt("main_dtTextSize", dtTextSize);
            app.prefsEditor.putInt("main_isLunch", isLunch);
            app.prefsEditor.putInt("main_lunch_after", lunchSlot);
            app.prefsEditor.putInt("main_lunch_period", lunchMinutes);
            app.prefsEditor.putInt("main_isDinner", isDinner);
            app.prefsEditor.putInt("main_dinner_after", dinnerSlot);
            app.prefsEditor.putInt("main_dinner_period", dinnerMinutes);
        }
        // Set for every table, main or not.
        app.prefsEditor.putBoolean("isNeedReloadTable", true);
        // commit writes the prefs synchronously before the controller reloads.
        app.prefsEditor.commit();
        // Cleared so that leaving afterwards does not ask to save again.
        app.settingsChanged = false;
        controller.loadTimetables(false);
        finish();
    }

    public void backBtnPressed(View v) {
        // The on-screen back button goes through onBackPressed, so it closes the same layers in
        // the same order as the system back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Each press undoes one layer: first the wheel picker, then the action panel, then the
        // save prompt for unsaved edits; only then does the screen close.
        if (pickerShown) {
            pickerLayout.setVisibility(View.GONE);
            pickerShown = false;
            return;
        }
        if (actionPanelVisible) {
            actionPanel.setVisibility(View.GONE);
            actionPanelVisible = false;
            return;
        }
        // With edits pending, the dialog decides: TimeTableSaveClickListener or
        // TimeTableCancelListener2.
        if (app.settingsChanged) {
            showSettingsDialog();
            return;
        }
        super.onBackPressed();
    }
}
