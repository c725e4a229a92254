/*
 * Click handler that opens RequestsActivity from the activity held by the given TimetableFragment.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.RequestsActivity;

public class RequestsClickListener implements View.OnClickListener {

    public final TimetableFragment fragment;

    public RequestsClickListener(TimetableFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's activity serves as both the intent's context and the launcher.
        Intent intent = new Intent(TimetableFragment.getClassUpActivity(fragment), RequestsActivity.class);
        TimetableFragment.getClassUpActivity(fragment).startActivity(intent);
    }
}
