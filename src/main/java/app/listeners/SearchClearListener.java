package app.listeners;

import android.util.Log;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchClearListener implements FloatingSearchView.a_2 {
    public SearchClearListener(SearchNoteActivity activity) {
    }

    /**
     * Clearing the search only logs; no search state is reset here.
     */
    @Override
    public void a() {
        Log.d("SearchNoteActivity", "onClearSearchClicked()");
    }
}
