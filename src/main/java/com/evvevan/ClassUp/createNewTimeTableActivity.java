/*
 * Screen that collects the settings for a new timetable and hands them on as one TimetableEntry.
 * onCreate must run first: it fills the public int fields with defaults, finds the views, builds
 * the two wheels and attaches listener objects from app.listeners, each built with this activity.
 * Those listeners and the dialogs opened here (day picker, hour/minute picker, numeric input) read
 * and change the same fields, through the public fields or the static accessor pairs. The checkbox
 * and button handlers flip single fields, and timePeriodBtnPressed switches between clock-time
 * mode and period mode by showing or hiding rows. saveBtnPressed packs every field into a
 * Parcelable and starts SelectBackgroundActivity with it.
 */
package com.evvevan.ClassUp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evvevan.ClassUp.wheel.ArrayWheelAdapter;
import com.evvevan.ClassUp.wheel.WheelView;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.CreateTimeTableClickListener;
import app.listeners.CreateTimeTableTextWatcher;
import app.listeners.HideOptionsClickListener;
import app.listeners.IdClickListener;
import app.listeners.PeriodWheelListener;
import app.listeners.TextSelection;
import app.listeners.TimeInputCallback;
import app.listeners.TimeTableButtonClickListener;
import app.listeners.TimeTableClickListener;
import app.listeners.TimeTableClickListener2;
import app.listeners.TimeTableDialogClickListener;
import app.listeners.TimeTableRadioClickListener;
import app.listeners.TimeTableResetClickListener;
import app.listeners.TimeTableSetClickListener;
import app.listeners.TimeTableSlotConfirmListener;
import app.listeners.TimeWheelClickListener;
import app.listeners.TimetableEntry;
import app.listeners.WheelChangeListener;
import app.listeners.WheelChangeListener2;
import com.evvevan.ClassUp.wheel.AbstractWheelTextAdapter;

/**
 * Holds all draft settings in plain public fields instead of a model object, so any listener
 * handed this activity can read or overwrite them; nothing reaches storage until saveBtnPressed
 * builds the entry.
 */
public class createNewTimeTableActivity extends BaseActivity {
    public TextView startText;
    public TextView lessonText;
    public TextView pauseText;
    public RelativeLayout eatingLayout;
    public RelativeLayout zeroLayout;
    public RelativeLayout lessonLayout;
    public RelativeLayout pauseLayout;
    public LinearLayout startLayout;
    public LinearLayout timeLayout;
    public RelativeLayout backView;
    public Button saveButton;
    public EditText nameInput;

    public TextView startDayText;
    public TextView endDayText;
    public View hLine;

    public CheckBox checkBtn;
    public CheckBox tableDivisionBtn;
    public CheckBox lunchBtn;
    public CheckBox dinnerBtn;
    public Button colorDayButton;
    public Button timeButton;
    public Button periodButton;

    /**
     * Filled in onCreate in Monday-to-Sunday order, so index 0..6 matches the startDay and endDay
     * encoding; both the day labels and the day-choice dialog index into it.
     */
    public String[] dayNames;

    public String tableName;
    public int timeMode; // 시간표 작성모드 (0 - 시각, 1 - 교시)
    public int startHour; // 교시 시작시각 - 시
    public int endHour; // 교시 끝난시각 - 시
    public int startMinute; // 교시 시작시각 - 분
    public int endMinute; // 교시 끝난시각 - 분
    public int lessonLength; // 수업교시 길이
    public int pauseLength; // 휴식교시 길이
    public int zeroPeriodOn; // 1: 0교시 사용, 0: 1교시부터
    /**
     * scrollBtnPressed stores 0 when its checkbox is checked and 1 when it is cleared; onCreate
     * starts at 1.
     */
    public int scrollLocked; // 0:잠금, 1:잠금  해제
    public int startDay; // 시작요일: 월화수목금토일(0~6)
    public int endDay; // 끝요일: 월화수목금토일(0~6)
    /**
     * onActivityResult draws values above 35 with AppUtils.gradientColor and looks up values 0..35
     * in ClassUpApplication.colorPalette.
     */
    public int colorIndex; // 시간표 색상: 0-35:틴트컬러 36- 그레이디언트 컬러
    /**
     * Reset to 6 whenever table division is switched off; switching division on keeps the current
     * value.
     */
    public int divisionEndPeriod; // 분반의 끝교시
    public int tableDivision; // 0:분반 미사용 1:분반 사용
    public int lunchOn; // 0:사용안함 1:사용함
    public int dinnerOn; // 0:사용안함 1:사용함
    /**
     * Stored as the period number counted from 1; updateLunchDinnerLabels shows it one lower while
     * the zero period is on, e.g. 4 is shown as 3.
     */
    public int lunchPeriod; // 점심교시
    public int lunchMinutes; // 점심시간(분)
    public int dinnerPeriod; // 저녁교시
    public int dinnerMinutes; // 저녁시간(분)

    /**
     * Not read or written by any method body in this class; other code uses it through
     * isDayChanged and setDayChanged.
     */
    public boolean dayChanged;
    /**
     * Like dayChanged, this class only exposes it through isSaveReady and setSaveReady and never
     * reads it itself.
     */
    public boolean saveReady;

    public TextView lunchText;
    public TextView dinnerText;

    /**
     * Built in onCreate with one label per period that fits the day, and shares its three
     * listeners with minsWheel.
     */
    public WheelView periodWheel;
    public WheelView minsWheel;

    /**
     * Exactly 24 ids in hour order, so the array index is the hour; showTimePicker tags each
     * button with that index, giving tags 0..23.
     */
    public int[] hourButtonIds={R.id.hour00, R.id.hour01, R.id.hour02, R.id.hour03, R.id.hour04, R.id.hour05, R.id.hour06,
            R.id.hour07, R.id.hour08, R.id.hour09, R.id.hour10, R.id.hour11, R.id.hour12, R.id.hour13, R.id.hour14,
            R.id.hour15, R.id.hour16, R.id.hour17, R.id.hour18, R.id.hour19, R.id.hour20, R.id.hour21, R.id.hour22,
            R.id.hour23};
    /**
     * Twelve ids in five-minute steps: showTimePicker maps index i to minute i*5, so index 7
     * becomes minute 35, and uses that minute as the button tag.
     */
    public int[] minuteButtonIds={R.id.minute00, R.id.minute05, R.id.minute10, R.id.minute15, R.id.minute20, R.id.minute25,
            R.id.minute30, R.id.minute35, R.id.minute40, R.id.minute45, R.id.minute50, R.id.minute55};
    /**
     * Set by showTimePicker to its flag: 0 means the dialog edits the start time, any other value
     * the end time.
     */
    public int pickerMode;
    /**
     * Points at the hour button that showTimePicker marked selected because its hour equals the
     * target; if no button matches, for example endHour 24 (tags stop at 23), the field keeps
     * whatever it held before.
     */
    public Button selectedHourButton;
    public Button selectedMinuteButton;
    /**
     * Set by showDayPicker: 0 when the start-day row was tapped, 1 for the end-day row, -1 for any
     * other id.
     */
    public int dayPickTarget;

