package common.core.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.ClassUpActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.LanguageChangeActivity;

import java.util.Locale;

/**
 * Applies the language picked in LanguageChangeActivity. Row 0 is the system default: the stored
 * choice is removed and the device's locale is used again; any other row stores its code
 * ("ko", "pt-BR" ...) under "SelectedLanguage". The locale is applied to the process and the app
 * is reopened from ClassUpActivity so that every screen is drawn in the new language.
 */
public class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    public final LanguageChangeActivity activity;

    public LanguageItemClickListener(LanguageChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        Locale locale;
        if (position == 0) {
            app.prefsEditor.remove("SelectedLanguage");
            locale = Resources.getSystem().getConfiguration().locale;
        } else {
            String language = activity.languages.get(position);
            app.prefsEditor.putString("SelectedLanguage", language);
            String[] splitted = language.split("-");
            if (splitted.length == 2) {
                locale = new Locale(splitted[0], splitted[1]);
            } else {
                locale = new Locale(language);
            }
        }
        app.prefsEditor.commit();

        Locale.setDefault(locale);
        Resources resources = app.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The code the screens compare ("ko", "ja", "zh" ...) is the bare language.
        app.language = locale.getLanguage();

        Intent intent = new Intent(activity, ClassUpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
