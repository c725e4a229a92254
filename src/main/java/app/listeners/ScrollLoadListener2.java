/*
 * Loads the next page of school search results when the list is scrolled to its last row.
 */
package app.listeners;

import android.widget.AbsListView;

import com.evvevan.ClassUp.getSchoolActivity;

public class ScrollLoadListener2 implements AbsListView.OnScrollListener {
    public final getSchoolActivity activity;

    public ScrollLoadListener2(getSchoolActivity autoCompleteActivity) {
        activity = autoCompleteActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last item. For example, 20 items, first visible 12
        // and 8 visible give 20 - 12 = 8.
        boolean loadMore = totalItemCount - firstVisibleItem == visibleItemCount;
        // Pages advance only while the adapter's hideSearchRow is set.
        if(loadMore && getSchoolActivity.getAutoAdapter(activity).hideSearchRow) {
            getSchoolActivity.setPage(activity, getSchoolActivity.getPage(activity) + 1);
            // The page number is copied into the adapter's mode before the filter is re-applied.
            getSchoolActivity.getAutoAdapter(activity).mode = getSchoolActivity.getPage(activity);
            activity.applyAutoFilter();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
