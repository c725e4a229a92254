/*
 * Reacts to a navigation drawer opening and closing by keeping its list of timetables in step with
 * the activity's table manager. On open it either starts a load, when no timetables are held yet,
 * or pushes the held list into the drawer adapter. On close it first runs any action the activity
 * left waiting, then refreshes the adapter again. All state is read and written through static
 * accessors on the activity passed in.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evvevan.ClassUp.ClassUpActivity;

public class ClassUpDrawerListener implements DrawerLayout.DrawerListener {
    public final ClassUpActivity activity;

    public ClassUpDrawerListener(ClassUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View view, float v) {}

    @Override
    public void onDrawerStateChanged(int status) {
    }

    @Override
    public void onDrawerOpened(View view) {
        Log.d("TAG", "drawer onpen");

        // A count of zero means nothing has been loaded yet, so a load is started instead of
        // showing an empty list; the adapter is not touched on this path.
        if (ClassUpActivity.getTableManager(activity).getTimetableCount() == 0) {
            ClassUpActivity.getTableManager(activity).loadTimetables(false);
        } else {
            ClassUpActivity.getDrawerAdapter(activity).setItems(ClassUpActivity.getTableManager(activity).getTimetables());
            ClassUpActivity.getDrawerAdapter(activity).notifyDataSetChanged();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Run the action that was waiting for the drawer to close
        if (ClassUpActivity.getPendingRunnable(activity) != null) {
            // The waiting action is posted to the handler rather than run inline, and the field is
            // cleared right after so the same action cannot run on a later close.
            ClassUpActivity.getHandler(activity).post(ClassUpActivity.getPendingRunnable(activity));
            ClassUpActivity.setPendingRunnable(activity, null);
        }
        // The refresh happens on every close, whether or not an action was waiting.
        ClassUpActivity.getDrawerAdapter(activity).setItems(ClassUpActivity.getTableManager(activity).getTimetables());
        ClassUpActivity.getDrawerAdapter(activity).notifyDataSetChanged();
    }
}
