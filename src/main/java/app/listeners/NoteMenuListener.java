/*
 * Handles a pick from a note's menu, using the holder, row and column kept by an
 * EventLongClickListener. Choice 0 copies the note's content to the clipboard. Choice 1 finds the
 * note at that section row and list column, saves its unique id and the previous one in
 * preferences, starts the edit and re-runs the activity's onResume. Any other choice dismisses the
 * dialog.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;

public class NoteMenuListener implements MaterialDialog.ListCallback {
  public final EventLongClickListener menuState;

  public NoteMenuListener(EventLongClickListener menuState) {
    this.menuState = menuState;
  }

  @Override
  public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
    ClassUpApplication appInstance = ClassUpApplication.getInstance();

    if (which == 0) {
      ClipboardManager clipboardManager = (ClipboardManager) menuState.holder.activity.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clipData = ClipData.newPlainText("NoteContent", menuState.item.content);

      // getSystemService may return null, in which case nothing is copied.
      if (clipboardManager != null) {
        clipboardManager.setPrimaryClip(clipData);
      }
    } else if (which == 1) {
      // row must index an existing section key: with 3 sections, a row of 3 or more returns
      // without editing.
      if (eventListActivity.getSectionKeys(menuState.holder.activity).size() == 0 || eventListActivity.getSectionKeys(menuState.holder.activity).size() <= menuState.row)
        return;
      String section = eventListActivity.getSectionKeys(menuState.holder.activity).get(menuState.row);
      LinkedList<Note> notes = menuState.holder.notesBySection.get(section);
      // The column must also fall inside that section's note list.
      if (notes.size() <= menuState.column || notes.size() <= menuState.column)
        return;

      Note note = notes.get(menuState.column);
      // An entry whose uniqueId differs from its noteId is swapped for the note loaded by that
      // unique id.
      if (!note.uniqueId.equals(note.noteId)) {
        note = ScheduleLoader.loadNoteByUniqueId(menuState.holder.activity, note.uniqueId);
      }

      // find previous unique id.
      String prevUniqueId = menuState.holder.activity.findPrevUniqueId(menuState.column, menuState.row, notes);
      if (prevUniqueId == null) {
        // With no previous id found, both preference keys end up holding this note's own unique
        // id.
        prevUniqueId = note.uniqueId;
      }

      appInstance.prefsEditor.putString("editPrevUniqueId", prevUniqueId);
      appInstance.prefsEditor.putString("editUniqueId", note.uniqueId);
      // commit writes both keys synchronously, before editNote runs.
      appInstance.prefsEditor.commit();

      FileUtils.editNote(eventListActivity.getNoteManager(menuState.holder.activity), note, menuState.holder.activity);

      menuState.holder.activity.onResume();
    } else
      dialog.dismiss();
  }
}
