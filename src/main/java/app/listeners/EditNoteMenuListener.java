/*
 * Handles the edit-note options dialog: item 0 deletes the current note and any other item only
 * dismisses the dialog. A local note is marked in NoteDatabase and then removed from three
 * in-memory indexes: the note manager's date grouping, its alternate grouping, and the
 * application's noteListMap. Its span caches and image files are cleared next, and the activity
 * then finishes with RESULT_CANCELED. Any other note type instead shows a loading dialog and
 * starts the activity's UploadThread with a delete request for a notice or for a comment.
 */
package app.listeners;

import android.view.View;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.EditNoteActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class EditNoteMenuListener implements MaterialDialog.ListCallback {

    public final EditNoteActivity activity;

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        ClassUpApplication application = ClassUpApplication.getInstance();
        if (which == 0) {
            // Local notes are deleted on the device; any other note type goes through the server
            // request in the else branch.
            if (EditNoteActivity.getNoteType(activity) == NoteKind.MyNoteType) {
                NoteDatabase noteDB = NoteDatabase.getInstance(activity);
                // Only kind 1 removes the note's repeated copies. Status and flag 2 are written on
                // the note's own row for every local note.
                if (EditNoteActivity.getNoteKind(activity) == 1)
                    noteDB.deleteNote(EditNoteActivity.getNote(activity).uniqueId);

                noteDB.setNoteStatus(EditNoteActivity.getNote(activity).uniqueId, 2);
                noteDB.setNoteFlag(EditNoteActivity.getNote(activity).uniqueId, 2);
                
                // Each index is cleaned in two passes, first collecting matches per key and then
                // removing them. Removing map keys while iterating keySet() would throw
                // ConcurrentModificationException.
                HashMap<String, LinkedList<Note>> deleteNotesMap;
                LinkedList<String> deleteNotes;
                
                /* DELETE DATE MAP */
                deleteNotesMap = new HashMap<String, LinkedList<Note>>();
                deleteNotes = new LinkedList<String>();

                // Matching is by uniqueId, so every copy that shares the note's id is collected,
                // and a date may hold several.
                for (String date : EditNoteActivity.getNoteManager(activity).getGroupedSessions().keySet()) {
                    LinkedList<Note> notes = EditNoteActivity.getNoteManager(activity).getGroupedSessions().get(date);
                    Iterator<Note> ie = notes.iterator();
                    Note note;
                    while (ie.hasNext()) {
                        note = ie.next();
                        if (note.uniqueId.equals(EditNoteActivity.getNote(activity).uniqueId)) {
                            if (deleteNotesMap.get(date) == null) {
                                LinkedList<Note> tempNotes = new LinkedList<Note>();
                                tempNotes.add(note);
                                deleteNotesMap.put(date, tempNotes);
                            } else
                                deleteNotesMap.get(date).add(note);
                        }
                    }
                }

                for (String date : deleteNotesMap.keySet()) {
                    LinkedList<Note> deleteItems = deleteNotesMap.get(date);
                    LinkedList<Note> copyNotes = EditNoteActivity.getNoteManager(activity).getGroupedSessions().get(date);
                    for (Note note : deleteItems) {
                        // LinkedList.remove(Object) drops the first element equal to each
                        // collected note.
                        copyNotes.remove(note);
                    }

                    // A date left with no notes is queued, and its key is removed after the loop
                    // rather than during keySet iteration.
                    if (copyNotes.size() == 0) deleteNotes.add(date);
                }

                for (String date : deleteNotes) {
                    EditNoteActivity.getNoteManager(activity).getGroupedSessions().remove(date);
                }

                // Both collections are reused for the subject-keyed grouping that follows, so they
                // must be emptied first; otherwise dates left over from the first pass would be
                // treated as subject keys to remove.
                deleteNotesMap.clear();
                deleteNotes.clear();

                /* DELETE SUBJECT MAP */
                for (String subject : EditNoteActivity.getNoteManager(activity).getGroupedSessionsAlt().keySet()) {
                    LinkedList<Note> notes = EditNoteActivity.getNoteManager(activity).getGroupedSessionsAlt().get(subject);
                    Iterator<Note> ie = notes.iterator();
                    Note note;
                    while (ie.hasNext()) {
                        note = ie.next();
                        if (note.uniqueId.equals(EditNoteActivity.getNote(activity).uniqueId)) {
                            if (deleteNotesMap.get(subject) == null) {
                                LinkedList<Note> tempNotes = new LinkedList<Note>();
                                tempNotes.add(note);
                                deleteNotesMap.put(subject, tempNotes);
                            } else
                                deleteNotesMap.get(subject).add(note);
                        }
                    }
                }

                for (String subject : deleteNotesMap.keySet()) {
                    LinkedList<Note> deleteItems = deleteNotesMap.get(subject);
                    LinkedList<Note> copyNotes = EditNoteActivity.getNoteManager(activity).getGroupedSessionsAlt().get(subject);
                    for (Note note : deleteItems) {
                        copyNotes.remove(note);
                    }

                    if (copyNotes.size() == 0) deleteNotes.add(subject);
                }

                for (String subject : deleteNotes) {
                    EditNoteActivity.getNoteManager(activity).getGroupedSessionsAlt().remove(subject);
                }

                // They are emptied again before the same pass over the application's noteListMap,
                // which is shared state that the search screen also reads.
                deleteNotesMap.clear();
                deleteNotes.clear();

                /* DELETE GROUP MAP */
                for (String groupUniqueKey : application.noteListMap.keySet()) {
                    LinkedList<Note> notes = application.noteListMap.get(groupUniqueKey);
                    for (Note note : notes) {
                        if (note.uniqueId.equals(EditNoteActivity.getNote(activity).uniqueId)) {
                            if (deleteNotesMap.get(groupUniqueKey) == null) {
                                LinkedList<Note> tempNotes = new LinkedList<Note>();
                                tempNotes.add(note);
                                deleteNotesMap.put(groupUniqueKey, tempNotes);
                            } else
                                deleteNotesMap.get(groupUniqueKey).add(note);
                        }
                    }
                }

                for (String groupUniqueKey : deleteNotesMap.keySet()) {
                    LinkedList<Note> deleteItems = deleteNotesMap.get(groupUniqueKey);
                    LinkedList<Note> copyNotes = application.noteListMap.get(groupUniqueKey);
                    for (Note note : deleteItems) {
                        copyNotes.remove(note);
                    }

                    if (copyNotes.size() == 0) deleteNotes.add(groupUniqueKey);
                }

                for (String groupUniqueKey : deleteNotes) {
                    application.noteListMap.remove(groupUniqueKey);
                }

                // Cached spans for this note are dropped by its uniqueId.
                application.subjectSpanCache.remove(EditNoteActivity.getNote(activity).uniqueId);
                application.noteSpanCache.remove(EditNoteActivity.getNote(activity).uniqueId);

                /* delete files */
                String failDir = application.noteFailedDir + EditNoteActivity.getNote(activity).imageKey + "/";
                String uploadDir = application.noteUploadDir + EditNoteActivity.getNote(activity).imageKey + "/";
                // Both image folders are named by the note's imageKey under the failed and upload
                // base directories.
                File failDirFile = new File(failDir);
                File uploadDirFile = new File(uploadDir);

                if (failDirFile.exists()) {
                    File[] files = failDirFile.listFiles();
                    // listFiles() returns null when the path cannot be listed, and an empty folder
                    // has nothing to delete; only files directly inside the folder are deleted.
                    if (files != null && files.length != 0) {
                        for (File f : files)
                            f.delete();
                    }
                }

                if (uploadDirFile.exists()) {
                    File[] files = uploadDirFile.listFiles();
                    if (files != null && files.length != 0) {
                        for (File f : files)
                            f.delete();
                    }
                }

                // The caller receives RESULT_CANCELED, and then the editor closes.
                activity.setResult(EditNoteActivity.RESULT_CANCELED);
                activity.finish();

            } else {
                // Remote deletion keeps a loading dialog up while the request runs on the
                // activity's UploadThread.
                EditNoteActivity.setProgressDialog(activity, LoadingDialog.showLoadingDialog(activity, null, true, null));
                String param;
                String url;
                // Visibility 5 selects a notice delete: the post type becomes the delete type, and
                // the note's imageKey is stored as the activity's unique key.
                if (EditNoteActivity.getNote(activity).visibility == 5) {
                    EditNoteActivity.setCommentType(activity, NoticeCommentType.NoticeCommentNoneType);
                    EditNoteActivity.setPostType(activity, NoticeType.NoticeDeleteType);
                    // For example, uniqueId "a1" and subject id 7 give the body
                    // notice[unique_id]=a1&notice[subject_id]=7.
                    param = "notice[unique_id]=" + EditNoteActivity.getNote(activity).uniqueId + "&notice[subject_id]=" + EditNoteActivity.getSubjectId(activity);
                    EditNoteActivity.setUniqueKey(activity, EditNoteActivity.getNote(activity).imageKey);
                    url = "https://www.notes.example/subjects/delete_notice";
                } else {
                    EditNoteActivity.setPostType(activity, NoticeType.NoticeNoneType);
                    EditNoteActivity.setCommentType(activity, NoticeCommentType.NoticeCommentDeleteType);
                    // In a comment delete the note is cast to ParcelableEntry, and its extraText
                    // fills comment[subject_notice_id].
                    param = "comment[unique_id]=" + EditNoteActivity.getNote(activity).uniqueId + "&comment[subject_notice_id]=" + ((ParcelableEntry) EditNoteActivity.getNote(activity)).extraText;
                    url = "https://www.notes.example/subjects/delete_notice_comment";
                }

                // The task is stored on the activity before start() is called, so the activity
                // holds the running thread.
                EditNoteActivity.setUploadTask(activity, activity.new UploadThread(url, param,
                        1));
                EditNoteActivity.getUploadTask(activity).start();
            }
        } else {
            // Any index other than 0 closes the dialog and changes nothing.
            dialog.dismiss();
        }
    }

    public EditNoteMenuListener(EditNoteActivity owner) {
        activity = owner;
    }

}
