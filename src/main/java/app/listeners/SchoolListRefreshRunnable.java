package app.listeners;

import com.evvevan.ClassUp.getSchoolActivity;

/**
 * Refreshes the autocomplete adapter of the handler's activity; run it on the main thread, as
 * adapter notifications belong there.
 */
public class SchoolListRefreshRunnable implements java.lang.Runnable {
    public final com.evvevan.ClassUp.SchoolResultHandler holder;

    public SchoolListRefreshRunnable(com.evvevan.ClassUp.SchoolResultHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        getSchoolActivity host = com.evvevan.ClassUp.SchoolResultHandler.getActivity(this.holder);
        getSchoolActivity.getAutoAdapter(host).notifyDataSetChanged();
    }
}
