package app.listeners;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The base of the app's newer widget providers: an AppWidgetProvider whose views are drawn in the
 * language the user picked in the app (UserPref "SelectedLanguage"; none means the system default).
 */
public class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Returns a context whose resources use the app's chosen language, so the day names and labels
     * of the widget match the app. Without a chosen language the context is returned as it is.
     */
    public Context wrapContext(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        String language = prefs.getString("SelectedLanguage", null);
        if (language == null)
            return context;

        // a code may carry a region, e.g. pt-BR
        Locale locale;
        String[] splitted = language.split("-");
        if (splitted.length == 2) {
            locale = new Locale(splitted[0], splitted[1]);
        } else {
            locale = new Locale(language);
        }

        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
