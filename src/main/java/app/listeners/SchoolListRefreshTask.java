/*
 * Runnable that reloads the school list shown on the school search screen. It replaces the
 * adapter's items with the activity's university list, then notifies the adapter. The adapter is
 * reached through the handler's activity, while the list comes from the activity field.
 */
package app.listeners;

import com.evvevan.ClassUp.getSchoolActivity;

public class SchoolListRefreshTask implements Runnable
{
    public final getSchoolActivity.SchoolResultHandler listener;
    public final getSchoolActivity activity;

    public SchoolListRefreshTask(getSchoolActivity.SchoolResultHandler listener, getSchoolActivity activity)
    {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Items must be replaced before notifyDataSetChanged so the redraw shows the new list.
        getSchoolActivity.getSchoolAdapter(getSchoolActivity.SchoolResultHandler.getActivity(listener)).setItems(getSchoolActivity.getUniversities(activity));
        getSchoolActivity.getSchoolAdapter(getSchoolActivity.SchoolResultHandler.getActivity(listener)).notifyDataSetChanged();
    }
}
