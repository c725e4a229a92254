/*
 * Reacts to edits in a floating search view. Clearing the text clears the suggestions; any other
 * change shows progress and starts a search through SearchHelper, whose results go to a
 * SearchResultCallback.
 */
package app.listeners;

import android.util.Log;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchQueryListener implements FloatingSearchView.OnQueryChangeListener {
    public final SearchNoteActivity activity;

    public SearchQueryListener(SearchNoteActivity activity) {
        this.activity = activity;
    }

    public void onSearchTextChanged(String oldQuery, final String newQuery) {
        // Clearing a non-empty query clears the suggestions; any other change shows the progress and
        // then runs a search.
        if (!oldQuery.equals("") && newQuery.equals("")) {
            SearchNoteActivity.getSearchView(activity).clearSuggestions();
        } else {

            SearchNoteActivity.getSearchView(activity).showProgress();

            // A search also starts when an empty query stays empty, because only a change from
            // non-empty to empty takes the clearing branch.
            SearchHelper.search(newQuery, 5, 250L, new SearchResultCallback(SearchQueryListener.this));

        }

        Log.d("SearchNoteActivity", "onSearchTextChanged()");
    }
}
