/*
 * Hosts the settings screen for the small cube widget. onCreate loads seven values from
 * application.settingsStore, limits the text size index and wires the opacity and text-size seek
 * bars to listeners that receive this activity. Both color buttons share colorBtnPressed, and
 * actionId decides which color the picker result replaces. Save writes the values to the
 * preferences and to TimetableDatabase, then broadcasts ACTION_APPWIDGET_UPDATE to every
 * ClassUpAppSmallCubeWidgetProvider widget.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.BaseActivity;
import app.listeners.ConfigureSeekListener;
import app.listeners.TextSizeSeekListener4;
import app.listeners.TimetableDatabase;

import java.util.ArrayList;

public class ClassUpAppWidgetConfigure extends BaseActivity {
    public ClassUpApplication application;
    public Button edit_color_subject;
    public Button edit_color_day;

    public SeekBar opacityBar;
    public SeekBar textSizeSeekBar;
    public TextView widgetSize;

    public int subjectColor;
    public int backgroundAlpha;
    public int dayColor;
    public int textSize;
    public int startDayI;
    public int endDayI;
    public int isShowBorder;
    /**
     * Read from the "type" extra and passed on to the color picker.
     */
    public int widgetType;

    /**
     * The view id of the color button that opened the picker, checked when the result returns.
     */
    public int actionId;

    /**
     * Text sizes in sp, indexed by textSize; the largest valid index is 3.
     */
    public int[] sizes = { 8, 10, 12, 14 };

    public static int[] getSizes(ClassUpAppWidgetConfigure configure) {
        return configure.sizes;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classup_widget_configure);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // getExtras() must be non-null here; a missing "type" key yields 0.
        widgetType = extras.getInt("type");

        application = ClassUpApplication.getInstance();

        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getString(R.string.WidgetSmallCube));


        subjectColor = application.settingsStore.cubeSubjectColor42;
        backgroundAlpha = application.settingsStore.cubeAlpha42;
        dayColor = application.settingsStore.cubeDayColor42;
        textSize = application.settingsStore.cubeTextSize42;
        startDayI = application.settingsStore.cubeStartDay42;
        endDayI = application.settingsStore.cubeEndDay42;

        isShowBorder = application.settingsStore.isShowBorder;

        // Caps the index at the last entry of sizes, so a stored 5 becomes 3.
        if(textSize > 3)
            textSize = 3;

        opacityBar = (SeekBar) findViewById(R.id.opacityBar);
        // This bar shows and edits backgroundAlpha, which is loaded from cubeAlpha.
        opacityBar.setProgress(backgroundAlpha);
        opacityBar
                .setOnSeekBarChangeListener(new ConfigureSeekListener(ClassUpAppWidgetConfigure.this)); // 순서대로.. 1st : background color

        Button done = (Button) findViewById(R.id.saveBtn);
        done.setText(getString(R.string.Done));

        edit_color_subject = (Button) findViewById(R.id.colorBtn);
        // Both colors index colorPalette directly, with no custom-color branch.
        edit_color_subject.setBackgroundColor(ClassUpApplication.colorPalette[subjectColor]);
        edit_color_day = (Button) findViewById(R.id.colorDayBtn);
        edit_color_day.setBackgroundColor(ClassUpApplication.colorPalette[dayColor]);

        int i;
        // Finds the first position holding sizes[textSize]. The entries are distinct, so i equals
        // textSize, for example 2 for 12 sp.
        for( i = 0; i < sizes.length; i ++ )
            if( sizes[i] == sizes[textSize] ) break;

        widgetSize = (TextView) findViewById(R.id.widgetSize);
        widgetSize.setTextSize(sizes[textSize]);

        textSizeSeekBar = (SeekBar) findViewById(R.id.textSizeBar);
        textSizeSeekBar.setProgress(i);
        textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener4( ClassUpAppWidgetConfigure.this ));


    }

    @Override public void onPause() {
        super.onPause();
    }

    public void backBtnPressed(View v) {
        finish();
    }

    public void saveBtnPressed(View v) {

        TimetableDatabase dbModule = TimetableDatabase.getInstance( ClassUpAppWidgetConfigure.this );
        SharedPreferences prefs = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor widgetEditor = prefs.edit();

        ArrayList<CharSequence> options = new ArrayList<CharSequence>();

        // The options order is alpha, subject color, day color, text size, start day, end day and
        // border, paired by position with ids 3, 4, 5, 6, 7, 8 and 71.
        options.add( Integer.toString( backgroundAlpha ) );
        options.add( Integer.toString( subjectColor ) );
        options.add( Integer.toString ( dayColor ) );
        options.add( Integer.toString ( textSize ) );
        options.add( Integer.toString( startDayI ) );
        options.add( Integer.toString( endDayI ) );
        options.add( Integer.toString( isShowBorder ) );


        widgetEditor.putInt("cubeSubjectColor42", subjectColor);
        widgetEditor.putInt("cubeAlpha42",  backgroundAlpha);
        widgetEditor.putInt("cubeDayColor42", dayColor);
        widgetEditor.putInt("cubeTextSize42", textSize);

        widgetEditor.putInt("cubeStartDay42", startDayI);
        widgetEditor.putInt("cubeEndDay42", endDayI);

        dbModule.updateSettings(application.settingsStore.mainTableId, options, new int[]{3, 4, 5, 6, 7, 8, 71} );

        widgetEditor.putInt("isShowBorder", isShowBorder);

        // commit finishes writing before the update broadcast is sent.
        widgetEditor.commit();

        // ask every small cube widget to redraw with the new settings
        Intent updateIntent = new Intent( ClassUpAppWidgetConfigure.this, ClassUpAppSmallCubeWidgetProvider.class);
        // Collects the ids of every placed cube widget; with none placed, the broadcast carries an
        // empty array.
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppSmallCubeWidgetProvider.class));
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(updateIntent);

        finish();
    }

    public void colorBtnPressed(View v) {
        // Records which button was pressed so onActivityResult knows which color to replace.
        actionId = v.getId();

        Bundle bundle = new Bundle();
        bundle.putInt("type", this.widgetType);

        Intent colorIntent = new Intent( ClassUpAppWidgetConfigure.this, widgetTextColorEditActivity.class);
        colorIntent.putExtras(bundle);
        startActivityForResult(colorIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any code other than RESULT_OK is taken as the picked palette index and goes to the
        // subject or day color, depending on actionId.
        if(resultCode != RESULT_OK){
            if(actionId == R.id.colorBtn){
                subjectColor = resultCode;
                edit_color_subject.setBackgroundColor(ClassUpApplication.colorPalette[subjectColor]);
            }
            else{
                dayColor = resultCode;
                edit_color_day.setBackgroundColor(ClassUpApplication.colorPalette[dayColor]);
            }
        }

    }

}
