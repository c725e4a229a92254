/*
 * Opens a link tapped in a comment through an ACTION_VIEW intent started from the comments
 * adapter's activity.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.NoticeCommentsActivity;

public class LinkOpenListener implements SearchSuggestionCallback {
    public final NoticeCommentsActivity.CommentsAdapter owner;

    public LinkOpenListener(NoticeCommentsActivity.CommentsAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuggestionSelected(View widget, String link) {
        widget.setOnClickListener(null);
        String finalLink = null;
        if (!link.contains("http://") && !link.contains("https://")) {
            finalLink = "http://" + link;
        } else {
            finalLink = link;
        }
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
        Uri.parse(finalLink));
        this.owner.activity.startActivity(intent);
    }
}
