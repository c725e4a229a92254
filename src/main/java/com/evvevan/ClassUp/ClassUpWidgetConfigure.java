/*
 * Shows a grid of text colors while a widget is being configured. Picking any cell redraws the
 * widget through ClassUpAppTableWidgetProvider.updateWidget and returns the widget id with
 * RESULT_OK. The clicked position is not stored here, so the redraw uses whatever settings already
 * exist.
 */
package com.evvevan.ClassUp;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class ClassUpWidgetConfigure extends Activity implements AdapterView.OnItemClickListener {
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private GridView colorGV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_edit);

		// The result stays canceled until a color is picked, so leaving without a choice does not
		// add the widget.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			Log.d("configure", "appWidgetId : " + mAppWidgetId);
		}
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.textColorChange));
        
        colorGV = (GridView)findViewById(R.id.colorGridView);
		colorGV.setAdapter(new widgetTextColorEditCustomAdapter(this, -1));
		colorGV.setOnItemClickListener(this);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// A TransactionTooLargeException from the redraw is only printed; the result set below is
		// still RESULT_OK.
		try {
			ClassUpAppTableWidgetProvider.updateWidget(this, appWidgetManager, mAppWidgetId);
		} catch (TransactionTooLargeException e) {
			e.printStackTrace();
		}
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
}
