/*
 * Each time the app bar calls a, finds the note whose id matches the activity's server id and
 * paints the collapsing toolbar's scrim with that note's color. If no such note is in the note
 * manager's list, the activity is closed.
 */
package app.listeners;

import android.graphics.drawable.GradientDrawable;

import com.google.android.material.appbar.AppBarLayout;
import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.eventListActivity;

public class EventAppBarListener implements AppBarLayout.c_2 {

    public final eventListActivity activity;
    /**
     * -1 marks the range as not read yet; it is read once from the app bar and then kept.
     */
    public int totalScrollRange;

    public EventAppBarListener(eventListActivity eventListActivity) {
        this.activity = eventListActivity;
        this.totalScrollRange = -1;
    }

    @Override
    public void a(AppBarLayout appBarLayout, int offset) {
        if (this.totalScrollRange == -1) {
            this.totalScrollRange = appBarLayout.getTotalScrollRange();
        }

        ScheduleNote targetNote = null;
        for (ScheduleNote note: eventListActivity.getNoteManager(this.activity).getItems()) {
            if (note.noteId.equals(eventListActivity.getServerId(this.activity))) {
                targetNote = note;
                break;
            }
        }

        // With no matching note there is no color to use, so the activity finishes and the toolbar
        // is left untouched.
        if (targetNote == null) {
            this.activity.finish();
            return;
        }

        int colorIndex = targetNote.colorIndex;
        GradientDrawable gradient;
        // An index above 110 goes to AppUtils.createGradient. Otherwise it picks from the app's
        // color arrays, e.g. 3 pairs gradientStartColors[3] with gradientEndColors[3].
        if (colorIndex > 110) {
            gradient = AppUtils.createGradient(colorIndex);
        } else {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ClassUpApplication.gradientStartColors[colorIndex], ClassUpApplication.gradientEndColors[colorIndex]});
        }
        gradient.setCornerRadius(0);
        this.activity.collapsingToolbar.setContentScrim(gradient);
    }
}
