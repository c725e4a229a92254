/*
 * Collects a new class from the user and stores it as one timetable entry. Tapping weekday buttons
 * appends rows to scheduleRows, each keyed by a numeric tag whose remainder modulo 7 is the
 * weekday. ScheduleAdapter draws these rows plus a trailing alarm row, and the time, series and
 * alarm dialogs write back into the same row maps, roomMap and checkedTags before the adapter is
 * refreshed. The stored "main_table_type" preference decides whether a row's end is an explicit
 * clock time or a count of consecutive periods computed by calculateEndTime. saveBtnPressed runs
 * updateRowDays, checks the name, date range, overlaps and times, then flattens up to ten rows
 * into a positional parameter list for TimetableDatabase.insert.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;

import app.alarm.AlarmUtils;
import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ClassUpController;
import app.listeners.InputClickListener;
import app.listeners.RepeatChoiceListener2;
import app.listeners.RepeatDialogListener;
import app.listeners.SearchClassClickListener;
import app.listeners.SearchEditorActionListener;
import app.listeners.SeriesDialogListener;
import app.listeners.SubjectCancelListener;
import app.listeners.SubjectDurationDialogListener;
import app.listeners.SubjectSearchTextWatcher;
import app.listeners.SubjectTimeClickListener2;
import app.listeners.SubjectTimeSetListener;
import app.listeners.TimetableDatabase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps all input state in public fields; the static accessors near the end read and write those
 * fields for code that is handed the activity.
 */
public class subjectInputActivity extends BaseActivity {
	/**
	 * Rows in display order, each a map with "tag", "day", "startTime", "endTime", "room" and, for
	 * period-based tables, "series". There are at most 10 entries because dayBtnPressed refuses an
	 * eleventh. The adapter holds this same list object, so edits here appear after
	 * notifyDataSetChanged.
	 */
	public LinkedList<HashMap<String, String>> scheduleRows;
	/**
	 * Room text per row, keyed by the tag as a decimal string. The room watcher and
	 * checkBoxPressed write it, and updateRowDays, updateTimeText and dayBtnPressed copy it back
	 * into the row maps, so its value is the one that reaches the database.
	 */
	public HashMap<String, String> roomMap;
	/**
	 * One flag per tag. A tag is weekday index plus the lowest free multiple of 7 for that day,
	 * and at most 10 rows exist, so tags stay within 0 to 69 and the array holds 70 entries. A set
	 * flag means the row's end time is shown as an explicit clock time rather than as a series
	 * count.
	 */
	public boolean[] checkedTags = { false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false };
	/**
	 * Number of rows added per weekday, indexed 0 for Monday through 6 for Sunday; incremented in
	 * dayBtnPressed and decremented in deleteBtnPressed.
	 */
	public int[] dayCounts;
	/**
	 * Reset to 0 in onCreate and passed unchanged as the second-to-last insert parameter;
	 * setAlarmType is the setter exposed for other code.
	 */
	public int alarmType;
	/**
	 * Hour and minute shown by the time picker and written into the selected row by
	 * updateTimeText; timeBtnPressed loads them from the row before a dialog opens.
	 */
	public int pickerHour;
	public int pickerMinute;
	public int currentYear;
	/**
	 * Colour index into ClassUpApplication's gradient arrays. Indexes above 110 come back from the
	 * colour screen and are drawn with AppUtils.createGradientDrawable instead.
	 */
	public int color;
	/**
	 * Sticker id from the sticker screen; 0 means none, otherwise the drawable named "stil_" plus
	 * the id is shown.
	 */
	public int emoticonId;
	/**
	 * Minutes before class for the reminder, saved under "SubjectAlarmTime_" plus the class id.
	 * showAlarmDialog preselects the item for 5, 10, 15, 30 or 60 and treats any other value,
	 * including 0, as Off.
	 */
	public int alarmMinutes;

	public TextView searchInfo;
	public EditText subjectNameEdit, profNameEdit;
	public Button colorButton, stickerButton2, saveButton;
	public ImageButton stickerButton;
	public RelativeLayout startEndTimeLayout, searchLayout;
	public TextView startTimeText, endTimeText;
	public Button repeatButton;
	public Button selectedTimeButton;

	public ExpandedListView formList;
	public ScheduleAdapter adapter;

	/**
	 * Epoch milliseconds as decimal strings for the term start and end, set from the result for
	 * request code 1. While either is null, saveBtnPressed skips the seven-day check and the
	 * recent-range list.
	 */
	public String startTimestamp;
	public String endTimestamp;

	// 입력데이터
	public String day1, day2, day3, day4, day5, day6, day7, day8, day9, day10;
	/**
	 * The numbered day, time and room fields are filled only in saveBtnPressed, from rows 0 to 9
	 * in order, and then added to the insert parameters; groups beyond the row count stay null.
	 */
	public String startTime1, endTime1, startTime2, endTime2, startTime3, endTime3;
	public String startTime4, endTime4, startTime5, endTime5, startTime6, endTime6;
	public String startTime7, endTime7, startTime8, endTime8, startTime9, endTime9;
	public String startTime10, endTime10;
	public String room1, room2, room3, room4, room5, room6, room7, room8, room9, room10;
	public String subjectName;
	public String profName;

	/**
	 * Built when the activity object is constructed, before onCreate, and handed to every
	 * TimePickerDialog that showTimePicker opens.
	 */
	public TimePickerDialog.OnTimeSetListener timeSetListener = new SubjectTimeSetListener(this);

