/*
 * Handles a pick from a color list dialog by sending a color-change event, code 2, for the note
 * selected in the timetable view. The picked index and text are not read; the color sent is the
 * one stored for the current main server id.
 */
package app.listeners;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public class ColorPickListener implements MaterialDialog.ListCallback {
    public final TimetableView owner;

    public ColorPickListener(TimetableView pageView) {
        this.owner = pageView;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        String serverId = TimetableView.application.prefs.getString("main_server_id", "0");

        int prevColorValue;

        // With no selected note nothing is sent. Note id "-1" reads the "_lunchColor" key and any
        // other id reads "_dinnerColor", each defaulting to 33 when unset.
        if(TimetableView.getSelectedNote(owner) != null) {
            if ("-1".equals(TimetableView.getSelectedNote(owner).noteId)) {
                prevColorValue = TimetableView.application.prefs.getInt(serverId + "_lunchColor", 33);
            } else {
                prevColorValue = TimetableView.application.prefs.getInt(serverId + "_dinnerColor", 33);
            }

            TimetableView.getController(owner).sendEventWithIds(
                    this, 2L,
                    TimetableView.getSelectedNote(owner).noteId, prevColorValue
            );
        }
    }
}
