/*
 * Configuration screen for a home-screen timetable widget: onCreate loads the widget settings from
 * the "UserPref" preferences into fields and mirrors them onto checkboxes, seek bars and color
 * previews. The listeners and the handler methods that take the tapped view change only those
 * fields. Colors are picked in a separate activity that answers through onActivityResult, with
 * colorId recording which target opened it. saveBtnPressed writes every field to a database row
 * and back to the same preference keys, redraws the widget and returns RESULT_OK with the widget
 * id; leaving any other way keeps the RESULT_CANCELED set at start.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class ClassUpAppTableHeightWidgetConfig extends Activity{
	SharedPreferences pref;
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	Button startTime;
	Button endTime;
	int widgetStartDay;
	int widgetEndDay;
	int widgetStartTime;
	int widgetEndTime;
	int widgetStartPeriod;
	int widgetEndPeriod;
	int flag;
	private int isTableLine;
	private int b_alpha;
    int t_alpha;
	private int l_alpha;
	int widgetTableTextColor;
	int widgetTableDayColor;
	int widgetTextSize;
	Button colorBtn;
	Button colorDayBtn;
	Button lineColorBtn;
	private CheckBox checkBtn;
	private CheckBox checkBtn2;
	private CheckBox checkBtn3;
	private CheckBox checkBtn4;
	TextView timePeriodText;
	TextView widgetText;
	TextView widgetDayText;
	TextView widgetSize;
	
	private int isShowSetting;
	private int isOpenClick;
	private int isShowBorder;
	
	int colorId;
	
	private SeekBar textSizeBar;
	private int[] textSizes = new int[] {8, 10, 12, 14};
	
	private SeekBar opacityBar;
	private SeekBar lineOpacityBar;
	private SeekBar backOpacityBar;
	private LinearLayout lineOpacityLayout;

    private CharSequence[] colorList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.classup_table_widget_configure2);
	    // Cancelled is set first, so that backing out before saving tells the widget host the
	    // configuration was abandoned and the widget should not be added.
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

	    // Line color labels: isTableLine 0 means no lines, and 1 or 2 pick a label at index
	    // isTableLine - 1, so 2 shows the second entry.
	    colorList = new String[] {getString(R.string.blackColor), getString(R.string.whiteColor)};

	    
		TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.widgetHeightTable));

		//get 설정값
        pref = getSharedPreferences("UserPref", MODE_PRIVATE);
        // The defaults 35 are indexes into colorPalette, not color values.
        widgetTableTextColor = pref.getInt("tableSubjectColor45", 35);
        t_alpha = pref.getInt("tableBoxAlpha45", 0);
        // Start and end times are hours on a 24-hour clock, as makeStartTimeString reads them; the
        // day and period values are loaded here and saved back unchanged, since nothing on this
        // screen edits them.
        widgetStartTime = pref.getInt("tableStartTime45", 8);
        widgetEndTime = pref.getInt("tableEndTime45", 23);
        widgetTableDayColor = pref.getInt("tableDayColor45", 35);
        widgetTextSize = pref.getInt("tableTextSize45", 1);
        widgetStartDay = pref.getInt("tableStartDay45", 0);
        widgetEndDay = pref.getInt("tableEndDay45", 4);
        b_alpha = pref.getInt("tableBackAlpha45", 0);
        l_alpha = pref.getInt("tableLineAlpha45", 0);
        isTableLine = pref.getInt("tableIsLine45", 0);
        widgetStartPeriod = pref.getInt("tableStartPeriod45", 0);
		widgetEndPeriod = pref.getInt("tableEndPeriod45", 0);

		isShowSetting = pref.getInt("isShowSetting", 1);
		isOpenClick = pref.getInt("isOpenClick", 1);
		isShowBorder = pref.getInt("isShowBorder", 1);
		
        //체크박스 설정값
        checkBtn = (CheckBox)findViewById(R.id.checkBtn);
        // Any positive stored flag counts as checked; for the line flag this also covers value 2,
        // the second line color.
        if(isTableLine > 0)
        	checkBtn.setChecked(true);
        else
        	checkBtn.setChecked(false);

        checkBtn2 = (CheckBox)findViewById(R.id.checkBtn2);
        if(isShowSetting > 0)
        	checkBtn2.setChecked(true);
        else
        	checkBtn2.setChecked(false);

        checkBtn3 = (CheckBox)findViewById(R.id.checkBtn3);
        if(isOpenClick > 0)
        	checkBtn3.setChecked(true);
        else
        	checkBtn3.setChecked(false);
        
        checkBtn4 = (CheckBox)findViewById(R.id.checkBtn4);
        if(isShowBorder > 0)
        	checkBtn4.setChecked(true);
        else
        	checkBtn4.setChecked(false);
            
        //시간표 배경 투명도
        backOpacityBar = (SeekBar)findViewById(R.id.backOpacityBar);
	  	backOpacityBar.setProgress(b_alpha);
	    backOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 }
				
				 public void onStartTrackingTouch(SeekBar seekBar) {
				 }
				
				 // The new opacity is taken only when the finger lifts, because onProgressChanged
				 // is empty; a value changed without a touch-release is never stored.
				 public void onStopTrackingTouch(SeekBar seekBar) { 
				   	 b_alpha = seekBar.getProgress();
				 }
	    });
	    //가로선과 세로선  칸
	    lineOpacityLayout = (LinearLayout) findViewById(R.id.lineOpacityLayout);
	    lineOpacityBar = (SeekBar)findViewById(R.id.lineOpacityBar);
	  	lineOpacityBar.setProgress(l_alpha);
	    lineOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 }
				
				 public void onStartTrackingTouch(SeekBar seekBar) {
				 }
				
				 public void onStopTrackingTouch(SeekBar seekBar) { 
				   	 l_alpha = seekBar.getProgress();
				 }
	     });
	    
	    lineColorBtn = (Button) findViewById(R.id.lineColorBtn);
	    // The opacity row appears only while lines are on; for example a stored isTableLine of 2
	    // shows the row and labels the button with colorList[1].
	    if(isTableLine > 0) {
	    	lineOpacityLayout.setVisibility(View.VISIBLE);
	    	lineColorBtn.setText(colorList[isTableLine - 1]);
	    }
	    else 
	    	lineOpacityLayout.setVisibility(View.GONE);
	  	
	    //과목 칸 
	    opacityBar = (SeekBar)findViewById(R.id.opacityBar);
	  	opacityBar.setProgress(t_alpha);
	    opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 }
				
				 public void onStartTrackingTouch(SeekBar seekBar) {
				 }
				
				 public void onStopTrackingTouch(SeekBar seekBar) { 
				   	 t_alpha = seekBar.getProgress();
				 }
	     });

	    
	    Button saveBtn = (Button)findViewById(R.id.saveBtn);
	    saveBtn.setText(getString(R.string.done));
	    
	    widgetText = (TextView)findViewById(R.id.widgetText);
	    colorBtn = (Button) findViewById(R.id.colorBtn);
	    // The stored value is a color code rather than a color, so it goes through
	    // AppUtils.paletteColor before it is shown.
	    widgetText.setTextColor(AppUtils.paletteColor(widgetTableTextColor));
	    widgetText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// colorId remembers the tapped view so onActivityResult can tell whether the
            	// returned color belongs to the subject text or to the day text.
            	colorId = v.getId();

    			Bundle args = new Bundle();
                args.putInt("type", 6);

    			Intent in = new Intent(ClassUpAppTableHeightWidgetConfig.this, widgetTextColorEditActivity.class);
    			in.putExtras(args); 
    			startActivityForResult(in, 0);
            }
        });
	    colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableTextColor));
	    
	    widgetDayText = (TextView)findViewById(R.id.widgetDayText);
	    colorDayBtn = (Button) findViewById(R.id.colorDayBtn);
	    widgetDayText.setTextColor(AppUtils.paletteColor(widgetTableDayColor));
	    widgetDayText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	colorId = v.getId();

    			Bundle args = new Bundle();
                args.putInt("type", 6);

    			Intent in = new Intent(ClassUpAppTableHeightWidgetConfig.this, widgetTextColorEditActivity.class);
    			in.putExtras(args); 
    			startActivityForResult(in, 0);	
            }
        });
	    colorDayBtn.setBackgroundColor(AppUtils.paletteColor(widgetTableDayColor));
	    
	    int i;
	    // Finds the first index whose size equals the stored one; as the four sizes differ, i ends
	    // equal to widgetTextSize, e.g. 1 gives size 10 and i = 1. A stored value outside 0 to 3
	    // throws ArrayIndexOutOfBoundsException.
	    for(i = 0; i < textSizes.length; i++)
	    	if(textSizes[i] == textSizes[widgetTextSize])
	    		break;
	    
	    widgetSize = (TextView) findViewById(R.id.widgetSize);
	    widgetSize.setTextColor(Color.WHITE);
	    widgetSize.setTextSize(textSizes[widgetTextSize]);
	    
	    textSizeBar = (SeekBar)findViewById(R.id.textSizeBar);
	    textSizeBar.setProgress(i);
	    textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				 // Progress is used directly as an index into textSizes, so the bar's range must
				 // stay within 0 to 3; the preview text resizes live while dragging.
				 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					 widgetTextSize = progress;
					 widgetSize.setTextSize(textSizes[widgetTextSize]);
				 }
				
				 public void onStartTrackingTouch(SeekBar seekBar) {
				 }
				
				 public void onStopTrackingTouch(SeekBar seekBar) { 
					 widgetTextSize = seekBar.getProgress();
					 widgetSize.setTextSize(textSizes[widgetTextSize]);
				 }
	     });
	    
	  }

	/**
	 * Each checkbox sets its 0/1 flag from its checked state; the others are applied only when
	 * saved.
	 */
	public void checkBoxPressed(View v) {
		CheckBox cb = (CheckBox) v;
		
		if(cb.getId() == R.id.checkBtn) {
			if(cb.isChecked() != true) {
				isTableLine = 0;
			}
			else {
				// Turning lines on always selects the first color (isTableLine 1), even if the
				// second had been chosen before they were turned off.
				isTableLine = 1;
				lineColorBtn.setText(colorList[isTableLine - 1]);
			}
			if(isTableLine > 0)
		    	lineOpacityLayout.setVisibility(View.VISIBLE);
		    else 
		    	lineOpacityLayout.setVisibility(View.GONE);
		}
		else if(cb.getId() == R.id.checkBtn2) {
			if(cb.isChecked() != true)
				isShowSetting = 0;
			else
				isShowSetting = 1;
		}
		else if(cb.getId() == R.id.checkBtn3) {
			if(cb.isChecked() != true)
				isOpenClick = 0;
			else
				isOpenClick = 1;
		}
		else if(cb.getId() == R.id.checkBtn4) {
			if(cb.isChecked() != true)
				isShowBorder = 0;
			else
				isShowBorder = 1;
		}
		if(cb.isChecked() != true)
			cb.setChecked(false);
		else
			cb.setChecked(true);
	}
	
	/**
	 * Opens the single-choice list of line colors; the choice arrives in colorListener.
	 */
	public void lineColorBtnPressed(View v) {
		makeListDialog();
	}

	/**
	 * Same path as tapping the preview texts: the picker's answer is routed by the id stored in
	 * colorId.
	 */
	public void colorBtnPressed(View v) {
		colorId = v.getId();

		Bundle args = new Bundle();
        args.putInt("type", 6);

        Intent in = new Intent(ClassUpAppTableHeightWidgetConfig.this, widgetTextColorEditActivity.class);
		in.putExtras(args); 
		startActivityForResult(in, 0);
	}
	
	public void defaultBtnPressed(View v) {
		
		// defaultBtn resets the subject color to index 35; any other view that calls this resets
		// the day color to index 35.
		if(v.getId() == R.id.defaultBtn) {
			// Index 35 is read straight from colorPalette here, so the palette must hold at least
			// 36 entries.
			widgetTableTextColor = 35;
			widgetText.setTextColor(
					ClassUpApplication.colorPalette[widgetTableTextColor]);
			colorBtn.setBackgroundColor(
					ClassUpApplication.colorPalette[widgetTableTextColor]);
		}
		else {
			widgetTableDayColor = 35;
			widgetDayText.setTextColor(
					ClassUpApplication.colorPalette[widgetTableDayColor]);
			colorDayBtn.setBackgroundColor(
					ClassUpApplication.colorPalette[widgetTableDayColor]);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The color picker reports the chosen index through the result code itself, so only
		// RESULT_OK (-1) is ignored and every other code is the picked color: above 35 a custom
		// color, else an index into colorPalette.
		if(resultCode != RESULT_OK){
			// Only the subject preview and its button update the subject color; any other stored
			// id, including the day preview and its button, updates the day color.
			if(colorId == R.id.colorBtn || colorId == R.id.widgetText)
			{
				widgetTableTextColor = resultCode;
				widgetText.setTextColor(
						AppUtils.paletteColor(widgetTableTextColor));
				colorBtn.setBackgroundColor(
						AppUtils.paletteColor(widgetTableTextColor));
			}
			else
			{
				widgetTableDayColor = resultCode;
				widgetDayText.setTextColor(
						AppUtils.paletteColor(widgetTableDayColor));
				colorDayBtn.setBackgroundColor(
						AppUtils.paletteColor(widgetTableDayColor));
			}
		}
	}
	
	
	/**
	 * Turns the 24-hour start hour into a 12-hour label: 8 gives AM 8, 12 gives PM 12, 15 gives PM
	 * 3 (15 - 12).
	 */
	public String makeStartTimeString(){
		String result = getString(R.string.AM) + " " +  widgetStartTime;
		if(widgetStartTime >= 12)
		{
			if(widgetStartTime == 12)
				result = getString(R.string.PM) + " " +  widgetStartTime;
			else
				result = getString(R.string.PM) + " " +  (widgetStartTime - 12);
		}
		return result;
	}	
	
	//listDialog에의해 호출되는 리스너
	DialogInterface.OnClickListener colorListener= new DialogInterface.OnClickListener() 
	{ 
	    @Override 
	    public void onClick(DialogInterface dialog, int which) 
	    { 
	        // List positions are zero-based while isTableLine keeps 0 for no lines, so position 0
	        // becomes 1 and position 1 becomes 2.
	        isTableLine = which + 1; 
	        lineColorBtn.setText(colorList[isTableLine - 1]);      
	        dialog.dismiss(); 
	    } 
	}; 
	
	//listDialog 만드는 함수
	public void makeListDialog() { 
    	AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
        // The preselected item is isTableLine - 1; with lines off that is -1, which the dialog
        // treats as no item selected.
        aDialog.setSingleChoiceItems(
        		colorList, 
        		isTableLine - 1, 
                colorListener
        ); 
        AlertDialog ad = aDialog.create(); 
        ad.show(); 
    }

	public void saveBtnPressed(View v) {
		
		classUpDbAdapter mDbHelper = new classUpDbAdapter(this);
		mDbHelper.open();
		
		// The database row to update is keyed by the stored server id, falling back to "0" when
		// none is saved.
		String table_id = pref.getString("main_server_id", "0");
		
		// The order of these sixteen values must match the columns array below position by
		// position, since each value is written to the column at the same index.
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
		// One column per value in the list above, in the same order: 56 takes the start day and 71
		// takes the border flag.
		int[] columns = new int[] {56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71};
		
		mDbHelper.updateSpecificData(table_id, widgetData, columns);
		mDbHelper.close();
		
		SharedPreferences.Editor edit = pref.edit(); 
		
		edit.putInt("tableStartDay45", widgetStartDay); 
		edit.putInt("tableEndDay45", widgetEndDay); 
		edit.putInt("tableStartTime45", widgetStartTime); 
		edit.putInt("tableEndTime45", widgetEndTime); 
		edit.putInt("tableStartPeriod45", widgetStartPeriod); 
		edit.putInt("tableEndPeriod45", widgetEndPeriod); 
		edit.putInt("tableIsLine45", isTableLine); 
		edit.putInt("tableBackAlpha45", b_alpha); 
		edit.putInt("tableBoxAlpha45", t_alpha); 
		edit.putInt("tableLineAlpha45", l_alpha); 
		edit.putInt("tableSubjectColor45", widgetTableTextColor); 
		edit.putInt("tableDayColor45", widgetTableDayColor); 
		edit.putInt("tableTextSize45", widgetTextSize); 
		edit.putInt("isShowSetting", isShowSetting);
		edit.putInt("isOpenClick", isOpenClick);
		edit.putInt("isShowBorder", isShowBorder);

		// commit writes synchronously, so the preferences hold the new settings before the widget
		// is redrawn below.
		edit.commit();
		
		 // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        try {
			// A TransactionTooLargeException is only logged; the activity still reports RESULT_OK
			// and closes.
			ClassUpAppHeightTableWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);
		} catch (TransactionTooLargeException e) {
			e.printStackTrace();
		}
        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        // The host needs the same widget id it passed in, together with RESULT_OK, to add the
        // configured widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    
	}
	
	
}
