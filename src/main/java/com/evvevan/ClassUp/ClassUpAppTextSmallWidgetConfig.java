/*
 * Hosts the settings screen for the small text widget, launched with the widget id in its extras.
 * onCreate reads the id and the stored color, size and border values from the "UserPref"
 * preferences and shows them on the color button, the preview text and the seek bar. The color
 * button opens widgetTextColorEditActivity, and onActivityResult takes the returned code as the
 * new color index. Save writes the values to TimetableDatabase and to the preferences, then
 * rebuilds the widget through ClassUpAppTextSmallWidgetProvider.buildWidget and returns RESULT_OK
 * with the id.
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
import app.listeners.TextSizeSeekBarListener2;
import app.listeners.TimetableDatabase;

import java.util.ArrayList;

public class ClassUpAppTextSmallWidgetConfig extends BaseActivity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launch extras carry a real id, and onCreate closes the
     * screen in that case.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public Button edit_color_textview;
    public TextView widgetSize;

    /**
     * Color index: values above 35 go through AppUtils.getCustomColor, and the rest index
     * ClassUpApplication.colorPalette directly.
     */
    public int chosenColor;
    /**
     * An index into sizes, not an sp value. For example, the default 2 selects 14.
     */
    public int chosenSize;
    public int isShowBorder;



    /**
     * Preview text sizes in sp, picked by position; seek bar progress 0 to 4 maps one to one onto
     * these five entries.
     */
    public int[] sizes = { 10, 12, 14, 16, 18 };
    public SharedPreferences prefs;

    public SeekBar textBar;

    /**
     * Static accessors hand this screen's state to TextSizeSeekBarListener2, which is given the
     * activity instead of a callback.
     */
    public static int getChosenSize(ClassUpAppTextSmallWidgetConfig config) {
        return config.chosenSize;
    }

    public static int[] getSizes(ClassUpAppTextSmallWidgetConfig config) {
        return config.sizes;
    }

    public static TextView getWidgetSize(ClassUpAppTextSmallWidgetConfig config) {
        return config.widgetSize;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static int setChosenSize(ClassUpAppTextSmallWidgetConfig config, int size) {
        config.chosenSize = size;
        return size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classup_text_widget_configure);
        // Set before anything else so that leaving early, or pressing back, reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // This key is dropped before the keys are counted, so a bundle holding only that key
            // is treated as empty and leaves the id invalid.
            extras.remove("_fbSourceApplicationHasBeenSet");
            if (extras.keySet().size() != 0)
                appWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }


        prefs = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        // Defaults apply on first use: color index 35, size index 2 and border 1.
        chosenColor = prefs.getInt("textColor23", 35);
        chosenSize = prefs.getInt("textSize23", 2);
        isShowBorder = prefs.getInt("isShowBorder", 1);

        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText( getString(R.string.WidgetTextSmall) );

        Button done = (Button) findViewById(R.id.saveBtn);
        done.setText( getString(R.string.Done));

        edit_color_textview = (Button) findViewById(R.id.colorBtn);
        // Example: index 40 is resolved by getCustomColor, while 35 or lower reads
        // colorPalette[index].
        if(chosenColor > 35)
            edit_color_textview.setBackgroundColor(AppUtils.getCustomColor(chosenColor));
        else
            edit_color_textview.setBackgroundColor(ClassUpApplication.colorPalette[chosenColor]);

        widgetSize = (TextView) findViewById(R.id.widgetSize);
        widgetSize.setTextSize(sizes[chosenSize]);

        Log.d("TAG", "size : " + chosenSize);

        textBar = (SeekBar) findViewById(R.id.textSizeBar);
        // Progress equals the size index, so the bar and sizes[] stay aligned.
        textBar.setProgress(chosenSize);  // now the range is 0 to 4
        textBar.setOnSeekBarChangeListener(new TextSizeSeekBarListener2( ClassUpAppTextSmallWidgetConfig.this ));
    }

    public void backBtnPressed(View v) {
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_CANCELED, resultValue);
        finish();
    }



    public void colorBtnPressed(View v) {
        Bundle bundle = new Bundle();
        Intent color_intent = new Intent( ClassUpAppTextSmallWidgetConfig.this, widgetTextColorEditActivity.class);
        // The current color index goes out as the "color" extra; the empty bundle added next
        // contributes no extras.
        color_intent.putExtra("color", chosenColor);
        color_intent.putExtras(bundle);
        startActivityForResult(color_intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The color screen returns the picked index as its result code; -1, the value of
        // RESULT_OK, leaves the color unchanged.
        if(resultCode != -1){
            chosenColor = resultCode;
            if( chosenColor > 35 )
                edit_color_textview.setBackgroundColor(AppUtils.getCustomColor(chosenColor));
            else
                edit_color_textview.setBackgroundColor(ClassUpApplication.colorPalette[chosenColor]);
        }
    }

    public void saveBtnPressed(View v) {

        final TimetableDatabase dbModule = TimetableDatabase.getInstance(this);
        String serverId = prefs.getString("main_server_id", "0");
        ArrayList<CharSequence> options = new ArrayList<CharSequence>();

        // The order color, border, size must match the setting ids 0, 71 and 72 below, which are
        // paired with these values by position.
        options.add( Integer.toString( chosenColor ) );
        options.add( Integer.toString( isShowBorder ) );
        options.add( Integer.toString( chosenSize ) );

        int[] ids = new int[] { 0, 71, 72 };
        dbModule.updateSettings( serverId , options, ids);

        SharedPreferences.Editor widgetEditor = prefs.edit();

        Log.d("TAG", "size : " + chosenSize);
        widgetEditor.putInt("textColor23", chosenColor);
        widgetEditor.putInt("textSize23", chosenSize);
        widgetEditor.putInt("isShowBorder", isShowBorder);
        // commit writes synchronously, so buildWidget, which reads textColor23 from the same
        // preferences, sees the new color.
        widgetEditor.commit();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ClassUpAppTextSmallWidgetConfig.this);
        try {
            ClassUpAppTextSmallWidgetProvider.buildWidget( ClassUpAppTextSmallWidgetConfig.this, appWidgetManager, appWidgetId );
            // Rebuilding sets the RemoteViews. This notification then makes the list's adapter
            // reload its rows.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.subjectList);
        } catch (TransactionTooLargeException e) {
            e.printStackTrace();
        }

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Returning RESULT_OK with the widget id confirms the configuration to the host.
        setResult(RESULT_OK, resultValue);

        finish();

    }

}
