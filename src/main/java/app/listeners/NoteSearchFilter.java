/*
 * Filter for the note search box. On the filtering thread it waits delayMillis, clears the search
 * selection, and collects entries from the application's hotSearches whose text starts with the
 * query, ignoring case, up to maxResults. The matches are sorted with NoteOrderComparator and
 * published to the search view of the activity reached through the callback, which then hides its
 * progress.
 */
package app.listeners;

import android.widget.Filter;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SearchNoteActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NoteSearchFilter extends Filter {
    public final long delayMillis;
    public final int maxResults;
    public final SearchHelper.SearchCallback callback;

    public NoteSearchFilter(long delayMillis, int maxResults, SearchHelper.SearchCallback callback) {
        this.delayMillis = delayMillis;
        this.maxResults = maxResults;
        this.callback = callback;
    }

    @Override public FilterResults performFiltering(CharSequence constraint) {
        final ClassUpApplication app = ClassUpApplication.getInstance();

        try {
            // The sleep runs on the background filtering thread, so it delays results without
            // blocking the UI; an interrupt is only logged and filtering goes on.
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        SearchHelper.clearSelection();

        final List<SearchEntry> result = new ArrayList<SearchEntry>();
        // A null or empty query yields an empty list, not all entries.
        if (constraint != null && constraint.length() != 0) {
            for (SearchEntry entry : app.hotSearches) {
                if (entry.text.toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                    result.add(entry);
                    // A maxResults of -1 means no limit. With maxResults 5 the scan stops at the
                    // fifth match, so sorting only orders those first five found.
                    if (maxResults != -1 && result.size() == maxResults) break;
                }
            }
        }

        final FilterResults filterResults = new FilterResults();

        Collections.sort(result, new NoteOrderComparator(this));

        filterResults.values = result;
        filterResults.count = result.size();

        return filterResults;
    }

    @Override public void publishResults(CharSequence constraint, FilterResults results) {
        if (callback != null) {
            @SuppressWarnings("unchecked")
            final List<SearchEntry> result = (List<SearchEntry>) results.values;
            // The callback must be a SearchResultCallback; any other non-null type throws
            // ClassCastException.
            SearchResultCallback handler = (SearchResultCallback) callback;
            SearchNoteActivity.getSearchView(handler.owner.activity).swapSuggestions(result);
            SearchNoteActivity.getSearchView(handler.owner.activity).hideProgress();
        }
    }
}
