/*
 * Runnable that puts the activity's university list into the school adapter and refreshes it.
 */
package app.listeners;

import com.evvevan.ClassUp.userSchoolActivity;

/**
 * 학교 검색어 갱신 Thread
 */
public class SchoolRefreshRunnable implements Runnable {

    public final userSchoolActivity.ResponseHandler handler;

    public final userSchoolActivity activity;

    public SchoolRefreshRunnable(userSchoolActivity.ResponseHandler parent, userSchoolActivity activity) {
        this.handler = parent;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The adapter is taken from the handler's activity, while the items come from the activity
        // field.
        userSchoolActivity.getSchoolAdapter(userSchoolActivity.ResponseHandler.getActivity(handler)).setItems(userSchoolActivity.getUniversities(activity));
        // The refresh follows setItems so the list shows the new items.
        userSchoolActivity.getSchoolAdapter(userSchoolActivity.ResponseHandler.getActivity(handler)).notifyDataSetChanged();
    }

}
