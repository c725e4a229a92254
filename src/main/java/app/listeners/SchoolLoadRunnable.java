/*
 * Runnable that reads the school screen's search keyword when it runs, not when it is created, and
 * passes it to the activity's university search.
 */
package app.listeners;

import com.evvevan.ClassUp.getSchoolActivity;

public class SchoolLoadRunnable implements java.lang.Runnable {
    public final getSchoolActivity activity;

    public SchoolLoadRunnable(getSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String keyword = getSchoolActivity.getSearchKeyword(this.activity);
        this.activity.searchUniversities(keyword);
    }
}
