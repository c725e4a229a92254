/*
 * Item click listener for the repeat select list. It records the tapped position, redraws the
 * list, returns the position to the caller as "row" with RESULT_OK, and finishes.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evvevan.ClassUp.repeatSelectActivity;

/**
 * item 클릭 리스너
 */
public class RepeatSelectItemListener implements AdapterView.OnItemClickListener {

    public final repeatSelectActivity activity;


    public final ListView listView;

    public RepeatSelectItemListener(repeatSelectActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The selection is stored before the adapter is notified, so the rows redraw with the new
        // choice.
        repeatSelectActivity.setSelectedRow(activity, position);

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

        Intent returnIntent = new Intent();
        // The value is read back through the activity's getter rather than taken from position
        // directly.
        returnIntent.putExtra("row", repeatSelectActivity.getSelectedRow(activity));
        activity.setResult(Activity.RESULT_OK, returnIntent);

        activity.finish();
    }
}
