/*
 * Opens a tapped link from a note section in an external viewer, unless the owning event list is
 * in editing mode.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.eventListActivity;

public class LinkClickListener2 implements SearchSuggestionCallback
{
    public final com.evvevan.ClassUp.NoteSectionAdapter listener;

    public LinkClickListener2(com.evvevan.ClassUp.NoteSectionAdapter adapter)
    {
        listener = adapter;
    }

    @Override
    public void onSuggestionSelected(View view, String url)
    {
        // While editing, taps are ignored so that no browser opens.
        if (eventListActivity.getEditing(listener.activity))
            return;

        // Clears the view's own click listener before launching.
        view.setOnClickListener(null);

        if (!url.contains("http://") && !url.contains("https://"))
            url = "http://" + url;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        listener.activity.startActivity(intent);
    }
}
