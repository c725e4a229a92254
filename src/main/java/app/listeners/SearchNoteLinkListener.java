/*
 * Handles a link chosen in a note search result. It clears the view's click listener and opens the
 * URL with an ACTION_VIEW intent started from the adapter's activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;

public class SearchNoteLinkListener implements SearchSuggestionCallback {
    public final SearchNoteActivity.NoticeAdapter holder;
    public SearchNoteLinkListener(SearchNoteActivity.NoticeAdapter holder){
        this.holder = holder;
    }

    @Override
    public void onSuggestionSelected(View viewToExclude, String url) {
        viewToExclude.setOnClickListener(null);

        if(!url.contains("http://") && !url.contains("https://")){
            url = "http://" + url;
        }

        holder.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
