/*
 * Draws and refreshes the list widgets. For each widget id, and only when a login is stored,
 * onUpdate schedules a daily service alarm starting at next midnight. It also builds the remote
 * views with click targets for the app, the style screen and note writing, colours the date, picks
 * a background from the saved preferences and binds R.id.noteList to WidgetListService. onReceive
 * turns several system and app actions into an onUpdate over all current ids plus a data-changed
 * notice for the list. onDeleted and onDisabled cancel alarms by rebuilding matching
 * PendingIntents.
 */
package com.evvevan.ClassUp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import app.listeners.AppUtils;
import app.listeners.BaseWidgetProvider;

import java.util.Arrays;
import java.util.Calendar;

public class ClassUpAppListWidgetProvider extends BaseWidgetProvider {
    public static String logTag = "ClassUpAppListWidgetProvider";

    private static String[] dayOfWeeks = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Indexed by the saved "listBackAlpha", so valid values run from 0 to 10; darkLayouts is the
     * same-size set used on the black theme.
     */
    public static int[] lightLayouts = new int[] {R.drawable.layout_round,
            R.drawable.layout_round2, R.drawable.layout_round3, R.drawable.layout_round4,
            R.drawable.layout_round5, R.drawable.layout_round6, R.drawable.layout_round7,
            R.drawable.layout_round8, R.drawable.layout_round9, R.drawable.layout_round10,
            R.drawable.layout_round11};

    public static int[] darkLayouts = new int[] {R.drawable.black_layout_round,
            R.drawable.black_layout_round2, R.drawable.black_layout_round3,
            R.drawable.black_layout_round4, R.drawable.black_layout_round5,
            R.drawable.black_layout_round6, R.drawable.black_layout_round7,
            R.drawable.black_layout_round8, R.drawable.black_layout_round9,
            R.drawable.black_layout_round10, R.drawable.black_layout_round11};

    /**
     * The cancel only matches because the service class, data URI and request code are the ones
     * onUpdate uses for the alarm; PendingIntent matching ignores extras, so the widget id in the
     * URI is what tells the widgets apart.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

        super.onDeleted(context, appWidgetIds);

        AlarmManager am;
        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        for(int appId : appWidgetIds){
            Intent alarmIntent;
            alarmIntent = new Intent(context, WidgetIntentService.class);
            alarmIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appId)));

            PendingIntent pending;
            pending = PendingIntent.getService(context, appId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            am.cancel(pending);
        }

        Log.d(logTag, "Called onDeleted");
    }

    /**
     * Cancels the broadcast PendingIntent with the custom list action and request code 0, the same
     * one onReceive cancels when startTimer is set.
     */
    @Override
    public void onDisabled(Context context)
    {
        AlarmManager am;
        am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent         alarmIntent;
        alarmIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE_LIST").setPackage(context.getPackageName());

        PendingIntent pendingIntent;
        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        am.cancel(pendingIntent);

        Log.d(logTag, "Called onDisabled");

        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context)
    {
        SharedPreferences      prefs;
        prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);

        super.onEnabled(context);

