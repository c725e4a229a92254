/*
 * Lets the user style the list widget. onCreate reads the widget id and the saved colours,
 * background alpha and text size from "UserPref", paints five sample texts and five colour
 * buttons, and attaches listener objects that are given this activity. The static accessors expose
 * the fields to code holding an instance. colorBtnPressed accepts the ids of both buttons and
 * sample texts, records clickedViewId and opens widgetTextColorEditActivity, and onActivityResult
 * stores the returned index in the matching colour. saveBtnPressed writes the state to the
 * preferences, broadcasts an update to ClassUpAppListWidgetProvider when any list widget is
 * placed, and returns RESULT_OK with the widget id.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.TextSizeSeekListener2;
import app.listeners.WidgetColorClickListener;
import app.listeners.WidgetColorClickListener2;
import app.listeners.WidgetColorClickListener3;
import app.listeners.WidgetColorPickClickListener;
import app.listeners.WidgetConfigSeekBarListener;
import app.listeners.WidgetListColorClickListener;

public class ClassUpAppListWidgetConfig extends BaseActivity {
    /**
     * Stays INVALID_APPWIDGET_ID unless the launch extras carry EXTRA_APPWIDGET_ID; it is returned
     * in every result intent.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    public SharedPreferences prefs;

    public Button  sectionBtn, dateBtn,
                    timeBtn, subjectBtn, contentBtn;
    public TextView sectionText,
                    dateText, timeText, subjectText, contentText;

    /**
     * Colour fields hold indices resolved by the above-40 rule; backAlpha is saved as
     * "listBackAlpha", which the provider uses to index its 11-entry background arrays, so it must
     * stay within 0..10.
     */
    public int     sectionColor, dateColor, timeColor,
                    subjectColor, contentColor, textSizeIndex, backAlpha;


    public SeekBar textSizeBar, backOpacityBar;
    public TextView  sizeText;

    /**
     * Set by colorBtnPressed or setClickedViewId before the picker opens; onActivityResult routes
     * the result by it, and ids it does not list fall to the section colour.
     */
    public int     clickedViewId;

    /**
     * Preview sizes; textSizeIndex indexes this five-entry array directly and is also the seek-bar
     * progress.
     */
    public int[]   textSizes = {12, 13, 14, 15, 16};

    /**
     * These static accessors read and change the given instance's fields; getTextSizes and
     * getSizeText return the live array and view rather than copies.
     */
    public static void setClickedViewId(ClassUpAppListWidgetConfig config, int id) {
        config.clickedViewId = id;
    }

    public static int getSectionColor(ClassUpAppListWidgetConfig config) {
        return config.sectionColor;
    }

    public static int getDateColor(ClassUpAppListWidgetConfig config) {
        return config.dateColor;
    }

    public static int getTimeColor(ClassUpAppListWidgetConfig config) {
        return config.timeColor;
    }

    public static int getSubjectColor(ClassUpAppListWidgetConfig config) {
        return config.subjectColor;
    }

    public static int getContentColor(ClassUpAppListWidgetConfig config) {
        return config.contentColor;
    }

    public static void setBackAlpha(ClassUpAppListWidgetConfig config, int alpha) {
        config.backAlpha = alpha;
    }

    public static void setTextSizeIndex(ClassUpAppListWidgetConfig config, int index) {
        config.textSizeIndex = index;
    }

    public static int getTextSizeIndex(ClassUpAppListWidgetConfig config) {
        return config.textSizeIndex;
    }

    public static int[] getTextSizes(ClassUpAppListWidgetConfig config) {
        return config.textSizes;
    }

    public static TextView getSizeText(ClassUpAppListWidgetConfig config) {
        return config.sizeText;
    }

    /**
     * Returns RESULT_CANCELED with the widget id; nothing is written, so the preferences keep
     * their previous values.
     */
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
     * A colour button and its sample text map to the same colour. default shares the section case,
     * so any other id opens the picker on the section colour. The picker then starts with request
     * code 0, receiving the current index in "color" and "WidgetList" set to true.
     */
    public void colorBtnPressed(View view){
        clickedViewId = view.getId();

        Intent intent = new Intent(this, widgetTextColorEditActivity.class);

        switch(clickedViewId){
            case R.id.colorSectionBtn:
            case R.id.widgetSectionText:
            default:
                intent.putExtra("color", sectionColor);
                break;

            case R.id.colorDateBtn:
            case R.id.widgetDateText:
                intent.putExtra("color", dateColor);
                break;

            case R.id.colorTimeBtn:
            case R.id.widgetTimeText:
                intent.putExtra("color", timeColor);
                break;

            case R.id.colorSubjectNameBtn:
            case R.id.widgetSubjectNameText:
                intent.putExtra("color", subjectColor);
                break;

            case R.id.colorContentBtn:
            case R.id.widgetContentText:
                intent.putExtra("color", contentColor);
                break;
        }

        intent.putExtra("WidgetList", true);

        startActivityForResult(intent, 0);

    }

    /**
     * Looks up every placed widget of ClassUpAppListWidgetProvider and sends the update broadcast
     * only when there is at least one; with no list widget on the home screen nothing is sent.
     */
    public void refreshWidgets(){
        Context        context;
        context = getApplication();

        AppWidgetManager     appWidgetManager;
        appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName        listWidget;
        listWidget = new ComponentName(context, ClassUpAppListWidgetProvider.class);

        int[]                listWidgetIds;
        listWidgetIds = appWidgetManager.getAppWidgetIds(listWidget);

        if(listWidgetIds.length != 0){
            broadcastUpdate(10);
        }
    }

    /**
     * The picker returns the colour index as the result code. Any code other than RESULT_OK is
     * stored in the colour chosen by clickedViewId and applied at once to its sample text and
     * button. Indices above 40 go through AppUtils.getCustomColor and the rest index
     * ClassUpApplication.themeColors, so 38 shows themeColors[38] while 41 shows a custom colour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 선택된 색상 인덱스가 결과 코드로 전달된다.
        if (resultCode == RESULT_OK) {

        } else {
            switch(clickedViewId){
                case R.id.colorSectionBtn:
                case R.id.widgetSectionText:
                // default shares this branch, so an unrecognised clickedViewId changes the section
                // colour.
                default:
                    sectionColor = resultCode;

                    int sectionColorResult;
                    if(sectionColor > 40){
                        sectionColorResult = AppUtils.getCustomColor(sectionColor);
                    }
                    else{
                        sectionColorResult = ClassUpApplication.themeColors[sectionColor];
                    }

                    sectionText.setTextColor(sectionColorResult);

                    sectionBtn.setBackgroundColor(sectionColorResult);
                    break;

                case R.id.colorDateBtn:
                case R.id.widgetDateText:
                    dateColor = resultCode;

                    int dateColorResult;
                    if(dateColor > 40){
                        dateColorResult = AppUtils.getCustomColor(dateColor);
                    }
                    else{
                        dateColorResult = ClassUpApplication.themeColors[dateColor];
                    }

                    dateText.setTextColor(dateColorResult);

                    dateBtn.setBackgroundColor(dateColorResult);
                    break;

                case R.id.colorTimeBtn:
                case R.id.widgetTimeText:
                    timeColor = resultCode;

                    int timeColorResult;
                    if(timeColor > 40){
                        timeColorResult = AppUtils.getCustomColor(timeColor);
                    }
                    else{
                        timeColorResult = ClassUpApplication.themeColors[timeColor];
                    }

                    timeText.setTextColor(timeColorResult);

                    timeBtn.setBackgroundColor(timeColorResult);

                    break;

                case R.id.colorSubjectNameBtn:
                case R.id.widgetSubjectNameText:
                    subjectColor = resultCode;

                    int subjectColorResult;
                    if(subjectColor > 40){
                        subjectColorResult = AppUtils.getCustomColor(subjectColor);
                    }
                    else {
                        subjectColorResult = ClassUpApplication.themeColors[subjectColor];
                    }

                    subjectText.setTextColor(subjectColorResult);

                    subjectBtn.setBackgroundColor(subjectColorResult);
                    break;

                case R.id.colorContentBtn:
                case R.id.widgetContentText:
                    contentColor = resultCode;

                    int contentColorResult;
                    if(contentColor > 40){
                        contentColorResult = AppUtils.getCustomColor(contentColor);
                    }
                    else{
                        contentColorResult = ClassUpApplication.themeColors[contentColor];
                    }

                    contentText.setTextColor(contentColorResult);

                    contentBtn.setBackgroundColor(contentColorResult);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classup_list_widget_configure);

        // Set early so leaving without saving reports a cancel to the host.
        setResult(RESULT_CANCELED);

        Intent intent;

        intent = getIntent();

        Bundle extras = intent.getExtras();

        if(extras != null)
        {
            // Removing this key first means a bundle that held only it counts as empty and leaves
            // appWidgetId invalid.
            extras.remove("_fbSourceApplicationHasBeenSet");

            if(extras.keySet().size() != 0){
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                            AppWidgetManager.INVALID_APPWIDGET_ID);
            }
        }

        if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            finish();
        }

        TextView title = (TextView)this.findViewById(R.id.title);
        title.setText(getString(R.string.WidgetList));

        prefs = getSharedPreferences("UserPref", MODE_PRIVATE);

        // Missing keys fall back to alpha 0, section colour 40, time colour 37, subject colour 38
        // and text size index 2.
        backAlpha = prefs.getInt("listBackAlpha", 0);
        sectionColor = prefs.getInt("listSectionTextColor", 40);

        // The date and content defaults depend on the theme: 30 and 31 on the light theme, 34 for
        // both on the black theme. A saved value overrides either default.
        boolean isBlack = prefs.getBoolean("isBlackTheme", false);

        if(isBlack == false){
            dateColor    = prefs.getInt("listDateTextColor", 30);
            contentColor = prefs.getInt("listContentTextColor", 31);
        }
        else{
            dateColor    = prefs.getInt("listDateTextColor", 34);
            contentColor = prefs.getInt("listContentTextColor", 34);
        }
        timeColor    = prefs.getInt("listTimeTextColor", 37);
        subjectColor = prefs.getInt("listSubjectNameTextColor", 38);
        textSizeIndex = prefs.getInt("listTextSize", 2);

        backOpacityBar = (SeekBar)this.findViewById(R.id.backOpacityBar);
        backOpacityBar.setProgress(backAlpha);
        backOpacityBar.setOnSeekBarChangeListener(new WidgetConfigSeekBarListener(this));

        Button btnText;
        btnText = (Button)this.findViewById(R.id.saveBtn);
        btnText.setText(getString(R.string.Done));

        int sectionColorResult;

        // Each colour is resolved once and used both as the sample text's colour and the button's
        // background, so the two show the same value.
        sectionText = (TextView)this.findViewById(R.id.widgetSectionText);
        sectionBtn = (Button)this.findViewById(R.id.colorSectionBtn);
        if(sectionColor > 40){
            sectionColorResult = AppUtils.getCustomColor(sectionColor);
        }
        else{
            sectionColorResult = ClassUpApplication.themeColors[sectionColor];
        }

        sectionText.setTextColor(sectionColorResult);

        // Each sample text gets its own listener class, each constructed with this activity.
        sectionText.setOnClickListener(new WidgetColorPickClickListener(this));

        sectionBtn.setBackgroundColor(sectionColorResult);

        int dateColorResult;

        dateText = (TextView)this.findViewById(R.id.widgetDateText);
        dateBtn  = (Button)this.findViewById(R.id.colorDateBtn);
        if(dateColor > 40){
            dateColorResult = AppUtils.getCustomColor(dateColor);
        }
        else{
            dateColorResult = ClassUpApplication.themeColors[dateColor];
        }

        dateText.setTextColor(dateColorResult);
        dateText.setOnClickListener(new WidgetColorClickListener(this));

        dateBtn.setBackgroundColor(dateColorResult);

        int timeColorResult;

        timeText = (TextView)this.findViewById(R.id.widgetTimeText);
        timeBtn = (Button)this.findViewById(R.id.colorTimeBtn);
        if(timeColor > 40){
            timeColorResult = AppUtils.getCustomColor(timeColor);
        }
        else{
            timeColorResult = ClassUpApplication.themeColors[timeColor];
        }

        timeText.setTextColor(timeColorResult);
        timeText.setOnClickListener(new WidgetListColorClickListener(this));

        timeBtn.setBackgroundColor(timeColorResult);

        int subjectColorResult;

        subjectText = (TextView)this.findViewById(R.id.widgetSubjectNameText);
        subjectBtn = (Button)this.findViewById(R.id.colorSubjectNameBtn);
        if(subjectColor > 40){
            subjectColorResult = AppUtils.getCustomColor(subjectColor);
        }
        else{
            subjectColorResult = ClassUpApplication.themeColors[subjectColor];
        }

        subjectText.setTextColor(subjectColorResult);
        subjectText.setOnClickListener(new WidgetColorClickListener2(this));

        subjectBtn.setBackgroundColor(subjectColorResult);

        int contentColorResult;

        contentText = (TextView)this.findViewById(R.id.widgetContentText);
        contentBtn  = (Button)this.findViewById(R.id.colorContentBtn);
        if(contentColor > 40){
            contentColorResult = AppUtils.getCustomColor(contentColor);
        }
        else{
            contentColorResult = ClassUpApplication.themeColors[contentColor];
        }

        contentText.setTextColor(contentColorResult);
        contentText.setOnClickListener(new WidgetColorClickListener3(this));

        contentBtn.setBackgroundColor(contentColorResult);

        sizeText = (TextView)this.findViewById(R.id.widgetSize);
        // No clamp is applied here, so the stored textSizeIndex must be 0..4 to index the
        // five-entry textSizes.
        sizeText.setTextSize(textSizes[textSizeIndex]);

        Log.d("TAG", "size : " + textSizeIndex);

        textSizeBar = (SeekBar)this.findViewById(R.id.textSizeBar);
        // The progress is the index itself; a stored index of 2 gives progress 2 and a 14-point
        // preview.
        textSizeBar.setProgress(textSizeIndex);
        textSizeBar.setOnSeekBarChangeListener(new TextSizeSeekListener2(this));

    }

    /**
     * Writes the same keys onCreate reads. commit() finishes before refreshWidgets sends the
     * broadcast, so the provider, which reads "listBackAlpha" and "listDateTextColor" from this
     * file during its update, sees the new values.
     */
    public void saveBtnPressed(View view){
        SharedPreferences.Editor     editor;
        editor = prefs.edit();

        editor.putInt("listBackAlpha", backAlpha);

        editor.putInt("listSectionTextColor", sectionColor);
        editor.putInt("listDateTextColor", dateColor);
        editor.putInt("listTimeTextColor", timeColor);
        editor.putInt("listSubjectNameTextColor", subjectColor);
        editor.putInt("listContentTextColor", contentColor);

        editor.putInt("listTextSize", textSizeIndex);

        editor.commit();

        refreshWidgets();

        // 결과 정보 업데이트
        Intent       resultValue;
        resultValue = new Intent();

        // EXTRA_APPWIDGET_ID 키를 이용하여 전달받은 위젯 ID를 결과 정보로 넣어준다.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                             appWidgetId);

        // 넣어준 결과 정보를 안드로이드 시스템으로 전달한다.
        setResult(RESULT_OK, resultValue);

        finish();
    }
    /**
     * Action set on the refresh broadcast; the provider's onReceive handles
     * ACTION_APPWIDGET_UPDATE as a redraw request.
     */
    public static String updateAction = AppWidgetManager.ACTION_APPWIDGET_UPDATE;

    /**
     * Only type 10 builds the intent, so callers must pass 10, as refreshWidgets does. The
     * broadcast is explicit to ClassUpAppListWidgetProvider and carries all its widget ids. The
     * provider's onReceive answers this action by calling onUpdate over every id and notifying
     * R.id.noteList that its data changed.
     */
    public void broadcastUpdate(int type){
        Intent RTintent;
        RTintent = null;

        int[] listWidgetIds;
        listWidgetIds = null;

        if(type == 10){
            Context context = getApplication();

            RTintent = new Intent(this, ClassUpAppListWidgetProvider.class);;

            AppWidgetManager appWidgetManager;
            appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName     listWidget;
            listWidget = new ComponentName(context, ClassUpAppListWidgetProvider.class);

            listWidgetIds = appWidgetManager.getAppWidgetIds(listWidget);
        }

        RTintent.setAction(updateAction);
        RTintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, listWidgetIds);
        sendBroadcast(RTintent);
    }


}
