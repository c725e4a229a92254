/*
 * Supplies a collection widget's remote-views factory, a TimetableWidgetFactory built on the
 * application context, or null.
 */
package com.evvevan.ClassUp;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViewsService;

import app.listeners.TimetableWidgetFactory;

public class WidgetGridTextListService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        SharedPreferences pref = getSharedPreferences("UserPref", MODE_PRIVATE);
        String isLogin = pref.getString("login", "NO");

        // A missing "login" preference reads as "NO", so logged-out requests get a factory even
        // without a widget id; only a logged-in request lacking the id gets null.
        if("NO".equals(isLogin))
            return new TimetableWidgetFactory(getApplicationContext());

        if(widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return null;
        }

        return new TimetableWidgetFactory(getApplicationContext());
    }
}