    /**
     * Field initializers run while the activity object is constructed, before onCreate, so these
     * listeners hold the activity before any view exists; each instance is shared by every view it
     * is attached to.
     */
    public View.OnClickListener lunchDinnerListener=new TimeWheelClickListener(this);
    /**
     * One instance serves all 24 hour buttons of the time dialog.
     */
    public View.OnClickListener hourListener=new TimeTableButtonClickListener(this);
    /**
     * One instance serves all 12 minute buttons of the time dialog.
     */
    public View.OnClickListener minuteListener=new TimeTableRadioClickListener(this);
    /**
     * Attached to both the start-day and the end-day rows in onCreate.
     */
    public View.OnClickListener dayPickerListener=new IdClickListener(this);
    /**
     * Passed to the single-choice day dialog in showDayPicker; dayPickTarget, set just before,
     * tells which day is being picked.
     */
    public DialogInterface.OnClickListener dayChoiceListener=new TimeTableDialogClickListener(this);

    /**
     * Written through setPickerShown; no method in this class reads it.
     */
    public boolean pickerShown;

    /**
     * Static accessor pairs, each taking the activity as its first argument. Each reads or writes
     * one field with no range check, and the setters change only the field, so no label, wheel or
     * checkbox is refreshed by them.
     */
    public static RelativeLayout getBackView(createNewTimeTableActivity activity) {
        return activity.backView;
    }

    public static String[] getDayNames(createNewTimeTableActivity activity) {
        return activity.dayNames;
    }

    public static int getDayPickTarget(createNewTimeTableActivity activity) {
        return activity.dayPickTarget;
    }

    public static CheckBox getDinnerBtn(createNewTimeTableActivity activity) {
        return activity.dinnerBtn;
    }

    public static int getDinnerMinutes(createNewTimeTableActivity activity) {
        return activity.dinnerMinutes;
    }

    public static int getDinnerPeriod(createNewTimeTableActivity activity) {
        return activity.dinnerPeriod;
    }

    public static int getEndDay(createNewTimeTableActivity activity) {
        return activity.endDay;
    }

    public static TextView getEndDayText(createNewTimeTableActivity activity) {
        return activity.endDayText;
    }

    public static int getEndHour(createNewTimeTableActivity activity) {
        return activity.endHour;
    }

    public static int getEndMinute(createNewTimeTableActivity activity) {
        return activity.endMinute;
    }

    public static int getLessonLength(createNewTimeTableActivity activity) {
        return activity.lessonLength;
    }

    public static TextView getLessonText(createNewTimeTableActivity activity) {
        return activity.lessonText;
    }

    public static CheckBox getLunchBtn(createNewTimeTableActivity activity) {
        return activity.lunchBtn;
    }

    public static int getLunchMinutes(createNewTimeTableActivity activity) {
        return activity.lunchMinutes;
    }

    public static int getLunchPeriod(createNewTimeTableActivity activity) {
        return activity.lunchPeriod;
    }

    public static WheelView getMinsWheel(createNewTimeTableActivity activity) {
        return activity.minsWheel;
    }

    public static int getPauseLength(createNewTimeTableActivity activity) {
        return activity.pauseLength;
    }

    public static TextView getPauseText(createNewTimeTableActivity activity) {
        return activity.pauseText;
    }

    public static WheelView getPeriodWheel(createNewTimeTableActivity activity) {
        return activity.periodWheel;
    }

    public static int getPickerMode(createNewTimeTableActivity activity) {
        return activity.pickerMode;
    }

    public static Button getSaveButton(createNewTimeTableActivity activity) {
        return activity.saveButton;
    }

    public static Button getSelectedHourButton(createNewTimeTableActivity activity) {
        return activity.selectedHourButton;
    }

    public static Button getSelectedMinuteButton(createNewTimeTableActivity activity) {
        return activity.selectedMinuteButton;
    }

    public static int getStartDay(createNewTimeTableActivity activity) {
        return activity.startDay;
    }

    public static TextView getStartDayText(createNewTimeTableActivity activity) {
        return activity.startDayText;
    }

    public static int getStartHour(createNewTimeTableActivity activity) {
        return activity.startHour;
    }

    public static int getStartMinute(createNewTimeTableActivity activity) {
        return activity.startMinute;
    }

    public static TextView getStartText(createNewTimeTableActivity activity) {
        return activity.startText;
    }

    public static boolean isDayChanged(createNewTimeTableActivity activity) {
        return activity.dayChanged;
    }

    public static boolean isSaveReady(createNewTimeTableActivity activity) {
        return activity.saveReady;
    }

    /**
     * Setters accept any value; for example setStartDay(activity, 9) is stored as is and would
     * later fail in dayNames[9] where that index is used.
     */
    public static void setDayChanged(createNewTimeTableActivity activity, boolean value) {
        activity.dayChanged = value;
    }

    public static void setDinnerMinutes(createNewTimeTableActivity activity, int value) {
        activity.dinnerMinutes = value;
    }

    public static void setDinnerPeriod(createNewTimeTableActivity activity, int value) {
        activity.dinnerPeriod = value;
    }

    public static void setEndDay(createNewTimeTableActivity activity, int value) {
        activity.endDay = value;
    }

    public static void setEndHour(createNewTimeTableActivity activity, int value) {
        activity.endHour = value;
    }

    public static void setEndMinute(createNewTimeTableActivity activity, int value) {
        activity.endMinute = value;
    }

    public static void setLessonLength(createNewTimeTableActivity activity, int value) {
        activity.lessonLength = value;
    }