	/**
	 * Resets counters and row storage, binds the form list to a ScheduleAdapter over scheduleRows
	 * and wires click and text listeners. The adapter must be created after scheduleRows because
	 * it keeps that list reference rather than copying it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_input);

		// 컨트롤러 등록
		ClassUpController.getInstance(this, 3);

		dayCounts = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		alarmType = 0;
		alarmMinutes = 0;
		// Default colour index; the colour button below is painted from the same index 65, so the
		// two agree until the colour screen returns another value.
		color = 65;
		pickerMinute = 0;
		pickerHour = 0;
		
		clearDayFields();
		scheduleRows = new LinkedList<HashMap<String, String>>();
		roomMap = new HashMap<String, String>();

		// 시간표 RowView
		formList = (ExpandedListView) findViewById(R.id.formList);
		adapter = new ScheduleAdapter(this, scheduleRows);
		formList.setAdapter(adapter);
		formList.setScrollContainer(false);

		// 현재년도 구하기
		Calendar cal = Calendar.getInstance();
		currentYear = cal.get(Calendar.YEAR);

		// Color Btn
		GradientDrawable gradientDrawable = null;
		gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { ClassUpApplication.gradientStartColors[65],
						ClassUpApplication.gradientEndColors[65] });
		gradientDrawable.setCornerRadius(0);

		colorButton = (Button) findViewById(R.id.colorBtn);
		colorButton.setBackgroundDrawable(gradientDrawable);

		stickerButton2 = (Button) findViewById(R.id.stickerBtn2);
		stickerButton = (ImageButton) findViewById(R.id.stickerBtn);
		// The image sticker button stays hidden until onActivityResult receives a non-zero sticker
		// id; the text button stands in for it until then.
		stickerButton.setVisibility(View.GONE);

		saveButton = (Button) findViewById(R.id.saveBtn);
		saveButton.setClickable(true);

		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		searchLayout
				.setOnClickListener(new SearchClassClickListener(this));
		searchInfo = (TextView) findViewById(R.id.searchInfo);
		subjectNameEdit = (EditText) findViewById(R.id.subjectName);
		subjectNameEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		subjectNameEdit.addTextChangedListener(new SubjectSearchTextWatcher(this));
		profNameEdit = (EditText) findViewById(R.id.profName);

		// 전달받은 과목명 입력
		Bundle extras = getIntent().getExtras();
		// The caller may pass a subject name under the "subjectName" key. The field is cleared
		// first so the appended text becomes the whole name, and every extra is logged.
		if (extras != null) {
			Log.d("TAG", "extras : " + extras.keySet().size());
			Iterator<String> iterator = extras.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Log.d("TAG", "Key : " + extras.get(key));
			}
			subjectNameEdit.setText("");
			if (extras.containsKey("subjectName")) {
				subjectNameEdit.append(extras.getString("subjectName"));
			}
		}

		// Start - End Time Row
		startEndTimeLayout = (RelativeLayout) findViewById(R.id.startEndTimeLayout);
		startEndTimeLayout
				.setOnClickListener(new SubjectTimeClickListener2(this));
		repeatButton = (Button) findViewById(R.id.repeatBtn);
		repeatButton
				.setOnClickListener(new RepeatDialogListener(this));
		startTimeText = (TextView) findViewById(R.id.startTimeText);
		endTimeText = (TextView) findViewById(R.id.endTimeText);

	}

	/**
	 * Handles the item chosen in showAlarmDialog's list; it is created with the activity, before
	 * onCreate runs.
	 */
	public DialogInterface.OnClickListener alarmClickListener = new SubjectDurationDialogListener(this);

	/**
	 * backBtn 클릭시 키보드를 숨기고 화면 없어짐.
	 */
	public void backBtnPressed(View v) {

		// getCurrentFocus returns null when no view has focus; the resulting NullPointerException
		// is caught so the screen still closes.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
		}

