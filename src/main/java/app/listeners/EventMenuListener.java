/*
 * Turns a choice from a timetable event's menu into an event sent through the timetable view's
 * controller, each choice with its own code. Items 1 to 3 send only the event id, with codes 4, 8
 * and 16. Items 0, 4 and 5 first query the event's row under the current main server id, which
 * defaults to "0". They copy chosen columns into the payload, and the cursor is closed in a
 * finally block.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.view.View;

import app.alarm.AlarmUtils;

import com.afollestad.materialdialogs.MaterialDialog;

public class EventMenuListener implements MaterialDialog.ListCallback {
    public final TimetableView presenter;
    /**
     * Key of the event the menu was opened for. It is both the query key and the payload of the
     * key-only events.
     */
    public final String eventId;

    public EventMenuListener(TimetableView presenter, String eventId) {
        this.presenter = presenter;
        this.eventId = eventId;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        Cursor cursor;
        SharedPreferences prefs = AlarmUtils.getUserPreferences(presenter.context);
        TimetableDatabase db = TimetableDatabase.getInstance(presenter.context);

        switch (which) {
            case 0:
                // Color change: sends the row's unique_id and its color, parsed as an int, with
                // code 2.
                cursor = db.query(prefs.getString("main_server_id", "0"), eventId,
                        new String[]{"unique_id", "color"});
                if (cursor != null) {
                    // Only the first row is read. When the query returns no row, the reads throw,
                    // the exception is logged, and nothing is sent.
                    cursor.moveToNext();

                    try {
                        String colorUpdateTarget = cursor.getString(0);
                        int prevColorValue = Integer.parseInt(cursor.getString(1));

                        TimetableView.getController(presenter).sendEventWithIds(
                                this, 2L, colorUpdateTarget, prevColorValue);
                    } catch (CursorIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }

                break;
            case 1:
                TimetableView.getController(presenter).sendEventWithKey(
                        this, 4L, eventId);
                break;
            case 2:
                TimetableView.getController(presenter).sendEventWithKey(
                        this, 8L, eventId);
                break;
            case 3:
                TimetableView.getController(presenter).sendEventWithKey(
                        this, 16L, eventId);
                break;
            case 4:
                // Restore: copies unique_id, server_timestamp, device_timestamp and status into a
                // ScheduleNote's noteId, text1, text3 and num7, and sends it with code 64 and -1.
                cursor = db.query(prefs.getString("main_server_id", "0"), eventId,
                        new String[]{"unique_id", "server_timestamp", "device_timestamp", "status"});

                if (cursor != null) {
                    cursor.moveToNext();
                    try {
                        String recoverTarget = cursor.getString(0);
                        String uiSortCriteria = cursor.getString(1);
                        String deviceSortCriteria = cursor.getString(2);
                        int prevStatus = Integer.parseInt(cursor.getString(3));

                        ScheduleNote intermediateNote = new ScheduleNote();

                        intermediateNote.noteId = recoverTarget;
                        intermediateNote.text1 = uiSortCriteria;
                        intermediateNote.text3 = deviceSortCriteria;
                        intermediateNote.num7 = prevStatus;

                        TimetableView.getController(presenter).sendEventWithValue(
                                this, 64L, -1, intermediateNote
                        );
                    } catch (CursorIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }

                break;
            case 5:
                // Sends the row's unique_id, uuid and notice_subject_id in a ScheduleNote's
                // noteId, text25 and text48, with code 128.
                cursor = db.query(prefs.getString("main_server_id", "0"), eventId,
                        new String[]{"unique_id", "uuid", "notice_subject_id"});
                if (cursor != null) {
                    // An empty result makes the reads below throw
                    // CursorIndexOutOfBoundsException, which is caught and only logged.
                    cursor.moveToNext();
                    try {
                        String uniqueId = cursor.getString(0);
                        String subjectUUID = cursor.getString(1);
                        String subjectId = cursor.getString(2);

                        ScheduleNote dummy = new ScheduleNote();
                        dummy.noteId = uniqueId;
                        dummy.text25 = subjectUUID;
                        dummy.text48 = subjectId;

                        TimetableView.getController(presenter).sendEventWithValue(
                                this, 128L, -1, dummy
                        );
                    } catch (CursorIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                // Any other index sends nothing, and this listener does not dismiss the dialog.
                break;
        }
    }
}
