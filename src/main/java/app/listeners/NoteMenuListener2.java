/*
 * Acts on the item picked in a note's long-press menu, using the note, section position and row
 * position held by the NoteLongClickListener2. Index 0 puts the note's full content on the
 * clipboard. Index 1 finds the note again through the fragment's section keys, saves two unique
 * ids to preferences and opens the note editor. Any other index closes the dialog.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.newNoteFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.LinkedList;

public class NoteMenuListener2 implements MaterialDialog.ListCallback
{
    public final NoteLongClickListener2 item;

    public NoteMenuListener2(NoteLongClickListener2 listener)
    {
        item = listener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
    {
        ClassUpApplication application = ClassUpApplication.getInstance();
        // The indexes follow the item order built in NoteLongClickListener2.onLongClick.
        if (which == 0)
        {   // 복사
            ClipboardManager clipboardManager;
            clipboardManager = (ClipboardManager) newNoteFragment.getClassUpActivity(item.adapter.fragment).getSystemService(Context.CLIPBOARD_SERVICE);
            // 복사될 내용 클립보드에 추가 - 내용 대상 : note의 content
            ClipData clipData = ClipData.newPlainText("NoteContent", item.note.content);
            // clipboard에 clipData 적용.
            if (clipboardManager != null)
                clipboardManager.setPrimaryClip(clipData);
        }
        else if (which == 1)
        {
            // If the list changed after the menu opened, the section index may be out of range, so
            // nothing happens. For example, a position of 3 with only 3 section keys returns
            // early.
            if (newNoteFragment.getSectionKeys(item.adapter.fragment).size() == 0 || newNoteFragment.getSectionKeys(item.adapter.fragment).size() <= item.position)
                return;

            String key = newNoteFragment.getSectionKeys(item.adapter.fragment).get(item.position);
            LinkedList<Note> linkedList = item.adapter.notesBySection.get(key);
            // The same guard applies to the row index within the section's list.
            if (linkedList.size() <= item.subPosition)
                return;

            if (linkedList.size() > item.subPosition)
            {
                Note note = linkedList.get(item.subPosition);
                // When uniqueId differs from noteId, the full note is loaded from storage by its
                // unique id before editing.
                if (!note.uniqueId.equals(note.noteId))
                    note = ScheduleLoader.loadNoteByUniqueId(newNoteFragment.getClassUpActivity(item.adapter.fragment), note.uniqueId);

                // If no previous id is found, the note's own unique id is stored in its place.
                String prevUniqueId = item.adapter.fragment.getPreviousUniqueId(item.subPosition, item.position, linkedList);
                if (prevUniqueId == null)
                    prevUniqueId = note.uniqueId;

                // Both ids are written and committed before the editor is opened.
                application.prefsEditor.putString("editPrevUniqueId", prevUniqueId);
                application.prefsEditor.putString("editUniqueId", note.uniqueId);
                application.prefsEditor.commit();

                NoteUtils.openNoteEditor(newNoteFragment.getNoteManager(item.adapter.fragment), note, newNoteFragment.getClassUpActivity(item.adapter.fragment));
                item.adapter.fragment.onResume();
            }
        }
        else
            dialog.dismiss();
    }
}
