/*
 * Lets the user style one table widget and saves the choice. onCreate reads the widget id from the
 * launch extras, loads the stored table settings from the "UserPref" preferences into the public
 * fields, and shows them on color buttons, a line check box and seek bars. Each seek-bar listener
 * and the line-color dialog listener is given this activity, and static accessors expose some
 * fields to code outside the class. Subject and day colors are picked in a child activity whose
 * result code carries the color number. saveBtnPressed writes the fields to TimetableDatabase and
 * to the preferences, redraws the widget through ClassUpAppTableWidgetProvider and finishes with
 * RESULT_OK.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.ColorPickerListener;
import app.listeners.TableWidgetFieldSeekListener;
import app.listeners.TableWidgetSeekListener;
import app.listeners.TableWidgetTextSizeSeekListener;
import app.listeners.TableWidgetTouchSeekListener;
import app.listeners.TimetableDatabase;

import java.util.ArrayList;

public class ClassUpAppTableWidgetConfig extends BaseActivity
{
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launch extras carry an id; both the back and the save
	 * paths return it in the result intent.
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public SharedPreferences prefs;
	
	/**
	 * onCreate loads each setting field from a preference key ending in "44", and saveBtnPressed
	 * writes each one back, so a new setting needs both places plus a slot in the save arrays.
	 */
	public int startDay;
	public int endDay;
	public int startTime;
	public int endTime;
	public int startPeriod;
	public int endPeriod;
	public int boxAlpha;
	public int backAlpha;
	public int lineAlpha;
	public int subjectColor;
	public int dayColor;
	public int textSizeIndex;
	public int showBorder;
	/**
	 * 0 means no lines; otherwise the value picks colors[isLine - 1], so 1 is black and 2 is
	 * white.
	 */
	public int isLine;
	
	/**
	 * Records which color button was pressed, so onActivityResult knows whether the returned
	 * number belongs to subjectColor or dayColor.
	 */
	public int pressedColorId; 
	
	
	/**
	 * Indexed by textSizeIndex; the text-size seek bar's progress is that index, so the stored
	 * index must stay within 0 to 4.
	 */
	public int[] textSizes = {6,8,10,12,14};
	
	public TextView widgetSizeView;
	
	public LinearLayout lineOpacityLayout;
	
	public CheckBox lineCheckBox;
	
	public Button colorButton;
	public Button dayColorButton;
	public Button lineColorButton;
	
	public SeekBar opacityBar;
	public SeekBar backOpacityBar;
	public SeekBar lineOpacityBar;
	public SeekBar textSizeBar;
	
	/**
	 * Parallel to colors: entry i names colors[i], and the dialog's row index is isLine - 1.
	 */
	public CharSequence[] colorNames;
	public int[] colors;
	
	public DialogInterface.OnClickListener colorListener = new ColorPickerListener(this);

	public static void setIsLine(ClassUpAppTableWidgetConfig config, int isLine) {
		config.isLine = isLine;
	}

	public static int getIsLine(ClassUpAppTableWidgetConfig config) {
		return config.isLine;
	}

	public static int[] getColors(ClassUpAppTableWidgetConfig config) {
		return config.colors;
	}

	public static void setBackAlpha(ClassUpAppTableWidgetConfig config, int alpha) {
		config.backAlpha = alpha;
	}

	public static void setLineAlpha(ClassUpAppTableWidgetConfig config, int alpha) {
		config.lineAlpha = alpha;
	}

	public static int[] getTextSizes(ClassUpAppTableWidgetConfig config) {
		return config.textSizes;
	}
		
	/**
	 * Leaves with RESULT_CANCELED and the widget id, without storing anything.
	 */
	public void backBtnPressed(View view){
		
		Intent resultValue = new Intent();
		resultValue.putExtra("appWidgetId", appWidgetId);
		setResult(RESULT_CANCELED, resultValue);
		
		finish();
	}
	
	public void checkBoxPressed(View view){
		CheckBox checkBox = (CheckBox)view;
		
		// Checking turns lines on in white (isLine 2, colors[1]); unchecking sets 0, and the
		// button still shows white through colors[0 + 1].
		if(checkBox.getId() == R.id.checkBtn){
			if(!checkBox.isChecked()){
				isLine = 0;
				lineColorButton.setBackgroundColor(colors[isLine+1]);
			} else {
				isLine = 2;
				lineColorButton.setBackgroundColor(colors[isLine-1]);
			}
			
			// The line opacity controls are shown only while lines are on.
			if(isLine > 0){
				lineOpacityLayout.setVisibility(View.VISIBLE);
			}else{
				lineOpacityLayout.setVisibility(View.GONE);
			}
		}
		
		if(!checkBox.isChecked()){			
			checkBox.setChecked(false);
		}else{	
			checkBox.setChecked(true);
		}						
	}
	
	public void colorBtnPressed(View view){
		pressedColorId = view.getId(); 
		
		Bundle args = new Bundle();
		// Both color buttons open the same activity with extra "type" 5 and the current color of
		// the button pressed.
		args.putInt("type", 5);
		Intent intent = new Intent(this, widgetTextColorEditActivity.class);
		if(pressedColorId == R.id.colorBtn){
			intent.putExtra("color", subjectColor);
		}else{
			intent.putExtra("color", dayColor);
		}
		intent.putExtras(args);
		startActivityForResult(intent, 0);
	}
	
	public void lineColorBtnPressed(View view){
		// With lines off the button does nothing, which also keeps the dialog's preselected row
		// isLine - 1 from being -1.
		if(isLine < 1){
			return;
		}
		
		showLineColorDialog();		
	}
	
	public void showLineColorDialog(){
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(ClassUpAppTableWidgetConfig.this);
		// Preselects the row of the current line color, e.g. isLine 2 checks row 1, the white
		// entry.
		dialog.setSingleChoiceItems(colorNames, isLine - 1, colorListener);
		dialog.create().show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// the chosen color number comes back as the result code
		if(resultCode != RESULT_OK)
		{
			// Any result code other than RESULT_OK (-1) is taken as a color number, and
			// requestCode is not checked. Numbers above 35 go through AppUtils.getCustomColor; 35
			// and below index ClassUpApplication.colorPalette.
			if(pressedColorId == R.id.colorBtn){
				subjectColor = resultCode;
				
				if(subjectColor > 35)
				{
					colorButton.setBackgroundColor(AppUtils.getCustomColor(subjectColor));
				}
				else
				{
					colorButton.setBackgroundColor(ClassUpApplication.colorPalette[subjectColor]);
				}
			}else{
				dayColor = resultCode;
								
				if(dayColor > 35)
				{
					dayColorButton.setBackgroundColor(AppUtils.getCustomColor(dayColor));
				}
				else
				{
					dayColorButton.setBackgroundColor(ClassUpApplication.colorPalette[dayColor]);
				}				
			}		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.classup_table_widget_configure);
		
		// Set first so that leaving by any path other than save reports the widget setup as
		// cancelled.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null)
		{
			// The key is dropped before the emptiness check, so extras holding only that key leave
			// appWidgetId invalid.
			extras.remove("_fbSourceApplicationHasBeenSet");
			if(extras.keySet().size() != 0)
			{		
				appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
		}
				
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			// finish() only ends the activity after onCreate returns; the rest of this method
			// still runs.
			finish();
		}
		
		colors = new int[2];
		
		colors[0] = Color.BLACK;
		colors[1] = Color.WHITE;
		
		colorNames = new String[2];
		colorNames[0] = getString(R.string.TableAlertView_BlackColor);
		colorNames[1] = getString(R.string.TableAlertView_WhiteColor);
				
		TextView titleText = (TextView)findViewById(R.id.title);
		titleText.setText(getString(R.string.WidgetTable));
		
		prefs = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
				
		// Defaults when nothing is stored: subject and day color 35 from the palette, text size
		// index 2 (size 10), days 0 to 4 and hours 8 to 23.
		subjectColor = prefs.getInt("tableSubjectColor44", 35);
		boxAlpha = prefs.getInt("tableBoxAlpha44", 30);
		
		startTime = prefs.getInt("tableStartTime44", 8);
		endTime = prefs.getInt("tableEndTime44", 23);
		
		dayColor = prefs.getInt("tableDayColor44", 35);
		textSizeIndex = prefs.getInt("tableTextSize44", 2);
		
		startDay = prefs.getInt("tableStartDay44", 0);
		endDay = prefs.getInt("tableEndDay44", 4);
		backAlpha = prefs.getInt("tableBackAlpha44", 0);
		lineAlpha = prefs.getInt("tableLineAlpha44", 6);
		isLine =  prefs.getInt("tableIsLine44",0);
		startPeriod = prefs.getInt("tableStartPeriod44", 0);
		endPeriod = prefs.getInt("tableEndPeriod44", 0);
		showBorder = prefs.getInt("isShowBorder", 1);
		
		Log.d("TAG", "color : " + dayColor);
		
		lineCheckBox = (CheckBox)findViewById(R.id.checkBtn);
		if(isLine > 0){
			lineCheckBox.setChecked(true);
		} else {
			lineCheckBox.setChecked(false);
		}
		
		backOpacityBar = (SeekBar)findViewById(R.id.backOpacityBar);
		backOpacityBar.setProgress(backAlpha);
		backOpacityBar.setOnSeekBarChangeListener(new TableWidgetSeekListener(this));
		
		lineOpacityLayout = (LinearLayout)findViewById(R.id.lineOpacityLayout);
		
		lineOpacityBar = (SeekBar)findViewById(R.id.lineOpacityBar);
		lineOpacityBar.setProgress(lineAlpha);
		lineOpacityBar.setOnSeekBarChangeListener(new TableWidgetTouchSeekListener(this));			
			
			
		lineColorButton = (Button)findViewById(R.id.lineColorBtn);
		if(isLine > 0){
			lineColorButton.setBackgroundColor(colors[isLine - 1]);
		}else{
			// Any stored value of 0 or below is reset to 0, and the button shows white.
			isLine = 0;
			lineColorButton.setBackgroundColor(colors[isLine+1]);
		}
		if(isLine > 0){
			lineOpacityLayout.setVisibility(View.VISIBLE);
		}else{
			lineOpacityLayout.setVisibility(View.GONE);
		}

		opacityBar = (SeekBar)findViewById(R.id.opacityBar);
		opacityBar.setProgress(boxAlpha);
		opacityBar.setOnSeekBarChangeListener(new TableWidgetFieldSeekListener(this));
		
		Button saveButton = (Button)findViewById(R.id.saveBtn);
		saveButton.setText(getString(R.string.Done));
		
		colorButton = (Button)findViewById(R.id.colorBtn);
		if(subjectColor > 35)
		{
			colorButton.setBackgroundColor(AppUtils.getCustomColor(subjectColor));
		}
		else
		{
			colorButton.setBackgroundColor(ClassUpApplication.colorPalette[subjectColor]);
		}
		
		dayColorButton = (Button)findViewById(R.id.colorDayBtn);
		if(dayColor > 35)
		{
			dayColorButton.setBackgroundColor(AppUtils.getCustomColor(dayColor));
		}
		else
		{
			dayColorButton.setBackgroundColor(ClassUpApplication.colorPalette[dayColor]);
		}

		// Finds the first position holding the stored size; the sizes are distinct, so this equals
		// textSizeIndex, e.g. stored 2 gives size 10 at position 2.
		int arrayIndex = 0;
		for (int i = 0; i < textSizes.length; i++) {
			if (textSizes[i] == textSizes[textSizeIndex]) {
				arrayIndex = i;
				break;
			}
		}
		widgetSizeView = (TextView)findViewById(R.id.widgetSize);
		widgetSizeView.setTextSize(textSizes[textSizeIndex]);
		textSizeBar = (SeekBar)findViewById(R.id.textSizeBar);
		textSizeBar.setProgress(arrayIndex);
		textSizeBar.setOnSeekBarChangeListener(new TableWidgetTextSizeSeekListener(this));
		
	}

	
	public void saveBtnPressed(View view)
	{		
		Log.d("TAG", "saveBtnPressed colorListener isTableLine : " + isLine);
		
		// Settings are filed under the stored "main_server_id", or "0" when none is stored.
		TimetableDatabase db = TimetableDatabase.getInstance(ClassUpAppTableWidgetConfig.this);		
		String server_id = prefs.getString("main_server_id", "0");
		
		// Values are sent as strings; this list and modeArray line up by position and both hold 14
		// entries, e.g. startDay pairs with 15 and showBorder with 71.
		ArrayList<CharSequence> updateValueArray = new ArrayList<CharSequence>();		
		updateValueArray.add(Integer.toString(startDay));
		updateValueArray.add(Integer.toString(endDay));
		updateValueArray.add(Integer.toString(startTime));
		updateValueArray.add(Integer.toString(endTime));
		updateValueArray.add(Integer.toString(startPeriod));
		updateValueArray.add(Integer.toString(endPeriod));
		updateValueArray.add(Integer.toString(isLine));
		updateValueArray.add(Integer.toString(backAlpha));
		updateValueArray.add(Integer.toString(boxAlpha));
		updateValueArray.add(Integer.toString(lineAlpha));
		updateValueArray.add(Integer.toString(subjectColor));
		updateValueArray.add(Integer.toString(dayColor));
		updateValueArray.add(Integer.toString(textSizeIndex));
		updateValueArray.add(Integer.toString(showBorder));
		
		int modeArray[] = {15,16,17,18,19,20,21,22,23,24,25,26,27,71};
		
		db.updateSettings(server_id, updateValueArray, modeArray);
				
		// The same values are mirrored into the preference keys onCreate reads, and commit()
		// writes them synchronously before the redraw call below runs.
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("tableStartDay44", startDay);
		editor.putInt("tableEndDay44", endDay);
		editor.putInt("tableStartTime44", startTime);
		editor.putInt("tableEndTime44", endTime);
		editor.putInt("tableStartPeriod44", startPeriod);
		editor.putInt("tableEndPeriod44", endPeriod);
		editor.putInt("tableIsLine44", isLine);
		editor.putInt("tableBackAlpha44", backAlpha);
		editor.putInt("tableBoxAlpha44", boxAlpha);
		editor.putInt("tableLineAlpha44", lineAlpha);
		editor.putInt("tableSubjectColor44", subjectColor);
		editor.putInt("tableDayColor44", dayColor);
		editor.putInt("tableTextSize44", textSizeIndex);
		editor.putInt("isShowBorder", showBorder);
			
		editor.commit();			
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ClassUpAppTableWidgetConfig.this);
		try
		{
			// A TransactionTooLargeException is only logged; the settings stay stored and the
			// activity still finishes with RESULT_OK.
			ClassUpAppTableWidgetProvider.updateWidget(ClassUpAppTableWidgetConfig.this, appWidgetManager, appWidgetId);
		}
		catch (TransactionTooLargeException e)
		{
			e.printStackTrace();
		}
		
		Intent resultValue = new Intent();
		resultValue.putExtra("appWidgetId", appWidgetId);
		setResult(RESULT_OK, resultValue);
		
		finish();
	}
}
