/*
 * Lets the user edit an EventDraft's start and end date and time, its all-day and always-today
 * flags and its alarm choice, then hands the draft back. onCreate takes the draft from the intent
 * or creates one, and fills a missing start with now. It fills a missing end with now too, unless
 * the draft is always-today. It then copies start and end into the int fields, fills the views and
 * attaches listener objects that each receive this activity. applyDateTime writes picked calendars
 * into the labels and the draft, and doneBtnPressed stores the makeCommand text in the draft
 * before returning it. Views must be bound in onCreate before applyDateTime, doneBtnPressed or
 * makeCommand runs, since they read them or the draft.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import app.listeners.BaseActivity;
import app.listeners.AlwaysTodaySwitchListener;
import app.common.core.AllDayToggleListener;
import app.listeners.EventDateClickListener;
import app.listeners.EventDateSetListener;
import app.listeners.TimeSetListener;
import app.listeners.EventInputClickListener;
import app.listeners.NoteKind;
import app.listeners.EventDraft;
import app.listeners.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Editor for a EventDraft's start, end, all-day, always-today and alarm settings. View fields
 * are null until ButterKnife.bind runs in onCreate. The result goes back as an activity result or
 * as a broadcast, depending on fromActivity.
 */
public class EventInputActivity extends BaseActivity {
    public TextView startDateText;
    public TextView startTimeText;
    public TextView endDateText;
    public TextView endTimeText;
    public TextView alarmInfo;

    public SwitchCompat allDaySwitch;
    public SwitchCompat alwaysTodaySwitch;

    public RelativeLayout alwaysTodayLayout;
    public RelativeLayout allDayLayout;
    public RelativeLayout startLayout;
    public RelativeLayout endLayout;
    public RelativeLayout alarmLayout;

    public View line1;
    public View line2;
    public View line3;
    public View line4;
    public View line5;
    public View line6;

    /**
     * Draft being edited; set from the intent's "schedule" extra or a new EventDraft in onCreate,
     * and this same object is sent back in doneBtnPressed.
     */
    public EventDraft schedule;
    /**
     * Alarm labels in the order onCreate builds them; alertType.value is used directly as the
     * index, so this order must match those values, with None at 0.
     */
    public String[] alarmOptions;

    /**
     * Copied from the draft's millisecond strings in onCreate; month is Calendar's zero-based
     * MONTH, so March is 2, and hour runs 0 to 23.
     */
    public int startYear, startMonth, startDay, startHour, startMinute;
    public int endYear, endMonth, endDay, endHour, endMinute;
    /**
     * Stays false unless the intent carries "fromActivity"; true selects an activity result over a
     * broadcast on done and back.
     */
    public boolean fromActivity;
    /**
     * Read in applyDateTime: 0 lets it rewrite the start labels and start date, while any other
     * value leaves the start untouched and only the end is updated.
     */
    public int pickerTarget;

    /**
     * Defaults to MyNoteType; NoticeType hides the alarm row, the always-today row and their
     * separators.
     */
    public NoteKind bulletinType;

