/*
 * List-dialog callback for the change-email screen. Choosing the first item hides the form, shows
 * the progress view and starts a background email check against the server's change-account
 * endpoint. Any other item only dismisses the dialog. The check thread is stored on the activity
 * first and then read back from the activity to be started.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.evvevan.ClassUp.ChangeEmailActivity;
import com.evvevan.ClassUp.ClassUpApplication;

public class ChangeEmailOptionListener implements MaterialDialog.ListCallback {

    public final ChangeEmailActivity activity;

    public ChangeEmailOptionListener(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int position, CharSequence selected) {
        if (position == 0) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            this.activity.subLayout.setVisibility(View.GONE);
            this.activity.progress.setVisibility(View.VISIBLE);
            // The entered email is URL-encoded, so characters such as '+' or '@' survive in the
            // query string.
            String url = "https://www.appserver.example/users/" + application.userId + "/change_account?email="
                    + Uri.encode(ChangeEmailActivity.getEmail(this.activity));
            // Facebook logins, or a stored "google" preference of true, rebuild the same URL with
            // an empty password and encrypt_type=1 appended.
            if (application.isFacebookLogin || application.prefs.getBoolean("google", false))
                url = new StringBuilder("https://www.appserver.example/users/").append(application.userId).append("/change_account?email=")
                        .append(Uri.encode(ChangeEmailActivity.getEmail(this.activity))).append("&password=&encrypt_type=1").toString();
            ChangeEmailActivity.setCheckThread(this.activity, this.activity.new EmailCheckThread(url));
            ChangeEmailActivity.getCheckThread(this.activity).start();
        } else {
            dialog.dismiss();
        }
    }
}
