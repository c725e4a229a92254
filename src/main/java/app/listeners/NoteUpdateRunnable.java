package app.listeners;

import com.evvevan.ClassUp.newNoteFragment;

/**
 * Holds the fragment, image key and picture count so deleteNoteImages can run later with them.
 */
public class NoteUpdateRunnable implements Runnable {
  public final newNoteFragment fragment;
  public final String imageKey;
  public final int picCount;

  public NoteUpdateRunnable(com.evvevan.ClassUp.newNoteFragment.NoteSyncTask noteSyncTask, newNoteFragment fragment, String imageKey, int picCount) {
    this.fragment = fragment;
    this.imageKey = imageKey;
    this.picCount = picCount;
  }

  @Override
  public void run() {
    ImageUploader.deleteNoteImages(newNoteFragment.getClassUpActivity(fragment), imageKey, picCount, 1);
  }
}
