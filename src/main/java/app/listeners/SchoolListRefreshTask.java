package app.listeners;

import com.evvevan.ClassUp.getSchoolActivity;

public class SchoolListRefreshTask implements Runnable
{
    public final com.evvevan.ClassUp.SchoolResultHandler listener;
    public final getSchoolActivity activity;

    public SchoolListRefreshTask(com.evvevan.ClassUp.SchoolResultHandler listener, getSchoolActivity activity)
    {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Copies the university list held by the stored activity into the adapter of the handler's
        // activity, then notifies the adapter so the list redraws.
        getSchoolActivity.getSchoolAdapter(com.evvevan.ClassUp.SchoolResultHandler.getActivity(listener)).setUniversities(getSchoolActivity.getUniversities(activity));
        getSchoolActivity.getSchoolAdapter(com.evvevan.ClassUp.SchoolResultHandler.getActivity(listener)).notifyDataSetChanged();
    }
}
