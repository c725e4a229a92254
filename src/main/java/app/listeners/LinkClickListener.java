/*
 * Turns a selected suggestion string into a web address and opens it with an ACTION_VIEW intent
 * started from the owning adapter's activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.eventListActivity;

public class LinkClickListener implements SearchSuggestionCallback {

    public final com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner;

    public LinkClickListener(com.evvevan.ClassUp.SearchNoteActivity.NoticeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuggestionSelected(View v, String input) {
            v.setOnClickListener(null);
            String url = null;
            if (!input.contains("http://") && !input.contains("https://")) {
                url = "http://" + input;
            } else {
                url = input;
            }
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            owner.activity.startActivity(i);
    }
}
