/*
 * Scroll listener for the school list that asks for more results once the list's end is on screen.
 * If the adapter's hideSearchRow is set, it raises the activity's list mode by one, copies that
 * mode to the adapter, and refilters.
 */
package app.listeners;

import android.widget.AbsListView;

import com.evvevan.ClassUp.userSchoolActivity;

public class UserSchoolScrollListener implements AbsListView.OnScrollListener {

    public final userSchoolActivity activity;

    public UserSchoolScrollListener(userSchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the end of the list is visible: load the next page
        if(totalItemCount - firstVisibleItem == visibleItemCount) {
            if(userSchoolActivity.getAutoCompleteAdapter(activity).hideSearchRow) {
                userSchoolActivity.setListMode(activity, userSchoolActivity.getListMode(activity)+1);
                userSchoolActivity.getAutoCompleteAdapter(activity).mode = userSchoolActivity.getListMode(activity);
                activity.filterAutoComplete();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


}
