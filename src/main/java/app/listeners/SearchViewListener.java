/*
 * Suggestions-height listener for the search screen with an empty callback, so height changes have
 * no effect; the activity is only stored.
 */
package app.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchViewListener implements FloatingSearchView.OnSuggestionsListHeightChanged {
    public final SearchNoteActivity activity;

    public SearchViewListener(SearchNoteActivity searchNoteActivity) {
        this.activity = searchNoteActivity;
    }

    @Override
    public void onSuggestionsListHeightChanged(float newHeight) {
    }

}
