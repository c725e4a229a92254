/*
 * Acts on a choice from an event's long-press menu. Item 0 copies the event text to the clipboard,
 * item 1 opens the note editor for the entry at the owner's group and child indexes, and any other
 * item dismisses the dialog. The edit path stores the note's unique id and the id before it in
 * preferences, opens the editor, then calls the activity's onResume.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;

public class EventActionMenuListener implements MaterialDialog.ListCallback {
    public final EventLongClickListener2 owner;

    public EventActionMenuListener(EventLongClickListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        ClassUpApplication application = ClassUpApplication.getInstance();

        switch(which) {
            case 0: {
                // copy the note content to the clipboard
                ClipboardManager clipboard = (ClipboardManager) owner.parent.activity.getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText("NoteContent", owner.event.content);

                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                break;
            }
            case 1: {
                // The group index must fall inside the section keys, so an empty key list or an
                // index past its end does nothing. A child index past the list end returns early
                // without dismissing the dialog.
                if(eventListActivity.getSectionKeys(owner.parent.activity).size() != 0 &&
                    eventListActivity.getSectionKeys(owner.parent.activity).size() > owner.groupIndex) {
                    String key = eventListActivity.getSectionKeys(owner.parent.activity).get(owner.groupIndex);
                    LinkedList<Note> currentlyTouchedList = owner.parent.notesByDate.get(key);

                    if (currentlyTouchedList.size() <= owner.childIndex) return;

                    Note currentlyTouchedEvent = currentlyTouchedList.get(owner.childIndex);
                    // When uniqueId and noteId differ, the note is reloaded by its unique id, and
                    // that loaded note goes to the editor instead of the list entry.
                    if (!currentlyTouchedEvent.uniqueId.equals(currentlyTouchedEvent.noteId)) {
                        currentlyTouchedEvent = ScheduleLoader.loadNoteByUniqueId(owner.parent.activity, currentlyTouchedEvent.uniqueId);
                    }

                    String previousUniqueId = owner.parent.activity.getPreviousNoteId(owner.childIndex, owner.groupIndex, currentlyTouchedList);
                    // With no previous note, the note's own unique id is stored as the previous
                    // id.
                    if (previousUniqueId == null) previousUniqueId = currentlyTouchedEvent.uniqueId;

                    application.prefsEditor.putString("editPrevUniqueId", previousUniqueId);
                    application.prefsEditor.putString("editUniqueId", currentlyTouchedEvent.uniqueId);
                    // commit writes synchronously, so both ids are saved before the editor opens.
                    application.prefsEditor.commit();

                    NoteUtils.openNoteEditor(eventListActivity.getNoteManager(owner.parent.activity), currentlyTouchedEvent, owner.parent.activity);
                    owner.parent.activity.onResume();
                }

                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
