package app.listeners;

import android.view.View;

/**
 * Every click opens the drawer of the fragment's activity.
 */
public class OpenDrawerClickListener implements View.OnClickListener {
    public final TimetableFragment owner;

    public OpenDrawerClickListener(TimetableFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        TimetableFragment.getClassUpActivity(owner).openDrawer();
    }
}
