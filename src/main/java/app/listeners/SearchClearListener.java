package app.listeners;

import android.util.Log;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Clear-search handler for the floating search view that only writes a debug log line; results are
 * not reset and the activity argument is ignored.
 */
public class SearchClearListener implements FloatingSearchView.OnClearSearchActionListener {
    public SearchClearListener(SearchNoteActivity activity) {
    }

    @Override
    public void onClearSearchClicked() {
        Log.d("SearchNoteActivity", "onClearSearchClicked()");
    }
}
