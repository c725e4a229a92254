/*
 * Lets the user configure the full-table home-screen widget. onCreate loads the saved look from
 * the "UserPref" preferences into fields and binds checkboxes, seek bars and color previews to
 * those fields. The click handlers and the color picker's result change only the fields.
 * saveBtnPressed writes them to a database row and back to the preferences, asks the widget
 * provider to redraw, and returns the widget id with RESULT_OK. Until save runs nothing is stored,
 * and the result stays RESULT_CANCELED, so leaving the screen any other way drops every change.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.listeners.AppUtils;

public class ClassUpAppTableFullWidgetConfig extends Activity{

	/**
	 * Id of the widget being configured, read from the launching intent; it stays
	 * INVALID_APPWIDGET_ID when the extra is absent, and it is handed back to the host on save.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	SharedPreferences pref;
	
	int widgetTableDayColor; 
	int widgetTableTextColor;
	int t_alpha; 
	int widgetStartTime;
	int widgetEndTime;
	int widgetEndDay; 
	int widgetStartDay; 
	int widgetStartPeriod;
	int widgetEndPeriod;
	private SeekBar backOpacityBar;
	private SeekBar opacityBar;
	private SeekBar lineOpacityBar;
	private CheckBox checkBtn;
	private CheckBox checkBtn2;
	private CheckBox checkBtn3;
	private CheckBox checkBtn4;
	/**
	 * 0 means no grid lines; 1 or 2 is one more than the chosen row of colorList (1 black, 2
	 * white), so it is read as colorList[isTableLine-1] and must stay within 0 to 2.
	 */
	private int isTableLine;
	private int b_alpha;
	private int l_alpha;
	private int isShowSetting;
	private int isOpenClick;
	private int isShowBorder;
	private CharSequence [] colorList;
	Button lineColorBtn;
	Button colorDayBtn;
	TextView widgetText;
	Button colorBtn;
	TextView widgetDayText;
	/**
	 * Id of the view that last opened the color picker; onActivityResult reads it to decide
	 * whether the returned color goes to the subject text or the day text.
	 */
	int colorId;
	int widgetTextSize;
	TextView widgetSize;
	private SeekBar textSizeBar;
	private LinearLayout lineOpacityLayout;
	int flag;
	TextView timePeriodText;
	Button startTime;
	Button endTime;
	
	
	/**
	 * Preview sizes in sp, indexed both by widgetTextSize and by textSizeBar's progress, so both
	 * must stay between 0 and 3.
	 */
	private int [] textSizes = {8, 10, 12, 14};
	
	   /**
	    * Maps the tapped row back to isTableLine by adding one (tapping row 1, white, stores 2),
	    * then shows that color's name on the button.
	    */
	   DialogInterface.OnClickListener  colorListener = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	
	        	isTableLine = which + 1;
	        	lineColorBtn.setText((CharSequence)colorList[isTableLine-1]);
	        	dialog.dismiss();
	        }
	 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classup_table_widget_configure2);
		
		// Set before anything else so that if the user leaves without saving, the host receives a
		// cancellation for the new widget.
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		if (extras != null)
		{
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		/*
		 * If this activity was started with an intent without an app widget ID, finish with an error. 
		 */
		if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			// finish() does not return, so the rest of onCreate still runs before the activity
			// closes.
			finish();
		}
		
		colorList = new String[]{
				getString(R.string.blackColor), getString(R.string.whiteColor)
				
		};
		
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.widgetFullTable));
		
		// Every setting below comes from the keys saveBtnPressed writes; the second argument
		// applies when a key has never been saved.
		pref = getSharedPreferences("UserPref", MODE_PRIVATE);
		// Default colors are indices into colorPalette: 35 for subject text and day text.
		widgetTableTextColor = pref.getInt("tableSubjectColor55",35);
		t_alpha = pref.getInt("tableBoxAlpha55", 0);
		widgetStartTime = pref.getInt("tableStartTime55", 8);
		widgetEndTime = pref.getInt("tableEndTime55", 23);
		widgetTableDayColor = pref.getInt("tableDayColor55", 35);
		widgetTextSize = pref.getInt("tableTextSize55", 1);
		widgetStartDay = pref.getInt("tableStartDay55", 0);
		widgetEndDay = pref.getInt("tableEndDay55", 4);
		b_alpha = pref.getInt("tableBackAlpha55", 0);
		l_alpha = pref.getInt("tableLineAlpha55", 0);
		isTableLine = pref.getInt("tableIsLine55", 0);
		widgetStartPeriod = pref.getInt("tableStartPeriod55", 0);
		widgetEndPeriod = pref.getInt("tableEndPeriod55", 0);
		isShowSetting = pref.getInt("isShowSetting", 1);
		isOpenClick = pref.getInt("isOpenClick", 1);
		isShowBorder = pref.getInt("isShowBorder", 1);
		
		checkBtn = (CheckBox) findViewById(R.id.checkBtn);
		if(isTableLine > 0)
			checkBtn.setChecked(true);
		else 
			checkBtn.setChecked(false);

		checkBtn2 = (CheckBox) findViewById(R.id.checkBtn2);
		if(isShowSetting > 0)
			checkBtn2.setChecked(true);
		else 
			checkBtn2.setChecked(false);
		
		checkBtn3 = (CheckBox) findViewById(R.id.checkBtn3);
		if(isOpenClick > 0)
			checkBtn3.setChecked(true);
		else 
			checkBtn3.setChecked(false);
		
		checkBtn4 = (CheckBox) findViewById(R.id.checkBtn4);
		if(isShowBorder > 0)
			checkBtn4.setChecked(true);
		else 
			checkBtn4.setChecked(false);
		
		
		backOpacityBar = (SeekBar) findViewById(R.id.backOpacityBar);
		backOpacityBar.setProgress(b_alpha);
		backOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Opacity is taken only when the finger lifts, not while dragging, and is not
				// stored until save; the line and box opacity bars below work the same way.
				b_alpha = seekBar.getProgress();
			}
			
			
		});
		
		lineOpacityLayout = (LinearLayout) findViewById(R.id.lineOpacityLayout);
		lineOpacityBar = (SeekBar) findViewById(R.id.lineOpacityBar);
		lineOpacityBar.setProgress(l_alpha);
		lineOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				l_alpha = seekBar.getProgress();
			}
			
			
		});
		lineColorBtn = (Button)findViewById(R.id.lineColorBtn);
  		
  		// The line opacity controls and the color name are shown only while grid lines are on; the
  		// name lookup relies on isTableLine being 1 or 2 here.
  		if(isTableLine>0){
  			lineOpacityLayout.setVisibility(View.VISIBLE);
  			lineColorBtn.setText((CharSequence)colorList[isTableLine-1]);
  		} else 
  		{
  			lineOpacityLayout.setVisibility(View.GONE);
  		}
		
		
		opacityBar = (SeekBar) findViewById(R.id.opacityBar);
		opacityBar.setProgress(t_alpha);
		opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				t_alpha = seekBar.getProgress();
			}
			
			
		});
		Button saveBtn = (Button)findViewById(R.id.saveBtn);
		saveBtn.setText(getString(R.string.done));
		
		widgetText = (TextView) findViewById(R.id.widgetText);
		colorBtn = (Button) findViewById(R.id.colorBtn);
		widgetText.setTextColor(AppUtils.paletteColor(widgetTableTextColor));
		widgetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Tapping the preview opens the same picker as colorBtn, and onActivityResult also
				// accepts this view's id as the subject-text target.
				colorId = v.getId();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 7);
				Intent intent;
				intent = new Intent(ClassUpAppTableFullWidgetConfig.this, widgetTextColorEditActivity.class);
					intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableTextColor));
		
		
		widgetDayText = (TextView) findViewById(R.id.widgetDayText);
		colorDayBtn = (Button) findViewById(R.id.colorDayBtn);
		widgetDayText.setTextColor(AppUtils.paletteColor(widgetTableDayColor));
		widgetDayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Any id other than colorBtn or widgetText, including this one, makes
				// onActivityResult set the day color.
				colorId = v.getId();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 7);
				Intent intent;
				intent = new Intent(ClassUpAppTableFullWidgetConfig.this, widgetTextColorEditActivity.class);
					intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableDayColor));
		
		//textSize
		int i;
		// The sizes are distinct, so the loop stops at i == widgetTextSize: a stored 1 matches
		// textSizes[1] = 10, the bar starts at 1 and the preview shows 10 sp. A stored value
		// outside 0 to 3 throws here.
		for(i = 0; i < textSizes.length; i++)
			if(textSizes[i] == textSizes[widgetTextSize])
				break;
		widgetSize = (TextView) findViewById(R.id.widgetSize);
		widgetSize.setTextColor(0xFFFFffff);
		widgetSize.setTextSize(textSizes[widgetTextSize]);
		textSizeBar = (SeekBar) findViewById(R.id.textSizeBar);
		textSizeBar.setProgress(i);
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Updated on every move so the preview follows the drag; onStopTrackingTouch then
				// sets the same value again.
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
	 * Handles all four checkboxes, telling them apart by id and turning each checked state into 1
	 * or 0 in its field.
	 */
	public void checkBoxPressed(View v) 
	{
		
		CheckBox cb = (CheckBox)v;
		if(cb.getId() == R.id.checkBtn){
			if(!cb.isChecked()){
				isTableLine = 0;
			}else {
				// Turning lines on always restarts from the first color (black), whatever color
				// was picked before lines were turned off.
				isTableLine = 1;
				lineColorBtn.setText((CharSequence)colorList[isTableLine-1]);
			}
			
			if(isTableLine>0){
				lineOpacityLayout.setVisibility(View.VISIBLE);
			} else 
			{
				lineOpacityLayout.setVisibility(View.GONE);
			}
		}else if (cb.getId() == R.id.checkBtn2){
			if(!cb.isChecked()){
				isShowSetting = 0;
			}else {
				isShowSetting = 1;
			}
		} else if (cb.getId() == R.id.checkBtn3){
			if(!cb.isChecked()){
				isOpenClick = 0;
			}else {
				isOpenClick = 1;
			}
		}
	  else if (cb.getId() == R.id.checkBtn4){
		 if(!cb.isChecked()){
				isShowBorder = 0;
			}else {
				isShowBorder = 1;
			}
		}
		
		if(!cb.isChecked()){
			cb.setChecked(false);
		}else{
			cb.setChecked(true);
		}
	}
	   
	   public void lineColorBtnPressed(View v){
		   
		   makeListDialog();
		   
	 }
	   
	/**
	 * Opens the color picker with type 7 and request code 0, as the preview taps do; the chosen
	 * color arrives in onActivityResult, routed by colorId.
	 */
	public void colorBtnPressed(View v) {
		
		colorId = v.getId();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 7);
		Intent intent;
		intent = new Intent(this, widgetTextColorEditActivity.class);
				intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		
	}
	
	
	/**
	 * Resets to palette index 35, the same default onCreate uses. The defaultBtn id selects the
	 * subject color, and any other view resets the day color.
	 */
	public void defaultBtnPressed(View v) {
		if(v.getId() == R.id.defaultBtn){
			widgetTableTextColor = 35;
			widgetText.setTextColor(ClassUpApplication.colorPalette[widgetTableTextColor]);
			colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableTextColor]);
		} else {
			widgetTableDayColor = 35;
			widgetDayText.setTextColor(ClassUpApplication.colorPalette[widgetTableDayColor]);
			colorDayBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableDayColor]);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// RESULT_OK carries no color and leaves both colors unchanged.
		if(resultCode == RESULT_OK){

		} else {
			
			// Any result code other than RESULT_OK is the chosen color: above 35 a custom color,
			// else an index into colorPalette.
			// colorId decides which of the two colors it sets.
			if(colorId == R.id.colorBtn || colorId == R.id.widgetText){
				widgetTableTextColor = resultCode;
				widgetText.setTextColor(AppUtils.paletteColor(widgetTableTextColor));
				colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableTextColor));
			}
			else {
				widgetTableDayColor = resultCode;
				widgetDayText.setTextColor(AppUtils.paletteColor(widgetTableDayColor));
				colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableDayColor));
			}
			
		}
		
	}
	
	
	
	/**
	 * Turns the 24-hour widgetStartTime into a label with the AM or PM word first: 8 gives AM 8,
	 * 12 gives PM 12, and 15 gives PM 3. Hours below 12, including 0, keep their number.
	 */
	public String makeStartTimeString()
	{
		String start = getString(R.string.AM) + " " +  widgetStartTime;
		
		if (widgetStartTime >= 12)
		{
			if (widgetStartTime == 12)
			{
				start = getString(R.string.PM) + " "+ widgetStartTime;
			}
			else
			{
				start = getString(R.string.PM) + " " + (widgetStartTime - 12);
			}
		}

		return start;
	}
	
	
	
	
	public void makeListDialog(){
    	AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
		 // checkedItem is isTableLine-1, so the current line color is preselected; with lines off
		 // it is -1 and no row is marked.
		 aDialog.setSingleChoiceItems(colorList, isTableLine-1, colorListener);
		AlertDialog ad = aDialog.create();
		ad.show();
		
	}
		
	
	public void saveBtnPressed(View v){
		
		classUpDbAdapter mDbHelper = new classUpDbAdapter(this);
		mDbHelper.open();
		// The row to update is keyed by the stored main_server_id string, which falls back to "0"
		// when none is saved.
		String table_id = pref.getString("main_server_id", "0");
		// The sixteen values are matched by position to the sixteen column numbers passed to
		// updateSpecificData, so both lists must keep the same order and length; isTableLine, the
		// seventh value, goes to column 47.
		ArrayList<CharSequence> widgetData = new ArrayList<CharSequence>();
		// No control on this screen changes the days, times or periods, so they are written back
		// as loaded.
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
		mDbHelper.updateSpecificData(table_id, widgetData, new int[]{41,42,43,44,45,46,47,48,49,50,51,52,53,69,70,71});
		mDbHelper.close();
		
		// The same sixteen values go to the preferences under the keys onCreate reads, so
		// reopening this screen shows what was just saved.
		SharedPreferences.Editor edit = pref.edit();
    	edit.putInt("tableStartDay55", widgetStartDay);
    	edit.putInt("tableEndDay55", widgetEndDay);
    	edit.putInt("tableStartTime55", widgetStartTime);
    	edit.putInt("tableEndTime55", widgetEndTime);
    	edit.putInt("tableStartPeriod55", widgetStartPeriod);
    	edit.putInt("tableEndPeriod55", widgetEndPeriod);
    	edit.putInt("tableIsLine55", isTableLine);
    	edit.putInt("tableBackAlpha55", b_alpha);
    	edit.putInt("tableBoxAlpha55", t_alpha);
    	edit.putInt("tableLineAlpha55", l_alpha);
    	edit.putInt("tableSubjectColor55", widgetTableTextColor);
    	edit.putInt("tableDayColor55", widgetTableDayColor);
    	edit.putInt("tableTextSize55", widgetTextSize);
    	edit.putInt("isShowSetting", isShowSetting);
    	edit.putInt("isOpenClick", isOpenClick);
    	edit.putInt("isShowBorder", isShowBorder);
    	// commit() writes synchronously, so the preferences are stored before the widget update
    	// below is requested.
    	edit.commit();
		
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// If the update is too large for a binder transaction, the error is only printed and the
		// screen still reports success.
		try {
			ClassUpAppFullTableWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);
		} catch (TransactionTooLargeException e) {
			e.printStackTrace();
		}
		
		// Returning the widget id with RESULT_OK tells the host the configuration finished,
		// replacing the cancellation set in onCreate.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	
	

}