    public static void setLunchMinutes(createNewTimeTableActivity activity, int value) {
        activity.lunchMinutes = value;
    }

    public static void setLunchPeriod(createNewTimeTableActivity activity, int value) {
        activity.lunchPeriod = value;
    }

    public static void setPauseLength(createNewTimeTableActivity activity, int value) {
        activity.pauseLength = value;
    }

    public static void setPickerMode(createNewTimeTableActivity activity, int value) {
        activity.pickerMode = value;
    }

    public static void setPickerShown(createNewTimeTableActivity activity, boolean value) {
        activity.pickerShown = value;
    }

    public static void setSaveReady(createNewTimeTableActivity activity, boolean value) {
        activity.saveReady = value;
    }

    public static void setSelectedHourButton(createNewTimeTableActivity activity, Button value) {
        activity.selectedHourButton = value;
    }

    public static void setSelectedMinuteButton(createNewTimeTableActivity activity, Button value) {
        activity.selectedMinuteButton = value;
    }

    public static void setStartDay(createNewTimeTableActivity activity, int value) {
        activity.startDay = value;
    }

    public static void setStartHour(createNewTimeTableActivity activity, int value) {
        activity.startHour = value;
    }

    public static void setStartMinute(createNewTimeTableActivity activity, int value) {
        activity.startMinute = value;
    }

