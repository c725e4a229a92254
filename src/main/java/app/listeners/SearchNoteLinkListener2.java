/*
 * Handles a tap on a hashtag in a note section by opening note search for that tag, unless the
 * event list is being edited.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.SearchNoteActivity;
import com.evvevan.ClassUp.eventListActivity;

public class SearchNoteLinkListener2 implements OnValueSelectedListener
{
    public final com.evvevan.ClassUp.NoteSectionAdapter listener;

    public SearchNoteLinkListener2(com.evvevan.ClassUp.NoteSectionAdapter adapter)
    {
        listener = adapter;
    }

    @Override
    public void onValueSelected(View view, String tagField)
    {
        if (eventListActivity.getEditing(listener.activity))
            return;

        // Clears the view's click listener before launching the search.
        view.setOnClickListener(null);

        Intent intent;
        // Splitting on "#" turns "#exam" into ["", "exam"], so the second part is used. A bare
        // "exam" gives one part, and so does "exam#", since split drops trailing empty parts.
        // Either way that single part is used.
        String[] tags = tagField.split("\\#");

        intent = new Intent(listener.activity, SearchNoteActivity.class);
        if (tags.length == 2)
            intent.putExtra("tag", tags[1]);
        else
            intent.putExtra("tag", tags[0]);

        // Limits the search to the user's own notes.
        intent.putExtra("bulletinType", NoteKind.MyNoteType);
        listener.activity.startActivity(intent);
    }
}
