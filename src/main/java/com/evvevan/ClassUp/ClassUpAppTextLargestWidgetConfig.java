/*
 * Configures the largest-text timetable widget. onCreate loads the colour index, size index and
 * the setting and open-click flags from the UserPref preferences into fields. The handlers change
 * those fields and update an on-screen preview. saveBtnPressed writes the fields to the database
 * row and to the preferences, then asks the provider to redraw the widget. The activity takes the
 * widget id from its launch extras and reports RESULT_OK with that id only after a save, and
 * colour picking goes through widgetTextColorEditActivity.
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

public class ClassUpAppTextLargestWidgetConfig extends Activity {	

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launch extras carry an id; the id is passed to the
	 * provider and echoed back in the result on save.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private SeekBar textSizeBar;
    private TextView widgetText, widgetSize;
	private int widgetTextColor, widgetTextSize;
	private Button colorBtn;
	private CheckBox checkBtn, checkBtn2;
	/**
	 * Read from preferences and written back to both stores on save, but no control on this screen
	 * changes it.
	 */
	private int isShowBorder;
	private int isShowSetting, isOpenClick;
    SharedPreferences pref;  
    
    /**
     * Sizes in sp, as TextView.setTextSize(float) takes them; only the index 0..4 into this table
     * is stored, never the size itself.
     */
    private int text_sizes[] = {11,13,15,17,19};	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.classup_text_widget_configure2);
        // Set before anything else so that leaving without a save, including the finish just
        // below, reports cancellation, which makes the host drop a newly placed widget.
        setResult(RESULT_CANCELED);
        
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
	        
        // Same preference file and keys that the provider reads, so values saved here reach the
        // widget.
        pref = getSharedPreferences("UserPref", MODE_PRIVATE);
        // Default 35 is the last entry of colorPalette, -1, which as ARGB is opaque white. Default
        // size index 3 gives 17.
        widgetTextColor = pref.getInt("textColor42", 35);
        widgetTextSize = pref.getInt("textSize44", 3);
        isShowSetting = pref.getInt("isShowSetting", 1);
        isOpenClick = pref.getInt("isOpenClick", 1);
        isShowBorder = pref.getInt("isShowBorder", 1);        
            
        TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.widgetTextLargest));
		
        Button saveBtn = (Button)findViewById(R.id.saveBtn);
        saveBtn.setText(getString(R.string.done));
		
		colorBtn = (Button)findViewById(R.id.colorBtn);
		widgetText = (TextView)findViewById(R.id.widgetText);
		widgetText.setTextColor(AppUtils.paletteColor(widgetTextColor));
		// Tapping the preview text opens the colour editor exactly as colorBtnPressed does;
		// request code 0 is sent but onActivityResult does not check it.
		widgetText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				Intent intent=new Intent(ClassUpAppTextLargestWidgetConfig.this, widgetTextColorEditActivity.class);				
				intent.putExtras(bundle);
				startActivityForResult(intent,0);
			}
		});	
		colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTextColor));
		widgetSize = (TextView)findViewById(R.id.widgetSize);
		widgetSize.setTextColor(0xffffffff);
		// Expects the stored index to lie in 0..4, the valid range of text_sizes.
		widgetSize.setTextSize(text_sizes[widgetTextSize]);
		
		textSizeBar = (SeekBar)findViewById(R.id.textSizeBar);
		textSizeBar.setProgress(widgetTextSize);
		// Progress is used directly as the index, so the bar must stay within 0..4; for example,
		// progress 4 previews size 19.
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			widgetTextSize = progress;
			widgetSize.setTextSize(text_sizes[widgetTextSize]);
			
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			widgetTextSize = seekBar.getProgress();
			widgetSize.setTextSize(text_sizes[widgetTextSize]);			
		}
		});
		
		checkBtn  = (CheckBox)findViewById(R.id.checkBtn);
		// Any positive stored value counts as checked.
		if(isShowSetting > 0){
			checkBtn.setChecked(true);
		}
		else{
			checkBtn.setChecked(false);
		}
		checkBtn2  = (CheckBox)findViewById(R.id.checkBtn2);
		if(isOpenClick > 0){
			checkBtn2.setChecked(true);
		}
		else{
			checkBtn2.setChecked(false);
		}
    }

	/**
	 * Sets the flag matching the clicked checkbox to 1 when it is checked and to 0 when it is not;
	 * other ids leave both flags alone. Only fields change here, and nothing is stored until
	 * saveBtnPressed.
	 */
	public void checkBoxPressed(View v){
		CheckBox cb = (CheckBox)v;
		if(cb.getId() == R.id.checkBtn) {
			if (!cb.isChecked())
				isShowSetting = 0;
			else
				isShowSetting = 1;
		}
		else if(cb.getId() == R.id.checkBtn2) {
			if (!cb.isChecked())
				isOpenClick = 0;
			else
				isOpenClick = 1;
		}
		
		if(!cb.isChecked())
			cb.setChecked(false);
		else
			cb.setChecked(true);
	}
	
	public void colorBtnPressed(View v){
		Bundle bundle=new Bundle();
		Intent intent=new Intent(ClassUpAppTextLargestWidgetConfig.this, widgetTextColorEditActivity.class);				
		intent.putExtras(bundle);
		startActivityForResult(intent,0);		
	}
	public void defaultBtnPressed(View v){
		if(v.getId() == R.id.defaultBtn){
			// Restores palette index 35, the same default that onCreate uses.
			widgetTextColor = 35;
			widgetText.setTextColor(ClassUpApplication.colorPalette[widgetTextColor]);	
			colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTextColor]);
		}		
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The color editor returns the picked index as the result code, above 35 a custom color.
        // -1 equals RESULT_OK and is taken as no change.
        if (resultCode != -1 ){
        	widgetTextColor = resultCode;
    		widgetText.setTextColor(AppUtils.paletteColor(widgetTextColor));	
    		colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTextColor));
        }
	}
    /**
     * Writes the five values as strings into the listed columns of the row keyed by
     * main_server_id, mirrors them into preferences, and then redraws the widget.
     */
    public void saveBtnPressed(View v)
	{	
		classUpDbAdapter mDbHelper;
		mDbHelper = new classUpDbAdapter(this);
		mDbHelper.open();		
		String table_id = pref.getString("main_server_id", "0");		
		
		ArrayList<CharSequence> widgetData = new ArrayList<CharSequence>();
		// Kept in the same order as the column list below, so each value lines up with its column.
		widgetData.add(Integer.toString(widgetTextColor));
		widgetData.add(Integer.toString(isShowSetting));
		widgetData.add(Integer.toString(isOpenClick));
		widgetData.add(Integer.toString(isShowBorder));
		widgetData.add(Integer.toString(widgetTextSize));
	
		// column indices: text color, setting, touch, border, text size
		int selectedFileds[] = new int[5];
		selectedFileds[0] = 1;
		selectedFileds[1] = 69;
		selectedFileds[2] = 70;
		selectedFileds[3] = 71;
		selectedFileds[4] = 75;
	
		mDbHelper.updateSpecificData(table_id, widgetData, selectedFileds);
		mDbHelper.close();     	        
        
        SharedPreferences.Editor edit = pref.edit();  
		edit.putInt("textColor42", widgetTextColor);
		edit.putInt("textSize44", widgetTextSize);
		edit.putInt("isShowSetting", isShowSetting);
		edit.putInt("isOpenClick", isOpenClick);
		edit.putInt("isShowBorder", isShowBorder);		
		// commit writes synchronously, so the provider call below already reads the new values
		// from preferences.
		edit.commit();          
    
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);        
        // Redraws this widget directly, since the host leaves the first update after configuration
        // to the configuration activity.
        ClassUpAppTextLargestWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);

       // Make sure we pass back the original appWidgetId
       Intent resultValue = new Intent();
       resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
       setResult(RESULT_OK, resultValue);
       finish();
    }
  

}