    /**
     * Order matters: defaults are set before any label text is built from them, views are found
     * before they are hidden or labelled, and lunchText and dinnerText are found before
     * updateLunchDinnerLabels runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_timetable);

        dayNames=new String[]{this.getString(R.string.Monday), this.getString(R.string.Tuesday), this.getString(R.string.Wednesday), this.getString(R.string.Thursday),
        this.getString(R.string.Friday), this.getString(R.string.Saturday), this.getString(R.string.Sunday)};

        // app provides the screen density used for margins and, later, the language code used to
        // build period labels.
        ClassUpApplication app=ClassUpApplication.getInstance();

        // Defaults: clock-time mode, 08:00 to 23:00, 50-minute lessons with 10-minute pauses, no
        // zero period, Monday (0) to Friday (4), palette color 35, no division, lunch after period
        // 4 and dinner after period 8, each 60 minutes.
        timeMode=0;
        startHour=8; endHour=23; startMinute=0; endMinute=0;
        lessonLength=50;
        pauseLength=10;
        zeroPeriodOn=0;
        scrollLocked=1;
        startDay=0;
        endDay=4;
        colorIndex=35;
        divisionEndPeriod=6;
        tableDivision=0;
        lunchOn=0;
        dinnerOn=0;
        lunchPeriod=4;
        lunchMinutes=60;
        dinnerPeriod=8;
        dinnerMinutes=60;

        // Starts disabled with semi-transparent white text (alpha 0xAA); this class never enables
        // it again, while getSaveButton exposes it to other code.
        saveButton=(Button)findViewById(R.id.saveBtn);
        saveButton.setTextColor(0xAAFFFFFF);
        saveButton.setEnabled(false);

        nameInput=(EditText)findViewById(R.id.inputName);
        // The watcher receives the activity so it can reach the fields and views of this screen.
        nameInput.addTextChangedListener(new CreateTimeTableTextWatcher(this));

        // Both day rows share dayPickerListener; showDayPicker takes the row id to decide which
        // day is being edited.
        LinearLayout startDayLayout=(LinearLayout)findViewById(R.id.startDayLayout);
        startDayLayout.setOnClickListener(dayPickerListener);
        LinearLayout endDayLayout=(LinearLayout)findViewById(R.id.endDayLayout);
        endDayLayout.setOnClickListener(dayPickerListener);

        // The time range row and its divider belong to period mode only, so they start hidden
        // while timeMode is 0.
        hLine=findViewById(R.id.hLine);
        timeLayout=(LinearLayout)findViewById(R.id.timeLayout);
        hLine.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);

        // Selected state marks the active mode; exactly one of the two buttons is selected, and
        // timePeriodBtnPressed ignores a tap on the one already selected.
        timeButton=(Button)findViewById(R.id.timeBtn);
        timeButton.setSelected(true);
        periodButton=(Button)findViewById(R.id.periodBtn);
        periodButton.setSelected(false);

        // Meal and zero-period rows are period-mode settings and stay hidden until period mode is
        // chosen.
        eatingLayout=(RelativeLayout)findViewById(R.id.eatingLayout);
        eatingLayout.setVisibility(View.GONE);
        zeroLayout=(RelativeLayout)findViewById(R.id.zeroLayout);
        zeroLayout.setVisibility(View.GONE);
        // Starts cleared to match zeroPeriodOn = 0; checkBtnPressed keeps the two in step
        // afterwards.
        checkBtn=(CheckBox)findViewById(R.id.checkBtn);
        checkBtn.setChecked(false);

        // Each row gets its own listener class holding the activity; these are what open the
        // start-time and length inputs.
        startLayout=(LinearLayout)findViewById(R.id.startLayout);
        startLayout.setOnClickListener(new TimeTableSetClickListener(this));

        lessonLayout=(RelativeLayout)findViewById(R.id.lessonLayout);
        lessonLayout.setOnClickListener(new TimeTableClickListener2(this));

        pauseLayout=(RelativeLayout)findViewById(R.id.pauseLayout);
        pauseLayout.setOnClickListener(new CreateTimeTableClickListener(this));

        startText=(TextView)findViewById(R.id.startText);
        // Built from the defaults just set, e.g. hour 8 and minute 0, in the form
        // AppUtils.formatTime chooses.
        startText.setText(AppUtils.formatTime(this, startHour, startMinute));

        lessonText=(TextView)findViewById(R.id.lessonText);
        // Reads as the number, a space, then the Minutes string, e.g. "50 " followed by that text.
        lessonText.setText(lessonLength+" "+getString(R.string.Minutes));
        pauseText=(TextView)findViewById(R.id.pauseText);
        pauseText.setText(pauseLength+" "+getString(R.string.Minutes));

        LinearLayout.LayoutParams paramLP1=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        if (timeMode==0)
        {
            paramLP1.setMargins((int)(12*app.density), 0, 0, 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) paramLP1.setMarginStart((int)(12*app.density));

            // timeMode was set to 0 a few lines above, so this branch is the one taken and the
            // lesson and pause rows start hidden.
            lessonLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.GONE);
        }
        else
        {
            paramLP1.setMargins(0, 0, (int)(12*app.density), 0);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) paramLP1.setMarginEnd((int)(12*app.density));

            lessonLayout.setVisibility(View.VISIBLE);
            pauseLayout.setVisibility(View.VISIBLE);
        }

        startDayText=(TextView)findViewById(R.id.startDayText);
        // Requires startDay in 0..6; with the default 0 this shows dayNames[0], the Monday string.
        startDayText.setText(dayNames[startDay]);

        endDayText=(TextView)findViewById(R.id.endDayText);
        endDayText.setText(dayNames[endDay]);

        tableDivisionBtn=(CheckBox)findViewById(R.id.tableDivisionBtn);
        tableDivisionBtn.setChecked(false);

        colorDayButton=(Button)findViewById(R.id.colorDayBtn);
        // Paints the default color index 35 straight from the palette; indices above 35 take a
        // different path in onActivityResult.
        colorDayButton.setBackgroundColor(ClassUpApplication.colorPalette[colorIndex]);

        backView=(RelativeLayout)findViewById(R.id.backView);
        // Hidden at start; getBackView is the way other code reaches it.
        backView.setVisibility(View.GONE);

        // Minutes from startHour to the end of hour 23: with startHour 8 that is (23-8+1)*60 =
        // 960.
        int nMinutes=(23-startHour+1)*60;
        // Integer division truncates: (960+0-0)/(50+10) = 16 periods with the defaults. The
        // divisor is lessonLength+pauseLength, which is 60 at this point.
        int nPeriods=(nMinutes+endMinute-startMinute)/(lessonLength+pauseLength);
        periodWheel=(WheelView)findViewById(R.id.period);
        // Labels are fixed when the adapter is built, using zeroPeriodOn as it stands then. It
        // is 0 in onCreate, so they start at 1.
        AbstractWheelTextAdapter adapter1=new ArrayWheelAdapter<String>(this, buildPeriodNames(nPeriods));
        // Both fields are set on the adapter before it is attached, so the wheel uses
        // wheel_text_item and its text view for every row.
        adapter1.itemResourceId=R.layout.wheel_text_item;
        adapter1.itemTextResourceId=R.id.text;
        periodWheel.setViewAdapter(adapter1);

        minsWheel=(WheelView)findViewById(R.id.mins);
        // 24 fixed entries from 5 to 120 minutes in steps of 5, so position p reads (p+1)*5, e.g.
        // position 11 reads 60; number and unit are joined with no space, unlike lessonText.
        AbstractWheelTextAdapter adapter2=new ArrayWheelAdapter<String>(this, new String[]{
                  "5" + getString(R.string.Minutes), "10" + getString(R.string.Minutes)
                , "15" + getString(R.string.Minutes), "20" + getString(R.string.Minutes)
                , "25" + getString(R.string.Minutes), "30" + getString(R.string.Minutes)
                , "35" + getString(R.string.Minutes), "40" + getString(R.string.Minutes)
                , "45" + getString(R.string.Minutes), "50" + getString(R.string.Minutes)
                , "55" + getString(R.string.Minutes), "60" + getString(R.string.Minutes)
                , "65" + getString(R.string.Minutes), "70" + getString(R.string.Minutes)
                , "75" + getString(R.string.Minutes), "80" + getString(R.string.Minutes)
                , "85" + getString(R.string.Minutes), "90" + getString(R.string.Minutes)
                , "95" + getString(R.string.Minutes), "100" + getString(R.string.Minutes)
                , "105" + getString(R.string.Minutes), "110" + getString(R.string.Minutes)
                , "115" + getString(R.string.Minutes), "120" + getString(R.string.Minutes)});
        adapter2.itemResourceId=R.layout.wheel_text_item;
        adapter2.itemTextResourceId=R.id.text;
        minsWheel.setViewAdapter(adapter2);

        // Wheel listeners, each instance shared by both wheels
        PeriodWheelListener periodWheelListener=new PeriodWheelListener(this);
        // The same three listener objects are added to both wheels for changing, clicking and
        // scrolling, so each must tell the wheels apart from the WheelView it is given.
        periodWheel.addChangingListener(periodWheelListener);
        minsWheel.addChangingListener(periodWheelListener);
        WheelChangeListener wheelChangeListener=new WheelChangeListener(this);
        periodWheel.addClickingListener(wheelChangeListener);
        minsWheel.addClickingListener(wheelChangeListener);
        WheelChangeListener2 wheelChangeListener2=new WheelChangeListener2(this);
        periodWheel.addScrollingListener(wheelChangeListener2);
        minsWheel.addScrollingListener(wheelChangeListener2);

        ((Button)findViewById(R.id.okBtn)).setOnClickListener(new TimeTableClickListener(this));
        ((Button)findViewById(R.id.cancelBtn)).setOnClickListener(new HideOptionsClickListener(this));

        // Lunch and dinner rows share lunchDinnerListener, like the day rows share theirs.
        LinearLayout lunchLayout=(LinearLayout)findViewById(R.id.lunchLayout);
        lunchLayout.setOnClickListener(lunchDinnerListener);
        LinearLayout dinnerLayout=(LinearLayout)findViewById(R.id.dinnerLayout);
        dinnerLayout.setOnClickListener(lunchDinnerListener);

        lunchText=(TextView)findViewById(R.id.lunchText);
        dinnerText=(TextView)findViewById(R.id.dinnerText);
        // Sets the meal labels from the default periods and minutes before the checkboxes are
        // found.
        updateLunchDinnerLabels();

        lunchBtn=(CheckBox)findViewById(R.id.lunchBtn);
        // lunchOn and dinnerOn are 0 at this point, so neither checkbox is changed and both keep
        // their layout state.
        if (lunchOn==1) lunchBtn.setChecked(true);
        dinnerBtn=(CheckBox)findViewById(R.id.dinnerBtn);
        if (dinnerOn==1) dinnerBtn.setChecked(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The color editor reports the chosen color index as its result code
        if (resultCode!=RESULT_OK)
        {
            // Any code other than RESULT_OK (-1) is stored as the color index. RESULT_CANCELED is
            // 0, so a cancelled editor sets index 0, the first palette color. The request code is
            // not checked.
            colorIndex=resultCode;
            // Example: 40 is drawn with AppUtils.gradientColor(40); 12 is colorPalette[12].
            if (resultCode>35) colorDayButton.setBackgroundColor(AppUtils.gradientColor(resultCode));
            else colorDayButton.setBackgroundColor(ClassUpApplication.colorPalette[resultCode]);
        }
    }

    /**
     * Closes the screen without saving; the keyboard is hidden first, and only when some view has
     * focus, because its window token is needed.
     */
    public void backBtnPressed(View v)
    {
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(this.getCurrentFocus()!=null) imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);

