/*
 * Configuration screen for a cube-style app widget: it loads colors, opacity, text size, day range
 * and display flags from the "UserPref" preferences and lets the user change them through
 * checkboxes, seek bars and a separate color picker activity. Saving writes the same nine values
 * to database columns and back to the preferences, then redraws the widget and returns the widget
 * id with RESULT_OK. Until then the result stays canceled, so leaving the screen any other way
 * reports cancellation to the widget host. Color edits are routed through colorId, which records
 * which button opened the picker so onActivityResult knows which color the returned code replaces.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.listeners.AppUtils;

public class ClassUpAppCubeWidgetConfig extends Activity {

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id; saveBtnPressed hands
	 * it to the provider and back to the host.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private CheckBox checkBtn;
	private CheckBox checkBtn2;
	int alpha;
	private SeekBar opacityBar;
	TextView widgetSize;
	private SeekBar textSizeBar;
	/**
	 * Point sizes offered by the text-size bar; the stored text size is an index into this array,
	 * not a size.
	 */
	private int[] textSizes = {8, 10, 12, 14};
	Button colorBtn;
	Button colorDayBtn;
	TextView widgetText;
	TextView widgetDayText;
	int widgetTextColor;
	int widgetDayColor;
	int widgetCubeTextSize;
	int widgetCubeStartDay;
	int widgetCubeEndDay;
	SharedPreferences pref;
	private int isOpenClick;
	private int isShowSetting;
	/**
	 * Like the other two flags this holds 1 or 0, but no code here changes it; it is only loaded
	 * and saved.
	 */
	private int isShowBorder;
	/**
	 * Id of the view that launched the color picker; onActivityResult reads it to decide which
	 * color the result updates.
	 */
	int colorId;
	int dayFlag;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classup_widget_configure2);
		// Set first so that finishing early or pressing back leaves the host with a canceled
		// configuration.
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

		pref = getSharedPreferences("UserPref", MODE_PRIVATE);

		TextView title = (TextView)this.findViewById(R.id.title); 	
		title.setText(this.getString(R.string.widgetCube));

		// Color values are indexes into colorPalette (0..35) or custom colors above 35; 35 is the
		// default.
		widgetTextColor = pref.getInt("cubeSubjectColor43", 35);
		alpha = pref.getInt("cubeAlpha43", 0);
		widgetDayColor = pref.getInt("cubeDayColor43", 35);
		widgetCubeTextSize = pref.getInt("cubeTextSize43", 1);
		widgetCubeStartDay = pref.getInt("cubeStartDay43", 0);
		widgetCubeEndDay = pref.getInt("cubeEndDay43", 4);

		// Keeps the index inside textSizes, which has four entries; a stored 5 becomes 3.
		if(widgetCubeTextSize > 3) widgetCubeTextSize=3;	


		isShowSetting = pref.getInt("isShowSetting", 1);
		isOpenClick = pref.getInt("isOpenClick", 1);
		isShowBorder = pref.getInt("isShowBorder", 1);


		checkBtn = (CheckBox) findViewById(R.id.checkBtn);
		// Any positive stored value counts as checked.
		if(isShowSetting>0){
			checkBtn.setChecked(true);
		}
		else{
			checkBtn.setChecked(false);
		}
		checkBtn2 = (CheckBox) findViewById(R.id.checkBtn2);
		if(isOpenClick>0){
			checkBtn2.setChecked(true);
		}
		else{
			checkBtn2.setChecked(false);
		}

		opacityBar = (SeekBar) findViewById(R.id.opacityBar);
		opacityBar.setProgress(alpha);
		opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Alpha is copied from the bar only when a drag ends; nothing else on screen
				// reacts to the change.
				alpha = seekBar.getProgress();
			}

		});

		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setText(this.getString(R.string.done));


		widgetText = (TextView)findViewById(R.id.widgetText);
		colorBtn = (Button)findViewById(R.id.colorBtn);
		widgetText.setTextColor(AppUtils.paletteColor(widgetTextColor));
		widgetText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the sample text opens the same picker as the color button and marks the
				// subject color as the target.
				colorId = R.id.colorBtn;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 4);
				Intent intent = new Intent(ClassUpAppCubeWidgetConfig.this, widgetTextColorEditActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);		
			}						
		});
		colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTextColor));

		widgetDayText = (TextView)findViewById(R.id.widgetDayText);
		colorDayBtn = (Button)findViewById(R.id.colorDayBtn);
		widgetDayText.setTextColor(AppUtils.paletteColor(widgetDayColor));

		widgetDayText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colorId = R.id.colorDayBtn;
				Bundle bundle = new Bundle();
				bundle.putInt("type", 4);
				Intent intent = new Intent(ClassUpAppCubeWidgetConfig.this, widgetTextColorEditActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);		
			}						
		});
		colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetDayColor));


		// Finds the first index holding the same size as the stored index; the sizes are distinct,
		// so this equals widgetCubeTextSize, e.g. stored 1 gives size 10 and textId 1.
		int textId = 0;
		for(int i=0; i<textSizes.length; ++i){
			if(textSizes[i]==textSizes[widgetCubeTextSize]){
				textId = i;
				break;
			}
		}

		widgetSize = (TextView)findViewById(R.id.widgetSize);
		widgetSize.setTextColor(0xffffffff);
		widgetSize.setTextSize(textSizes[widgetCubeTextSize]);
		textSizeBar = (SeekBar) findViewById(R.id.textSizeBar);
		textSizeBar.setProgress(textId);
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The field always holds an index into textSizes, not a point size.
				widgetCubeTextSize = progress;
				widgetSize.setTextSize(textSizes[widgetCubeTextSize]);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Ending the drag stores the index (0..3), which is the form saved and read in
				// onCreate.
				widgetCubeTextSize = seekBar.getProgress();
				widgetSize.setTextSize(textSizes[widgetCubeTextSize]);

			}

		});


	}

	//checkbox pressed
	public void checkBoxPressed(View v){
		// Called after the checkbox has already toggled, so each flag copies the new checked state
		// as 1 or 0.
		CheckBox cb = (CheckBox)v;
		if(cb.getId() == R.id.checkBtn){				
			if(!cb.isChecked()){
				isShowSetting = 0;				
			}
			else{
				isShowSetting = 1;
			}
		}
		else if(cb.getId() == R.id.checkBtn2){
			if(!cb.isChecked()){
				isOpenClick = 0;				
			}
			else{
				isOpenClick = 1;
			}
		}

		if(!cb.isChecked()){
			cb.setChecked(false);

		}
		else{
			cb.setChecked(true);

		}
	}

	/**
	 * Shared click handler for both color buttons; the tapped view's id becomes colorId so the
	 * picker result updates that button's color.
	 */
	public void colorBtnPressed(View v){		
		colorId = v.getId();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 4);
		Intent intent = new Intent(this, widgetTextColorEditActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);		
	}

	public void defaultBtnPressed(View v){		
		// The defaultBtn id resets the subject color to palette index 35; any other view resets
		// the day color instead.
		if(v.getId()==R.id.defaultBtn){
			widgetTextColor = 35;
			widgetText.setTextColor(ClassUpApplication.colorPalette[widgetTextColor]);
			colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTextColor]);
		}
		else{
			widgetDayColor = 35;
			widgetDayText.setTextColor(ClassUpApplication.colorPalette[widgetDayColor]);
			colorDayBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetDayColor]);
		}
	}

	// result from widgetTextColorEditActivity; the result code is the chosen color index
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// set color
		if (resultCode != RESULT_OK) {
			// Any code other than RESULT_OK (-1) is the picked color: above 35 a custom color, else
			// a colorPalette index.
			if(colorId == R.id.colorBtn){
				widgetTextColor = resultCode;
				widgetText.setTextColor(AppUtils.paletteColor(widgetTextColor));
				colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTextColor));
			}
			else{
				// Any colorId other than the subject button's id lands here, including the day
				// button's.
				widgetDayColor = resultCode;
				widgetDayText.setTextColor(AppUtils.paletteColor(widgetDayColor));
				colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetDayColor));
			}
		}

	}


	/**
	 * Saves the values in a fixed order that pairs one to one with the column indexes passed to
	 * updateSpecificData, so alpha goes to 9 and isShowBorder to 71; adding or moving a value
	 * means changing both lists together.
	 */
	public void saveBtnPressed(View v){
		//set save and finish setting after button press
		classUpDbAdapter mDbHelper = new classUpDbAdapter(this);
		mDbHelper.open();				
		// The row to update is keyed by the main_server_id preference, with "0" when it is
		// missing.
		String table_id = pref.getString("main_server_id", "0");
		ArrayList <CharSequence>widgetData = new ArrayList<CharSequence>();
		widgetData.add(Integer.toString(alpha));
		widgetData.add(Integer.toString(widgetTextColor));
		widgetData.add(Integer.toString(widgetDayColor));			
		widgetData.add(Integer.toString(widgetCubeTextSize));
		widgetData.add(Integer.toString(widgetCubeStartDay));
		widgetData.add(Integer.toString(widgetCubeEndDay));
		widgetData.add(Integer.toString(isShowSetting));
		widgetData.add(Integer.toString(isOpenClick));
		widgetData.add(Integer.toString(isShowBorder));
		mDbHelper.updateSpecificData(table_id, widgetData, new int[] {9, 10, 11, 12, 13, 14, 69, 70, 71});
		mDbHelper.close();
		// Mirrors the saved values into the same preference keys onCreate reads, so reopening this
		// screen shows what was saved.
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("cubeSubjectColor43", widgetTextColor);
		edit.putInt("cubeAlpha43", alpha);
		edit.putInt("cubeDayColor43", widgetDayColor);
		edit.putInt("cubeTextSize43", widgetCubeTextSize);
		edit.putInt("cubeStartDay43", widgetCubeStartDay);
		edit.putInt("cubeEndDay43", widgetCubeEndDay);		
		edit.putInt("isShowSetting", isShowSetting);
		edit.putInt("isOpenClick", isOpenClick);
		edit.putInt("isShowBorder", isShowBorder);					
		edit.commit();

		// It is the responsibility of the configuration activity to update the app widget
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Redraws the widget only after both the database row and the preferences have been
		// written.
		ClassUpAppCubeWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();

	}
}
