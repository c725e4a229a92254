/*
 * Opens a suggestion's target string as a URI with an ACTION_VIEW intent from the search screen.
 * The screen is marked busy first, and the flag is cleared again if no installed app can handle
 * the intent.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchLinkClickListener implements SearchSuggestionCallback {

    public final SearchNoteActivity.MyNoteAdapter owner;

    @Override
    public void onSuggestionSelected(View view, String target) {
        SearchNoteActivity.setBusy(owner.activity, true);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        try {
            owner.activity.startActivity(i);
        } catch (ActivityNotFoundException e) {
            SearchNoteActivity.setBusy(owner.activity, false);
        }
    }

    public SearchLinkClickListener(SearchNoteActivity.MyNoteAdapter owner) {
        this.owner = owner;
    }

}
