package app.listeners;

import android.view.View;

import e.a.a.h_2;

public class ColorPickListener implements h_2.e_2 {
    public final TimetablePageView owner;

    public ColorPickListener(TimetablePageView pageView) {
        this.owner = pageView;
    }

    @Override
    public void a(h_2 dialog, View itemView, int which, CharSequence text) {
        // Colours are stored per main server id, e.g. the key "0_lunchColor" when no id is set.
        String serverId = TimetablePageView.application.prefs.getString("main_server_id", "0");

        int prevColorValue;

        // Sends nothing when no note is selected.
        if(TimetablePageView.getSelectedNote(owner) != null) {
            // noteId "-1" reads the lunch colour and any other id the dinner colour, both
            // defaulting to 33.
            if ("-1".equals(TimetablePageView.getSelectedNote(owner).noteId)) {
                prevColorValue = TimetablePageView.application.prefs.getInt(serverId + "_lunchColor", 33);
            } else {
                prevColorValue = TimetablePageView.application.prefs.getInt(serverId + "_dinnerColor", 33);
            }

            TimetablePageView.getController(owner).sendEventWithIds(
                    this, 2L,
                    TimetablePageView.getSelectedNote(owner).noteId, prevColorValue
            );
        }
    }
}
