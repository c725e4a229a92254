/*
 * Lets the user style one small cube timetable widget. onCreate reads the widget id from the
 * launch intent and the saved cube settings from the "UserPref" preferences, then paints the two
 * colour buttons, the text-size preview and two seek bars from them. colorBtnPressed records
 * clickedViewId before opening widgetTextColorEditActivity, and onActivityResult relies on it to
 * route the returned index. saveBtnPressed writes the fields to the timetable database and the
 * preferences, redraws the widget through ClassUpAppSmallCubeWidgetProvider and returns RESULT_OK
 * with the widget id; backBtnPressed returns RESULT_CANCELED and saves nothing.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.TimetableDatabase;
import app.listeners.WidgetSizeSeekListener;
import app.listeners.WidgetTextSizeListener;

import java.util.ArrayList;

public class ClassUpAppCubeSmallWidgetConfig extends BaseActivity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launch extras carry EXTRA_APPWIDGET_ID, and it is put
     * back into every result intent so the host can match the result to the widget.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public SharedPreferences prefs;

    public Button  subjectColorBtn, dayColorBtn;

    /**
     * Values held between onCreate and saveBtnPressed; the two colours are indices resolved by the
     * above-35 rule, and textSizeIndex indexes textSizes.
     */
    public int     subjectColor, dayColor, textSizeIndex, cubeStartDay, cubeEndDay, showBorder, alpha;
    /**
     * Id of the colour button pressed last; onActivityResult reads it to decide whether a returned
     * colour is the subject or the day colour.
     */
    public int     clickedViewId;

    public SeekBar textSizeBar, opacityBar;
    public TextView  sizeText;

    /**
     * Point sizes for the preview text; textSizeIndex must stay within 0..3 to index this
     * four-entry array.
     */
    public int[] textSizes = {8, 10, 12, 14};

    /**
     * Returns the field itself, so a caller that changes the array changes this activity's sizes.
     */
    public static int[] getTextSizes(ClassUpAppCubeSmallWidgetConfig config) {
        return config.textSizes;
    }

    public void backBtnPressed(View view){
        Intent intent = new Intent();

        // EXTRA_APPWIDGET_ID 키를 이용하여 전달받은 위젯 ID를 결과 정보로 넣어준다.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId);

        // 넣어준 결과 정보를 안드로이드 시스템으로 전달한다.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * colorBtn selects the subject colour and any other view the day colour; the current index
     * goes in the "color" extra, and a "type" of 4 is sent in the extras bundle.
     */
    public void colorBtnPressed(View view){
        clickedViewId = view.getId();

        Bundle      extras = new Bundle();

        extras.putInt("type", 4);

        Intent intent = new Intent(this, widgetTextColorEditActivity.class);

        if(clickedViewId == R.id.colorBtn){
            intent.putExtra("color", subjectColor);
        }
        else{
            intent.putExtra("color", dayColor);
        }

        intent.putExtras(extras);

        startActivityForResult(intent, 0);

    }

    /**
     * The picker reports the chosen colour index as the result code, so every code other than
     * RESULT_OK is stored in the colour named by clickedViewId. Indices above 35 go through
     * AppUtils.getCustomColor, the rest index ClassUpApplication.colorPalette; a result of 12
     * paints colorPalette[12], while 40 paints getCustomColor(40).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        int        res;

        // 선택된 색상 인덱스가 결과 코드로 전달된다.
        if (resultCode == RESULT_OK) {

        } else {
            if(clickedViewId == R.id.colorBtn){
                subjectColor = resultCode;

                if(subjectColor > 35){
                    res = AppUtils.getCustomColor(subjectColor);
                    subjectColorBtn.setBackgroundColor(res);
                }
                else{
                    subjectColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[subjectColor]);
                }
            }
            else{
                dayColor = resultCode;

                if(dayColor > 35){
                    res = AppUtils.getCustomColor(dayColor);
                    dayColorBtn.setBackgroundColor(res);
                }
                else{
                    dayColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[dayColor]);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classup_widget_configure);

        // Set first so that leaving by the system back key also reports a cancel to the host.
        setResult(RESULT_CANCELED);

        Intent         intent;
        Bundle         extras;

        intent = getIntent();

        extras = intent.getExtras();

        if(extras != null){
            // This key is removed before the size check, so a bundle holding only it counts as
            // empty and leaves appWidgetId invalid.
            extras.remove("_fbSourceApplicationHasBeenSet");

            if(extras.keySet().size() != 0){
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }

        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            finish();
        }

        prefs = getSharedPreferences("UserPref", MODE_PRIVATE);

        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText(getString(R.string.WidgetSmallCube));

        // Missing keys fall back to colour index 35, alpha 70, text size index 1 and days 0 to 4.
        subjectColor  = prefs.getInt("cubeSubjectColor42", 35);
        alpha         = prefs.getInt("cubeAlpha42", 70);
        dayColor      = prefs.getInt("cubeDayColor42", 35);
        textSizeIndex = prefs.getInt("cubeTextSize42", 1);
        cubeStartDay  = prefs.getInt("cubeStartDay42", 0);
        cubeEndDay    = prefs.getInt("cubeEndDay42", 4);

        // Clamps to the last index of textSizes so the lookups below stay in range; a stored 5
        // becomes 3.
        if(textSizeIndex > 3){
            textSizeIndex = 3;
        }

        // Unlike the cube keys, this key has no "42" suffix.
        showBorder = prefs.getInt("isShowBorder", 1);

        opacityBar = (SeekBar)this.findViewById(R.id.opacityBar);
        opacityBar.setProgress(alpha);
        opacityBar.setOnSeekBarChangeListener(new WidgetSizeSeekListener(this));

        Button btn = (Button)this.findViewById(R.id.saveBtn);
        btn.setText(getString(R.string.Done));

        int        res;

        subjectColorBtn = (Button)this.findViewById(R.id.colorBtn);

        // Same colour rule as onActivityResult: above 35 a custom colour, otherwise a palette
        // entry.
        res = subjectColor;

        if(res > 35){
            res = AppUtils.getCustomColor(res);

            subjectColorBtn.setBackgroundColor(res);
        }
        else{
            subjectColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[res]);
        }

        dayColorBtn = (Button)this.findViewById(R.id.colorDayBtn);

        res = dayColor;

        if(res > 35){
            res = AppUtils.getCustomColor(res);

            dayColorBtn.setBackgroundColor(res);
        }
        else{
            dayColorBtn.setBackgroundColor(ClassUpApplication.colorPalette[res]);
        }

        int        index;

        // Finds the first position holding the chosen size; because the sizes are distinct this is
        // textSizeIndex itself, e.g. index 1 holds 10, the loop stops at 1, and 1 becomes the
        // seek-bar progress.
        index = 0;
        while(index < textSizes.length && textSizes[index] != textSizes[textSizeIndex]){
            index ++;
        }

        sizeText = (TextView)this.findViewById(R.id.widgetSize);
        sizeText.setTextSize(textSizes[textSizeIndex]);

        textSizeBar = (SeekBar)this.findViewById(R.id.textSizeBar);
        textSizeBar.setProgress(index);
        textSizeBar.setOnSeekBarChangeListener(new WidgetTextSizeListener(this));
    }

    public void saveBtnPressed(View view){
        TimetableDatabase     db;
        db = TimetableDatabase.getInstance(this);

        String                serverID;
        serverID = prefs.getString("main_server_id", "0");

        // The seven strings are added in the same order as the seven codes in flags, from alpha
        // with 3 to showBorder with 71, and both go to updateValues with the "main_server_id"
        // value, which defaults to "0".
        ArrayList<CharSequence>         integers;
        integers = new ArrayList<CharSequence>();

        integers.add(Integer.toString(alpha));
        integers.add(Integer.toString(subjectColor));
        integers.add(Integer.toString(dayColor));
        integers.add(Integer.toString(textSizeIndex));
        integers.add(Integer.toString(cubeStartDay));
        integers.add(Integer.toString(cubeEndDay));
        integers.add(Integer.toString(showBorder));

        int            flags[] = {3, 4, 5, 6, 7, 8, 71};
        db.updateValues(serverID, integers, flags);

        SharedPreferences.Editor     editor;
        editor = prefs.edit();

        // The same keys onCreate reads, so reopening the screen shows what was saved here.
        editor.putInt("cubeSubjectColor42", subjectColor);
        editor.putInt("cubeAlpha42", alpha);
        editor.putInt("cubeDayColor42", dayColor);
        editor.putInt("cubeTextSize42", textSizeIndex);
        editor.putInt("cubeStartDay42", cubeStartDay);
        editor.putInt("cubeEndDay42", cubeEndDay);
        editor.putInt("isShowBorder", showBorder);

        // commit() writes synchronously, so the preferences hold the new values before the widget
        // is redrawn below.
        editor.commit();

        // 위젯 매니저를 통해 현재 위젯 ID에 해당하는 원격 뷰를 업데이트 한다.
        Context            context;

        context = ClassUpAppCubeSmallWidgetConfig.this;

        AppWidgetManager   appWidgetManager;
        appWidgetManager = AppWidgetManager.getInstance(context);

        // A failed redraw is only logged; the activity still returns RESULT_OK and closes.
        try{
            ClassUpAppSmallCubeWidgetProvider.updateAppWidget(context, appWidgetManager, appWidgetId);
        } catch (TransactionTooLargeException e1){
            e1.printStackTrace();
        }

        // 결과 정보 업데이트
        Intent       resultValue;
        resultValue = new Intent();

        // EXTRA_APPWIDGET_ID 키를 이용하여 전달받은 위젯 ID를 결과 정보로 넣어준다.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                             appWidgetId);

        // 넣어준 결과 정보를 안드로이드 시스템으로 전달한다.
        setResult(RESULT_OK, resultValue);

        // Configure 액티비티 종료
        finish();

    }
}
