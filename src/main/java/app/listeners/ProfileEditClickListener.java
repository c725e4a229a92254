/*
 * Opens the profile update screen from the settings activity when the view is tapped, starting it
 * as a new activity with no extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.profileUpdateActivity;
import com.evvevan.ClassUp.settingActivity;

public class ProfileEditClickListener implements View.OnClickListener {
    public final settingActivity activity;

    public ProfileEditClickListener(settingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, profileUpdateActivity.class);
        activity.startActivity(intent);
    }
}
