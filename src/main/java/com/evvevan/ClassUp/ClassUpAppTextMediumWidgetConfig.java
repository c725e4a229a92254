/*
 * Lets the user configure the medium text widget. It loads a text color index, a size index and
 * three on/off flags from the "UserPref" preferences and shows a preview. The size bar, the two
 * check boxes and a color picker activity change those values; the picker's answer comes back in
 * onActivityResult. saveBtnPressed writes the values to the database row named by main_server_id
 * and back to the same preference keys the provider reads. It then redraws the widget and returns
 * the widget id, so the host finishes placing the widget.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import app.listeners.AppUtils;

public class ClassUpAppTextMediumWidgetConfig extends Activity {
	
	SharedPreferences pref;

    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, and in that case
     * onCreate calls finish().
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    /**
     * Holds a palette index, not an ARGB value; AppUtils.paletteColor turns it into a color
     * whenever a preview is drawn.
     */
    private int widgetTextColor;
    /**
     * Holds an index into text_sizes (0 to 4), not a size in sp.
     */
    private int widgetTextSize;
    private CheckBox checkBtn;
    private CheckBox checkBtn2;
    /**
     * The flags are stored as 1 or 0; isShowBorder has no control on this screen and is only
     * carried from preferences through to the save.
     */
    private int isShowSetting;
    private int isOpenClick;
    private int isShowBorder;
	
	private SeekBar textSizeBar;
	private TextView widgetSize;
	private TextView widgetText;
	private Button colorBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classup_text_widget_configure2);

		// The result is set to canceled first, so backing out, or finishing for a missing id,
		// tells the host not to add the widget.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not return early, so the setup below still runs on this pass.
            finish();
        }
		
		pref = getSharedPreferences("UserPref", Activity.MODE_PRIVATE);
		// The two index defaults match the provider: 35 is the last entry of colorPalette (white),
		// and 3 picks 17 from text_sizes.
		widgetTextColor = pref.getInt("textColor24", 35);
		widgetTextSize = pref.getInt("textSize24", 3);
		isShowSetting = pref.getInt("isShowSetting", 1);
		isOpenClick = pref.getInt("isOpenClick", 1);
		isShowBorder = pref.getInt("isShowBorder", 1);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.widgetTextMedium));
		
		Button saveBtn = (Button)findViewById(R.id.saveBtn);
		saveBtn.setText(getString(R.string.done));
		
		colorBtn = (Button)findViewById(R.id.colorBtn);
		widgetSize = (TextView)findViewById(R.id.widgetSize);
		widgetSize.setTextColor(Color.WHITE);
		// widgetSize previews the size in fixed white, while widgetText previews the color, so
		// each preview is updated by its own control.
		widgetSize.setTextSize(text_sizes[widgetTextSize]);
		widgetText = (TextView)findViewById(R.id.widgetText);
		widgetText.setTextColor(AppUtils.paletteColor(widgetTextColor));
		// Tapping the color preview opens the same picker as colorBtnPressed, with request code 0
		// and an empty bundle.
		widgetText.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent i = new Intent(ClassUpAppTextMediumWidgetConfig.this, widgetTextColorEditActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
		colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTextColor));
		
		textSizeBar = (SeekBar)findViewById(R.id.textSizeBar);
		// The bar's progress is used directly as a text_sizes index, so the bar's range must stay
		// within 0 to 4.
		textSizeBar.setProgress(widgetTextSize);
		textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// The preview follows the thumb during a drag, and onStopTrackingTouch applies the
			// final progress once more.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				widgetTextSize = progress;
				widgetSize.setTextSize(text_sizes[widgetTextSize]);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {
				widgetTextSize = seekBar.getProgress();
				widgetSize.setTextSize(text_sizes[widgetTextSize]);
			}
		});

		checkBtn = (CheckBox)findViewById(R.id.checkBtn);
		// Any positive stored flag shows as checked.
		if (isShowSetting > 0) {
			checkBtn.setChecked(true);
		}
		else {
			checkBtn.setChecked(false);
		}
		
		checkBtn2 = (CheckBox)findViewById(R.id.checkBtn2);
		if (isOpenClick > 0) {
			checkBtn2.setChecked(true);
		}
		else {
			checkBtn2.setChecked(false);
		}
	}
	
	/**
	 * Click handler for both check boxes: the box's new checked state becomes 1 or 0 in the flag
	 * matching its id, and the change is only kept once Done is pressed.
	 */
	public void checkBoxPressed(View v) {
		CheckBox cb = (CheckBox)v;
		if (cb.getId() == R.id.checkBtn) {
			if (!((CheckBox)v).isChecked()) {
				isShowSetting = 0;
			}
			else {
				isShowSetting = 1;
			}
		}
		else if (cb.getId() == R.id.checkBtn2) {
			if (!((CheckBox)v).isChecked()) {
				isOpenClick = 0;
			}
			else {
				isOpenClick = 1;
			}
		}
		if (!((CheckBox)v).isChecked()) {
			((CheckBox)v).setChecked(false);
		}
		else {
			((CheckBox)v).setChecked(true);
		}
	}
	
	/**
	 * Click handler for the color button; it opens the picker exactly as tapping the preview does.
	 */
	public void colorBtnPressed(View v) {
		Bundle bundle = new Bundle();
		Intent i = new Intent(ClassUpAppTextMediumWidgetConfig.this, widgetTextColorEditActivity.class);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}
	
	/**
	 * Resets the color only when the click comes from the reset button itself; it indexes
	 * colorPalette directly, so index 35 must exist there.
	 */
	public void defaultBtnPressed(View v) {
		if (v.getId() == R.id.defaultBtn) {
			// 35 is the same default color index used when nothing has been saved.
			widgetTextColor = 35;
			widgetText.setTextColor(ClassUpApplication.colorPalette[widgetTextColor]);
			colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTextColor]);
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any returned result other than RESULT_OK (-1) is taken as
		// a color index.
		super.onActivityResult(requestCode, resultCode, data);
		// the color picker returns the chosen color index as its result code; above 35 it is a
		// custom color
		if (resultCode != Activity.RESULT_OK) {
			widgetTextColor = resultCode;
			widgetText.setTextColor(AppUtils.paletteColor(widgetTextColor));
			colorBtn.setBackgroundColor(AppUtils.paletteColor(widgetTextColor));
		}
	}
	
	/**
	 * Done handler: it stores the edits in order to the database row, then to preferences, and
	 * then redraws the widget. The redraw must come last because updateAppWidget reads the
	 * preferences.
	 */
	public void saveBtnPressed(View v) {
		classUpDbAdapter mDbHelper;
		mDbHelper = new classUpDbAdapter(this);
		mDbHelper.open();
		// main_server_id picks the database row; "0" is used when none was stored.
		String table_id = pref.getString("main_server_id", "0");

		// The five values are strings in a fixed order that lines up with the five indices passed
		// to updateSpecificData, so reordering one list without the other would pair values with
		// the wrong index.
		ArrayList<CharSequence> widgetData = new ArrayList<CharSequence>();
		widgetData.add(Integer.toString(widgetTextColor));
		widgetData.add(Integer.toString(isShowSetting));
		widgetData.add(Integer.toString(isOpenClick));
		widgetData.add(Integer.toString(isShowBorder));
		widgetData.add(Integer.toString(widgetTextSize));
		mDbHelper.updateSpecificData(table_id, widgetData, new int[] {
				55,
				69,
				70,
				71,
				73
		});
		mDbHelper.close();
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("textColor24", widgetTextColor);
		edit.putInt("textSize24", widgetTextSize);
		edit.putInt("isShowSetting", isShowSetting);
		edit.putInt("isOpenClick", isOpenClick);
		edit.putInt("isShowBorder", isShowBorder);
		// commit writes synchronously, so the provider call just below already reads these values.
		edit.commit();

		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Besides redrawing, this call also reschedules the widget's daily alarm.
		ClassUpAppTextMediumWidgetProvider.updateAppWidget(this, appWidgetManager, mAppWidgetId);
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// Returning the id with RESULT_OK lets the host finish adding the widget.
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	/**
	 * Holds sizes in sp for indices 0 to 4; the provider keeps an identical table, so the two must
	 * change together.
	 */
	private int[] text_sizes = {
		11, 13, 15, 17, 19
	};
	
}
