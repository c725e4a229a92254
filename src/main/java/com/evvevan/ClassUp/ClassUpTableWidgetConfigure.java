/*
 * Lets the user style the table widget: subject and day colours, cell, background and line
 * opacity, optional grid lines in black or white, and text size. onCreate reads each value from
 * singleton.prefs under the "...44" keys, caps the colour indexes, and sets up the checkbox, seek
 * bars and colour buttons. Listeners, the line-colour dialog and the colour picker's result change
 * only the in-memory fields. saveBtnPressed writes every value to the "UserPref" preferences and,
 * as strings, to set positions of the main table row. It then sends an update broadcast to all
 * table widgets and closes; the day, time and period ranges are saved back without being edited
 * here.
 */
package com.evvevan.ClassUp;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ClassUpTableWidgetConfigure extends AppCompatActivity {

    static final String TAG = "ClassUpTableAppWidgetConfigure";

    /**
     * Border flag read from "isShowBorder" (default 1) and written back unchanged, since no
     * control on this screen changes it.
     */
    private int isShowBorder;
    private SeekBar backOpacityBar, lineOpacityBar;

    public Button startTime, endTime, colorBtn, colorDayBtn,lineColorBtn;

    public TextView widgetSize;
    private SeekBar opacityBar, textSizeBar;
    private CharSequence[] colorList;
    /**
     * widgetTextSize holds an index into textSizes, not a size; the two colour fields are indexes
     * into ClassUpApplication.colorPalette.
     */
    public int widgetStartTime, widgetEndTime, widgetTableTextColor,widgetTableDayColor, widgetTextSize,widgetStartDay,widgetEndDay,widgetEndPeriod,widgetStartPeriod,flag;
    /**
     * Raw seek bar progress values: t_alpha is saved as the box alpha, b_alpha as the background
     * alpha and l_alpha as the line alpha.
     */
    public int t_alpha,b_alpha,l_alpha;
    /**
     * Line-colour code: 0 means no grid lines, while 1 or 2 selects hexColors[code - 1], so 1 is
     * black and 2 is white.
     */
    private int isTableLine;

    private CheckBox checkBtn;
    private LinearLayout lineOpacityLayout;

    /**
     * Preview sizes in sp, indexed by widgetTextSize; hexColors is filled in onCreate in the same
     * order as colorList.
     */
    private int[] textSizes = new int[] { 6, 8, 10, 12, 14 }, hexColors;
    private ClassUpApplication singleton;

    /**
     * Id of the colour button that opened the picker, which tells onActivityResult which colour to
     * replace.
     */
    int colorId;

    /**
     * Widget type from the launching intent, passed on to the colour picker.
     */
    private int type;

    /**
     * The static accessors read or write the fields of the given instance directly and skip all
     * view updates.
     */
    public static void setColorIndex(ClassUpTableWidgetConfigure configure, int index) {
        configure.isTableLine = index;
    }

    public static int getColorIndex(ClassUpTableWidgetConfigure configure) {
        return configure.isTableLine;
    }

    public static int[] getColors(ClassUpTableWidgetConfigure configure) {
        return configure.hexColors;
    }

    public static void setOpacity(ClassUpTableWidgetConfigure configure, int alpha) {
        configure.b_alpha = alpha;
    }

    public static void setLineAlpha(ClassUpTableWidgetConfigure configure, int alpha) {
        configure.l_alpha = alpha;
    }

    public static int[] getTextSizes(ClassUpTableWidgetConfigure configure) {
        return configure.textSizes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classup_table_widget_configure);


        colorList = new String[]{getString(R.string.TableAlertView_BlackColor), getString(R.string.TableAlertView_WhiteColor)
        };
        hexColors = new int[]{0xff000000, 0xffffffff};
        final Bundle extras = getIntent().getExtras();
        // Requires the launching intent to carry extras, since getInt is called on them without a
        // check.
        type = extras.getInt("type");
        singleton = ClassUpApplication.getInstance();

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.WidgetTable));

        // Both colour defaults are 35, which is also the cap applied below.
        widgetTableTextColor = singleton.prefs.getInt("tableSubjectColor44", 35);
        t_alpha = singleton.prefs.getInt("tableBoxAlpha44",30);
        widgetStartTime = singleton.prefs.getInt("tableStartTime44",8);
        widgetEndTime = singleton.prefs.getInt("tableEndTime44",23);
        widgetTableDayColor = singleton.prefs.getInt("tableDayColor44",35);
        widgetTextSize = singleton.prefs.getInt("tableTextSize44", 2);
        widgetStartDay=singleton.prefs.getInt("tableStartDay44",0);
        widgetEndDay=singleton.prefs.getInt("tableEndDay44",4);
        b_alpha=singleton.prefs.getInt("tableBackAlpha44",0);
        l_alpha=singleton.prefs.getInt("tableLineAlpha44",6);
        isTableLine=singleton.prefs.getInt("tableIsLine44",0);
        widgetStartPeriod=singleton.prefs.getInt("tableStartPeriod44",0);
        widgetEndPeriod=singleton.prefs.getInt("tableEndPeriod44",0);
        isShowBorder=singleton.prefs.getInt("isShowBorder",1);

        // Stored colour indexes above 35 are reduced to 35 before they index colorPalette.
        if(widgetTableDayColor>35)
            widgetTableDayColor=35;
        if(widgetTableTextColor>35)
            widgetTableTextColor=35;



        checkBtn = (CheckBox) findViewById(R.id.checkBtn);
        if (isTableLine > 0) {
            checkBtn.setChecked(true);
        }
        else {
            checkBtn.setChecked(false);
        }

        // The background opacity value is saved only when the touch is released, so values passed
        // while dragging are not kept.
        backOpacityBar = (SeekBar) findViewById(R.id.backOpacityBar);
        backOpacityBar.setProgress(b_alpha);
        backOpacityBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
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

        lineOpacityLayout = (LinearLayout) findViewById(R.id.lineOpacityLayout);

        lineOpacityBar = (SeekBar) findViewById(R.id.lineOpacityBar);
        lineOpacityBar.setProgress(l_alpha);
        lineOpacityBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        l_alpha = seekBar.getProgress();

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });


        lineColorBtn = (Button) findViewById(R.id.lineColorBtn);
        // Stored codes of 0 or below become 0 and the button shows white; for example, code 1
        // shows hexColors[0], black.
        if (isTableLine <= 0) {
            isTableLine = 0;
            lineColorBtn.setBackgroundColor(hexColors[1]);
        }
        else {
            lineColorBtn.setBackgroundColor(hexColors[isTableLine - 1]);
        }

        // The line-opacity row is shown only while grid lines are enabled.
        if (isTableLine > 0) {
            lineOpacityLayout.setVisibility(View.VISIBLE);
        }
        else {
            lineOpacityLayout.setVisibility(View.GONE);
        }


        opacityBar = (SeekBar) findViewById(R.id.opacityBar);
        opacityBar.setProgress(t_alpha);
        opacityBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        t_alpha = seekBar.getProgress();

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });

        Button saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setText(getString(R.string.Done));

        colorBtn = (Button) findViewById(R.id.colorBtn);
        colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableTextColor]);

        colorDayBtn = (Button)findViewById(R.id.colorDayBtn);
        colorDayBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableDayColor]);



        // Because the entries of textSizes are distinct, the loop stops with i equal to
        // widgetTextSize; for example, index 2 matches 10 at i = 2. This requires the stored index
        // to be within 0..4.
        int i;
        for (i = 0; i < textSizes.length; i++) {
            if (textSizes[i] == textSizes[widgetTextSize])
                break;
        }

        widgetSize = (TextView) findViewById(R.id.widgetSize);
        widgetSize.setTextSize(textSizes[widgetTextSize]);
        textSizeBar = (SeekBar) findViewById(R.id.textSizeBar);
        textSizeBar.setProgress(i);
        // The layout's seek bar range must stay within 0..4, because progress indexes textSizes
        // directly; the preview updates live while dragging and again on release.
        textSizeBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        widgetTextSize = seekBar.getProgress();
                        widgetSize.setTextSize(textSizes[widgetTextSize]);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        widgetTextSize = progress;
                        widgetSize.setTextSize(textSizes[widgetTextSize]);
                    }
                });
    }

    /**
     * Checking the box always selects white (code 2). Unchecking sets code 0, paints the button
     * white and hides the line-opacity row.
     */
    public void checkBoxPressed(View view) {
        CheckBox cb = (CheckBox) view;
        if (cb.getId() == R.id.checkBtn) {

            if (!cb.isChecked()) {
                isTableLine = 0;
                lineColorBtn.setBackgroundColor(hexColors[1]);
            }
            else {
                isTableLine = 2;
                lineColorBtn.setBackgroundColor(hexColors[isTableLine - 1]);
            }

            if (isTableLine > 0) {
                lineOpacityLayout.setVisibility(View.VISIBLE);
            }
            else {
                lineOpacityLayout.setVisibility(View.GONE);
            }
        }

        if(cb.isChecked()==false)
            cb.setChecked(false);
        else
            cb.setChecked(true);
    }

    /**
     * The colour choice opens only when lines are enabled, because the dialog preselects item
     * isTableLine - 1.
     */
    public void lineColorBtnPressed(View view) {
        //make color list dialog for user to choose color
        if (isTableLine >= 1)
            makeListDialog();
    }

    /**
     * The clicked button's id is stored so that the result from widgetTextColorEditActivity can be
     * applied to the matching colour.
     */
    public void colorBtnPressed(View view) {
        colorId = view.getId();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        Intent intent = new Intent(this, widgetTextColorEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the chosen color index is returned as the result code
        if (resultCode != RESULT_OK) {
            // Any id other than colorBtn is treated as the day-colour button.
            if (colorId == R.id.colorBtn) {
                widgetTableTextColor = resultCode;
                colorBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableTextColor]);
            }
            else {
                widgetTableDayColor = resultCode;
                colorDayBtn.setBackgroundColor(ClassUpApplication.colorPalette[widgetTableDayColor]);
            }
        }
    }

    /**
     * make single choice list dialog
     */
    public void makeListDialog() {


        AlertDialog.Builder aDialog = new AlertDialog.Builder(this);

        // Preselects the current colour: code 1 marks item 0 (black) and code 2 marks item 1
        // (white).
        aDialog.setSingleChoiceItems(colorList, isTableLine-1, colorListener);


        AlertDialog ad = aDialog.create();
        ad.show();
    }

    DialogInterface.OnClickListener colorListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Maps the list position back to a code, so item 0 becomes 1 (black) and item 1
            // becomes 2 (white).
            isTableLine = which + 1;
            lineColorBtn.setBackgroundColor(hexColors[isTableLine - 1]);
            dialog.dismiss();

        }
    };

    public void saveBtnPressed(View view) {
        classUpDbAdapter dbAdapter = classUpDbAdapter.getInstance(this);

        SharedPreferences pref=getSharedPreferences("UserPref",MODE_PRIVATE);
        SharedPreferences.Editor edit=pref.edit();

        // These fourteen strings must stay in the same order as the fourteen positions passed to
        // updateSpecificData below, ending with isShowBorder.
        ArrayList<CharSequence> widgetData=new ArrayList<>();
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
        widgetData.add(Integer.toString(isShowBorder));



        edit.putInt("tableStartDay44",widgetStartDay);
        edit.putInt("tableEndDay44", widgetEndDay);
        edit.putInt("tableStartTime44",widgetStartTime);
        edit.putInt("tableEndTime44",widgetEndTime);
        edit.putInt("tableStartPeriod44",widgetStartPeriod);
        edit.putInt("tableEndPeriod44",widgetEndPeriod);
        edit.putInt("tableIsLine44",isTableLine);
        edit.putInt("tableBackAlpha44",b_alpha);
        edit.putInt("tableBoxAlpha44",t_alpha);
        edit.putInt("tableLineAlpha44",l_alpha);
        edit.putInt("tableSubjectColor44",widgetTableTextColor);
        edit.putInt("tableDayColor44",widgetTableDayColor);
        edit.putInt("tableTextSize44",widgetTextSize);

        // Position 71 is paired with isShowBorder here and also in ClassUpTextWidgetConfigure, so
        // both screens write the same border slot.
        dbAdapter.updateSpecificData(singleton.settingsStore.mainTableId,widgetData, new int[]{15,16,17,18,19,20,21,22,23,24,25,26,27,71});

        edit.putInt("isShowBorder",isShowBorder);
        // commit writes synchronously, so the preferences are stored before the update broadcast
        // goes out.
        edit.commit();

        // ACTION_APPWIDGET_UPDATE with every id of ClassUpAppTableWidgetProvider asks each placed
        // table widget to redraw with the new values.
        Intent intent = new Intent(this, ClassUpAppTableWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTableWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        sendBroadcast(intent);

        finish();
    }

    /**
     * Closes without saving, so every change made on this screen is discarded.
     */
    public void backBtnPressed(View view) {
        finish();
    }
}
