/*
 * Runnable that reruns the school search on the activity with the last query the activity stored,
 * so each run repeats the most recent search.
 */
package app.listeners;

import com.evvevan.ClassUp.userSchoolActivity;

public class UserSchoolRefreshRunnable implements Runnable {

    public final userSchoolActivity activity;

    public UserSchoolRefreshRunnable(userSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.searchSchools(userSchoolActivity.getLastQuery(activity));
    }
}
