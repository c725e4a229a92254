/*
 * Runs the first load for the new-note fragment. It stores the given subject list in the
 * fragment's note manager and removes duplicates. It then starts a remote event load for today,
 * and requests the default sessions only if the timetables are already loaded.
 */
package app.listeners;

import com.evvevan.ClassUp.newNoteFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands the subject list to the fragment's note manager and starts loading.
 */
public class NoteUploadRunnable implements Runnable {

    public final newNoteFragment fragment;
    public final ArrayList noteList;

    public NoteUploadRunnable(newNoteFragment fragment, ArrayList noteList) {
        this.fragment = fragment;
        this.noteList = noteList;
    }

    @Override
    public void run() {

        newNoteFragment.getNoteManager(fragment).setSubjects(noteList);
        newNoteFragment.getNoteManager(fragment).dedupeSubjects();

        IntPair idPair = new IntPair(0,0);
        HashMap contextInfo = new HashMap();

        // idPair and contextInfo go both to the loader and to the NewNoteFragmentRunnable
        // callback, so the callback sees the same objects the load fills.
        newNoteFragment.getNoteManager(fragment).getRemoteLoader().loadEvents(idPair, AppUtils.getTodayString(),null, 0, contextInfo, new NewNoteFragmentRunnable(this, contextInfo, idPair), null);

        if (newNoteFragment.getNoteManager(fragment).isTimetablesLoaded()) {
            newNoteFragment.getNoteManager(fragment).fetchDefaultSessions();
        }
    }
}
