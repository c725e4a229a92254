/*
 * Row click in the repeat-selection list: stores the clicked position as the selected row, redraws
 * the list, returns that row to the caller as the "row" extra with RESULT_OK, and closes the
 * screen.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvevan.ClassUp.repeatSelectActivity;

public class RepeatSelectClickListener implements View.OnClickListener {
    public final repeatSelectActivity.RepeatAdapter adapter;
    public final int position;

    public RepeatSelectClickListener(repeatSelectActivity.RepeatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        repeatSelectActivity.setSelectedRow(adapter.activity, position);
        // Redraws the rows so the new selection shows before finish runs.
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("row", repeatSelectActivity.getSelectedRow(adapter.activity));
        adapter.activity.setResult(Activity.RESULT_OK, intent);
        adapter.activity.finish();
    }
}
