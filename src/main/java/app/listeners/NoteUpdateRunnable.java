package app.listeners;

import com.evvevan.ClassUp.newNoteFragment;

/**
 * Holds the fragment, note id and position so deleteNoteImages can run later with them.
 */
public class NoteUpdateRunnable implements Runnable {
  public final newNoteFragment fragment;
  public final String noteId;
  public final int position;

  public NoteUpdateRunnable(com.evvevan.ClassUp.newNoteFragment.NoteSyncTask noteSyncTask, newNoteFragment fragment, String noteId, int position) {
    this.fragment = fragment;
    this.noteId = noteId;
    this.position = position;
  }

  @Override
  public void run() {
    ImageUploader.deleteNoteImages(newNoteFragment.getClassUpActivity(fragment), noteId, position, 1);
  }
}
