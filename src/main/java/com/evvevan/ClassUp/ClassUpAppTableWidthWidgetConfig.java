/*
 * Lets the user configure a timetable home-screen widget and apply the settings to one widget
 * instance. onCreate loads 16 settings from the "UserPref" preferences into fields and binds them
 * to check boxes, seek bars, color previews and buttons. The listeners then change only those
 * fields, and text colors come back from a separate color editor activity through
 * onActivityResult, routed by colorId. saveBtnPressed writes the same values to a database row and
 * back to the preferences, pushes a widget update and returns the widget id. The result stays
 * canceled unless save runs.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.ArrayList;

import app.listeners.AppUtils;

public class ClassUpAppTableWidthWidgetConfig extends Activity {
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent's extras carry an id; the same id is
	 * passed to the provider update and returned in the result intent.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private CheckBox checkBtn;
	private CheckBox checkBtn2;
	private CheckBox checkBtn3;
	private CheckBox checkBtn4;
	/**
	 * 0 means no custom table line; any positive value is a 1-based index into colorList, so 1
	 * selects its first entry.
	 */
	private int isTableLine;
	private int isShowSetting;
	private int isOpenClick;
	private int isShowBorder;
	int t_alpha;
	private int b_alpha;
	private int l_alpha;
	/**
	 * Records which view opened the color editor, so onActivityResult knows whether the returned
	 * index is the subject color or the day color.
	 */
	int colorId;
	int flag;
	SharedPreferences pref;
	int widgetTableTextColor;
	int widgetTableDayColor;
	int widgetTextSize;
	int widgetStartDay;
	int widgetEndDay;
	int widgetStartTime;
	int widgetEndTime;

	/**
	 * widgetTextSize indexes this array and must stay 0..3; for example, the stored default 1
	 * gives a size of 10.
	 */
	private int[] textSizes = new int[] { 8, 10, 12, 14 };
	TextView widgetText;
	TextView widgetDayText;
	TextView widgetSize;
	TextView timePeriodText;
	Button startTime;
	Button endTime;
	Button colorBtn;  // 시간표 글자색
	Button colorDayBtn;  // 요일 글자색
		
	private SeekBar textSizeBar;
	private SeekBar opacityBar;	
	private SeekBar backOpacityBar;
	private SeekBar lineOpacityBar;
	
	
	private CharSequence[] colorList;  // 시간표 라인 색


	/**
	 * The dialog's which is 0-based, so it is shifted to keep isTableLine's 0 free for "off". For
	 * example, which = 1 stores 2 and labels the button with colorList[1].
	 */
	DialogInterface.OnClickListener colorListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			isTableLine = which + 1;
			lineColorBtn.setText(colorList[isTableLine-1]);
			dialog.dismiss();
		}
	};
	
	Button lineColorBtn;  // 시간표 라인 컬러 버튼
	private LinearLayout lineOpacityLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classup_table_widget_configure2);

		// Set first so that leaving the screen by any route other than saveBtnPressed reports a
		// cancel to the widget host.
		setResult(RESULT_CANCELED);

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// The order matters: isTableLine - 1 indexes this array both for the button label and for
		// the dialog's checked item.
		colorList = new String[] {
				getString(R.string.blackColor),
				getString(R.string.whiteColor)};
		

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.widgetWidthTable));
		

		  // 공유화일 설정 읽어오는 것을 설정
        pref = getSharedPreferences("UserPref", MODE_PRIVATE);
		// The defaults 35 match the index restored by defaultBtnPressed.
		widgetTableTextColor = pref.getInt("tableSubjectColor44", 35);
		t_alpha = pref.getInt("tableBoxAlpha44", 0);
		widgetStartTime = pref.getInt("tableStartTime44", 8);
		widgetEndTime = pref.getInt("tableEndTime44", 23);
		widgetTableDayColor = pref.getInt("tableDayColor44", 35);
		widgetTextSize = pref.getInt("tableTextSize44", 1);
		widgetStartDay = pref.getInt("tableStartDay44", 0);
		widgetEndDay = pref.getInt("tableEndDay44", 4);
		b_alpha = pref.getInt("tableBackAlpha44", 0);
		l_alpha = pref.getInt("tableLineAlpha44", 0);
		isTableLine = pref.getInt("tableIsLine44", 0);
		widgetStartPeriod = pref.getInt("tableStartPeriod44", 0);
		widgetEndPeriod = pref.getInt("tableEndPeriod44", 0);
		isShowSetting = pref.getInt("isShowSetting", 1);
		isOpenClick = pref.getInt("isOpenClick", 1);
		isShowBorder = pref.getInt("isShowBorder", 1);
		
		// Any positive stored flag counts as checked, and the same rule applies to the three boxes
		// below.
		checkBtn = (CheckBox) this.findViewById(R.id.checkBtn);
		if (isTableLine > 0)
			checkBtn.setChecked(true);
		else
			checkBtn.setChecked(false);

		checkBtn2 = (CheckBox) this.findViewById(R.id.checkBtn2);
		if (isShowSetting > 0)
			checkBtn2.setChecked(true);
		else
			checkBtn2.setChecked(false);
		
		checkBtn3 = (CheckBox) this.findViewById(R.id.checkBtn3);
		if (isOpenClick > 0)
			checkBtn3.setChecked(true);
		else
			checkBtn3.setChecked(false);
		
		checkBtn4 = (CheckBox) this.findViewById(R.id.checkBtn4);
		if (isShowBorder > 0)
			checkBtn4.setChecked(true);
		else
			checkBtn4.setChecked(false);
		
		  
		backOpacityBar = (SeekBar) this.findViewById(R.id.backOpacityBar);
		backOpacityBar.setProgress(b_alpha);
		// The field changes only when a drag ends, so this setProgress call and intermediate
		// positions never alter b_alpha; the line and box opacity bars follow the same pattern.
		backOpacityBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
										
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						b_alpha = seekBar.getProgress();
					}
				});				

		lineOpacityLayout = (LinearLayout) findViewById(R.id.lineOpacityLayout);		
		
		lineOpacityBar = (SeekBar) this.findViewById(R.id.lineOpacityBar);
		lineOpacityBar.setProgress(l_alpha);
		lineOpacityBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
										
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						l_alpha = seekBar.getProgress();
					}
				});		
		
        lineColorBtn = (Button)  findViewById(R.id.lineColorBtn);
        
        // The opacity row and the color label are shown only when a custom line is on; with 0,
        // colorList is not indexed, which would otherwise read index -1.
        if (isTableLine > 0) {      	
        	lineOpacityLayout.setVisibility(View.VISIBLE);
        	lineColorBtn.setText(colorList[isTableLine-1]);
        }
        else {
        	lineOpacityLayout.setVisibility(View.GONE); 
        }
        
		opacityBar = (SeekBar) this.findViewById(R.id.opacityBar);
		opacityBar.setProgress(t_alpha);
		opacityBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
										
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						t_alpha = seekBar.getProgress();
					}
				});		
		
        
        Button saveBtn = (Button)  findViewById(R.id.saveBtn);  // 저장 버튼 설정
        saveBtn.setText(getString(R.string.done));   // 저장 문구 설정
        
		widgetText = (TextView) findViewById(R.id.widgetText);  // 시간표 글자색 Textview
		colorBtn = (Button) findViewById(R.id.colorBtn); // 시간표 글자색 버튼
		// Stored colors are palette indexes, not ARGB values, so they pass through
		// AppUtils.paletteColor before use.
		widgetText.setTextColor(AppUtils.paletteColor(widgetTableTextColor)); // 세팅값인 컬러로 설정
		widgetText.setOnClickListener(new Button.OnClickListener() { 
			@Override
			public void onClick(View v) {
				colorId = v.getId();

				Bundle myData = new Bundle();
				// Each editor launch uses type 6 and request code 0; onActivityResult does not
				// check the request code, so colorId alone tells the launches apart.
				myData.putInt("type", 6);

				Intent myIntent = new Intent(ClassUpAppTableWidthWidgetConfig.this,
						widgetTextColorEditActivity.class); // 시간표 컬러 액티비티 실행
				myIntent.putExtras(myData);
				startActivityForResult(myIntent, 0);

			}
		});

		colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableTextColor)); // 시간표 글자색 버튼 설정

		widgetDayText = (TextView) findViewById(R.id.widgetDayText);  // 글자색 Textview
		colorDayBtn = (Button) findViewById(R.id.colorDayBtn);  // 글자색 컬러버튼
		widgetDayText.setTextColor(AppUtils.paletteColor(widgetTableDayColor));  // 시간표 요일 글자색 설정
		widgetDayText.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorId = v.getId();

				Bundle myData = new Bundle();
				myData.putInt("type", 6);

				Intent myIntent = new Intent(ClassUpAppTableWidthWidgetConfig.this,
						widgetTextColorEditActivity.class);  // 컬러 설정 액티비티 실행
				myIntent.putExtras(myData);
				startActivityForResult(myIntent, 0);
			}
		});

		colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableDayColor)); // 요일 글자색 버튼 설정

		int i = 0;
		// The sizes are distinct, so the loop stops when i equals widgetTextSize; for example,
		// index 2 (size 12) stops at i = 2, and that value becomes the bar's starting position.
		for (i = 0; i < textSizes.length; i++)
			if (textSizes[i] == textSizes[widgetTextSize])
				break;

		widgetSize = (TextView) findViewById(R.id.widgetSize);
		widgetSize.setTextColor(0xFFFFFFFF);
		widgetSize.setTextSize(textSizes[widgetTextSize]);

		textSizeBar = (SeekBar) this.findViewById(R.id.textSizeBar);   // 글자 크기
		// 글자 크기 프로그레스 바 설정
		textSizeBar.setProgress(i);  
		textSizeBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Unlike the opacity bars, this one updates the field and the preview on
						// every move, so the sample text resizes live.
						widgetTextSize = progress;
						widgetSize.setTextSize(textSizes[widgetTextSize]);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						widgetTextSize = seekBar.getProgress();
						widgetSize.setTextSize(textSizes[widgetTextSize]);
					}
				});
	}

	/**
	 * Mirrors a tapped box into its 0/1 flag, matching the box by view id; an id that matches none
	 * of the four boxes leaves every flag unchanged.
	 */
	public void checkBoxPressed(View v) {
		CheckBox cb = (CheckBox) v;

		if (cb.getId() == R.id.checkBtn)  // 시간표 라인 커스텀 설정
		{
			if (cb.isChecked() != true) {
				isTableLine = 0;
			} else {
				// Turning the line back on always resets it to the first color, whatever color was
				// chosen before it was turned off.
				isTableLine = 1;
				lineColorBtn.setText(colorList[isTableLine - 1]);
			}
			
	        if (isTableLine > 0)
	        {      	
	        	lineOpacityLayout.setVisibility(View.VISIBLE);
	        }
	        else {
	        	lineOpacityLayout.setVisibility(View.GONE); 
	        }
	        

		}
		else if (cb.getId() == R.id.checkBtn2) // 설정열어볼지 여부
		{
			if (cb.isChecked() != true) {
				isShowSetting = 0;
			} else {
				isShowSetting = 1;
			}
		}
		else if (cb.getId() == R.id.checkBtn3) // 클릭가능 여부
		{
			if (cb.isChecked() != true) {
				isOpenClick = 0;
			} else {
				isOpenClick = 1;
			}
		}
		else if (cb.getId() == R.id.checkBtn4) // 테두리 표시 여부
		{
			if (cb.isChecked() != true) {
				isShowBorder = 0;
			} else {
				isShowBorder = 1;
			}
		}
		
		if (cb.isChecked() != true) {
			cb.setChecked(false);
		} else {
			cb.setChecked(true);
		}
	}
	
	public void lineColorBtnPressed(View v) {
		makeListDialog();
	}	

	/**
	 * Opens the same editor as the text views' listeners; the tapped button's id decides which
	 * color the result replaces.
	 */
	public void colorBtnPressed(View v){
		
		colorId = v.getId();

		Bundle myData = new Bundle();
		myData.putInt("type", 6);

		Intent myIntent = new Intent(ClassUpAppTableWidthWidgetConfig.this,
				widgetTextColorEditActivity.class); // 시간표 컬러 액티비티 실행
		myIntent.putExtras(myData);
		startActivityForResult(myIntent, 0);
		
	}
	
	/**
	 * Only defaultBtn resets the subject color; any other view resets the day color, both to index
	 * 35.
	 */
	public void defaultBtnPressed(View v) {  // 디폴트 색상 설정
		if (v.getId() == R.id.defaultBtn) {
			widgetTableTextColor = 35;
			widgetText.setTextColor(ClassUpApplication.colorPalette[widgetTableTextColor]);
			colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableTextColor]);			
		}
		else {
			widgetTableDayColor = 35;
			widgetDayText.setTextColor(ClassUpApplication.colorPalette[widgetTableDayColor]);
			colorDayBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableDayColor]);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// The color editor sends the chosen index back as the result code itself, so any code
		// other than RESULT_OK (-1) is the picked color: above 35 a custom color, else an index
		// into colorPalette.
		if (resultCode != RESULT_OK)
		{
			// Only colorBtn or widgetText selects the subject color; any other recorded id,
			// including the day views, falls to the day color.
			if (colorId == R.id.colorBtn || colorId == R.id.widgetText) { // 시간표 글자색 세팅값
				widgetTableTextColor = resultCode; // 리절트코드인 번호로 변경
				widgetText.setTextColor(AppUtils.paletteColor(widgetTableTextColor));
				colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableTextColor));						
			}
			else {
				widgetTableDayColor = resultCode; // 리절트코드인 번호로 변경
				widgetDayText.setTextColor(AppUtils.paletteColor(widgetTableDayColor));
				colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableDayColor));							
			}
		}

	}
	
	
	private int widgetStartPeriod; 	// 시작 교시
	private int widgetEndPeriod;   // 끝 교시
	
	/**
	 * Builds a 12-hour label from the 24-hour widgetStartTime: 9 gives "AM 9", 12 gives "PM 12"
	 * and 15 gives "PM 3", while 0 stays "AM 0".
	 */
	public String makeStartTimeString()
	{
		String str = getString(R.string.AM) + " " + widgetStartTime;
		if (widgetStartTime >= 12)   // 오후일 경우
		{
			if (widgetStartTime == 12) 
			{
				str = getString(R.string.PM) + " " + widgetStartTime;				
			}
			else {
				str = getString(R.string.PM) + " " + (widgetStartTime - 12);						
			}
		}
		
		return str;
	}
	
	public void makeListDialog() {
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		// When the line is off, isTableLine - 1 is -1, which AlertDialog treats as no preselected
		// item.
		aDialog.setSingleChoiceItems(colorList, isTableLine - 1,
				colorListener);

		AlertDialog ad = aDialog.create();
		ad.show();
	}
	
	public void saveBtnPressed(View v)
	{
		// The database is written first, then the preferences; both receive the same 16 values.
		classUpDbAdapter mDbHelper = new classUpDbAdapter(this); 		
		mDbHelper.open();   // DB 열기

		// Selects the row to update, falling back to "0" when no main_server_id has been stored.
		String table_id = pref.getString("main_server_id", "0");				
		
		ArrayList<CharSequence> widgetData = new ArrayList<CharSequence>();
		widgetData.add(Integer.toString(widgetStartDay));
		widgetData.add(Integer.toString(widgetEndDay));
		widgetData.add(Integer.toString(widgetStartTime));
		widgetData.add(Integer.toString(widgetEndTime));
		widgetData.add(Integer.toString(widgetStartPeriod));
		widgetData.add(Integer.toString(widgetEndPeriod));
		widgetData.add(Integer.toString(isTableLine));		
		widgetData.add(Integer.toString(b_alpha));	
		widgetData.add(Integer.toString(t_alpha));	
		widgetData.add(Integer.toString(l_alpha));	
		widgetData.add(Integer.toString(widgetTableTextColor));
		widgetData.add(Integer.toString(widgetTableDayColor));
		widgetData.add(Integer.toString(widgetTextSize));
		widgetData.add(Integer.toString(isShowSetting));
		widgetData.add(Integer.toString(isOpenClick));
		widgetData.add(Integer.toString(isShowBorder));
		
		// Matched to widgetData by position, so the 16 column numbers must keep the same order and
		// count as the 16 values added above.
		int[] colId = {28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40
				, 69, 70, 71};		
		mDbHelper.updateSpecificData(table_id, widgetData, colId);  

		mDbHelper.close();   // DB 닫기
		
		// Uses the same keys that onCreate reads, so the next time this screen opens it shows the
		// saved values.
		SharedPreferences.Editor edit = pref.edit();
    	edit.putInt("tableStartDay44", widgetStartDay);
    	edit.putInt("tableEndDay44", widgetEndDay);
    	edit.putInt("tableStartTime44", widgetStartTime);
    	edit.putInt("tableEndTime44", widgetEndTime);
    	edit.putInt("tableStartPeriod44", widgetStartPeriod);
    	edit.putInt("tableEndPeriod44", widgetEndPeriod);
    	edit.putInt("tableIsLine44", isTableLine);
    	edit.putInt("tableBackAlpha44", b_alpha);
    	edit.putInt("tableBoxAlpha44", t_alpha);
    	edit.putInt("tableLineAlpha44", l_alpha);
    	edit.putInt("tableSubjectColor44", widgetTableTextColor);
    	edit.putInt("tableDayColor44", widgetTableDayColor);
    	edit.putInt("tableTextSize44", widgetTextSize);
    	edit.putInt("isShowSetting", isShowSetting);
    	edit.putInt("isOpenClick", isOpenClick);
    	edit.putInt("isShowBorder", isShowBorder);
    	
    	edit.commit();
		
		// Push widget update with the new settings
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Runs after commit(), which writes synchronously, so the stored values are already in
		// place when the update is pushed.
		ClassUpAppWidthTableWidgetProvider.updateAppWidget(this, appWidgetManager,
				mAppWidgetId);
	
		// Returning the widget id with RESULT_OK tells the widget host that configuration
		// succeeded and the widget should be kept.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
  

}
