/*
 * Edits timetable display settings that arrive as a six-int "datas" array and returns them in the
 * same order on save. onCreate unpacks the array into fields and sets up the check box, colour
 * buttons, opacity bar and two text-size bars. After that, the controls write back into those
 * fields, either directly or through listener objects built with this activity. Day and subject
 * colours come back from a separate editor activity through onActivityResult, routed by
 * pendingColorTarget. Most edits set the application's settingsChanged flag, and leaving with the
 * back button clears it.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.ColorPickerClickListener;
import app.listeners.FileUtils;
import app.listeners.ManageTimeTableSeekListener;
import app.listeners.TextSizeSeekBarListener;
import app.listeners.TextSizeSeekListener;
import app.listeners.TimeTableColorClickListener;
import app.listeners.TimeTableColorClickListener2;

public class manageSelectedTimeTableActivity extends BaseActivity {
	
	public SeekBar lineOpacityBar;
	public SeekBar textSizeBar;
	public SeekBar dtTextSizeBar;
	public TextView textSizeView;
	public TextView dtTextSizeView;
	public TextView dayText;
	public TextView subjectText;
	public CheckBox divisionCheckBox;
	public Button lineColorBtn;
	public Button subjectColorBtn;
	public Button dayColorBtn;
	public LinearLayout opacityLayout;
	
	/**
	 * Seek bar progress is an index into this array, not a point size; for example, progress 4
	 * means size 10.
	 */
	public static int[] textSizeOptions = {6, 7, 8, 9, 10, 11, 12, 13, 14};
	/**
	 * The date text bar uses the same index scheme, so progress 2 here means size 10.
	 */
	public static int[] dtTextSizeOptions = {6, 8, 10, 12, 14};
	
	public int divisionMode;
	public int lineOpacity;
	public int dayColor;
	public int subjectColor;
	public int textSize;
	public int dtTextSize;
	/**
	 * View id of the control that last asked for a colour; onActivityResult reads it to decide
	 * whether the result is the day or the subject colour.
	 */
	public int pendingColorTarget;
	
	/**
	 * Parallel to lineColors: entry i labels lineColors[i], and divisionMode i+1 selects that
	 * colour.
	 */
	public CharSequence[] colorChoices;
	public int[] lineColors;
	public DialogInterface.OnClickListener colorChoiceListener = new ColorPickerClickListener(this);
	
	/**
	 * These static accessors take the activity as an argument, and each setter below stores the
	 * value and also returns it.
	 */
	public static int[] getLineColors(manageSelectedTimeTableActivity activity) {
		return activity.lineColors;
	}
	
	public static Button getLineColorBtn(manageSelectedTimeTableActivity activity) {
		return activity.lineColorBtn;
	}
	
	public static int getDivisionMode(manageSelectedTimeTableActivity activity) {
		return activity.divisionMode;
	}
	
	public static int getDayColor(manageSelectedTimeTableActivity activity) {
		return activity.dayColor;
	}
	
	public static int getSubjectColor(manageSelectedTimeTableActivity activity) {
		return activity.subjectColor;
	}
	
	public static int getDtTextSize(manageSelectedTimeTableActivity activity) {
		return activity.dtTextSize;
	}
	
	public static int getTextSize(manageSelectedTimeTableActivity activity) {
		return activity.textSize;
	}
	
	public static TextView getTextSizeView(manageSelectedTimeTableActivity activity) {
		return activity.textSizeView;
	}
	
	public static TextView getDtTextSizeView(manageSelectedTimeTableActivity activity) {
		return activity.dtTextSizeView;
	}
	
	public static int setLineOpacity(manageSelectedTimeTableActivity activity, int val) {
		return activity.lineOpacity = val;
	}
	
	public static int setDivisionMode(manageSelectedTimeTableActivity activity, int val) {
		return activity.divisionMode = val;
	}
	
	public static int setTextSize(manageSelectedTimeTableActivity activity, int val) {
		return activity.textSize = val;
	}
	
	public static int setDtTextSize(manageSelectedTimeTableActivity activity, int val) {
		return activity.dtTextSize = val;
	}
	
	public static int setPendingColorTarget(manageSelectedTimeTableActivity activity, int val) {
		return activity.pendingColorTarget = val;
	}
	
	public void backBtnPressed(View v){
		finish();
	}

	/**
	 * Passes the target's current colour so the editor opens on it; request code 0 is not checked
	 * when the result comes back.
	 */
	public void colorBtnPressed(View v){
		pendingColorTarget = v.getId();
		
		Intent intent = new Intent(manageSelectedTimeTableActivity.this, timeTableColorEditActivity.class);
		
		if (pendingColorTarget == R.id.colorDayBtn) intent.putExtra("color", dayColor);
		else intent.putExtra("color", subjectColor);
		
		startActivityForResult(intent, 0);
	}
	
	public void lineColorBtnPressed(View v) { showColorChoiceDialog(); }
	
	public void showColorChoiceDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// divisionMode 1 or 2 preselects black or white; mode 0 gives -1, which leaves no item
		// checked.
		builder.setSingleChoiceItems(colorChoices, divisionMode - 1, colorChoiceListener);
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    ClassUpApplication mApp = ClassUpApplication.getInstance();
	    
	    // The colour editor returns the chosen colour index as the result code
	    if (resultCode == RESULT_OK) return;
	    
    	// The day label and the day button both route here; any other target, including the
    	// subject label and button, updates the subject colour.
    	if (pendingColorTarget == R.id.tableDayText || pendingColorTarget == R.id.colorDayBtn) {
    		dayColor = resultCode;
    		
    		// Indices above 35 are resolved by FileUtils.getColorValue; indices 0 to 35 index the
    		// application's colorPalette directly.
    		if (resultCode > 35)
    			dayColorBtn.setBackgroundColor(FileUtils.getColorValue(resultCode));
    		else dayColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[resultCode]);
    		
    	} else {
    		subjectColor = resultCode;
    		
    		if (resultCode > 35)
    			subjectColorBtn.setBackgroundColor(FileUtils.getColorValue(resultCode));
    		else subjectColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[resultCode]);    		
    	}
		
    	mApp.settingsChanged = true;
	}
	
	@Override
	public void onBackPressed() {
		ClassUpApplication mApp = ClassUpApplication.getInstance();
		mApp.settingsChanged = false;
		
		finish();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_selected_timetable);
        
        ClassUpApplication.getInstance();
        
    	lineColors = new int[] { Color.BLACK, Color.WHITE };
    	colorChoices = new String[] {getString(R.string.TableAlertView_BlackColor), getString(R.string.TableAlertView_WhiteColor)};
		
    	/*
    	* 0: divisionMode
    	* 1: dayColor
    	* 2: lineOpacity
    	* 3: subjectColor
    	* 4: textSize,
    	* 5: dtTextSize
    	*/
		final Bundle extras = getIntent().getExtras(); 
		// The array must hold at least six entries in the order listed above; a missing extra or a
		// shorter array throws during this unpacking.
		int[] values = extras.getIntArray("datas");
		
		divisionMode 	= values[0];
		dayColor 		= values[1];
		lineOpacity 	= values[2];
		subjectColor 	= values[3];
		textSize 		= values[4];
		dtTextSize 		= values[5];
		
		divisionCheckBox = (CheckBox) findViewById(R.id.tableDivisionBtn);
		if (divisionMode > 0) divisionCheckBox.setChecked(true);
		else divisionCheckBox.setChecked(false);
		
		opacityLayout = (LinearLayout) findViewById(R.id.opacityLayout);
		
		lineColorBtn = (Button) findViewById(R.id.lineColorBtn);
		// lineColors has two entries, so a divisionMode above 0 must be 1 or 2 for this lookup.
		if (divisionMode > 0) {
			lineColorBtn.setVisibility(View.VISIBLE);
			lineColorBtn.setBackgroundColor(lineColors[divisionMode - 1]);
			opacityLayout.setVisibility(View.VISIBLE);
		}
		else {
			lineColorBtn.setVisibility(View.GONE);
			opacityLayout.setVisibility(View.GONE);
		}
		
		lineOpacityBar = (SeekBar) findViewById(R.id.lineOpacityBar);
		lineOpacityBar.setProgress(lineOpacity);
		lineOpacityBar.setOnSeekBarChangeListener(new ManageTimeTableSeekListener(this));
		
		subjectText = (TextView) findViewById(R.id.tableSubjectText);
		subjectText.setOnClickListener(new TimeTableColorClickListener2(this));
		
		subjectColorBtn = (Button) findViewById(R.id.colorSubjectBtn);
		// The same above-35 rule as in onActivityResult chooses between FileUtils and the palette.
		if (subjectColor > 35)
			subjectColorBtn.setBackgroundColor(FileUtils.getColorValue(subjectColor));
		else
			subjectColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[subjectColor]);
		
		dayText = (TextView) findViewById(R.id.tableDayText);
		dayText.setOnClickListener(new TimeTableColorClickListener(this));
	
		dayColorBtn = (Button) findViewById(R.id.colorDayBtn);
		if (dayColor > 35)
			dayColorBtn.setBackgroundColor(FileUtils.getColorValue(dayColor));
		else	
			dayColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[dayColor]);
		
		// Linear search for the stored size. If nothing matches, the loop ends at the array length
		// and the clamp below turns that into the last entry: 15 becomes index 8 (size 14), while
		// 10 gives index 4.
		int curTextSizeCode = 0;
		for (curTextSizeCode = 0; curTextSizeCode < textSizeOptions.length; curTextSizeCode++) 
			if (textSizeOptions[curTextSizeCode] == textSize) break;
		
		textSizeView = (TextView) findViewById(R.id.textSize);
		if (curTextSizeCode >= textSizeOptions.length) curTextSizeCode = textSizeOptions.length - 1;
		textSizeView.setTextSize(textSizeOptions[curTextSizeCode]);
		
		textSizeBar = (SeekBar) findViewById(R.id.textSizeBar);
		textSizeBar.setProgress(curTextSizeCode);
		textSizeBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));

		// Same search and clamp for the date text: 12 gives index 3, while 7 is absent and ends as
		// index 4 (size 14).
		int curDtTextSizeCode = 0;
		for (curDtTextSizeCode = 0; curDtTextSizeCode < dtTextSizeOptions.length; curDtTextSizeCode++) 
			if (dtTextSizeOptions[curDtTextSizeCode] == dtTextSize) break;
		
		if (curDtTextSizeCode >= dtTextSizeOptions.length) curDtTextSizeCode = dtTextSizeOptions.length - 1;
		dtTextSizeView = (TextView) findViewById(R.id.dtTextSize);
		dtTextSizeView.setTextSize(dtTextSizeOptions[curDtTextSizeCode]);
		// Sample date label so the preview shows the chosen date text size.
		dtTextSizeView.setText(FileUtils.formatText("09, " + getString(R.string.Mon)));
		
		dtTextSizeBar = (SeekBar) findViewById(R.id.dtTextSizeBar);
		dtTextSizeBar.setProgress(curDtTextSizeCode);
		dtTextSizeBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener(this));
	}
	
	/**
	 * Packs the fields in the same order onCreate reads them, so the caller decodes the result
	 * with the same indices.
	 */
	public void saveBtnPressed(View v){
		ClassUpApplication.getInstance();
		
    	/*
    	* 0: divisionMode
    	* 1: dayColor
    	* 2: lineOpacity
    	* 3: subjectColor
    	* 4: textSize
    	* 5: dtTextSize
    	*/
		int[] values = new int[] {
			divisionMode, dayColor, lineOpacity, subjectColor, textSize, dtTextSize
		};
		
		Intent resultData = new Intent();
		resultData.putExtra("datas", values);
		setResult(Activity.RESULT_OK, resultData);
		
		finish();
	}
	
	/**
	 * Checking always starts at mode 1, the first line colour (black). Unchecking resets opacity
	 * to 6 and mode to 0 and hides the colour and opacity controls.
	 */
	public void tableDivisionBtnPressed(View v){
		CheckBox checkBox = (CheckBox) v;
		ClassUpApplication mApp = ClassUpApplication.getInstance();
		if (checkBox.isChecked()) {
			this.divisionMode = 1;
			lineColorBtn.setVisibility(View.VISIBLE);
			opacityLayout.setVisibility(View.VISIBLE);
			lineColorBtn.setBackgroundColor(lineColors[this.divisionMode - 1]);
		} else {			
			this.lineOpacity = 6;
			this.divisionMode = 0;
			lineColorBtn.setVisibility(View.GONE);
			opacityLayout.setVisibility(View.GONE);
		}
		
		mApp.settingsChanged = true;
	}
	
}
