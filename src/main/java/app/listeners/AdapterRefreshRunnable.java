/*
 * When run, looks up the activity behind the held ResponseHandler and calls notifyDataSetChanged
 * on that activity's autocomplete adapter, so the list redraws from its current data.
 */
package app.listeners;

import com.evvevan.ClassUp.userSchoolActivity;

public class AdapterRefreshRunnable implements Runnable {
    public final userSchoolActivity.ResponseHandler holder;

    public AdapterRefreshRunnable(userSchoolActivity.ResponseHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        userSchoolActivity.getAutoCompleteAdapter(
            userSchoolActivity.ResponseHandler.getActivity(this.holder)).notifyDataSetChanged();
    }
}
