/*
 * Starts the fan letter activity on click, using the fragment's ClassUp activity both as the
 * intent's context and to launch it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.fanLetterActivity;

public class FanLetterClickListener implements View.OnClickListener {
    public final TimetableFragment host;

    public FanLetterClickListener(TimetableFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Intent fanLetterIntent = new Intent(TimetableFragment.getClassUpActivity(this.host), fanLetterActivity.class);
        TimetableFragment.getClassUpActivity(this.host).startActivity(fanLetterIntent);
    }
}
