/*
 * Sets the text colour and text size of the small (type 0) or large (type 1) text widget. onCreate
 * loads the current values from singleton.settingsStore for that type and binds them to a colour
 * button and a size seek bar with a live preview. The colour comes back from
 * widgetTextColorEditActivity as a result code. saveBtnPressed stores both values in the
 * "UserPref" preferences and in the main table row, together with the unchanged border flag. It
 * then broadcasts an update to the matching widget provider and closes.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassUpTextWidgetConfigure extends AppCompatActivity{

    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private TextView widgetSize;

    private SeekBar textSizeBar;

    private Button colorBtn;

    /**
     * Preview sizes in sp; widgetTextSize indexes this array, so it must stay within 0..4.
     */
    private int[] text_sizes = new int[] { 11, 13, 15, 17, 19 };

    ClassUpApplication singleton;

    private int type;

    /**
     * Copied from settingsStore and saved back as is; no control on this screen edits it.
     */
    private int isShowBorder;

    private int widgetTextColor;

    private int widgetTextSize;

    /**
     * The static accessors read or write the instance's fields directly and do not refresh the
     * preview.
     */
    public static void setSizeIndex(ClassUpTextWidgetConfigure configure, int index) {
        configure.widgetTextSize = index;
    }

    public static int getSizeIndex(ClassUpTextWidgetConfigure configure) {
        return configure.widgetTextSize;
    }

    public static int[] getTextSizes(ClassUpTextWidgetConfigure configure) {
        return configure.text_sizes;
    }

    public static TextView getPreviewText(ClassUpTextWidgetConfigure configure) {
        return configure.widgetSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classup_text_widget_configure);
        singleton = ClassUpApplication.getInstance();
        type = getIntent().getExtras().getInt("type");
        TextView title = (TextView) findViewById(R.id.title);

        // Type 0 uses the "23" settings and type 1 uses the "43" settings, and saveBtnPressed
        // later writes the same pair back.
        if(type==0) {
            widgetTextColor = singleton.settingsStore.textColor23;
            widgetTextSize = singleton.settingsStore.textSize23;
            title.setText(R.string.WidgetTextSmall);
        }
        else if(type==1) {
            title.setText(R.string.WidgetTextLarge);
            widgetTextColor=singleton.settingsStore.textColor43;
            widgetTextSize=singleton.settingsStore.textSize43;
        }
        isShowBorder=singleton.settingsStore.isShowBorder;


        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setText(getString(R.string.Done));

        colorBtn = (Button) findViewById(R.id.colorBtn);
        colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTextColor]);


        widgetSize = (TextView) findViewById(R.id.widgetSize);
        // The stored size index is used as both the preview index and the seek bar progress; for
        // example, 2 gives 15 sp.
        widgetSize.setTextSize(text_sizes[widgetTextSize] );
        textSizeBar = (SeekBar) findViewById(R.id.textSizeBar);
        textSizeBar.setProgress(widgetTextSize);
        // The size is tracked live in onProgressChanged and applied again on release.
        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                widgetTextSize = seekBar.getProgress();
                widgetSize.setTextSize(text_sizes[widgetTextSize] );
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                widgetTextSize = progress;
                widgetSize.setTextSize(text_sizes[widgetTextSize] );
            }
        });
    }

    public void colorBtnPressed(View view) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, widgetTextColorEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the chosen color index is returned as the result code
        if (resultCode != RESULT_OK) {
            // The returned index replaces the colour and repaints the button from colorPalette.
            widgetTextColor = resultCode;
            colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTextColor]);
        }
    }

    public void saveBtnPressed(View view) {

        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);
        SharedPreferences pref=getSharedPreferences("UserPref",MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();

        ArrayList<CharSequence> widgetData=new ArrayList<>();
        int[] pos = null;

        // The three values are added in the same order as the positions: colour, border, then
        // size. Type 0 uses positions 0, 71 and 72, and type 1 uses 2, 71 and 74.
        if(type==0) {
            widgetData.add(Integer.toString(widgetTextColor));
            widgetData.add(Integer.toString(isShowBorder));
            widgetData.add(Integer.toString(widgetTextSize));

            pos=new int[]{0,71,72};

            edit.putInt("textColor23",widgetTextColor);
            edit.putInt("textSize23",widgetTextSize);
        }
        else if(type==1) {
            widgetData.add(Integer.toString(widgetTextColor));
            widgetData.add(Integer.toString(isShowBorder));
            widgetData.add(Integer.toString(widgetTextSize));

            pos=new int[]{2,71,74};

            edit.putInt("textColor43",widgetTextColor);
            edit.putInt("textSize43",widgetTextSize);
        }

        // Position 71 takes the border flag, the same slot that ClassUpTableWidgetConfigure
        // writes.
        dbAdapter.updateSpecificData(singleton.settingsStore.mainTableId,widgetData,pos);
        edit.putInt("isShowBorder",isShowBorder);
        edit.commit();

        // The update broadcast is sent only to the provider that matches type, with all of that
        // provider's widget ids, so only widgets of that size redraw.
        Intent intent= null;
        int[] ids = null;
        if(type==0) {
            intent = new Intent(this, ClassUpAppTextSmallWidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
            ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextSmallWidgetProvider.class));
        }
        else if(type==1){
            intent = new Intent(this, ClassUpAppTextLargeWidgetProvider.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
            ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargeWidgetProvider.class));
        }
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);

        finish();
    }

    /**
     * Closes without saving, so the edited colour and size are dropped.
     */
    public void backBtnPressed(View view)
    {
        finish();
    }
}
