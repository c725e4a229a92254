package app.core.common;

import android.widget.CompoundButton;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.settingActivity;

/**
 * Stores the two switches of the settings list: the row tagged 4 turns the sound effects on or
 * off ("isSoundEffectOn"), the row tagged 5 the dark theme ("isBlackTheme"). The adapter tags only
 * those rows and shows their switches.
 */
public class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final settingActivity.SettingAdapter adapter;

    public SettingSwitchListener(settingActivity.SettingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClassUpApplication app = ClassUpApplication.getInstance();
        int position = (Integer) buttonView.getTag();
        if (position == 4) {
            app.prefsEditor.putBoolean("isSoundEffectOn", isChecked);
            app.prefsEditor.commit();
        } else if (position == 5) {
            app.prefsEditor.putBoolean("isBlackTheme", isChecked);
            app.prefsEditor.commit();
        }
    }
}
