/*
 * Maps a tap on a row of the guide list to an outside action. The actions are opening the
 * introduce screen, a text message or email for feedback, a social page or profile, or a group
 * invite link. The row position is first turned into an action index. When the application's
 * country code is KR, one extra row sits at the top, so every later row moves down by one. Each
 * app-scheme link is tried first and falls back to its web address when no app can open it.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.guideActivity;
import com.evvevan.ClassUp.introduceActivity;

public class GuideItemClickListener implements AdapterView.OnItemClickListener {
    public final guideActivity activity;

    public GuideItemClickListener(guideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter position is copied so it can be shifted without losing the original value.
        int vid = position;
        ClassUpApplication application = ClassUpApplication.getInstance();
        // The country code must be non-null here, because equals is called on it directly.
        if (application.countryCode.equals("KR")) {
            if (vid == 0) {
                // open link
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://open.kakao.com/o/example"));
                activity.startActivity(intent);
                return;
            }
            // Example: with country code KR, position 3 becomes index 2 and opens the email
            // chooser, while in other countries position 3 stays 3 and opens the social page.
            vid--;
        }

        if (vid == 0) {
            // Open the introduce screen
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFan", true);
            // These extras are read by the introduce screen; the flag and the id travel as a
            // bundle added with putExtras.
            bundle.putInt("receiver_id", 142);
            Intent sendIntent = new Intent(activity,
                    introduceActivity.class);
            sendIntent.putExtras(bundle);
            activity.startActivity(sendIntent);
        } else if (vid == 1) {
            // Send SMS, fall back to email
            try {
                Uri sms_uri = Uri.parse("smsto:01000000000");
                Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                // startActivity throws ActivityNotFoundException when no installed app handles a
                // smsto URI, and that case drops into the same email chooser that index 2 builds.
                activity.startActivity(sms_intent);
            } catch (ActivityNotFoundException e) {
                Intent selectorIntent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL must be a String array even for a single recipient, or mail apps
                // ignore it.
                selectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                selectorIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.Guide_MailSuggestion));
                selectorIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.Guide_MailBody));
                selectorIntent.setType("text/plain");
                // createChooser makes the system show the picker every time instead of reusing a
                // default mail app.
                activity
                        .startActivity(Intent.createChooser(selectorIntent,
                                "Choose Email Client"));
            }
        } else if (vid == 2) {
            // Send email case
            Intent selectorIntent = new Intent(Intent.ACTION_SEND);
            selectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            selectorIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.Guide_MailSuggestion));
            selectorIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.Guide_MailBody));
            selectorIntent.setType("text/plain");
            activity
                    .startActivity(Intent.createChooser(selectorIntent,
                            "Choose Email Client"));
        } else if (vid == 3) {
            // The page id goes into the app URI and the URL is the web fallback; both are swapped
            // together for KR, so they always refer to the same regional page.
            String facebookId = "100000000000002";
            String facebookUrl = "https://www.facebook.com/examplepage";
            if (application.countryCode.equals("KR")) {
                facebookId = "100000000000001";
                facebookUrl = "https://www.facebook.com/examplepage_kr";
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookId)));
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(facebookUrl)));
            }
        } else if (vid == 4) {
            // The same screen name is used in both the app URI and the web fallback.
            String screenName = "ExampleApp";
            if (application.countryCode.equals("KR")) {
                screenName = "ExampleApp_KR";
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + screenName)));
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.twitter.com/" + screenName)));
            }
        } else if (vid == 5) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username=exampleuser")));
            } catch (Exception e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/exampleuser")));
            }
        } else if (vid == 6) {
            // join whatsapp group
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://chat.whatsapp.com/exampleinvite")));
        } else {
            // join line group
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://line.me/ti/g2/exampleinvite")));
        }
    }
}
