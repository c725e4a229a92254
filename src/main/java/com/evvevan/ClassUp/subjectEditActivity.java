package com.evvevan.ClassUp;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import app.alarm.AlarmUtils;

import app.listeners.BaseActivity;
import app.listeners.SubjectTimeClickListener;
import app.listeners.SubjectRepeatClickListener;
import app.listeners.SubjectEditCancelListener;
import app.listeners.TimeSetListener2;
import app.listeners.RepeatChoiceListener;
import app.listeners.SubjectDurationClickListener;
import app.listeners.SubjectSeriesDialogListener;
import app.listeners.ClassUpController;
import app.listeners.SubjectSaveClickListener;
import app.listeners.ScheduleLoader;
import app.listeners.SubjectDoneClickListener;
import app.listeners.TimetableDatabase;
import app.listeners.ScheduleNote;
import app.listeners.FileUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class subjectEditActivity extends BaseActivity {
    /**
     * Set from the current calendar year in onCreate and written into the saved list as it stands.
     */
    public int year;
    /**
     * Taken from num2 of the first loaded subject; hasChanges compares it with that value again.
     */
    public int semester;
    /**
     * Count of rows created so far per day, index 0 for Monday through 6 for Sunday; it drives tag
     * numbering. Only onCreate resets it, and deleting a row does not lower it; a new row takes
     * the lowest tag not in use for that day.
     */
    public int[] dayOccurrences;
    /**
     * A value of 1 shows the every-two-weeks label in onCreate. saveBtnPressed forces it to 0 when
     * either timestamp is missing, and clearing the date range in onActivityResult also resets it
     * to 0.
     */
    public int repeatWeeks;

    /**
     * Read from text1 of the matching stored subject; together with serverFlag it decides the flag
     * value written at save.
     */
    public String serverTimestamp;
    public String subjectCode;
    /**
     * The saved flag is 0 only when this is 0 and serverTimestamp is null.
     */
    public int serverFlag;
    public int subjectFlag;
    /**
     * Copied from the stored subject in onCreate and written into the saved list at positions 35
     * and 36.
     */
    public String extraInfo;
    public int extraIndex;
    /**
     * Epoch milliseconds kept as strings, because each one goes through Long.parseLong and
     * Calendar.setTimeInMillis. If only one of the pair is stored, onCreate copies it into the
     * other.
     */
    public String startTimestamp;
    public String endTimestamp;
    public String subjectName;
    public String profName;
    /**
     * Ten groups of slot fields, one per day row, filled from rows 0 to 9 at save time. hasChanges
     * can overwrite a slotEnd value, and clearSlotFields sets all of them to null.
     */
    public String slotDay0, slotDay1, slotDay2, slotDay3, slotDay4, slotDay5, slotDay6, slotDay7, slotDay8, slotDay9;
    public String slotStart0, slotEnd0, slotStart1, slotEnd1, slotStart2, slotEnd2, slotStart3, slotEnd3, slotStart4, slotEnd4;
    public String slotStart5, slotEnd5, slotStart6, slotEnd6, slotStart7, slotEnd7, slotStart8, slotEnd8, slotStart9, slotEnd9;
    public String slotRoom0, slotRoom1, slotRoom2, slotRoom3, slotRoom4, slotRoom5, slotRoom6, slotRoom7, slotRoom8, slotRoom9;

    public EditText subjectNameInput, profNameInput;
    public ListView formList;
    /**
     * timeBtn is the start or end button that was pressed last. Its tag is the row tag, and
     * timeBtnPressed, showSeriesDialog and applyPickedTime use it to find the row being edited.
     */
    public Button repeatBtn, saveBtn, colorBtn, timeBtn, stickerBtnAlt;
    public ImageButton stickerBtn;
    public RelativeLayout startEndLayout;
    public TextView startTimeText, endTimeText;

    /**
     * Holds one ScheduleNote per day row of the subject being edited. Item 0 also supplies the
     * fields shared by the whole subject, such as title, semester, color and sticker.
     */
    public ArrayList<ScheduleNote> loadedSubjects;
    public ClassUpController subjectRepo;

    /**
     * Null unless a subject was loaded; with no subject loaded, the onCreate lookup by noteId
     * matches nothing.
     */
    public String subjectId;
    /**
     * hour and minute are the time the picker opens at and the fields that the picker listener
     * sets. A colorIndex above 110 is drawn with FileUtils.createGradientDrawable, and any lower
     * value indexes the gradient color arrays. A stickerId of 0 means no sticker; any other id
     * names the drawable "stil_" plus the id.
     */
    public int hour, minute, colorIndex, stickerId;
    /**
     * Minutes of alarm lead time. The values 0, 5, 10, 15, 30 and 60 match entries in the alarm
     * dialog. The value is stored under "SubjectAlarmTime_" plus the subject id.
     */
    public int alarmMinutes;

    // tag = day index (0: Mon ~ 6: Sun) + 7 * k, with the lowest k not in use for that day

    public void dayBtnPressed(View v) {
        // 요일 버튼 입력 들어왔을 때, 신규 요일 생성 혹은 기존 요일에 스케쥴 추가
        ClassUpApplication application = ClassUpApplication.getInstance();
        // Any table type other than 0 and 2 takes the hour-table branch below. The start hour and
        // minute are used only to seed the first row of an hour table.
        int tableType = application.prefs.getInt("main_table_type", 0);
        int startHour = application.prefs.getInt("main_startHour", 8);
        int startMinute = application.prefs.getInt("main_startMinute", 0);

        Button dayBtn = (Button) v;
        String dayText = "";   // Mon, Sun 같은 스트링

        // Ten rows is the limit. A press at that point returns before anything else happens, which
        // keeps every tag small enough to index seriesFlags.
        if (rows.size() >= 10) return;

        // Closes the keyboard for both text fields before the list changes size.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(subjectNameInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(profNameInput.getWindowToken(), 0);

        int dayIndex = 0;
        // Turns the pressed button into its localized day label and its index. An id not listed
        // here leaves the index at 0 and the label empty.
        switch (dayBtn.getId()) {
            case R.id.monBtn:       dayText = getString(R.string.Mon);  dayIndex = 0; break;
            case R.id.tueBtn:       dayText = getString(R.string.Tue);  dayIndex = 1; break;
            case R.id.wedBtn:       dayText = getString(R.string.Wed);  dayIndex = 2; break;
            case R.id.thuBtn:       dayText = getString(R.string.Thu);  dayIndex = 3; break;
            case R.id.friBtn:       dayText = getString(R.string.Fri);  dayIndex = 4; break;
            case R.id.satBtn:       dayText = getString(R.string.Sat);  dayIndex = 5; break;
            case R.id.sunBtn:       dayText = getString(R.string.Sun);  dayIndex = 6; break;
        }

        int tag = dayIndex;
        // A day's first row takes the bare day index; later ones take the lowest free tag of the
        // day index plus 7s. Mondays get 0, 7, 14; a second Wednesday gets 1*7+2 = 9.
        if (dayOccurrences[dayIndex] != 0) {
            while (hasRowWithTag(tag)) {
                tag += 7;
            }
        }
        // A new row starts in series mode (flag false). In an hour table, refreshDayLabels
        // therefore recomputes its end time from its series count, and getView shows it as a
        // count.
        seriesFlags[tag] = false;
        dayOccurrences[dayIndex] += 1;

        dayBtn.setSelected(true);
        String room = "";

        HashMap<String, String> row = new HashMap<>();

        // Hour table: a new row copies the first row's start, end, series and room, so that added
        // days match the first one. The first row's room is read again from roomByTag and written
        // back, so that the row and the map agree.
        if (tableType != 0 && tableType != 2) {
            // hour table
            if (rows.size() != 0) {
                HashMap<String, String> firstRow = rows.get(0);
                String keyTag = firstRow.get("tag");

                // If roomByTag has no entry for the first tag, room is null and the null is stored
                // in both rows.
                room = roomByTag.get(keyTag);
                firstRow.put("room", room);

                row.put("startTime", firstRow.get("startTime"));
                row.put("endTime", firstRow.get("endTime"));
                row.put("series", firstRow.get("series"));
                row.put("room", room);
            } else {
                // With no rows yet, the row starts at the configured start time and ends one
                // series later, which is a single lesson: with a start of 8:00 and a lesson of 50
                // minutes, it ends at 8:50.
                String startTime = FileUtils.formatHourMinute(startHour, startMinute);

                row.put("startTime", startTime);
                row.put("endTime", computeEndTime(startTime, "1"));
                row.put("series", "1");
                row.put("room", room);
            }
        } else {
            // Clock tables copy only times and room, not series. With an empty list they start
            // from fixed 08:00 to 09:00, whatever the stored start preferences are.
            if (rows.size() != 0) {
                HashMap<String, String> firstRow = rows.get(0);
                String keyTag = firstRow.get("tag");

                room = roomByTag.get(keyTag);
                firstRow.put("room", room);

                row.put("startTime", firstRow.get("startTime"));
                row.put("endTime", firstRow.get("endTime"));
                row.put("room", room);
            } else {
                row.put("startTime", "08:00");
                row.put("endTime", "09:00");
                row.put("room", room);
            }
        }

        // The stored label is the localized string. deleteBtnPressed and hasChanges match rows
        // against this label.
        row.put("day", dayText);
        row.put("tag", tag + "");

        // The row is appended and then sorted by day index, so the list stays ordered from Monday;
        // roomByTag is keyed by the tag as a string.
        rows.add(row);
        roomByTag.put(tag+"", room);
        sortRowsByDay();
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that parses each row's tag. dayBtnPressed uses it to step to the next free tag
     * for a day.
     */
    private boolean hasRowWithTag(int tag) {
        for (HashMap<String, String> r : rows) {
            if (Integer.parseInt(r.get("tag")) == tag) return true;
        }
        return false;
    }

    /**
     * Copies the first row's room, start, end, series and series flag into every other row. With
     * no rows nothing happens; with one row only its room is synced from roomByTag.
     */
    public void checkBoxPressed(View v) {
        // 첫번째 요일의 강의실과 시간을 나머지 요일에 복사
        if (rows.size() >= 1) {
            HashMap<String, String> firstRow = rows.get(0);
            String room = roomByTag.get(firstRow.get("tag"));
            firstRow.put("room", room);
            // The first row's flag decides whether the other rows show a clock end time or a
            // series count in an hour table.
            boolean isTime = seriesFlags[Integer.parseInt(firstRow.get("tag"))];

            for (int i = 1; i < rows.size(); i++) {
                HashMap<String, String> row = rows.get(i);
                row.put("room", room);
                row.put("startTime", firstRow.get("startTime"));
                row.put("endTime", firstRow.get("endTime"));
                row.put("series", firstRow.get("series"));
                roomByTag.put(row.get("tag"), room);
                // Rows that share a day keep different tags, so each copied row sets its own flag
                // slot.
                seriesFlags[Integer.parseInt(row.get("tag"))] = isTime;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void deleteBtnPressed(View v) {
        // 삭제 버튼 입력 들어왔을 때 리스트에서 해당 요일 클래스 삭제
        int tag = (Integer) v.getTag();

        // The tag modulo 7 gives the day index: tag 9 gives 2, so the Wednesday button.
        int tableDayIndex = tag % 7;
        int[] dayButtonIds = {R.id.monBtn, R.id.tueBtn, R.id.wedBtn, R.id.thuBtn, R.id.friBtn, R.id.satBtn, R.id.sunBtn};
        String[] tableDayText = new String[] {
                getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed),
                getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat), getString(R.string.Sun)
        };

        Button dayBtn = (Button) findViewById(dayButtonIds[tableDayIndex]);

        removeRow(tag);

        // The day button stays selected only while some other row still carries the same localized
        // day label.
        boolean isSelected = false;
        for(int i=0; i<rows.size(); i++) {
            if(rows.get(i).get("day").equals(tableDayText[tableDayIndex])) {
                isSelected = true;
                break;
            }
        }
        dayBtn.setSelected(isSelected);
    }

    public void showSeriesDialog() {
        // Uses the tag of the button pressed last, as stored by timeBtnPressed.
        int tag = Integer.parseInt(timeBtn.getTag().toString());
        // The series count becomes the checked item. Item 0 is the end-time entry, so series n
        // checks item n, and 0 stays checked if no row matches.
        int currentSeries = 0;

        for(int i=0; i<rows.size(); i++) {
            HashMap<String, String> row = rows.get(i);
            int rTag = Integer.parseInt(row.get("tag").toString());

            if(rTag == tag) {
                currentSeries = Integer.parseInt(row.get("series").toString());
                break;
            }
        }

        // Nine choices: entering an end time, then 1 to 8 series. The item position equals the
        // series count.
        String[] array = {
                getString(R.string.InputEndTime),
                "1 " + getString(R.string.Series),
                "2 " + getString(R.string.Series),
                "3 " + getString(R.string.Series),
                "4 " + getString(R.string.Series),
                "5 " + getString(R.string.Series),
                "6 " + getString(R.string.Series),
                "7 " + getString(R.string.Series),
                "8 " + getString(R.string.Series)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The chosen position goes to seriesChoiceListener, the SubjectSeriesDialogListener
        // created for this activity.
        builder.setSingleChoiceItems(array, currentSeries, seriesChoiceListener).create().show();
    }

    public void showAlarmDialog() {
        ClassUpApplication application = ClassUpApplication.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        int alarmIndex = 0;
        // Maps the stored minutes to the dialog position. Any other value leaves position 0, Off.
        switch (alarmMinutes){
            case 0:     alarmIndex = 0;	break;
            case 5:     alarmIndex = 1;	break;
            case 10:    alarmIndex = 2;	break;
            case 15:    alarmIndex = 3;	break;
            case 30:    alarmIndex = 4;	break;
            case 60:    alarmIndex = 5;	break;
        }

        // The language is loaded on first use so the check below can read it.
        if(application.language == null) FileUtils.loadLanguage(this);

        CharSequence[] items = null;
        // For these four languages the Ago string is split into words, and the number goes between
        // its first and second word, so it must hold at least two words. In every other language
        // the number comes before the whole string.
        if (   "vi".equals(application.language)
                || "ru".equals(application.language)
                || "th".equals(application.language)
                || "ar".equals(application.language)
                ) {
            String[] splitAgo = getString(R.string.Ago).split(" ");
            items = new CharSequence[]{
                    getString(R.string.Off),
                    splitAgo[0] + " 5 " + splitAgo[1],
                    splitAgo[0] + " 10 " + splitAgo[1],
                    splitAgo[0] + " 15 " + splitAgo[1],
                    splitAgo[0] + " 30 " + splitAgo[1],
                    splitAgo[0] + " 60 " + splitAgo[1],
            };
        } else {
            items = new CharSequence[]{
                    getString(R.string.Off),
                    "5 " + getString(R.string.Ago),
                    "10 " + getString(R.string.Ago),
                    "15 " + getString(R.string.Ago),
                    "30 " + getString(R.string.Ago),
                    "60 " + getString(R.string.Ago),
            };
        }
        // The choice goes to repeatChoiceListener, which is the SubjectDurationClickListener
        // instance and not the RepeatChoiceListener held in repeatListener.
        builder.setSingleChoiceItems(items, alarmIndex, repeatChoiceListener).create().show();
    }

    public void timeBtnPressed(View v){
        int tableType = ClassUpApplication.getInstance().prefs.getInt("main_table_type", 0);
        // Remembers the button so that applyPickedTime and showSeriesDialog know which row and
        // which field to change.
        timeBtn = (Button)v;

        String startTime = null;
        String endTime = null;
        int timeTag = Integer.parseInt(timeBtn.getTag().toString());

        // Finds the row with this button's tag and reads only the field that matches the button.
        // The other field stays null.
        for(int i=0; i<rows.size(); i++){
            HashMap<String,String> row = rows.get(i);
            int tag = Integer.parseInt(row.get("tag").toString());

            if(tag == timeTag){
                if(timeBtn.getId() == R.id.startTime){
                    startTime = row.get("startTime");
                }else {
                    endTime = row.get("endTime");
                }
                break;
            }

        }
        // Only type 1 takes the hour-table path here; types 0, 2 and any others use the clock path
        // below.
        if(tableType == 1){
            // hour table
            if(v.getId() == R.id.startTime){
                if(timeBtn.getId() == R.id.startTime){
                    if(startTime == null){
                        this.hour = 0;
                        this.minute = 0;
                    }else{
                        String[] splitStartTime = startTime.split(":");
                        this.hour = Integer.parseInt(splitStartTime[0]);
                        this.minute = Integer.parseInt(splitStartTime[1]);
                    }

                }
                showTimePicker();
            }else {
                if(endTime == null){
                    this.hour = 0;
                    this.minute = 0;
                }else{
                    String[] splitEndTime = endTime.split(":");
                    // The end text may not split into hour and minute. Anything without exactly
                    // two parts gives 00:00, and a minute part that does not parse gives minute 0.
                    // The raw text is recorded in Crashlytics before parsing.
                    if(splitEndTime.length == 2){
                        Crashlytics.setString("endTime", endTime);
                        this.hour = Integer.parseInt(splitEndTime[0]);
                        try {
                            this.minute = Integer.parseInt(splitEndTime[1]);
                        } catch (NumberFormatException e){
                            this.minute = 0;
                        }
                    } else {
                        this.hour = 0;
                        this.minute = 0;
                    }
                }
                showSeriesDialog();
            }
        } else {
            // Clock tables: both buttons open the picker at the stored time, or at 00:00 when no
            // row matched.
            if(timeBtn.getId() == R.id.startTime){
                if(startTime == null){
                    this.hour = 0;
                    this.minute = 0;
                }else{
                    String[] splitStartTime = startTime.split(":");
                    this.hour = Integer.parseInt(splitStartTime[0]);
                    this.minute = Integer.parseInt(splitStartTime[1]);
                }
            }else{
                if(endTime == null){
                    this.hour = 0;
                    this.minute = 0;
                }else{
                    String[] splitEndTime = endTime.split(":");
                    this.hour = Integer.parseInt(splitEndTime[0]);
                    this.minute = Integer.parseInt(splitEndTime[1]);
                }
            }
            showTimePicker();
        }
    }

    public final void applyPickedTime() {
        StringBuilder builder = new StringBuilder();
        // Zero-pads both parts into "HH:mm": hour 9 and minute 5 give "09:05".
        builder.append(twoDigits(hour)).append(":").append(twoDigits(minute));
        timeBtn.setText(builder);

        // Reads the tag as an Integer, which getView set on both time buttons.
        int currentTag = (Integer) timeBtn.getTag();
        for(int i=0; i<rows.size(); i++) {
            HashMap<String,String> row = rows.get(i);
            // Only the first row with the matching tag is updated. The room is re-synced from
            // roomByTag at the same time.
            boolean isCurrentSubject = (Integer.parseInt(row.get("tag")) == currentTag);
            if(isCurrentSubject) {
                if(timeBtn.getId() == R.id.startTime) {
                    row.put("startTime", builder.toString());
                } else {
                    row.put("endTime", builder.toString());
                }
                row.put("room", roomByTag.get(row.get("tag")));
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Each inflated list view gets one watcher. After each edit, it takes the row map that getView
     * stored as the room field's tag and writes the text into that map and into roomByTag under
     * the row's tag.
     */
    private class RoomTextWatcher implements TextWatcher {
        public View view;
        public RoomTextWatcher(View sub) {
            view = sub;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            // Looks the field up again from the held view, so a recycled view writes to whatever
            // row it is bound to now.
            EditText roomEdit = (EditText) view.findViewById(R.id.classRoom);
            HashMap<String, String> attachedRow = (HashMap<String, String>)roomEdit.getTag();
            attachedRow.put("room", s.toString());
            roomByTag.put(attachedRow.get("tag"), s.toString());
        }
    }

    /**
     * Values below 10 get a leading zero: 7 gives "07" and 12 gives "12".
     */
    public static String twoDigits(int n) {
        return (n>=10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Caches the views of one inflated class_form layout. The same layout serves day rows, the
     * alarm item and the subject delete button; visibility picks which part shows.
     */
    static class ViewHolder {
        public TextView dayText;
        public Button startBtn;
        public Button endBtn;
        public View line1;
        public Button deleteBtn;
        public LinearLayout formLayout;
        public EditText roomEdit;
        public Button subjectDeleteBtn;
        public RelativeLayout alarmLayout;
        public TextView alarmInfo;
        public View marginView;
    }

    /**
     * The same list object is passed to the adapter in onCreate, so changes show once
     * notifyDataSetChanged runs. sortRowsByDay keeps it ordered by day index.
     */
    public LinkedList<HashMap<String, String>> rows;
    /**
     * Room text per row, keyed by the tag string. The row's own "room" value is re-synced from
     * here at several points.
     */
    public HashMap<String, String> roomByTag;
    /**
     * Receives the picker's result for showTimePicker.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener2(this);
    public DialogInterface.OnClickListener repeatListener = new RepeatChoiceListener(this);
    /**
     * Created in onCreate before any rows load. Several methods call notifyDataSetChanged on it.
     */
    public ScheduleAdapter adapter;

    /**
     * Keyed by localized day label, with each value holding startTime, endTime and classRoom from
     * the loaded subject. A second saved row on the same day replaces the first one's entry.
     */
    public HashMap<String, HashMap<String,String>> savedDayInfo;

    public void refreshDayLabels() {
        ClassUpApplication application = ClassUpApplication.getInstance();

        int tableType = application.prefs.getInt("main_table_type", 0);
        // With country code KR the rows get the Korean labels; in every other case they get the
        // English ones. These replace the localized labels set when the rows were created.
        String[] tableDayKR = new String [] {
                "월", "화", "수", "목", "금", "토", "일"
        };
        String[] tableDayEN = new String [] {
                "Mon", "Tue","Wed", "Thu", "Fri", "Sat", "Sun"
        };

        for(int i=0; i<rows.size(); i++) {
            HashMap<String, String> row = rows.get(i);

            // In an hour table, a row in series mode gets its end time recomputed from its start
            // and series, so the saved end is a clock time.
            if(tableType == 1){
                if(!seriesFlags[Integer.parseInt(row.get("tag"))]){
                    String newEndTime = computeEndTime(row.get("startTime"), row.get("series"));
                    row.put("endTime", newEndTime);
                }
            }

            String room = roomByTag.get(row.get("tag"));
            // The label comes from the tag modulo 7: tag 15 gives index 1, Tuesday.
            row.put("day", (application.countryCode.equals("KR")) ? tableDayKR[Integer.parseInt(row.get("tag")) % 7] : tableDayEN[Integer.parseInt(row.get("tag")) % 7]);
            row.put("room", room);
        }
    }

    /**
     * Seventy-two slots indexed by tag. Ten rows reach at most 9*7+6 = 69.
     */
    public boolean[] seriesFlags = new boolean[]{
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false,  false,  false,  false,    false,  false,  false,  false,  false,
            false,  false
    };

    /**
     * Checks, in order, semester, title, row count, whether each row's day is in savedDayInfo,
     * equal start times, and end times within 15 minutes. It returns true at the first difference.
     * An empty loadedSubjects throws on get(0), and the caller in saveBtnPressed catches that.
     */
    public boolean hasChanges(){
        ScheduleNote item0 = loadedSubjects.get(0);
        if(semester != item0.num2){
            Log.d("TAG", "semester");
            return true;
        }

        if(!item0.title.equals(subjectNameInput.getText().toString())){
            Log.d("TAG", "subjecName");
            return true;
        }

        if(rows.size() != loadedSubjects.size()){
            Log.d("TAG", "cunt");
            return true;
        }

        boolean isEqual = false;
        // With no rows the loop never runs and isEqual stays false, so the method reports a
        // change.
        for(HashMap<String, String> row: rows){
            isEqual = (savedDayInfo.get(row.get("day")) != null);
            if(!isEqual){
                break;
            }
        }
        if(!isEqual){
            return true;
        }

        for(HashMap<String, String > row: rows){
            String startTime = savedDayInfo.get(row.get("day")).get("startTime");

            isEqual = (row.get("startTime").equals(startTime));

            if(!isEqual) break;
        }

        if(!isEqual) return true;

        int count = 0;

        for(HashMap<String, String> row: rows){

            String endTime = savedDayInfo.get(row.get("day")).get("endTime");
            String[] splitSavedEndTime = endTime.split(":");

            // End times become minutes since midnight: "10:50" gives 650.
            int savedMinute = Integer.parseInt(splitSavedEndTime[0])*60 + Integer.parseInt(splitSavedEndTime[1]);

            String[] splitEndTime = row.get("endTime").split(":");
            int subMinute;
            try {
                subMinute = Integer.parseInt(splitEndTime[0])*60 + Integer.parseInt(splitEndTime[1]);
            } catch (NumberFormatException e){
                // When the end time fails to parse with NumberFormatException, its first character
                // is read as a series count and an end time is derived from the start: "2" with
                // 09:00, lesson 50 and pause 10 gives 10:50.
                String subEndTime = computeEndTime(row.get("startTime"), row.get("endTime").substring(0,1));
                String[] splitSubEndTime = subEndTime.split(":");
                subMinute = Integer.parseInt(splitSubEndTime[0])*60 + Integer.parseInt(splitSubEndTime[1]);

                // Side effect: the derived end time replaces the slot field for that row.
                if(count == 0){
                    slotEnd0 = subEndTime;
                } else if (count == 1){
                    slotEnd1 = subEndTime;
                } else if (count == 2){
                    slotEnd2 = subEndTime;
                }else if (count == 3) {
                    slotEnd3 = subEndTime;
                } else if (count == 4) {
                    slotEnd4 = subEndTime;
                } else if (count == 5) {
                    slotEnd5 = subEndTime;
                } else if (count == 6) {
                    slotEnd6 = subEndTime;
                } else if (count == 7) {
                    slotEnd7 = subEndTime;
                } else if (count == 8) {
                    slotEnd8 = subEndTime;
                } else {
                    slotEnd9 = subEndTime;
                }
            }
            // A 15-minute margin on each side: a saved end of 650 accepts 635 to 665, so 10:40
            // (640) counts as unchanged.
            isEqual = (subMinute >= savedMinute-15) && (subMinute <= savedMinute+15);
            count++;
            if(!isEqual) break;
        }


        return !isEqual;
    }

    /**
     * onCreate calls this, so any slot that save does not fill from a row stays null in the saved
     * list.
     */
    public void clearSlotFields(){
        slotDay0    = null;
        slotStart0  = null;
        slotEnd0    = null;
        slotRoom0   = null;

        slotDay1    = null;
        slotStart1  = null;
        slotEnd1    = null;
        slotRoom1   = null;

        slotDay2    = null;
        slotStart2  = null;
        slotEnd2    = null;
        slotRoom2   = null;

        slotDay3    = null;
        slotStart3  = null;
        slotEnd3    = null;
        slotRoom3   = null;

        slotDay4    = null;
        slotStart4  = null;
        slotEnd4    = null;
        slotRoom4   = null;

        slotDay5    = null;
        slotStart5  = null;
        slotEnd5    = null;
        slotRoom5   = null;

        slotDay6    = null;
        slotStart6  = null;
        slotEnd6    = null;
        slotRoom6   = null;

        slotDay7    = null;
        slotStart7  = null;
        slotEnd7    = null;
        slotRoom7   = null;

        slotDay8    = null;
        slotStart8  = null;
        slotEnd8    = null;
        slotRoom8   = null;

        slotDay9    = null;
        slotStart9  = null;
        slotEnd9    = null;
        slotRoom9   = null;
    }

    /**
     * Shows rows.size() plus two items: the day rows in order, then the alarm item, then the
     * subject delete button.
     */
    public class ScheduleAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public LinkedList<HashMap<String, String>> rowList;
        public Context context;
        public subjectEditActivity activity = subjectEditActivity.this;

        public ScheduleAdapter(Context c, LinkedList<HashMap<String, String>> list) {
            context = c;
            inflater = LayoutInflater.from(c);
            rowList = list;
        }

        @Override
        public int getCount() {
            // The two extra items are the alarm row and the delete button, counted even when the
            // list is empty.
            int numberOfRow = 2;
            if(rowList != null) {
                numberOfRow += rowList.size();
            }
            return numberOfRow;
        }

        @Override
        public Object getItem(int position) { return rowList.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            View row;

            ViewHolder holder;
            int tableType = application.prefs.getInt("main_table_type", 0);
            // A new view gets its holder and its one RoomTextWatcher. A recycled view reuses both.
            if (convertView == null) {
                holder = new ViewHolder();

                row = inflater.inflate(R.layout.class_form, parent, false);
                holder.alarmLayout = (RelativeLayout)row.findViewById(R.id.alarmLayout);
                holder.formLayout = (LinearLayout)row.findViewById(R.id.formLayout);
                holder.alarmInfo = (TextView)row.findViewById(R.id.alarmInfo);
                holder.dayText = (TextView)row.findViewById(R.id.dayText);

                holder.startBtn = (Button)row.findViewById(R.id.startTime);
                holder.endBtn = (Button)row.findViewById(R.id.endTime);
                holder.deleteBtn = (Button)row.findViewById(R.id.deleteBtn);
                holder.roomEdit = (EditText) row.findViewById(R.id.classRoom);
                holder.subjectDeleteBtn = (Button)row.findViewById(R.id.subjectDeletBtn);
                holder.marginView = row.findViewById(R.id.marginView);
                holder.line1 = row.findViewById(R.id.line1);
                holder.roomEdit.addTextChangedListener(new RoomTextWatcher(row));

                row.setTag(holder);
            } else {
                row = convertView;
                holder = (ViewHolder) row.getTag();
            }
            // Shown again on every bind, because the two trailing items hide them and their views
            // may be recycled for day rows.
            holder.marginView.setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
            // addButtonIndex minus one is the last position, used for the delete button. With
            // three rows: rows at 0 to 2, the alarm at 3, the delete button at 4.
            int addButtonIndex = rowList.size() + 2;

            if(rowList.size() > position) {
                // formLayout
                holder.formLayout.setVisibility(View.VISIBLE);
                holder.subjectDeleteBtn.setVisibility(View.GONE);
                holder.alarmLayout.setVisibility(View.GONE);

                HashMap<String, String> rowData = rowList.get(position);

                holder.dayText.setText(rowData.get("day"));

                holder.startBtn.setText(FileUtils.formatTimeText(context,rowData.get("startTime"), "HH:mm", -1, 3));
                holder.startBtn.setTag(Integer.parseInt(rowData.get("tag")));

                // Clock tables always show the end time. In an hour table the end time shows only
                // when the row's flag is true; otherwise the text is the series count followed by
                // the Series word.
                if(tableType == 0 || tableType == 2){
                    holder.endBtn.setText(FileUtils.formatTimeText(context,rowData.get("endTime"), "HH:mm", -1, 3));
                }else{ // hour table
                    try {
                        boolean isTime = seriesFlags[Integer.parseInt(rowData.get("tag"))];
                        if(isTime){
                            holder.endBtn.setText(FileUtils.formatTimeText(context,rowData.get("endTime"), "HH:mm", -1, 3));
                        } else {
                            holder.endBtn.setText(FileUtils.toDisplayText(rowData.get("series") + " " + getString(R.string.Series)));
                        }
                    } catch (ArrayIndexOutOfBoundsException e){
                        holder.endBtn.setText(FileUtils.formatTimeText(context,rowData.get("endTime"), "HH:mm", -1, 3));
                    }
                }

                holder.endBtn.setTag(Integer.parseInt(rowData.get("tag")));

                holder.deleteBtn.setTag(Integer.parseInt(rowData.get("tag")));

                // The row map itself becomes the room field's tag. RoomTextWatcher reads it back,
                // so this has to happen before setText below.
                holder.roomEdit.setTag(rowData);

                // Each view holds one watcher, added when it is inflated. It reads the current
                // tag, so it writes to the row bound now.
                holder.roomEdit.setText(rowData.get("room"));
            } else if(position + 1 == addButtonIndex){ // SubjectDeleteBtn
                holder.formLayout.setVisibility(View.GONE);
                holder.subjectDeleteBtn.setVisibility(View.VISIBLE);
                holder.alarmLayout.setVisibility(View.GONE);
                holder.marginView.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);

                // The delete button's listener gets this adapter.
                holder.subjectDeleteBtn.setOnClickListener(new SubjectSaveClickListener(this));
            } else { // AlarmLayout
                holder.subjectDeleteBtn.setVisibility(View.GONE);
                holder.formLayout.setVisibility(View.GONE);
                holder.alarmLayout.setVisibility(View.VISIBLE);
                holder.marginView.setVisibility(View.GONE);
                holder.line1.setVisibility(View.GONE);

                // Tapping the alarm item is handled by SubjectDoneClickListener.
                holder.alarmLayout.setOnClickListener(new SubjectDoneClickListener(this));

                // The summary uses the same word order as showAlarmDialog: for the four listed
                // languages the number goes between the first two words of Ago, otherwise before
                // it. Zero shows Off.
                if (alarmMinutes != 0){
                    if(application.language == null) FileUtils.loadLanguage(subjectEditActivity.this);

                    if ("vi".equals(application.language)
                            || "ru".equals(application.language)
                            || "th".equals(application.language)
                            || "ar".equals(application.language)
                            ) {
                        String[] splitAgo = getString(R.string.Ago).split(" ");
                        String time = splitAgo[0] + " " +
                                alarmMinutes + " " +
                                splitAgo[1];
                        time = FileUtils.toDisplayText(time);
                        holder.alarmInfo.setText(time);
                    } else {
                        holder.alarmInfo.setText(FileUtils.toDisplayText(alarmMinutes + " " + getString(R.string.Ago)));
                    }
                } else {
                    holder.alarmInfo.setText(getString(R.string.Off));
                }
            }

            return row;
        }
    }

    /**
     * Removes the first row with the given tag. If none matches, the list is unchanged, but the
     * room entry is still dropped and the list is refreshed. Neither seriesFlags nor
     * dayOccurrences changes.
     */
    public void removeRow(int tag) {
        int index = 0;
        while(index < rows.size() && Integer.parseInt(rows.get(index).get("tag")) != tag) {
            index += 1;
        }

        if(rows.size() > index) {
            rows.remove(index);
        }

        roomByTag.remove(tag+"");
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns a start and end into a series count, the reverse of computeEndTime: (end minus start
     * plus pause) divided by (lesson plus pause), at least 1. For 09:00 to 10:50 with 50 and 10:
     * (110+10)/60 = 2.
     */
    public String computeSeriesCount(String startTime, String endTime){
        ClassUpApplication application = ClassUpApplication.getInstance();
        int lesson = application.prefs.getInt("main_lesson_period", 50);
        int pause  = application.prefs.getInt("main_pause_period", 10);

        String[] splitEndTime = endTime.split(":");
        String[] splitStartTime = startTime.split(":");
        int startHour = Integer.parseInt(splitStartTime[0]);
        int startMinutes = Integer.parseInt(splitStartTime[1]);
        int endHour = Integer.parseInt(splitEndTime[0]);
        int endMinutes = Integer.parseInt(splitEndTime[1]);

        int difHour = endHour - startHour;
        int difMinutes = endMinutes - startMinutes;

        int totalMinutes = difHour*60 + difMinutes;

        if(pause != 0){
            totalMinutes += pause;
        }

        int seriesCount = totalMinutes/(lesson+pause);
        // Spans shorter than one block, or with the end before the start, give 1.
        if(seriesCount < 1){
            seriesCount = 1;
        }

        String series = "" + seriesCount;
        return series;
    }


    public void saveBtnPressed(View v){
        // Labels and hour-table end times are refreshed first, so every check and slot below sees
        // computed end times.
        refreshDayLabels();

        TimetableDatabase timetableDatabase = TimetableDatabase.getInstance(this);

        ClassUpApplication application = ClassUpApplication.getInstance();
        String serverID = application.prefs.getString("main_server_id", "0");
        String unixNow = FileUtils.currentTimeString();

        subjectName = subjectNameInput.getText().toString();
        profName = profNameInput.getText().toString();

        // error checks
        if (subjectName == null || subjectName.length() == 0) {
            // An empty subject name stops the save with a toast.
            FileUtils.showToast(this, new StringBuilder().append(getString(R.string.EnterClassTitle)), Toast.LENGTH_SHORT);
            return;
        }

        // 7일 이상일 때 체크하는 조건 (데이트 사용)
        if(startTimestamp != null && endTimestamp != null){
            // The range must reach at least the end of the sixth day after the start's day. A
            // start on the 3rd gives 23:59:59.999 on the 9th, and an earlier end is rejected.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(startTimestamp));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            calendar.add(Calendar.DATE, 6);

            if(calendar.getTimeInMillis() > Long.parseLong(endTimestamp)){
                FileUtils.showToast(this, new StringBuilder().append(getString(R.string.AtLeast7Days)), Toast.LENGTH_SHORT);
                return;
            }

            if(startTimestamp != null && endTimestamp != null){
                // Accepted ranges go into a list in "UserPref". Each entry is start, end and
                // current time joined by underscores, and entries with other than three parts are
                // skipped. A start and end pair already present is not added again.
                SharedPreferences pref = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
                List<String> timeList = new ArrayList<>();

                AlarmUtils.loadRecentTimes(pref, timeList);

                boolean isEqual = true;
                for(String time: timeList){
                    String[]splitList = time.split("_");
                    if(splitList.length != 3){
                        continue;
                    }
                    if(splitList[0].equals(startTimestamp) && splitList[1].equals(endTimestamp)){
                        isEqual = false;
                        break;
                    }
                }
                if(isEqual){
                    String string = startTimestamp + "_" + endTimestamp + "_" + FileUtils.currentTimeString();
                    timeList.add(string);
                    AlarmUtils.saveStringList(pref, "SubjectRecentStartEndTime", timeList);
                }
            }
        }

        // With no rows the method returns without saving or a message, after the date range was
        // already recorded.
        if(rows.size() == 0) return;

        boolean isOK = false;

        // 같은 요일끼리 시간이 겹치는지 체크
        for(int i=0; i<rows.size(); i++) {
            HashMap<String, String> row1 = rows.get(i);

            for(int j=i+1; j<rows.size(); j++){
                HashMap<String, String> row = rows.get(j);

                Log.d("TAG","day : " + row1.get("day") + ", day2 : " + row.get("day") );
                if(row1.get("day").equals(row.get("day"))){

                    String[] splitStartTime1 = row1.get("startTime").split(":");
                    String startHour1 = splitStartTime1[0];
                    String startMinute1 = splitStartTime1[1];
                    String[] splitEndTime1 = row1.get("endTime").split(":");
                    String endHour1 = splitEndTime1[0];
                    String endMinute1 = splitEndTime1[1];

                    int startHourToInt1 = Integer.parseInt(startHour1);
                    int endHourToInt1 = Integer.parseInt(endHour1);
                    int startMinuteToInt1 = Integer.parseInt(startMinute1);
                    int endMinuteToInt1 = Integer.parseInt(endMinute1);

                    String[] splitStartTime2 = row.get("startTime").split(":");
                    String startHour2 = splitStartTime2[0];
                    String startMinute2 = splitStartTime2[1];
                    String[] splitEndTime2 = row.get("endTime").split(":");
                    String endHour2 = splitEndTime2[0];
                    String endMinute2;
                    // For the second row, an end time without a minute part is rebuilt from its
                    // first character as a series count. If that result does not split into one or
                    // two parts, one hour after the start is used. The case is logged to
                    // Crashlytics.
                    try {
                        endMinute2 = splitEndTime2[1];
                    } catch (ArrayIndexOutOfBoundsException e){
                        String subEndTime = computeEndTime(row.get("startTime"), endHour2.substring(0,1));
                        String[] splitSubEndTime = subEndTime.split(":");
                        if(splitSubEndTime.length < 1 || splitSubEndTime.length > 2) {
                            endHour2 = Integer.toString(Integer.parseInt(startHour2)+1);
                            endMinute2 = startMinute2;
                        } else {
                            endHour2 = splitSubEndTime[0];
                            endMinute2 = splitSubEndTime[1];
                        }
                        Crashlytics.log("What is subEndTime : " + row.get("endTime"));
                        Crashlytics.logException(e);
                    }

                    int startHourToInt2 = Integer.parseInt(startHour2);
                    int endHourToInt2 = Integer.parseInt(endHour2);
                    int startMinuteToInt2 = Integer.parseInt(startMinute2);
                    int endMinuteToInt2 = Integer.parseInt(endMinute2);

                    int row1Start = startHourToInt1*60 + startMinuteToInt1;
                    int row1End   = endHourToInt1*60 + endMinuteToInt1;
                    int row2Start = startHourToInt2*60 + startMinuteToInt2;
                    int row2End   = endHourToInt2*60 + endMinuteToInt2;

                    isOK = row1Start < row2End && row2Start < row1End;

                    if(isOK){
                        Log.d("TAG", "here !!");
                        Log.d("subjectEditActivity", "here check1");
                        FileUtils.showToast(subjectEditActivity.this, getString(R.string.addClassAlert16) + "", Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        }

        // Each row must have a start, an end hour of 23 or less, and either at least 5 minutes
        // within the same hour or a later end hour. Minutes are not compared when the hours
        // differ, so 09:58 to 10:01 passes. The first failing row stops the loop and shows a
        // toast.
        for(int i=0; i<rows.size(); i++){
            HashMap<String, String> row = rows.get(i);

            String startTime = row.get("startTime");
            String endTime = row.get("endTime");
            if(startTime != null){

                String[] splitStartTime = startTime.split(":");
                String startHour = splitStartTime[0];
                String startMinute = splitStartTime[1];

                String[] splitEndTime = endTime.split(":");
                String endHour = splitEndTime[0];
                String endMinute;

                try {
                    endMinute = splitEndTime[1];
                } catch (ArrayIndexOutOfBoundsException e){
                    // The rebuilt end time is used only for this check and is not written back
                    // into the row.
                    endTime = computeEndTime(startTime, endHour.substring(0, 1));
                    String[] splitSubEndTime = endTime.split(":");
                    if(splitSubEndTime.length < 1 || splitSubEndTime.length > 2) {
                        endHour = Integer.toString(Integer.parseInt(startHour)+1);
                        endMinute = startMinute;
                    } else {
                        endHour = splitSubEndTime[0];
                        endMinute = splitSubEndTime[1];
                    }
                }

                Crashlytics.setString("startTime", startTime);
                Crashlytics.setString("endTime", endTime);

                int startHourToInt = Integer.parseInt(startHour);
                int endHourToInt = Integer.parseInt(endHour);
                int startMinuteToInt = Integer.parseInt(startMinute);

                Crashlytics.setInt("startHourToInt", startHourToInt);
                Crashlytics.setInt("endHourToInt", endHourToInt);
                Crashlytics.setInt("startMinuteToInt", startMinuteToInt);

                int endMinuteToInt = Integer.parseInt(endMinute);

                isOK = false;
                if(endHourToInt <= 23){
                    int hourGap = endHourToInt - startHourToInt;
                    if(hourGap == 0){
                        int minuteGap = endMinuteToInt - startMinuteToInt;
                        if(minuteGap >= 5){
                            isOK = true;
                        }
                    } else {
                        if(hourGap >= 0){
                            isOK = true;
                        } else {
                            isOK = false;
                        }
                    }
                } else {
                    isOK = false;
                }
            } else {
                isOK = false;
            }

            if(!isOK) break;

        }

        if(!isOK){
            FileUtils.showToast(this, new StringBuilder().append(getString(R.string.addClassAlert11)), Toast.LENGTH_SHORT);
            return;
        }

        // True when any of the first ten day labels passes FileUtils.isTableDay; it is stored in
        // preferences as "isTableDayAlert".
        boolean isTableDay = false;

        // Copies the first ten rows into the slot fields in list order, which is day order after
        // sorting. Rows past the tenth are not saved.
        if(rows.size() > 0) {
            HashMap<String, String> row0 = rows.get(0);
            slotDay0 = row0.get("day");
            slotStart0 = row0.get("startTime");
            slotEnd0 = row0.get("endTime");
            slotRoom0 = row0.get("room");
            isTableDay = FileUtils.isTableDay(this, slotDay0);
        }
        if(rows.size() > 1) {
            HashMap<String, String> row1 = rows.get(1);
            slotDay1 = row1.get("day");
            slotStart1 = row1.get("startTime");
            slotEnd1 = row1.get("endTime");
            slotRoom1 = row1.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay1);
        }
        if(rows.size() > 2) {
            HashMap<String, String> row2 = rows.get(2);
            slotDay2 = row2.get("day");
            slotStart2 = row2.get("startTime");
            slotEnd2 = row2.get("endTime");
            slotRoom2 = row2.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay2);
        }
        if(rows.size() > 3) {
            HashMap<String, String> row3 = rows.get(3);
            slotDay3    = row3.get("day");
            slotStart3  = row3.get("startTime");
            slotEnd3    = row3.get("endTime");
            slotRoom3   = row3.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay3);
        }
        if(rows.size() > 4) {
            HashMap<String, String> row4 = rows.get(4);
            slotDay4    = row4.get("day");
            slotStart4  = row4.get("startTime");
            slotEnd4    = row4.get("endTime");
            slotRoom4   = row4.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay4);
        }
        if(rows.size() > 5) {
            HashMap<String, String> row5 = rows.get(5);
            slotDay5    = row5.get("day");
            slotStart5  = row5.get("startTime");
            slotEnd5    = row5.get("endTime");
            slotRoom5   = row5.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay5);
        }
        if(rows.size() > 6) {
            HashMap<String, String> row6 = rows.get(6);
            slotDay6    = row6.get("day");
            slotStart6  = row6.get("startTime");
            slotEnd6    = row6.get("endTime");
            slotRoom6   = row6.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay6);
        }
        if(rows.size() > 7) {
            HashMap<String, String> row7 = rows.get(7);
            slotDay7    = row7.get("day");
            slotStart7  = row7.get("startTime");
            slotEnd7    = row7.get("endTime");
            slotRoom7   = row7.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay7);
        }
        if(rows.size() > 8) {
            HashMap<String, String> row8 = rows.get(8);
            slotDay8    = row8.get("day");
            slotStart8  = row8.get("startTime");
            slotEnd8    = row8.get("endTime");
            slotRoom8   = row8.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay8);
        }
        if(rows.size() > 9) {
            HashMap<String, String> row9 = rows.get(9);
            slotDay9    = row9.get("day");
            slotStart9  = row9.get("startTime");
            slotEnd9    = row9.get("endTime");
            slotRoom9   = row9.get("room");

            if (!isTableDay) isTableDay = FileUtils.isTableDay(this, slotDay9);
        }

        try {
            // Only its side effect matters here: the boolean result is dropped, but it can replace
            // slotEnd fields whose end time fails to parse. Missing loaded data is caught and
            // printed.
            hasChanges();
        } catch (NullPointerException | IndexOutOfBoundsException e) { e.printStackTrace(); }


        // The repeat setting is kept only when both dates of the range are set.
        if(startTimestamp == null || endTimestamp == null){
            repeatWeeks = 0;
        }

        // The flag is 0 only for a subject with no server flag and no server timestamp; otherwise
        // it is 1.
        int flag = (serverFlag == 0 && serverTimestamp == null) ? 0:1;
        //add array
        ArrayList<String> newSubjectInfo = new ArrayList<>();

        // saveSubject reads this list by position, so the order of every add below must stay as it
        // is.
        newSubjectInfo.add(serverID+"_" + subjectId);                // [0]: server id + "_" + subject id
        newSubjectInfo.add(null);   // [1]: server timestamp, 항상 null
        newSubjectInfo.add(unixNow);                  // [2]: 현재 시간
        newSubjectInfo.add(subjectCode);                            // [3]: subject code
        newSubjectInfo.add(subjectName);                            // [4]: subject name

        newSubjectInfo.add(slotDay0);		newSubjectInfo.add(slotStart0); 	newSubjectInfo.add(slotEnd0); 	newSubjectInfo.add(slotRoom0); // [5 - 8]: 첫번째 요일: 요일, 시작시간, 종료시간, 강의실,
        newSubjectInfo.add(slotDay1); 		newSubjectInfo.add(slotStart1); 	newSubjectInfo.add(slotEnd1);   newSubjectInfo.add(slotRoom1); // [9 - 12]: 두번째 요일: 요일, 시작시간, 종료시간, 강의실,
        newSubjectInfo.add(slotDay2); 		newSubjectInfo.add(slotStart2); 	newSubjectInfo.add(slotEnd2);   newSubjectInfo.add(slotRoom2); // [13 - 16]: 세번째 요일: 요일, 시작시간, 종료시간, 강의실,
        newSubjectInfo.add(slotDay3); 		newSubjectInfo.add(slotStart3);     newSubjectInfo.add(slotEnd3);   newSubjectInfo.add(slotRoom3); // [17 - 20]: 네번째 요일: 요일, 시작시간, 종료시간, 강의실,
        newSubjectInfo.add(slotDay4); 		newSubjectInfo.add(slotStart4); 	newSubjectInfo.add(slotEnd4); 	newSubjectInfo.add(slotRoom4); // [21 - 24]: 5번째 요일: 요일, 시작시간, 종료시간, 강의실
        // [25]–[36]: professor, year, semester, color index, subject id, server id, sticker id, a
        // constant "2", subject flag, the flag computed above, extraInfo and extraIndex.
        newSubjectInfo.add(profName);
        newSubjectInfo.add(year+"");
        newSubjectInfo.add(semester+"");
        newSubjectInfo.add(colorIndex+"");
        newSubjectInfo.add(""+subjectId);
        newSubjectInfo.add(serverID);
        newSubjectInfo.add(Integer.toString(stickerId));
        newSubjectInfo.add("2");
        newSubjectInfo.add(""+subjectFlag);
        newSubjectInfo.add(flag+"");
        newSubjectInfo.add(extraInfo);
        newSubjectInfo.add(extraIndex+"");

        // [37]–[56]: slots 5 to 9 in the same four-field layout as slots 0 to 4.
        newSubjectInfo.add(slotDay5); 		newSubjectInfo.add(slotStart5); 	newSubjectInfo.add(slotEnd5); 	newSubjectInfo.add(slotRoom5);
        newSubjectInfo.add(slotDay6); 		newSubjectInfo.add(slotStart6); 	newSubjectInfo.add(slotEnd6); 	newSubjectInfo.add(slotRoom6);
        newSubjectInfo.add(slotDay7); 		newSubjectInfo.add(slotStart7); 	newSubjectInfo.add(slotEnd7); 	newSubjectInfo.add(slotRoom7);
        newSubjectInfo.add(slotDay8); 		newSubjectInfo.add(slotStart8); 	newSubjectInfo.add(slotEnd8); 	newSubjectInfo.add(slotRoom8);
        newSubjectInfo.add(slotDay9); 		newSubjectInfo.add(slotStart9); 	newSubjectInfo.add(slotEnd9); 	newSubjectInfo.add(slotRoom9);

        // [57]–[59]: start timestamp, end timestamp and repeat setting, for a total of 60 entries.
        newSubjectInfo.add(startTimestamp);
        newSubjectInfo.add(endTimestamp);
        newSubjectInfo.add(repeatWeeks+"");

        timetableDatabase.saveSubject(subjectId, newSubjectInfo, serverID, 0);

        // Stored per subject id and read back in onCreate; commit writes the change before
        // returning.
        application.prefsEditor.putInt("SubjectAlarmTime_" + subjectId, alarmMinutes);
        application.prefsEditor.commit();

        application.prefsEditor.putBoolean("isTableDayAlert", isTableDay);
        application.prefsEditor.putBoolean("isJustLoginLogout", true);
        application.prefsEditor.commit();

        try {
            // getCurrentFocus can be null when no view has focus; the resulting
            // NullPointerException is caught.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e){ }

        // CLEAR_TOP brings back an existing ClassUpActivity and closes the activities above it. If
        // startActivity throws, this screen just finishes.
        Intent intent = new Intent(this, ClassUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try{
            startActivity(intent);
        }catch (Exception e){
            finish();
        }
    }

    /**
     * End time after N series: the start, plus N-1 full lesson-plus-pause blocks, plus one lesson.
     * With lesson 50 and pause 10, 09:00 and 2 series give 0+60+50 = 110 minutes, so 10:50. The
     * default pause is 10, as in computeSeriesCount.
     */
    public String computeEndTime(String startTime, String series){
        ClassUpApplication application = ClassUpApplication.getInstance();
        int lesson = application.prefs.getInt("main_lesson_period", 50);
        int pause  = application.prefs.getInt("main_pause_period", 10);
        // series must be a decimal string; the hour table stores it as such.
        int seriesInt = Integer.parseInt(series);

        int totalMinutes = lesson + pause;

        String[] splitStartTime = startTime.split(":");
        // A start that does not split into exactly two parts is replaced by 08:00.
        if(splitStartTime.length != 2){
            splitStartTime = "08:00".split(":");
        }
        int startHour = Integer.parseInt(splitStartTime[0]);
        int startMinutes = Integer.parseInt(splitStartTime[1]);

        Log.d("subjectInputActivity", "series : " + seriesInt);
        if(seriesInt == 1){
            totalMinutes = startMinutes + lesson;
        } else {
            totalMinutes = startMinutes + (seriesInt -1) * totalMinutes + lesson;
        }

        // Overflow minutes carry into hours, and hours do not wrap at 24: 23:30 plus 50 minutes
        // gives hour 24 and minute 20.
        if(totalMinutes >= 60){
            String strHour = Integer.toString(startHour+totalMinutes/60);
            String strMinutes = Integer.toString(totalMinutes%60);

            startHour = Integer.parseInt(strHour);
            startMinutes= Integer.parseInt(strMinutes);
        } else {
            startMinutes = totalMinutes;
        }

        return FileUtils.formatHourMinute(startHour, startMinutes);
    }

    /**
     * Receives the position chosen in showSeriesDialog.
     */
    public DialogInterface.OnClickListener seriesChoiceListener = new SubjectSeriesDialogListener(this);

    /**
     * Receives the position chosen in showAlarmDialog.
     */
    public DialogInterface.OnClickListener repeatChoiceListener = new SubjectDurationClickListener(this);

    /**
     * Maps the item's path to a day index when it equals the Korean, English or localized label.
     * Anything that does not match becomes 6, Sunday. It also records the item's times and room in
     * savedDayInfo for hasChanges.
     */
    public int registerSavedDay(ScheduleNote item) {
        int index = 0;

        String[] backupDay = new String[] {
                getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed),
                getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat),
                getString(R.string.Sun)
        };

        if (item.path.equals("월") || item.path.equals("Mon") || item.path.equals(backupDay[0]) ) {
            index = 0;
        } else if (item.path.equals("화") || item.path.equals("Tue") || item.path.equals(backupDay[1])) {
            index = 1;
        } else if (item.path.equals("수") || item.path.equals("Wed") || item.path.equals(backupDay[2])) {
            index = 2;
        } else if (item.path.equals("목") || item.path.equals("Thu") || item.path.equals(backupDay[3])) {
            index = 3;
        } else if (item.path.equals("금") || item.path.equals("Fri") || item.path.equals(backupDay[4])) {
            index = 4;
        } else if (item.path.equals("토") || item.path.equals("Sat") || item.path.equals(backupDay[5])) {
            index = 5;
        } else {
            index = 6;
        }

        ClassUpApplication application = ClassUpApplication.getInstance();

        HashMap<String,String> map = new HashMap<>();
        map.put("startTime", item.startTime);
        map.put("endTime",   item.endTime);
        map.put("classRoom", item.tag);
        // Both branches give the localized label, so savedDayInfo keys match the labels that
        // addRowFromSubject puts in rows.
        String dayLabel = (application.countryCode.equals("KR"))? backupDay[index] : backupDay[index];
        savedDayInfo.put(dayLabel, map);

        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The list, room map and adapter are created before any subject loads, because
        // loadSubjectRow adds to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_input);

        ClassUpApplication application = ClassUpApplication.getInstance();
        // Paired with onDestroy, which removes this activity from ClassUpController.instances.
        subjectRepo = ClassUpController.getInstance(this, 3);

        this.hour = 0;
        this.minute = 0;
        loadedSubjects = new ArrayList<ScheduleNote>();
        dayOccurrences = new int[]{ 0, 0, 0, 0, 0, 0, 0 };
        clearSlotFields();

        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        // The picker's default is the current time; it replaces the zeros set just above.
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        subjectNameInput = (EditText)findViewById(R.id.subjectName);
        profNameInput = (EditText)findViewById(R.id.profName);

        savedDayInfo = new HashMap<>();
        rows = new LinkedList<>();
        roomByTag = new HashMap<>();

        formList = (ListView)findViewById(R.id.formList);
        adapter = new ScheduleAdapter(this, rows);
        formList.setAdapter(adapter);
        formList.setScrollContainer(false);

        stickerBtnAlt = (Button)findViewById(R.id.stickerBtn2);
        stickerBtn = (ImageButton)findViewById(R.id.stickerBtn);
        stickerBtn.setVisibility(View.GONE);

        // Without extras no subject loads, and the fields keep their defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This key is dropped before counting keys, so it alone does not switch the screen
            // into edit mode.
            extras.remove("_fbSourceApplicationHasBeenSet");

            if(extras.keySet().size() != 0) {
                TextView titleText = (TextView)findViewById(R.id.title);
                titleText.setText(getString(R.string.subjectEdit_Title));
                String uniqueId = extras.getString("unique_id");
                String serverId = application.prefs.getString("main_server_id", "0");

                // Loads the subject's day rows into loadedSubjects. If none come back, the screen
                // finishes at once.
                ScheduleLoader.loadTableSubjects(this, serverId, uniqueId, loadedSubjects, false);  // 한 과목 불러오기
                if(loadedSubjects.size() <= 0) {
                    finish();
                    return;
                }

                ScheduleNote item0 = loadedSubjects.get(0);

                semester = item0.num2;
                subjectId = item0.noteId;
                alarmMinutes = application.prefs.getInt("SubjectAlarmTime_" + subjectId, 0);
                this.colorIndex = item0.num3;
                this.stickerId = item0.num4;

                // A nonzero sticker shows its image button and hides the plain button; zero does
                // the reverse.
                if(stickerId != 0){
                    int resId = getResources().getIdentifier("stil_" + stickerId, "drawable", getPackageName());
                    stickerBtn.setImageResource(resId);
                    stickerBtn.setVisibility(View.VISIBLE);
                    stickerBtnAlt.setVisibility(View.GONE);
                } else {
                    stickerBtn.setVisibility(View.GONE);
                    stickerBtnAlt.setVisibility(View.VISIBLE);
                }

                subjectNameInput.setText(item0.title);
                profNameInput.setText(item0.subject_id);

                // Each loaded row becomes a list row in the order loaded. Each row's day button is
                // also selected.
                for(int i=0; i<loadedSubjects.size(); i++) {
                    loadSubjectRow(i);
                }
            }

            // 반복여부와 시작날짜를 구해오려면 내부 저장소로부터 구해와야함.
            List<ScheduleNote> subjectList = subjectRepo.getSubjects();

            for(ScheduleNote item : subjectList){
                if(subjectId != null && subjectId.equals(item.noteId)) {
                    Log.d("subjectEditActivity", "server_timestamp : " + item.text1);
                    serverTimestamp = item.text1;
                    subjectCode = item.text3;
                    subjectFlag = item.num6;
                    serverFlag = item.num7;
                    extraInfo = item.text25;
                    extraIndex = item.num8;
                    startTimestamp = item.text46;
                    endTimestamp = item.text47;
                    repeatWeeks = item.num9;

                    break;
                }
            }

            if(startTimestamp == null){
                startTimestamp = endTimestamp;
            }
            if(endTimestamp == null){
                endTimestamp = startTimestamp;
            }
        }

        adapter.notifyDataSetChanged();
        GradientDrawable drawable;
        // The same color rule applies as in onActivityResult: an index above 110 builds a
        // generated gradient, and any lower one reads the two gradient color arrays.
        if(colorIndex > 110){
            drawable = FileUtils.createGradientDrawable(colorIndex);
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ClassUpApplication.gradientStartColors[colorIndex], ClassUpApplication.gradientEndColors[colorIndex]});
        }
        drawable.setCornerRadius(0);

        colorBtn = (Button)findViewById(R.id.colorBtn);
        colorBtn.setBackgroundDrawable(drawable);

        saveBtn = (Button)findViewById(R.id.saveBtn);
        saveBtn.setClickable(true);

        startEndLayout = (RelativeLayout)findViewById(R.id.startEndTimeLayout);
        startEndLayout.setOnClickListener(new SubjectTimeClickListener(this));
        repeatBtn = (Button) findViewById(R.id.repeatBtn);
        repeatBtn.setOnClickListener(new SubjectRepeatClickListener(this));

        // Only a value of 1 changes the label; every other value keeps the layout's text.
        if(repeatWeeks == 1){
            repeatBtn.setText(getString(R.string.Every2Week));
        }

        startTimeText = (TextView)findViewById(R.id.startTimeText);
        endTimeText = (TextView)findViewById(R.id.endTimeText);

        // Both dates are formatted in MEDIUM style for the device locale.
        if(startTimestamp != null && endTimestamp != null){
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(Long.parseLong(startTimestamp));
            Date calendarStartTime = calendar.getTime();
            DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale);
            String startTimeFormat = f.format(calendarStartTime);

            calendar.setTimeInMillis(Long.parseLong(endTimestamp));
            Date calendarEndTime = calendar.getTime();

            String endTimeFormat = f.format(calendarEndTime);
            startTimeText.setText(startTimeFormat);
            endTimeText.setText(endTimeFormat);
        }
    }

    /**
     * Leaves without saving and reports RESULT_OK with an empty intent.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens at hour and minute, in 24-hour format when the device uses it. The result goes to
     * timeSetListener and a cancel goes to SubjectEditCancelListener.
     */
    public void showTimePicker() {
        Context wrapper = new ContextThemeWrapper(this, R.style.AppTheme);
        TimePickerDialog dialog = new TimePickerDialog(wrapper, timeSetListener, this.hour, this.minute, android.text.format.DateFormat.is24HourFormat(subjectEditActivity.this));
        dialog.setOnCancelListener(new SubjectEditCancelListener(this));
        dialog.show();
    }

    /**
     * The tag is the day's count times 7 plus the day index: a third Tuesday has count 2, so its
     * tag is 2*7+1 = 15. There is no free-tag search here; rows are only added while loading.
     */
    public void loadSubjectRow(int index) {
        ScheduleNote item = loadedSubjects.get(index);
        int dayIndex = registerSavedDay(item);
        int tag = (dayOccurrences[dayIndex] != 0) ? dayOccurrences[dayIndex] * 7 + dayIndex : dayIndex;
        addRowFromSubject(tag, item);
        dayOccurrences[dayIndex] += 1;
    }

    /**
     * Builds a row from a stored item. In hour-table type 1 the series is derived from the stored
     * times, and its flag stays false. The row is appended without sorting.
     */
    public void addRowFromSubject(int tag, ScheduleNote item) {
        // onCreate 에서 불러온 과목 하나당 한번씩 호출됨
        int tableType = ClassUpApplication.getInstance().prefs.getInt("main_table_type", 0);
        String[] tableDayText = new String[] {
                getString(R.string.Mon), getString(R.string.Tue), getString(R.string.Wed),
                getString(R.string.Thu), getString(R.string.Fri), getString(R.string.Sat), getString(R.string.Sun)
        };


        HashMap<String, String> row = new HashMap<>();

        Log.d("TAG", "tag : " + tag);
        int dayIndex = 0;
        dayIndex = tag % 7;
        row.put("day", tableDayText[dayIndex]);

        row.put("startTime", item.startTime);
        row.put("endTime",   item.endTime);
        row.put("room",      item.tag);
        row.put("tag",       tag+"");

        if(tableType == 1){
            row.put("series", computeSeriesCount(item.startTime, item.endTime));
        }

        rows.add(row);
        roomByTag.put(tag+"", item.tag);

        int[] dayBtnIds = {R.id.monBtn, R.id.tueBtn, R.id.wedBtn, R.id.thuBtn, R.id.friBtn, R.id.satBtn, R.id.sunBtn};
        Button btn = (Button) findViewById(dayBtnIds[dayIndex]);
        btn.setSelected(true);
    }

    /**
     * Sorts in place by tag modulo 7. Rows swap only when strictly greater, so rows on the same
     * day keep their relative order.
     */
    public void sortRowsByDay() {
        // bubble sort by day (tag % 7)
        for(int i=0; i<rows.size(); i++) {
            for(int j=0; j<rows.size()-1-i; j++) {
                HashMap<String,String> row1 = rows.get(j);
                HashMap<String,String> row2 = rows.get(j+1);
                int index1 = Integer.parseInt(row1.get("tag")) % 7;
                int index2 = Integer.parseInt(row2.get("tag")) % 7;
                if(index1 > index2) {
                    rows.set(j, row2);
                    rows.set(j+1, row1);
                }
            }
        }
    }


    /**
     * Closes without saving and without setting a result. A missing focus view is caught.
     */
    public void backBtnPressed(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e){ }
        finish();
    }

    /**
     * Request code 0 passes the current color index; the result comes back through the last branch
     * of onActivityResult.
     */
    public void colorBtnPressed(View v){
        Bundle bundle = new Bundle();
        Intent intent = new Intent(subjectEditActivity.this, colorEditActivity.class);
        bundle.putInt("color", this.colorIndex);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Request code 9999 matches the sticker branch of onActivityResult.
     */
    public void stickerBtnPressed(View v){
        Intent intent = new Intent(this, stickerListActivity.class);
        startActivityForResult(intent, 9999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The sticker branch runs for any result other than RESULT_OK and reads "emoticon_id" from
        // the returned intent. An id of 0 brings back the plain button.
        if(requestCode == 9999){ // sticker activity result
            if(resultCode != RESULT_OK){

                this.stickerId = data.getIntExtra("emoticon_id", 0);
                if(stickerId == 0){
                    stickerBtn.setVisibility(View.GONE);
                    stickerBtnAlt.setVisibility(View.VISIBLE);
                } else {
                    int resId = getResources().getIdentifier("stil_" + stickerId, "drawable", getPackageName());
                    stickerBtn.setImageResource(resId);
                    stickerBtn.setVisibility(View.VISIBLE);
                    stickerBtnAlt.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 1){
            if(resultCode == RESULT_OK){
                String startTimeStamp = data.getStringExtra("startTimestamp");
                String endTimeStamp = data.getStringExtra("endTimestamp");
                startTimestamp = startTimeStamp;
                endTimestamp = endTimeStamp;
                Log.d("subjectEditActivity", "start  : " + startTimeStamp + ", end : " + endTimeStamp);

                if(startTimeStamp != null && endTimeStamp != null){
                    Calendar calendar = Calendar.getInstance();

                    calendar.setTimeInMillis(Long.parseLong(startTimeStamp));
                    Date calendarStartTime = calendar.getTime();
                    DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale);
                    String startTimeFormat = f.format(calendarStartTime);

                    calendar.setTimeInMillis(Long.parseLong(endTimeStamp));
                    Date calendarEndTime = calendar.getTime();
                    String endTimeFormat = f.format(calendarEndTime);

                    startTimeText.setText(startTimeFormat);
                    endTimeText.setText(endTimeFormat);
                } else {
                    startTimeText.setText(getString(R.string.None));
                    endTimeText.setText(getString(R.string.None));

                    repeatWeeks = 0;
                    repeatBtn.setText(getString(R.string.EveryWeek));
                }
            }
        } else {
            // For any other request, the result code itself is the chosen color index; any code
            // other than RESULT_OK (-1) is applied. Indexes above 110 use the generated gradient,
            // and the index is kept in colorIndex for save.
            if(resultCode != RESULT_OK){
                GradientDrawable drawable;
                if(resultCode > 110){
                    drawable = FileUtils.createGradientDrawable(resultCode);
                } else {

                    drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ClassUpApplication.gradientStartColors[resultCode], ClassUpApplication.gradientEndColors[resultCode]});
                }

                // this.colorIndex는 저장될때 사용함.
                drawable.setCornerRadius(0);
                colorBtn.setBackgroundDrawable(drawable);
                this.colorIndex = resultCode;
            }
        }
    }

    /**
     * Redraws the list on return, after any changes made while away.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClassUpController.instances.remove(this);
    }

    /**
     * Static accessors for the listener classes. Each setter assigns the field and returns the
     * value it assigned.
     */
    public static int setAlarmMinutes(subjectEditActivity activity, int value) {
        return activity.alarmMinutes = value;
    }

    public static ScheduleAdapter getAdapter(subjectEditActivity activity) {
        return activity.adapter;
    }

    public static int setRepeatWeeks(subjectEditActivity activity, int value) {
        return activity.repeatWeeks = value;
    }

    public static int getRepeatWeeks(subjectEditActivity activity) {
        return activity.repeatWeeks;
    }

    public static Button getRepeatButton(subjectEditActivity activity) {
        return activity.repeatBtn;
    }

    public static int setHour(subjectEditActivity activity, int value) {
        return activity.hour = value;
    }

    public static int setMinute(subjectEditActivity activity, int value) {
        return activity.minute = value;
    }

    /**
     * Lets the time picker listener apply hour and minute to the button pressed last.
     */
    public static void refreshTimeButton(subjectEditActivity activity) {
        activity.applyPickedTime();
    }

    public static String getStartTimestamp(subjectEditActivity activity) {
        return activity.startTimestamp;
    }

    public static String getEndTimestamp(subjectEditActivity activity) {
        return activity.endTimestamp;
    }

    public static Button getTimeButton(subjectEditActivity activity) {
        return activity.timeBtn;
    }

    /**
     * Returns the activity's own array, so writes through it change the flags that getView and
     * save read.
     */
    public static boolean[] getSeriesFlags(subjectEditActivity activity) {
        return activity.seriesFlags;
    }

    /**
     * Returns the live row list shared with the adapter, so callers must call notifyDataSetChanged
     * after changing it.
     */
    public static LinkedList<HashMap<String, String>> getRows(subjectEditActivity activity) {
        return activity.rows;
    }

    public static HashMap<String, String> getRoomMap(subjectEditActivity activity) {
        return activity.roomByTag;
    }

    public static String getSubjectCode(subjectEditActivity activity) {
        return activity.subjectCode;
    }

    public static int getServerFlag(subjectEditActivity activity) {
        return activity.serverFlag;
    }

    public static String getServerTimestamp(subjectEditActivity activity) {
        return activity.serverTimestamp;
    }

    public static String getSubjectId(subjectEditActivity activity) {
        return activity.subjectId;
    }

}
