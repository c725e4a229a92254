package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.TransactionTooLargeException;
import android.util.Log;

/**
 * The table widget: the main timetable's week as a grid, drawn like the wide table widget
 * from the same table*44 settings, with its gear opening ClassUpAppTableWidgetConfig. A tap on
 * the body opens ClassUpActivity.
 */
public class ClassUpAppTableWidgetProvider extends ClassUpAppWidthTableWidgetProvider {

    private static String TAG = "ClassUpAppTableWidgetProvider";

    /**
     * Draws one table widget and pushes it to the host. The configure screens call it after saving.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) throws TransactionTooLargeException {
        updateAppWidget(context, appWidgetManager, appWidgetId, ClassUpAppTableWidgetConfig.class);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "Called onUpdate");

        // Each widget is drawn on its own, so a failure in one leaves the others updated.
        for (int appWidgetId : appWidgetIds) {
            try {
                updateWidget(context, appWidgetManager, appWidgetId);
            } catch (TransactionTooLargeException e) {
                e.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }
    }
}
