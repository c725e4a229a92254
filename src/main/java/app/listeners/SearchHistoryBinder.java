/*
 * Binds one search suggestion row. It picks primary and secondary text colors from the activity's
 * theme and shows a faded history icon only for selected entries. The entry text is rendered as
 * HTML, with the first literal match of the current query wrapped in a font tag of the secondary
 * color.
 */
package app.listeners;

import androidx.core.content.res.ResourcesCompat;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevan.ClassUp.R;
import com.evvevan.ClassUp.SearchNoteActivity;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHistoryBinder implements SearchSuggestionsAdapter.OnBindSuggestionCallback {

    public final SearchNoteActivity activity;

    public SearchHistoryBinder(SearchNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindSuggestion(View view, ImageView imageView, TextView textView, SearchSuggestion clickListenerHelper,int index) {
        // The cast requires every suggestion handed to this callback to be a SearchEntry, or it
        // throws ClassCastException.
        SearchEntry entry = (SearchEntry) clickListenerHelper;
        String color,subColor;

        if(SearchNoteActivity.isDarkTheme(activity)){
            color ="#ffffff";
            subColor="#bfbfbf";
        }else {
            color = "#000000";
            subColor = "#787878";
        }

        if (entry.selected) {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(),R.drawable.ic_history_black_24dp,null));
            com.arlib.floatingsearchview.util.Util.setIconColor(imageView, Color.parseColor(color));
            imageView.setAlpha(0.36f);
        } else {
            // Rows are reused, so unselected entries must clear any icon and alpha left by an
            // earlier selected entry.
            imageView.setAlpha(0.0f);
            imageView.setImageDrawable(null);
        }
        textView.setTextColor(Color.parseColor(color));
        // Highlight the first occurrence of the query in the entry text.
        String entryStr = entry.text;
        String query = SearchNoteActivity.getSearchView(activity).getQuery();
        // Pattern.quote makes the query match literally, and quoteReplacement keeps $ or \ from
        // being read as group references. E.g. entry "math notes" with query "note" becomes math
        // <font color="...">note</font>s. Matching is case-sensitive, and an empty query puts an
        // empty font tag at the start.
        String replace = entryStr.replaceFirst(Pattern.quote(query), Matcher.quoteReplacement("<font color=\"" + subColor + "\">" + SearchNoteActivity.getSearchView(activity).getQuery() + "</font>"));
        // fromHtml parses the whole string, so markup characters in the entry text are interpreted
        // as well.
        textView.setText(Html.fromHtml(replace));
    }
}
