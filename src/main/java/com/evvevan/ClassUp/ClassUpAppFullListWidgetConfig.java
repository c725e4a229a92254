/*
 * Lets the user choose the background opacity and five text colors for the list widgets, shows
 * each choice on a sample text view and its matching swatch button, and on save stores everything
 * in the "UserPref" preferences and asks the placed widgets to redraw. onCreate loads the stored
 * values and wires up the previews. colorBtnPressed records which element was tapped in colorId
 * and opens the picker, and onActivityResult uses that same colorId to decide which value the
 * returned index replaces. Nothing reaches preferences until saveBtnPressed, so leaving the screen
 * any other way keeps the stored settings.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.AppUtils;

public class ClassUpAppFullListWidgetConfig extends Activity {
	/**
	 * Sent as the broadcast action in updateWidgetWithType, so the provider receiving it takes its
	 * normal update path.
	 */
	private static String ACTION = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launch intent carries an id; saveBtnPressed hands this
	 * value back to the host in the result.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	TextView widgetDateText;
	TextView widgetIndexText;
	TextView widgetTimeText;
	TextView widgetSubjectNameText;
	TextView widgetContentText;

	/**
	 * Opacity level, used by the provider as an index into its backColors table; saved under
	 * "listBackAlpha".
	 */
	private int b_alpha;
	/**
	 * These five hold color indices, not colors; every use passes them through
	 * AppUtils.themeColor, and the fallbacks 35 to 39 apply when a key is missing or an element is
	 * reset.
	 */
	private int dateTextColor;
	private int indexTextColor;
	private int timeTextColor;
	private int subjectNameTextColor;
	private int contentTextColor;
	
	/**
	 * View id of the element whose color is being edited; set in colorBtnPressed and read later in
	 * onActivityResult, so it must not change between those two calls.
	 */
	private int colorId;
	
	private SeekBar backOpacityBar;
	
	private SharedPreferences pref;
	
	Button colorDateBtn;
	Button colorIndexBtn;
	Button colorTimeBtn;
	Button colorSubjectNameBtn;
	Button colorContentBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.classup_list_widget_configure2);
		
		// The canceled result is set before anything else, so leaving without saving reports a
		// canceled configuration to the widget host.
		setResult(RESULT_CANCELED);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// finish() only schedules the close; the rest of onCreate still runs.
		if(mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.widgetListFull));
		
		// Same preference file and keys the provider reads when it draws the widget.
		pref = getSharedPreferences("UserPref", MODE_PRIVATE);
		
		// These fallbacks match the ones in the provider, so a first visit shows the colors the
		// widget is already using.
		b_alpha = pref.getInt("listBackAlpha", 0);
		dateTextColor = pref.getInt("listDateTextColor", 35);
		indexTextColor = pref.getInt("listIndexTextColor", 36);
		timeTextColor = pref.getInt("listTimeTextColor", 37);
		subjectNameTextColor = pref.getInt("listSubjectNameTextColor", 38);
		contentTextColor = pref.getInt("listContentTextColor", 39);
		
		backOpacityBar = (SeekBar)findViewById(R.id.backOpacityBar);
		// Places the slider at the stored level so that saving without touching it keeps the same
		// opacity.
		backOpacityBar.setProgress(b_alpha);
		backOpacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The level is taken only when the finger is lifted, and no preview is recolored
				// for opacity.
				b_alpha = seekBar.getProgress();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		Button saveBtn = (Button)findViewById(R.id.saveBtn);
		saveBtn.setText(getString(R.string.done));
		
		// Each of the five blocks colors the preview text and its swatch button from the stored
		// index, and makes a tap on the preview open the picker just as the swatch would.
		widgetDateText = (TextView)findViewById(R.id.widgetDateText);
		this.colorDateBtn = (Button)findViewById(R.id.colorDateBtn);
		widgetDateText.setTextColor(AppUtils.themeColor(dateTextColor));
		widgetDateText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorBtnPressed(v);
			}
		});
		colorDateBtn.setBackgroundColor(AppUtils.themeColor(dateTextColor));

		widgetIndexText = (TextView)findViewById(R.id.widgetIndexText);
		this.colorIndexBtn = (Button)findViewById(R.id.colorIndexBtn);
		widgetIndexText.setTextColor(AppUtils.themeColor(indexTextColor));
		widgetIndexText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorBtnPressed(v);
			}
		});
		colorIndexBtn.setBackgroundColor(AppUtils.themeColor(indexTextColor));

		widgetTimeText = (TextView)findViewById(R.id.widgetTimeText);
		this.colorTimeBtn = (Button)findViewById(R.id.colorTimeBtn);
		widgetTimeText.setTextColor(AppUtils.themeColor(timeTextColor));
		widgetTimeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorBtnPressed(v);
			}
		});
		colorTimeBtn.setBackgroundColor(AppUtils.themeColor(timeTextColor));

		widgetSubjectNameText = (TextView)findViewById(R.id.widgetSubjectNameText);
		this.colorSubjectNameBtn = (Button)findViewById(R.id.colorSubjectNameBtn);
		widgetSubjectNameText.setTextColor(AppUtils.themeColor(subjectNameTextColor));
		widgetSubjectNameText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorBtnPressed(v);
			}
		});
		colorSubjectNameBtn.setBackgroundColor(AppUtils.themeColor(subjectNameTextColor));
		
		widgetContentText = (TextView)findViewById(R.id.widgetContentText);
		this.colorContentBtn = (Button)findViewById(R.id.colorContentBtn);
		widgetContentText.setTextColor(AppUtils.themeColor(contentTextColor));
		widgetContentText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorBtnPressed(v);
			}
		});
		colorContentBtn.setBackgroundColor(AppUtils.themeColor(contentTextColor));
				
	}
	
	/**
	 * Finds the current index for the tapped element, matching either the swatch id or the preview
	 * id because both routes call this method. Any other id, including the content pair, falls
	 * back to contentTextColor. For example, tapping widgetTimeText with the default values sends
	 * 37 as "color". The picker is started with request code 0.
	 */
	public void colorBtnPressed(View v) {
		colorId = v.getId();
		int color = contentTextColor;
		if(colorId == R.id.colorDateBtn || colorId == R.id.widgetDateText) {
			color = dateTextColor;
		}else if(colorId == R.id.colorIndexBtn || colorId == R.id.widgetIndexText) {
			color = indexTextColor;
		}else if(colorId == R.id.colorTimeBtn || colorId == R.id.widgetTimeText) {
			color = timeTextColor;
		}else if(colorId == R.id.colorSubjectNameBtn || colorId == R.id.widgetSubjectNameText) {
			color = subjectNameTextColor;
		}
		Intent intent = new Intent(ClassUpAppFullListWidgetConfig.this, widgetTextColorEditActivity.class);
		intent.putExtra("color", color);
		intent.putExtra("WidgetList", true);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Resets a single element to the same default used in onCreate and repaints its preview and
	 * swatch; an id that is not one of the five default buttons is ignored. The reset value is
	 * stored only when saveBtnPressed runs.
	 */
	public void defaultBtnPressed(View v) {
		
		if(v.getId() == R.id.defaultDateBtn) {
			this.dateTextColor = 35;
			this.widgetDateText.setTextColor(AppUtils.themeColor(this.dateTextColor));
			this.colorDateBtn.setBackgroundColor(AppUtils.themeColor(this.dateTextColor));
		}else if(v.getId() == R.id.defaultIndexBtn) {
			this.indexTextColor = 36;
			this.widgetIndexText.setTextColor(AppUtils.themeColor(this.indexTextColor));
			this.colorIndexBtn.setBackgroundColor(AppUtils.themeColor(this.indexTextColor));
		}else if(v.getId() == R.id.defaultTimeBtn) {
			this.timeTextColor = 37;
			this.widgetTimeText.setTextColor(AppUtils.themeColor(this.timeTextColor));
			this.colorTimeBtn.setBackgroundColor(AppUtils.themeColor(this.timeTextColor));
		}else if(v.getId() == R.id.defaultSubjectNameBtn) {
			this.subjectNameTextColor = 38;
			this.widgetSubjectNameText.setTextColor(AppUtils.themeColor(this.subjectNameTextColor));
			this.colorSubjectNameBtn.setBackgroundColor(AppUtils.themeColor(this.subjectNameTextColor));
		}else if(v.getId() == R.id.defaultContentBtn) {
			this.contentTextColor = 39;
			this.widgetContentText.setTextColor(AppUtils.themeColor(this.contentTextColor));
			this.colorContentBtn.setBackgroundColor(AppUtils.themeColor(this.contentTextColor));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result equal to RESULT_OK is ignored. Any other code is taken as the new index and
		// routed by colorId. For example, if colorDateBtn was tapped and the picker ends with code
		// 42, dateTextColor becomes 42 and the date preview and swatch are recolored.
		super.onActivityResult(requestCode, resultCode, intent);
		// the color picker returns the chosen color index as the result code
		if(resultCode == RESULT_OK) {
			return;
		}
		if(colorId == R.id.colorDateBtn || colorId == R.id.widgetDateText) {
			this.dateTextColor = resultCode;
			this.widgetDateText.setTextColor(AppUtils.themeColor(this.dateTextColor));
			this.colorDateBtn.setBackgroundColor(AppUtils.themeColor(this.dateTextColor));
		}else if(colorId == R.id.colorIndexBtn || colorId == R.id.widgetIndexText) {
			this.indexTextColor = resultCode;
			this.widgetIndexText.setTextColor(AppUtils.themeColor(this.indexTextColor));
			this.colorIndexBtn.setBackgroundColor(AppUtils.themeColor(this.indexTextColor));
		}else if(colorId == R.id.colorTimeBtn || colorId == R.id.widgetTimeText) {
			this.timeTextColor = resultCode;
			this.widgetTimeText.setTextColor(AppUtils.themeColor(this.timeTextColor));
			this.colorTimeBtn.setBackgroundColor(AppUtils.themeColor(this.timeTextColor));
		}else if(colorId == R.id.colorSubjectNameBtn || colorId == R.id.widgetSubjectNameText) {
			this.subjectNameTextColor = resultCode;
			this.widgetSubjectNameText.setTextColor(AppUtils.themeColor(this.subjectNameTextColor));
			this.colorSubjectNameBtn.setBackgroundColor(AppUtils.themeColor(this.subjectNameTextColor));
		}else if(colorId == R.id.colorContentBtn || colorId == R.id.widgetContentText) {
			this.contentTextColor = resultCode;
			this.widgetContentText.setTextColor(AppUtils.themeColor(this.contentTextColor));
			this.colorContentBtn.setBackgroundColor(AppUtils.themeColor(this.contentTextColor));
		}
	}
	
	/**
	 * Writes all six values in one editor. commit() is synchronous, so they are stored before the
	 * widgets are told to redraw. The host then receives RESULT_OK with the widget id, which it
	 * requires to keep a newly added widget.
	 */
	public void saveBtnPressed(View v) {
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("listBackAlpha", this.b_alpha);
		edit.putInt("listDateTextColor", this.dateTextColor);
		edit.putInt("listIndexTextColor", this.indexTextColor);
		edit.putInt("listTimeTextColor", this.timeTextColor);
		edit.putInt("listSubjectNameTextColor", this.subjectNameTextColor);
		edit.putInt("listContentTextColor", this.contentTextColor);
		edit.commit();
		
		updateWidget();
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	/**
	 * Looks up placed instances for both list providers and sends an update only to a provider
	 * that has at least one. Type 10 selects the list provider and 11 the full list provider.
	 */
	public void updateWidget() {
		AppWidgetManager mgr = AppWidgetManager.getInstance(getApplication());
		int[] appWidgetIds = mgr.getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppListWidgetProvider.class));
		if(appWidgetIds.length != 0) {
			updateWidgetWithType(10);
		}
		mgr = AppWidgetManager.getInstance(getApplication());
		appWidgetIds = mgr.getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppFullListWidgetProvider.class));
		if(appWidgetIds.length != 0) {
			updateWidgetWithType(11);
		}
	}
	
	/**
	 * Type 10 targets ClassUpAppListWidgetProvider and any other value targets the full list
	 * provider. The explicit intent carries every instance id of that provider in
	 * EXTRA_APPWIDGET_IDS, so the provider's onReceive and onUpdate refresh all of them.
	 */
	public void updateWidgetWithType(int type) {
		Intent intent;
		int[] ids; 
		if(type == 10) {
			intent = new Intent(this, ClassUpAppListWidgetProvider.class);
			ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppListWidgetProvider.class));
		}else {
			intent = new Intent(this, ClassUpAppFullListWidgetProvider.class);
			ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppFullListWidgetProvider.class));
		}
		intent.setAction(ACTION);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}
}
