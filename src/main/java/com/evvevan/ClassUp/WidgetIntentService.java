/*
 * Asks the app's three widget providers to redraw. onHandleIntent runs on IntentService's worker
 * thread and, when the intent carries other extras, calls updateAllWidgets. That method checks
 * each provider for placed widgets and calls updateWidgets with the provider's type code, which
 * sends the widget update broadcast carrying that provider's ids.
 */
package com.evvevan.ClassUp;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WidgetIntentService extends IntentService {
    public static String logTag = "WidgetIntentService";

    /**
     * Same text as AppWidgetManager.ACTION_APPWIDGET_UPDATE, so the providers treat the broadcast
     * as a normal update request.
     */
    public static String appWidgetUpdateAction = "android.appwidget.action.APPWIDGET_UPDATE";

    public WidgetIntentService() {
        super("WidgetIntentService");
    }

    /**
     * A provider with no placed widgets gets no broadcast; the codes passed are 0 for the small
     * text provider, 1 for the large text one and 10 for the list one.
     */
    public void updateAllWidgets() {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextSmallWidgetProvider.class));

        if(appWidgetIds.length!=0) {
            updateWidgets(0);
        }
        appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargeWidgetProvider.class));

        if(appWidgetIds.length!=0) {
            updateWidgets(1);
        }
        appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppListWidgetProvider.class));

        if(appWidgetIds.length!=0) {
            updateWidgets(10);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Log.d(logTag,"Here is service");

        Bundle extras = intent.getExtras();
        if(extras == null) {
            return;
        }

        // The key is removed before the emptiness check, so an intent whose only extra is this key
        // triggers no update.
        extras.remove("_fbSourceApplicationHasBeenSet");
        if(extras.keySet().size() == 0)
            return;
        updateAllWidgets();
    }

    /**
     * type must be 0, 1 or 10, the only codes mapped here to a provider class and its current
     * widget ids.
     */
    public void updateWidgets(int type) {
        int[] appWidgetIds = null;
        Intent intent = null;
        if(type==0) {
            intent = new Intent(this, ClassUpAppTextSmallWidgetProvider.class);
            appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextSmallWidgetProvider.class));
        } else if(type==1) {
            intent = new Intent(this, ClassUpAppTextLargeWidgetProvider.class);
            appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppTextLargeWidgetProvider.class));
        } else if(type==10) {
            intent = new Intent(this, ClassUpAppListWidgetProvider.class);
            appWidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), ClassUpAppListWidgetProvider.class));
        }

        intent.setAction(appWidgetUpdateAction);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        sendBroadcast(intent);
    }
}
