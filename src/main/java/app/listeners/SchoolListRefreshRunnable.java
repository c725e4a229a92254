/*
 * Runnable that gets the school search activity from the result handler and calls
 * notifyDataSetChanged on that activity's auto-complete adapter.
 */
package app.listeners;

import com.evvevan.ClassUp.getSchoolActivity;

public class SchoolListRefreshRunnable implements java.lang.Runnable {
    public final getSchoolActivity.SchoolResultHandler holder;

    public SchoolListRefreshRunnable(getSchoolActivity.SchoolResultHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        getSchoolActivity host = getSchoolActivity.SchoolResultHandler.getActivity(this.holder);
        getSchoolActivity.getAutoAdapter(host).notifyDataSetChanged();
    }
}
