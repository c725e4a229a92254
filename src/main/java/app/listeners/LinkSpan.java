/*
 * A clickable text span that passes the tapped view and its stored url to a suggestion callback.
 * With no callback set, a tap does nothing.
 */
package app.listeners;

import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    public String url;
    public SearchSuggestionCallback listener;
    public LinkSpan(String u, SearchSuggestionCallback listener) {
        url = u;
        this.listener = listener;
    }
    @Override
    public void onClick(View widget) {
    	if(listener != null)
    		listener.onSuggestionSelected(widget, url);
    }
}
