/*
 * Click handler for settingActivity's menu rows that maps the clicked row's adapter position to a
 * screen. Fixed positions open the school, email, password, sound, language, guide and licence
 * activities. Position 7 opens the store listing when the installed version differs from the
 * latest, and positions 9 and 10 open TermsPrivacyActivity with the terms or privacy page for the
 * current language. Positions 4, 5 and any position without its own branch go to showAlertDialog.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.ChangeEmailActivity;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.LanguageChangeActivity;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SoundSettingActivity;
import com.evvevan.ClassUp.TermsPrivacyActivity;
import com.evvevan.ClassUp.changePasswordActivity;
import com.evvevan.ClassUp.getSchoolActivity;
import com.evvevan.ClassUp.guideActivity;
import com.evvevan.ClassUp.licenceActivity;
import com.evvevan.ClassUp.settingActivity;

public class SettingsMenuClickListener implements View.OnClickListener {

    public final settingActivity activity;

    public SettingsMenuClickListener(settingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        ClassUpApplication app = ClassUpApplication.getInstance();

	// The row index comes from the adapter, not the view's place on screen; a view not bound to a
	// row gives RecyclerView.NO_POSITION (-1), which falls to showAlertDialog.
	int position = settingActivity.getRecyclerView(activity).getChildAdapterPosition(v);
	if (position == 0) {
	    Intent intent = new Intent(activity, getSchoolActivity.class);
	    activity.startActivity(intent);

	} else if (position == 1) {
	    Intent intent = new Intent(activity, ChangeEmailActivity.class);
	    activity.startActivity(intent);

	} else if (position == 2) {
	    Intent intent = new Intent(activity, changePasswordActivity.class);
	    activity.startActivity(intent);

        }  else if (position == 3) {
            Intent intent = new Intent(activity, SoundSettingActivity.class);
            activity.startActivity(intent);
        }


        else if (position == 6) {
            Intent intent = new Intent(activity, LanguageChangeActivity.class);
            activity.startActivity(intent);

        }

        else if (position == 7) {
            // The store is opened only when appVersion differs from latestVersion. Otherwise this
            // row does nothing.
            if (!app.appVersion.equals(app.latestVersion)) {
                // The catch takes any Exception thrown while starting the market: intent, not only
                // a missing handler, and retries with the web listing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.evvevan.ClassUp"));
                    activity.startActivity(intent);
                    //if market app is not exist connect playstore website
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.evvevan.ClassUp"));
                    activity.startActivity(intent);
                }
            }
        } else if (position == 8) {
            Intent intent = new Intent(activity, guideActivity.class);
            activity.startActivity(intent);

        } else if (position == 9) {

            Bundle args = new Bundle();
            args.putString("title", activity.getString(R.string.Terms));

            // language is loaded on first use; a value still null after loading fails the "ko"
            // check and gets the default terms URL.
            if (app.language == null) {
                FileUtils.loadLanguage(activity);
            }
            String url ="ko".equals(app.language) ?
                    "https://vendor.example/ko/terms" :
                    "https://vendor.example/terms";

            // TermsPrivacyActivity reads the page from the "title" and "url" extras; rows 9 and 10
            // differ only in title and page.
            args.putString("url", url);
            Intent intent = new Intent(activity, TermsPrivacyActivity.class);
            intent.putExtras(args);
            activity.startActivity(intent);
        } else if (position == 10) {

            Bundle args = new Bundle();
            args.putString("title", activity.getString(R.string.Policy));


            if (app.language == null) {
                FileUtils.loadLanguage(activity);
            }
            String url ="ko".equals(app.language) ?
                    "https://vendor.example/ko/privacy" :
                    "https://vendor.example/privacy";

            args.putString("url", url);
            Intent intent = new Intent(activity, TermsPrivacyActivity.class);
            intent.putExtras(args);
            activity.startActivity(intent);
        } else if (position == 11) {
            Intent intent = new Intent(activity, licenceActivity.class);
            activity.startActivity(intent);

        } else {
            // Positions 4 and 5, anything above 11 and -1 all reach this call, with the position
            // passed on.
            activity.showAlertDialog(position);
        }
    }
}