		finish();
	}
  
	/**
	 * Copies the first row's room, start and end times, end-time flag and, for table type 1 only,
	 * series onto every other row, then redraws. The room is taken from roomMap and written back
	 * into the first row, each other row and their roomMap entries. An empty list changes nothing;
	 * a single row only has its room refreshed from roomMap.
	 */
	public void checkBoxPressed(View view) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		int timetableType = application.prefs.getInt(
				"main_table_type", 0);

		if (scheduleRows.size() >= 1) {
			HashMap<String, String> firstRow = scheduleRows.get(0);

			String room = roomMap.get(firstRow.get("tag"));
			firstRow.put("room", room);

			boolean checked = checkedTags[Integer.parseInt(firstRow.get("tag"))];
			for (int i = 1; i < scheduleRows.size(); i++) {
				HashMap<String, String> row = scheduleRows.get(i);

				row.put("room", room);
				row.put("startTime", firstRow.get("startTime"));
				row.put("endTime", firstRow.get("endTime"));
				if (timetableType == 1) {
					row.put("series", firstRow.get("series"));
				}

				roomMap.put(row.get("tag"), room);
				checkedTags[Integer.parseInt(row.get("tag"))] = checked;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the colour screen with request code 0 and the current colour. Its answer arrives in
	 * onActivityResult's final branch, where the result code itself is the new colour index.
	 */
	public void colorBtnPressed(View v) {
		Bundle bundle = new Bundle();
		Intent it = new Intent(this, colorEditActivity.class);

		bundle.putInt("color", color);
		it.putExtras(bundle);
		this.startActivityForResult(it, 0);
	}

	/**
	 * Adds one row for the tapped weekday, filled from the first existing row so that new days
	 * inherit its times, series and room. Without rows, period-based tables start at the stored
	 * "main_startHour" and "main_startMinute" (8:00 by default) for one period, and other types at
	 * 08:00 to 09:00. The list is then re-sorted by weekday and redrawn.
	 */
	public void dayBtnPressed(View v) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		int timetableType = application.prefs.getInt(
				"main_table_type", 0);
		int startHour = application.prefs.getInt(
				"main_startHour", 8);
		int startMinute = application.prefs.getInt(
				"main_startMinute", 0);
		String day = "";
		int index = 0;
		Button dayBtn = (Button) v;

		// The ten-row cap matches the ten day, time and room field groups filled at save and keeps
		// tags below 70, the size of checkedTags.
		if (scheduleRows.size() >= 10)
			return;

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(subjectNameEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(profNameEdit.getWindowToken(), 0);

		switch (dayBtn.getId()) {
		case (R.id.monBtn): {
			day = getString(R.string.Mon);
			index = 0;
			break;
		}
		case (R.id.tueBtn): {
			day = getString(R.string.Tue);
			index = 1;
			break;
		}
		case (R.id.wedBtn): {
			day = getString(R.string.Wed);
			index = 2;
			break;
		}
		case (R.id.thuBtn): {
			day = getString(R.string.Thu);
			index = 3;
			break;
		}
		case (R.id.friBtn): {
			day = getString(R.string.Fri);
			index = 4;
			break;
		}
		case (R.id.satBtn): {
			day = getString(R.string.Sat);
			index = 5;
			break;
		}
		case (R.id.sunBtn): {
			day = getString(R.string.Sun);
			index = 6;
			break;
		}
		}

		// A row gets the lowest free tag of the form weekday index plus a multiple of 7, e.g. the
		// third Wednesday row gets 2 + 7*2 = 16 when no row was deleted. Everything that
		// needs the weekday recovers it with tag % 7.
		int tag = index;
		while (isTagUsed(tag)) {
			tag += 7;
		}
		dayCounts[index]++;
		dayBtn.setSelected(true);

		// adapter에 새 강의일자 추가
		HashMap<String, String> newRow = new HashMap<String, String>();
		String room;
		// Every type other than 0 and 2 is handled here as period-based, and the row carries a
		// "series" value. updateRowDays, however, recomputes end times only for type 1.
		if (timetableType != 0 && timetableType != 2) {
			if (scheduleRows.size() != 0) {
				HashMap<String, String> firstRow = scheduleRows.get(0);
				room = roomMap.get(firstRow.get("tag"));

				firstRow.put("room", room);
				newRow.put("startTime", firstRow.get("startTime"));
				newRow.put("endTime", firstRow.get("endTime"));
				newRow.put("series", firstRow.get("series"));
				newRow.put("room", room);
			} else {
				String startTime = AppUtils.formatClock(startHour, startMinute);

				newRow.put("startTime", startTime);
				// With the default 50-minute lesson and a start of 8:00, one period gives hour 8
				// and minute 50.
				newRow.put("endTime", calculateEndTime(startTime, "1"));
				newRow.put("series", "1");
				newRow.put("room", "");
				room = "";
			}
		} else {
			if (scheduleRows.size() != 0) {
				HashMap<String, String> firstRow = scheduleRows.get(0);
				room = roomMap.get(firstRow.get("tag"));

				firstRow.put("room", room);
				newRow.put("startTime", firstRow.get("startTime"));
				newRow.put("endTime", firstRow.get("endTime"));
				newRow.put("room", room);
			} else {
				newRow.put("startTime", "08:00");
				newRow.put("endTime", "09:00");
				newRow.put("room", "");
				room = "";
			}
		}

		newRow.put("day", day);
		newRow.put("tag", "" + tag);

		// The row is appended at the end first; sortRows then moves it between the rows of earlier
		// and later weekdays.
		scheduleRows.add(newRow);
		roomMap.put("" + tag, room);
		sortRows();

		adapter.notifyDataSetChanged();
	}

	/**
	 * Linear scan of the current rows. A deleted row frees its tag, so a later row for that
	 * weekday reuses the smallest free tag.
	 */
	private boolean isTagUsed(int tag) {
		for (HashMap<String, String> row : scheduleRows) {
			if (Integer.parseInt(row.get("tag")) == tag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the row whose tag the pressed delete button carries, clears its end-time flag and
	 * lowers the day's count. The weekday button stays selected only if another row with the same
	 * day label remains. The weekday comes from tag % 7; for example, tag 15 gives 1, Tuesday.
	 */
	public void deleteBtnPressed(View v) {
		String[] days = new String[] { getString(R.string.Mon),
				getString(R.string.Tue), getString(R.string.Wed),
				getString(R.string.Thu), getString(R.string.Fri),
				getString(R.string.Sat), getString(R.string.Sun) };

		int index = 0;
		int tag = 0;
		tag = (Integer) v.getTag();
		index = tag % 7;

		Button dayBtn;
		int[] btnOfDay = new int[] { R.id.monBtn, R.id.tueBtn, R.id.wedBtn,
				R.id.thuBtn, R.id.friBtn, R.id.satBtn, R.id.sunBtn };
		dayBtn = (Button) findViewById(btnOfDay[index]);

		// Row삭제
		removeRow(tag);
		// Cleared so that a later row given the same tag starts with the period label instead of
		// an explicit end time.
		checkedTags[tag] = false;
		dayCounts[index] = dayCounts[index] - 1;

		// 같은 요일의 Row가 남아있으면 요일 버튼 선택 유지
		boolean isExist = false;
		String day = days[index];
		for (int i = 0; i < scheduleRows.size(); i++) {
			HashMap<String, String> row = scheduleRows.get(i);
			if (row.get("day").equals(day)) {
				isExist = true;
				break;
			}
		}
		dayBtn.setSelected(isExist);
	} 

	/**
	 * Shows the period choice for the row whose tag is on selectedTimeButton. Item 0 means
	 * entering an explicit end time and items 1 to 8 are period counts, so the row's series value
	 * serves directly as the preselected index; for example, series "3" selects "3 Series". When
	 * no row matches, series stays 0.
	 */
	public void showSeriesDialog() {
		CharSequence[] choice;
		int tag = 0;
		int series = 0;

		tag = (Integer) selectedTimeButton.getTag();
		for (int i = 0; i < scheduleRows.size(); i++) {
			HashMap<String, String> row = scheduleRows.get(i);
			if (Integer.parseInt(row.get("tag")) == tag) {
				series = Integer.parseInt(row.get("series"));
				break;
			}
		}

		choice = new CharSequence[] {
				getString(R.string.InputEndTime), 
				"1 " + getString(R.string.Series),
				"2 " + getString(R.string.Series),
				"3 " + getString(R.string.Series),
				"4 " + getString(R.string.Series),
				"5 " + getString(R.string.Series),
				"6 " + getString(R.string.Series),
				"7 " + getString(R.string.Series),
				"8 " + getString(R.string.Series) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(choice, series, seriesDialogListener);
		builder.create().show();
	}

	/*
	 * 교시 계산, 월~일 계산, Room 데이터 계산
	 */
	public void updateRowDays() {
		// Runs at the start of save. For type 1 it recomputes the end times of rows not flagged in
		// checkedTags from their start and series. It then rewrites each row's day label from tag
		// % 7, using Korean labels when the application's country code is "KR" and English
		// abbreviations otherwise, and sets its room from roomMap.
		ClassUpApplication application = ClassUpApplication.getInstance();
		int timetableType = application.prefs.getInt("main_table_type", 0); 

		String[] daysKR = new String[] { "월", "화", "수", "목", "금", "토", "일" };
		String[] daysEN = new String[] { "Mon", "Tue", "Wed", "Thu", "Fri",
				"Sat", "Sun" };

		for (int i = 0; i < scheduleRows.size(); i++) {
			HashMap<String, String> row = scheduleRows.get(i);

			if (timetableType == 1) {
				if (!checkedTags[Integer.parseInt(row.get("tag"))]) {
					row.put("endTime",
							calculateEndTime(row.get("startTime"),
									row.get("series")));
				}
			}

			String room = roomMap.get(row.get("tag"));
			int tag = Integer.parseInt(row.get("tag"));

			String day;
			if (application.countryCode.equals("KR")) {
				day = daysKR[tag % 7];
			} else {
				day = daysEN[tag % 7];
			}

			row.put("day", day);
			row.put("room", room);
		}
	}

	/**
	 * Builds the reminder list with Off first and then 5, 10, 15, 30 and 60 minutes. The current
	 * alarmMinutes is mapped to its position, so 30 preselects index 4, and any value not listed
	 * falls back to Off at index 0.
	 */
	public void showAlarmDialog() {
		ClassUpApplication application = ClassUpApplication.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);

		int iChoice = 0;
		iChoice = (alarmMinutes == 10) ? 2
				: iChoice;
		iChoice = (alarmMinutes == 15) ? 3
				: iChoice;
		iChoice = (alarmMinutes == 5) ? 1
				: iChoice;
		iChoice = (alarmMinutes == 30) ? 4
				: iChoice;
		iChoice = (alarmMinutes == 60) ? 5
				: iChoice;
		
		if (application.language == null)
			AppUtils.loadLanguage(this);
		
		CharSequence[] alarmTimeItems;
		// For these four languages the "Ago" string is split at spaces and the number is placed
		// between its first two words, which requires at least one space in that string. For other
		// languages the number simply precedes the whole string.
		if ("vi".equals(application.language)
				|| "ru".equals(application.language)
				|| "th".equals(application.language)
				|| "ar".equals(application.language)) {
			String ago[] = getString(R.string.Ago).split(" ");
			alarmTimeItems = new CharSequence[] {
					getString(R.string.Off),
					ago[0] + " 5 " + ago[1],
					ago[0] + " 10 " + ago[1],
					ago[0] + " 15 " + ago[1],
					ago[0] + " 30 " + ago[1],
					ago[0] + " 60 " + ago[1]};
		} else {
			alarmTimeItems = new CharSequence[] {
					getString(R.string.Off),
					"5 " + getString(R.string.Ago),
					"10 " + getString(R.string.Ago),
					"15 " + getString(R.string.Ago),
					"30 " + getString(R.string.Ago),
					"60 " + getString(R.string.Ago)};
		}

		builder.setSingleChoiceItems(alarmTimeItems, iChoice, alarmClickListener);
		builder.create().show();
	}

	/**
	 * Bubble sort on the weekday (tag % 7) only. Rows are swapped only when the first is strictly
	 * greater, so rows of the same weekday keep their order. For example, tags [16, 0, 7] become
	 * [0, 7, 16]: 0 and 7 are both Monday and stay in their original order.
	 */
	public void sortRows() {

		for (int i = 0; i < scheduleRows.size(); i++) {
			for (int j = 0; j < scheduleRows.size() - 1 - i; j++) {
				HashMap<String, String> row1 = scheduleRows.get(j);
				HashMap<String, String> row2 = scheduleRows.get(j + 1);

				if ((Integer.parseInt(row1.get("tag")) % 7) > (Integer
						.parseInt(row2.get("tag")) % 7)) {
					scheduleRows.set(j, row2);
					scheduleRows.set(j + 1, row1);
				}
			}
		}
	}

	/**
	 * Validates the input and saves it. updateRowDays runs first so that end times and day labels
	 * are current before the checks read them. Each failed check shows a toast and returns without
	 * saving, and an empty row list returns silently after the date-range step.
	 */
	public void saveBtnPressed(View v) {
		ClassUpApplication application = ClassUpApplication.getInstance();

		// Server ID 가져오기
		String serverId = application.prefs.getString(
				"main_server_id", "0");

		updateRowDays();

		subjectName = subjectNameEdit.getText().toString();
		profName = profNameEdit.getText().toString();

		// 아무것도 입력되지 않았을시
		if (subjectName == null || subjectName.length() == 0) {
			AppUtils.showToast(this, 
					new StringBuilder().append(getString(R.string.EnterClassTitle)),
					Toast.LENGTH_SHORT);
			return;
		}

		// 시작날짜와 종료날짜가 7일 이상 차이 나야함.
		if (!(startTimestamp == null || endTimestamp == null)) {
			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(Long.parseLong(startTimestamp));
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);
			cal.set(Calendar.MILLISECOND, 999);
			cal.add(Calendar.DATE, 6);
			if (cal.getTimeInMillis() > Long.parseLong(endTimestamp)) {
				AppUtils.showToast(this,
						new StringBuilder().append(getString(R.string.AtLeast7Days)),
						Toast.LENGTH_SHORT);
				return;
			}

			// 동일한 startTimestamp / endTimestamp 조합은 한 번만 저장
			if (!(startTimestamp == null || endTimestamp == null)) {
				SharedPreferences prefs = getSharedPreferences("UserPref",
						Context.MODE_PRIVATE);
				boolean shouldStore = true;
				ArrayList<String> recentStartEndTimes = new ArrayList<String>();

				AlarmUtils.loadRecentTimes(prefs, recentStartEndTimes);

				for (String recentTime : recentStartEndTimes) {
					String[] tokens = recentTime.split("_");

					if (tokens.length != 3)
						continue;

					String start = tokens[0];
					String end = tokens[1];

					if (start.equals(startTimestamp)
							&& end.equals(endTimestamp)) {
						shouldStore = false;
						break;
					}
				}

				if (shouldStore) {
					recentStartEndTimes.add(startTimestamp + "_"
							+ endTimestamp + "_" + AppUtils.currentTimestamp());
					AlarmUtils.saveStringList(prefs, "SubjectRecentStartEndTime",
							recentStartEndTimes);
				}
			}
		}

		if (scheduleRows.size() == 0) {
			return;
		}

		// Compares every pair of rows with the same day label; two intervals clash unless one
		// starts at or after the other ends. For example, 09:00–10:00 against 09:30–10:30 gives
		// 570 < 600 and 630 > 540, so saving stops. 09:00–10:00 against 10:00–11:00 gives 600 >=
		// 600 and passes.
		for (int i = 0; i < scheduleRows.size(); i++) {
			HashMap<String, String> row1 = scheduleRows.get(i);

			for (int j = i + 1; j < scheduleRows.size(); j++) {
				HashMap<String, String> row2 = scheduleRows.get(j);

				if (row1.get("day").equals(row2.get("day"))) {
					String startTime1 = row1.get("startTime");
					String[] splitStartTime1 = startTime1.split(":");
					String startHour1 = splitStartTime1[0];
					String startMinute1 = splitStartTime1[1];

					String endTime1 = row1.get("endTime");
					String[] splitEndTime1 = endTime1.split(":");
					String endHour1 = splitEndTime1[0];
					String endMinute1 = splitEndTime1[1];

					String startTime2 = row2.get("startTime");
					String[] splitStartTime2 = startTime2.split(":");
					String startHour2 = splitStartTime2[0];
					String startMinute2 = splitStartTime2[1];

					String endTime2 = row2.get("endTime");
					String[] splitEndTime2 = endTime2.split(":");

					int endHour2 = 0;
					int endMinute2 = 0;
					// For this check only, a second-row end time without a colon is taken as one
					// hour after that row's start, and an unparsable end minute stays 0.
					if (splitEndTime2.length < 2) {
						endHour2 = Integer.parseInt(startHour2) + 1;
						endMinute2 = Integer.parseInt(startMinute2);
					} else {
						String endHour2Str = splitEndTime2[0];
						String endMinute2Str = splitEndTime2[1];
						endHour2 = Integer.parseInt(endHour2Str);
						try {
							endMinute2 = Integer.parseInt(endMinute2Str);
						} catch (NumberFormatException e) {

						}
					}

					int startTime1Minutes = Integer.parseInt(startHour1)
							* 60 + Integer.parseInt(startMinute1);
					int endTime1Minutes = Integer.parseInt(endHour1) * 60
							+ Integer.parseInt(endMinute1);
					int startTime2Minutes = Integer.parseInt(startHour2)
							* 60 + Integer.parseInt(startMinute2);
					int endTime2Minutes = endHour2 * 60 + endMinute2;

					if (!(startTime2Minutes >= endTime1Minutes || endTime2Minutes <= startTime1Minutes)) {
						AppUtils.showToast(this,
								new StringBuilder().append(getString(R.string.addClassAlert16)),
								Toast.LENGTH_SHORT);
						return;
					}
				}
			}
		}

		boolean isError = false;
		// Checks each row's times and stops at the first failing row. An end hour above 23, an end
		// hour before the start hour, or the same hour with less than five minutes between start
		// and end all fail; for example, 09:10–09:14 fails while 09:10–09:15 passes. Only hours
		// are compared when they differ, so 09:50–10:05 passes.
		for (int i = 0; i < scheduleRows.size(); i++) {
			HashMap<String, String> row = scheduleRows.get(i);

			String startTime = row.get("startTime");
			String endTime = row.get("endTime");

			if (startTime != null) {
				int startHourToInt = 0;
				int endHourToInt = 0;
				int startMinuteToInt = 0;
				int endMinuteToInt = 0;

				String[] startTimes = startTime.split(":");
				String startHourString = startTimes[0];
				String startMinuteString = startTimes[1];

				Crashlytics.setString("endTime", endTime);

				String[] endTimes = endTime.split(":");
				String endHourString = endTimes[0];
				String endMinuteString = "";
				// An end time without a colon is rebuilt from the start, using its first character
				// as the period count. If the rebuilt value does not split into one or two parts,
				// the start hour plus one with the start minute is used. The exception is reported
				// to Crashlytics, and the rebuilt value serves only this check.
				try {
					endMinuteString = endTimes[1];
				} catch (ArrayIndexOutOfBoundsException ex) {
					endTime = calculateEndTime(startTime, endHourString
							.substring(0, 1));
					String[] endTimes_retry = endTime.split(":");
					if (endTimes_retry.length < 1 || endTimes_retry.length > 2) {
						endHourString = Integer
								.toString(Integer.parseInt(startHourString) + 1);
						endMinuteString = startMinuteString;
					} else {
						endHourString = endTimes_retry[0];
						endMinuteString = endTimes_retry[1];
					}
					Crashlytics.log(
							"What is endTime in subjectInputActivity : "
									+ endTime);
					Crashlytics.logException(ex);
				}

				startHourToInt = Integer.parseInt(startHourString);
				endHourToInt = Integer.parseInt(endHourString);

				startMinuteToInt = Integer.parseInt(startMinuteString);
				try {
					endMinuteToInt = Integer.parseInt(endMinuteString);
				} catch (NumberFormatException ex) {
					endMinuteToInt = 0;
				}
				Crashlytics.setString("startTime", startTime);
				Crashlytics.setString("endTime", endTime);
				Crashlytics.setInt("startHourToInt", startHourToInt);
				Crashlytics.setInt("endHourToInt", endHourToInt);
				Crashlytics.setInt("startMinuteToInt", startMinuteToInt);
				Crashlytics.setInt("endMinuteToInt", endMinuteToInt);

				if (endHourToInt > 23) // 종료시간이 23시를 넘어갈때
					isError = true;
				else if (endHourToInt - startHourToInt == 0) {
					if ((endMinuteToInt - startMinuteToInt) < 5)
						isError = true;
				} else if (endHourToInt - startHourToInt < 0) // 시작시간이 종료시간보다
																// 클때
					isError = true;
			} else {
				isError = true;
			}

			if (isError == true)
				break;
		}
		if (isError == true) {
			AppUtils.showToast(this,
					new StringBuilder().append(getString(R.string.addClassAlert11)),
					Toast.LENGTH_SHORT);
			return;
		}

		TimetableDatabase database = TimetableDatabase.getInstance(this);

		// A fresh local id joined to the server id from "main_server_id" (default "0") forms the
		// first parameter. The same class id also keys the alarm-minutes preference below.
		String classId = AppUtils.newId();
		String timestamp = AppUtils.currentTimestamp();
		String memo = null;

		// Values reach insert by position: the base fields, rows one to five as day, start, end
		// and room groups, the subject's other properties, rows six to ten, and then the date
		// range, alarm type and class id. Adding or reordering an entry shifts every later value.
		ArrayList<String> params = new ArrayList<String>();
		params.add(serverId + "_" + classId);
		params.add(null);
		params.add(timestamp);
		params.add(timestamp);
		params.add(subjectName);

		// noAnyAlert becomes true once AppUtils.checkDayAlarm returns true for any of rows two to
		// ten, and later rows are not checked after that. The first row's call is made, but its
		// return value is not used, so with a single row the flag is false.
		boolean noAnyAlert;
		if (scheduleRows.size() > 0) {
			HashMap<String, String> row = scheduleRows.get(0);
			day1 = row.get("day");
			startTime1 = row.get("startTime");
			endTime1 = row.get("endTime");
			room1 = row.get("room"); 
			
			AppUtils.checkDayAlarm(this, day1);
		}

		if (scheduleRows.size() > 1) {
			HashMap<String, String> row = scheduleRows.get(1);
			day2 = row.get("day");
			startTime2 = row.get("startTime");
			endTime2 = row.get("endTime");
			room2 = row.get("room"); 
			
			noAnyAlert = AppUtils.checkDayAlarm(this, day2);
		} else {
			noAnyAlert = false;
		}

		if (scheduleRows.size() > 2) {
			HashMap<String, String> row = scheduleRows.get(2);
			day3 = row.get("day");
			startTime3 = row.get("startTime");
			endTime3 = row.get("endTime");
			room3 = row.get("room"); 

			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day3);
		}

		if (scheduleRows.size() > 3) {
			HashMap<String, String> row = scheduleRows.get(3);
			day4 = row.get("day");
			startTime4 = row.get("startTime");
			endTime4 = row.get("endTime");
			room4 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day4);
		}

		if (scheduleRows.size() > 4) {
			HashMap<String, String> row = scheduleRows.get(4);
			day5 = row.get("day");
			startTime5 = row.get("startTime");
			endTime5 = row.get("endTime");
			room5 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day5);
		}

		if (scheduleRows.size() > 5) {
			HashMap<String, String> row = scheduleRows.get(5);
			day6 = row.get("day");
			startTime6 = row.get("startTime");
			endTime6 = row.get("endTime");
			room6 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day6);
		}

		if (scheduleRows.size() > 6) {
			HashMap<String, String> row = scheduleRows.get(6);
			day7 = row.get("day");
			startTime7 = row.get("startTime");
			endTime7 = row.get("endTime");
			room7 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day7);
		}

		if (scheduleRows.size() > 7) {
			HashMap<String, String> row = scheduleRows.get(7);
			day8 = row.get("day");
			startTime8 = row.get("startTime");
			endTime8 = row.get("endTime");
			room8 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day8);
		}

		if (scheduleRows.size() > 8) {
			HashMap<String, String> row = scheduleRows.get(8);
			day9 = row.get("day");
			startTime9 = row.get("startTime");
			endTime9 = row.get("endTime");
			room9 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day9);
		}

		if (scheduleRows.size() > 9) {
			HashMap<String, String> row = scheduleRows.get(9);
			day10 = row.get("day");
			startTime10 = row.get("startTime");
			endTime10 = row.get("endTime");
			room10 = row.get("room"); 
			
			if (!noAnyAlert)
				noAnyAlert = AppUtils.checkDayAlarm(this, day10);
		}

		params.add(day1);
		params.add(startTime1);
		params.add(endTime1);
		params.add(room1);

		params.add(day2);
		params.add(startTime2);
		params.add(endTime2);
		params.add(room2);

		params.add(day3);
		params.add(startTime3);
		params.add(endTime3);
		params.add(room3);

		params.add(day4);
		params.add(startTime4);
		params.add(endTime4);
		params.add(room4);

		params.add(day5);
		params.add(startTime5);
		params.add(endTime5);
		params.add(room5);

		params.add(profName);
		params.add("" + currentYear);
		params.add("0");
		params.add("" + color);
		params.add(classId);
		params.add(serverId);
		params.add("" + emoticonId);

		params.add("2");
		params.add("1");
		params.add("0");
		params.add(memo);
		params.add("0");

		params.add(day6);
		params.add(startTime6);
		params.add(endTime6);
		params.add(room6);

		params.add(day7);
		params.add(startTime7);
		params.add(endTime7);
		params.add(room7);

		params.add(day8);
		params.add(startTime8);
		params.add(endTime8);
		params.add(room8);

		params.add(day9);
		params.add(startTime9);
		params.add(endTime9);
		params.add(room9);

		params.add(day10);
		params.add(startTime10);
		params.add(endTime10);
		params.add(room10);
		
		params.add(startTimestamp);
		params.add(endTimestamp);
		params.add("" + alarmType);
		params.add(classId);
		
		database.insert(params, 0);
		
		// Both preferences go through the shared editor and are written by the single commit call.
		application.prefsEditor.putInt("SubjectAlarmTime_" + classId, alarmMinutes);
		application.prefsEditor.putBoolean("isTableDayAlert", noAnyAlert);
		application.prefsEditor.commit();

		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
		}

		finish();
	}

	/**
	 * Returns the end of a run of consecutive periods. Each period lasts "main_lesson_period"
	 * minutes (default 50) and is followed by "main_pause_period" minutes (default 10), with no
	 * pause after the last one. With the defaults, a start of 09:00 and series 3 gives 0 + 60*2 +
	 * 50 = 170 minutes, so hour 9 + 2 = 11 and minute 50. The hour is not wrapped at 24;
	 * saveBtnPressed rejects end hours above 23.
	 */
	public String calculateEndTime(String start, String series) {

		ClassUpApplication application = ClassUpApplication.getInstance();
		int classTime = application.prefs.getInt(
				"main_lesson_period", 50);
		int classInterval = application.prefs
				.getInt("main_pause_period", 10);
		int cycleTime = classTime + classInterval;
		int series_int = Integer.parseInt(series);

		String[] startTime = start.split(":");
		int startHour = Integer.parseInt(startTime[0]);
		Crashlytics.setString("startTime", start);
		int startMinute = Integer.parseInt(startTime[1]);
		int resultHour = 0;
		int resultMinute = 0;
		int totalMinutes = 0;

		// The series-1 branch yields the same total as the general formula, because (series_int -
		// 1) is then 0.
		if (series_int == 1) {
			totalMinutes = startMinute + classTime;
		} else {
			totalMinutes = startMinute + (cycleTime * (series_int - 1))
					+ classTime;
		}
		if (totalMinutes >= 60) {
			resultHour = startHour + (totalMinutes / 60);
			resultMinute = totalMinutes % 60;
		} else {
			resultHour = startHour;
			resultMinute = totalMinutes;
		}

		return AppUtils.formatClock(resultHour, resultMinute);
	}

	public DialogInterface.OnClickListener dialogListener = new RepeatChoiceListener2(this);

	/**
	 * Passed to the list in showSeriesDialog; it is created with the activity, before onCreate
	 * runs.
	 */
	public DialogInterface.OnClickListener seriesDialogListener = new SeriesDialogListener(this);

	/**
	 * Request code 9999 identifies the sticker screen's answer in onActivityResult.
	 */
	public void stickerBtnPressed(View v) {
		Intent intent = new Intent(this, stickerListActivity.class);
		startActivityForResult(intent, 9999);
	}

	/**
	 * Dispatches on the request code: 9999 is the sticker screen, 1 is the date-range screen, and
	 * any other code, such as the 0 used by colorBtnPressed, is treated as a colour result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 9999) {
			Log.d("TAG", "resultCode : " + resultCode);
			// The sticker answer is applied only when the result code is not RESULT_OK and data is
			// present. An id of 0 hides the image and shows the text button.
			if (resultCode != RESULT_OK && data != null) { 
				emoticonId = data.getIntExtra("emoticon_id", 0);
				if (emoticonId == 0) {
					stickerButton.setVisibility(View.GONE);
					stickerButton2.setVisibility(View.VISIBLE);
				} else {
					stickerButton.setImageResource(getResources().getIdentifier("stil_"+emoticonId, "drawable", getPackageName()));
					stickerButton.setVisibility(View.VISIBLE);
					stickerButton2.setVisibility(View.GONE);
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String startTimestamp = data.getStringExtra("startTimestamp");
				String endTimestamp = data.getStringExtra("endTimestamp");

				this.startTimestamp = startTimestamp;
				this.endTimestamp = endTimestamp;

				// If either timestamp is missing, both labels show "None". Because both fields
				// were just overwritten, the seven-day check is skipped on save.
				if (startTimestamp == null || endTimestamp == null) {
					startTimeText.setText(getString(R.string.None));
					endTimeText.setText(getString(R.string.None));
				} else {
					Calendar calendar = Calendar.getInstance();

					calendar.setTimeInMillis(Long.parseLong(startTimestamp));
					Date startDate = calendar.getTime();
					DateFormat format = DateFormat.getDateInstance(
							DateFormat.MEDIUM, getResources()
									.getConfiguration().locale);
					String startDateString = format.format(startDate);

					calendar.setTimeInMillis(Long.parseLong(endTimestamp));
					Date endDate = calendar.getTime();
					String endDateString = format.format(endDate);

					startTimeText.setText(startDateString);
					endTimeText.setText(endDateString);
				}
			}
		} else {
			// The colour screen reports the chosen index as the result code, so any code other
			// than RESULT_OK is applied as a colour. Indexes up to 110 read the two gradient
			// arrays directly.
			if (resultCode != RESULT_OK) {
				GradientDrawable gradientDrawable = null;

				if (resultCode > 110) {
					gradientDrawable = AppUtils
							.createGradientDrawable(resultCode);
				} else {
					gradientDrawable = new GradientDrawable(
							GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
									ClassUpApplication.gradientStartColors[resultCode],
									ClassUpApplication.gradientEndColors[resultCode] });
				}

				gradientDrawable.setCornerRadius(0);
				colorButton.setBackgroundDrawable(gradientDrawable);
				color = resultCode;
			}
		}
	}

	/**
	 * Closes without saving anything.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Stores the pressed button in selectedTimeButton and loads the matching row's start or end
	 * time into pickerHour and pickerMinute, using 00:00 when nothing matches. For table type 1
	 * the end button opens the period dialog instead of the clock picker; every other case opens
	 * the picker. The button's tag must equal a row tag, which ScheduleAdapter sets.
	 */
	public void timeBtnPressed(View v) {
		ClassUpApplication application = ClassUpApplication.getInstance();
		int timetableType = application.prefs.getInt(
				"main_table_type", 0);
		HashMap<String, String> row;
		int tag = 0;
		String startTime = null;
		String endTime = null;

		selectedTimeButton = (Button) v;
		tag = (Integer) selectedTimeButton.getTag();
		for (int i = 0; i < scheduleRows.size(); i++) {
			row = scheduleRows.get(i);
			if (Integer.parseInt(row.get("tag")) != tag)
				continue;

			int selectedId = selectedTimeButton.getId();
			if (selectedId == R.id.startTime)
				startTime = row.get("startTime");
			else
				endTime = row.get("endTime");
			break;
		}
		String[] timeInfo;

		if (timetableType != 1) {
			if (selectedTimeButton.getId() == R.id.startTime) {
				if (startTime == null) {
					pickerHour = 0;
					pickerMinute = 0;
				} else {
					timeInfo = startTime.split(":");
					pickerHour = Integer.parseInt(timeInfo[0]);
					pickerMinute = Integer.parseInt(timeInfo[1]);
				}
			} else {
				if (endTime == null) {
					pickerHour = 0;
					pickerMinute = 0;
				} else {
					timeInfo = endTime.split(":");
					pickerHour = Integer.parseInt(timeInfo[0]);
					pickerMinute = Integer.parseInt(timeInfo[1]);
				}
			}
			showTimePicker();
		} else {
			if (v.getId() == R.id.startTime) {
				if (selectedTimeButton.getId() == R.id.startTime) {
					if (startTime == null) {
						pickerHour = 0;
						pickerMinute = 0;
					} else {
						timeInfo = startTime.split(":");
						pickerHour = Integer.parseInt(timeInfo[0]);
						pickerMinute = Integer.parseInt(timeInfo[1]);
					}
				}
				showTimePicker();
			} else {
				String[] endTimes;
				if (endTime == null) {
					pickerHour = 0;
					pickerMinute = 0;
				} else {
					endTimes = endTime.split(":");
					// An end time that is not two colon-separated parts starts the picker values
					// at 00:00, and a non-numeric minute becomes 0.
					if (endTimes.length != 2) {
						pickerHour = 0;
						pickerMinute = 0;
					} else {
						Crashlytics.setString("endTime", endTime);
						pickerHour = Integer.parseInt(endTimes[0]);
						try {
							pickerMinute = Integer.parseInt(endTimes[1]);
						} catch (NumberFormatException ex) {
							pickerMinute = 0;
						}
					}
				}
				showSeriesDialog();
			}
		}
	}

	// "시간설정" 다이얼로그 띄움
	public void showTimePicker() {
		// The dialog reads pickerHour and pickerMinute when it is created, so callers set them
		// first. The 12- or 24-hour display follows the device setting, and a cancel goes to
		// SubjectCancelListener.
		TimePickerDialog picker = new TimePickerDialog(new ContextThemeWrapper(
				this, R.style.AppTheme), timeSetListener, pickerHour,
				pickerMinute, android.text.format.DateFormat.is24HourFormat(this)); 

		picker.setOnCancelListener(new SubjectCancelListener(this));
		picker.show();
	}

	/**
	 * Adapter over the shared scheduleRows list. Position size() is an extra footer showing the
	 * alarm setting, so getCount is one more than the row count and getItem must not be called for
	 * the footer position.
	 */
	public class ScheduleAdapter extends BaseAdapter {
		public LinkedList<HashMap<String, String>> rows;
		public LayoutInflater inflater;
		public Context context;
		public subjectInputActivity activity = subjectInputActivity.this;

		public ScheduleAdapter(Context context,
				LinkedList<HashMap<String, String>> rowList) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			rows = rowList;
		}

		/**
		 * Returns 1 when the list is null, so the alarm footer is always shown.
		 */
		@Override
		public int getCount() {
			return (rows != null ? rows.size() + 1 : 1);
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses inflated views through ViewHolder. A recycled view may have been the footer, so
		 * the margin and line views are made visible first and the form and alarm layouts are
		 * toggled for each position. The row buttons get the row's tag so that click handlers can
		 * find the row. The end button shows the clock time for types 0 and 2, or when the row is
		 * flagged in checkedTags, and the period count otherwise.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClassUpApplication application = ClassUpApplication.getInstance();
			ViewHolder holder = null;
			View retView = null;
			int timetableType = application.prefs.getInt(
					"main_table_type", 0);

			if (convertView == null) {
				holder = new ViewHolder();
				retView = inflater.inflate(R.layout.class_form, parent, false);
				holder.alarmLayout = (RelativeLayout) retView
						.findViewById(R.id.alarmLayout);
				holder.formLayout = (LinearLayout) retView.findViewById(R.id.formLayout);
				holder.alarmInfo = (TextView) retView.findViewById(R.id.alarmInfo);
				holder.dayText = (TextView) retView.findViewById(R.id.dayText);
				holder.startTimeButton = (Button) retView.findViewById(R.id.startTime);
				holder.endTimeButton = (Button) retView.findViewById(R.id.endTime);
				holder.deleteButton = (Button) retView.findViewById(R.id.deleteBtn);
				holder.classRoomEdit = (EditText) retView.findViewById(R.id.classRoom);
				// One watcher per inflated view. It finds its row through the EditText's tag, so
				// it keeps working after the view is recycled for another row.
				holder.classRoomEdit.addTextChangedListener(new RoomTextWatcher(retView));

				holder.marginView = retView.findViewById(R.id.marginView);
				holder.lineView = retView.findViewById(R.id.line1);

				retView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				retView = convertView;
			} 
			holder.marginView.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);

			if (rows.size() > position) { 
				holder.formLayout.setVisibility(View.VISIBLE);
				holder.alarmLayout.setVisibility(View.GONE);

				HashMap<String, String> row = rows.get(position);

				holder.dayText.setText(row.get("day"));
				holder.startTimeButton.setText(AppUtils.formatTimeText(context, row.get("startTime"),
						"HH:mm", -1, 3));
				holder.startTimeButton.setTag(Integer.parseInt(row.get("tag")));

				if (timetableType == 0 || timetableType == 2) {
					holder.endTimeButton.setText(AppUtils.formatTimeText(context, row.get("endTime"),
							"HH:mm", -1, 3));
				} else { 
					if (checkedTags[Integer.parseInt(row.get("tag"))]) {
						holder.endTimeButton.setText(AppUtils.formatTimeText(context,
								row.get("endTime"), "HH:mm", -1, 3));
					} else {
						holder.endTimeButton.setText(AppUtils.formatLabel(row.get("series") + " "
								+ subjectInputActivity.this.getString(R.string.Series)));
					}
				}
				holder.endTimeButton.setTag(Integer.parseInt(row.get("tag")));
				holder.deleteButton.setTag(Integer.parseInt(row.get("tag")));

				// The tag must be set before setText. setText fires the watcher, which writes into
				// the row held in the tag, so the reverse order would copy this row's room into
				// the row the recycled view showed before.
				holder.classRoomEdit.setTag(row);
				holder.classRoomEdit.setText(row.get("room"));
			} else {
				holder.formLayout.setVisibility(View.GONE);
				holder.alarmLayout.setVisibility(View.VISIBLE);
				holder.marginView.setVisibility(View.GONE);
				holder.lineView.setVisibility(View.GONE);

				// A new listener is attached each time the footer is drawn and replaces the
				// previous one.
				holder.alarmLayout.setOnClickListener(new InputClickListener(this));
				if (alarmMinutes != 0) { 
					if(application.language == null)
						AppUtils.loadLanguage(subjectInputActivity.this);
					
					if ("vi".equals(application.language) || "ru".equals(application.language)
							|| "th".equals(application.language) || "ar".equals(application.language)) {
						String ago[] = getString(R.string.Ago).split(" ");
						holder.alarmInfo.setText(AppUtils.formatLabel(ago[0] + " " + alarmMinutes + " " + ago[1]));
					} else {
						holder.alarmInfo.setText(AppUtils.formatLabel(
								alarmMinutes + " " + getString(R.string.Ago)));
						}
				} else {
					holder.alarmInfo.setText(getString(R.string.Off));
				}
			}
			return retView;
		}
	}

	/**
	 * Caches the child views of one inflated row layout and is stored as that view's tag.
	 */
	static class ViewHolder {
		public TextView dayText;
		public TextView alarmInfo;
		public Button startTimeButton;
		public Button endTimeButton;
		public Button deleteButton;
		public EditText classRoomEdit;
		public RelativeLayout alarmLayout;
		public LinearLayout formLayout;

		public View marginView;
		public View lineView;
	}

	/**
	 * The static accessors below read or set this activity's fields for code that is handed the
	 * activity; the setters return the value they stored.
	 */
	public static int setPickerHour(subjectInputActivity activity, int value) {
		return activity.pickerHour = value;
	}

	public static int setPickerMinute(subjectInputActivity activity, int value) {
		return activity.pickerMinute = value;
	}

	public static int setAlarmType(subjectInputActivity activity, int value) {
		return activity.alarmType = value;
	}

	public static int setAlarmMinutes(subjectInputActivity activity, int value) {
		return activity.alarmMinutes = value;
	}

	public static EditText getSubjectNameEdit(subjectInputActivity activity) {
		return activity.subjectNameEdit;
	}

	public static RelativeLayout getSearchLayout(subjectInputActivity activity) {
		return activity.searchLayout;
	}

	public static Button getSelectedTimeButton(subjectInputActivity activity) {
		return activity.selectedTimeButton;
	}

	/**
	 * Writes the picker time into the selected button and its row through updateTimeText.
	 */
	public static void refreshTimeText(subjectInputActivity activity) {
		activity.updateTimeText();
	}

	public static Button getRepeatButton(subjectInputActivity activity) {
		return activity.repeatButton;
	}

	public static ScheduleAdapter getAdapter(subjectInputActivity activity) {
		return activity.adapter;
	}

	public static LinkedList<HashMap<String, String>> getScheduleRows(subjectInputActivity activity) {
		return activity.scheduleRows;
	}

	public static TextView getSearchInfo(subjectInputActivity activity) {
		return activity.searchInfo;
	}

	public static String getStartTimestamp(subjectInputActivity activity) {
		return activity.startTimestamp;
	}

	public static String getEndTimestamp(subjectInputActivity activity) {
		return activity.endTimestamp;
	}

	public static int getAlarmType(subjectInputActivity activity) {
		return activity.alarmType;
	}

	public static boolean[] getCheckedTags(subjectInputActivity activity) {
		return activity.checkedTags;
	}

	public static int getAlarmMinutes(subjectInputActivity activity) {
		return activity.alarmMinutes;
	}

	public static HashMap<String, String> getRoomMap(subjectInputActivity activity) {
		return activity.roomMap;
	}

	/**
	 * Zero-pads values below 10; for example, 7 becomes "07" and 12 stays "12".
	 */
	static public String formatTwoDigits(int digit) {
		return digit >= 10 ? String.valueOf(digit) : "0"
				+ String.valueOf(digit);
	} 

	/**
	 * Mirrors every edit of a row's room field into both the row map and roomMap, keeping the two
	 * equal as the user types.
	 */
	private class RoomTextWatcher implements TextWatcher {
		public View itemView;

		public RoomTextWatcher(View v) {
			itemView = v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			EditText roomText = (EditText) itemView.findViewById(R.id.classRoom);
			HashMap<String, String> row = (HashMap<String, String>) roomText.getTag();
			row.put("room", s.toString());
			roomMap.put(row.get("tag"), s.toString());
		}
	}

	/**
	 * Removes the first row with the given tag and its roomMap entry. When no row matches, nothing
	 * is removed, but the list is still redrawn.
	 */
	public void removeRow(int tag) {
		int index = 0;
		while (index < scheduleRows.size()) {
			HashMap<String, String> row = scheduleRows.get(index);
			if (Integer.parseInt(row.get("tag")) == tag) {
				break;
			}
			index++;
		}

		if (index < scheduleRows.size()) {
			scheduleRows.remove(index);
			roomMap.remove("" + tag);
		}

		adapter.notifyDataSetChanged();
	} 

	/**
	 * Writes pickerHour and pickerMinute as two-digit text, such as "09:05" for 9 and 5, onto
	 * selectedTimeButton. The same text goes into the startTime or endTime of the row with the
	 * same tag, depending on which button it is, and that row's room is refreshed from roomMap.
	 * selectedTimeButton must already be set, as timeBtnPressed does.
	 */
	public final void updateTimeText() {
		StringBuilder builder = new StringBuilder();
		builder.append(formatTwoDigits(pickerHour));
		builder.append(":");
		builder.append(formatTwoDigits(pickerMinute));
		selectedTimeButton.setText(builder);

		int tag = (Integer) selectedTimeButton.getTag();
		int i = 0;
		while (i < scheduleRows.size()) {
			HashMap<String, String> row = scheduleRows.get(i);
			if (Integer.parseInt(row.get("tag")) != tag) {
				i++;
				continue;
			}

			if (selectedTimeButton.getId() == R.id.startTime) {
				row.put("startTime", builder.toString());
			} else {
				row.put("endTime", builder.toString());
			}
			row.put("room", roomMap.get(row.get("tag")));
			break;
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Nulls all forty row fields so that groups beyond the number of rows reach the database as
	 * null; called from onCreate.
	 */
	public void clearDayFields() {
		day1 = null;
		day2 = null;
		day3 = null;
		day4 = null;
		day5 = null;
		day6 = null;
		day7 = null;
		day8 = null;
		day9 = null;
		day10 = null;

		startTime1 = null;
		startTime2 = null;
		startTime3 = null;
		startTime4 = null;
		startTime5 = null;
		startTime6 = null;
		startTime7 = null;
		startTime8 = null;
		startTime9 = null;
		startTime10 = null;

		endTime1 = null;
		endTime2 = null;
		endTime3 = null;
		endTime4 = null;
		endTime5 = null;
		endTime6 = null;
		endTime7 = null;
		endTime8 = null;
		endTime9 = null;
		endTime10 = null;

		room1 = null;
		room2 = null;
		room3 = null;
		room4 = null;
		room5 = null;
		room6 = null;
		room7 = null;
		room8 = null;
		room9 = null;
		room10 = null;
	}

	/**
	 * Removes this activity from ClassUpController.instances when it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ClassUpController.instances.remove(this);
	}

	/**
	 * Redraws the list when the screen returns to the foreground, so the rows and the alarm footer
	 * reflect the current fields.
	 */
	@Override
	public void onResume() {
		super.onResume();

		ClassUpApplication.getInstance();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
