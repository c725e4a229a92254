/*
 * Lets the user choose the text color and text size of one large-text widget. onCreate reads the
 * widget id from the launch extras and the "textColor43" and "textSize43" preferences, then shows
 * them on a color button, a sample text view and a seek bar. TextSizeSeekListener3 is given this
 * activity, and the static accessors expose textSizeIndex, textSizes and sizeView. The color is
 * picked in a child activity that returns the color number as its result code. saveBtnPressed
 * stores the values in TimetableDatabase and the preferences, redraws the widget, reloads its
 * subject grid and finishes with RESULT_OK.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.TextSizeSeekListener3;
import app.listeners.TimetableDatabase;

import java.util.ArrayList;

public class ClassUpAppTextLargeWidgetConfig extends BaseActivity
{
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public SharedPreferences prefs;
	public int textColor;
	public int textSizeIndex;
	/**
	 * Read from and written to the "isShowBorder" key, the same key the table widget config uses,
	 * so both screens store one shared value.
	 */
	public int showBorder;
	
	/**
	 * Indexed by textSizeIndex; the default index 2 gives size 14.
	 */
	public int[] textSizes = {10,12,14,16,18};
	
	public TextView sizeView;
	
	public Button colorButton;
	
	public SeekBar textSizeBar;

	public static void setTextSizeIndex(ClassUpAppTextLargeWidgetConfig config, int index) {
		config.textSizeIndex = index;
	}

	public static int getTextSizeIndex(ClassUpAppTextLargeWidgetConfig config) {
		return config.textSizeIndex;
	}

	public static int[] getTextSizes(ClassUpAppTextLargeWidgetConfig config) {
		return config.textSizes;
	}

	public static TextView getSizeView(ClassUpAppTextLargeWidgetConfig config) {
		return config.sizeView;
	}
	
	public void backBtnPressed(View view)
	{
		Intent resultValue = new Intent();
		resultValue.putExtra("appWidgetId", appWidgetId);
		setResult(RESULT_CANCELED, resultValue);
		
		finish();
	}
	
	public void colorBtnPressed(View view)
	{
		// args stays empty, so putExtras adds nothing and only the current color is passed on.
		Bundle args = new Bundle();
		Intent intent = new Intent(this, widgetTextColorEditActivity.class);

		intent.putExtra("color", textColor);
		
		intent.putExtras(args);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// the chosen color number comes back as the result code
		if(resultCode != RESULT_OK)
		{
			// As in the table config, any code other than RESULT_OK is the color number; numbers
			// above 35 are custom colors, the rest index ClassUpApplication.colorPalette.
			textColor = resultCode;
			
			if(textColor > 35)
			{
				colorButton.setBackgroundColor(AppUtils.getCustomColor(textColor));
			}
			else
			{
				colorButton.setBackgroundColor(ClassUpApplication.colorPalette[textColor]);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.classup_text_widget_configure);
		
		// Set first so that leaving without saving reports the setup as cancelled.
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null)
		{
			// The key is removed before the emptiness check, so extras holding only it leave
			// appWidgetId invalid.
			extras.remove("_fbSourceApplicationHasBeenSet");
			if(extras.keySet().size() != 0)
			{		
				appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			}
		}
				
		if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
		{
			// finish() takes effect after onCreate returns, so the setup below still runs.
			finish();
		}
						
		prefs = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
		
		textColor = prefs.getInt("textColor43", 35);
		textSizeIndex = prefs.getInt("textSize43", 2);
		showBorder = prefs.getInt("isShowBorder", 1);
		
		TextView titleText = (TextView)findViewById(R.id.title);
		titleText.setText(getString(R.string.WidgetTextLarge));
		
		Button saveButton = (Button)findViewById(R.id.saveBtn);
		saveButton.setText(getString(R.string.Done));
		
		colorButton = (Button)findViewById(R.id.colorBtn);
		
		if(textColor > 35)
		{
			colorButton.setBackgroundColor(AppUtils.getCustomColor(textColor));
		}
		else
		{
			colorButton.setBackgroundColor(ClassUpApplication.colorPalette[textColor]);
		}

		sizeView = (TextView)findViewById(R.id.widgetSize);
		// A stored index outside 0 to 4 would throw here.
		sizeView.setTextSize(textSizes[textSizeIndex]);

		Log.d("TAG", "size : " + textSizeIndex);
		
		textSizeBar = (SeekBar)findViewById(R.id.textSizeBar);
		// The seek bar's progress is the index itself, not the size.
		textSizeBar.setProgress(textSizeIndex);
		textSizeBar.setOnSeekBarChangeListener(new TextSizeSeekListener3(this));
		
		
	}

	public void saveBtnPressed(View view)
	{		
		TimetableDatabase db = TimetableDatabase.getInstance(ClassUpAppTextLargeWidgetConfig.this);		
		String server_id = prefs.getString("main_server_id", "0");
		
		ArrayList<CharSequence> updateValueArray = new ArrayList<CharSequence>();		
		
		// Paired by position with modeArray: textColor with 2, showBorder with 71 (the mode the
		// table config also uses for it) and textSizeIndex with 74.
		updateValueArray.add(Integer.toString(textColor));
		updateValueArray.add(Integer.toString(showBorder));
		updateValueArray.add(Integer.toString(textSizeIndex));
				
		
		int modeArray[] = {2,71,74};
		
		db.updateSettings(server_id, updateValueArray, modeArray);
		Log.d("TAG", "size : " + textSizeIndex);
			
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("textColor43", textColor);
		editor.putInt("textSize43", textSizeIndex);
		editor.putInt("isShowBorder", showBorder);
	
		editor.commit();
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ClassUpAppTextLargeWidgetConfig.this);
		try
		{
			ClassUpAppTextLargeWidgetProvider.updateWidget(ClassUpAppTextLargeWidgetConfig.this, appWidgetManager, appWidgetId);
			// After the redraw, notifying subjectGrid makes the grid's remote adapter fetch its
			// items again with the new settings.
			appWidgetManager.notifyAppWidgetViewDataChanged(new int[] { appWidgetId }, R.id.subjectGrid);			
		}
		catch (TransactionTooLargeException e)
		{
			// Only logged; the settings stay stored and the activity still finishes with
			// RESULT_OK.
			e.printStackTrace();
		}
		
		Intent resultValue = new Intent();
		resultValue.putExtra("appWidgetId", appWidgetId);
		setResult(RESULT_OK, resultValue);
		
		finish();
	}
	
}
