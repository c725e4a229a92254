package app.listeners;

import com.evvevan.ClassUp.userSchoolActivity;

public class AdapterRefreshRunnable implements Runnable {
    public final com.evvevan.ClassUp.ResponseHandler holder;

    public AdapterRefreshRunnable(com.evvevan.ClassUp.ResponseHandler holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Refreshes the autocomplete adapter of the activity reached through the handler, so the
        // dropdown redraws.
        userSchoolActivity.getAutoCompleteAdapter(
            com.evvevan.ClassUp.ResponseHandler.getActivity(this.holder)).notifyDataSetChanged();
    }
}
