/*
 * Acts on a choice from a note's long-press menu in the note fragment. Item 0 copies the note text
 * to the clipboard, item 1 opens the note editor for the entry at the owner's group and child
 * indexes, and any other item dismisses the dialog. The edit path stores the note's unique id and
 * the id before it in preferences, opens the editor, then refreshes the fragment's notes.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;

public class NoteActionMenuListener implements MaterialDialog.ListCallback {
    public final NoteLongClickListener owner;

    public NoteActionMenuListener(NoteLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        ClassUpApplication application = ClassUpApplication.getInstance();

        switch(which) {
            case 0: {
                // copy the note content to the clipboard
                ClipboardManager clipboard = (ClipboardManager) newNoteFragment.getClassUpActivity(owner.parent.fragment).getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText("NoteContent", owner.note.content);

                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                break;
            }
            case 1: {
                // Nothing happens unless the group index falls inside the section keys.
                if(newNoteFragment.getSectionKeys(owner.parent.fragment).size() != 0 &&
                    newNoteFragment.getSectionKeys(owner.parent.fragment).size() > owner.groupIndex) {
                    String key = newNoteFragment.getSectionKeys(owner.parent.fragment).get(owner.groupIndex);
                    LinkedList<Note> currentlyTouchedList = owner.parent.notesBySection.get(key);

                    // A child index past the end of the section's list returns early and leaves
                    // the dialog open.
                    if (currentlyTouchedList.size() <= owner.childIndex) return;
                    if (currentlyTouchedList.size() > owner.childIndex) {
                        Note currentlyTouchedNote = currentlyTouchedList.get(owner.childIndex);
                        // When uniqueId and noteId differ, the note is reloaded by unique id, and
                        // the editor gets the loaded copy.
                        if (!currentlyTouchedNote.uniqueId.equals(currentlyTouchedNote.noteId)) {
                            currentlyTouchedNote = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(owner.parent.fragment), currentlyTouchedNote.uniqueId);
                        }

                        String previousUniqueId = owner.parent.fragment.getPreviousUniqueId(owner.childIndex, owner.groupIndex, currentlyTouchedList);
                        // With no previous note, the note's own unique id is stored as the
                        // previous id.
                        if (previousUniqueId == null) previousUniqueId = currentlyTouchedNote.uniqueId;

                        application.prefsEditor.putString("editPrevUniqueId", previousUniqueId);
                        application.prefsEditor.putString("editUniqueId", currentlyTouchedNote.uniqueId);
                        // commit writes synchronously, so both ids are saved before the editor
                        // opens.
                        application.prefsEditor.commit();

                        NoteUtils.openNoteEditor(newNoteFragment.getNoteManager(owner.parent.fragment), currentlyTouchedNote, newNoteFragment.getClassUpActivity(owner.parent.fragment));
                        owner.parent.fragment.refreshNotes();
                    }
                }

                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
