/*
 * Opens a note search for the subject whose tag was tapped. It marks the activity busy, turns the
 * tag into a plain subject title and scans the registry's subjects for an exact title match. The
 * first match starts a new SearchNoteActivity with that subject's id.
 */
package app.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.SearchNoteActivity;

/**
 * Opens the note search for the subject whose tag was tapped.
 */
public class SubjectClickListener2  implements OnTagSelectedListener {
    public final SearchNoteActivity.MyNoteAdapter owner;

    public SubjectClickListener2(SearchNoteActivity.MyNoteAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onTagSelected(View v, String subjectName) {
        SearchNoteActivity.setBusy(owner.activity, true);
        ClassUpApplication.getInstance();
        // tags use '_' for spaces and start with a marker character
        subjectName = subjectName.replace("_", " ").substring(1);

        Log.d("TAG", "subjectName : " + subjectName);

        // For example, the tag "#Data_Structures" becomes "Data Structures". If no title matches,
        // no screen is started.
        for (ScheduleNote note : SearchNoteActivity.getRegistry(owner.activity).getSubjects()) {
            Log.d("TAG", "sd subjectName : " + note.title);
            if (subjectName.equals(note.title)) {

                Intent intent = new Intent(owner.activity, SearchNoteActivity.class);
                intent.putExtra("server_id", note.noteId);

                owner.activity.startActivity(intent);
                break;
            }
        }
    }
}
