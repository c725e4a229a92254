package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvevan.ClassUp.newNoteFragment;

public class LinkOpenListener2 implements SearchSuggestionCallback {
    public final com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter;

    public LinkOpenListener2(com.evvevan.ClassUp.newNoteFragment.NoteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuggestionSelected(View v, String content) {
        // Taps that arrive while the fragment is rebuilding its list are dropped, so nothing is
        // launched from a row that may be replaced.
        if (newNoteFragment.isUpdatingList(adapter.fragment))
            return;

        // After this, the tapped view no longer responds through its old click listener.
        v.setOnClickListener(null);
        try {
            if (!content.contains("http://") && !content.contains("https://"))
                newNoteFragment.getClassUpActivity(adapter.fragment).startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://" + content)));
            else
                newNoteFragment.getClassUpActivity(adapter.fragment).startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(content)));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the URI, the failure is only printed, and the tap does
            // nothing for the user.
            e.printStackTrace();
        }
    }
}
