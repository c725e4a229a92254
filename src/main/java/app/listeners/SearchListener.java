/*
 * Receives home-button clicks from the floating search view on the note search screen; a click has
 * no effect.
 */
package app.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Search view listener for SearchNoteActivity
 */
public class SearchListener implements FloatingSearchView.OnHomeActionClickListener {

    public final SearchNoteActivity activity;

    public SearchListener(SearchNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHomeClicked() {
    }
}