        Log.d(logTag, "Called onEnabled");
    }

    /**
     * The ids come from the AppWidgetManager, not from the intent, so every placed list widget is
     * refreshed whichever handled action arrived.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.d(logTag, "Called onReceive");

        String action;
        action = intent.getAction();

        Context        ctx = context.getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);

        ComponentName thisWidget;
        thisWidget = new ComponentName(context, ClassUpAppListWidgetProvider.class);

        int[] appWidgetIds;
        appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
        }else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) ||
                AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(action) ||
                "android.appwidget.action.APPWIDGET_UPDATE_LIST".equals(action) ||
                Intent.ACTION_TIME_CHANGED.equals(action) ||
                Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            SharedPreferences      prefs;
            prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);

            boolean stopTimer;
            stopTimer = prefs.getBoolean("stopTimer", false);

            boolean startTimer;
            startTimer = prefs.getBoolean("startTimer", false);

            // When startTimer is set and stopTimer is not, the pending list-update broadcast is
            // cancelled and startTimer is cleared, so this runs once until the flag is set again.
            if(!stopTimer && startTimer){
                AlarmManager am;
                am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                Intent         listIntent;
                listIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE_LIST").setPackage(context.getPackageName());

                PendingIntent pendingIntent;
                pendingIntent = PendingIntent.getBroadcast(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                am.cancel(pendingIntent);

                startTimer = false;

                SharedPreferences.Editor     editor;
                editor = prefs.edit();
                editor.putBoolean("startTimer", startTimer);
                editor.commit();
            }

            // After redrawing, notifyAppWidgetViewDataChanged asks the adapter behind
            // R.id.noteList to reload its items.
            this.onUpdate(context, appWidgetManager, appWidgetIds);

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.noteList);

        }else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
        }else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
        }
    }

    /**
     * Widgets whose "login" value is missing or "NO" get neither an alarm nor a layout from this
     * method.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context = wrapContext(context);

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d(logTag, Arrays.toString(appWidgetIds));

        for(int appId : appWidgetIds){

            Log.d(logTag , "in onUpdated appId : " + appId);

            SharedPreferences      prefs;
            prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);

            String          login;
            login = prefs.getString("login", "NO");

            boolean         isLogin;
            isLogin = !("NO".equals(login));

            if(isLogin){
                Intent          alarmIntent;

                // 다음 날 자정
                Calendar        cal;
                // Zeroing second, minute and the 12-hour HOUR with AM gives today's midnight, and
                // adding a day gives the next one; milliseconds are kept, so 15:42:10.250 becomes
                // 00:00:00.250 of the next day.
                cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR, 0);
                cal.set(Calendar.AM_PM, Calendar.AM);
                cal.add(Calendar.DATE, 1);

                alarmIntent = new Intent(context, WidgetIntentService.class);
                alarmIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);

                int     type;
                type = 10;

                alarmIntent.putExtra("type", type);

                Uri    uri;
                uri = Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appId));

                alarmIntent.setData(uri);

                PendingIntent     pending;

                // Request code appId and the per-widget data URI keep each widget's PendingIntent
                // separate. Cancelling before setRepeating leaves one alarm per widget, repeating
                // every 86,400,000 ms, which is one day.
                pending = PendingIntent.getService(context, appId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager     alarmManager;
                alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                alarmManager.cancel(pending);

                // 다음 날 자정부터 하루 간격으로 반복
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                        24 * 60 * 60 * 1000, pending);

                // 위젯 화면 설정
                RemoteViews        remoteViews;

                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.classup_list_widget);

                // 위젯을 클릭했을 경우 실행할 목록 화면 인텐트 처리 설정.
                Intent            listIntent;
                // Tapping the widget root opens ClassUpActivity in a fresh task with "pType" 2.
                listIntent = new Intent(context, ClassUpActivity.class);
                listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                int                offset;
                offset = 2;

                listIntent.putExtra("pType", offset);

                PendingIntent            listPendingIntent;

                // All three activity PendingIntents use appId as request code, so under
                // FLAG_UPDATE_CURRENT one widget's extras never overwrite another's.
                listPendingIntent = PendingIntent.getActivity(context, appId, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                remoteViews.setOnClickPendingIntent(R.id.rootLayout, listPendingIntent);

                String         SDK;
                SDK = android.os.Build.VERSION.SDK;

                // Build.VERSION.SDK is a string, so it is parsed before the comparison; from 11 up
                // the root-click PendingIntent is also the template for list item clicks.
                if(Integer.valueOf(SDK) >= 11) {
                    remoteViews.setPendingIntentTemplate(R.id.noteList, listPendingIntent);
                }

                // 스타일 버튼을 클릭하면 뜰 설정 액티비티 처리부
                Intent            configIntent;
                // The style button opens ClassUpAppListWidgetConfig with this widget's id; without
                // that id its onCreate calls finish().
                configIntent = new Intent(context, ClassUpAppListWidgetConfig.class);
                configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);

                PendingIntent        configPendingIntent;

                configPendingIntent = PendingIntent.getActivity(context, appId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                remoteViews.setOnClickPendingIntent(R.id.styleBtn, configPendingIntent);

                // 메모 작성 인텐트 처리 설정
                Intent        writeIntent;

                writeIntent = new Intent(context, writeNoteWidgetActivity.class);
                writeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                writeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);

                PendingIntent      writePendingIntent;
                writePendingIntent = PendingIntent.getActivity(context, appId, writeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                remoteViews.setOnClickPendingIntent(R.id.writeBtn, writePendingIntent);

                String         formatString;
                Calendar       curCal;
                curCal = Calendar.getInstance();

                // The header shows the current date from AppUtils.formatDate.
                formatString = AppUtils.formatDate(curCal.getTime(), 0, -1);

                int             listBackAlpha, dateColorIndex;

                listBackAlpha   = prefs.getInt("listBackAlpha", 0);
                dateColorIndex  = prefs.getInt("listDateTextColor", 30);

                remoteViews.setTextViewText(R.id.date, formatString);

                // Same colour rule as the config screen: above 40 a custom colour, otherwise a
                // themeColors entry. The write button is tinted with the same colour, and the
                // default of 30 applies on either theme.
                if(dateColorIndex > 40){
                    remoteViews.setInt(R.id.date, "setTextColor", AppUtils.getCustomColor(dateColorIndex));
                    remoteViews.setInt(R.id.writeBtn, "setColorFilter", AppUtils.getCustomColor(dateColorIndex));
                }
                else{
                    remoteViews.setInt(R.id.date, "setTextColor", ClassUpApplication.themeColors[dateColorIndex]);
                    remoteViews.setInt(R.id.writeBtn,
                            "setColorFilter", ClassUpApplication.themeColors[dateColorIndex]);
                }

                Intent         serviceIntent;
                serviceIntent = new Intent(context, WidgetListService.class);
                serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appId);

                // Binds the note list to WidgetListService, with the widget id in the service
                // intent.
                remoteViews.setRemoteAdapter(appId, R.id.noteList, serviceIntent);

                boolean        isBlack;
                isBlack = prefs.getBoolean("isBlackTheme", false);

                // The black-theme flag chooses the drawable set and listBackAlpha the entry within
                // it; 3 on the light theme gives layout_round4.
                if(isBlack == false){
                    remoteViews.setInt(R.id.rootLayout,
                            "setBackgroundResource", lightLayouts[listBackAlpha]);
                }
                else{
                    remoteViews.setInt(R.id.rootLayout,
                            "setBackgroundResource", darkLayouts[listBackAlpha]);
                }


                appWidgetManager.updateAppWidget(appId,
                        remoteViews);
            }
        }
    }
}
