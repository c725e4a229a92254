package app.listeners;

import android.content.Context;

import com.evvevan.ClassUp.classUpDbAdapter;

/**
 * The name under which part of the newer code reaches the app's database (UserData.db); it is the
 * same store and the same members as TimetableDatabase.
 */
public class NoteDatabase extends TimetableDatabase {

    // note_in_tag: unique_id, tag_name, status
    public static final String[] columns = classUpDbAdapter.noteInTagAttr;

    private static NoteDatabase instance;

    public NoteDatabase(Context context) {
        super(context);
    }

    public static NoteDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (NoteDatabase.class) {
                if (instance == null) {
                    NoteDatabase created = new NoteDatabase(context.getApplicationContext());
                    created.open();
                    instance = created;
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        super.close();
        if (instance == this)
            instance = null;
    }
}