    /**
     * Each listener is built when the activity is constructed, holding this activity, and is
     * attached to its view in onCreate.
     */
    public CompoundButton.OnCheckedChangeListener alwaysTodayListener = new AlwaysTodaySwitchListener(this);
    public CompoundButton.OnCheckedChangeListener allDayListener = new AllDayToggleListener(this);
    public View.OnClickListener dateTimeClickListener = new EventDateClickListener(this);
    public DatePickerDialog.OnDateSetListener dateSetListener = new EventDateSetListener(this);
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);
    public View.OnClickListener alarmClickListener = new EventInputClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.event_input);
        ButterKnife.bind(this);

        // Ten labels, indices 0 to 9, looked up with alertType.value when alarmInfo is filled
        // below.
        alarmOptions = new String[]{
                getString(R.string.None),
                getString(R.string.AtTimeOfEvent),
                getString(R.string.FiveMinsBefore),
                getString(R.string.FifteenMinsBefore),
                getString(R.string.ThirtyMinsBefore),
                getString(R.string.OneHourBefore),
                getString(R.string.TwoHoursBefore),
                getString(R.string.OneDayBefore),
                getString(R.string.TwoDaysBefore),
                getString(R.string.OneWeekBefore),
        };

        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Null when the caller passed no draft; a new one replaces it below.
        schedule = getIntent().getParcelableExtra("schedule");

        if (getIntent().hasExtra("fromActivity")) {
            fromActivity = getIntent().getBooleanExtra("fromActivity" , false);
        }

        bulletinType = NoteKind.MyNoteType;
        if (getIntent().hasExtra("bulletinType")) {
            bulletinType = (NoteKind) getIntent().getSerializableExtra("bulletinType");
        }

        // For notice drafts the alarm row and its first two separators are hidden at once, looked
        // up by id.
        if (bulletinType == NoteKind.NoticeType) {
            View line1 = findViewById(R.id.line1);
            View line2 = findViewById(R.id.line2);
            RelativeLayout alarmLayout = (RelativeLayout) findViewById(R.id.alarmLayout);

            alarmLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }

        if (schedule == null) {
            schedule = new EventDraft(this);
        }
        // A missing end stays null for always-today drafts.
        if (schedule.startDate == null) {
            schedule.setStartDate(today);
        }
        if (schedule.endDate == null && !schedule.alwaysToday) {
            schedule.setEndDate(today);
        }

        calendar = Calendar.getInstance();
        // startMillis is parsed as a decimal millisecond count; a null or non-numeric value throws
        // NumberFormatException here.
        calendar.setTimeInMillis(Long.parseLong(schedule.startMillis));

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);

        calendar = Calendar.getInstance();
        // With no end, the end fields copy the start ones.
        if (schedule.endMillis != null) {
            calendar.setTimeInMillis(Long.parseLong(schedule.endMillis));
        } else {
            calendar.setTimeInMillis(Long.parseLong(schedule.startMillis));
        }

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);

        // Format mode 0 feeds the date labels and mode 1 the time labels, the same pairing
        // applyDateTime uses.
        String startDateStr = AppUtils.formatDate(schedule.startDate ,0);
        String startTimeStr = AppUtils.formatDate(schedule.startDate ,1);

        String endDateStr, endTimeStr;
        if (schedule.endDate != null) {
            endDateStr = AppUtils.formatDate(schedule.endDate ,0);
            endTimeStr = AppUtils.formatDate(schedule.endDate ,1);
        } else {
            endDateStr = AppUtils.formatDate(schedule.startDate ,0);
            endTimeStr = AppUtils.formatDate(schedule.startDate ,1);
        }

        // The listener is attached before setChecked, so a true alwaysToday fires it now;
        // setChecked only notifies on an actual change.
        alwaysTodaySwitch.setOnCheckedChangeListener(alwaysTodayListener);
        alwaysTodaySwitch.setChecked(schedule.alwaysToday);

        if (bulletinType == NoteKind.NoticeType) {
            alwaysTodayLayout.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }

        // Always-today hides the all-day, start, end and alarm rows with their separators and
        // clears any end date the draft carried.
        if (schedule.alwaysToday) {
            allDayLayout.setVisibility(View.GONE);
            startLayout.setVisibility(View.GONE);
            endLayout.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            schedule.setEndDate((Date) null);
        }

        allDaySwitch.setOnCheckedChangeListener(allDayListener);
        allDaySwitch.setChecked(schedule.allDay);

        startLayout.setOnClickListener(dateTimeClickListener);
        endLayout.setOnClickListener(dateTimeClickListener);

        startDateText.setText(startDateStr);
        startTimeText.setText(startTimeStr);
        endDateText.setText(endDateStr);
        endTimeText.setText(endTimeStr);
        alarmLayout.setOnClickListener(alarmClickListener);
        // Throws ArrayIndexOutOfBoundsException if alertType.value falls outside 0 to 9.
        alarmInfo.setText(alarmOptions[schedule.alertType.value]);

        // Called directly because setChecked fires nothing when the state is unchanged, so the
        // all-day handling runs whatever the starting value.
        allDayListener.onCheckedChanged(allDaySwitch, schedule.allDay);
    }

    /**
     * Clamps the two picked calendars to whole days when all-day is on, then updates the labels
     * and the draft: the end always, the start only when pickerTarget is 0. The passed calendars
     * are changed in place.
     */
    public void applyDateTime(Calendar startCal, Calendar endCal) {
        Date startDate, endDate;
        startDate = startCal.getTime();
        endDate = endCal.getTime();
        // All-day example: a start of 14:30 becomes 00:00:00.000 and an end of 09:15 becomes
        // 23:59:59.999, each on its own day.
        if (allDaySwitch.isChecked()) {
            // change time
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            startDate = startCal.getTime();

            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
            endCal.set(Calendar.MILLISECOND, 999);
            endDate = endCal.getTime();
        }

        String startDateStr = AppUtils.formatDate(startDate ,0);
        String startTimeStr = AppUtils.formatDate(startDate ,1);

        if (pickerTarget == 0) {
            startDateText.setText(startDateStr);
            startTimeText.setText(startTimeStr);
            schedule.setStartDate(startDate);
        }

        String endDateStr = AppUtils.formatDate(endDate ,0);
        String endTimeStr = AppUtils.formatDate(endDate ,1);

        // When not all-day, the end date label is hidden if both ends format to the same date,
        // e.g. 10:00 to 11:00 on one day, leaving only the end time. With all-day on, its
        // visibility is left as it was.
        if (allDaySwitch.isChecked()) {
        } else {
            if (startDateStr.equals(endDateStr)) {
                endDateText.setVisibility(View.GONE);
            } else {
                endDateText.setVisibility(View.VISIBLE);
            }
        }

        endDateText.setText(endDateStr);
        endTimeText.setText(endTimeStr);

        schedule.setEndDate(endDate);
    }

    /**
     * A cancel result is set only when started for a result; a broadcast caller gets nothing.
     */
    public void backBtnPressed(View view) {
        if (fromActivity) {
            this.setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Clears the end for always-today drafts and stores the command text. It then returns the
     * draft as an activity result or broadcasts it under the SEND_SCHEDULE_DATA action, and
     * closes.
     */
    public void doneBtnPressed(View view) {
        if (schedule.alwaysToday) {
            Log.d("EventInputActivity", "true??!!");
            schedule.setEndDate((Date) null);
        }

        // makeCommand reads schedule.endDate, so the end must be cleared before this call to yield
        // the double-slash form.
        String command = this.makeCommand();
        schedule.setInputText(command);

        Log.d("EventInputActivity", "end : " + schedule.endDate);
        Log.d("EventInputActivity", "end ts : " + schedule.endMillis);

        if (fromActivity) {
            Intent intent = new Intent();
            intent.putExtra("schedule", schedule);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent("com.evvevan.ClassUp.SEND_SCHEDULE_DATA");
            intent.putExtra("schedule", schedule);
            sendBroadcast(intent);
        }
        finish();
    }

    /**
     * Builds Event(start/end/alert) text; dates use yyyyMMdd when all-day and yyyyMMddHHmm
     * otherwise, with Locale.US so the digits stay ASCII.
     */
    public String makeCommand() {
        Log.d("EventInputActivity", "start makeCommand");

        SimpleDateFormat dateFormat;
        Locale myLocale = Locale.US;

        if (allDaySwitch.isChecked()) {
            dateFormat = new SimpleDateFormat("yyyyMMdd", myLocale);
        } else {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmm", myLocale);
        }
        String startDateStr = dateFormat.format(schedule.startDate);
        String endDateStr = null;
        if (schedule.endDate != null) {
            endDateStr = dateFormat.format(schedule.endDate);
        }

        StringBuilder command = new StringBuilder();

        // With S the start string, E the end string and alert 3: equal strings give Event(S/3), a
        // null end gives Event(S//3), anything else Event(S/E/3). A one-day all-day event takes
        // the first form because both ends format to the same yyyyMMdd.
        boolean sameDate = startDateStr.equals(endDateStr);
        if (sameDate)
            command.append("Event(").append(startDateStr).append("/");
        else {
            if (endDateStr == null)
                command.append("Event(").append(startDateStr).append("//");
            else
                command.append("Event(").append(startDateStr).append("/").append(endDateStr).append("/");
        }

        command.append(Integer.toString(schedule.alertType.value)).append(")");
        Log.d("EventInputActivity", "makeCommandText : " + command.toString());
        return command.toString();
    }
}
