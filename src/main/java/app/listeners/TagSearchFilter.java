/*
 * Looks up the note database's tag table for rows whose tag_name contains the query and whose
 * status is not 2, newest unique_id first. The first column of each row goes into the
 * application's id list, and then ScheduleLoader reloads the notes. publishResults passes the
 * resulting map to the listener. A null or empty query skips both the lookup and the reload, so
 * the map is returned as it was.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import com.evvevan.ClassUp.ClassUpApplication;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Tag search: fills the application's tagMatchedIds with the ids of notes whose tag matches and then
 * loads notes for subjects. It always returns the application's shared tagNotes map.
 */
public final class TagSearchFilter extends Filter {

    public final Context context;
    public final SearchHelper.SearchResultListener callback;

    public TagSearchFilter(Context context, SearchHelper.SearchResultListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        final ClassUpApplication app = ClassUpApplication.getInstance();

        Log.d("TAG", "constraint : " + constraint);

        if (constraint != null && constraint.length() != 0) {

            NoteDatabase db = NoteDatabase.getInstance(context);

            // The id list is cleared before the query so ids from an earlier search do not remain.
            app.tagMatchedIds.clear();

            Cursor cursor = db.db.query(NoteDatabase.tableNames[11],
                    NoteDatabase.columns, "tag_name LIKE ? AND status != 2",
                    new String[] { "%" + constraint.toString() + "%" }, null,
                    null, "unique_id DESC", null);

            while (cursor.moveToNext()) {
                String noteId = cursor.getString(0);
                app.tagMatchedIds.add(noteId);
            }

            cursor.close();

            ScheduleLoader.loadNotesForSubjects(context);
        }

        Log.d("TAG", "tagNotes size : " + app.noteListMap.size());

        final FilterResults filterResults = new FilterResults();
        // The values are the application's own map object, so the listener receives that same
        // shared map.
        filterResults.values = app.noteListMap;
        filterResults.count = app.noteListMap.size();
        return filterResults;

    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        if (callback != null) {
            callback.onResult((HashMap<String, LinkedList<Note>>) results.values);
        }
    }
}
