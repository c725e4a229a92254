/*
 * Focus listener for the note search bar. Losing focus does nothing, so the history suggestions
 * stay until something else replaces them.
 */
package app.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Offers the search history when the search field takes focus.
 */
public class SearchQueryListener2 implements FloatingSearchView.OnFocusChangeListener {

    public final SearchNoteActivity activity;

    public SearchQueryListener2(SearchNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus() {
        // Replaces the current suggestions with the list SearchHelper.getHistory returns for the
        // argument 5.
        SearchNoteActivity.getSearchView(activity).swapSuggestions(SearchHelper.getHistory(activity, 5));
    }

    @Override
    public void onFocusCleared() {
    }

}
