/*
 * Stand-in for PullToRefresh (com.handmark.pulltorefresh.library). The library is published only
 * as an apklib, not as a jar or aar on Maven Central here, so this file gives only what the app
 * calls, written from those calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Pull-to-refresh around a ListView that takes the layout's list attributes. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The layout's id belongs to this frame, not to the inner list.
        list.setId(android.R.id.list);
        return list;
    }

    /** Passed on to the inner ListView. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == adapter.getCount() - 1 && last != null
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
