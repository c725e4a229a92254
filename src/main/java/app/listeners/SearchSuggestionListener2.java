/*
 * Turns a selected suggestion into a search. It marks the activity busy, extracts the tag text,
 * puts it in the search field and runs the search with it.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchSuggestionListener2 implements OnValueSelectedListener {
    public final SearchNoteActivity.MyNoteAdapter listener;

    public SearchSuggestionListener2(SearchNoteActivity.MyNoteAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onValueSelected(View itemView, String value) {
        SearchNoteActivity.setBusy(listener.activity, true);
        // a tag suggestion has the form "#tag"
        String[] words = value.split("\\#");
        // "#math" splits into "" and "math", giving "math". A value with no "#", or with more than
        // one, is used up to its first "#".
        if(words.length == 2)
            SearchNoteActivity.setSearchTag(listener.activity, words[1]);
        else
            SearchNoteActivity.setSearchTag(listener.activity, words[0]);
        SearchNoteActivity.getSearchView(listener.activity).setSearchText(SearchNoteActivity.getSearchTag(listener.activity));
        ((SearchSuggestionListener) listener.activity.searchListener).onSearchAction(SearchNoteActivity.getSearchTag(listener.activity));
    }
}
