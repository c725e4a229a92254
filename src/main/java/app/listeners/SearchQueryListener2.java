package app.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Holds only the activity and declares no methods of its own.
 */
public class SearchQueryListener2 implements FloatingSearchView.OnFocusChangeListener {

    public final SearchNoteActivity activity;

    public SearchQueryListener2(SearchNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus() {
    }

    @Override
    public void onFocusCleared() {
    }

}
