package app.listeners;

import com.evvevan.ClassUp.SearchNoteActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Search result callback that rebuilds the section keys from the activity, gives them to the note
 * adapter and tells the adapter to redraw; the result map itself is not read.
 */
public class SearchResultCallback2 implements SearchHelper.SearchResultListener {
    public final SearchSuggestionListener listener;

    public SearchResultCallback2(SearchSuggestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(HashMap<String, LinkedList<Note>> result) {
        LinkedList<String> sectionKeys = listener.activity.loadSectionKeys();
        SearchNoteActivity.getMyNoteAdapter(listener.activity).sectionKeys = sectionKeys;
        SearchNoteActivity.getMyNoteAdapter(listener.activity).notifyDataSetChanged();
    }
}
