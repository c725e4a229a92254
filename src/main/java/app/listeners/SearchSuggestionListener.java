/*
 * Runs a notes search when the user picks a suggestion or submits a query. For the my-notes
 * bulletin type, the term is logged to the local history database with its previous count from the
 * app's saved search list, then searched through SearchHelper. Other types send a tag request on a
 * new activity request thread behind a loading dialog. Both paths leave the term in the activity's
 * search tag.
 */
package app.listeners;

import android.util.Log;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SearchNoteActivity;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.ArrayList;

public class SearchSuggestionListener implements FloatingSearchView.OnSearchListener {
    public final SearchNoteActivity activity;

    public SearchSuggestionListener(SearchNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
        ClassUpApplication app = ClassUpApplication.getInstance();

        if (SearchNoteActivity.getBulletinType(this.activity) == NoteKind.MyNoteType) {
            NoteDatabase db = NoteDatabase.getInstance(this.activity);
            String timestamp = AppUtils.getTimestamp();
            // count stays 0 when the term is not among app.mySearches; the first matching label
            // wins.
            int count = 0;
            for (LabelCount labelCount: app.mySearches) {
                if (((SearchEntry)searchSuggestion).text.equals(labelCount.label)) {
                    count = labelCount.count;
                    break;
                }
            }
            // The history row holds, in this order, the term, its count as text and the current
            // timestamp.
            ArrayList<String> items = new ArrayList<>();
            items.add(((SearchEntry)searchSuggestion).text);
            items.add("" + count);
            items.add(timestamp);
            db.insertHistory(items, 10);
            SearchHelper.searchSchools(activity, ((SearchEntry)searchSuggestion).text, new SearchResultCallback2(this));
        } else {
            SearchNoteActivity.setLoadingDialog(this.activity, LoadingDialog.showLoadingDialog(activity, null, true, null));
            // The tag must be set before the URL is built, because the URL reads it back through
            // getSearchTag.
            SearchNoteActivity.setSearchTag(this.activity, ((SearchEntry)searchSuggestion).text);
            String url = "https://www.notes-service.example/subjects/" + SearchNoteActivity.getNoticeSubjectId(this.activity) + "/get_tag_notices?notice[tag]=" + SearchNoteActivity.getSearchTag(this.activity);
            SearchNoteActivity.setRequestThread(this.activity, this.activity.new RequestThread(url, null, 0));
            SearchNoteActivity.getRequestThread(this.activity).start();
        }
        Log.d("SearchNoteActivity", "onSuggestionClicked()");

        // Set again after both branches, so the my-notes path also records the clicked term.
        SearchNoteActivity.setSearchTag(this.activity, ((SearchEntry)searchSuggestion).text);
    }

    @Override
    public void onSearchAction(String s) {
        // Set first, because the request URL in the other branch is built from getSearchTag.
        SearchNoteActivity.setSearchTag(this.activity, s);
        if (SearchNoteActivity.getBulletinType(this.activity) == NoteKind.MyNoteType) {
            ClassUpApplication app = ClassUpApplication.getInstance();
            NoteDatabase db = NoteDatabase.getInstance(this.activity);
            String timestamp = AppUtils.getTimestamp();
            int count = 0;
            // Same count lookup as for clicked suggestions: 0 unless a saved label equals the
            // query.
            for (LabelCount labelCount: app.mySearches) {
                if (s.equals(labelCount.label)) {
                    count = labelCount.count;
                    break;
                }
            }
            ArrayList<String> items = new ArrayList<>();
            items.add(s);
            items.add("" + count);
            items.add(timestamp);
            db.insertHistory(items, 10);
            SearchHelper.searchSchools(activity, s, new SearchResultCallback3(this));
        } else {
            SearchNoteActivity.setLoadingDialog(this.activity, LoadingDialog.showLoadingDialog(activity, null, true, null));
            String url = "https://www.notes-service.example/subjects/" + SearchNoteActivity.getNoticeSubjectId(this.activity) + "/get_tag_notices?notice[tag]=" + SearchNoteActivity.getSearchTag(this.activity);
            SearchNoteActivity.setRequestThread(this.activity, this.activity.new RequestThread(url, null, 0));
            SearchNoteActivity.getRequestThread(this.activity).start();
        }
        Log.d("SearchNoteActivity", "onSearchAction()");
        // The busy flag is cleared on both paths, after the search has been started.
        SearchNoteActivity.setBusy(this.activity, false);
    }
}
