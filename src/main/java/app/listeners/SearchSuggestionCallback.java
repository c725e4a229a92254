/*
 * Declares a callback for a chosen suggestion and the view it came from.
 */
package app.listeners;

import android.view.View;

public interface SearchSuggestionCallback {
    void onSuggestionSelected(View v, String suggestion);
}
