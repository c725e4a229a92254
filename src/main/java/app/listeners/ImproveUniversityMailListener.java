/*
 * Opens an email chooser for a support message about the activity's region. It builds a plain-text
 * ACTION_SEND intent with one fixed recipient, a localized body, and a subject made of the
 * localized region label followed by the activity's serverId in parentheses.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.ImproveUniversityActivity;
import com.evvevan.ClassUp.R;

public class ImproveUniversityMailListener implements View.OnClickListener {

	@SuppressWarnings("WeakerAccess")
	public final ImproveUniversityActivity activity;

	public ImproveUniversityMailListener(ImproveUniversityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String emailAddr = "help@mail.example";
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		// EXTRA_EMAIL expects a String array, even for a single address.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailAddr});

		StringBuilder subjectBuilder = new StringBuilder();
		subjectBuilder.append(activity.getString(R.string.ImproveUniversity_Region)).append("(");
		// For serverId 42 the subject is the region label followed by (42).
		subjectBuilder.append(activity.serverId).append(")");
		String subject = subjectBuilder.toString();
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		String body = activity.getString(R.string.Guide_MailBody);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser makes the user pick a mail app each time rather than using a remembered
		// default.
		activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
	}
}
