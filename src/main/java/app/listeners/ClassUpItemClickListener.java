/*
 * Handles a tap on a drawer list entry: it stores a DrawerItemRunnable for the tapped position on
 * the activity, then closes the drawer, so the click itself runs no item action.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evvevan.ClassUp.ClassUpActivity;

public class ClassUpItemClickListener implements AdapterView.OnItemClickListener {
    public final ClassUpActivity activity;

    public ClassUpItemClickListener(ClassUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view2, int position, long index) {
        ClassUpActivity.setPendingRunnable(this.activity, new DrawerItemRunnable(this, position));
        ClassUpActivity.getDrawerLayout(this.activity).closeDrawer(ClassUpActivity.getDrawerList(this.activity));
    }
}
