/*
 * Draws the small text widget and keeps it current. buildWidget fills one widget's RemoteViews
 * with today's weekday and date in the stored text color. It lets a tap on the root open
 * ClassUpActivity and the style button open the configuration screen, and it binds the subject
 * list to WidgetTextListService. It also schedules a daily repeating alarm at the next midnight
 * that starts WidgetIntentService for that widget. onUpdate runs buildWidget for each id,
 * onReceive rebuilds every widget of this provider on update and on clock changes, and onDeleted
 * cancels the alarms of removed widgets.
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
import android.os.TransactionTooLargeException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.listeners.AppUtils;
import app.listeners.BaseWidgetProvider;

import java.util.Calendar;

public class ClassUpAppTextSmallWidgetProvider extends BaseWidgetProvider {


    /**
     * Shared by all calls and overwritten by each buildWidget. Afterwards it holds the next
     * midnight used as the alarm start.
     */
    public static Calendar calendar;
    public static String logTag = "ClassUpAppTextSmallWidgetProvider";


    public ClassUpAppTextSmallWidgetProvider() {
        super();
    }

    /**
     * Callers must handle TransactionTooLargeException, which is declared for failures when the
     * views are pushed to the widget host.
     */
    public static void buildWidget(Context context, AppWidgetManager appWidgetManager,
                                   int widgetId) throws TransactionTooLargeException {

        SharedPreferences prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        boolean isLogin = true;
        if ("NO".equals(prefs.getString("login", "NO"))) {
            isLogin = false;
        }


        // Slot 0 is empty because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
        // so the value indexes this array directly.
        String[] dateString = {"", context.getString(R.string.Sun), context.getString(R.string.Mon),
                context.getString(R.string.Tue), context.getString(R.string.Wed),
                context.getString(R.string.Thu), context.getString(R.string.Fri),
                context.getString(R.string.Sat)};

        /*** 여기서 부터 최종 위젯 구현함. 그럼 일단 오늘 요일을 구함 */
        int today = 0, dayOfMonth = 0, month = 0;

        calendar = Calendar.getInstance();
        today = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is zero-based, which is why the date label adds 1.
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        // HOUR 0 with AM_PM set to AM gives 00:00:00. Adding one day moves it to the next
        // midnight, so a build at 15:30 schedules the first alarm for 00:00 tomorrow.
        calendar.setTimeInMillis(System.currentTimeMillis()); // 시간을 00:00:00 시간으로 설정한다.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.add(Calendar.DATE, 1); // 아래 Alarm 시작 시간을 다음 날 00:00:00 으로 바꾼다.

        // Assign the scheduled intent
        Intent intentToFire = new Intent(context, WidgetIntentService.class);
        intentToFire.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        intentToFire.putExtra("type", 0);

        // a per-widget URI keeps each widget's scheduled intent distinct
        Uri data = Uri
                .withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(widgetId));

        // A per-widget data URI together with the widget id as request code keeps each widget's
        // PendingIntent separate.
        intentToFire.setData(data);

        PendingIntent broadcast = PendingIntent.getService(context, widgetId, intentToFire,
                PendingIntent.FLAG_UPDATE_CURRENT);

        /*** 리모트 날짜 view 구현부분 */
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.classup_textsmall_widget);

        /*** 팬딩 인텐트 template 부분 */

        Intent goto2 = new Intent(context, ClassUpActivity.class);
        goto2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        goto2.putExtra("pType", 1);
        // Item clicks in subjectList are built by merging each row's fill-in intent into this
        // template.
        PendingIntent handle2 = PendingIntent.getActivity(context, widgetId, goto2, PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setPendingIntentTemplate(R.id.subjectList, handle2);


        /*** 팬딩 인텐트 template 부분 */


        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first clears any schedule left by an earlier build of this widget before the
        // new one is set.
        am.cancel(broadcast);


        // RTC_WAKEUP with INTERVAL_DAY fires at wall-clock midnight every day and wakes the device
        // if needed.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, broadcast);


        int widgetTextColorIndex = prefs.getInt("textColor23", 35);


        Intent configIntent = new Intent();

        PendingIntent configPendingIntent = PendingIntent.getActivity(context, widgetId, configIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The later rootLayout handler below replaces this one, so tapping the root opens
        // ClassUpActivity.
        rv.setOnClickPendingIntent(R.id.rootLayout, configPendingIntent);



        rv.setViewVisibility(R.id.styleBtn, View.GONE);

        goto2 = new Intent(context, ClassUpActivity.class);
        goto2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        goto2.putExtra("pType", 1);
        handle2 = PendingIntent.getActivity(context, widgetId, goto2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.rootLayout, handle2);

        // The style button ends up visible after the GONE set above.
        rv.setViewVisibility(R.id.styleBtn, View.VISIBLE);

        Intent configureIntent = new Intent(context, ClassUpAppTextSmallWidgetConfig.class);
        configureIntent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The id extra lets the configuration screen pass its validity check instead of finishing
        // at once.
        configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        PendingIntent configurePendingIntent = PendingIntent.getActivity(context, widgetId, configureIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        rv.setOnClickPendingIntent(R.id.styleBtn, configurePendingIntent);

        // Negative stored indexes are raised to 0 so the palette lookup stays in range.
        if (widgetTextColorIndex < 0)
            widgetTextColorIndex = 0;

        // Example: on Tuesday 5 March, DAY_OF_WEEK 3 picks "Tue" and MONTH 2 becomes 3, giving
        // "Tue 3.5" before formatText.
        rv.setTextViewText(R.id.date, AppUtils.formatText(dateString[today] + " " + (month + 1) + "." + dayOfMonth));

        if(widgetTextColorIndex > 35)
            rv.setInt(R.id.date, "setTextColor", AppUtils.getCustomColor(widgetTextColorIndex) );
        else
            rv.setInt(R.id.date, "setTextColor", ClassUpApplication.colorPalette[widgetTextColorIndex]);


        Intent remoteIntent = new Intent(context, WidgetTextListService.class);
        remoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The list rows come from WidgetTextListService, which receives the widget id as an extra.
        rv.setRemoteAdapter(widgetId, R.id.subjectList, remoteIntent);

        appWidgetManager.updateAppWidget(widgetId, rv);

    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        for(int appWidgetId : appWidgetIds) {
            Intent widgetServiceIntent = new Intent(context, WidgetIntentService.class);
            widgetServiceIntent.setData(Uri.withAppendedPath(Uri.parse("customuri://widget/id/"), String.valueOf(appWidgetId)));
            // The intent matches the scheduled one in component and data URI; extras do not count
            // for matching. With the same request code this yields the same PendingIntent, so the
            // alarm is cancelled.
            am.cancel(PendingIntent.getService(context, appWidgetId, widgetServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        Log.d(logTag, "Called onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(logTag, "Called onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(logTag, "Called onEnabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d(logTag, "Called onReceive");
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context.getApplicationContext());

        ComponentName name = new ComponentName(context, ClassUpAppTextSmallWidgetProvider.class);
        // Rebuilds use every id of this provider, not only the ids carried by the broadcast.
        int[] ids = appWidgetManager.getAppWidgetIds(name);

        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            this.onUpdate(context, appWidgetManager, ids);
            // ListView refresh
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.subjectList);

        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {

        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            // After a clock change, rebuilding recomputes the date label and reschedules the
            // midnight alarm from the new time.
            this.onUpdate(context, appWidgetManager, ids);
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.subjectList);
        }
    }

    @Override
    public void onUpdate(Context appContext, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // The wrapped context is the one passed on to buildWidget for strings and preferences.
        appContext = wrapContext(appContext);
        super.onUpdate(appContext, appWidgetManager, appWidgetIds);
        Log.d(logTag, "Called onUpdate");

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int appWidgetId : appWidgetIds) {

            // Each widget is built in its own try, so one failure does not stop the remaining ids.
            try {
                buildWidget(appContext, appWidgetManager, appWidgetId);
            } catch (TransactionTooLargeException e) {
                e.printStackTrace();
            }catch (RuntimeException e){
                e.printStackTrace();
            }

        }

    }

}