        finish();
    }

    /**
     * Only the flag changes here; the period wheel labels and the meal labels keep the numbering
     * they were built with until rebuilt.
     */
    public void checkBtnPressed(View v)
    {
        CheckBox tmp_checkBtn=(CheckBox)v;
        if (tmp_checkBtn.isChecked())
        {
            zeroPeriodOn =1;
        }
        else
        {
            zeroPeriodOn =0;
        }
    }

    /**
     * Request code 0; the chosen color comes back through the result code handled in
     * onActivityResult.
     */
    public void colorBtnPressed(View v)
    {
        Intent intent=new Intent(this, timeTableColorEditActivity.class);
        startActivityForResult(intent, 0);
    }

    public void defaultBtnPressed(View v)
    {
        colorIndex=35;
        // This restores index 35, the default onCreate sets. Here the color is read from
        // colorPalette.
        colorDayButton.setBackgroundColor(ClassUpApplication.colorPalette[colorIndex]);
    }

    /**
     * Stores 1 or 0 from the checkbox; the value is read only when saveBtnPressed builds the
     * entry.
     */
    public void dinnerBtnPressed(View v)
    {
        if (((CheckBox)v).isChecked())
        {
            dinnerOn=1;
        }
        else
        {
            dinnerOn=0;
        }
    }

    /**
     * Same rule as dinnerBtnPressed, for lunch.
     */
    public void lunchBtnPressed(View v)
    {
        if (((CheckBox)v).isChecked())
        {
            lunchOn=1;
        }
        else
        {
            lunchOn=0;
        }
    }

    /**
     * Builds both meal labels from period, PeriodAfter text and minutes, with the word order
     * picked by language. Example, default branch, zero period off, lunchPeriod 4, lunchMinutes
     * 60: PeriodAfter, " 4 p, 60", then Minutes. With the zero period on, the same data reads " 3
     * p, 60".
     */
    public void updateLunchDinnerLabels()
    {
        ClassUpApplication app=ClassUpApplication.getInstance();
        // language holds the language code compared below. initLocale runs first when it is
        // still null.
        if (app.language==null) AppUtils.initLocale(this);
        // With the zero period on, the stored period minus one is shown.
        if (zeroPeriodOn==1)
        {
            // Number-first order for ko, zh, ja and tr; buildPeriodNames leaves tr out of its
            // number-first group, so there tr takes the default branch.
            if ("ko".equals(app.language)||"zh".equals(app.language)||"ja".equals(app.language)||"tr".equals(app.language))
            {
                lunchText.setText((lunchPeriod-1) + " "
                        + getString(R.string.PeriodAfter) + ", " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText((dinnerPeriod-1) + " "
                        + getString(R.string.PeriodAfter) + ", " + dinnerMinutes + getString(R.string.Minutes));
            }
            else if ("vi".equals(app.language)||"ms".equals(app.language)||"fr".equals(app.language)||"th".equals(app.language)||"ar".equals(app.language))
            {
                // Word first, then the number, for vi, ms, fr, th and ar.
                lunchText.setText(getString(R.string.PeriodAfter) + " " + (lunchPeriod-1) + ", " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(getString(R.string.PeriodAfter) + " " + (dinnerPeriod-1) + ", " + dinnerMinutes + getString(R.string.Minutes));
            }
            else if ("de".equals(app.language))
            {
                // de adds ". p" after the number.
                lunchText.setText(getString(R.string.PeriodAfter) + " " + (lunchPeriod-1) + ". p, " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(getString(R.string.PeriodAfter) + " " + (dinnerPeriod-1) + ". p, " + dinnerMinutes + getString(R.string.Minutes));
            }
            else if ("ru".equals(app.language))
            {
                // Splits PeriodAfter on spaces and puts the number between the first two words;
                // the text must contain at least one space, or stSplitted[1] throws
                // ArrayIndexOutOfBoundsException.
                String[] stSplitted=getString(R.string.PeriodAfter).split(" ");
                lunchText.setText(stSplitted[0] + " " + (lunchPeriod-1) + " "
                        + stSplitted[1] + ", " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(stSplitted[0] + " " + (dinnerPeriod-1) + " "
                        + stSplitted[1] + ", " + dinnerMinutes + getString(R.string.Minutes));
            }
            else
            {
                // Any other language, including the case where language is still null after
                // initLocale, lands here with " p" after the number.
                lunchText.setText(getString(R.string.PeriodAfter) + " " + (lunchPeriod-1) + " p, " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(getString(R.string.PeriodAfter) + " " + (dinnerPeriod-1) + " p, " + dinnerMinutes + getString(R.string.Minutes));
            }
        }
        else
        {
            // Zero period off: the stored numbers are shown unchanged, with the same language
            // branches as above.
            if ("ko".equals(app.language)||"zh".equals(app.language)||"ja".equals(app.language)||"tr".equals(app.language))
            {
                lunchText.setText(lunchPeriod + " "
                        + this.getString(R.string.PeriodAfter) + ", " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(dinnerPeriod + " "
                        + this.getString(R.string.PeriodAfter) + ", " + dinnerMinutes + getString(R.string.Minutes));
            }
            else if ("vi".equals(app.language)||"ms".equals(app.language)||"fr".equals(app.language)||"th".equals(app.language)||"ar".equals(app.language))
            {
                lunchText.setText(getString(R.string.PeriodAfter) + " " + lunchPeriod + ", " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(getString(R.string.PeriodAfter) + " " + dinnerPeriod + ", " + dinnerMinutes + getString(R.string.Minutes));
            }
            else if ("de".equals(app.language))
            {
                lunchText.setText(getString(R.string.PeriodAfter) + " " + lunchPeriod + ". p, " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(getString(R.string.PeriodAfter) + " " + dinnerPeriod + ". p, " + dinnerMinutes + getString(R.string.Minutes));
            }
            else if ("ru".equals(app.language))
            {
                // Same two-word split and precondition as the zero-period branch.
                String[] stSplitted=getString(R.string.PeriodAfter).split(" ");
                lunchText.setText(stSplitted[0] + " " + lunchPeriod + " "
                        + stSplitted[1] + ", " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(stSplitted[0] + " " + dinnerPeriod + " "
                        + stSplitted[1] + ", " + dinnerMinutes + getString(R.string.Minutes));
            }
            else
            {
                lunchText.setText(getString(R.string.PeriodAfter) + " " + lunchPeriod + " p, " + lunchMinutes + getString(R.string.Minutes));
                dinnerText.setText(getString(R.string.PeriodAfter) + " " + dinnerPeriod + " p, " + dinnerMinutes + getString(R.string.Minutes));
            }
        }

    }

    /**
     * Builds the entry from the current fields and moves on to background selection; this activity
     * is not finished, so back returns to the filled-in form.
     */
    public void saveBtnPressed(View v)
    {
        ClassUpApplication app=ClassUpApplication.getInstance();
        tableName=nameInput.getText().toString();
        // An empty name becomes a default: the Korean text when countryCode is "KR", otherwise
        // "Timetable 1".
        if (tableName.length()==0)
        {
            if (app.countryCode.equals("KR")) tableName="시간표 1";
            else tableName="Timetable 1";
        }

        // Arguments are positional and nearly all ints, so a swapped order still compiles but
        // stores values in the wrong slots; the literal 0s, 35, 10, the null and the trailing 1s
        // are fixed values for this screen, not taken from any field.
        TimetableEntry uploadItem=new TimetableEntry(tableName, startDay, endDay, startHour, endHour,
                startMinute, endMinute, timeMode, tableDivision, colorIndex, null, scrollLocked, lessonLength,
                pauseLength, zeroPeriodOn, divisionEndPeriod, 0, 0, 0,
                35, 10, lunchOn, lunchPeriod, lunchMinutes, dinnerOn, dinnerPeriod, dinnerMinutes,1,1);

        // Set after construction, so they apply whatever the constructor put in these two fields.
        uploadItem.subjectAlpha=70;
        uploadItem.dtTextSize=12;

        // The entry travels as a Parcelable under the key "timeTable", which
        // SelectBackgroundActivity has to read with that exact key.
        Intent intent=new Intent(this, SelectBackgroundActivity.class);
        Bundle b=new Bundle();
        b.putParcelable("timeTable", uploadItem);
        intent.putExtras(b);
        startActivity(intent);
    }

    public void scrollBtnPressed(View v)
    {
        CheckBox scrollBtn=(CheckBox)v;
        // Checked means scrollLocked 0, cleared means 1.
        if (scrollBtn.isChecked()) scrollLocked=0;
        else scrollLocked=1;
    }

    /**
     * Turning division off also resets divisionEndPeriod to 6, the onCreate default; turning it on
     * keeps the previous end period.
     */
    public void tableDivisionBtnPressed(View v)
    {
        CheckBox tmp_divisionButton=(CheckBox)v;
        if (tmp_divisionButton.isChecked())
        {
            tableDivision=1;
        }
        else
        {
            this.tableDivision=0;
            divisionEndPeriod=6;
        }
    }

    public void timePeriodBtnPressed(View view)
    {
        // Tapping the mode that is already active returns at once, so it does not clear minutes or
        // reset lengths.
        if(view.isSelected()) return;
        ClassUpApplication.getInstance();

        // The tapped view's id picks the mode; any id other than timeBtn counts as the period
        // button.
        if (view.getId()==R.id.timeBtn)
        {
            timeMode=0;
            view.setSelected(true);
            periodButton.setSelected(false);
        }
        else
        {
            timeMode=1;
            view.setSelected(true);
            timeButton.setSelected(false);
        }

        // Switching to clock-time mode clears both minutes to 0 and clamps hours: startHour 23
        // becomes 11 and endHour 24 becomes 23; other hours stay. The start label is rewritten,
        // e.g. 07:30 becomes 07:00, and every period-mode row is hidden.
        if (timeMode==0)
        {
            endMinute=0;
            startMinute=0;
            if (startHour==23) startHour=11;
            if (endHour==24) endHour=23;
            startText.setText(AppUtils.formatTime(this, startHour, startMinute));

            hLine.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            lessonLayout.setVisibility(View.GONE);
            pauseLayout.setVisibility(View.GONE);
            zeroLayout.setVisibility(View.GONE);
            eatingLayout.setVisibility(View.GONE);
        }
        else
        {
            // Period mode brings back 50 and 10 only where a length is 0; non-zero lengths are
            // kept, and the labels are refreshed from them.
            if (lessonLength==0) lessonLength=50;
            if (pauseLength==0) pauseLength=10;
            lessonText.setText(lessonLength+" "+getString(R.string.Minutes));
            pauseText.setText(pauseLength+" "+getString(R.string.Minutes));

            // Shows the rows that onCreate hid for clock-time mode, including the zero-period and
            // meal rows.
            eatingLayout.setVisibility(View.VISIBLE);
            hLine.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            lessonLayout.setVisibility(View.VISIBLE);
            pauseLayout.setVisibility(View.VISIBLE);
            zeroLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns exactly numberOfPeriods labels; 0 gives an empty array and a negative count throws
     * NegativeArraySizeException. Numbering follows zeroPeriodOn at call time, e.g. with it off
     * and a count of 3, indices 0..2 carry numbers 1..3.
     */
    public String[] buildPeriodNames(int numberOfPeriods)
    {
        ClassUpApplication app=ClassUpApplication.getInstance();
        String[] wheeltemp=new String[numberOfPeriods];

        for (int nPeriod=0; nPeriod<numberOfPeriods; nPeriod++)
        {
            // Each label is first built zero-based, then replaced by the one-based form unless the
            // zero period is on. The branches below repeat the same choice per language. Index 0
            // reads 1 when zeroPeriodOn is 0, and 0 when it is 1.
            wheeltemp[nPeriod]=nPeriod+" "+getString(R.string.PeriodAfter);
            if (zeroPeriodOn!=1) wheeltemp[nPeriod]=(nPeriod+1)+" "+getString(R.string.PeriodAfter);
            // initLocale runs only while language is still null, so at most on the first pass of
            // the loop in practice.
            if (app.language==null) AppUtils.initLocale(this);
            // ko, zh and ja keep the number-first text already in wheeltemp; the empty statement
            // means no change.
            if ("ko".equals(app.language)||"zh".equals(app.language)||"ja".equals(app.language)) ;
            else if ("vi".equals(app.language)||"ms".equals(app.language)||"fr".equals(app.language)||"th".equals(app.language)||"ar".equals(app.language))
            {
                // Word first for vi, ms, fr, th and ar: index 2 with the zero period off reads
                // PeriodAfter followed by " 3".
                wheeltemp[nPeriod]=this.getString(R.string.PeriodAfter)+" "+nPeriod;
                if (zeroPeriodOn!=1) wheeltemp[nPeriod]=this.getString(R.string.PeriodAfter)+" "+(nPeriod+1);
            }
            else if ("de".equals(app.language))
            {
                wheeltemp[nPeriod]=this.getString(R.string.PeriodAfter)+" "+nPeriod+". p";
                if (zeroPeriodOn!=1) wheeltemp[nPeriod]=this.getString(R.string.PeriodAfter)+" "+(nPeriod+1)+". p";
            }
            else if ("ru".equals(app.language))
            {
                // Same two-word split as the meal labels; PeriodAfter needs at least one space.
                String[] stSplitted=this.getString(R.string.PeriodAfter).split(" ");
                wheeltemp[nPeriod]=stSplitted[0]+" "+nPeriod+" "+stSplitted[1];
                if (zeroPeriodOn!=1) wheeltemp[nPeriod]=stSplitted[0]+" "+(nPeriod+1)+" "+stSplitted[1];
            }
            else
            {
                // Default form appends " p", e.g. index 0 with the zero period on gives
                // PeriodAfter, " 0 p".
                wheeltemp[nPeriod]=this.getString(R.string.PeriodAfter)+" "+nPeriod+" p";
                if (zeroPeriodOn!=1) wheeltemp[nPeriod]=this.getString(R.string.PeriodAfter)+" "+(nPeriod+1)+" p";
            }
        }

        return wheeltemp;
    }

    /**
     * item 0 opens the start-time picker, and items 2 and 3 open a numeric input for lesson or
     * pause length; for 1 the builder only gets a title, and 4 does nothing here.
     */
    public void showTimeInputDialog(int item)
    {
        ClassUpApplication.getInstance();

        // ***********************************************
        // Ask for data
        // ***********************************************
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        if (item==0)
        {
            this.showTimePicker(item);
            return;
        }
        else if (item==1) builder.setTitle(getString(R.string.TableEndTime));
        else if (item==2) builder.setTitle(getString(R.string.LessonLength));
        else if (item==3) builder.setTitle(getString(R.string.PauseLength));

        if (item==4)
        {
        }
        else if (item==2||item==3)
        {
            // Custom dialog
            String dialogTitle=getString(R.string.InputLessonPeriodTime);
            String dialogPlaceHolder=getString(R.string.InputLessonPeriodTimePlaceholder);
            // Prefills with the current length, lessonLength for 2 or pauseLength for 3 (below),
            // as text, e.g. "50".
            int defaultTime=this.lessonLength;
            if (item==3)
            {
                dialogTitle=getString(R.string.InputPausePeriodTime);
                dialogPlaceHolder=getString(R.string.InputPausePeriodTimePlaceholder);
                defaultTime=this.pauseLength;
            }

            MaterialDialog.Builder listDialog=new MaterialDialog.Builder(this);
            listDialog.title(dialogTitle);
            // Digits-only input; the third argument of input(...) allows an empty entry, and
            // TimeInputCallback receives item to know which length was edited.
            listDialog.inputType(InputType.TYPE_CLASS_NUMBER);
            listDialog.input(dialogPlaceHolder, "" + defaultTime, true,
                    new TimeInputCallback(this, item));
            listDialog.show();
        }
    }

    /**
     * Resets dayPickTarget to -1, then sets it to 0 or 1 only for the two day rows; for any other
     * id the dialog opens with no items.
     */
    public void showDayPicker(int buttonTag)
    {
        dayPickTarget=-1;
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        if (buttonTag==R.id.startDayLayout||buttonTag==R.id.endDayLayout)
        {
            int nInitDay=0;
            if (buttonTag==R.id.startDayLayout)
            {
                dayPickTarget=0;
                nInitDay=startDay;
            }
            else
            {
                dayPickTarget=1;
                nInitDay=endDay;
            }
            // Preselects the current day, so dayNames must stay in the 0..6 order the fields use.
            builder.setSingleChoiceItems(dayNames, nInitDay, dayChoiceListener);
        }

        builder.create().show();
    }

    /**
     * Opens a dialog of 24 hour and 12 minute buttons for the start time (flag 0) or the end time
     * (any other flag). The labels follow the device format, found by formatting sample times and
     * locating the digits.
     */
    public void showTimePicker(int flag)
    {
        pickerMode=flag;
        int nTargetHour;
        int nTargetMinute;
        if (flag==0)
        {
            nTargetHour=startHour;
            nTargetMinute=startMinute;
        }
        else
        {
            nTargetHour=endHour;
            nTargetMinute=endMinute;
        }

        // Sample times in device style: 08:00 reveals the separator and the AM marker, 13:00 the
        // PM marker; where each marker sits, before or after the digits, sets the label order.
        String AMStr = AppUtils.formatTimeString(this, "08:00", "HH:mm", -1, 3);
        String PMStr = AppUtils.formatTimeString(this, "13:00", "HH:mm", -1, 3);
        Log.d("TAG", "AMStr : " + AMStr + ", PMStr : " + PMStr + ", index_of : " + AMStr.indexOf("00"));

        AlertDialog.Builder builder=new AlertDialog.Builder(this);

        View layout=LayoutInflater.from(this).inflate(R.layout.time_dialog, null);
        String scString = "";
        String amString = "";
        String pmString = "";
        boolean isAmPm = false;
        boolean is24hr = false;
        try
        {
            // The separator is the single character just before the first "00": for "8:00 AM" that
            // is index 1, ":". If "00" is missing, start is -1, substring(-2, -1) throws, and the
            // catch block builds plain 24-hour labels.
            TextSelection selection = new TextSelection(AMStr.indexOf("00"), 2);
            scString = AMStr.substring(selection.start -1, selection.start);
            Log.d("TAG", "sc : " + scString);
            // Marker text is searched only for 12-hour devices; 24-hour devices skip it and get
            // zero-padded numbers.
            if (!DateFormat.is24HourFormat(this))
            {
                // Looks for "8", the separator and "00", four characters. At index 0 the marker is
                // everything after them, e.g. " AM" from "8:00 AM", and isAmPm records that it
                // follows the number; elsewhere it is the text before, e.g. "AM " from "AM 8:00".
                // If not found, start is -1 and substring(0, -1) throws into the fallback.
                selection = new TextSelection(AMStr.indexOf("8" + scString + "00"), 4);
                if (selection.start == 0)
                {
                    // The end index reduces to AMStr.length(), so this takes the rest of the
                    // string after the four matched characters.
                    amString = AMStr.substring(selection.start + selection.end, selection.start + selection.end + (AMStr.length() - (selection.start + selection.end)));
                    Log.d("TAG", "AM : " + amString);
                    isAmPm = true;
                }
                else
                {
                    amString = AMStr.substring(0, selection.start);
                    Log.d("TAG", "AM : " + amString);
                }

                // Same search in the 13:00 sample using "1", the separator and "00", so pmString
                // is the text beside the 1 o'clock digits, e.g. " PM".
                selection = new TextSelection(PMStr.indexOf("1" + scString + "00"), 4);
                if (selection.start == 0)
                {
                    pmString = PMStr.substring(selection.start + selection.end, selection.start + selection.end + (PMStr.length() - (selection.start + selection.end)));
                    Log.d("TAG", "PM : " + pmString);
                }
                else
                {
                    pmString = PMStr.substring(0, selection.start);
                    Log.d("TAG", "PM : " + pmString);
                }
            }
            else
            {
                is24hr = true;
            }

            // Each hour button gets the shared listener, a label, its hour as tag, and the
            // selected state if it is the target hour.
            for (int i = 0; i < hourButtonIds.length; i++)
            {
                Button hourButton = (Button) layout.findViewById(hourButtonIds[i]);
                hourButton.setOnClickListener(hourListener);

                if(!is24hr)
                {
                    // Formats hour i in device style and checks whether the AM marker appears in
                    // it; if not, the hour gets the PM marker.
                    String scTmp = AppUtils.formatTimeString(this, i + ":00", "HH:mm", -1, 3);
                    TextSelection hourSelection = new TextSelection(scTmp.indexOf(amString), 2);
                    Log.d("TAG", "str : " + hourSelection.start);
                    int j = i;
                    // Hours above 12 are shifted down by 12, so 15 becomes 3, while 0 and 12 keep
                    // their numbers.
                    if (i > 12)
                    {
                        j = i - 12;
                    }
                    if (hourSelection.start == -1)
                    {
                        // isAmPm comes from the AM sample only and also decides where the PM
                        // marker goes: with it set, 15 reads "3" followed by pmString.
                        if (isAmPm)
                        {
                            hourButton.setText(j + "" + pmString);
                        }
                        else
                        {
                            hourButton.setText(pmString + j);
                        }
                    }
                    else
                    {
                        if (isAmPm)
                        {
                            hourButton.setText(j + "" + amString);
                        }
                        else
                        {
                            hourButton.setText(amString + j);
                        }

                    }
                }
                else
                {
                    // 24-hour labels are zero-padded to two digits, e.g. "07".
                    if (i < 10) hourButton.setText("0" + i);
                    else hourButton.setText("" + i);
                }


                // The tag is the hour 0..23, whatever the label text says.
                hourButton.setTag(i);

                // Preselects the button for the target hour and keeps it in selectedHourButton.
                if (i == nTargetHour)
                {
                    hourButton.setSelected(true);
                    selectedHourButton = hourButton;
                }
            }
            for (int i = 0; i < minuteButtonIds.length; i++)
            {
                Button minuteButton = (Button) layout.findViewById(minuteButtonIds[i]);
                minuteButton.setOnClickListener(minuteListener);

                // Tag and label use minute i*5; the label is the separator plus two digits, e.g.
                // ":05" when the separator is ":".
                int minute = i * 5;
                minuteButton.setTag(minute);
                if (minute < 10) minuteButton.setText(scString + "0" + minute);
                else minuteButton.setText(scString + minute);

                // Only a target minute that is a multiple of 5 gets a preselected button.
                if (minute == nTargetMinute)
                {
                    minuteButton.setSelected(true);
                    selectedMinuteButton = minuteButton;
                }
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            // Fall back to plain 24-hour labels
            for (int i = 0; i < hourButtonIds.length; i++)
            {
                // Fallback: every hour button is rebuilt with a zero-padded 24-hour label,
                // including any already labelled before the exception.
                Button hourButton=(Button)layout.findViewById(hourButtonIds[i]);
                hourButton.setOnClickListener(hourListener);

                if (i < 10) hourButton.setText("0" + i);
                else hourButton.setText("" + i);
                // Same tags and same preselection rule as the main path, so listeners read the
                // same hour values either way.
                hourButton.setTag(i);

                if (i == nTargetHour)
                {
                    hourButton.setSelected(true);
                    selectedHourButton = hourButton;
                }
            }

            for (int i = 0; i < minuteButtonIds.length; i++)
            {
                // Fallback minute labels use a fixed ":" because the device separator may not have
                // been found.
                Button minuteButton=(Button)layout.findViewById(minuteButtonIds[i]);
                minuteButton.setOnClickListener(minuteListener);

                int minute = i * 5;
                minuteButton.setTag(minute);
                if (minute < 10) minuteButton.setText(":0" + minute);
                else minuteButton.setText(":" + minute);

                if (minute == nTargetMinute)
                {
                    minuteButton.setSelected(true);
                    selectedMinuteButton = minuteButton;
                }
            }
        }


        // The inflated layout is set as the dialog's view, so the buttons labelled above are the
        // ones the user sees.
        builder.setView(layout);
        Dialog dlg=builder.create();
        // Shown before the OK and cancel buttons get their listeners; both listeners receive this
        // dialog object along with the activity.
        dlg.show();

        ((Button)layout.findViewById(R.id.okBtn)).setOnClickListener(new TimeTableSlotConfirmListener(this, dlg));
        ((Button)layout.findViewById(R.id.cancelBtn)).setOnClickListener(new TimeTableResetClickListener(this, dlg));
    }
}
